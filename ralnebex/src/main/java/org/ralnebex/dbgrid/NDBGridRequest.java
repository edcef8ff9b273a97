/*
 * Reads the edited grid rows posted in the nokardata request parameter and parses the JSON array
 * of arrays into nested lists with Gson.
 */
package org.ralnebex.dbgrid;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.ixronia.gson.Gson;
import org.ixronia.gson.reflect.TypeToken;
import org.ralnebex.system.ServletNokaContext;

public class NDBGridRequest {

	public static List<List> getEditAll() {
		// Uses the request held by ServletNokaContext for the current call.
		return getEditAll(ServletNokaContext.getRequest());
	}

	public static List<List> getEditAll(HttpServletRequest request) {
		Gson gson = new Gson();
		// 数据形如[[nokag- , 1, q],[2, Noka,a]]
		return gson.fromJson(request.getParameter("nokardata"), new TypeToken<List<List>>() {
		}.getType());
	}

}
