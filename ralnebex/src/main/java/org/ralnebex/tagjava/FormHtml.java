/*
 * Renders a form tag as markup wrapped around the tag body. doStartTag writes the includes
 * returned by inherited helpers, then the opening form element with action, method, target and the
 * inherited base attributes, and an inner div carrying style and class. doEndTag closes both
 * elements and writes a script. Once the DOM has loaded, that script builds an option object keyed
 * by the form id, passes it to NKFormHtml and calls show(). The label and input default sizes are
 * only stored here, and FormRow reads them through its parent lookup.
 */
package org.ralnebex.tagjava;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.Tag;

import org.ralnebex.system.BugInfoWrint;

/***
 * 
 * <p>
 * Title: ralnebex
 * </p>
 * 
 * <p>
 * Description: input elements layout form
 * </p>
 * 
 *
 */
public class FormHtml extends Inputsuper {

    private static final long serialVersionUID = -4565995599173250865L;
    /**
     * When left null, the action is written as an empty action attribute.
     */
    private String action = null;
    private String method = "post";
    private String target = "_self";
    /**
     * Names a top-level JavaScript function that doEndTag defines. The function calls ajaxSubmit
     * on the element whose id is this form's id.
     */
    private String subfunction = null;
    /**
     * Names a page function that gets wrapped into the onSuccess callback and receives the
     * response. It is left out of the options when null.
     */
    private String onsuccess = null;
    private String onfailure = null;
    /**
     * Names a page function that gets wrapped into the onsubmit option; the wrapper returns
     * whatever that function returns.
     */
    private String onsubmit = null;
    private String style = "";
    private String classstyle = "";
    /**
     * These four size defaults are never written by this class. FormRow reads them when the row is
     * a direct child of this tag.
     */
    private String labeldefaultwidth = null;
    private String labeldefaultheight = null;
    private String inputdefaultwidth = null;
    private String inputdefaultheight = null;

    @Override
    public int doStartTag() throws JspException {
	JspWriter jspOut = pageContext.getOut();
	HttpServletRequest request = (HttpServletRequest) this.pageContext
		.getRequest();
	StringBuilder bodystr = new StringBuilder();
	// The includes are appended ahead of the form element, in front of the opening markup.
	bodystr.append(this.potjs(request));
	bodystr.append(this.nkUtiljs(request));
	bodystr.append(this.nkBoxJsAndCss(request));
	bodystr.append("<form ");
	bodystr.append("action=\"");
	bodystr.append(this.action == null ? "" : this.action);
	bodystr.append("\" method=\"");
	bodystr.append(this.method);
	bodystr.append("\" target=\"");
	bodystr.append(this.target);
	bodystr.append("\" ");
	bodystr.append(this.getBaseStr());
	bodystr.append(">");
	// The inner div opened here is closed first in doEndTag, so it stays nested inside the form.
	bodystr.append("<div style=\"");
	bodystr.append(this.style);
	bodystr.append("\" class=\"");
	bodystr.append(this.classstyle);
	bodystr.append("\">");

	// A failed write is only printed. The body is still evaluated afterwards.
	try {
	    jspOut.write(bodystr.toString());
	} catch (IOException e) {

	    e.printStackTrace();
	}
	// EVAL_BODY_INCLUDE passes the body straight to the page output without buffering it, so the
	// child tags render between the opening and closing markup.
	return Tag.EVAL_BODY_INCLUDE;
    }

