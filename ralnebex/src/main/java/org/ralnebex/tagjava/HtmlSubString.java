/*
 * Buffers the tag body and replaces it with the text returned by HtmlToText.subFromHtml for the
 * range set by start and len. The result can optionally go through String.format. doEndTag copies
 * the buffer to the enclosing writer.
 */
package org.ralnebex.tagjava;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyContent;

import org.ralnebex.common.HtmlToText;

/***
 * 
 * <p>
 * Title: ralnebex
 * </p>
 * 
 * <p>
 * Description: sub string Tag
 * </p>
 * 
 *
 */
public class HtmlSubString extends BodyRalneBex {

    private static final long serialVersionUID = -6156499848136829752L;
    private Integer len = null;
    private Integer start = 0;
    private String format = null;

    public int doStartTag() throws JspException {
	return EVAL_BODY_BUFFERED;
    }

    public int doAfterBody() throws JspException {
	BodyContent body = this.getBodyContent();
	String content = body.getString();
	try {

	    // A body that is null or only one character long is left unchanged.
	    if ((content != null) && (content.length() > 1)) {
		String text = HtmlToText.subFromHtml(content, start,len);
		// The format is used only when its trimmed length is above 1. For example, "%s..." gives
		// the text followed by "...".
		if ((format != null) && (format.trim().length() > 1)) {
		    text = String.format(format, text);
		}
		body.clearBody();
		body.write(text);

		this.setBodyContent(body);
	    }
	} catch (Exception se) {

	    se.printStackTrace();
	}
	// SKIP_BODY evaluates the body only once.
	return SKIP_BODY;
    }

    public int doEndTag() throws JspException {
	// bodyContent stays null when no body was buffered. Any exception raised while writing it out
	// is ignored.
	if (this.bodyContent != null) {
	    try {
		this.bodyContent.writeOut(this.getPreviousOut());
	    } catch (Exception e) {
	    }
	}
	return EVAL_PAGE;
    }

    public Integer getLen() {
	return len;
    }

    public void setLen(Integer len) {
	this.len = len;
    }

    public String getFormat() {
	return format;
    }

    public void setFormat(String format) {
	this.format = format;
    }

    public Integer getStart() {
	return start;
    }

    public void setStart(Integer start) {
	this.start = start;
    }
}
