/*
 * Tag that writes an upload widget: an empty placeholder div and a script that, after the DOM
 * loads, builds an nfileupload object from a config literal and shows it. The config is filled
 * from the tag's attributes, with defaults for unset ones. The same script declares global helper
 * functions, named with the tag id, that forward to methods on the element with that id, and
 * optionally a named function that starts the upload. Rendering also adds the accepted file
 * extensions to the static set Concest.UPDOCTYPE, and most text values pass through jsString
 * before being placed inside quoted script strings.
 */
package org.ralnebex.tagjava;

import java.io.IOException;
import java.util.HashSet;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import org.ralnebex.system.Concest;
import org.ralnebex.system.Function;

/**
 * 上传文件
 * 通过onchange回调函数获得文件名、编号等
 *	<ndk:FileUoload id=""  value=""
	filesize="512" 
	filetypedescription="images(*.jpg,*.gif,*.png)" 
	filetypeextension="*.jpg;*.gif;*.png" 
	uid="" isdel="" type="pid" idreadio="false" showtype="2" uploadfunction="" readonly=""  noShow="" onchange=""/>
	页面中可用的函数：
	$('id').uploadFile()                              上传文件
	$('id').uploadRedata(fname,fid,frurl,fdurl)       重新赋值
	$('id').setValue(fid)                             设置值
*/
public class FileUoload extends RalneBex{
	
	private static final long serialVersionUID = -1974065560012854302L;
	/**name 组件的name值，便于request获得数据*/
	private String name                   = null;
	/**id 标记ID*/
	private String id                     = null;
	/**filesize 文件大小限制，默认512*/
	private String filesize               = null;
	/**filetypedescription
	 * 文件类型的描述，类似images(*.jpg,*.gif,*.png)
	 */
	private String filetypedescription    = null;
	/**filetypeextension
	 * 文件类型，格式：*.jpg;*.gif;*.png
	 */
	private String filetypeextension      = null;
	/**uid
	 * 用以区分上传到服务器上的数据易于管理的标记，便于其它系统的调用
	 */
	private String uid                    = null;
	/**isdel
	 * 是否允许用户删除已上传文件，false=不允许，默认允许
	 */
	private String isdel                  = null;
	/**type
	 * 上传到服务器文件管理编号，默认pid
	 */
	private String type                   = null;
	/**idreadio
	 * 是否单选文件，true=单文件、false=多文件，默认false
	 */
	private String idreadio               = null;
	/**样式编号，默认2*/
	private Integer showtype              = null;
	/**将已上传的值回显上传框内*/
	private String value                  = null;
	/**选择文件时的回调函数名，回传参数(fname,fid,frurl,fdurl)*/
	private String onchange               = null;  
	/**uploadfunction
	 * 生成的上传函数名，调用时执行$('id').uploadFile()
	 */
	private String uploadfunction         = null; 
	/*只读	true=只读标记，false＝不为只读标记，默认为false*/
	private String readonly               = "false";
	/*隐藏	true=隐藏，false＝不隐藏，默认为false*/
	private String noShow                 = "false";
	/*文本长度，默认50，最大为textsunMax*/
	private Integer textsun               = 50;
	/*标签提示文字*/
	private String title                  = null;
	/**
	 * Upper bound applied to textsun when it is written into the config.
	 */
	private static final Integer textsunMax =100;
	private String allownull            ="true";

