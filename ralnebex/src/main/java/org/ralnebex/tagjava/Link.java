/*
 * Writes a link element for a stylesheet or other resource, adding a "v" query parameter set to
 * the system start time in milliseconds. Each href is written at most once per request, because it
 * is recorded as a request attribute after being written.
 */
package org.ralnebex.tagjava;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import org.ralnebex.system.Concest;

public class Link extends RalneBex {
	private static final long serialVersionUID = -3543739719287623807L;	
	private String href=null;
	private String type="text/css";
	private String rel=null;
	@Override
	public int doStartTag() throws JspException {		
		JspWriter jspOut = pageContext.getOut();
		HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
		try {
			// The href string is used as the request-attribute name, so a second tag with the same
			// href in the same request writes nothing.
			if (request.getAttribute(href)==null) {
				StringBuffer sb = new StringBuffer();
				// An href starting with "/" gets the base path added in front of it. One starting
				// with "http" (which includes "https") is used as it is. Anything else gets the
				// base path and a "/". For example, "css/a.css" becomes
				// <basePath>/css/a.css?v=<ms>. Hrefs that already contain "?" get "&v=" instead.
				if (href.startsWith("/")) {
					sb.append("<link type=\""+type+"\" href=\""+basepath(request)+href+(href.indexOf("?")==-1?"?":"&")+"v="+Concest.SYSTEM_START_TIME.getTime()+"\" "+
							(rel==null?"":"rel=\""+rel+"\"")+"/>");
				} else if (href.startsWith("http")){
					sb.append("<link type=\""+type+"\" href=\""+href+(href.indexOf("?")==-1?"?":"&")+"v="+Concest.SYSTEM_START_TIME.getTime()+"\" "+
							(rel==null?"":"rel=\""+rel+"\"")+"/>");
				} else {
					sb.append("<link type=\""+type+"\" href=\""+basepath(request)+"/"+href+(href.indexOf("?")==-1?"?":"&")+"v="+Concest.SYSTEM_START_TIME.getTime()+"\" "+
							(rel==null?"":"rel=\""+rel+"\"")+"/>");
				}				
				jspOut.write(sb.toString());
				request.setAttribute(href, "true");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return EVAL_BODY_INCLUDE;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getRel() {
		return rel;
	}
	public void setRel(String rel) {
		this.rel = rel;
	}
	public String getHref() {
		return href;
	}
	public void setHref(String href) {
		this.href = href;
	}	
}
