/*
 * Opens the chart page in Chromium and reads back the column titles of its three charts, the third
 * drawn from what Fn.stat returns.
 */
package org.ralnebex.tagjava;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.ralnebex.system.Browser;

/** StatChart in Chromium (widgets/chart.jsp): the tag body, xmlpath and .statchart data drawn as columns. */
public class StatChartTest {
	/** the server function of chart c3 */
	public static class Fn {
		public String stat(Double d) {
			// A single set labelled d, so chart c3 draws one column.
			return "<chart><set label='d' value='" + d + "'/></chart>";
		}
	}

	/**
	 * Joins the title text of every rect in the chart's svg, each followed by a semicolon, e.g. A:
	 * 3;B: 5;.
	 */
	private static String bars(String chart) {
		List<WebElement> rects = Browser.visible(By.cssSelector("#" + chart + " svg")).findElements(By.cssSelector("rect title"));
		StringBuilder sb = new StringBuilder();
		for (WebElement t : rects)
			sb.append(t.getAttribute("textContent")).append(';');
		return sb.toString();
	}

	@Test
	public void drawsInlinePathAndServerData() throws Exception {
		Browser.open("/widgets/chart.jsp");
		assertEquals("A: 3;B: 5;", bars("c1"));
		assertEquals("S1, Jan: 1;S2, Jan: 3;S1, Feb: 2;S2, Feb: 4;", bars("c2"));
		assertEquals("d: 4;", bars("c3"));
	}
}
