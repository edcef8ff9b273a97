package org.ralnebex.tagjava;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.ralnebex.system.Browser;

/** FormHtml posts its form with Ajax and shows the FormUtil answer; a Button with formurl posts it elsewhere. */
public class FormHtmlTest {

	/** The answer of save.jsp: every posted field, sorted, once the form has been posted. */
	static String posted(WebDriver d, By button) {
		d.findElement(button).click();
		// The answer shows in a .tbox; the same text must also be in the form's message div.
		String m = Browser.visible(By.cssSelector(".tbox .nk_form_success")).getText();
		assertEquals(m, d.findElement(By.id("f_msg")).getAttribute("textContent"));
		// Closing the box keeps the next call from reading this answer's box.
		d.findElement(By.className("tclose")).click();
		return m;
	}

	@Test
	public void postsWithAjaxAndShowsTheAnswer() throws Exception {
		WebDriver d = Browser.open("/form/form.jsp");
		d.findElement(By.id("title")).sendKeys("abc");
		assertEquals("code=;h1=one;h2=two;pw=s3cret;title=abc;", posted(d, By.id("s")));
		// The button adds by=button. The empty code field is still posted.
		assertEquals("by=button;code=;h1=one;h2=two;pw=s3cret;title=abc;", posted(d, By.id("b")));
	}
}
