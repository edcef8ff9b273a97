package org.ralnebex.tagjava;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.ralnebex.system.Browser;
import org.ralnebex.system.Concest;
import org.ralnebex.system.FileUploadDBSQL;
import org.ralnebex.system.TestConnection;
import org.ralnebex.system.Web;

/**
 * FileUoload in Chromium (widgets/upload.jsp): a file goes up through upload.html, the field lists and
 * opens it, the stored files' table beside the file input lists it, and the field deletes it; in the disk
 * store of the test config and in the database store.
 */
public class FileUoloadTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private void jobs() throws Exception {
		File f = tmp.newFile("note.txt");
		Files.write(f.toPath(), "hello w9".getBytes("UTF-8"));
		WebDriver d = Browser.open("/widgets/upload.jsp");
		String page = d.getWindowHandle();
		Browser.visible(By.cssSelector("#up1_sDiv .noka_upload_button")).click();
		// The upload page opens in an iframe inside the .tbox dialog, so the driver must switch
		// into it before typing the path.
		Browser.wait(d).until(ExpectedConditions.frameToBeAvailableAndSwitchToIt(By.cssSelector(".tbox iframe")));
		Browser.visible(By.id("file")).sendKeys(f.getPath());
		d.findElement(By.id("send")).click();
		// Back to the page itself before looking at the field's list.
		d.switchTo().defaultContent();
		Browser.visible(By.cssSelector("#up1_sDiv li a")).click();	// listed, and opens
		assertEquals("changed note.txt", d.getTitle());
		String id = (String) Browser.js("return $('up1').value");
		assertTrue(id, id.matches("\\d+"));
		// Opening the file brings up a second window; the handle that is not the page's belongs to
		// the file.
		Browser.wait(d).until(ExpectedConditions.numberOfWindowsToBe(2));
		for (String w : d.getWindowHandles())
			if (!w.equals(page))
				assertEquals("hello w9", d.switchTo().window(w).findElement(By.tagName("body")).getText());
		// Closes the file's window. The driver then has no current window until it switches back.
		d.close();
		d.switchTo().window(page);

		d.findElement(By.cssSelector("#up1_sDiv .noka_upload_button")).click();
		Browser.wait(d).until(ExpectedConditions.frameToBeAvailableAndSwitchToIt(By.cssSelector(".tbox iframe")));
		// The stored files' table sits in a frame nested inside the dialog's frame.
		Browser.wait(d).until(ExpectedConditions.frameToBeAvailableAndSwitchToIt(By.id("table")));
		// Picking an already stored file sets it as the field's value and closes the dialog.
		Browser.visible(By.id("rows_color_" + id)).click();	// picks it again
		d.switchTo().defaultContent();
		Browser.wait(d).until(ExpectedConditions.invisibilityOfElementLocated(By.cssSelector(".tbox")));

		d.findElement(By.cssSelector("#up1_sDiv .noka_upload_del")).click();
		Browser.wait(d).until(ExpectedConditions.invisibilityOfElementLocated(By.cssSelector("#up1_sDiv li")));
		assertEquals("", Browser.js("return $('up1').value"));
		// After the delete, info answers empty, so the file has left the store as well.
		assertEquals("", Web.get("/ralnebex/f.fs?do=info&sh=0&s=&e=&fileid=" + id).text());
	}

	@Test
	public void diskStore() throws Exception {
		jobs();
	}

	/** A new database: upload.html's file table makes the store's table before the first upload. */
	@Test
	public void databaseStore() throws Exception {
		// The filter's init must run before the store is switched and the table dropped.
		Web.root();
		TestConnection.sql("DROP TABLE IF EXISTS " + Concest.FILEDBSAVE_TABLE);
		Field made = FileUploadDBSQL.class.getDeclaredField("isCreateTable");	// what the filter knows of the dropped table
		made.setAccessible(true);
		// Makes the filter create the table again before the first upload. It is reset in finally
		// too, because the table does not outlive the test.
		made.set(null, false);
		String type = Concest.FILESAVETYPE;
		Concest.FILESAVETYPE = "DB";
		try {
			jobs();
		} finally {
			Concest.FILESAVETYPE = type;
			made.set(null, false);
		}
	}
}
