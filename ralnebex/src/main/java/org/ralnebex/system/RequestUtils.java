/*
 * Gives a request's in-application path in a form that is never null.
 */
package org.ralnebex.system;

import javax.servlet.http.HttpServletRequest;

public class RequestUtils {
	/**
	 * 请求在应用内的路径，不含 context path：servlet path，为空时取 path info。
	 */
	public static String getServletPath(HttpServletRequest request) {
		String path = request.getServletPath();
		if ((path == null || path.length() == 0) && request.getPathInfo() != null) {
			path = request.getPathInfo();
		}
		// When neither servlet path nor path info is set, returns "" rather than null.
		return path == null ? "" : path;
	}
}
