/*
 * Renders a checkbox group as an empty container div plus a script that, once the DOM has loaded,
 * builds an options object and passes it to nkrchecks, then calls show(). The option list comes
 * from the json attribute when it is non-blank; otherwise it is built from the rows of the sql
 * query, with formatcell able to replace a row's value, label, name or onclick. value() turns the
 * selected values into a JavaScript array literal. The sql text is also sent to the page encrypted
 * with Concest.SQLKEY.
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

public class Checks extends Inputsuper 
{

	private static final long serialVersionUID = -7693662152543679408L;
	private String id=null;
	private String name=null;
	private String sql=null;
	private String json=null;
	private String onclick=null;
	private String value=null;
	private String readonly=null;
	/**
	 * Emitted unquoted, so it must be a valid JavaScript number.
	 */
	private String selectsun="0";
	
	private String formatcell=null;
	private String classstyle=null;
	private String style=null;
	private String stype="right";
	
	private String width="-1";
	private String disabled=null;
	private String divstyle=null;
	private String divclassstyle=null;
	@Override
	public int doStartTag() throws JspException 
	{
		JspWriter jspOut = pageContext.getOut();
        
    	HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
    	
    	 StringBuilder body=new StringBuilder();
         String basePath=basepath(request);
         
        String options= options(request);
        
        // options() returns either a non-blank json or a bracketed list, so this branch runs even
        // when the query yields no rows, giving json:[].
        if(options!=null&&options.trim().length()>0)
        {

         body.append(this.potjs(request));
         body.append(nkrchecksJS(request));
         body.append(selectCss(request));
         
         // The div and attribute id give the widget its container; the style and class attributes
         // are left out when their values are null.
         body.append("<div id=\""+id+"\" "+(divstyle==null?"":"style=\""+divstyle+"\"")+" "+(divclassstyle==null?"":"class=\""+divclassstyle+"\"")+"></div>");
       
        
         body.append("<script type=\"text/javascript\">");
           
         
         body.append("Event.observe(document, 'dom:loaded', function() {");
       
         // The variable names nkrch<id> and nkr<id> include the id, so several tags on one page
         // need different ids.
         body.append("var nkrch"+id+" = {");
        
         
         body.append("id:'"+id+"',");
         
         body.append("rurl:'"+basePath+"',");
         
         body.append("width:"+LenNumber(width)+",");
         
         // Without a name attribute the checkboxes take the id as their name.
         body.append("name:'"+(name==null?id:name)+"',");
         
         // Every single quote in the list becomes a double quote, including the quotes options()
         // writes around each value.
         body.append("json:"+(options==null?"[]":options.replace("'", "\""))+",");
         
         // value() gives, for example, "a,b" as ['a','b'], keeps "[1,2]" as it is, and gives null
         // or blank as [].
         body.append("value:"+this.value()+",");
         
        
         
         body.append("readonly:'"+(readonly==null?"":readonly)+"',");
         
         body.append("selectsun:"+selectsun+",");
         
         if(divstyle!=null)
         {
        	 body.append("divstyle:'"+divstyle+"',");
         }
        
         if(divclassstyle!=null)
         {
        	 body.append("divclassstyle:'"+divclassstyle+"',");
         }
       
         body.append("ctype:'checkbox',");
         
         
         body.append("stype:'"+stype+"',");
         
         body.append("disabled:'"+(disabled==null?"":disabled)+"',");
         body.append("classstyle:'"+(classstyle==null?"":classstyle)+"',");
         body.append("style:'"+(style==null?"":style)+"',");
         
         
         // The onclick field may already hold the formatcell "onclick" result of the last row,
         // because options() runs earlier and writes to the field. With no handler, every click
         // returns true.
         body.append("onclick:function(node){"+(onclick==null?"return true":"return "+onclick+"(node);")+"},");
        
         // With no sql attribute an empty string is sent; otherwise only the encrypted text
         // reaches the page.
         body.append("sql:'"+(sql==null?"":AESPlus.encrypt(sql, Concest.SQLKEY))+"'");
        
        
     
         body.append("};");
         
         
         body.append("var nkr"+id+" = new nkrchecks(nkrch"+id+");");
         
         body.append("nkr"+id+".show();");
         
         body.append("});");
         
         body.append("</script>");
       
        }
         
         try {
				jspOut.write(body.toString());
			} catch (IOException e) {
				e.printStackTrace();
			}
         return EVAL_BODY_INCLUDE;
	}

	/**
	 * The first call with plain text stores the bracketed form back in the field, so later calls
	 * take the startsWith("[") path and return it unchanged.
	 */
	private String value()
	{
		if(value!=null&&value.trim().length()>0&&!value.startsWith("["))
		{
			value= "['"+value.replace(",", "','")+"']";
			return value;
		}
		if(value!=null&&value.startsWith("["))
		{
			return value;
		}
		return "[]";
	}
	/**
	 * Returns the json attribute, the rows of sql as a JavaScript array of objects, or "[]".
	 */
	private String options(HttpServletRequest request) {
		
        if(json!=null&&json.trim().length()>0)
        {
        	return json;
        }
		// The sql must be longer than 10 characters after trimming; shorter text yields "[]"
		// without touching the database.
		if(this.getSql()!=null&&sql.trim().length()>10)
        {
    		
        	
        	try 
        	{
        		
				Connection con = DBCon.getCon(request);
				con.setAutoCommit(true);
				
				// The result set is scrollable and read-only; the rows are read once, forward.
				Statement sta = con.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_READ_ONLY);
				
				ResultSet rst = sta.executeQuery(sql);
				
				
				ResultSetMetaData rd=rst.getMetaData();
				
				 StringBuffer body=new StringBuffer();
			  
				 body.append("[");
				
				while(rst.next()) 
				{
					
					 // The result set must have columns named "value" and "label"; a null becomes
					 // an empty string.
					 String value= rst.getString("value")==null?"":rst.getString("value");
					 
			          String label = rst.getString("label")==null?"":rst.getString("label");
			          
			          String name=null;
			          
			          String nid=null;
			          // The name and nid columns are optional and are read only when
			          // Function.TableFieldIsExit reports them in the metadata.
			          if(Function.TableFieldIsExit(rd, "name"))
				         {
				        	 name= rst.getString("name");
				        	 
				         }
				         
				         if(Function.TableFieldIsExit(rd, "nid"))
				         {
				        	 nid= rst.getString("nid");
				        	
				         }
				         
				         
				         
				         // A row without its own name takes the tag's name attribute; if both are
				         // null, the literal text null is written.
				         name=name==null?this.getName():name;
			          
			          if(formatcell!=null&&formatcell.trim().length()>0)
						{
							
							// formatcell holds entries split on "|", each in the form "expr as
							// target". For "f1 as label", f1 goes to RunUserFunction.TagFunction
							// with the current row, and the result replaces label. A target other
							// than value, label, name or onclick has its result dropped.
							String[] formats= formatcell.split("\\|");
							for(String fun:formats)
							{
								
								String target=fun.substring(fun.indexOf(" as ")+" as ".length(), fun.length());
								
								fun=fun.split(" as ")[0];
								
								String v=RunUserFunction.TagFunction(fun,request,rst);
								
								
								if(target.equals("value"))
								{
									value=v;
								}
								else if(target.equals("label"))
								{
									label=v;
								}
								else if(target.equals("name"))
								{
									name=v;
									
								}
								else if(target.equals("onclick"))
								{
									onclick=v;
								}
									
							}
						
						}
			          
			          body.append("{");
					
					      body.append("value:'").append(Radios.jsString(value)).append("',");
					      body.append("label:'").append(Radios.jsString(label)).append("',");
					      // The id key appears only when nid is non-blank.
					      if(nid!=null&&nid.trim().length()>0)
					      {
					      body.append("id:'").append(Radios.jsString(nid)).append("',");
					      }
					      body.append("name:'").append(name==null?"null":Radios.jsString(name)).append("',");
					   
					     
				       
				        body.append("},");
				       
				}
				// This removes the trailing comma after the last object. With no rows the buffer
				// is just "[", so nothing is removed and the result is "[]".
				if(body.length()>3)
				{
				    body.delete(body.length()-1, body.length());
				}
		        body.append("]");
		        rst.close();
				 sta.close();
	

			return body.toString();
				
			} catch (Exception se) {
				// A failure anywhere in the query is logged and gives an empty list, so the widget
				// still renders, with no options.
				BugInfoWrint.Print(se);
				return "[]";
			}
        }
		 return "[]";
	}

	

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the sql
	 */
	public String getSql() {
		return sql;
	}

	/**
	 * @param sql the sql to set
	 */
	public void setSql(String sql) {
		this.sql = sql;
	}

	/**
	 * @return the json
	 */
	public String getJson() {
		return json;
	}

	/**
	 * @param json the json to set
	 */
	public void setJson(String json) {
		this.json = json;
	}

	

	/**
	 * @return the onclick
	 */
	public String getOnclick() {
		return onclick;
	}

	/**
	 * @param onclick the onclick to set
	 */
	public void setOnclick(String onclick) {
		this.onclick = onclick;
	}

	/**
	 * @return the value
	 */
	public String getValue() {
		return value;
	}

	/**
	 * @param value the value to set
	 */
	public void setValue(String value) {
		this.value = value;
	}

	

	/**
	 * @return the readonly
	 */
	public String getReadonly() {
		return readonly;
	}

	/**
	 * @param readonly the readonly to set
	 */
	public void setReadonly(String readonly) {
		this.readonly = readonly;
	}

	/**
	 * @return the formatcell
	 */
	public String getFormatcell() {
		return formatcell;
	}

	/**
	 * @param formatcell the formatcell to set
	 */
	public void setFormatcell(String formatcell) {
		this.formatcell = formatcell;
	}

	/**
	 * @return the classstyle
	 */
	public String getClassstyle() {
		return classstyle;
	}

	/**
	 * @param classstyle the classstyle to set
	 */
	public void setClassstyle(String classstyle) {
		this.classstyle = classstyle;
	}

	/**
	 * @return the style
	 */
	public String getStyle() {
		return style;
	}

	/**
	 * @param style the style to set
	 */
	public void setStyle(String style) {
		this.style = style;
	}

	/**
	 * @return the stype
	 */
	public String getStype() {
		return stype;
	}

	/**
	 * @param stype the stype to set
	 */
	public void setStype(String stype) {
		this.stype = stype;
	}

	/**
	 * @return the disabled
	 */
	public String getDisabled() {
		return disabled;
	}

	/**
	 * @param disabled the disabled to set
	 */
	public void setDisabled(String disabled) {
		this.disabled = disabled;
	}

	/**
	 * @return the width
	 */
	public String getWidth() {
		return width;
	}

	/**
	 * @param width the width to set
	 */
	public void setWidth(String width) {
		this.width = width;
	}

	/**
	 * @return the selectsun
	 */
	public String getSelectsun() {
		return selectsun;
	}

	/**
	 * @param selectsun the selectsun to set
	 */
	public void setSelectsun(String selectsun) {
		this.selectsun = selectsun;
	}

	/**
	 * @return the divstyle
	 */
	public String getDivstyle() {
		return divstyle;
	}

	/**
	 * @param divstyle the divstyle to set
	 */
	public void setDivstyle(String divstyle) {
		this.divstyle = divstyle;
	}

	/**
	 * @return the divclassstyle
	 */
	public String getDivclassstyle() {
		return divclassstyle;
	}

	/**
	 * @param divclassstyle the divclassstyle to set
	 */
	public void setDivclassstyle(String divclassstyle) {
		this.divclassstyle = divclassstyle;
	}
	
	
}
