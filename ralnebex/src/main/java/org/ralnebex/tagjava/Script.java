/*
 * Writes a script element for the src attribute once per request, using src itself as a request
 * attribute name to mark it as written. A src starting with "http" is used as is, and any other
 * src is prefixed by basepath. Every URL gets a v parameter holding Concest.SYSTEM_START_TIME, so
 * the URL changes whenever that time does.
 */
package org.ralnebex.tagjava;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import org.ralnebex.system.Concest;

public class Script extends RalneBex {

	private static final long serialVersionUID = 4329826108746878099L;
	private String src = null;
	private String type = "text/javascript";
	private String charset = Concest.ENCODING;

	public int doStartTag() throws JspException {
		JspWriter jspOut = pageContext.getOut();
		HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
		try {
			// each script source is written only once per request
			if (request.getAttribute(src) == null) {
				StringBuffer sb = new StringBuffer();
				if (src.startsWith("/")) {
					// v is joined with "?", or with "&" when src already has a query: "a.js?x=1"
					// becomes "a.js?x=1&v=...".
					sb.append("<script type=\"" + type + "\" src=\"" + basepath(request) + src + (src.indexOf("?") == -1 ? "?" : "&") + "v=" + Concest.SYSTEM_START_TIME.getTime() + "\" charset=\"" + charset
							+ "\"></script>");
				} else if (src.startsWith("http")) {
					sb.append("<script type=\"" + type + "\" src=\"" + src + (src.indexOf("?") == -1 ? "?" : "&") + "v=" + Concest.SYSTEM_START_TIME.getTime() + "\" charset=\"" + charset
							+ "\"></script>");
				} else {
					// A relative "js/a.js" becomes basepath + "/js/a.js".
					sb.append("<script type=\"" + type + "\" src=\"" + basepath(request) + "/" + src + (src.indexOf("?") == -1 ? "?" : "&") + "v=" + Concest.SYSTEM_START_TIME.getTime() + "\" charset=\"" + charset
							+ "\"></script>");
				}
				jspOut.write(sb.toString());
				// The marker is set only after a successful write; an IOException skips it and is
				// rethrown as a JspException.
				request.setAttribute(src, "true");
			}
		} catch (IOException e) {
			throw new JspException(e);
		}
		return EVAL_BODY_INCLUDE;
	}

	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCharset() {
		return charset;
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}

}
