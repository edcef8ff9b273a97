/*
 * Buffers the tag body, runs it through JavaScriptCompressor and writes the compressed text in
 * place of the original. When an id is set, the result is cached in Concest.PAGE_CACHE_JSSORCSS
 * under a key made from the context path, servlet path and id. Later renders with that key then
 * reuse the cached text instead of compressing again. doEndTag copies the replaced body to the
 * enclosing writer.
 */
package org.ralnebex.tagjava;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyContent;

import org.ixronia.compressor.JavaScriptCompressor;
import org.ralnebex.system.Concest;

public class JavaScriptCompressorTag extends BodyRalneBex {
	private static final long serialVersionUID = 2792428015994840009L;
	private String id=null;
	@Override
	public int doStartTag() throws JspException{
		return EVAL_BODY_BUFFERED;
	}
	@Override
	public int doAfterBody() throws JspException{
		BodyContent body = getBodyContent();
		String content = body.getString();		
		String compressed = null;
		String key = null;
		HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
		try {			
			// Without an id there is no key, so the body is compressed on every request and
			// nothing is cached.
			key = this.getKey(request, this.id);
			if (key!=null) compressed = Concest.PAGE_CACHE_JSSORCSS.get(key);				
			if (compressed==null){							
				ByteArrayInputStream bin = new ByteArrayInputStream(content.getBytes(Concest.ENCODING));
				Reader in = new InputStreamReader(bin,Concest.ENCODING);			
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				JavaScriptCompressor compressor = new JavaScriptCompressor(in,null);
				compressor.compress(out,-1,true,false,false,false);			
				compressed = out.toString(Concest.ENCODING);		
				// Once a key is cached, that text is written on later requests even if the tag
				// body has changed.
				if (key!=null) Concest.PAGE_CACHE_JSSORCSS.put(key, compressed);
			}
				
			// Any exception before this point leaves the buffered body uncompressed, and doEndTag
			// then writes it as it is.
			body.clearBody();
			body.write(compressed);
			setBodyContent(body);
		} catch (Exception e) {
			
		}
		return SKIP_BODY;
	}	
	@Override
	public int doEndTag() throws JspException {
		if (super.bodyContent != null) {
			try{
				super.bodyContent.writeOut(super.getPreviousOut());
			} catch (Exception e) {
			
			}
		}
		return EVAL_PAGE;
	}
	/**
	 * For example, context "/app", servlet "/x.jsp" and id "main" give "/app/x.jsppkey_main".
	 */
	public String getKey(HttpServletRequest request,String id) {
		if (id == null) return null;
		return request.getContextPath() + request.getServletPath() +"pkey_"+id;
	}	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
}
