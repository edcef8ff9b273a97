/*
 * JSP tag that writes an accordion-style left menu. The start tag emits script includes, two
 * absolutely positioned helper divs and the menu containers, then opens a JavaScript settings
 * object that ends in "menu:". The tag body is included verbatim as the value of that property.
 * The end tag closes the object, builds a nokaaccordion from it and calls show() once the DOM has
 * loaded, so the start output, body and end output form one script and the body must be a valid
 * JavaScript expression.
 */
package org.ralnebex.accordion;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import org.ralnebex.system.BugInfoWrint;
import org.ralnebex.tagjava.RalneBex;

public class LeftMenuTag extends RalneBex {

	private static final long serialVersionUID = 5190866783863389074L;

	/**
	 * Id of the left menu container
	 */
	private String id = null;

	private String cent = null;

	private String open = null;

	/**
	 * The numeric settings are written as quoted strings, e.g. a minwidth of 40 becomes
	 * minwidth:'40'.
	 */
	private Integer minwidth = 40;

	private Integer maxwidth = 180;

	private Integer sidebaLeft = 8;

	private String style = null;

	/**
	 * The writer is saved in doStartTag, while doEndTag fetches its own from pageContext.
	 */
	private JspWriter jspOut = null;

	public int doStartTag() throws JspException {

		try {
			jspOut = pageContext.getOut();
			HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
			StringBuilder body = new StringBuilder();
			//JS POT
			body.append(potjs(request));
			body.append(leftMenuJS(request,style));
			//用于改变窗体大小面板
			body.append("<div id=\"").append(id).append("_leftmenu_width\" style=\"display:none;" +
					"left:0px;top:0px;width:100%;height:0px;background:red;border:0px;position: " +
					"absolute;\"></div>");
			// The height strip sits over other content at z-index 99999, whereas the width strip
			// starts hidden.
			body.append("<div id=\"").append(id).append("_leftmenu_height\" style=\"" +
					"left:0px;top:0px;width:0px;height:100%;background:red;border:0px;position:absolute;z-index:99999;\"></div>");
			// 菜单容器
			body.append("<div  id=\"").append(id).append("\" " +
					"style=\"float: left;\"></div>");
			body.append("<div  id=\"")
					.append(id)
					.append("_rightsub\" style=\"float: left;display: none;\"></div>");
			// script building the menu
			body.append("<script type=\"text/javascript\">");
			// run once the DOM is loaded
			body.append("Event.observe(document, 'dom:loaded', function() {");
			// menu settings
			body.append("var sfg").append(id).append(" = {");
			// the id container
			body.append("id:'").append(id).append("',");
			// cent and open are written inside single quotes as they are, so an unset value
			// appears as the text 'null'.
			body.append("cent:'").append(cent).append("',");
			body.append("open:'").append(open).append("',");
			// minimum width of the menu
			body.append("minwidth:'").append(minwidth).append("',");
			// maximum width of the menu
			body.append("maxwidth:'").append(maxwidth).append("',");
			body.append("sidebaLeft:'").append(sidebaLeft).append("',");
			// the menu items follow from the tag body
			body.append("menu:");
			// All start output is buffered and written in one call, so an exception earlier writes
			// none of it and is only logged.
			jspOut.write(body.toString());
		} catch (Exception se) {
			BugInfoWrint.Print(se);
		}
		// EVAL_BODY_INCLUDE makes the body appear right after "menu:", supplying the menu items.
		return EVAL_BODY_INCLUDE;
	}

	public int doEndTag() throws JspException {

		try {
			StringBuilder body = new StringBuilder();
			body.append("};");
			// Variable names carry the id, e.g. an id of "lm" gives sfglm and nrcorlm, so several
			// menus on one page need distinct ids.
			body.append("var nrcor").append(id).append(
					" = new nokaaccordion(sfg").append(id).append(");");
			body.append("nrcor").append(id).append(".show();");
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

	public String getCent() {
		return cent;
	}

	public void setCent(String cent) {
		this.cent = cent;
	}

	public String getOpen() {
		return open;
	}

	public void setOpen(String open) {
		this.open = open;
	}

	public Integer getMinwidth() {
		return minwidth;
	}

	public void setMinwidth(Integer minwidth) {
		this.minwidth = minwidth;
	}

	public Integer getMaxwidth() {
		return maxwidth;
	}

	public void setMaxwidth(Integer maxwidth) {
		this.maxwidth = maxwidth;
	}

	public Integer getSidebaLeft() {
		return sidebaLeft;
	}

	public void setSidebaLeft(Integer sidebaLeft) {
		this.sidebaLeft = sidebaLeft;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}
}
