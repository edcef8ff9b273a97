/*
 * Writes an empty zero-size div whose id is the enclosing form's id plus "_msg", so a form "f1"
 * gives "f1_msg". The enclosing FormHtml is found through getTagFormHtml.
 */
package org.ralnebex.tagjava;

import java.io.IOException;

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
 * Description: form info wrapper
 * </p>
 * 
 *
 */
public class FormInfoShow extends RalneBex {

    private static final long serialVersionUID = -1909230437769222251L;

    public int doStartTag() throws JspException {
	JspWriter jspOut = pageContext.getOut();
	FormHtml fh = this.getTagFormHtml(this);
	// When the tag is not inside a form, nothing is written, but the body is still included.
	if (fh != null) {
	    String formId = fh.getId();
	    StringBuilder bodystr = new StringBuilder();
	    bodystr.append("<div id=\"" + formId
		    + "_msg\" style=\"width:0px;height:0px\"></div>");

	    try {
		jspOut.write(bodystr.toString());
	    } catch (IOException e) {

		e.printStackTrace();
	    }
	}
	return Tag.EVAL_BODY_INCLUDE;
    }
}
