/*
 * Emits a JS function, named by webfunction, that posts an encrypted server-call string through
 * Ajax.Request and passes the response to refunction. doStartTag writes the potjs output followed
 * by ServerCheckJS, which adds nothing when serverfunction is blank. When webfunction has
 * parentheses, its arguments are paired by position with the server signature's parameters and
 * posted under those parameter names to a URL that includes the tag id. Otherwise a no-argument
 * function posts only fun to a fixed URL.
 */
package org.ralnebex.tagjava;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import org.ralnebex.password.AESPlus;
import org.ralnebex.system.Concest;

/**
 * 生成通过 Ajax 调用 Server 函数的 JS 函数
 */
public class ServerFunction extends RalneBex {

	private static final long serialVersionUID = -5874903277812079540L;
	/**
	 * Server call text whose parenthesised part lists "type name" parameters; the whole string is
	 * encrypted into the page.
	 */
	private String serverfunction = null;
	/**
	 * The JS function header, used verbatim. In the no-parentheses branch, "()" is appended to it.
	 */
	private String webfunction = null;
	/**
	 * Written unquoted as onComplete, so it must name a JS function or be a function expression.
	 */
	private String refunction = null;
	
	
	/**
	 * Appended to the Ajax URL only in the branch with arguments.
	 */
	private String id=null; 
	

	/**
	 * A write failure is printed and the tag still includes its body.
	 */
	public int doStartTag() throws JspException {
		JspWriter jspOut = pageContext.getOut();
		HttpServletRequest request = (HttpServletRequest) pageContext
				.getRequest();
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(potjs(request));
		stringBuilder.append(ServerCheckJS(request));
		try {
			jspOut.write(stringBuilder.toString());
		} catch (IOException e) {
			e.printStackTrace();
		}
		return EVAL_BODY_INCLUDE;
	}
	/**
	 * js验证
	 */
	private String ServerCheckJS(HttpServletRequest request) {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("");
		if (this.serverfunction == null|| this.serverfunction.trim().length() <= 0) {
		} else {
			String basePath = basepath(request);
			// webfunction must be set whenever serverfunction is, because it is dereferenced here.
			if (this.webfunction.indexOf("(") != -1
					&& this.webfunction.indexOf(")") != -1) {
				// For example, "chk(a,b)" with "run(String x,int y)" gives webArgs [a,b] and
				// serverArgs ["String x","int y"]. The loop below then appends &x= from a and &y=
				// from b.
				String[] webArgs = this.webfunction.substring(
						this.webfunction.indexOf("(") + 1,
						this.webfunction.indexOf(")")).split(",");
				String[] serverArgs = this.serverfunction.substring(
						this.serverfunction.indexOf("(") + 1,
						this.serverfunction.indexOf(")")).split(",");
				// If the argument counts differ, nothing is emitted, so no JS function exists on
				// the page.
				if (webArgs.length != serverArgs.length) {

					return stringBuilder.toString();
				}
				// Only the encrypted form reaches the page; the field keeps the plain text for the
				// next render of a pooled handler.
				String fun=AESPlus.encrypt(this.serverfunction, Concest.SQLKEY);
				stringBuilder
						.append("<script type=\"text/javascript\" language=\"javascript\" defer=\"true\">");

				stringBuilder.append("function " + this.webfunction + "{ ");

				stringBuilder.append("var parsv=\"fun=" + fun
						+ "\"; ");

				for (int i = 0; i < webArgs.length; i++) {
					// Each server parameter is written as "type name", and the part after the
					// first space becomes the POST key. For example, "String a" with JS argument x
					// appends "&a="+x. A blank entry, as empty parentheses give, posts nothing; the
					// server skips it too.
					if (serverArgs[i].trim().length() > 0)
					stringBuilder.append("parsv=parsv+\"&"
							+ serverArgs[i].trim().split(" ")[1] + "=\"+" + webArgs[i] + "; ");
				}
				stringBuilder.append("var myAjax = new Ajax.Request(");
				// getId() is concatenated as is; an unset id makes the URL end in
				// inputtextchecknull.serfun.
				stringBuilder.append("\""+ basePath+ "/ralnebex/ajax/inputtextcheck"+this.getId()+".serfun\",");
				stringBuilder.append("{");
				stringBuilder.append(" parameters:parsv,");
				stringBuilder.append("  method:'post',");
				stringBuilder.append("  onComplete: " + this.refunction + " ");
				stringBuilder.append("}");
				stringBuilder.append(");");
				stringBuilder.append("}");
				stringBuilder.append(" </script>");
			} else {
				// Same encryption as the other branch, but no parameters are posted, and the URL
				// has no id.
				String fun=AESPlus.encrypt(this.serverfunction, Concest.SQLKEY);
				stringBuilder
						.append("<script type=\"text/javascript\" language=\"javascript\" defer=\"true\">");
				stringBuilder.append("function " + this.webfunction + "(){");
				stringBuilder.append("var parsv=\"fun=" + fun
						+ "\";");
				stringBuilder.append("var myAjax = new Ajax.Request(");
				stringBuilder
						.append("\""
								+ basePath
								+ "/ralnebex/ajax/inputtextcheck.serfun\", ");
				stringBuilder.append("{");
				stringBuilder.append("parameters:parsv,");
				stringBuilder.append("method:'post',");
				stringBuilder.append("onComplete: " + this.refunction + " ");
				stringBuilder.append("}");
				stringBuilder.append(");");
				stringBuilder.append("}");
				stringBuilder.append("</script>");
			}

		}
		return stringBuilder.toString();
	}

	public String getServerfunction() {
		return serverfunction;
	}

	public void setServerfunction(String serverfunction) {
		this.serverfunction = serverfunction;
	}

	public String getWebfunction() {
		return webfunction;
	}

	public void setWebfunction(String webfunction) {
		this.webfunction = webfunction;
	}

	public String getRefunction() {
		return refunction;
	}

	public void setRefunction(String refunction) {
		this.refunction = refunction;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}

}
