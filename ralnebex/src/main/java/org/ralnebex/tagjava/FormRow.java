/*
 * Renders one layout row of a form. doStartTag writes the form layout CSS include and an opening
 * div with an optional id, a style and a class, and doEndTag closes that div. The four
 * default-size getters cast the direct parent tag to FormHtml and return that form's values. They
 * return null whenever the cast or the call fails.
 */
package org.ralnebex.tagjava;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.Tag;

/***
 * 
 * <p>
 * Title: ralnebex
 * </p>
 * 
 * <p>
 * Description: form layout row
 * </p>
 * 
 *
 */
public class FormRow extends RalneBex {

    private static final long serialVersionUID = -6266942616787446213L;
    /**
     * By default each row clears floats and gets 5px of top padding. Setting the style attribute
     * replaces this whole string.
     */
    private String style = "clear:both;padding-top: 5px;";
    private String classstyle = "";
    private String id = null;

    public int doStartTag() throws JspException {
	JspWriter jspOut = pageContext.getOut();
	HttpServletRequest request = (HttpServletRequest) this.pageContext
		.getRequest();
	StringBuilder bodystr = new StringBuilder();
	bodystr.append(this.formLayoutCss(request));

	bodystr.append("<div ");
	// A null id leaves the id attribute out entirely, which gives "<div  style=...".
	bodystr.append(this.id == null ? "" : "id=\"" + this.id + "\"");
	bodystr.append(" style=\"");
	bodystr.append(this.style);
	bodystr.append("\" class=\"");
	bodystr.append(this.classstyle);
	bodystr.append("\">");

	try {
	    jspOut.write(bodystr.toString());
	} catch (IOException e) {
	    e.printStackTrace();
	}
	// The body is included unbuffered between the opening div and the closing div written in
	// doEndTag.
	return Tag.EVAL_BODY_INCLUDE;
    }

    public int doEndTag() throws JspException {
	try {
	    StringBuilder bodystr = new StringBuilder();
	    bodystr.append("</div>");
	    this.pageContext.getOut().write(bodystr.toString());
	} catch (IOException e) {
	    e.printStackTrace();
	}
	return Tag.EVAL_PAGE;
    }

    public String getLabelDefaultwidth() {

	try {
	    // getParent returns only the immediate enclosing tag. A row nested inside some other tag
	    // within the form therefore gets a ClassCastException, which is caught and turned into
	    // null. A missing parent gives a NullPointerException, which is handled the same way.
	    FormHtml formHtml = (FormHtml) this.getParent();
	    return formHtml.getLabeldefaultwidth();
	} catch (Exception e) {
	    return null;
	}

    }

    public String getLabelDefaultheight() {

	try {
	    FormHtml formHtml = (FormHtml) this.getParent();
	    return formHtml.getLabeldefaultheight();
	} catch (Exception e) {
	    return null;
	}

    }

    public String getInputDefaultwidth() {

	try {
	    FormHtml formHtml = (FormHtml) this.getParent();
	    return formHtml.getInputdefaultwidth();
	} catch (Exception e) {
	    return null;
	}

    }

    public String getInputDefaultheight() {

	try {
	    FormHtml formHtml = (FormHtml) this.getParent();
	    return formHtml.getInputdefaultheight();
	} catch (Exception e) {
	    return null;
	}
    }

    public String getStyle() {
	return this.style;
    }

    public void setStyle(String style) {
	this.style = style;
    }

    public String getClassstyle() {
	return this.classstyle;
    }

    public void setClassstyle(String classstyle) {
	this.classstyle = classstyle;
    }

    public String getId() {
	return this.id;
    }

    public void setId(String id) {
	this.id = id;
    }
}