	public int doStartTag() throws JspException {
		HttpServletRequest request =(HttpServletRequest) pageContext.getRequest();
		
		String basePath       =this.basepath(request);

		JspWriter jspOut      =pageContext.getOut();
		StringBuilder bodystr =new StringBuilder();
		
		UUID uuid = UUID.randomUUID();
		// The default is written back to the field, so both the extension scan below and the
		// config use it.
		if(this.getFiletypeextension()==null){
			this.setFiletypeextension("*.jpg;*.gif;*.png");
		}
		// Concest.UPDOCTYPE is static and shared by every render; it is created on first use here,
		// and this method only adds to it.
		if(Concest.UPDOCTYPE==null){
			Concest.UPDOCTYPE=new HashSet<String>();
		}
		
		// Keeps the text after the last dot of each ;-separated pattern, so *.jpg gives jpg; a
		// pattern with no dot has lastIndexOf of -1, so the whole pattern is kept.
		for(String doctyp:this.getFiletypeextension().split(";")){
			Concest.UPDOCTYPE.add(doctyp.substring(doctyp.lastIndexOf(".")+1,doctyp.length()));
		}
		// Joined with commas from uid as set (a null uid becomes the text null), the session id,
		// and the random UUID with hyphens turned into underscores; the config's uid entry instead
		// shows 99999999 when uid is null.
		String sessionid =uid+","+pageContext.getSession().getId()+","+uuid.toString().replace("-","_");
		
		bodystr.append(this.potjs(request));
		bodystr.append(this.potuploadjs(request));
		bodystr.append(this.selectCss(request));
		bodystr.append(this.nkBoxJsAndCss(request));
		
		bodystr.append("<div id=\""+this.getId()+"_sDiv\"></div>");

		bodystr.append("<script type=\"text/javascript\">");
		bodystr.append("Event.observe(document, 'dom:loaded', function() {");
		
		bodystr.append("var upfs"+this.getId()+" = {");
		bodystr.append("id:'"+this.getId()+"',");
		bodystr.append("name:'"+jsString(this.getName())+"',");
		// allownull, readonly and noShow are written unquoted, so their text becomes a script
		// literal rather than a string.
		bodystr.append("allownull:"+this.allownull+",");
		bodystr.append("value:'"+jsString(this.value==null?"":this.value)+"',");
		bodystr.append("filesize:'"+jsString(this.filesize==null?"512":this.filesize)+"',");
		bodystr.append("filetypedescription:'"+jsString(this.filetypedescription==null?"images(*.jpg,*.gif,*.png)":this.filetypedescription)+"',");
		bodystr.append("filetypeextension:'"+jsString(this.filetypeextension==null?"*.jpg;*.gif;*.png":this.filetypeextension)+"',");
		bodystr.append("uid:'"+jsString(this.uid==null?"99999999":this.uid)+"',");
		// Only the text false, in any letter case, gives no; null or any other value gives yes.
		bodystr.append("isdel:'"+("false".equalsIgnoreCase(this.isdel)?"no":"yes")+"',");
		bodystr.append("type:'"+jsString(this.type==null?"pid":this.type)+"',");
		bodystr.append("idreadio:'"+(this.idreadio==null?"false":this.idreadio)+"',");
		bodystr.append("showtype:'"+(this.showtype==null?"2":this.showtype)+"',");
		bodystr.append("readonly:"+(this.readonly==null?"false":this.readonly)+",");
		bodystr.append("noShow:"+(this.noShow==null?"false":this.noShow)+",");
		// Null or anything above textsunMax is replaced by 100: 150 becomes 100, while 30 stays
		// 30.
		bodystr.append("textsun:'"+((this.textsun==null||this.textsun>textsunMax)?textsunMax:this.textsun)+"',");
		// Without a title attribute, the text comes from Function.lung for the key
		// ralnebex_jsp_title.
		bodystr.append("title:'"+jsString(this.title==null?Function.lung(request,"ralnebex_jsp_title"):this.title)+"',");
		bodystr.append("rurl:'"+basePath+"',");
		bodystr.append("sessionid:'"+jsString(sessionid)+"',");
		// onchange always becomes a function; when a callback name is set it passes the four
		// arguments on to it, otherwise it does nothing.
		bodystr.append("onchange:function(fname,fid,frurl,fdurl){"+(this.onchange==null?"":(this.onchange+"(fname,fid,frurl,fdurl);"))+"}");
		bodystr.append("};");

		bodystr.append(" var upfsfieupload"+this.getId()+" = new nfileupload(upfs"+this.getId()+");");
		bodystr.append(" upfsfieupload"+this.getId()+".show();");
		
		bodystr.append("});");

		// Declared outside the dom:loaded handler, so these functions exist as soon as the script
		// runs; each forwards to a method on the element whose id is the tag id.
		bodystr.append(" function noka_tag_upload_file_redata_"+this.getId()+"(fname,fid,frurl,fdurl){");
		bodystr.append("$('"+this.getId()+"').uploadRedata(fname,fid,frurl,fdurl);");
		bodystr.append("}");

		bodystr.append(" function noka_tag_upload_file_setvalue_"+this.getId()+"(fid){");
		bodystr.append("$('"+this.getId()+"').setValue(fid);");
		bodystr.append("}");

		// Any error from NokaBox.box.hide() is caught and ignored, so calling this when no box is
		// open has no visible effect.
		bodystr.append(" function noka_tag_upload_file_pclose_"+this.getId()+"(){try{NokaBox.box.hide();}catch(e){}}");

		// Only when uploadfunction is set is a global function of that name declared to start the
		// upload.
		if(this.uploadfunction!=null){
			bodystr.append(" function "+this.uploadfunction+"(){");
			bodystr.append("$('"+this.getId()+"').uploadFile()");
			bodystr.append("}");
		}
		bodystr.append("</script>");
		
		try {
			jspOut.write(bodystr.toString());
		} catch (IOException e) {e.printStackTrace();}
		return EVAL_BODY_INCLUDE;

	}

