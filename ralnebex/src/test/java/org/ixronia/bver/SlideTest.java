package org.ixronia.bver;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.ralnebex.system.Browser;

/** The Bver slider captcha in Chromium (widgets/bver.jsp) and CodeServer.isCheck on the form's submit. */
public class SlideTest {
	/** drags the knob by the given distances, 15px a move (a mousemove event each) */
	private static void drag(WebDriver d, int... steps) {
		// Waits until the captcha values are filled in, so the drag acts on a loaded slider.
		Browser.wait(d).until(x -> !"".equals(Browser.js("return $('f').vcode_cr.value")));
		Actions a = new Actions(d).clickAndHold(d.findElement(By.cssSelector("#b1_div .nk_slide_knob")));
		for (int s : steps)
			for (int i = 0; i < Math.abs(s); i += 15)
				a.moveByOffset(s > 0 ? 15 : -15, 0);
		a.release().perform();
	}

	@Test
	public void aDragToTheEndPassesAndAWrongDragFails() throws Exception {
		WebDriver d = Browser.open("/widgets/bver.jsp");
		drag(d, 240);
		Browser.wait(d).until(x -> !"".equals(Browser.js("return $('f').vcode.value")));
		d.findElement(By.id("go")).click();
		WebElement passed = Browser.visible(By.id("checked"));
		assertEquals("true", passed.getText());

		drag(d, 90, -30, 180);	// back and forth: refused, and a new captcha
		WebElement knob = d.findElement(By.cssSelector("#b1_div .nk_slide_knob"));
		// After a refused drag the knob returns to the left edge and the code field is emptied.
		Browser.wait(d).until(x -> "0px".equals(knob.getCssValue("left")));
		assertEquals("", Browser.js("return $('f').vcode.value"));
		d.findElement(By.id("go")).click();
		// Waits for the submit to replace the page before reading the new result.
		Browser.wait(d).until(ExpectedConditions.stalenessOf(passed));
		assertEquals("false", Browser.visible(By.id("checked")).getText());
	}
}
