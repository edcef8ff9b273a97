/*
 * Adds a DbgridCSS helper that delegates to a new RalneBexImp on each call, keeping no state
 * between calls.
 */
package org.ralnebex.tagjava;

import javax.servlet.http.HttpServletRequest;

/**
 * 大多数标签的基类：在 BodyRalneBex 之上加表格样式表的引用。
 */
public class RalneBex extends BodyRalneBex {

	private static final long serialVersionUID = -2193645787915541267L;

	protected String DbgridCSS(HttpServletRequest request, Integer styleid) {
		RalneBexInterface nt = new RalneBexImp();
		return nt.DbgridCSS(request, styleid);
	}
}
