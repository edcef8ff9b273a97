/*
 * Renders a two-list picker: doStartTag writes the script includes from potjs and selectDoublejs,
 * then a container div and an inline script. Once the DOM has loaded, that script builds a config
 * object and hands it to a client-side nselectdouble, then calls show(). Each side's items come
 * from one of two sources. The first is that side's SQL, run on the request's connection, with
 * optional per-row rewriting through RunUserFunction.TagFunction. The second is a raw list string
 * placed between brackets. Only row text and value pass through jsonForm; every other attribute is
 * concatenated into the script as given.
 */
package org.ralnebex.tagjava;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import org.ralnebex.system.DBCon;
import org.ralnebex.system.Function;
import org.ralnebex.system.RunUserFunction;

/**
 * Tag attributes arrive through the setters below. When the page omits them, the defaults apply:
 * "Liet"/"Right" for names and ids, and 200px for every width and height.
 */
public class SelectDouble extends RalneBex{
	private static final long serialVersionUID = 8673727950840691086L;
	// 文件接收对象
	private JspWriter jspOut = null;
	//控件ID
	private String id=null;
	// 左边showname
	private String lietshowname = null;
	// 右边showname
	private String reightshowname = null;

	// 左边name
	private String lietselectname = "Liet";
	// 右边name
	private String rightselectname = "Right";

	// 左边ID
	private String lietselectid = "Liet";
	// 右边ID
	private String rightselectid = "Right";
	
	//左边宽度
	private String lietselectwidth="200px";
	//右边宽度
	private String rightselectwidth="200px";
	//左边高度
	private String lietselectheight = "200px";
	//右边高度
	private String rightselectheight= "200px";
	
	// 左边列表（JSON）
	private String lietlist=null;
	// 右边列表（JSON）
	private String rightlist=null;

	// 左边SQL
	private String lietSql=null;
	// 右边SQL
	private String rightSql=null;
	//按钮样式
	private String buttionClass=null;
	//判断重复 v 是判断 value；t 是判断 text ；Null 时默认为 v
	private String isfind=null;
	//连接
	private Connection con = null;
	
	//右边输出定制：select value as value ,text as text | select value as value,text as text
	private String rformatcell=null;
	//左边输出定制：select value as value ,text as text |select value as value,text as text 
	private String lformatcell=null;
	
	//true 只读
	private String readonly="false";

