/*
 * A JSP tag that writes the slider check's script includes, an empty div sized by width, and an
 * inline script. Once the DOM is loaded, that script builds and shows a slider object configured
 * from the tag's attributes. potjs, codeBverJS and basepath come from the RalneBex parent. The two
 * captions default to localized texts looked up through Function.lung, unless title or stitle is
 * set.
 */
package org.ixronia.bver;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import org.ralnebex.system.Function;
import org.ralnebex.tagjava.RalneBex;

/**
 * <p>
 * Title:验证码插入标签
 * </p>
 * <p>
 * Description:滑动验证
 * </p>
 * parame:<br/>
 * 1、id -验证码id<br/>
 * 2、name -表单name<br/>
 * 3、width -滑块宽度<br/>
 * 4、title -滑块显示内容<br/>
 * 5、stitle -滑块显示成功内容<br/>
 */
public class BverTag extends RalneBex {

	private static final long serialVersionUID = 9114633711896935282L;
	/**
	 * Width in pixels, used both as the div's CSS width and as the slider's width option; defaults
	 * to 260.
	 */
	private Integer width = 260;
	private String name = null;
	/**
	 * Prefixes the div id (id + "_div") and the script variable name, so it must be unique on the
	 * page and form a valid JavaScript identifier.
	 */
	private String id = null;
	private String title = null;
	private String stitle = null;

	public int doStartTag() throws JspException {
		JspWriter jspOut = this.pageContext.getOut();
		HttpServletRequest request = (HttpServletRequest) this.pageContext.getRequest();
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(this.potjs(request));
		stringBuilder.append(this.codeBverJS(request));
		String basePath = this.basepath(request);
		String titleText = Function.lung(request, "org_ralnebex_codebver");
		String stitleText = Function.lung(request, "org_ralnebex_codebver2");
		// Explicit attributes override the localized defaults; an empty string still counts as
		// set.
		if (title != null) {
			titleText = title;
		}
		if (stitle != null) {
			stitleText = stitle;
		}
		stringBuilder.append("<div id=\"" + id + "_div\" style=\"width:" + width + "px;position: relative;\"></div>");
		stringBuilder.append("<script type=\"text/javascript\">\n");
		stringBuilder.append("Event.observe(document, 'dom:loaded', function() {");
		// Builds the slider with the captions, width, base path and name, and keeps it in a
		// variable named nslide plus id.
		stringBuilder.append("var nslide" + id + " = new NKSlide({id:'" + id + "',v1:'" + titleText + "',v2:'" + stitleText + "',width:'" + width + "',rurl:'" + basePath + "',name:'" + name + "'});");
		stringBuilder.append("nslide" + id + ".show();");
		stringBuilder.append("});");
		stringBuilder.append("</script>\n");
		// A write failure is only printed, and the tag still returns EVAL_BODY_INCLUDE, so the
		// body is rendered.
		try {
			jspOut.write(stringBuilder.toString());
		} catch (IOException e) {
			e.printStackTrace();
		}
		return EVAL_BODY_INCLUDE;
	}

	public Integer getWidth() {
		return width;
	}

	public void setWidth(Integer width) {
		this.width = width;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getStitle() {
		return stitle;
	}

	public void setStitle(String stitle) {
		this.stitle = stitle;
	}

}
