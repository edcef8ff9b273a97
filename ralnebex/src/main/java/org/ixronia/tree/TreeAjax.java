/*
 * JSP tag that writes an ajax tree widget: an outer and an inner div named after id, then a script
 * that on the dom:loaded event builds a config object and passes it to ntree, whose show() is then
 * called. The query, url, formatcell, pramevar and updServerFunction attributes are encrypted with
 * AESPlus under Concest.SQLKEY before reaching the page. The callback attributes are names of page
 * functions that the script wraps. All markup is built in one StringBuilder and written in a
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
 * @说明：ajax树节点插件
 *****************************************************************/


public class TreeAjax extends RalneBex {
	private static final long serialVersionUID = 7550610672397733696L;
	private JspWriter jspOut = null;
	private String id = null;
	private String sql =null;
	private String url=null;
	private String target=null;
	private String formatcell=null;
	private String pramevar =null;
	private String spid =null;
	/**
	 * Emitted unquoted into the script, so it must be a JavaScript number expression; the default
	 * appears as level:2.
	 */
	private String level="2";
	private String titleonclick=null;
	private String nodeonclick=null;
	private String name =null;
	private String checktype=null;
	private Boolean titlecliek=true;
	private String checkboxonclick =null;
	private String value =null;
	private String readonly =null;
	private String checkname =null;
	private String updServerFunction =null;
	/**
	 * A function name here is wrapped as onupdsubmit:function(a,b){ return name(a,b);} and added
	 * only when set; onupdend does the same with three arguments.
	 */
	private String onupdsubmit =null;
	private String onupdend =null;
	@Override
	public int doStartTag() throws JspException {
		try{
			jspOut = pageContext.getOut();
			HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
			String sql_s=AESPlus.encrypt(sql,Concest.SQLKEY);
			// A null optional attribute becomes an empty string rather than being encrypted; sql
			// is encrypted unconditionally.
			String url_s = (url==null)?"":AESPlus.encrypt(url,Concest.SQLKEY); 
			String fc = (formatcell==null)?"":AESPlus.encrypt(formatcell,Concest.SQLKEY);
			String pr = (pramevar==null)?"":AESPlus.encrypt(pramevar,Concest.SQLKEY);
			String tr = (target==null)?"":target;
			String sid =(spid==null)?"":spid;
			String basePath = basepath(request);
			
			StringBuilder body = new StringBuilder();
			body.append(potjs(request));
			body.append(treejs(request));
			// id is concatenated into element ids and into the variable names cfg<id> and nr<id>;
			// for id dept the page gets dept_bdiv, dept_tdiv, cfgdept and nrdept, so id must be
			// valid inside a JavaScript identifier.
			body.append("<div id=\""+id+"_bdiv\">");
			body.append("<div id=\""+id+"_tdiv\" class=\"dtree\"></div>");
			body.append("</div>");
			body.append("<script type=\"text/javascript\">");
			// Deferring to dom:loaded lets the script run after the tree div above exists in the
			// document.
			body.append("Event.observe(document, 'dom:loaded', function() {");
			body.append("var cfg"+id+" = {");
			body.append("id:'"+id+"',");
			body.append("rurl:'"+basePath+"',");
			body.append("url:'"+url_s+"',");
			body.append("level:"+level+",");
			body.append("spid:'"+sid+"',");
			body.append("sql:'"+sql_s+"',");
			body.append("pramevar:'"+pr+"',");
			body.append("target:'"+tr+"',");
			body.append("formatcell:'"+fc+"',");
			if(updServerFunction!=null){
			 body.append("ServerFunction:'"+AESPlus.encrypt(updServerFunction,Concest.SQLKEY)+"',");
			}
			if(onupdsubmit!=null){
				 body.append("onupdsubmit:function(a,b){ return "+onupdsubmit+"(a,b);},");
				}
			if(onupdend!=null){
				 body.append("onupdend:function(a,b,c){ return "+onupdend+"(a,b,c);},");
				}
			// The label text for node moving is looked up per request through Function.lung with
			// the key tree_move_node_title.
			body.append("moveLang:'"+Function.lung(request, "tree_move_node_title")+"',");
			// The form field name falls back to id and the checkbox name to id plus _check, so id
			// dept with neither set yields dept and dept_check.
			body.append("inputname:'"+((name==null)?id:name)+"',");
			body.append("checkname:'"+((checkname==null)?(id+"_check"):checkname)+"',");
			// value goes through jsLiteral so that quotes, line breaks or tag characters in it
			// stay inside the single-quoted string.
			body.append("value:'"+jsLiteral(value)+"',");
			body.append("readonly:'"+((readonly==null)?"":readonly)+"',");
			body.append("titlecliek:"+titlecliek+",");
			body.append("checktype:'"+((checktype==null)?"":checktype)+"',");
			body.append("titleonclick:function(node){"+((titleonclick==null)?"":(titleonclick+"(node);"))+"},");
			body.append("nodeonclick:function(node){"+((nodeonclick==null)?"":(nodeonclick+"(node);"))+"},");
			// Unset, the checkbox handler returns true; set, it returns whatever the named
			// function returns. As the last entry it has no trailing comma.
			body.append("checkboxonclick:function(node){"+((checkboxonclick==null)?"return true":("return "+checkboxonclick+"(node);"))+"}");
			body.append("};");
			body.append("var nr"+id+" = new ntree(cfg"+id+");");
			body.append("nr"+id+".show();");
			body.append("});");
			body.append("</script>");
			
			jspOut.write(body.toString());

		}catch (Exception se) { BugInfoWrint.Print(se);}
		return EVAL_BODY_INCLUDE;
	}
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
	public Boolean getTitlecliek() {
		return titlecliek;
	}
	public void setTitlecliek(Boolean titlecliek) {
		this.titlecliek = titlecliek;
	}
	public String getUpdServerFunction() {
		return updServerFunction;
	}
	/**
	 * A non-null value adds an encrypted ServerFunction entry to the config; null leaves the entry
	 * out.
	 */
	public void setUpdServerFunction(String updServerFunction) {
		this.updServerFunction = updServerFunction;
	}
	public String getOnupdsubmit() {
		return onupdsubmit;
	}
	public void setOnupdsubmit(String onupdsubmit) {
		this.onupdsubmit = onupdsubmit;
	}
	public String getOnupdend() {
		return onupdend;
	}
	public void setOnupdend(String onupdend) {
		this.onupdend = onupdend;
	} 
	
}
