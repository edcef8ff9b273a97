/*
 * Holds one header name and value, fixed at construction; HttpHeaderSet passes both straight to
 * setHeader.
 */
package org.ixronia.http.header;

/**
 * 一个响应头：名称与值。
 */
public class HeaderItem {
	private String key;
	private String value;

	public HeaderItem(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
