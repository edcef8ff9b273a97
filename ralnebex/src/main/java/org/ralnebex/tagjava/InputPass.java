/*
 * Renders a password input as nested divs, each with ids derived from the tag id, followed by a
 * script that builds a config object and starts a client-side ninput on DOM load. The chtype and
 * veri attributes decide how the verification entry is written into that config. The other
 * attributes add the required-field marker, a CSS class for the max div, a show-password flag and
 * an onShowMax callback.
 */
package org.ralnebex.tagjava;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import org.ralnebex.password.AESPlus;
import org.ralnebex.system.Concest;

public class InputPass extends Inputsuper {
	private static final long serialVersionUID = 8790633944771551136L;	
	private String veri = null;
	private String chtype = null;
	private String mesg = "erro mesages for input!";
	private String allownull="true";
	private String maxclass=null;
	private String showpass="false";
	private String onshowmax = null;
	
	public int doStartTag() throws JspException {		
		JspWriter jspOut = pageContext.getOut();
		HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();		
		String userAgent = request.getHeader("USER-AGENT");
		// A missing User-Agent header becomes an empty string, so toLowerCase never runs on null.
		userAgent = userAgent == null ? "" : userAgent.toLowerCase();
		System.out.println(userAgent);
		String basePath = basepath(request);
		String pwidth = getWidth();		
		// When no width is set, "120" is used before LenFormat, so the same pwidth value sizes
		// both the outer div and the input.
		pwidth = LenFormat(pwidth == null?"120":pwidth);		
		String ver = this.veri;
		// Only the exact values "server", "js" and "regex" are recognised, and each needs a
		// non-blank veri. "server" sends veri AES-encrypted with Concest.SQLKEY as a quoted
		// string. "js" inserts veri as a raw JavaScript expression, and "regex" quotes it. Any
		// other case writes verification:''.
		if ("server".equals(chtype) && ver!=null && ver.trim().length()>0) {
			ver = "verification:'"+AESPlus.encrypt(ver, Concest.SQLKEY)+"'";
		} else if ("js".equals(chtype) && ver!=null && ver.trim().length()>0) {
			ver = "verification:"+ver;
		}  else  if ("regex".equals(chtype) && ver!=null && ver.trim().length()>0) {
			ver = "verification:'"+ver+"'";
		} else {
			ver = "verification:''";
		}
		// This entry is put into NOOUT before getBaseStr() builds the input attributes below,
		// while the width is written into the inline styles here.
		NOOUT.put("width", true);
		StringBuilder stringBuilder =  new StringBuilder();
		stringBuilder.append(potjs(request));
		stringBuilder.append(inputTextJS(request));
		stringBuilder.append("<div style=\"float: left;\">");
		stringBuilder.append("<div id=\""+getId()+"_maxDiv\" "+(maxclass==null?"":"class=\""+maxclass+"\"")+" style=\"position:absolute;-moz-border-radius:5px; border-radius:5px;\"></div>");
		stringBuilder.append("<div id=\""+getId()+"_sdDiv\"" +"  style=\"width:"+pwidth+";height: 20px;border: 1px solid #AFAFAF;float: left;background-color:#FFFFFF;\">");
		stringBuilder.append("<div id=\""+getId()+"_intDiv\" style=\"float: left;border:0;\"><input type=\"password\"" +"  style=\"float: left;line-height:16px;height:16px;border:0;width:"+pwidth+"\" ");
		stringBuilder.append(getBaseStr()+"/></div><div id=\""+getId()+"_chbut\" style=\"float:right;\"></div></div>");		
		// A case-insensitive "false" adds the red asterisk, and any other value, including the
		// default "true", leaves it out.
		if ("false".equalsIgnoreCase(allownull)) {
			stringBuilder.append("<div style=\"color: red;float: left;\">*</div>");
		}
		stringBuilder.append("<img id=\""+getId()+"_img\" style=\"float: left;\"/>");
		stringBuilder.append("<div nowrap id=\""+getId()+"_div\" style=\"position:absolute;display:none;-moz-border-radius:5px; border-radius:5px;\">"+mesg+"</div>");
		stringBuilder.append("</div><div style=\"clear:both\"></div>");
		stringBuilder.append("<script type=\"text/javascript\">");
		stringBuilder.append("Event.observe(document, 'dom:loaded', function() {");
		// allownull is written unquoted, so it becomes a JavaScript literal. With id "pw" and no
		// chtype or veri, this gives
		// {id:'pw',chtype:'',verification:'',allownull:true,rurl:'<basePath>'.
		stringBuilder.append("var cfgs"+getId()+" = {id:'"+getId()+"',chtype:'"+(chtype==null?"":chtype)+"',"+ver+",allownull:"+allownull+",rurl:'"+basePath+"'");
		if (maxclass!=null){
			stringBuilder.append(",maxclass:'"+maxclass+"'");			
		}
		// onshowmax names a page function, and the wrapper passes the ninput argument straight
		// through to it.
		if (onshowmax!=null){
			stringBuilder.append(",onShowMax:function(a){return "+onshowmax+"(a);}");
		}
		// Only the exact lowercase "true" turns on showpass.
		if ("true".equals(showpass)) {
			stringBuilder.append(",showpass:true");
		}
		stringBuilder.append("};");
		// The variable names cfgs<id> and np<id> are built from the tag id, so each id must be
		// unique on the page and usable inside a JavaScript identifier.
		stringBuilder.append("var np"+getId()+" = new ninput(cfgs"+getId()+");");
		stringBuilder.append("np"+getId()+".initinput();");
		stringBuilder.append("});");
		stringBuilder.append("</script>");
		try {
			jspOut.write(stringBuilder.toString());
		} catch (IOException e) {
			e.printStackTrace();
		}
		return EVAL_BODY_INCLUDE;
	}
	public String getVeri() {
		return veri;
	}
	public void setVeri(String veri) {
		this.veri = veri;
	}
	public String getChtype() {
		return chtype;
	}
	public void setChtype(String chtype) {
		this.chtype = chtype;
	}
	public String getMesg() {
		return mesg;
	}
	public void setMesg(String mesg) {
		this.mesg = mesg;
	}
	public String getAllownull() {
		return allownull;
	}
	public void setAllownull(String allownull) {
		this.allownull = allownull;
	}
	public String getShowpass() {
		return showpass;
	}
	public void setShowpass(String showpass) {
		this.showpass = showpass;
	}
	public String getMaxclass() {
		return maxclass;
	}
	public void setMaxclass(String maxclass) {
		this.maxclass = maxclass;
	}
	public String getOnshowmax() {
		return onshowmax;
	}
	public void setOnshowmax(String onshowmax) {
		this.onshowmax = onshowmax;
	}
}
