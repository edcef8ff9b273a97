/*
 * Closes the InfoBox on the menu page twice, checking each block's text and that no box remains,
 * then right-clicks at 300,200 and checks that the menu sits there, that its second item writes
 * bye and that the menu then hides.
 */
package org.ralnebex.tagjava;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.ralnebex.system.Browser;

/** InfoBox shows its blocks one box after another; the right-click menu opens at the pointer and runs an item. */
public class MousRightMenuTest {

	@Test
	public void infoBoxThenMenuAtThePointer() throws Exception {
		WebDriver d = Browser.open("/form/menu.jsp");
		assertEquals("Welcome", Browser.visible(By.cssSelector(".tbox .tinner")).getText());
		d.findElement(By.className("tclose")).click();
		assertEquals("Second", Browser.visible(By.cssSelector(".tbox .tinner")).getText());
		d.findElement(By.className("tclose")).click();
		assertEquals(0, d.findElements(By.className("tbox")).size());

		// Viewport coordinates; the assert below expects the menu's left and top to match them.
		new Actions(d).moveToLocation(300, 200).contextClick().perform();
		WebElement menu = Browser.visible(By.id("menu"));
		assertEquals("300px,200px", menu.getCssValue("left") + "," + menu.getCssValue("top"));
		d.findElement(By.id("menu_DIV_2")).click();
		assertEquals("bye", d.findElement(By.id("out")).getText());
		assertFalse(menu.isDisplayed());
	}
}
