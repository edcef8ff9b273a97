package org.ralnebex.dbgrid;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Implementations get the servlet request and response and the caller's qualified method name.
 */
public interface DataInterface {
	/**
	 * @param pakName    调用他的函数的 包名+类名+函数名
	 * @param RequsetValue  参数 多个
	 */
	public String dataRunte(final HttpServletRequest request, final HttpServletResponse response,String pakName,String RequsetValue,String ExStr1,String ExStr2);

}
