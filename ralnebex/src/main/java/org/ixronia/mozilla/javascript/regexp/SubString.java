/*
 * Holds a window onto a char array as an offset and a length; toString turns that window into a
 * String.
 */
package org.ixronia.mozilla.javascript.regexp;

class SubString {

    public SubString() {
    }

    public SubString(String str) {
        index = 0;
        charArray = str.toCharArray();
        length = str.length();
    }

    public SubString(char[] source, int start, int len) {
        index = 0;
        length = len;
        charArray = new char[len];
        // The array constructor copies len characters starting at start, so later changes to
        // source do not show here.
        for (int j = 0; j < len; j++)
            charArray[j] = source[start + j];
    }

    @Override
    public String toString() {
        return charArray == null ? "" : new String(charArray, index, length);
    }

    /**
     * Built with the empty constructor, so charArray is null and toString yields "".
     */
    static final SubString emptySubString = new SubString();

    char[] charArray;
    int index;
    int length;
}
