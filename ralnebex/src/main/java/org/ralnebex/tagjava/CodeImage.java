package org.ralnebex.tagjava;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import org.ralnebex.system.Function;

/**
 * Renders a text input followed by an image served from /ralnebex/codeimg_<id>.codeimg, plus a link
 * that reloads the image.
 */
public class CodeImage extends Inputsuper 
{

	 private static final long serialVersionUID = 3929148800712450286L;
	 private  String fontColor="255, 0, 0";
	 private  Integer length=4;
	 private  Integer cheight=80;
	 private  Integer cwidth=160;
	 private  Integer cmaxSize=40;
	 private  Integer cminSize=20;
	 private  Integer counter=null;
	 private  String  msg=null;
	 private  String  codename="noka_code";
   	 private  String imageStyle=null;
     private  String imageClas=null;
     
     private  Integer kword=1;

    		
	public int doStartTag() throws JspException 
	{
		           JspWriter jspOut = pageContext.getOut();
		    	   HttpServletRequest request = (HttpServletRequest) pageContext.getRequest(); 
		    	   StringBuilder stringBuilder=new StringBuilder();
		    	   stringBuilder.append(this.potjs(request));  
		    	   stringBuilder.append(this.nkUtiljs(request));
		    	   String  basePath=this.basepath(request);
		    	   // With the defaults, the query string is ?FontColor=255, 0,
		    	   // 0&Length=4&Height=80&Width=160&MaxSize=40&MinSize=20&codename=noka_code&kword=1.
		    	   // counter is added only when set.
		    	   String query="?FontColor="+fontColor;
		    	   query+="&Length="+length;
		    	   query+="&Height="+cheight;
		    	   query+="&Width="+cwidth;
		    	   query+="&MaxSize="+cmaxSize;
		    	   query+="&MinSize="+cminSize;
		    	   if(counter!=null)
		    	   {
		    	   query+="&counter="+counter;
		    	   }
		    	   
		    	   query+="&codename="+codename;
		    	   query+="&kword="+kword;
		    	   
		    	  
		    	   stringBuilder.append("<input type=\"text\"  ");	    	   
		    	   stringBuilder.append(this.getBaseStr());    
		    	   stringBuilder.append("/>\n");
		    	   
		    	   // Without msg the link takes this request's language; the field stays unset for the next one.
		    	   String msg=this.msg;
		    	   if(msg==null)
		    	   {
		    		
		    		    msg= Function.lung(request, "org_ralnebex_codeimage");
		    	   }
		    	  
		    	  // imageStyle takes precedence over imageClas, and each needs more than one
		    	  // character after trimming. Otherwise an inline style shifts the image down by
		    	  // half its height using integer division, so 80 gives vertical-align:-40px.
		    	  if(imageStyle!=null&&imageStyle.trim().length()>1)
		    	  {
		    	  stringBuilder.append("<img onclick=\"ac_"+this.getId()+"()\" style= \""+imageStyle+"\" src=\""+basePath+"/ralnebex/codeimg_"+getId()+".codeimg"+query+"\" id=\"sn_"+getId()+"\"/><a  href=\"#\" onclick=\"ac_"+this.getId()+"()\">"+msg+"</a> \n");
		    	  }else if(imageClas!=null&&imageClas.trim().length()>1)
		    	  {
		    		  stringBuilder.append("<img onclick=\"ac_"+this.getId()+"()\" class= \""+imageClas+"\" src=\""+basePath+"/ralnebex/codeimg_"+getId()+".codeimg"+query+"\" id=\"sn_"+getId()+"\"/><a  href=\"#\" onclick=\"ac_"+this.getId()+"()\">"+msg+"</a> \n");
		    	  }
		    	  else
		    	  {
		    		  stringBuilder.append("<img onclick=\"ac_"+this.getId()+"()\" style= \"cursor:pointer;margin-right:0px;vertical-align:-"+cheight/2+"px;\" src=\""+basePath+"/ralnebex/codeimg_"+getId()+".codeimg"+query+"\" id=\"sn_"+getId()+"\"/><a  href=\"#\" onclick=\"ac_"+this.getId()+"()\">"+msg+"</a> \n");
		    	  }
		    	   stringBuilder.append("<script type=\"text/javascript\">\n");
		    	   // The function name is built from the id, so two tags with the same id on one
		    	   // page define the same function.
		    	   stringBuilder.append("function ac_"+this.getId()+"(){\n");
		    	   // Appending & plus the current date makes each reload URL distinct, so the
		    	   // browser fetches a new image instead of reusing its cached copy.
		    	   stringBuilder.append("	$('sn_"+getId()+"').src=\""+basePath+"/ralnebex/codeimg_"+getId()+".codeimg"+query+"\"+\"&\"+new Date();\n");
		    	   stringBuilder.append(" }\n");
		    	   stringBuilder.append("</script>\n");
			       try {
							jspOut.write(stringBuilder.toString());
						} catch (IOException e) {
							e.printStackTrace();
						}
    return EVAL_BODY_INCLUDE;
	}

	/**
	 * @return the cheight
	 */
	public Integer getCheight() {
		return cheight;
	}
	/**
	 * @param cheight the cheight to set
	 */
	public void setCheight(Integer cheight) {
		this.cheight = cheight;
	}
	/**
	 * @return the cmaxSize
	 */
	public Integer getCmaxSize() {
		return cmaxSize;
	}
	/**
	 * @param cmaxSize the cmaxSize to set
	 */
	public void setCmaxSize(Integer cmaxSize) {
		this.cmaxSize = cmaxSize;
	}
	/**
	 * @return the cminSize
	 */
	public Integer getCminSize() {
		return cminSize;
	}
	/**
	 * @param cminSize the cminSize to set
	 */
	public void setCminSize(Integer cminSize) {
		this.cminSize = cminSize;
	}
	/**
	 * @return the counter
	 */
	public Integer getCounter() {
		return counter;
	}
	/**
	 * @param counter the counter to set
	 */
	public void setCounter(Integer counter) {
		this.counter = counter;
	}
	/**
	 * @return the cwidth
	 */
	public Integer getCwidth() {
		return cwidth;
	}
	/**
	 * @param cwidth the cwidth to set
	 */
	public void setCwidth(Integer cwidth) {
		this.cwidth = cwidth;
	}
	/**
	 * @return the fontColor
	 */
	public String getFontColor() {
		return fontColor;
	}
	/**
	 * @param fontColor the fontColor to set
	 */
	public void setFontColor(String fontColor) {
		this.fontColor = fontColor;
	}
	/**
	 * @return the length
	 */
	public Integer getLength() {
		return length;
	}
	/**
	 * @param length the length to set
	 */
	public void setLength(Integer length) {
		this.length = length;
	}

	/**
	 * @return the msg
	 */
	public String getMsg() {
		return msg;
	}

	/**
	 * @param msg the msg to set
	 */
	public void setMsg(String msg) {
		this.msg = msg;
	}

	
	public String getCodename() {
		return codename;
	}

	public void setCodename(String codename) {
		this.codename = codename;
	}

	public Integer getKword() {
		return kword;
	}

	public void setKword(Integer kword) {
		this.kword = kword;
	}

	public String getImageStyle() {
		return imageStyle;
	}

	public void setImageStyle(String imageStyle) {
		this.imageStyle = imageStyle;
	}

	public String getImageClas() {
		return imageClas;
	}

	public void setImageClas(String imageClas) {
		this.imageClas = imageClas;
	}

}
