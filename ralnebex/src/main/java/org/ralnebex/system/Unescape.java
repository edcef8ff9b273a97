package org.ralnebex.system;

/**
 * 还原 JavaScript escape() 转义的字符串（%uXXXX 与 %XX），与 JavaScript 的 unescape 相同
 */
public class Unescape {

	/**
	 * 还原转义字符串，null 时返回空串；不成形的 % 原样保留
	 * @param src 转义后的字符串
	 * @return
	 */
	public static String unescapestr(String src){
		if(src==null) return "";
		StringBuilder sb = new StringBuilder(src.length());
		int i = 0;
		while(i<src.length()){
			char c = src.charAt(i);
			if(c=='%'){
				// %uXXXX is tried first. If fewer than four hex digits follow, the two-digit form
				// is tried on "u.." and fails, leaving '%' as is.
				int v = src.startsWith("u", i+1) ? hex(src, i+2, 4) : -1;
				if(v!=-1){
					// "%u4E2D" becomes the single char 0x4E2D and "%41" becomes 'A'.
					sb.append((char)v);
					i += 6;
					continue;
				}
				v = hex(src, i+1, 2);
				if(v!=-1){
					sb.append((char)v);
					i += 3;
					continue;
				}
			}
			sb.append(c);
			i++;
		}
		return sb.toString();
	}

	/**
	 * 从 from 起读 n 位十六进制数，位数不够或不是十六进制时返回 -1
	 */
	private static int hex(String s, int from, int n){
		if(from+n>s.length()) return -1;
		int v = 0;
		for(int i=from;i<from+n;i++){
			int d = Character.digit(s.charAt(i), 16);
			if(d==-1) return -1;
			v = v*16+d;
		}
		return v;
	}
}