    public int doEndTag() throws JspException {
	try {
	    HttpServletRequest request = (HttpServletRequest) this.pageContext
		    .getRequest();
	    StringBuilder bodystr = new StringBuilder();
	    String basePath = this.basepath(request);

	    bodystr.append("</div>");
	    bodystr.append("</form>");
	    bodystr.append("<script type=\"text/javascript\">");
	    bodystr.append("Event.observe(document, 'dom:loaded', function() {");
	    // The option literal ends with rurl, which has no trailing comma, while each optional
	    // entry ends with one. Because of this, any mix of callbacks still gives a well-formed
	    // literal. For example, id "f1" with onsubmit "check" gives {target : 'f1',onsubmit :
	    // function(){return check();},rurl : '...'}.
	    bodystr.append("var nk_" + this.getId() + "_option ={");
	    bodystr.append("target : '" + this.getId() + "',");
	    if (this.onsubmit != null) {
		bodystr.append("onsubmit : function(){return "
			+ this.onsubmit + "();},");
	    }
	    if (this.onsuccess != null) {
		bodystr.append("onSuccess : function(response){"
			+ this.onsuccess + "(response);},");
	    }
	    if (this.onfailure != null) {
		bodystr.append("onFailure : function(response){"
			+ this.onfailure + "(response);},");
	    }
	    // basePath comes from the inherited basepath(request) and is passed to NKFormHtml as rurl.
	    bodystr.append("rurl : '" + basePath + "'");
	    bodystr.append("};");
	    bodystr.append("var nk_" + this.getId()
		    + "_formObject = new NKFormHtml(nk_" + this.getId()
		    + "_option);");
	    bodystr.append("nk_" + this.getId() + "_formObject.show();");
	    bodystr.append("});");
	    // The function is defined outside the DOM-loaded handler, so it sits at script top level
	    // and page elements can call it by name.
	    if (this.subfunction != null) {
		bodystr.append("function " + this.subfunction + "(){");
		bodystr.append("$('" + this.getId() + "').ajaxSubmit();");
		bodystr.append("};");
	    }
	    bodystr.append("</script>");
	    // The trailing div clears any floats left by the form's contents, so the markup that
	    // follows starts below them.
	    bodystr.append("<div style=\"clear:both;\"></div>");
	    this.pageContext.getOut().write(bodystr.toString());
	} catch (IOException e) {
	    // In this method, write failures go to BugInfoWrint.Print rather than to printStackTrace.
	    BugInfoWrint.Print(e);
	}
	return Tag.EVAL_PAGE;
    }

    public String getAction() {
	return this.action;
    }

    public void setAction(String action) {
	this.action = action;
    }

    public String getMethod() {
	return this.method;
    }

    public void setMethod(String method) {
	this.method = method;
    }

    public String getTarget() {
	return this.target;
    }

    public void setTarget(String target) {
	this.target = target;
    }

    public String getSubfunction() {
	return this.subfunction;
    }

    public void setSubfunction(String subfunction) {
	this.subfunction = subfunction;
    }

    public String getOnsuccess() {
	return this.onsuccess;
    }

    public void setOnsuccess(String onsuccess) {
	this.onsuccess = onsuccess;
    }

    public String getOnfailure() {
	return this.onfailure;
    }

    public void setOnfailure(String onfailure) {
	this.onfailure = onfailure;
    }

    public String getOnsubmit() {
	return this.onsubmit;
    }

    public void setOnsubmit(String onsubmit) {
	this.onsubmit = onsubmit;
    }

    @Override
    public String getStyle() {
	return this.style;
    }

    @Override
    public void setStyle(String style) {
	this.style = style;
    }

    @Override
    public String getClassstyle() {
	return this.classstyle;
    }

    @Override
    public void setClassstyle(String classstyle) {
	this.classstyle = classstyle;
    }

    public String getLabeldefaultwidth() {
	return this.labeldefaultwidth;
    }

    public void setLabeldefaultwidth(String labeldefaultwidth) {
	this.labeldefaultwidth = labeldefaultwidth;
    }

    public String getLabeldefaultheight() {
	return this.labeldefaultheight;
    }

    public void setLabeldefaultheight(String labeldefaultheight) {
	this.labeldefaultheight = labeldefaultheight;
    }

    public String getInputdefaultwidth() {
	return this.inputdefaultwidth;
    }

    public void setInputdefaultwidth(String inputdefaultwidth) {
	this.inputdefaultwidth = inputdefaultwidth;
    }

    public String getInputdefaultheight() {
	return this.inputdefaultheight;
    }

    public void setInputdefaultheight(String inputdefaultheight) {
	this.inputdefaultheight = inputdefaultheight;
    }
}
