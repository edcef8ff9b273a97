package org.ixronia.mozilla.javascript;

/**
 * The error reporter interface is used for reporting problems that occur
 * during execution or compilation of a script.
 *
 */

public interface ErrorReporter {

    /**
     * Report a warning.
     *
     * @param message a String describing the warning
     * @param sourceName a String describing the JavaScript source
     * where the warning occured; typically a filename or URL
     * @param line the line number associated with the warning
     * @param lineSource the text of the line (may be null)
     * @param lineOffset the offset into lineSource where problem was detected
     */
    void warning(String message, String sourceName, int line,
                 String lineSource, int lineOffset);

    /**
     * Report an error.
     *
     * @param message a String describing the error
     * @param sourceName a String describing the JavaScript source
     * where the error occured; typically a filename or URL
     * @param line the line number associated with the error
     * @param lineSource the text of the line (may be null)
     * @param lineOffset the offset into lineSource where problem was detected
     */
    void error(String message, String sourceName, int line,
               String lineSource, int lineOffset);

    /**
     * Creates an EvaluatorException that may be thrown.
     *
     * runtimeErrors occur in situations such as the failure of
     * a Java method called from a JavaScript script to match any known
     * signature of the method (after argument conversion), or when
     * an object is called as a function, or when the scripted caller of
     * an object is not an instance of the class required by that object.
     * <p>
     * A filename and line number must be provided, but functions like
     * Context.javaToJS that perform conversions before a script is called
     * may not know this information. The error reporter must create
     * an appropriate exception, providing its own best information;
     * the Context will supply as much information as it can.
     *
     * @param message a String describing the error
     * @param sourceName a String describing the JavaScript source
     * where the error occured; typically a filename or URL
     * @param line the line number associated with the error
     * @param lineSource the text of the line (may be null)
     * @param lineOffset the offset into lineSource where problem was detected
     *
     * @return an EvaluatorException that will be thrown.
     */
    EvaluatorException runtimeError(String message, String sourceName,
                                    int line, String lineSource,
                                    int lineOffset);

}
