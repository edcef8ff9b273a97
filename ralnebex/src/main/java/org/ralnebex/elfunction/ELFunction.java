/*
 * Helpers exposed to pages through EL; rooturl builds an absolute base address from the current
 * request.
 */
package org.ralnebex.elfunction;

import javax.servlet.http.HttpServletRequest;

/**
 * 页面 EL 函数。
 */
public class ELFunction {
	/**
	 * 应用的根地址：协议、主机、端口与 context path，末尾没有斜杠。
	 */
	public static String rooturl(HttpServletRequest request) {
		StringBuilder sb = new StringBuilder(request.getScheme()).append("://").append(request.getServerName());
		int port = request.getServerPort();
		if (!(("http".equals(request.getScheme()) && port == 80) || ("https".equals(request.getScheme()) && port == 443)))
			sb.append(':').append(port);
		return sb.append(request.getContextPath()).toString();
	}
}
