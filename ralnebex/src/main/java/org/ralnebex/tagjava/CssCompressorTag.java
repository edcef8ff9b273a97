/*
 * Compresses the CSS in the tag body and writes the result in place of the body. With an id, the
 * result is cached in Concest.PAGE_CACHE_JSSORCSS under a key made from the context path, servlet
 * path and id, and later requests reuse it without compressing again. doAfterBody replaces the
 * buffered body, and doEndTag writes it to the enclosing writer.
 */
package org.ralnebex.tagjava;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyContent;

import org.ixronia.compressor.CssCompressor;
import org.ralnebex.system.Concest;

public class CssCompressorTag  extends BodyRalneBex {

	private static final long serialVersionUID = 2792428015994840009L;
	private String id=null;

	@Override
	public int doStartTag() throws JspException 
	{
		
		// The body is buffered into a BodyContent so doAfterBody can read
		// and replace it.
		return EVAL_BODY_BUFFERED;
	}

	@Override
	public int doAfterBody() throws JspException {
		BodyContent body = getBodyContent();
		
		String content = body.getString();
		
		  String compressed=null;
		  String key=null;
		  HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
		  try {
			  key=this.getKey(request, id);
			  if(key!=null)
			  {
				  // A cache hit skips compression, so a changed body under the same key keeps the
				  // stored output.
				  compressed=Concest.PAGE_CACHE_JSSORCSS.get(key);
			  }
			  
			  if(compressed==null)
			  {
		
			  ByteArrayInputStream bin =new ByteArrayInputStream(content.getBytes(Concest.ENCODING));
		        
		        Reader in = new InputStreamReader(bin,Concest.ENCODING);
		       
			 ByteArrayOutputStream out = new ByteArrayOutputStream();
			 CssCompressor css = new CssCompressor(in);
		     css.compress(out, -1);
		     
		     compressed= out.toString(Concest.ENCODING);
		     if(key!=null)
				  {
					  Concest.PAGE_CACHE_JSSORCSS.put(key, compressed);
				  }
			  }
			  // The buffer is cleared only after compression succeeds. If an exception is thrown
			  // earlier it is swallowed, and the original CSS is written.
			  body.clearBody();
			  body.write(compressed);
			  setBodyContent(body);
			  
		} catch (Exception e) {
		}
		// Returning SKIP_BODY means the body is evaluated only once.
		return SKIP_BODY;
	}

	@Override
	public int doEndTag() throws JspException {
		if (super.bodyContent != null) {
			try {
				super.bodyContent.writeOut(super.getPreviousOut());
			} catch (Exception e) {
				throw new JspException(e);
			}
		}
		return EVAL_PAGE;
	}

	public String getKey(HttpServletRequest request,String id)
	{
		if(id==null)return null;
		
		// For example, context "/app", servlet "/a.jsp" and id "main" give "/app/a.jsppkey_main".
		return request.getContextPath()+request.getServletPath()+"pkey_"+id;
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
	

}
