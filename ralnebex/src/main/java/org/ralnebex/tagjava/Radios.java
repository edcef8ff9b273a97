/*
 * Renders a group of radio buttons from a JSP tag. The options come verbatim from the json
 * attribute or, when that is blank, from running the sql attribute and turning each row into a
 * JavaScript object literal through options and jsString. doStartTag then writes the shared script
 * and CSS includes, an empty div carrying the tag id, and a script that builds a config object
 * once the DOM has loaded and hands it to nkrchecks. value() turns the preselected values into a
 * JavaScript array for that config.
 */
package org.ralnebex.tagjava;

import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import org.ralnebex.password.AESPlus;
import org.ralnebex.system.BugInfoWrint;
import org.ralnebex.system.Concest;
import org.ralnebex.system.DBCon;
import org.ralnebex.system.Function;
import org.ralnebex.system.RunUserFunction;

public class Radios extends Inputsuper {

	private static final long serialVersionUID = -7693662152543679408L;
	private String id = null;
	private String name = null;
	private String sql = null;
	private String json = null;
	private String onclick = null;
	private String value = null;
	private String readonly = null;
	private String allownull = "true";
	private String formatcell = null;
	/**
	 * Pipe-separated list of entries of the form "function as column", applied to every query row
	 * in options.
	 */
	private String classstyle = null;
	private String style = null;
	private String stype = "right";
	private String disabled = null;
	/**
	 * Passed through LenNumber before being written as the width property.
	 */
	private String width = "-1";
	private String divstyle = null;
	private String divclassstyle = null;

	public int doStartTag() throws JspException {
		JspWriter jspOut = pageContext.getOut();
		HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
		StringBuilder body = new StringBuilder();
		String basePath = basepath(request);
		String items = options(request);
		if (items != null && items.trim().length() > 0) {
			body.append(potjs(request));
			body.append(nkrchecksJS(request));
			body.append(selectCss(request));
			// Placeholder that the nkrchecks script fills; the style and class attributes are left
			// out when divstyle or divclassstyle is null.
			body.append("<div id=\"" + id + "\" " + (divstyle == null ? "" : "style=\"" + divstyle + "\"") + " " + (divclassstyle == null ? "" : "class=\"" + divclassstyle + "\"") + "></div>");
			body.append("<script type=\"text/javascript\">");

			body.append("Event.observe(document, 'dom:loaded', function() {");
			// The config variable and the instance created below both carry the id in their names,
			// so several radio groups on one page each get their own globals.
			body.append("var nkrch" + id + " = {");
			body.append("id:'" + id + "',");
			body.append("rurl:'" + basePath + "',");
			body.append("width:" + LenNumber(width) + ",");
			body.append("name:'" + (name == null ? id : name) + "',");
			body.append("json:" + (items == null ? "[]" : items.replace("'", "\"")) + ",");
			body.append("value:" + value() + ",");
			body.append("readonly:'" + (readonly == null ? "" : readonly) + "',");
			// allownull is compared with "true" ignoring case: the default gives selectsun 0, and
			// any other value gives 1.
			body.append("selectsun:" + ("true".equalsIgnoreCase(allownull) ? "0" : "1") + ",");
			body.append("ctype:'radio',");
			if (divstyle != null) {
				body.append("divstyle:'" + divstyle + "',");
			}
			if (divclassstyle != null) {
				body.append("divclassstyle:'" + divclassstyle + "',");
			}
			body.append("stype:'" + stype + "',");
			body.append("disabled:'" + (disabled == null ? "" : disabled) + "',");
			body.append("classstyle:'" + (classstyle == null ? "" : classstyle) + "',");
			body.append("style:'" + (style == null ? "" : style) + "',");
			// Wraps the named onclick function, which is called with the clicked node and whose
			// result is returned; with no onclick every click returns true.
			body.append("onclick:function(node){" + (onclick == null ? "return true" : "return " + onclick + "(node);") + "},");
			// The SQL text reaches the page only after AESPlus encryption under Concest.SQLKEY;
			// without sql the property is an empty string.
			body.append("sql:'" + (sql == null ? "" : AESPlus.encrypt(sql, Concest.SQLKEY)) + "'");
			body.append("};");
			body.append("var nkr" + id + " = new nkrchecks(nkrch" + id + ");");
			body.append("nkr" + id + ".show();");
			body.append("});");
			body.append("</script>");
		}
		try {
			jspOut.write(body.toString());
		} catch (IOException e) {
			// A failed write is printed and the tag still returns normally.
			e.printStackTrace();
		}
		return EVAL_BODY_INCLUDE;
	}

	/**
	 * Builds a JavaScript array of quoted strings from the comma-separated value attribute,
	 * escaping each part with jsString. split with limit -1 keeps empty parts, so "a,,b" gives
	 * ['a','','b'] and "a," gives ['a','']. A null or blank value, or one already starting with
	 * "[", gives "[]".
	 */
	private String value() {
		if (value == null || value.trim().length() <= 0 || value.startsWith("[")) {
			return "[]";
		} else {
			StringBuilder sb = new StringBuilder("['");
			String[] parts = value.split(",", -1);
			for (int i = 0; i < parts.length; i++) {
				if (i > 0) {
					sb.append("','");
				}
				sb.append(jsString(parts[i]));
			}
			sb.append("']");
			value = sb.toString();
			return value;
		}
	}

