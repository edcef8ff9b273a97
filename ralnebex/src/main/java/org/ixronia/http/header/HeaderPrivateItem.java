/*
 * Holds a servlet-path prefix, a flag saying whether public headers still apply under it, and the
 * headers to add there; HttpHeaderSet compares the prefix with startsWith.
 */
package org.ixronia.http.header;

import java.util.ArrayList;
import java.util.List;

/**
 * 路径以 dir 开头的响应所加的响应头；forpublic 为 true 时那里也加公共响应头。
 */
public class HeaderPrivateItem {
	private String dir;
	private Boolean forpublic;
	private List<HeaderItem> headers = new ArrayList<HeaderItem>();

	public HeaderPrivateItem(String dir, Boolean forpublic) {
		this.dir = dir;
		this.forpublic = forpublic;
	}

	public void addHeader(HeaderItem header) {
		headers.add(header);
	}

	public String getDir() {
		return dir;
	}

	public Boolean getForpublic() {
		return forpublic;
	}

	/**
	 * Returns the live list, so anything added through it changes this item.
	 */
	public List<HeaderItem> getHeaders() {
		return headers;
	}
}
