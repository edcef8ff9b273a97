package org.ralnebex.tagjava;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.Keys;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.ralnebex.system.Browser;

/** InputText checks what the user typed (empty, regex, .itck server check); InputPass hides and shows the password. */
public class InputTextTest {

	/** Types v into the field, leaves it, and tells whether its message shows once the check has answered. */
	static boolean refused(WebDriver d, String id, String v) {
		WebElement in = d.findElement(By.id(id));
		// Select-all and DELETE clear the field; TAB leaves it, which runs the checks.
		in.sendKeys(Keys.chord(Keys.CONTROL, "a"), Keys.DELETE, v, Keys.TAB);
		// Waits until no Ajax request is open, so the server check has answered before the message
		// is read.
		Browser.wait(d).until(x -> !Boolean.TRUE.equals(Browser.js("return Ajax.activeRequestCount > 0")));
		return d.findElement(By.id(id + "_div")).isDisplayed();
	}

	@Test
	public void refusesWhatFailsItsChecksAndAcceptsAGoodValue() throws Exception {
		WebDriver d = Browser.open("/form/form.jsp");
		assertTrue(refused(d, "title", ""));
		assertTrue(refused(d, "title", "ab1"));
		assertFalse(refused(d, "title", "abc"));
		// the server check gets the field named in its parameters: a code equal to the title is taken
		assertTrue(refused(d, "code", "abc"));
		assertFalse(refused(d, "code", "abd"));

		WebElement pw = d.findElement(By.id("pw"));
		assertEquals("password", pw.getAttribute("type"));
		WebElement toggle = d.findElement(By.id("pw_chbut"));
		assertEquals("显示", toggle.getText());
		toggle.click();
		assertEquals("text", pw.getAttribute("type"));
		toggle.click();
		assertEquals("password", pw.getAttribute("type"));
	}

	/** The page's server check: a code is free unless it equals the title. */
	public static class Fn {
		/**
		 * Answers "true" when the code is free, "false" when it equals the title.
		 */
		public String free(String code, String title) {
			return String.valueOf(!code.equals(title));
		}
	}
}
