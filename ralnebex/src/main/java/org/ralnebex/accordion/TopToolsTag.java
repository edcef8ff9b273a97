/*
 * JSP tag that writes a top tool menu. The start tag emits script includes and a container div
 * floated by direction, then opens a JavaScript settings object ending in "menus:". The tag body
 * supplies that value, and the end tag closes the object, creates a nokatop from it and shows it
 * after the DOM loads.
 */
package org.ralnebex.accordion;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import org.ralnebex.system.BugInfoWrint;
import org.ralnebex.tagjava.RalneBex;

/***
 * Renders the top tool menu.
 */
public class TopToolsTag extends RalneBex {

	private static final long serialVersionUID = 1821039666968924995L;

	/**
	 * Id of the top menu container
	 */
	private String id = null;
	private String style = null;
	/**
	 * The default is "right", and the same value sets both the container's CSS float and the
	 * direction setting.
	 */
	private String direction = "right";
	private String onclick = null;
	private JspWriter jspOut = null;

	public int doStartTag() throws JspException {

		try {
			jspOut = pageContext.getOut();
			HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
			StringBuilder body = new StringBuilder();
			//JS POT
			body.append(potjs(request));
			body.append(topToolsJS(request,style));
			//The top middle tools
			body.append("<div id=\"").append(id).append("\" class=\"noka_top_menu\" style=\"float:").append(direction).append(";\"></div>");
			// script building the menu
			body.append("<script type=\"text/javascript\">");
			// run once the DOM is loaded
			body.append("Event.observe(document, 'dom:loaded', function() {");
			// menu settings
			body.append("var sfg").append(id).append(" = {");
			// the id container
			body.append("id:'").append(id).append("',");
			// optional click handler
			if(onclick!=null&&onclick.trim().length()>0){
			   // onclick is inserted without quotes, so it must be a JavaScript expression such as
			   // a function name; a blank value leaves it out.
			   body.append("onclick:").append(onclick).append(",");
			}
			body.append("direction:'").append(direction).append("',");
			// the menu items follow from the tag body
			body.append("menus:");
			jspOut.write(body.toString());
		} catch (Exception se) {
			BugInfoWrint.Print(se);
		}
		// The tag body is included here as the value of menus.
		return EVAL_BODY_INCLUDE;
	}

	public int doEndTag() throws JspException {

		try {
			StringBuilder body = new StringBuilder();
			body.append("};");
			// Names are built from the id, e.g. an id of "tt" gives sfgtt and nrtt.
			body.append("var nr").append(id).append(
					" = new nokatop(sfg").append(id).append(");");
			body.append("nr").append(id).append(".show();");
			// end of the Js
			body.append("});");

			body.append("</script>");
			pageContext.getOut().write(body.toString());
		} catch (IOException e) {
			e.printStackTrace();
		}
		return EVAL_PAGE;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}
	public String getDirection() {
		return direction;
	}
	
	public void setDirection(String direction) {
		this.direction = direction;
	}

	public String getOnclick() {
		return onclick;
	}

	public void setOnclick(String onclick) {
		this.onclick = onclick;
	}
	
}
