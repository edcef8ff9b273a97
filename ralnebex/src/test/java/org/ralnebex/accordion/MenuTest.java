/*
 * Drives the left menu and the top toolbar of the menu widget page in a real browser through
 * Browser. Each test clicks an item to open it, clicks a sub item, and waits for the linked page
 * to load.
 */
package org.ralnebex.accordion;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.ralnebex.system.Browser;

/** LeftMenu and TopTools in Chromium (widgets/menu.jsp). */
public class MenuTest {
	@Test
	public void leftMenuOpensAnItemAndItsLink() throws Exception {
		WebDriver d = Browser.open("/widgets/menu.jsp");
		d.findElement(By.xpath("//div[@id='left']//span[.='Docs']")).click();
		Browser.visible(By.xpath("//div[@id='left']//span[.='Guide']")).click();
		// The sub item's link loads in an iframe under left_rightsub, and the wait switches the
		// driver into it.
		Browser.wait(d).until(ExpectedConditions.frameToBeAvailableAndSwitchToIt(By.cssSelector("#left_rightsub iframe")));
		assertEquals("page", Browser.visible(By.id("p")).getText());
		// The driver must return to the top document before the next click, because the left menu
		// is not inside the iframe.
		d.switchTo().defaultContent();
		d.findElement(By.xpath("//div[@id='left']//span[.='Home']")).click();
		Browser.wait(d).until(ExpectedConditions.urlContains("page.html?home"));
	}

	@Test
	public void topToolsDropAnItemDownAndOpenItsLink() throws Exception {
		WebDriver d = Browser.open("/widgets/menu.jsp");
		d.findElement(By.xpath("//div[@id='top']//span[.='File']")).click();
		Browser.visible(By.xpath("//div[@id='top']//span[.='Open']")).click();
		Browser.wait(d).until(ExpectedConditions.urlContains("page.html?top"));
	}
}
