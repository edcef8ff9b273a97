/*
 * Opens the accordion page in Chromium and checks that clicking the second header shows section
 * two's tree link and hides section one's tree.
 */
package org.ralnebex.tagjava;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.ralnebex.system.Browser;

/** Accordion with AccordionTree sections in Chromium (widgets/accordion.jsp). */
public class AccordionTest {
	@Test
	public void aHeaderOpensItsSectionAndItsTree() throws Exception {
		WebDriver d = Browser.open("/widgets/accordion.jsp");
		assertEquals("One", Browser.visible(By.cssSelector("#a1_n_1 > a")).getText());	// section 0 is open at first
		// Before the click, only the first section's tree is shown.
		assertFalse(d.findElement(By.id("a2_tdiv")).isDisplayed());
		d.findElement(By.xpath("//h3[.='Second']")).click();
		assertEquals("Two", Browser.visible(By.cssSelector("#a2_n_2 > a")).getText());
		assertFalse(d.findElement(By.id("a1_tdiv")).isDisplayed());
	}
}