	private static String jsString(Object s){
		String v =String.valueOf(s);
		// Starts with 16 spare characters for escapes; the builder grows if more are needed.
		StringBuilder sb =new StringBuilder(v.length()+16);
		for(int i=0;i<v.length();i++){
			char c =v.charAt(i);
			switch(c){
				case '\\': sb.append("\\\\"); break;
				case '\'': sb.append("\\'"); break;
				case '"': sb.append("\\\""); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				case '<': sb.append("\\u003c"); break;
				case '>': sb.append("\\u003e"); break;
				case '&': sb.append("\\u0026"); break;
				case '\u2028': sb.append("\\u2028"); break;
				case '\u2029': sb.append("\\u2029"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	public String getFilesize() {
		return filesize;
	}

	public void setFilesize(String filesize) {
		this.filesize = filesize;
	}

	public String getFiletypedescription() {
		return filetypedescription;
	}

	public void setFiletypedescription(String filetypedescription) {
		this.filetypedescription = filetypedescription;
	}

	public String getFiletypeextension() {
		return filetypeextension;
	}

	public void setFiletypeextension(String filetypeextension) {
		this.filetypeextension = filetypeextension;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIdreadio() {
		return idreadio;
	}

	public void setIdreadio(String idreadio) {
		this.idreadio = idreadio;
	}

	public String getIsdel() {
		return isdel;
	}

	public void setIsdel(String isdel) {
		this.isdel = isdel;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOnchange() {
		return onchange;
	}

	public void setOnchange(String onchange) {
		this.onchange = onchange;
	}

	public Integer getShowtype() {
		return showtype;
	}

	public void setShowtype(Integer showtype) {
		this.showtype = showtype;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUploadfunction() {
		return uploadfunction;
	}

	public void setUploadfunction(String uploadfunction) {
		this.uploadfunction = uploadfunction;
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

	public String getNoShow() {
		return noShow;
	}

	public void setNoShow(String noShow) {
		this.noShow = noShow;
	}

	public Integer getTextsun() {
		return textsun;
	}

	public void setTextsun(Integer textsun) {
		this.textsun = textsun;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAllownull() {
		return allownull;
	}

	public void setAllownull(String allownull) {
		this.allownull = allownull;
	}
}
