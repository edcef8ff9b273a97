/*
 * Sets response headers from the configured private rules and public list. Private headers are
 * applied first. Public headers follow only when every matching rule allows them, and they never
 * replace a header that is already set.
 */
package org.ixronia.http.header;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.ralnebex.system.Concest;
import org.ralnebex.system.RequestUtils;

/**
 * 按配置 http-headers 设置响应头：headers-pravate 的 dir 与请求路径匹配时加它的响应头，
 * 只有它的 forpublic 为 true 才再加公共响应头；其它请求加公共响应头。
 */
public class HttpHeaderSet {
	public void setHeader(HttpServletRequest request, HttpServletResponse response) {
		String path = RequestUtils.getServletPath(request);
		boolean forpublic = true;
		for (HeaderPrivateItem hp : Concest.HTTP_HEADER_PRIVATES) {
			if (hp.getDir() != null && path.startsWith(hp.getDir())) {
				for (HeaderItem h : hp.getHeaders()) {
					response.setHeader(h.getKey(), h.getValue());
				}
				// The flag is combined with AND, so one matching rule whose forpublic is false or
				// null suppresses public headers, even if another matching rule allows them.
				forpublic = forpublic && Boolean.TRUE.equals(hp.getForpublic());
			}
		}
		if (forpublic) {
			for (HeaderItem h : Concest.HTTP_HEADER_PUBLICS) {
				// For example, if a private rule already set Cache-Control, the public
				// Cache-Control is skipped.
				if (!response.containsHeader(h.getKey()))
					response.setHeader(h.getKey(), h.getValue());
			}
		}
	}
}
