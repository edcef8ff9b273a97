/*
 * Tag that lays out one form cell as divs. doStartTag writes an optional label div and opens the
 * input div, the tag body is written inside it, and doEndTag closes it, so the two methods must
 * stay paired. Width and height for each div come from the cell's own attributes, or else from the
 * defaults of an enclosing FormRow. The input div falls back to the cell's style and class when no
 * input-specific ones are set.
 */
package org.ralnebex.tagjava;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

/**
 *标签form cell
 */
public class FormCell extends RalneBex{

	private static final long serialVersionUID = -5547114817606218848L;

	/**FormCell的样式*/
	private String style                  ="float: left;padding-right: 5px;";
	/**FormCell的样式class*/
	private String classstyle             ="";
	/**默认InputStyle为style，重新定义此样式*/
	private String inputStyle             =null;
	/**默认inputClassstyle为classstyle，重新定义此样式*/
	private String inputclassstyle        =null;
	/**标题列*/
	private String label                  =null;
	/**标题列id定义*/
	private String labelid                =null;
	/**内容列id定义*/
	private String inputid                =null;
	
	/**标签labelwidth值:是labelwidth不是labelDefaultwidth,会覆盖父标签labelDefaultwidth*/
	private String labelwidth                   =null;
	/**标签labelheight值:是labelheight不是labelDefaultheight,会覆盖父标签labelDefaultheight*/
	private String labelheight                  =null;
	
	/**inputwidth值:是inputwidth不是inputDefaultwidth,会覆盖父标签inputDefaultwidth*/
	private String inputwidth             =null;
	/**inputheight值:是inputheight不是inputDefaultheight,会覆盖父标签inputDefaultheight*/
	private String inputheight            =null;

	public int doStartTag() throws JspException {
		JspWriter jspOut      =pageContext.getOut();
		StringBuilder bodystr =new StringBuilder();
		
		// The label div is written only when label is set. Style is followed directly by the width
		// and height text, so a custom style should end with a semicolon, as in float: left;
		// followed by width:80px;.
		if(this.label!=null){
			bodystr.append(
					"<div "
					+((labelid==null)?"":"id=\""+labelid+"\"")
					+" style=\""
					+style
					+this.getLabelDefaultwidthHeight()
					+"\" class=\""+classstyle+"\">"
					+label
					+"</div>"
			);
		}
		// inputStyle and inputclassstyle replace style and classstyle only for this div; the class
		// attribute is written even when its value is empty.
		bodystr.append(
				"<div "
				+((inputid==null)?"":"id=\""+inputid+"\"")
				+"  style=\""
				+((inputStyle==null)?style:inputStyle)
				+this.getInputDefaultwidthHeight()
				+"\" class=\""+((inputclassstyle==null)?classstyle:inputclassstyle)+"\">"
		);

		try {
			jspOut.write(bodystr.toString());
		} catch (IOException e) {e.printStackTrace();}
		return EVAL_BODY_INCLUDE;

	}

	public int doEndTag() throws JspException {
		try{
			StringBuilder bodystr =new StringBuilder();
			bodystr.append("</div>");
			pageContext.getOut().write(bodystr.toString());
			
		} catch (IOException e) {e.printStackTrace();}
		// EVAL_PAGE lets the rest of the page be processed after the cell is closed.
		return EVAL_PAGE;
	}
	
	/**获取父标签FormRow定义的Defaultwidth height*/
	public String getLabelDefaultwidthHeight(){
		String css ="";
		FormRow formRow =null;
		// A parent that is not a FormRow makes the cast throw; the exception is ignored, formRow
		// stays null, and only the cell's own values apply.
		try{formRow =(FormRow) this.getParent();}catch(Exception e){}
		try{
			// The cell's value wins over the row default. With labelwidth unset and a row
			// labelDefaultwidth of 80px the result is width:80px; and with neither set, nothing is
			// added.
			if(this.labelwidth!=null){
				css +="width:"+this.getCssValue(this.labelwidth);
			}else if(formRow!=null && formRow.getLabelDefaultwidth()!=null){
				css +="width:"+this.getCssValue(formRow.getLabelDefaultwidth());
			}
			if(this.labelheight!=null){
				css +="height:"+this.getCssValue(this.labelheight);
			}else if(formRow!=null && formRow.getLabelDefaultheight()!=null){
				css +="height:"+this.getCssValue(formRow.getLabelDefaultheight());
			}
		}catch(Exception e){}
		return css;
	}
	
	/**获取父标签FormRow定义的Defaultwidth height*/
	public String getInputDefaultwidthHeight(){
		String css ="";
		FormRow formRow =null;
		// Same precedence and parent handling as the label method, using inputwidth and
		// inputheight and the row's input defaults.
		try{formRow =(FormRow) this.getParent();}catch(Exception e){}
		try{
			if(this.inputwidth!=null){
				css +="width:"+this.getCssValue(this.inputwidth);
			}else if(formRow!=null && formRow.getInputDefaultwidth()!=null){
				css +="width:"+this.getCssValue(formRow.getInputDefaultwidth());
			}
			if(this.inputheight!=null){
				css +="height:"+this.getCssValue(this.inputheight);
			}else if(formRow!=null && formRow.getInputDefaultheight()!=null){
				css +="height:"+this.getCssValue(formRow.getInputDefaultheight());
			}
		}catch(Exception e){}
		return css;
	}
	
	/**
	 * Appends a semicolon when one is missing so joined declarations stay separate: 80px becomes
	 * 80px; while 80px; is unchanged, and null is returned as it is.
	 */
	public String getCssValue(String cssvalue){
		if(cssvalue!=null && !cssvalue.endsWith(";")){
			cssvalue+=";";
		}
		return cssvalue;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getClassstyle() {
		return classstyle;
	}

	public void setClassstyle(String classstyle) {
		this.classstyle = classstyle;
	}

	
	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getInputStyle() {
		return inputStyle;
	}

	public void setInputStyle(String inputStyle) {
		this.inputStyle = inputStyle;
	}

	public String getInputclassstyle() {
		return inputclassstyle;
	}

	public void setInputclassstyle(String inputclassstyle) {
		this.inputclassstyle = inputclassstyle;
	}

	public String getLabelid() {
		return labelid;
	}

	public void setLabelid(String labelid) {
		this.labelid = labelid;
	}

	public String getInputid() {
		return inputid;
	}

	public void setInputid(String inputid) {
		this.inputid = inputid;
	}

	public String getLabelwidth() {
		return labelwidth;
	}

	public void setLabelwidth(String labelwidth) {
		this.labelwidth = labelwidth;
	}

	public String getLabelheight() {
		return labelheight;
	}

	public void setLabelheight(String labelheight) {
		this.labelheight = labelheight;
	}

	public String getInputwidth() {
		return inputwidth;
	}

	public void setInputwidth(String inputwidth) {
		this.inputwidth = inputwidth;
	}

	public String getInputheight() {
		return inputheight;
	}

	public void setInputheight(String inputheight) {
		this.inputheight = inputheight;
	}
}
