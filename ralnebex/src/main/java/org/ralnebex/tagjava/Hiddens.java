/*
 * Writes a placeholder div carrying the tag's id, then a script that runs once the DOM has loaded.
 * The script builds a config object holding the id, an optional debug flag and the json value,
 * passes it to nhiddens, and calls show(). The tag body is included after this output.
 */
package org.ralnebex.tagjava;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.Tag;

/**
 * <p>
 * Description: hidden elements append
 * </p>
 * 
 *
 */
public class Hiddens extends RalneBex {

    private static final long serialVersionUID = 4286292427104765104L;
    private String id = null;
    private String json = null;
    private String isdebug = null;

    public int doStartTag() throws JspException {
	JspWriter jspOut = pageContext.getOut();
	HttpServletRequest request = (HttpServletRequest) this.pageContext
		.getRequest();
	StringBuilder stringBuilder = new StringBuilder();
	stringBuilder.append(this.potjs(request));
	stringBuilder.append(this.hiddensJs(request));
	// A null id is written as the literal text "null", because of Java string concatenation. The
	// same happens to the script variable names.
	stringBuilder.append("<div id=\"" + this.id + "\"></div>");
	stringBuilder.append("<script type=\"text/javascript\">");
	stringBuilder.append("Event.observe(document, 'dom:loaded', function() {");
	stringBuilder.append("var cfghid" + getId() + " = {id:'" + getId() + "',");
	// Only the value "true", in any letter case, adds the debug flag.
	if ("true".equalsIgnoreCase(isdebug)) {
	    stringBuilder.append("debug:true,");
	}
	// The json text is inserted as raw script, so it has to be a valid JavaScript expression. A
	// null value becomes an empty array, so id "h1" gives var cfghidh1 = {id:'h1',json:[]};.
	stringBuilder.append("json:" + ((json == null) ? "[]" : json) + "};");
	stringBuilder.append("var nhid" + getId() + " = new "
		+ "nhiddens(cfghid" + getId() + ");");
	stringBuilder.append("nhid" + getId() + ".show();");
	stringBuilder.append("});");
	stringBuilder.append("</script>");
	try {
	    jspOut.write(stringBuilder.toString());
	} catch (IOException e) {

	    e.printStackTrace();
	}

	return Tag.EVAL_BODY_INCLUDE;
    }

    public String getId() {
	return this.id;
    }

    public void setId(String id) {
	this.id = id;
    }

    public String getJson() {
	return this.json;
    }

    public void setJson(String json) {
	this.json = json;
    }

    public String getIsdebug() {
	return this.isdebug;
    }

    public void setIsdebug(String isdebug) {
	this.isdebug = isdebug;
    }
}
