/*
 * Renders a custom dropdown tag in two halves. doStartTag writes the script and style includes,
 * the outer div, an empty display div and an opening popup div that it leaves unclosed.
 * EVAL_BODY_INCLUDE makes the tag body render inside that popup div. doEndTag then closes both
 * open divs and writes a script that, after the DOM loads, builds a config object from the
 * attributes and constructs an nselectcustom with it. The id prefixes every element id and both
 * script variable names, so two tags on one page with the same id would clash.
 */
package org.ixronia.select;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.ralnebex.system.BugInfoWrint;
import org.ralnebex.tagjava.RalneBex;

/**
 * 
 * @Description: 下拉框自定义类
 */
public class SelectCustom extends RalneBex {

	private static final long serialVersionUID = 7550610672397733696L;
	
	/**
	 * Set in doStartTag, but doEndTag writes through pageContext.getOut() directly and never reads
	 * this field.
	 */
	private JspWriter jspOut = null;
	private String id = null;//下拉框id
    private String name = null;//select name
    /**
     * Width and height go through LenNumber before use; height becomes both the popup div's pixel
     * height and the height config value.
     */
    private String width = "120";//宽度 可选参数
	private String height = "100";//高度 可选参数
	private String value = null;//值 可选参数
	private String text = null;//文本 可选参数
	private String readonly = null;//是否只读 可选参数
	/**
	 * Written unquoted into the script, so it must be a JavaScript expression such as true or
	 * false.
	 */
	private String allownull = "true";//是否允许为空 可选参数
	private String placeholder=null;//占位提示 可选参数

	@Override
	public int doStartTag() throws JspException {
		try {
			this.jspOut = pageContext.getOut();
			HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
			StringBuilder body = new StringBuilder();
			body.append(potjs(request));
			body.append(selectCss(request));
			body.append(selectCustomjs(request));
			String hei = LenNumber(height);
			
			body.append("<div id=\""+this.id+"_sDiv\">");
			body.append("<div id=\""+this.id+"_selectDiv\" style=\"float:left;\"></div>");
			// The popup div stays open on purpose: the tag body is emitted into it, and doEndTag
			// writes the matching closing tags.
			body.append("<div id=\""+this.id+"_sboddiv\"  style=\"overflow:auto;z-index: 999;background-color: #fff;display:none;position:absolute;overflow-x:hidden;height:"+hei+"px;top:0px;left:0px;border: 1px solid #ddd;\">");
			
			this.jspOut.write(body.toString());
		} catch(Exception se) {
			BugInfoWrint.Print(se);
		}
		return TagSupport.EVAL_BODY_INCLUDE;
	}
	
	
	@Override
	public int doEndTag() throws JspException {
		try {
			StringBuilder body = new StringBuilder();
			HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
			String hei = LenNumber(height);
			String basePath =basepath(request);
			// The first tag closes the popup div opened in doStartTag; the second closes the outer
			// _sDiv wrapper.
			body.append("</div>");
			body.append("</div>");
			body.append("<script type=\"text/javascript\">");
			// Construction waits for dom:loaded so that the divs written above exist when the
			// widget looks them up by id.
			body.append("Event.observe(document, 'dom:loaded', function() {");
			body.append("var sfg"+this.id+" = {");
			body.append("id:'"+this.id+"',");
			body.append("rurl:'"+basePath+"',");
			body.append("text:'"+Select.jsString(text)+"',");
			// When no name attribute is set, the id doubles as the field name.
			body.append("name:'"+Select.jsString(this.name==null?this.id:this.name)+"',"); 
			body.append("height:"+hei+",");
			body.append("value:'"+Select.jsString(this.value)+"',");
			body.append("readonly:'"+Select.jsString(this.readonly)+"',");
			body.append("allownull:"+allownull+",");
			body.append("placeholder:'"+Select.jsString(this.placeholder)+"',");
			
			body.append("width:"+LenNumber(width));
			body.append("};");
			
			body.append("var nr"+this.id+" = new nselectcustom(sfg"+this.id+");");
			body.append("nr"+this.id+".show();");
			body.append("});");
			body.append("</script>");
			pageContext.getOut().write(body.toString());
			} catch (IOException e) {
			e.printStackTrace();
		}
		
		return TagSupport.EVAL_PAGE;
	}


	public JspWriter getJspOut() {
		return jspOut;
	}


	public void setJspOut(JspWriter jspOut) {
		this.jspOut = jspOut;
	}


	public String getId() {
		return id;
	}


	public void setId(String id) {
		this.id = id;
	}


	public String getName() {
		return name;
	}


	public void setName(String name) {
		this.name = name;
	}


	public String getWidth() {
		return width;
	}


	public void setWidth(String width) {
		this.width = width;
	}


	public String getHeight() {
		return height;
	}


	public void setHeight(String height) {
		this.height = height;
	}


	public String getValue() {
		return value;
	}


	public void setValue(String value) {
		this.value = value;
	}


	public String getReadonly() {
		return readonly;
	}


	public void setReadonly(String readonly) {
		this.readonly = readonly;
	}


	public String getText() {
		return text;
	}


	public void setText(String text) {
		this.text = text;
	}


	public String getAllownull() {
		return allownull;
	}


	public void setAllownull(String allownull) {
		this.allownull = allownull;
	}


	public String getPlaceholder() {
		return placeholder;
	}


	public void setPlaceholder(String placeholder) {
		this.placeholder = placeholder;
	}
	
}
