/*
 * Renders a rich-text editor bound to a textarea. Before writing any markup, doStartTag fills
 * default settings, adds the allowed upload extensions to the shared Concest.UPDOCTYPE set, builds
 * two upload-page URLs and stores them in Concest.PAGETEMP. It also registers one placeholder
 * mapping in Concest.REVALUELIST. Then it writes the includes, a textarea holding the escaped
 * value, and a script that creates an nhtmledit on DOM load. Optional named functions wrap the
 * editor's setValue, getValue and insertHTML.
 */
package org.ralnebex.tagjava;

import java.io.IOException;
import java.util.HashSet;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.Tag;

import org.ralnebex.system.Concest;
import org.ralnebex.system.ReValueDoc;

/***
 * 
 * <p>
 * Title: Ralnebex
 * </p>
 * 
 * <p>
 * Description: html edit
 * </p>
 * 
 * 
 */
public class HtmlEdit extends RalneBex {

    private static final long serialVersionUID = 7297781204324779417L;
    private String name = null;
    private String id = null;
    /**
     * The width and height are inserted into the textarea's CSS exactly as given.
     */
    private String width = "560";
    private String height = "200";
    /**
     * The uid defaults to "99999999" and forms the first part of the sessionid sent to the upload
     * page.
     */
    private String uid = null;
    private String filesize = null;
    /**
     * The annex settings feed only annexurl and the extension set. The image URL uses the fixed
     * list in doStartTag.
     */
    private String annextypedescription = "images(*.jpg,*.gif,*.png,*.jpeg,*.bmp)";
    private String annextypeextension = "*.jpg;*.gif;*.png;*.jpeg;*.bmp;";
    private String isdel = null;
    private String type = null;
    private String value = null;
    private String insertHTML = null;
    private String getValue = null;
    private String setValue = null;
    /**
     * textsun is capped at textsunMax before it is sent as tsun, so 150 is sent as 100. No lower
     * bound is applied.
     */
    private Integer textsun = 50;
    private static final Integer textsunMax = 100;
    // the upload page's editor id, read from its wysiwyg parameter: listed once, not on every render
    private static final ReValueDoc WYSIWYG_ID = new ReValueDoc(
	    "insert_image.html_id", "wysiwyg", "paramenter");

