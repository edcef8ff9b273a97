/*
 * Opening tag of an accordion menu. doStartTag writes the script output, stores id, width, heights
 * and alignment in the static Concest.PAGETEMP map before calling accordionCss, and opens a list
 * whose class and id are the tag id. The nested items render inside that list. doEndTag closes the
 * list and writes a script that creates a TINY.accordion.slider and calls init on the list with
 * type and open.
 */
package org.ralnebex.tagjava;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import org.ralnebex.system.Concest;

public class Accordion extends RalneBex {

	private static final long serialVersionUID = 9116999168131312272L;
	private String id = null;
	private Integer width = 150;
	/**
	 * hwidth and contentwidth start equal to width and have no setters of their own, and setWidth
	 * resets both to the new width.
	 */
	private Integer hwidth = width;
	private Integer contentwidth = hwidth;
	private Integer height = 200;
	/**
	 * Inserted verbatim inside a JavaScript array literal in doEndTag, so "0" gives [0] and "0,2"
	 * gives [0,2].
	 */
	private String open = "0";
	private Integer type = 0;
	private String align = "center";
	private Integer styleid = 1;

	@Override
	public int doStartTag() throws JspException {
		JspWriter jspOut = pageContext.getOut();
		StringBuilder bodystr = new StringBuilder();

		HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();

		bodystr.append(this.potjs(request));
		bodystr.append(this.treejs(request));
		bodystr.append(this.AccordionJS(request));

		// PAGETEMP is reached through the class, so it is static and shared by every tag instance.
		// These entries must be written before accordionCss runs, and each Accordion render
		// replaces the previous values.
		Concest.PAGETEMP.put("accordion.style.css_id", this.id + "" + "  ");
		Concest.PAGETEMP.put("accordion.style.css_width", width.toString());

		// non-IE browsers get narrower widths
		if (IsIE(request)) {
			Concest.PAGETEMP.put("accordion.style.css_hwidth", hwidth.toString());
			Concest.PAGETEMP.put("accordion.style.css_contentwidth", contentwidth.toString());
		} else {
			// With the default width 150, this yields a header width of 136 and a content width of
			// 118.
			Concest.PAGETEMP.put("accordion.style.css_hwidth", (hwidth - 14) + "");
			Concest.PAGETEMP.put("accordion.style.css_contentwidth", (contentwidth - 32) + "");
		}

		Concest.PAGETEMP.put("accordion.style.css_align", align);
		Concest.PAGETEMP.put("accordion.style.css_height", height.toString());
		bodystr.append(this.accordionCss(styleid, request));

		bodystr.append("<ul class=\"" + id + "\" id=\"" + id + "\">");
		try {
			jspOut.write(bodystr.toString());
		} catch (IOException e) {
			e.printStackTrace();
		}
		return EVAL_BODY_INCLUDE;
	}

	@Override
	public int doEndTag() throws JspException {
		try {
			StringBuilder bodystr = new StringBuilder();
			bodystr.append(" </ul>");
			bodystr.append(" <script type=\"text/javascript\">");
			bodystr.append(" var nestedAccordion=new TINY.accordion.slider(\"nestedAccordion\");");
			// With id "menu" and the defaults, this emits
			// nestedAccordion.init("menu","h3",0,[0],"acc-selected"). The type is unquoted, and
			// open is placed inside the brackets.
			bodystr.append(" nestedAccordion.init(\"" + id + "\",\"h3\"," + this.type + ",[" + this.open
			        + "],\"acc-selected\");");
			bodystr.append(" </script>");
			pageContext.getOut().write(bodystr.toString());
		} catch (IOException e) {
			e.printStackTrace();
		}
		return EVAL_PAGE;
	}

	/**
	 * Returns true when the User-Agent header contains "msie" in any letter case. The header is
	 * looked up under both spellings of its name, and a missing header counts as not IE.
	 */
	public boolean IsIE(HttpServletRequest request) {
		String userAgent = request.getHeader("USER-AGENT");
		if (userAgent == null || userAgent.toLowerCase().indexOf("msie") == -1) {
			String ua = request.getHeader("user-agent");
			if (ua == null || ua.toLowerCase().indexOf("msie") == -1) {
				return false;
			} else {
				return true;
			}
		} else {
			return true;
		}
	}

	public Integer getHeight() {
		return height;
	}

	public void setHeight(Integer height) {
		this.height = height;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Integer getWidth() {
		return width;
	}

	/**
	 * Setting the width also resets hwidth and contentwidth to it, so the 14 and 32 subtracted for
	 * non-IE browsers in doStartTag always apply to this value.
	 */
	public void setWidth(Integer width) {
		this.hwidth = width;
		this.contentwidth = this.hwidth;
		this.width = width;

	}

	public String getOpen() {
		return open;
	}

	public void setOpen(String open) {
		this.open = open;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getAlign() {
		return align;
	}

	public void setAlign(String align) {
		this.align = align;
	}

	public Integer getStyleid() {
		return styleid;
	}

	public void setStyleid(Integer styleid) {
		this.styleid = styleid;
	}

}
