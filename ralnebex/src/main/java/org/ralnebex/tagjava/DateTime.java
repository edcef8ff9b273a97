/*
 * Tag that writes a date-picker field: a div holding a border-less text input, an empty sibling
 * div, and a script that builds an ndateutil object from a config literal once the DOM is loaded
 * and shows it. The prave string is used twice. When isInitNowDate is yes, it is first scanned for
 * a dateFmt entry so the value can be preset to today. It is then prefixed with a comma and
 * spliced into the config after el.
 */
package org.ralnebex.tagjava;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

/**
 * 选择时间
 * isInitNowDate="yes" 时以当前日期作为初始值，格式取自prave中的dateFmt，默认yyyy-MM-dd
 * prave 日期控件参数，如 dateFmt:'yyyy-MM-dd'
 * allownull="true/false"  false 不允许为空
 */
public class DateTime extends Inputsuper{
	
	private static final long serialVersionUID = -783565660419885422L;
	/**
	 * JspWriter
	 */
	private JspWriter jspOut      =null;
	/**
	 * 日期控件参数
	 */
	private String prave          ="";
	/**
	 * 是否初始，当前日期
	 */
	private String isInitNowDate  ="no";
	/**
	 * 是否允许为空：true=可以空，false=不允许为空
	 */
	private String allownull     ="true";
	
	public int doStartTag() throws JspException {
		this.jspOut       =pageContext.getOut();
		String pwidth =this.getWidth();

		pwidth  =this.LenFormat(pwidth  ==null?"120":pwidth);

		HttpServletRequest request =(HttpServletRequest) pageContext.getRequest();
		StringBuilder stringBuilder =new StringBuilder();
		

		if(this.isInitNowDate.equalsIgnoreCase("yes")){
			String formatdate="yyyy-MM-dd";
			// Each comma-separated entry of prave is split at :' so for dateFmt:'yyyy/MM/dd' the
			// second part is yyyy/MM/dd' and dropping its last character, the closing quote,
			// leaves yyyy/MM/dd. If several entries match, the last one wins, and an entry with
			// leading spaces does not match.
			if((this.prave.indexOf("dateFmt")!=-1)){
				for(Integer i=0;i<this.prave.split(",").length;i++){
					if(this.prave.split(",")[i].split(":'")[0].equalsIgnoreCase("dateFmt")){
						formatdate=this.prave.split(",")[i].split(":'")[1];
						formatdate=formatdate.substring(0,formatdate.length()-1);
					}
				}
			}
			// Without a dateFmt entry the pattern stays yyyy-MM-dd, so a run on a day in March
			// gives text like 2024-03-05 as the value.
			SimpleDateFormat dateFormat = new SimpleDateFormat(formatdate);
			String nowdate=dateFormat.format(new Date());  
			this.setValue(nowdate);
		}
		// Runs after the dateFmt scan and makes prave start with a comma so it can follow el:'id'
		// in the config, giving for example {el:'d1',dateFmt:'yyyy-MM-dd'}. The startsWith check
		// stops a second call on the same tag instance from adding another comma, because the
		// field itself is changed here.
		if(this.prave.trim().length()>0){
			if(!this.prave.startsWith(",")){
				this.prave =","+this.prave;
			}
		}
		stringBuilder.append(this.potjs(request));
		stringBuilder.append(this.nkdateJS(request));
		stringBuilder.append(this.selectCss(request));

		stringBuilder.append("<div style=\"float: left;\">");
		if(this.Equery("readonly",this.getReadonly())||this.Equery("disabled",this.getDisabled())){
			stringBuilder.append("<div  class=\"date-dropdownchecklist\" id=\""+this.getId()+"_sdDiv\" style=\"width:"+pwidth+";float: left;\">");
		}else{
			stringBuilder.append("<div  class=\"date-dropdownchecklist\"  id=\""+this.getId()+"_sdDiv\"  style=\"width:"+pwidth+";float: left;\">");
		}

		stringBuilder.append("<input type=\"text\" style=\"border: 0px;height:16px;width:"+pwidth+";\" ");
		stringBuilder.append(this.getBaseStr());
		stringBuilder.append("/>");
		stringBuilder.append("</div>");
		stringBuilder.append("<div id=\""+this.getId()+"_dadiv\" style=\"float: left;\"></div>");
		stringBuilder.append("</div>");
		

		stringBuilder.append("<script type=\"text/javascript\">");
		stringBuilder.append("Event.observe(document, 'dom:loaded', function() {");
		
		stringBuilder.append("var nda"+this.getId()+" = {");
		stringBuilder.append("id:'"+this.getId()+"',");
		stringBuilder.append("rurl:'"+this.getRootpath(request)+"',");
		stringBuilder.append("prave:{el:'"+this.getId()+"'"+this.prave+"},");
		// Written without quotes, so the text of allownull, such as true or false, reaches the
		// script as a literal rather than a string.
		stringBuilder.append("allownull:"+this.allownull);
		stringBuilder.append("};");
		
		stringBuilder.append("var nd"+this.getId()+" = new ndateutil(nda"+this.getId()+");");
		stringBuilder.append("nd"+this.getId()+".show();");

		stringBuilder.append("});");
		stringBuilder.append("</script>");
		
		try {
			jspOut.write(stringBuilder.toString());
		} catch (IOException e) {e.printStackTrace();}
		return EVAL_BODY_INCLUDE;
	
	}

	public String getPrave() {
		return prave;
	}

	public void setPrave(String prave) {
		this.prave = prave;
	}

	public String getIsInitNowDate() {
		return isInitNowDate;
	}

	public void setIsInitNowDate(String isInitNowDate) {
		this.isInitNowDate = isInitNowDate;
	}

	/**
	 * @return the jspOut
	 */
	public JspWriter getJspOut() {
		return jspOut;
	}

	/**
	 * @param jspOut the jspOut to set
	 */
	public void setJspOut(JspWriter jspOut) {
		this.jspOut = jspOut;
	}

	@Override
	public String getAllownull() {
		return allownull;
	}

	@Override
	public void setAllownull(String allownull) {
		this.allownull = allownull;
	}
}
