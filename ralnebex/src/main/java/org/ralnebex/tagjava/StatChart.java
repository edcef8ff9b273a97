/*
 * Chart tag rendered in two phases. doStartTag keeps the request and writer and asks for the body
 * to be buffered. doEndTag reads the buffered body, builds markup with bodyStr, writes it with
 * outpage, and clears the buffer. The markup holds the body in a hidden div, shows a loading
 * image, and adds a script that on DOM load builds a config and calls show() on a client-side
 * NStatCharts. type is mapped to a .swf file name and xmlpath is made absolute. When sfun is set,
 * it is sent encrypted together with pars. bodyStr and outpage rely on the request and writer
 * fields that doStartTag fills.
 */
package org.ralnebex.tagjava;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTag;

import org.ralnebex.password.AESPlus;
import org.ralnebex.system.Concest;

/**
 * width and height default to 600 and 350 and are emitted as quoted strings.
 */
public class StatChart extends BodyRalneBex{
	private static final long serialVersionUID = 5068586299780134408L;
	/**
	 * Filled in doStartTag and read in doEndTag; they are null until the start phase has run.
	 */
	private HttpServletRequest request=null;
	private JspWriter jspOut=null;
	
	private String id=null;
	private String width="600";
	private String height="350";
	/**
	 * May begin with the $[rooturl]/ placeholder, which bodyStr replaces with the application base
	 * path.
	 */
	private String xmlpath=null;
	private String sfun=null;
	private String type=null;
	/**
	 * Written into the script unquoted, so it must be a JS expression such as an object literal.
	 */
	private String pars=null;

	
	public int doStartTag() throws JspException {
		request=(HttpServletRequest)this.pageContext.getRequest();
		jspOut=this.pageContext.getOut();
		// Requesting a buffered body makes the container collect the tag's content into a
		// BodyContent instead of writing it straight to the page.
		return BodyTag.EVAL_BODY_BUFFERED;
	}
	
