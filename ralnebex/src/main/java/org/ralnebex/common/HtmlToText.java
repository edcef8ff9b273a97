package org.ralnebex.common;

/**
 * 去掉 HTML 的标签（以及注释、脚本和样式），截取其中的文本。
 */
public class HtmlToText {
	/**
	 * @param html  HTML 文本
	 * @param start 文本的起始位置，null 为 0
	 * @param len   最多截取的字符数，null 为到结尾
	 */
	public static String subFromHtml(String html, Integer start, Integer len) {
		if (html == null)
			return "";
		// Comments and script/style blocks are removed before the general tag pattern runs, so
		// their contents are dropped rather than left as text.
		String text = html.replaceAll("(?is)<!--.*?-->", "")
				.replaceAll("(?is)<(script|style)\\b.*?</\\1\\s*>", "")
				.replaceAll("(?s)<[^>]*>", "");
		// A start past the end is clamped. For example, with text length 5, start 9 and len 2, b=5
		// and e=5, which gives "". start must not be negative.
		int b = start == null ? 0 : Math.min(start, text.length());
		int e = len == null ? text.length() : Math.min(text.length(), b + len);
		return text.substring(b, e);
	}
}
