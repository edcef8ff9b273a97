/*
 * Looks up HTML templates for grids in static maps held by Concest and fills in their
 * placeholders. GetStyle returns a raw template keyed by node and style id. GetSubStyle and
 * GetCellBody take a template keyed by style id alone. They replace each ${key} listed in
 * Concest.REVALUELIST with a value drawn from the request, the session, a constant or an escaped
 * request parameter, and then replace ${rootpath}.
 */
package org.ralnebex.tagjava;

import javax.servlet.http.HttpServletRequest;

import org.ralnebex.elfunction.ELFunction;
import org.ralnebex.system.Concest;
import org.ralnebex.system.ReValueDoc;

public class GridStyle {

    /**
     * Replaces the five HTML-special characters with entities, so a<b & "c" becomes a&lt;b &amp;
     * &quot;c&quot;. All other characters are copied unchanged.
     */
    static String escapeHtml(String s) {
	if (s == null) {
	    return "";	// a missing parameter fills in empty, as in the filter's templates
	}
	StringBuilder sb = new StringBuilder(s.length());
	for (int i = 0; i < s.length(); i++) {
	    char c = s.charAt(i);
	    switch (c) {
	    case '&':
		sb.append("&amp;");
		break;
	    case '<':
		sb.append("&lt;");
		break;
	    case '>':
		sb.append("&gt;");
		break;
	    case '"':
		sb.append("&quot;");
		break;
	    case '\'':
		sb.append("&#39;");
		break;
	    default:
		sb.append(c);
	    }
	}
	return sb.toString();
    }

    public static String GetStyle(Integer styleid, HttpServletRequest request) {

	// This overload uses the fixed node name "dbgrid".
	return GridStyle.GetStyle("dbgrid", styleid, request);
    }

    public static String GetStyle(String node, Integer styleid,
	    HttpServletRequest request) {

	// A style id of -1 gives an empty string, which is different from the null returned when no
	// template exists. A null styleid throws a NullPointerException when it is unboxed here.
	if (styleid == -1) {
	    return "";
	}
	if ((Concest.TABLEMODESTR == null) || Concest.TABLEMODESTR.isEmpty()) {
	    return null;
	} else if (Concest.TABLEMODESTR.get(node + "_" + styleid) == null) {
	    return null;
	}
	return Concest.TABLEMODESTR.get(node + "_" + styleid);
    }

    public static String GetSubStyle(Integer styleid, HttpServletRequest request) {
	try {
	    // If no template exists for the id, body is null. The first replace then throws, the
	    // exception is caught, and the method returns null.
	    String body = Concest.TABLEMODESUBSTR.get(styleid);

	    // Entries are applied in list order, and a type that matches none of the four branches
	    // leaves its placeholder untouched. A missing request or session attribute fills in an
	    // empty string. Only the "paramenter" values pass through escapeHtml.
	    for (ReValueDoc rd : Concest.REVALUELIST) {
		if (rd.getType().equals("request")) {
		    Object v = request.getAttribute(rd.getRevalue());
		    body = body.replace("${" + rd.getKey() + "}", 
			    v == null ? "" : v.toString());
		} else if (rd.getType().equals("session")) {
		    Object v = request.getSession()
			    .getAttribute(rd.getRevalue());
		    body = body.replace("${" + rd.getKey() + "}", 
			    v == null ? "" : v.toString());
		} else if (rd.getType().equals("const")) {
		    body = body.replace("${" + rd.getKey() + "}"
			    , rd.getRevalue());
		} else if (rd.getType().equals("paramenter")) {
		    body = body.replace("${" + rd.getKey() + "}",
			    escapeHtml(request.getParameter(rd.getRevalue())));
		}
	    }

	    // ${rootpath} is replaced after every list entry has been applied.
	    body = body.replace("${rootpath}",
		    ELFunction.rooturl(request));
	    return body;
	} catch (Exception se) {
	    se.printStackTrace();
	}
	return null;
    }

    public static String GetCellBody(Integer styleid, HttpServletRequest request) {
	try {
	    // The lookup follows the same steps as GetSubStyle, but reads its template from
	    // TABLEMODECELLBODY.
	    String body = Concest.TABLEMODECELLBODY.get(styleid);

	    for (ReValueDoc rd : Concest.REVALUELIST) {
		if (rd.getType().equals("request")) {
		    Object v = request.getAttribute(rd.getRevalue());
		    body = body.replace("${" + rd.getKey() + "}", 
			    v == null ? "" : v.toString());
		} else if (rd.getType().equals("session")) {
		    Object v = request.getSession()
			    .getAttribute(rd.getRevalue());
		    body = body.replace("${" + rd.getKey() + "}",
			    v == null ? "" : v.toString());
		} else if (rd.getType().equals("const")) {
		    body = body.replace("${" + rd.getKey() + "}",
			    rd.getRevalue());
		} else if (rd.getType().equals("paramenter")) {
		    body = body.replace("${" + rd.getKey() + "}",
			    escapeHtml(request.getParameter(rd.getRevalue())));
		}
	    }

	    body = body.replace("${rootpath}", 
		    ELFunction.rooturl(request));
	    return body;
	} catch (Exception se) {
	    se.printStackTrace();
	}
	return null;
    }
}