	public int doEndTag() throws JspException {
		BodyContent bodyContent = getBodyContent();
		String body =null;
		// bodyContent can be null, for example for an empty tag; body then stays null and the data
		// div is left empty.
		if (bodyContent!=null){
			body=bodyContent.getString();
		}
		String str = bodyStr(body);
		outpage(str);
	    // Empties the buffer once its text has been copied into the generated markup.
	    if (bodyContent != null)
	    bodyContent.clearBody();
	    return BodyTag.SKIP_BODY;
	}	
	/**
	 * Write failures are printed and otherwise ignored.
	 */
	public void outpage(String str){
		try {
			jspOut.write(str);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}	
	public String bodyStr(String body){
		String basePath=basepath(request);
		StringBuilder sb = new StringBuilder();

		//xmlpath处理
		if (this.xmlpath!=null&&this.xmlpath.trim().length()>4){
			this.xmlpath=this.xmlpath.replace("$[rooturl]/", basePath+"/");
			if (this.xmlpath.indexOf("?")==-1){
				this.xmlpath=this.xmlpath+"?";
			}
		}
		// The map is rebuilt on every call. An unknown or null type makes get return null, which
		// is emitted as type:'null'.
		Map<String,String> typeHashMap=new HashMap<String,String>();
		typeHashMap.put("Area2D","Area2D.swf");                                                                   
		typeHashMap.put("Bar2D","Bar2D.swf");                                                               
		typeHashMap.put("Bubble","Bubble.swf");                                                                 
		typeHashMap.put("Column2D","Column2D.swf");                                                                
		typeHashMap.put("Column3D","Column3D.swf");                                                                
		typeHashMap.put("Doughnut2D","Doughnut2D.swf");                                                            
		typeHashMap.put("Doughnut3D","Doughnut3D.swf");                                                            
		typeHashMap.put("FCExporter","FCExporter.swf");                                                            
		typeHashMap.put("Line","Line.swf");                                                                   
		typeHashMap.put("Marimekko","Marimekko.swf");                                                              
		typeHashMap.put("MSArea","MSArea.swf");                                                                  
		typeHashMap.put("MSBar2D","MSBar2D.swf");                                                                
		typeHashMap.put("MSBar3D","MSBar3D.swf");                                                                
		typeHashMap.put("MSColumn2D","MSColumn2D.swf");                                                             
		typeHashMap.put("MSColumn3D","MSColumn3D.swf");                                                             
		typeHashMap.put("MSColumn3DLineDY","MSColumn3DLineDY.swf");                                                      
		typeHashMap.put("MSColumnLine3D","MSColumnLine3D.swf");                                                       
		typeHashMap.put("MSCombi2D","MSCombi2D.swf");                                                               
		typeHashMap.put("MSCombi3D","MSCombi3D.swf");                                                               
		typeHashMap.put("MSCombiDY2D","MSCombiDY2D.swf");                                                            
		typeHashMap.put("MSLine","MSLine.swf");                                                                  
		typeHashMap.put("MSStackedColumn2D","MSStackedColumn2D.swf");                                                  
		typeHashMap.put("MSStackedColumn2DLineDY","MSStackedColumn2DLineDY.swf");                                           
		typeHashMap.put("Pareto2D","Pareto2D.swf");                                                                
		typeHashMap.put("Pareto3D","Pareto3D.swf");                                                                
		typeHashMap.put("Pie2D","Pie2D.swf");                                                                   
		typeHashMap.put("Pie3D","Pie3D.swf");                                                                   
		typeHashMap.put("Scatter","Scatter.swf");                                                                 
		typeHashMap.put("ScrollArea2D","ScrollArea2D.swf");                                                           
		typeHashMap.put("ScrollColumn2D","ScrollColumn2D.swf");                                                         
		typeHashMap.put("ScrollCombi2D","ScrollCombi2D.swf");                                                          
		typeHashMap.put("ScrollCombiDY2D","ScrollCombiDY2D.swf");                                                       
		typeHashMap.put("ScrollLine2D","ScrollLine2D.swf");                                                           
		typeHashMap.put("ScrollStackedColumn2D","ScrollStackedColumn2D.swf");                                              
		typeHashMap.put("SSGrid","SSGrid.swf");                                                                  
		typeHashMap.put("StackedArea2D","StackedArea2D.swf");                                                          
		typeHashMap.put("StackedBar2D","StackedBar2D.swf");                                                            
		typeHashMap.put("StackedBar3D","StackedBar3D.swf");                                                            
		typeHashMap.put("StackedColumn2D","StackedColumn2D.swf");                                                         
		typeHashMap.put("StackedColumn2DLine","StackedColumn2DLine.swf");                                                   
		typeHashMap.put("StackedColumn3D","StackedColumn3D.swf");                                                         
		typeHashMap.put("StackedColumn3DLine","StackedColumn3DLine.swf");                                                   
		typeHashMap.put("StackedColumn3DLineDY","StackedColumn3DLineDY.swf");                                               
		typeHashMap.put("ZoomLine","ZoomLine.swf");                                                                 
		typeHashMap.put("AngularGauge","AngularGauge.swf");                                                            
		typeHashMap.put("Bulb","Bulb.swf");                                                                    
		typeHashMap.put("Cylinder","Cylinder.swf");                                                                 
		typeHashMap.put("DrawingPad","DrawingPad.swf");                                                              
		// This key was already put above with the same file name, so the map is unchanged.
		typeHashMap.put("FCExporter","FCExporter.swf");                                                             
		typeHashMap.put("Funnel","Funnel.swf");                                                                   
		typeHashMap.put("Gantt","Gantt.swf");                                                                    
		typeHashMap.put("HBullet","HBullet.swf");                                                                  
		typeHashMap.put("HLED","HLED.swf");                                                                     
		typeHashMap.put("HLinearGauge","HLinearGauge.swf");                                                            
		typeHashMap.put("Pyramid","Pyramid.swf");                                                                  
		typeHashMap.put("RealTimeArea","RealTimeArea.swf");                                                            
		typeHashMap.put("RealTimeColumn","RealTimeColumn.swf");                                                          
		typeHashMap.put("RealTimeLine","RealTimeLine.swf");                                                            
		typeHashMap.put("RealTimeLineDY","RealTimeLineDY.swf");                                                         
		typeHashMap.put("RealTimeStackedArea","RealTimeStackedArea.swf");                                                   
		typeHashMap.put("RealTimeStackedColumn","RealTimeStackedColumn.swf");                                               
		typeHashMap.put("SparkColumn","SparkColumn.swf");                                                            
		typeHashMap.put("SparkLine","SparkLine.swf");                                                               
		typeHashMap.put("SparkWinLoss","SparkWinLoss.swf");                                                            
		typeHashMap.put("Thermometer","Thermometer.swf");                                                             
		typeHashMap.put("VBullet","VBullet.swf");                                                                  
		typeHashMap.put("VLED","VLED.swf");                                                                     	
		sb.append(potjs(request));
		sb.append(StatChartJS(request));
		sb.append("<div id=\""+this.id+"_div\">");
		// The tag body goes raw into the hidden <id>_data div; a null body gives an empty div.
		sb.append("<div id=\""+this.id+"_dav\" style=\"display: none;\" ><div id=\""+this.id+"_data\">"+(body==null?"":body)+"</div>" +
		"</div>");
		// The <id> div starts out holding a loading image served from the base path.
		sb.append("<div id=\""+this.id+"\" align=\"center\"><img alt=\"loading....\" src=\""+basePath+"/ralnebex/tablegrid/images/mt_load.gif\"></img></div>");
		sb.append("</div>");
		sb.append("<script type=\"text/javascript\">\n");
		sb.append("Event.observe(document, 'dom:loaded', function() {");
		sb.append("var ncharts"+this.id+" = {");
		sb.append("id:'"+this.id+"',");
		sb.append("rurl:'"+basePath+"',");
		sb.append("width:'"+this.width+"',");
		sb.append("height:'"+this.height+"',");
		// A short xmlpath skipped by the rewrite above is still emitted unchanged here.
		if (xmlpath!=null){
			sb.append("xmlpath:'"+xmlpath+"',");
		}
		if (sfun!=null){
			// Only the encrypted form of sfun reaches the page; the field keeps the plain text.
			sb.append("sfun:'"+AESPlus.encrypt(this.sfun, Concest.SQLKEY)+"',");
		}
		if (sfun!=null){
			// Emitted only alongside sfun; an unset pars produces parsva:null.
			sb.append("parsva:"+this.pars+",");
		}
		// type is the last entry, so it carries no trailing comma before the closing brace.
		sb.append("type:'"+typeHashMap.get(this.type)+"'");
		sb.append("};");
		// The variables ncharts<id> and ncha<id> embed id, so charts on one page need distinct
		// ids.
		sb.append("var ncha"+this.id+" = new NStatCharts(ncharts"+this.id+");");
		sb.append("ncha"+this.id+".show();");
		sb.append("});");
		sb.append("</script>");
		return sb.toString();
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

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getXmlpath() {
		return xmlpath;
	}

	public void setXmlpath(String xmlpath) {
		// The value may be rewritten in place by bodyStr during rendering.
		this.xmlpath = xmlpath;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		// Must match one of the keys in bodyStr's map; otherwise the client receives type 'null'.
		this.type = type;
	}

	public String getSfun() {
		return sfun;
	}

	public void setSfun(String sfun) {
		this.sfun = sfun;
	}

	public String getPars() {
		return pars;
	}

	public void setPars(String pars) {
		// Used only when sfun is set, and inserted into the script as raw JS.
		this.pars = pars;
	}
	
}
