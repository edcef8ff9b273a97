/*
 * Wraps the tag body in an HTML anchor when an href is set. doStartTag turns a relative href into
 * an absolute URL with basepath, passes it through response.encodeURL, and writes the opening tag
 * with the attributes from getBaseStr. doEndTag writes the closing tag under the same href test,
 * so the body is emitted bare when there is no usable href.
 */
package org.ralnebex.tagjava;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import org.ralnebex.system.BugInfoWrint;

public class ALink extends Inputsuper {
	private static final long serialVersionUID = 8638315838816487444L;
	private String href = null;

	public int doStartTag() throws JspException {
		JspWriter jspOut = pageContext.getOut();
		HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
		HttpServletResponse response = (HttpServletResponse) pageContext.getResponse();

		String url = href;
		// An href that is null, or shorter than five characters once trimmed, counts as absent,
		// but the body is still included. doEndTag repeats this test on the same field so that it
		// closes only an anchor it opened.
		if (url == null || url.trim().length() < 5) {
			return EVAL_BODY_INCLUDE;
		} else {
			// Any href not starting with "http" is made absolute: "/list.jsp" becomes basepath +
			// "/list.jsp", and "list.jsp" gets the slash inserted, which gives the same result.
			if (!url.startsWith("http")) {
				if (url.startsWith("/")) {
					url = this.basepath(request) + url;
				} else {
					url = this.basepath(request) + "/" + url;
				}
			}
		}
		NOOUT.put("value", true);
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("<a href=\"" + response.encodeURL(url) + "\"");
		stringBuilder.append(this.getBaseStr() + ">");
		try {
			jspOut.write(stringBuilder.toString());
		} catch (IOException e) {
			BugInfoWrint.Print(e);
		}
		return EVAL_BODY_INCLUDE;
	}

	@Override
	public int doEndTag() throws JspException {
		try {
			if (href == null || href.trim().length() < 5) {
				return EVAL_PAGE;
			}
			StringBuilder body = new StringBuilder();
			body.append("</a>");
			pageContext.getOut().write(body.toString());
		} catch (IOException e) {
			e.printStackTrace();
		}
		return EVAL_PAGE;
	}

	public String getHref() {
		return href;
	}

	public void setHref(String href) {
		this.href = href;
	}

}
