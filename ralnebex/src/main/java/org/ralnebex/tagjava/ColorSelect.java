/*
 * Emits a text input and a script that, on DOM load, creates a dhtmlXColorPickerInput bound to the
 * input's id and initializes it. The customcolors and selectonclick attributes are added to the
 * input only when their values equal "true", ignoring case.
 */
package org.ralnebex.tagjava;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

/**
 * Renders a text input that becomes a dhtmlXColorPickerInput once the DOM has loaded. Picker
 * images are read from /ralnebex/color/file/.
 */
public class ColorSelect extends Inputsuper
{
	private static final long serialVersionUID = 7869498561857965838L;

	//支持预定颜色
    private  String customcolors="true";
    
    /**
     * Defaults to "true", so the attribute is written unless the tag sets another value.
     */
    private  String selectonclick="true";
    

	@Override
	public int doStartTag() throws JspException 
	{
	    HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
	    String basePath=this.basepath(request);
	    JspWriter jspOut = this.pageContext.getOut();
		StringBuilder bodystr=new StringBuilder();
		bodystr.append(this.potjs(request));
		bodystr.append(this.ColorSelectJS(request));
	    bodystr.append("<input type=\"text\" "+getBaseStr()+" ");
	    // The comparison ignores case, but the stored text is written as it stands, so "TRUE" is
	    // emitted as customcolors="TRUE".
	    if("true".equalsIgnoreCase(customcolors))
	    {
	    	bodystr.append("customcolors=\""+customcolors+"\"");
	    }
	    if("true".equalsIgnoreCase(selectonclick))
	    {
	    	bodystr.append("selectonclick=\""+selectonclick+"\"");
	    }
	    bodystr.append("/>");
	    
	    bodystr.append("<script>");
	    
	    bodystr.append("Event.observe(document, 'dom:loaded', function() {");
	    
	    // The picker finds its input through getId(), so the input needs an id; CP_<id> keeps the
	    // pickers on one page apart.
	    bodystr.append(" var CP_"+this.getId()+" = new dhtmlXColorPickerInput('"+this.getId()+"');");
	    
	    bodystr.append(" CP_"+this.getId()+".setImagePath(\""+basePath+"/ralnebex/color/file/\");");
	    // setImagePath must run before init so the picker builds its images from that folder.
	    bodystr.append(" CP_"+this.getId()+".init();");
	   
	    bodystr.append("});");
	    
	    bodystr.append("</script>");
	    
	    try {
			jspOut.write(bodystr.toString());
		} catch (IOException e) {
			e.printStackTrace();
		}
		return EVAL_BODY_INCLUDE;
	}

	
	

	/**
	 * @return the customcolors
	 */
	public String getCustomcolors() {
		return customcolors;
	}




	/**
	 * @param customcolors the customcolors to set
	 */
	public void setCustomcolors(String customcolors) {
		this.customcolors = customcolors;
	}




	/**
	 * @return the selectonclick
	 */
	public String getSelectonclick() {
		return selectonclick;
	}




	/**
	 * @param selectonclick the selectonclick to set
	 */
	public void setSelectonclick(String selectonclick) {
		this.selectonclick = selectonclick;
	}
	
	

}
