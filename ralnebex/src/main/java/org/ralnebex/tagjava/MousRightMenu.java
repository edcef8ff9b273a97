/*
 * Renders a right-click context menu: an opening div, whose child menu-item tags write their items
 * into its body, and closing markup. doStartTag resets the item counter, and each child item
 * advances it through getMenuItemID. doEndTag closes the div and emits a script that builds
 * NKMousRightMenu with the final item count. The script also shows the menu at the pointer on
 * every contextmenu event.
 */
package org.ralnebex.tagjava;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

public class MousRightMenu extends RalneBex {
	private static final long serialVersionUID = -4559582840999409303L;
	private String id=null;
	private String width = "200px";
	private String style="display:none;z-index:99;";
	private String classStyle="";
	private String autohide=null;
	/**
	 * Holds the number of item ids handed out since doStartTag reset it.
	 */
	private Integer menuid = 0;
	
	/**
	 * Pre-increments before building the id, so items with menu id "m" get "m_DIV_1", "m_DIV_2"
	 * and so on.
	 */
	public String getMenuItemID(){		
		menuid = menuid+1;
		return id+"_DIV_"+menuid;
	}
	
	public int doStartTag() throws JspException {
		// The reset makes numbering restart at 1 on each use of the tag, so the count in doEndTag
		// matches this menu's items only.
		menuid = 0;
		JspWriter jspOut = pageContext.getOut();		
		StringBuilder body = new StringBuilder();		
		body.append("<div id=\""+id+"\" class=\""+classStyle+"\" style=\"width:"+LenFormat(width)+";"+style+"\">");	
		try {
			jspOut.write(body.toString());
		} catch (IOException e) {
			e.printStackTrace();
		}		
		return EVAL_BODY_INCLUDE;
	}
	/**
	 * By the time this runs, every child item has called getMenuItemID, so menuid equals the
	 * number of items.
	 */
	public int doEndTag() throws JspException {
		try {
			StringBuilder body = new StringBuilder();
			HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();	
			body.append("</div>");
			body.append(potjs(request));		
			body.append(MousRigthMenuJS(request));		
			body.append("<script type=\"text/javascript\">");
			body.append("Event.observe(document, 'dom:loaded', function() {");
			body.append("document.oncontextmenu=function(){return false;};");
			// A case-insensitive "false" adds a third constructor argument, true. Any other value,
			// including null, leaves it out.
			if ("false".equalsIgnoreCase(autohide)){
				body.append("var nk"+id+"Menu = new NKMousRightMenu('"+id+"',"+menuid+",true);");
			} else {
				body.append("var nk"+id+"Menu = new NKMousRightMenu('"+id+"',"+menuid+");");
			}					
			body.append("nk"+id+"Menu.show();");
			body.append("});");
			// The contextmenu handler stops the event's default handling and shows the menu at the
			// pointer's page coordinates.
			body.append("Event.observe(document,'contextmenu',function(event){");			
			body.append("Event.stop(event);");
			body.append("$('"+id+"').nshow(Event.pointerX(event),Event.pointerY(event));");
			body.append("});");
			body.append("</script>");		
			pageContext.getOut().write(body.toString());		
		} catch (IOException e) {
			e.printStackTrace();
		}
		return EVAL_PAGE;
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
	public String getStyle() {
		return style;
	}
	public void setStyle(String style) {
		this.style = style;
	}
	public String getClassStyle() {
		return classStyle;
	}
	public void setClassStyle(String classStyle) {
		this.classStyle = classStyle;
	}
	public String getAutohide() {
		return autohide;
	}
	public void setAutohide(String autohide) {
		this.autohide = autohide;
	}
}
