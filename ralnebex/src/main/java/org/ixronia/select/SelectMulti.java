/*
 * Writes a multi-select tag the same way SelectInput does and creates an nselectmulti from a
 * config object built after DOM load. Options come from the inlined json attribute or from sql
 * encrypted with Concest.SQLKEY for SelectData.getData to decrypt. selectwidth and optionwidth are
 * extra sizing keys, written only when set. All divs are closed before the body, so tag body
 * content renders after the widget.
 */
package org.ixronia.select;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.ralnebex.password.AESPlus;
import org.ralnebex.system.BugInfoWrint;
import org.ralnebex.system.Concest;
import org.ralnebex.tagjava.RalneBex;

/**
 * 
 * @Description: 多选选项
 */
public class SelectMulti extends RalneBex{


	private static final long serialVersionUID = 7550610672397733696L;
	
	private JspWriter jspOut = null;
	private String id = null;//下拉框id
    private String name = null;//select name
    private String width = "120";//下拉框宽度 可选
    /**
     * Sent to the page only in encrypted form; a null value yields an empty sql string.
     */
    private String sql = null;//查询下拉值sql 例如“select type,name fromÂ tb_money” //可选参数（sql和json最少选一个）
    private String json = null;//json数据源 可选参数（sql和json最少选一个）
    private String height = "100";//下拉部分高度 可选
    private String onchange = null;//选择值之后触发的函数名 可选
    private String value = null;//当前下拉框内容 可选参数
    private String readonly = null;//是否只读 可选参数
    private String allownull = "true";//是否允许为空 可选参数
    private String placeholder=null;//占位提示 可选参数
    /**
     * Both stay null unless set; in that case doStartTag leaves the key out of the config object
     * entirely.
     */
    private String selectwidth=null;//下拉框默认宽度
    private String optionwidth=null;//每个选项宽度
    

	@Override
	public int doStartTag() throws JspException {
		try {
			this.jspOut = pageContext.getOut();
			HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
			String basePath =basepath(request);
			StringBuilder body = new StringBuilder();
			body.append(potjs(request));
			body.append(selectCss(request));
			body.append(selectMultijs(request));
			
			String hei = LenNumber(height);
			
			body.append("<div id=\""+this.id+"_sDiv\">");
			body.append("<div id=\""+this.id+"_selectDiv\" style=\"float:left;\"></div>");
			// Closed immediately; the popup's content comes from the script-side widget, not from
			// the tag body.
			body.append("<div id=\""+this.id+"_sboddiv\"  style=\"overflow:auto;z-index: 999;background-color: #fff;display:none;position:absolute;overflow-x:hidden;height:"+hei+"px;top:0px;left:0px;border: 1px solid #ddd;\"></div>");
			body.append("</div>");
			body.append("<script type=\"text/javascript\">");
			body.append("Event.observe(document, 'dom:loaded', function() {");
			body.append("var sfg"+this.id+" = {");
			body.append("id:'"+this.id+"',");
			body.append("rurl:'"+basePath+"',");
			// These go through LenFormat and are written as quoted strings, while width goes
			// through LenNumber and is written as a bare number.
			if(selectwidth!=null){
				body.append("selectwidth:'"+LenFormat(selectwidth)+"',");
			}
			if(optionwidth!=null){
				body.append("optionwidth:'"+LenFormat(optionwidth)+"',");
			}
			body.append("name:'"+Select.jsString(this.name==null?this.id:this.name)+"',"); 
			// json is inlined as code with single quotes swapped for double quotes, e.g.
			// [{'value':'1'}] becomes [{"value":"1"}]; null becomes ''.
			body.append("json:"+(this.json==null?"''":this.json.replace("'", "\""))+","); 
			body.append("height:"+hei+",");
			body.append("value:'"+Select.jsString(this.value)+"',");
			body.append("readonly:'"+Select.jsString(this.readonly)+"',");
			// Written unquoted, so it must be a JavaScript expression such as true or false.
			body.append("allownull:"+allownull+",");
			body.append("placeholder:'"+Select.jsString(this.placeholder)+"',");
			body.append("onchange:function(node){");
			// With onchange="pick" this emits function(node){return pick(node);}; with none set,
			// the handler always returns true.
			body.append((this.onchange==null?"return true":"return "+this.onchange+"(node);")+"},");
			body.append("width:"+LenNumber(width)+",");
			// The encryption key is the same constant SelectData.getData decrypts with, so both
			// must change together.
			String encryptedSql = sql==null?"":AESPlus.encrypt(sql, Concest.SQLKEY);
			body.append("sql:'"+encryptedSql+"'");
			body.append("};");
			
			// The variable names derive from id, so repeated ids on one page overwrite each
			// other's config and widget.
			body.append("var nr"+this.id+" = new nselectmulti(sfg"+this.id+");");
			body.append("nr"+this.id+".show();");
			body.append("});");
			body.append("</script>");
			this.jspOut.write(body.toString());
		} catch(Exception se) {
			// Failures are printed and swallowed, so the body is included even when no widget
			// markup was written.
			BugInfoWrint.Print(se);
		}
		return TagSupport.EVAL_BODY_INCLUDE;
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

	public String getSql() {
		return sql;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}

	
	public String getJson() {
		return json;
	}

	public void setJson(String json) {
		this.json = json;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}
	
	public String getOnchange() {
		return onchange;
	}

	public void setOnchange(String onchange) {
		this.onchange = onchange;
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

	public String getSelectwidth() {
		return selectwidth;
	}

	public void setSelectwidth(String selectwidth) {
		this.selectwidth = selectwidth;
	}

	public String getOptionwidth() {
		return optionwidth;
	}

	public void setOptionwidth(String optionwidth) {
		this.optionwidth = optionwidth;
	}
	
}
