/*
 * Types into the editor, turns bold on midway and checks the posted HTML, then uploads a tiny PNG
 * through the image button's window and checks that it lands in the editor and that the upload
 * page's editor id is listed once.
 */
package org.ralnebex.tagjava;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openqa.selenium.By;
import org.openqa.selenium.Keys;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.ralnebex.system.Browser;
import org.ralnebex.system.Concest;
import org.ralnebex.system.ReValueDoc;

/** HtmlEdit in Chromium (widgets/htmledit.jsp): typing, a bold button, the posted HTML, an uploaded image. */
public class HtmlEditTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void editsPostsAndInsertsAnUploadedImage() throws Exception {
		WebDriver d = Browser.open("/widgets/htmledit.jsp");
		WebElement ed = Browser.visible(By.cssSelector(".wysiwyg_editor"));
		ed.click();
		// END puts the caret after the text the editor starts with, which the posted HTML shows
		// escaped as start &lt;b&gt;.
		ed.sendKeys(Keys.END, " plain ");
		d.findElement(By.cssSelector(".wysiwyg_bold")).click();
		ed.sendKeys("strong");
		d.findElement(By.id("go")).click();
		String posted = Browser.visible(By.id("posted")).getText();
		assertTrue(posted, posted.matches("<p>start &lt;b&gt; plain\\s*<b>strong</b></p>"));

		File png = tmp.newFile("dot.png");
		// A 3 by 2 image: its width of 3 is what the wait below looks for.
		ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", png);
		String page = d.getWindowHandle();
		Browser.visible(By.cssSelector(".wysiwyg_nkimage")).click();
		Browser.wait(d).until(ExpectedConditions.numberOfWindowsToBe(2));
		// The image button opens a second window; this switches to whichever handle is not the
		// page.
		for (String w : d.getWindowHandles())
			if (!w.equals(page))
				d.switchTo().window(w);
		Browser.visible(By.id("file")).sendKeys(png.getPath());
		d.findElement(By.id("send")).click();
		Browser.wait(d).until(ExpectedConditions.numberOfWindowsToBe(1));
		d.switchTo().window(page);
		// Waits until the editor's first img has loaded and is 3 pixels wide, which means it is
		// the uploaded file.
		Browser.wait(d).until(x -> Long.valueOf(3).equals(Browser.js("var i = $$('.wysiwyg_editor img')[0]; return i && i.naturalWidth")));
		assertTrue((Boolean) Browser.js("return $('ed').getValue().indexOf('<img src=\"') != -1"));
		// drawn twice, the page lists the upload page's editor id once
		int n = 0;
		for (ReValueDoc rd : Concest.REVALUELIST)
			if (rd.getKey().equals("insert_image.html_id"))
				n++;
		assertEquals(1, n);
	}
}