    public int doStartTag() throws JspException {
	HttpServletRequest request = (HttpServletRequest) this.pageContext
		.getRequest();
	String basePath = this.basepath(request);
	JspWriter jspOut = pageContext.getOut();
	StringBuilder body = new StringBuilder();
	UUID uuid = UUID.randomUUID();
	// These image types are fixed for openurl, whatever the annex attributes are set to.
	String filetypedescription = "images(*.jpg,*.gif,*.png,*.jpeg,*.bmp)";
	String filetypeextension = "*.jpg;*.gif;*.png;*.jpeg;*.bmp;";

	// Defaults are written into the tag's own fields, so they remain on this instance after the
	// call.
	if (this.getType() == null) {
	    this.setType("pid");
	}

	// isdel normalizes as follows: null or "true" becomes "yes", and "false" becomes "no". Any
	// other value passes through unchanged.
	if ((this.getIsdel() == null)
		|| (this.getIsdel().equalsIgnoreCase("true"))) {
	    this.setIsdel("yes");
	}
	if ((this.getIsdel() != null) && this.getIsdel().equalsIgnoreCase("false")) {
	    this.setIsdel("no");
	}

	if (this.getUid() == null) {
	    this.setUid("99999999");
	}
	if (this.getFilesize() == null) {
	    this.setFilesize("500");
	}

	// UPDOCTYPE is a static set shared by every render, and it is created here the first time it
	// is needed.
	if (Concest.UPDOCTYPE == null) {
	    Concest.UPDOCTYPE = new HashSet<String>();
	}

	// register the allowed upload file extensions
	for (String doctyp : filetypeextension.split(";")) {
	    // Each entry keeps only the text after its last dot, so "*.jpg" becomes "jpg". split drops
	    // the trailing empty entry after the final ";", and the set absorbs duplicates.
	    Concest.UPDOCTYPE.add(doctyp.substring(doctyp.lastIndexOf(".") + 1,
		    doctyp.length()));
	}

	for (String doctyp : this.annextypeextension.split(";")) {
	    Concest.UPDOCTYPE.add(doctyp.substring(doctyp.lastIndexOf(".") + 1,
		    doctyp.length()));
	}

	// The sessionid is made of the uid, the HTTP session id and a random UUID with "_" in place of
	// "-". With the defaults that gives 99999999,<session id>,<uuid>.
	String sessionid = uid + "," + pageContext.getSession().getId() + ","
		+ uuid.toString().replace("-", "_");
	String openurl = basePath
		+ "/ralnebex/file/upload/upload.html?filesize="
		+ this.getFilesize() + "&filetypedescription="
		+ filetypedescription + "&filetypeextension="
		+ filetypeextension + "&sessionid=" + sessionid + "&isdel="
		+ this.getIsdel() + "&idreadio=true&type=" + this.getType();

	String annexurl = basePath
		+ "/ralnebex/file/upload/upload.html?filesize="
		+ this.getFilesize() + "&filetypedescription="
		+ this.annextypedescription + "&filetypeextension="
		+ this.annextypeextension + "&sessionid=" + sessionid + "&isdel="
		+ this.getIsdel() + "&idreadio=true&type=" + this.getType();
	if (this.textsun > textsunMax) {
	    this.textsun = textsunMax;
	}
	openurl += "&tsun=" + this.textsun;
	openurl += "&inputid=";
	annexurl += "&tsun=" + this.textsun;
	annexurl += "&inputid=";
	// PAGETEMP is static, so each render overwrites both keys, and the editor rendered last
	// supplies the URLs.
	Concest.PAGETEMP.put("insert_image.html_openurl", openurl);
	Concest.PAGETEMP.put("insert_annex.html_openurl", annexurl);
	// The same static instance is added each time, and equals is reflexive, so contains finds it
	// and later renders do not add it again. GridStyle walks this list when it fills placeholders.
	if (!Concest.REVALUELIST.contains(WYSIWYG_ID)) {
	    Concest.REVALUELIST.add(WYSIWYG_ID);
	}

	body.append(this.potjs(request));
	body.append(this.htmlEdit(request));
	// A null value becomes an empty textarea. The value is escaped, so any markup in it shows as
	// text inside the textarea.
	if (this.value == null) {
	    this.value = "";
	}
	body.append("<div><textarea id=\"" + this.id + "\" name=\""
		+ this.name + "\" style=\"width:" + this.width + ";height:"
		+ this.height + ";\">" + GridStyle.escapeHtml(this.value) + "</textarea>");
	body.append("<script type=\"text/javascript\">");
	body.append("Event.observe(document, 'dom:loaded', function() {");
	body.append("var nedit" + this.id + " = new nhtmledit('" + this.id + "');");
	body.append("nedit" + this.id + ".show();");
	body.append("});");
	// Each optional helper is defined at script top level rather than inside the DOM-loaded
	// handler, so page code can call it by name. It delegates to the element with this id.
	if (this.setValue != null) {
	    body.append("function " + this.setValue + "(text){");
	    body.append("\t$('" + this.id + "').setValue(text); ");
	    body.append("}");
	}
	if (this.getValue != null) {
	    body.append("function " + this.getValue + "(){");
	    body.append(" return $('" + this.id + "').getValue();");
	    body.append("}");
	}
	if (this.insertHTML != null) {
	    body.append("function " + this.insertHTML + "(htmlstr){");
	    body.append("$('" + this.id + "').insertHTML(htmlstr);");
	    body.append("}");
	}
	body.append("</script></div>");
	try {
	    jspOut.write(body.toString());
	} catch (IOException e) {
	    e.printStackTrace();
	}
	return Tag.EVAL_BODY_INCLUDE;
    }

    public String getHeight() {
	return height;
    }

    public void setHeight(String height) {
	this.height = height;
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

    public String getUid() {
	return uid;
    }

    public void setUid(String uid) {
	this.uid = uid;
    }

    public String getFilesize() {
	return filesize;
    }

    public void setFilesize(String filesize) {
	this.filesize = filesize;
    }

    public String getIsdel() {
	return isdel;
    }

    public void setIsdel(String isdel) {
	this.isdel = isdel;
    }

    public String getType() {
	return type;
    }

    public void setType(String type) {
	this.type = type;
    }

    public String getValue() {
	return value;
    }

    public void setValue(String value) {
	this.value = value;
    }

    public String getInsertHTML() {
	return insertHTML;
    }

    public void setInsertHTML(String insertHTML) {
	this.insertHTML = insertHTML;
    }

    public String getGetValue() {
	return getValue;
    }

    public void setGetValue(String getValue) {
	this.getValue = getValue;
    }

    public String getSetValue() {
	return setValue;
    }

    public void setSetValue(String setValue) {
	this.setValue = setValue;
    }

    public Integer getTextsun() {
	return textsun;
    }

    public void setTextsun(Integer textsun) {
	this.textsun = textsun;
    }

    public String getAnnextypedescription() {
	return annextypedescription;
    }

    public void setAnnextypedescription(String annextypedescription) {
	this.annextypedescription = annextypedescription;
    }

    public String getAnnextypeextension() {
	return annextypeextension;
    }

    public void setAnnextypeextension(String annextypeextension) {
	this.annextypeextension = annextypeextension;
    }
}