	/**
	 * Builds all markup in one StringBuilder and writes it once. It returns EVAL_BODY_INCLUDE, so
	 * any tag body is emitted after the widget.
	 */
	public int doStartTag() throws JspException {	
		jspOut = this.pageContext.getOut();// 得到输出流
		HttpServletRequest request = (HttpServletRequest) this.pageContext.getRequest();	
		// this request's connection: the filter closes it after the response, and the handler is pooled
		con=DBCon.getCon(request);
		StringBuilder sb=new StringBuilder();
		//JS头部调用
		sb.append(potjs(request));
		sb.append(selectDoublejs(request));
		sb.append("<div id=\""+id+"_ndv\">");
		sb.append("<div id=\""+id+"\"></div>");
		sb.append("<script type=\"text/javascript\">");
		sb.append("Event.observe(document, 'dom:loaded', function() {");
		sb.append("var sfg"+id+" = {");
		sb.append("id:'"+id+"',");
		// readonly is written without quotes, so it must be a JS literal; the default "false"
		// yields readonly:false.
		sb.append("readonly:"+readonly+",");
		// When unset, the button class falls back to "but" and the repeat check falls back to "v",
		// which compares by value.
		sb.append("buttionClass:'"+(buttionClass==null?"but":buttionClass)+"',");
		sb.append("repeatCheck:'"+((isfind==null)?"v":isfind)+"',");
		// Sizes are emitted under the key "heigth" exactly as spelled here, so the client script
		// has to read that key.
		sb.append("left:{name:'"+lietselectname+"',id:'"+lietselectid+"',width:'"+lietselectwidth+"',heigth:'"+lietselectheight+"'},");
		sb.append("right:{name:'"+rightselectname+"',id:'"+rightselectid+"',width:'"+rightselectwidth+"',heigth:'"+rightselectheight+"'},");
		// The centre and check labels are looked up through Function.lung. The side labels are
		// written as given, so an unset showname shows as the text null.
		sb.append("lang:{left:'"+lietshowname+"',center:'"+Function.lung(request, "org_ralnebex_tagjava_selectdouble_2")+"',right:'"+reightshowname+"',chek:'"+Function.lung(request, "org_ralnebex_tagjava_selectdouble_1")+"'},");
		// LeftJson runs before RightJson, so both queries execute in that order on the connection
		// fetched above.
		sb.append("leftJson:"+LeftJson(request)
				+ ","
						+ "rightJson:"
						+ RightJson(request));
		sb.append("};");
		// The script variables sfg<id> and nr<id> embed id, so two widgets on one page need
		// different ids.
		sb.append("var nr"+id+" = new nselectdouble(sfg"+id+");");
		sb.append("nr"+id+".show();");
		sb.append("});");
		sb.append("</script>");
		sb.append("</div>");
		// A failed write is ignored, and the tag still returns normally.
		try {
			jspOut.write(sb.toString());
		} catch (Exception ex) {
		}
		return EVAL_BODY_INCLUDE;
	}
	/**
	 * 将值转义为可放入单引号 JS 字符串的内容，null 转为空串
	 */
	public String jsonForm(String value  ){
		value=value==null?"":value;
		// Backslashes are escaped first; escaping them later would double the backslashes added by
		// the other replacements. For example, a<'b> becomes a\x3c\'b\x3e.
		return value.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"")
				.replace("\r", "\\r").replace("\n", "\\n").replace("\t", "\\t")
				.replace("<", "\\x3c").replace(">", "\\x3e")
				.replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
	}
	
	/**
	 * Returns a JS array literal. With lietSql set, every row must have columns named value and
	 * text. Otherwise lietlist is used, and with neither set the result is "[]".
	 */
	private String LeftJson(HttpServletRequest request) {
		StringBuffer LeftJsonstr = new StringBuffer();
		LeftJsonstr.append("[");
		if (this.lietSql != null) {
			try {
				// Autocommit is switched on before the read, on the shared request connection.
				con.setAutoCommit(true);
				Statement sta = con.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE,
						ResultSet.CONCUR_READ_ONLY);
				ResultSet rst = sta.executeQuery(this.lietSql);
				while (rst.next()) {
					String value = rst.getString("value");
					String text = rst.getString("text");
					// lformatcell holds segments separated by "|", each of the form "expr as
					// target". For "fn(x) as text", fun is "fn(x)" and cn is "text". The
					// function's result then replaces that column for this row. Targets other than
					// value or text, including ones with trailing spaces, are ignored.
					if (lformatcell!=null&&lformatcell.trim().length()>0){
						for (String fun:lformatcell.split("\\|")){
							String cn=fun.substring(fun.indexOf(" as ")+" as ".length(), fun.length());
							fun=fun.split(" as ")[0];
							String v=RunUserFunction.TagFunction(fun, request, rst);
							if (cn.equals("value")){
								value=v;
							}else if (cn.equals("text")){
								text=v;
							}
						}
					}
					// Every row is appended with a trailing comma, which is trimmed after the
					// loop.
					LeftJsonstr
							.append("{text:'"
									+ jsonForm(text)
									+ "',value:'"
									+ jsonForm(value)
									+ "'},");
				}
				
				// The buffer starts as "[", so it is longer than 3 only when at least one row was
				// appended. With no rows, nothing is deleted and the result is "[]".
				if(LeftJsonstr.length()>3)
					LeftJsonstr.delete(LeftJsonstr.length()-1, LeftJsonstr.length());
				rst.close();
				sta.close();

			} catch (Exception e) {
				// Rows appended before an error stay in the output.
				e.printStackTrace();
			}
		} else if (this.lietlist != null) {
			// lietlist is inserted unchanged, so it must already be comma-separated object
			// literals such as {text:'A',value:'1'}.
			LeftJsonstr.append(this.lietlist);
		}
		LeftJsonstr.append("]");
		return LeftJsonstr.toString();
	}

	/**
	 * Mirrors LeftJson for the right side, with three differences. It leaves autocommit as it is,
	 * opens an updatable statement, and discards errors without printing them.
	 */
	private String RightJson(HttpServletRequest request) {
		StringBuffer RightJsonstr = new StringBuffer();
		RightJsonstr.append("[");
		if (this.rightSql != null) {
			try {
				Statement sta = con.createStatement(
						ResultSet.TYPE_SCROLL_SENSITIVE,
						ResultSet.CONCUR_UPDATABLE);
				ResultSet rst = sta.executeQuery(this.rightSql);
				while (rst.next()) {
					String value = rst.getString("value");
					String text = rst.getString("text");
					// The same "expr as target|..." rules as lformatcell apply here.
					if (rformatcell!=null&&rformatcell.trim().length()>0){
						for (String fun:rformatcell.split("\\|")){
							String cn=fun.substring(fun.indexOf(" as ")+" as ".length(), fun.length());
							fun=fun.split(" as ")[0];
							String v=RunUserFunction.TagFunction(fun, request, rst);
							if (cn.equals("value")){
								value=v;
							}else if (cn.equals("text")){
								text=v;
							}
						}
					}
					RightJsonstr
							.append("{text:'"
									+ jsonForm(text)
									+ "',value:'"
									+ jsonForm(value)
									+ "'},");
				}
				// As on the left side, this trims the last comma only when at least one row was
				// added after the opening "[".
				if(RightJsonstr.length()>3)
					RightJsonstr.delete(RightJsonstr.length()-1, RightJsonstr.length());
				rst.close();
				sta.close();

			} catch (Exception e) {
			}
		} else if (this.rightlist != null) {
			// rightlist is used only when rightSql is null.
			RightJsonstr.append(this.rightlist);
		}
		RightJsonstr.append("]");
		return RightJsonstr.toString();
	}

	public Connection getCon() {
		return con;
	}

	/**
	 * doStartTag replaces con with the request's connection, so a connection set here is not the
	 * one used for rendering.
	 */
	public void setCon(Connection con) {
		this.con = con;
	}

	public String getLietlist() {
		return lietlist;
	}

	/**
	 * Read only when lietSql is null; the value is pasted raw between brackets.
	 */
	public void setLietlist(String lietlist) {
		this.lietlist = lietlist;
	}

	public String getLietselectid() {
		return lietselectid;
	}

	public void setLietselectid(String lietselectid) {
		this.lietselectid = lietselectid;
	}

	public String getLietselectname() {
		return lietselectname;
	}

	public void setLietselectname(String lietselectname) {
		this.lietselectname = lietselectname;
	}

	public String getLietshowname() {
		return lietshowname;
	}

	public void setLietshowname(String lietshowname) {
		this.lietshowname = lietshowname;
	}

	public String getLietSql() {
		return lietSql;
	}

	public void setLietSql(String lietSql) {
		this.lietSql = lietSql;
	}

	public String getReightshowname() {
		return reightshowname;
	}

	public void setReightshowname(String reightshowname) {
		this.reightshowname = reightshowname;
	}

	public String getRightlist() {
		return rightlist;
	}

	public void setRightlist(String rightlist) {
		this.rightlist = rightlist;
	}

	public String getRightselectid() {
		return rightselectid;
	}

	public void setRightselectid(String rightselectid) {
		this.rightselectid = rightselectid;
	}

	public String getRightselectname() {
		return rightselectname;
	}

	public void setRightselectname(String rightselectname) {
		this.rightselectname = rightselectname;
	}

	public String getRightSql() {
		return rightSql;
	}

	public void setRightSql(String rightSql) {
		this.rightSql = rightSql;
	}

	public String getLietselectwidth() {
		return lietselectwidth;
	}

	public void setLietselectwidth(String lietselectwidth) {
		this.lietselectwidth = lietselectwidth;
	}

	public String getRightselectwidth() {
		return rightselectwidth;
	}

	public void setRightselectwidth(String rightselectwidth) {
		this.rightselectwidth = rightselectwidth;
	}

	public String getIsfind() {
		return isfind;
	}

	public void setIsfind(String isfind) {
		this.isfind = isfind;
	}

	public String getButtionClass() {
		return buttionClass;
	}

	public void setButtionClass(String buttionClass) {
		this.buttionClass = buttionClass;
	}

	public String getRformatcell() {
		return rformatcell;
	}

	/**
	 * Same "expr as value|expr as text" format as lformatcell, applied to right-side rows.
	 */
	public void setRformatcell(String rformatcell) {
		this.rformatcell = rformatcell;
	}

	public String getLformatcell() {
		return lformatcell;
	}

	public void setLformatcell(String lformatcell) {
		this.lformatcell = lformatcell;
	}

	public String getReadonly() {
		return readonly;
	}

	/**
	 * The value goes into the script unquoted, so only JS literals such as true or false fit.
	 */
	public void setReadonly(String readonly) {
		this.readonly = readonly;
	}

	public String getId() {
		return id;
	}
	/**
	 * id is used in element ids (<id>_ndv, <id>) and in JS variable names, so it must be a valid
	 * identifier fragment.
	 */
	public void setId(String id) {
		this.id = id;
	}

	public String getLietselectheight() {
		return lietselectheight;
	}

	public void setLietselectheight(String lietselectheight) {
		this.lietselectheight = lietselectheight;
	}

	public String getRightselectheight() {
		return rightselectheight;
	}

	public void setRightselectheight(String rightselectheight) {
		this.rightselectheight = rightselectheight;
	}
}
