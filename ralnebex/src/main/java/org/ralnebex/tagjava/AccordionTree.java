/*
 * Renders one accordion list item whose panel holds a tree built in the browser. doEndTag writes
 * the script output, the header, two divs named after the tag id, and a script. On dom:loaded,
 * that script builds a configuration object, passes it to ntree and calls show. Before reaching
 * the page, sql, url, formatcell and pramevar are encrypted with AESPlus under Concest.SQLKEY,
 * while target, spid, level and the handler names are written as given.
 */
package org.ralnebex.tagjava;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;

import org.ralnebex.password.AESPlus;
import org.ralnebex.system.Concest;

public class AccordionTree extends BodyRalneBex {
	private static final long serialVersionUID = -3150480514983503585L;
	private String id = null;
	private String sql = null;
	private String url = null;
	private String target = null;
	private String formatcell = null;
	private String pramevar = null;
	private String spid = null;
	private String level = "2";
	private String titleonclick = null;
	private String nodeonclick = null;
	private String name = null;
	private Boolean titlecliek = true;
	private String onclick = null;
	private String img = null;

	@Override
	public int doEndTag() throws JspException {
		StringBuilder stringBuilder = new StringBuilder();

		HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
		stringBuilder.append(this.potjs(request));
		stringBuilder.append(this.treejs(request));

		stringBuilder.append("<li>");
		String imgHtml = "";
		if (img != null) {
			imgHtml = "<img src=\"" + img + "\" style=\"vertical-align:middle;\"/>";
		}
		if (onclick != null) {
			stringBuilder.append("<a style=\"display:inline-block;\"" + "onclick=\"" + onclick + "\"><h3>" + imgHtml
			        + name + "</h3></a>");
		} else {
			stringBuilder.append("<h3>" + imgHtml + name + "</h3>");
		}

		stringBuilder.append("<div class=\"acc-section\">");
		stringBuilder.append("<div class=\"acc-content\">");
		// Unlike url, formatcell and pramevar, sql has no null fallback and is always passed to
		// AESPlus.encrypt.
		String sql_s = AESPlus.encrypt(sql, Concest.SQLKEY);
		String url_s = (url == null) ? "" : AESPlus.encrypt(url, Concest.SQLKEY);
		String fc = (formatcell == null) ? "" : AESPlus.encrypt(formatcell, Concest.SQLKEY);
		String pr = (pramevar == null) ? "" : AESPlus.encrypt(pramevar, Concest.SQLKEY);
		// target and spid are not encrypted. A null becomes an empty string, so the config gets ''
		// rather than 'null'.
		String tr = (target == null) ? "" : target;
		String sid = (spid == null) ? "" : spid;

		String basePath = this.basepath(request);

		// The ids of both divs are derived from the tag id: "dept" gives dept_bdiv and dept_tdiv.
		stringBuilder.append("<div id=\"" + id + "_bdiv\" style=\"text-align: left;\">");
		stringBuilder.append("<div id=\"" + id + "_tdiv\" class=\"dtree\"></div>");
		stringBuilder.append("</div>");

		stringBuilder.append("<script type=\"text/javascript\">");
		stringBuilder.append("Event.observe(document, 'dom:loaded', function() {");
		// The script variable names are built from the id: "dept" yields cfgdept and nrdept. The
		// id must therefore be valid inside a JavaScript identifier, and two trees on one page
		// need different ids.
		stringBuilder.append("var cfg" + id + " = {");
		stringBuilder.append("id:'" + id + "',");
		stringBuilder.append("rurl:'" + basePath + "',");
		stringBuilder.append("url:'" + url_s + "',");
		// level is written without quotes, so it arrives as a JavaScript number: the default "2"
		// becomes level:2.
		stringBuilder.append("level:" + level + ",");
		stringBuilder.append("spid:'" + sid + "',");
		stringBuilder.append("sql:'" + sql_s + "',");
		stringBuilder.append("pramevar:'" + pr + "',");
		stringBuilder.append("target:'" + tr + "',");
		stringBuilder.append("formatcell:'" + fc + "',");

		// For id "dept", this gives inputname 'dept' and checkname 'dept_check'. The following
		// value, readonly and checktype entries are fixed empty strings.
		stringBuilder.append("inputname:'" + id + "',");
		stringBuilder.append("checkname:'" + id + "_check" + "',");
		stringBuilder.append("value:'',");
		stringBuilder.append("readonly:'',");
		// The Boolean is printed unquoted as true or false, and a null would print null.
		stringBuilder.append("titlecliek:" + titlecliek + ",");
		stringBuilder.append("checktype:'',");
		// The attribute holds a function name, not code: "showDept" gives
		// function(node){showDept(node);}, and null gives an empty function body.
		stringBuilder.append("titleonclick:function(node){" + (titleonclick == null ? "" : titleonclick + "(node);")
		        + "},");
		stringBuilder.append("nodeonclick:function(node){" + (nodeonclick == null ? "" : nodeonclick + "(node);")
		        + "},");
		// This is the last property and has no trailing comma, so any property added after it
		// needs a comma here.
		stringBuilder.append("checkboxonclick:function(node){return true;}");
		stringBuilder.append("};");
		stringBuilder.append("var nr" + id + " = new ntree(cfg" + id + ");");
		stringBuilder.append("nr" + id + ".show();");
		stringBuilder.append("});");
		stringBuilder.append("</script>");
		// These close the acc-content and acc-section divs and the list item opened before the
		// tree divs.
		stringBuilder.append("</div>");
		stringBuilder.append("</div>");
		stringBuilder.append("</li>");

		try {
			pageContext.getOut().write(stringBuilder.toString());
		} catch (IOException e) {
			e.printStackTrace();
		}
		return EVAL_PAGE;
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

	public Boolean getTitlecliek() {
		return titlecliek;
	}

	public void setTitlecliek(Boolean titlecliek) {
		this.titlecliek = titlecliek;
	}

	public String getOnclick() {
		return onclick;
	}

	public void setOnclick(String onclick) {
		this.onclick = onclick;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

}
