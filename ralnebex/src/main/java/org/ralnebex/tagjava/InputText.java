/*
 * Renders a text input with validation, following the same div, config and ninput pattern as the
 * password tag. It adds a pva array of field names taken from a server-side verification
 * expression. For chtype "server", veri is encrypted into the config, and its parenthesised
 * parameters are scanned for ":name_suffix" tokens. The inner input width is the outer width minus
 * 4 pixels.
 */
package org.ralnebex.tagjava;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import org.ralnebex.password.AESPlus;
import org.ralnebex.system.Concest;

public class InputText extends Inputsuper {
	private static final long serialVersionUID = 8790633944771551136L;

	private String veri = null;

	private String chtype = null;

	private String mesg = "erro mesages for input!";

	private String maxclass = null;

	private String onshowmax = null;

	private String allownull = "true";

	@Override
	public int doStartTag() throws JspException {
		JspWriter jspOut = pageContext.getOut();
		HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
		String basePath = basepath(request);
		String ver = this.veri;
		String pwidth = getWidth();
		pwidth = LenFormat(pwidth == null ? "120" : pwidth);
		// fsb becomes the JavaScript array literal sent as pva. It stays "[]" unless the server
		// branch adds names.
		StringBuffer fsb = new StringBuffer();
		fsb.append("[");
		// funp keeps the plaintext veri, because ver is replaced by its encrypted form just below.
		String funp = ver;
		if ("server".equals(this.chtype) && (ver != null) && (ver.trim().length() > 0)) {
			ver = "verification:'" + AESPlus.encrypt(ver, Concest.SQLKEY) + "'";
			funp = delEn(funp);
			// a verification without its parentheses names no fields
			String params = funp.indexOf("(") < funp.indexOf(")") ? funp.substring(funp.indexOf("(") + 1, funp.indexOf(")")) : "";
			// A token counts only if it starts with ":" and contains "_", and the text before the
			// first "_" (without the colon) is kept. For example, "chk(:name_s, :age_i, 5)" gives
			// "['name','age',", and "5" is skipped.
			for (String p : params.split(",")) {
				p = p.trim();
				if ((p.length() > 0) && (p.startsWith(":")) && (p.indexOf("_") != -1)) {
					String[] parts = p.split("_");
					parts[0] = parts[0].substring(1);
					fsb.append("'" + parts[0] + "',");
				}
			}
			// A length of more than 1 means at least one "'x'," entry follows "[", so the trailing
			// comma is removed before the closing bracket is added.
			if (fsb.length() > 1)
				fsb.delete(fsb.length() - 1, fsb.length());
		} else if (("js".equals(this.chtype)) && (ver != null) && (ver.trim().length() > 0)) {
			ver = "verification:" + ver;
		} else if (("regex".equals(this.chtype)) && (ver != null) && (ver.trim().length() > 0)) {
			ver = "verification:'" + ver + "'";
		} else {
			ver = "verification:''";
		}
		fsb.append("]");
		this.NOOUT.put("width", true);
		// pwidth must end in a two-character unit such as "px", or parseInt throws. For example,
		// "120px" gives 120 - 4 = 116 for the inner input.
		Integer swidth = Integer.parseInt(pwidth.substring(0, pwidth.length() - "px".length())) - 4;
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(potjs(request));
		stringBuilder.append(inputTextJS(request));
		stringBuilder.append("<div style=\"float: left;\">");
		stringBuilder.append("<div id=\"" + getId() + "_maxDiv\" " + (this.maxclass == null ? "" : "class=\"" + this.maxclass + "\"") + " style=\"position:absolute;-moz-border-radius:5px; border-radius:5px;\"></div>");
		stringBuilder.append("<div id=\"" + getId() + "_sdDiv\" style=\"width:" + pwidth + ";height:20px;border: 1px solid #AFAFAF;background-color:#FFFFFF;float: left;\">");
		stringBuilder.append("<input type=\"text\"  style=\"height:16px;border:0;width:" + swidth + "px\" ");
		stringBuilder.append(getBaseStr() + "/>");
		stringBuilder.append("</div>");
		if ("false".equalsIgnoreCase(this.allownull)) {
			stringBuilder.append("<div style=\"color: red;float: left;\">*</div>");
		}
		stringBuilder.append("<img id=\"" + getId() + "_img\" style=\"float: left;\"/>");
		stringBuilder.append("<div nowrap id=\"" + getId() + "_div\" style=\"position:absolute;display:none;-moz-border-radius:5px; border-radius:5px;\">" + this.mesg + "</div>");
		stringBuilder.append("</div>");
		stringBuilder.append("<script type=\"text/javascript\">");
		stringBuilder.append("Event.observe(document, 'dom:loaded', function() {");
		// pva comes right after allownull, and every chtype except "server" sends it as [].
		stringBuilder.append("var cfgs" + getId() + " = {id:'" + getId() + "',chtype:'" + (this.chtype == null ? "" : this.chtype) + "'," + ver + ",allownull:" + this.allownull + ",pva:" + fsb + ",rurl:'" + basePath + "'");

		if (this.maxclass != null) {
			stringBuilder.append(",maxclass:'" + this.maxclass + "'");
		}
		if (this.onshowmax != null) {
			stringBuilder.append(",onShowMax:function(a){return " + this.onshowmax + "(a);}");
		}
		stringBuilder.append("};");
		stringBuilder.append("var np" + getId() + " = new ninput(cfgs" + getId() + ");");
		stringBuilder.append("np" + getId() + ".initinput();");
		stringBuilder.append("});");
		stringBuilder.append("</script>");
		try {
			jspOut.write(stringBuilder.toString());
		} catch (IOException e) {
			e.printStackTrace();
		}
		return EVAL_BODY_INCLUDE;
	}

	/**
	 * Removes each newline together with the whitespace before it, then trims the result. For
	 * example, "chk(:a_s, \n :b_i)" becomes "chk(:a_s, :b_i)", so the parameter scan sees a single
	 * line.
	 */
	public static String delEn(String str) {
		Pattern p = Pattern.compile("\\s*\n");
		Matcher m = p.matcher(str);
		return m.replaceAll("").trim();
	}

	public String getVeri() {
		return this.veri;
	}

	public void setVeri(String veri) {
		this.veri = veri;
	}

	public String getChtype() {
		return this.chtype;
	}

	public void setChtype(String chtype) {
		this.chtype = chtype;
	}

	public String getMesg() {
		return this.mesg;
	}

	public void setMesg(String mesg) {
		this.mesg = mesg;
	}

	public String getAllownull() {
		return this.allownull;
	}

	public void setAllownull(String allownull) {
		this.allownull = allownull;
	}

	public String getMaxclass() {
		return this.maxclass;
	}

	public void setMaxclass(String maxclass) {
		this.maxclass = maxclass;
	}

	public String getOnshowmax() {
		return this.onshowmax;
	}

	public void setOnshowmax(String onshowmax) {
		this.onshowmax = onshowmax;
	}
}
