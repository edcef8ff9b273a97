/*
 * Renders a button input when the optional configured filter allows it, otherwise nothing. The
 * target form id comes from the formid attribute, else from the enclosing FormHtml tag, else it is
 * empty. If Concest.BUTTON_FILTER_CLASS is set, that class is loaded from WEB-INF/classes and
 * asked through ButtonInterface.show whether to show this button. The markup is written to the
 * page, or stored as a request attribute when val is set.
 */
package org.ralnebex.tagjava;

import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import org.ralnebex.system.BugInfoWrint;
import org.ralnebex.system.Concest;

public class Button extends Inputsuper 
{

	private static final long serialVersionUID = 2059077049501772497L;

    private String formurl =null;
    
    private String formid=null;
    //val 不为空时，按钮HTML写入以此为名的请求属性
    private String val =null;
    
    public int doStartTag() throws JspException {

    	JspWriter jspOut = pageContext.getOut();
    	
    	HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
    	
    	String sformid="";

       boolean isShow=true;
       // An explicit formid wins over the enclosing form; with neither, sformid stays "".
       if(formid!=null)
       {
    	   sformid=formid;
       }
       else
       {
    	   FormHtml fh= this.getTagFormHtml(this);
    	   if(fh!=null)sformid=fh.getId();
       }
       if(Concest.BUTTON_FILTER_CLASS!=null)
       {
       
       try {
  	
				//下面两句就是动态加载类的关键代码		
				URL url = new URL("file:"+Concest.ROOTDIR+"WEB-INF/classes");    					
				// The context class loader is the parent, so the filter class can see the
				// application's own types such as ButtonInterface.
				URLClassLoader myClassLoader = new URLClassLoader(new URL[] {url}, Thread.currentThread().getContextClassLoader());
				//指定类加载器加载一个类，但并不会执行类中的代码
				Class myClass = myClassLoader.loadClass(Concest.BUTTON_FILTER_CLASS);			
				ButtonInterface buttonFilter = (ButtonInterface) myClass.newInstance();
				// Any failure while loading or calling the filter is printed and isShow stays
				// true, so the button is still rendered.
				isShow = buttonFilter.show(pageContext,this);	
				
       } catch (Exception se) {
			se.printStackTrace();
			
		}
       
       }
       
       if(isShow)
       {
        StringBuilder stringBuilder=new StringBuilder();
        
        stringBuilder.append(this.potjs(request));
        stringBuilder.append(this.nkUtiljs(request));
        stringBuilder.append("<input type=\"button\" ");
        
        if(formurl!=null)
        {
        	
        	// For example, formid "f1" and formurl "save.do" give
        	// onclick="nk_form_button_ajaxSubmit('f1','save.do')". NOOUT gets "onclick" before
        	// getBaseStr() is called.
        	stringBuilder.append(" onclick=\"nk_form_button_ajaxSubmit('"+sformid+"','"+formurl+"')\" ");
        	
        	NOOUT.put("onclick", true);
        }
        
        stringBuilder.append(this.getBaseStr()+"/>");

       
     
       try {
    	   
    	   if(val!=null)
    	   {
    	     request.setAttribute(val, stringBuilder.toString());
    	   }
    	   else
    	   {
        	jspOut.write(stringBuilder.toString());
    	   }
       } catch (IOException e) {
    	   BugInfoWrint.Print(e);
		
	}
       
      
 

       }
        // The body is included whether or not the button was shown.
        return EVAL_BODY_INCLUDE;
    }

	public String getFormurl() {
		return formurl;
	}

	public void setFormurl(String formurl) {
		this.formurl = formurl;
	}

	public String getVal() {
		return val;
	}

	public void setVal(String val) {
		this.val = val;
	}

	

	public String getFormid() {
		return formid;
	}

	public void setFormid(String formid) {
		this.formid = formid;
	}

}
