/*
 * Drives a form page in a browser over f8_city: each select widget is worked through its own
 * control, which may be a dropdown, a typed filter, a popup frame, a two-list mover, check boxes
 * or radios. The form is then submitted and the name=value summary in the success box is compared.
 * A second form leaves its required widgets empty, expects each to be outlined red with no dialog
 * opened, then sets their hidden values by script and posts again.
 */
package org.ixronia.select;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.ralnebex.system.Browser;
import org.ralnebex.system.TestConnection;

/**
 * The select tags in the browser: options from json and sql, a cascaded child, and what the form then posts for
 * Select, SelectInput, SelectMulti, SelectCustom, SelectButton, SelectDouble, Checks and Radios.
 */
public class SelectTest {

	/**
	 * Runs once for both tests, dropping the table first so every run starts from the same five
	 * rows; Ann and Bo carry prov 1, the id of North, which is why Bo (id 4) is offered after
	 * North and posts as city=4.
	 */
	@BeforeClass
	public static void table() throws Exception {
		TestConnection.sql("drop table if exists f8_city",
				"create table f8_city(id int, prov int, name varchar(20))",
				"insert into f8_city values(1,0,'North'),(2,0,'South'),(3,1,'Ann'),(4,1,'Bo'),(5,2,'Cy')");
	}

	/**
	 * Clicks the widget's .nk_select box to open it, then waits for the entry under id_sboddiv
	 * whose whitespace-trimmed text equals text exactly, so "Bo" never matches "Boston".
	 */
	static void choose(WebDriver d, String id, String text) {
		d.findElement(By.cssSelector("#" + id + "_selectDiv .nk_select")).click();
		Browser.visible(By.xpath("//div[@id='" + id + "_sboddiv']/*[normalize-space(.)='" + text + "']")).click();
	}

	@Test
	public void listsCascadesAndPostsWhatTheUserChose() throws Exception {
		WebDriver d = Browser.open("/form/select.jsp");
		assertEquals("Pear", d.findElement(By.id("fruit_text")).getAttribute("value"));
		choose(d, "fruit", "Apple");
		choose(d, "prov", "North");
		choose(d, "city", "Bo");
		choose(d, "tags", "Ann");
		// The second tags entry is clicked without reopening the box, so both picks post together
		// as tags=3,4.
		d.findElement(By.xpath("//div[@id='tags_sboddiv']/*[normalize-space(.)='Bo']")).click();
		// Typing "bo" filters the input select's list; choosing Boston posts the text itself,
		// town=Boston, not an id.
		d.findElement(By.id("town")).sendKeys("bo");
		Browser.visible(By.xpath("//div[@id='town_sboddiv']/div[.='Boston']")).click();
		choose(d, "who", "Bo");

		// The button select opens a dialog holding an iframe; the driver must enter the frame to
		// reach pickAnn and return to the main document before touching the form again.
		d.findElement(By.cssSelector("#boss_selectDiv .nk_select_button")).click();
		d.switchTo().frame(Browser.visible(By.cssSelector(".tbox iframe")));
		Browser.visible(By.id("pickAnn")).click();
		d.switchTo().defaultContent();

		// Red is selected in the left list of the double select and moved across with ">", and it
		// then appears among the posted colours.
		d.findElement(By.xpath("//select[@id='Liet']/option[.='Red']")).click();
		d.findElement(By.cssSelector("#dbl input[value='>']")).click();
		d.findElement(By.xpath("//div[@id='ck']//label[.=' Three']/input")).click();
		d.findElement(By.xpath("//div[@id='rd']//label[.=' South']/input")).click();

		d.findElement(By.id("s")).click();
		// The expected text lists fields alphabetically, with the values of multi-valued fields
		// joined by commas.
		assertEquals("boss=3;city=4;ck=1,3;colours=b,r;fruit=a;prov=1;rd=2;tags=3,4;town=Boston;who=7;",
				Browser.visible(By.cssSelector(".tbox .nk_form_success")).getText());
	}

	/** allownull false: SelectInput, SelectMulti, SelectCustom, SelectButton and FileUoload left empty stop the post. */
	@Test
	public void requiredFieldsLeftEmptyAreMarkedAndNotPosted() throws Exception {
		WebDriver d = Browser.open("/form/required.jsp");
		// Submitting at once must stop on the empty fields: each box shows a 1px solid red outline
		// and no .tbox dialog opens.
		d.findElement(By.id("s")).click();
		for (String box : new String[] { "town_selectDiv .nk_select", "tags_selectDiv .nk_select", "who_selectDiv .nk_select",
				"boss_selectDiv .nk_select", "docs_sDiv" })
			assertEquals(box, "rgb(255, 0, 0) solid 1px", d.findElement(By.cssSelector("#" + box)).getCssValue("outline"));
		assertTrue(d.findElements(By.cssSelector(".tbox")).isEmpty());
		// The hidden values are set directly by script, so this post checks only that filled
		// values pass the required check.
		Browser.js("$('town').value = 'x'; $('tags').value = '3'; $('who').value = '7'; $('boss').value = '3'; $('docs').value = '9';");
		d.findElement(By.id("s")).click();
		assertEquals("boss=3;docs=9;tags=3;town=x;who=7;", Browser.visible(By.cssSelector(".tbox .nk_form_success")).getText());
	}
}
