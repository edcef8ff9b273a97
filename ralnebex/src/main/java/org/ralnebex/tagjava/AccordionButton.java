/*
 * Renders one accordion list item whose panel holds a column of buttons, all written in doEndTag.
 * The header is wrapped in a clickable anchor when onclick is set, with an optional icon before
 * the name. Each map in the button list then becomes a button that calls window.open with the
 * map's url and target. The image and name inside each button are arranged by aligning.
 */
package org.ralnebex.tagjava;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspException;

public class AccordionButton extends BodyRalneBex {
	private static final long serialVersionUID = -3150480514983503585L;

	private String name = null;
	private String aligning = "bottom";
	private String onclick = null;
	private String img = null;
	/**
	 * Each map is read by the keys url, target, image and name. A missing key is concatenated or
	 * appended as the text "null".
	 */
	private List<Map<String, String>> button = new ArrayList<Map<String, String>>();

	@Override
	public int doEndTag() throws JspException {

		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("<li>");
		String imgHtml = "";
		// When img is null, imgHtml stays empty and the header shows the name alone.
		if (img != null) {
			imgHtml = "<img src=\"" + img + "\" style=\"vertical-align:middle;\"/>";
		}
		if (onclick != null) {
			stringBuilder.append("<a style=\"display:inline-block;\"" + "onclick=\"" + onclick + "\"><h3>" + imgHtml
			        + name + "</h3></a>");
		} else {
			stringBuilder.append("<h3>" + imgHtml + name + "</h3>");
		}

		stringBuilder.append("<div class=\"acc-section\">");
		stringBuilder.append("<div class=\"acc-content\">");
		for (Map<String, String> map : button) {
			// button 处理

			stringBuilder.append("<button  class=\"noka_tag_button\"  onclick=\"" + "window.open('" + map.get("url")
			        + "','" + map.get("target") + "');\">");

			// "bottom" puts the image above the name, "left" puts the name first, and "right" puts
			// the image first, with case ignored. Any other value emits a button with neither
			// image nor name.
			if (aligning.equalsIgnoreCase("bottom")) {
				stringBuilder.append("<br><img src=\"" + map.get("image") + "\"/></br>");
				stringBuilder.append(map.get("name"));
			} else if (aligning.equalsIgnoreCase("left")) {
				stringBuilder.append(map.get("name"));
				stringBuilder.append("<img src=\"" + map.get("image") + "\"/>");
			} else if (aligning.equalsIgnoreCase("right")) {
				stringBuilder.append("<img src=\"" + map.get("image") + "\"/>");
				stringBuilder.append(map.get("name"));
			}
			// Each button is followed by a line break, so the buttons stack vertically inside
			// acc-content.
			stringBuilder.append("</button><br>");
			// button处理完毕
		}

		// These close the acc-content and acc-section divs and the list item opened at the top.
		stringBuilder.append("</div>");
		stringBuilder.append("</div>");
		stringBuilder.append("</li>");

		try {
			pageContext.getOut().write(stringBuilder.toString());
		} catch (IOException e) {
			e.printStackTrace();
		}
		return EVAL_PAGE;
	}

	public String getAligning() {
		return aligning;
	}

	public void setAligning(String aligning) {
		this.aligning = aligning;
	}

	public List<Map<String, String>> getButton() {
		return button;
	}

	public void setButton(List<Map<String, String>> button) {
		this.button = button;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOnclick() {
		return onclick;
	}

	public void setOnclick(String onclick) {
		this.onclick = onclick;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

}
