/*
 * JSP tag that writes a tree-based select box: a floated div for the current choice, a hidden div
 * for the tree, and a script. On dom:loaded the script builds a config object and calls
 * selectShow() on a new ntree. Query, url, formatcell and pramevar are encrypted with AESPlus
 * under Concest.SQLKEY before being placed in the page. The click attributes are names of page
 * functions that the script wraps. Everything is built in one StringBuilder and written in a
 * single call.
 */
package org.ixronia.tree;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import org.ralnebex.password.AESPlus;
import org.ralnebex.system.BugInfoWrint;
import org.ralnebex.system.Concest;
import org.ralnebex.system.Function;
import org.ralnebex.tagjava.RalneBex;

/*****************************************************************
 * @说明：ajax树选择插件
 *****************************************************************/

public class TreeAjaxSelect  extends RalneBex  {
	private static final long serialVersionUID = 7550610672397733696L;
	private JspWriter jspOut = null;
	private String id = null;
	private String sql =null;
	private String url=null;
	private String target=null;
	private String formatcell=null;
	private String pramevar =null;
	private String spid =null;
	private String level="2";
	private String titleonclick=null;
	private String nodeonclick=null;
	private String name =null;
	private String checktype=null;
	private String checkboxonclick =null;
	private Boolean titlecliek=true;
	private String value =null;
	/**
	 * The width passes through the inherited LenFormat before going into the config.
	 */
	private String width = "120px";
	private String readonly =null;
	private String checkname =null;
	/**
	 * Although a string, it is written unquoted as allownull:true, so it must be a JavaScript
	 * expression such as true or false.
	 */
	private String allownull ="true";
	private String placeholder =null;
	@Override
	public int doStartTag() throws JspException {
		try{
			jspOut = pageContext.getOut();
			HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
			String sql_s=AESPlus.encrypt(sql,Concest.SQLKEY);
			String url_s = (url==null)?"":AESPlus.encrypt(url,Concest.SQLKEY); 
			String fc = (formatcell==null)?"":AESPlus.encrypt(formatcell,Concest.SQLKEY);
			String pr = (pramevar==null)?"":AESPlus.encrypt(pramevar,Concest.SQLKEY);
			String tr = (target==null)?"":target;
			String sid =(spid==null)?"":spid;
			String basePath = basepath(request);
			
			StringBuilder body = new StringBuilder();
			body.append(potjs(request));
			body.append(treejs(request));
			body.append("<div id=\""+id+"_bdiv\">");
			body.append("<div id=\""+id+"_sdiv\" class=\"dtree\" style=\"float:left;\"></div>");
			// The tree div starts with display:none and is positioned absolutely at z-index 999,
			// so once shown it lies over the page instead of pushing content down.
			body.append("<div id=\""+id+"_tdiv\" class=\"dtree\" style=\"z-index: 999;background-color: #fff;"
					+"display:none;position:absolute;overflow:auto;top:0px;left:0px;border: 1px solid #ddd;\"></div>");
			body.append("</div>");
			body.append("<script type=\"text/javascript\">");
			body.append("Event.observe(document, 'dom:loaded', function() {");
			body.append("var cfg"+id+" = {");
			body.append("id:'"+id+"',");
			body.append("rurl:'"+basePath+"',");
			// The empty-choice prompt comes from Function.lung with the key
			// org_ralnebex_select_pleaseselect, resolved per request.
			body.append("slang:'"+Function.lung(request, "org_ralnebex_select_pleaseselect")+"',"); 
			body.append("url:'"+url_s+"',");
			// level is unquoted, so the default appears as level:2 and any value set must be a
			// JavaScript number expression.
			body.append("level:"+level+",");
			body.append("spid:'"+sid+"',");
			body.append("sql:'"+sql_s+"',");
			body.append("pramevar:'"+pr+"',");
			body.append("target:'"+tr+"',");
			body.append("formatcell:'"+fc+"',");
			body.append("inputname:'"+((name==null)?id:name)+"',");
			// Names default from id: with id dept and neither attribute set, the form field is
			// dept and the checkbox name dept_check.
			body.append("checkname:'"+((checkname==null)?(id+"_check"):checkname)+"',");
			body.append("value:'"+jsLiteral(value)+"',");
			body.append("readonly:'"+((readonly==null)?"":readonly)+"',");
			body.append("titlecliek:"+titlecliek+",");
			body.append("allownull:"+allownull+",");
			// value and placeholder both go through jsLiteral, so quotes, line breaks and tag
			// characters in them stay inside their single-quoted strings.
			body.append("placeholder:'"+jsLiteral(placeholder)+"',");
			body.append("width:'"+LenFormat(width)+"',");
			body.append("checktype:'"+((checktype==null)?"":checktype)+"',");
			body.append("titleonclick:function(node){"+((titleonclick==null)?"":(titleonclick+"(node);"))+"},");
			body.append("nodeonclick:function(node){"+((nodeonclick==null)?"":(nodeonclick+"(node);"))+"},");
			// Unset, the checkbox handler returns true; otherwise it returns the named function's
			// result. As the last entry it carries no trailing comma.
			body.append("checkboxonclick:function(node){"+((checkboxonclick==null)?"return true":("return "+checkboxonclick+"(node);"))+"}");
			body.append("};");
			body.append("var nr"+id+" = new ntree(cfg"+id+");");
			// Unlike TreeAjax, this calls selectShow, and the config adds slang, allownull,
			// placeholder and width while leaving out the update callbacks.
			body.append("nr"+id+".selectShow();");
			body.append("});");
			body.append("</script>");
			
			jspOut.write(body.toString());

		}catch (Exception se) { BugInfoWrint.Print(se);}
		return EVAL_BODY_INCLUDE;
	}
	/**
	 * Uses the same escaping as TreeAjax. Backslash and quotes get a backslash, CR and LF become
	 * \r and \n, and U+2028 and U+2029 are escaped as JavaScript line ends. <, > and & become \x
	 * escapes so the text cannot end the script element. For example, x</script> becomes
	 * x\x3c/script\x3e, and null yields an empty string.
	 */
	private static String jsLiteral(String s){
		if(s==null){return "";}
		StringBuilder sb = new StringBuilder(s.length()+16);
		for(char c : s.toCharArray()){
			switch(c){
				case '\\': sb.append("\\\\"); break;
				case '\'': sb.append("\\'"); break;
				case '"': sb.append("\\\""); break;
				case '<': sb.append("\\x3c"); break;
				case '>': sb.append("\\x3e"); break;
				case '&': sb.append("\\x26"); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				case '\u2028': sb.append("\\u2028"); break;
				case '\u2029': sb.append("\\u2029"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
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
	public String getSql() {
		return sql;
	}
	public void setSql(String sql) {
		this.sql = sql;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getTarget() {
		return target;
	}
	public void setTarget(String target) {
		this.target = target;
	}
	public String getFormatcell() {
		return formatcell;
	}
	public void setFormatcell(String formatcell) {
		this.formatcell = formatcell;
	}
	public String getPramevar() {
		return pramevar;
	}
	public void setPramevar(String pramevar) {
		this.pramevar = pramevar;
	}
	public String getSpid() {
		return spid;
	}
	public void setSpid(String spid) {
		this.spid = spid;
	}
	public String getLevel() {
		return level;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	public String getTitleonclick() {
		return titleonclick;
	}
	public void setTitleonclick(String titleonclick) {
		this.titleonclick = titleonclick;
	}
	public String getNodeonclick() {
		return nodeonclick;
	}
	public void setNodeonclick(String nodeonclick) {
		this.nodeonclick = nodeonclick;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getChecktype() {
		return checktype;
	}
	public void setChecktype(String checktype) {
		this.checktype = checktype;
	}
	public String getCheckboxonclick() {
		return checkboxonclick;
	}
	public void setCheckboxonclick(String checkboxonclick) {
		this.checkboxonclick = checkboxonclick;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public String getWidth() {
		return width;
	}
	public void setWidth(String width) {
		this.width = width;
	}
	public String getReadonly() {
		return readonly;
	}
	public void setReadonly(String readonly) {
		this.readonly = readonly;
	}
	public String getCheckname() {
		return checkname;
	}
	public void setCheckname(String checkname) {
		this.checkname = checkname;
	}
	public String getAllownull() {
		return allownull;
	}
	public void setAllownull(String allownull) {
		this.allownull = allownull;
	}
	public Boolean getTitlecliek() {
		return titlecliek;
	}
	public void setTitlecliek(Boolean titlecliek) {
		this.titlecliek = titlecliek;
	}
	public String getPlaceholder() {
		return placeholder;
	}
	/**
	 * A null placeholder is emitted as an empty string.
	 */
	public void setPlaceholder(String placeholder) {
		this.placeholder = placeholder;
	}
}