	public static String jsString(String s) {
		if (s == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\'' || c == '"' || c == '\\' || c == '<' || c == '>' || c == '&' || c < 0x20 || c == 0x2028 || c == 0x2029) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Returns the options as a JavaScript array literal. A non-blank json attribute is returned as
	 * is. Otherwise a null sql, or one of ten characters or fewer after trimming, gives "[]", and
	 * any exception while querying is logged through BugInfoWrint and also gives "[]".
	 */
	private String options(HttpServletRequest request) {
		if (json != null && json.trim().length() > 0) {
			return json;
		} else {
			if (getSql() == null || sql.trim().length() <= 10) {
				return "[]";
			} else {
				try {
					Connection con = DBCon.getCon(request);
					con.setAutoCommit(true);
					Statement sta = con.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE,
							ResultSet.CONCUR_READ_ONLY);
					// The result needs value and label columns; name and nid are read only when
					// the metadata shows them, and a missing value or label column throws into the
					// catch.
					ResultSet rst = sta.executeQuery(sql);
					ResultSetMetaData rd = rst.getMetaData();
					StringBuffer body = new StringBuffer();
					body.append("[");
					while (rst.next()) {
						// A null value or label becomes an empty string.
						String value = rst.getString("value") == null ? "" : rst.getString("value");
						String label = rst.getString("label") == null ? "" : rst.getString("label");
						String name = null;
						String nid = null;
						if (Function.TableFieldIsExit(rd, "name")) {
							name = rst.getString("name");
						}
						if (Function.TableFieldIsExit(rd, "nid")) {
							nid = rst.getString("nid");
						}

						// A null or absent name column falls back to the tag's name attribute.
						name = name == null ? this.getName() : name;

						if (this.formatcell != null && formatcell.trim().length() > 0) {
							for (String fun : formatcell.split("\\|")) {
								// Example: "fmt(x) as label" gives the target column "label" and
								// the function text "fmt(x)", which RunUserFunction.TagFunction
								// evaluates against the request and current row; targets other
								// than value, label, name and onclick are ignored.
								String cn = fun.substring(fun.indexOf(" as ") + " as ".length(), fun.length());
								fun = fun.split(" as ")[0];
								String v = RunUserFunction.TagFunction(fun, request, rst);
								if (cn.equals("value")) {
									value = v;
								} else if (cn.equals("label")) {
									label = v;
								} else if (cn.equals("name")) {
									name = v;
								} else if (cn.equals("onclick")) {
									// This sets the tag's own onclick, so the value from the last
									// row that produces one is what doStartTag emits.
									this.onclick = v;
								}
							}
						}
						body.append("{");
						body.append("value:'" + jsString(value) + "',");
						body.append("label:'" + jsString(label) + "',");
						// The id property is written only for a non-blank nid.
						if (nid != null && nid.trim().length() > 0) {
							body.append("id:'" + jsString(nid) + "',");
						}
						// A name that is still null is written as the string 'null'.
						body.append("name:'" + (name == null ? "null" : jsString(name)) + "',");
						body.append("},");
					}
					// Each row ends with "},", so any row makes the buffer longer than 3 and its
					// trailing comma is dropped; with no rows the buffer is just "[" and the
					// result is "[]".
					if (body.length() > 3) {
						body.delete(body.length() - 1, body.length());
					}
					body.append("]");
					rst.close();
					sta.close();
					return body.toString();
				} catch (Exception se) {
					BugInfoWrint.Print(se);
					return "[]";
				}
			}
		}
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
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

	@Override
	public String getOnclick() {
		return onclick;
	}

	@Override
	public void setOnclick(String onclick) {
		this.onclick = onclick;
	}

	@Override
	public String getValue() {
		return value;
	}

	@Override
	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String getReadonly() {
		return readonly;
	}

	@Override
	public void setReadonly(String readonly) {
		this.readonly = readonly;
	}

	@Override
	public String getAllownull() {
		return allownull;
	}

	@Override
	public void setAllownull(String allownull) {
		this.allownull = allownull;
	}

	public String getFormatcell() {
		return formatcell;
	}

	public void setFormatcell(String formatcell) {
		this.formatcell = formatcell;
	}

	@Override
	public String getClassstyle() {
		return classstyle;
	}

	@Override
	public void setClassstyle(String classstyle) {
		this.classstyle = classstyle;
	}

	@Override
	public String getStyle() {
		return style;
	}

	@Override
	public void setStyle(String style) {
		this.style = style;
	}

	public String getStype() {
		return stype;
	}

	public void setStype(String stype) {
		this.stype = stype;
	}

	@Override
	public String getDisabled() {
		return disabled;
	}

	@Override
	public void setDisabled(String disabled) {
		this.disabled = disabled;
	}

	@Override
	public String getWidth() {
		return width;
	}

	@Override
	public void setWidth(String width) {
		this.width = width;
	}

	public String getDivstyle() {
		return divstyle;
	}

	public void setDivstyle(String divstyle) {
		this.divstyle = divstyle;
	}

	public String getDivclassstyle() {
		return divclassstyle;
	}

	public void setDivclassstyle(String divclassstyle) {
		this.divclassstyle = divclassstyle;
	}

}
