/*
 * Writes short replies to the current response from ServletNokaContext.getResponse(): status
 * messages as a JavaScript object literal with s set to "success" or "erro", an optional a id and
 * the m text, or raw JSON bytes in Concest.ENCODING. Write errors are logged through BugInfoWrint,
 * not thrown.
 */
package org.ralnebex.system;

import javax.servlet.http.HttpServletResponse;

/**
 * 处理脚本响应结果
 * 
 * @ClassName FormUtil
 * 
 */
public class FormUtil {

	private static final String SHOW_ERRO = "erro";

	private static final String SHOW_SUCCESS = "success";

	/**
	 * 提示信息 成功
	 * 
	 * @param msg
	 */
	public static void ReturnSuccess(final String msg) {
		WriteMsg(SHOW_SUCCESS, msg, null);
	}

	/** 提示信息 */
	public static void ReturnSuccess(final String msg, final Integer ahid) {
		WriteMsg(SHOW_SUCCESS, msg, ahid);
	}

	/** 提示信息 失败 */

	public static void ReturnErro(final String msg) {
		WriteMsg(SHOW_ERRO, msg, null);
	}

	/** 提示信息 失败 */
	public void ReturnErro(final String msg, final Integer ahid) {
		WriteMsg(SHOW_ERRO, msg, ahid);

	}

	/** 响应JSON信息 */
	public static void ReturnJson(final String json) {
		WriteMsg(json);
	}

	private static void WriteMsg(final String msg) {
		try {
			// A null JSON string writes nothing and leaves the response untouched.
			if (msg == null) {
				return;
			}
			HttpServletResponse response = ServletNokaContext.getResponse();
			response.setContentType("");
			
			response.getOutputStream().write(msg.getBytes(Concest.ENCODING));
			
			
		} catch (Exception se) {
			BugInfoWrint.Print(se);
		} 
	}

	private static void WriteMsg(final String type, final String msg,
			final Integer ahid) {
		StringBuffer body = new StringBuffer();
		body.append("{");
		body.append("s:'"+type+"',");

		if (ahid != null) {
			body.append("a:'"+ahid+"',");
		}
		// The backslash is escaped first so the backslashes added for quotes and line breaks are
		// not doubled again, e.g. it's becomes it\'s. msg must not be null, since this runs
		// outside the try.
		body.append("m:'"+msg.replace("\\","\\\\").replace("'","\\'").replace("\r","\\r").replace("\n","\\n")+"'");
		body.append("}");
		try {
			
			HttpServletResponse response = ServletNokaContext.getResponse();
			response.setContentType("text/javascript;charset=UTF-8");
			
			response.getOutputStream()
					.write(body.toString().getBytes(Concest.ENCODING));
		} catch (Exception se) {
			BugInfoWrint.Print(se);
		} 
	}

}
