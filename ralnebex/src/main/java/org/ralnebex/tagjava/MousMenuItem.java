/*
 * Wraps its body in a clickable div when it is nested directly inside a MousRightMenu tag. It
 * takes the div id from the parent's counter, uses the parent's width, and calls the named
 * function when the div is clicked.
 */
package org.ralnebex.tagjava;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.Tag;

public class MousMenuItem extends BodyRalneBex {
	private static final long serialVersionUID = -724238550089778899L;
	private String style = "-moz-border-radius:3px;border-radius:3px;";
	private String classStyle = "";
	private String jsfunction = null;
	public int doStartTag() throws JspException {		
		return EVAL_BODY_BUFFERED;
	}
	public int doAfterBody() throws JspException{
		StringBuilder body = new StringBuilder();
		BodyContent bodyc = getBodyContent();
		String content = null;
		if (bodyc!=null){
			content = bodyc.getString();
		}
		Tag tag = getParent();
		// If the parent is not a MousRightMenu, or the body is empty, the buffered body is left
		// unwrapped, and doEndTag still writes it out.
		if (tag !=null && tag instanceof  MousRightMenu && content!=null){
			MousRightMenu menu = (MousRightMenu)tag;
			// Each getMenuItemID call advances the parent's counter, so items are numbered in page
			// order. The onclick handler calls jsfunction with no arguments.
			body.append("<div id=\""+menu.getMenuItemID()+"\" onclick=\""+jsfunction+"()\""+
					" class=\""+classStyle+"\""+
					" style=\"cursor: pointer;width:"+LenFormat(menu.getWidth())+";"+style+"\">"+content+"</div>"
					);
			try {
				bodyc.clearBody();
				bodyc.write(body.toString());
				setBodyContent(bodyc);
			} catch (IOException e) {
				e.printStackTrace();
			}	
		}		
		return SKIP_BODY;
	}
	@Override
	public int doEndTag() throws JspException {
		// Copies the wrapped body into the enclosing writer, which at this point is the open menu
		// div written by the parent tag.
		if (super.bodyContent != null) {
			try{
				super.bodyContent.writeOut(super.getPreviousOut());
			} catch (Exception e) {
				throw new JspException(e);
			}
		}
		return Tag.EVAL_PAGE;
	}	
	public String getStyle() {
		return style;
	}
	public void setStyle(String style) {
		this.style = style;
	}
	public String getClassStyle() {
		return classStyle;
	}
	public void setClassStyle(String classStyle) {
		this.classStyle = classStyle;
	}
	public String getJsfunction() {
		return jsfunction;
	}
	public void setJsfunction(String jsfunction) {
		this.jsfunction = jsfunction;
	}
}
