package org.ralnebex.tagjava;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.ralnebex.system.Browser;

/** A day picked in DateTime's calendar and a colour picked in ColorSelect's palette land in their inputs. */
public class DateTimeTest {

	@Test
	public void pickedDateAndColourLandInTheirInputs() throws Exception {
		WebDriver d = Browser.open("/form/pickers.jsp");
		d.findElement(By.id("day")).click();
		// The expected value means the calendar opens on the input's month, 2024/03; picking 20
		// keeps that year and month.
		Browser.visible(By.xpath("//div[@id='WdateDiv']//a[text()='20']")).click();
		assertEquals("2024/03/20", d.findElement(By.id("day")).getAttribute("value"));

		d.findElement(By.id("colour")).click();
		// The swatch is found by its title, which is the colour written into the input.
		Browser.visible(By.cssSelector("#dhtmlxColorPicker span[title='#ff6600']")).click();
		assertEquals("#ff6600", d.findElement(By.id("colour")).getAttribute("value"));
	}
}
