/*
 * Base for input-style tags that keep common HTML attributes and render them with getBaseStr. A
 * subclass marks attributes to leave out in NOOUT, then calls getBaseStr and gets back a string of
 * escaped attributes. getBaseStr clears NOOUT, so each mark applies to one rendering only.
 * allownull is stored here but never rendered.
 */
package org.ralnebex.tagjava;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.ralnebex.system.FileUploadDBSQL;

/**
 * 表单输入类标签的基类：共用的属性，以及把已设置的属性写成 HTML。
 */
public class Inputsuper extends RalneBex {

	private static final long serialVersionUID = -4803381562145730671L;

	/** 子类在调用 getBaseStr() 前把不输出的属性名放入此表，输出后清空（标签处理器会被重用）。 */
	protected Map<String, Boolean> NOOUT = new HashMap<String, Boolean>();

	private String name = null;
	private String value = null;
	private String style = null;
	private String classstyle = null;
	private String width = null;
	private String readonly = null;
	private String disabled = null;
	private String onclick = null;
	private String allownull = null;

	/** 已设置的基本属性，每个以空格开头：id、name、value、class、style（含 width）、readonly、disabled、onclick。 */
	protected String getBaseStr() {
		// Null attributes are skipped, but an empty string still produces key="".
		StringBuilder sb = new StringBuilder();
		attr(sb, "id", getId());
		attr(sb, "name", getName());
		attr(sb, "value", getValue());
		attr(sb, "class", getClassstyle());
		String st = getStyle();
		// Width goes at the front of the style, e.g. style "color:red" becomes "width:" plus the
		// LenFormat result, ";color:red". Suppressing width leaves the style as is; suppressing
		// style drops the width too.
		if (getWidth() != null && !isNoOut("width"))
			st = "width:" + LenFormat(getWidth()) + ";" + (st == null ? "" : st);
		attr(sb, "style", st);
		attr(sb, "readonly", getReadonly());
		attr(sb, "disabled", getDisabled());
		attr(sb, "onclick", getOnclick());
		NOOUT.clear();
		return sb.toString();
	}

	private boolean isNoOut(String key) {
		// A key that is absent or mapped to false or null counts as output.
		return Boolean.TRUE.equals(NOOUT.get(key));
	}

	private void attr(StringBuilder sb, String key, String v) {
		// Values go through FileUploadDBSQL.escapeHtml before being placed inside double quotes.
		if (v != null && !isNoOut(key))
			sb.append(" ").append(key).append("=\"").append(FileUploadDBSQL.escapeHtml(v)).append("\"");
	}

	public String getRootpath(HttpServletRequest request) {
		return basepath(request);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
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

	public String getDisabled() {
		return disabled;
	}

	public void setDisabled(String disabled) {
		this.disabled = disabled;
	}

	public String getOnclick() {
		return onclick;
	}

	public void setOnclick(String onclick) {
		this.onclick = onclick;
	}

	public String getAllownull() {
		return allownull;
	}

	public void setAllownull(String allownull) {
		this.allownull = allownull;
	}
}
