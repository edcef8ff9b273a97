/*
 * Opens the grid pages in Chromium through Browser and checks what nkgrid.js draws and sends:
 * paging, sorting, searching, checks, export, sub tables, row templates, editing and reload
 * callbacks. The @BeforeClass table method builds the seven-row g10_grid table in Postgres that
 * the pages read. see polls a page script until it returns the expected text, and until and out
 * build on it. The nested Out and Sub classes are loaded by the server: Out records each export
 * into a static list that exportsThisPageAndAllRows reads.
 */
package org.ralnebex.dbgrid;

import static org.junit.Assert.assertEquals;

import java.io.OutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.servlet.http.HttpServletRequest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.Dimension;
import org.openqa.selenium.Keys;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.ralnebex.system.Browser;
import org.ralnebex.system.TestConnection;

/** The data grid (org/ralnebex/dbgrid/nkgrid.js) in Chromium, on the NDBGrid pages under grid/. */
public class NKGridTest {
	/**
	 * Ids run from 1 to 7, and born is day i+1 of one month; the "0" prefix gives a valid date
	 * only while there are at most nine rows.
	 */
	@BeforeClass
	public static void table() throws Exception {
		Connection con = DriverManager.getConnection(TestConnection.POSTGRES);
		try {
			con.createStatement().execute("drop table if exists g10_grid");
			con.createStatement().execute("create table g10_grid (id int, name varchar(20), cat varchar(5), born date)");
			PreparedStatement ps = con.prepareStatement("insert into g10_grid values (?,?,?,?)");
			String[] names = { "alpha", "beta", "gamma", "delta", "eps", "zeta", "eta" }, cats = { "x", "y", "x", "z", "y", "x", "z" };
			for (int i = 0; i < names.length; i++) {
				ps.setInt(1, i + 1);
				ps.setString(2, names[i]);
				ps.setString(3, cats[i]);
				ps.setDate(4, java.sql.Date.valueOf("2024-01-0" + (i + 1)));
				ps.executeUpdate();
			}
		} finally {
			con.close();
		}
	}

	/** Waits until the script returns the expected text, and shows what it returned instead. */
	static void see(String expected, String script) {
		try {
			// Polls until the script's result equals the expected text, because the grid loads its
			// rows asynchronously.
			Browser.wait(Browser.driver()).until(d -> expected.equals(Browser.js(script)));
		} catch (TimeoutException e) {
			// On timeout the script runs once more so that the failure message shows the actual
			// text.
			assertEquals(expected, Browser.js(script));
		}
	}

	static void until(String id, String rows) {
		// Uses Prototype's $, down and strip to read the rows: cells are joined by '|' and rows by
		// " / ".
		see(rows, "return $('div_" + id + "').down('tbody').childElements().map(function (tr) {"
				+ " return tr.childElements().map(function (td) { return td.textContent.strip(); }).join('|'); }).join(' / ')");
	}

	static void click(String text) {
		Browser.visible(By.linkText(text)).click();
	}

	static void clickId(String id) {
		Browser.visible(By.id(id)).click();
	}

	/** What the page's callbacks wrote into #out. */
	static void out(String text) {
		see(text, "return $('out').textContent.strip()");
	}

	@Test
	public void pagesAndSorts() throws Exception {
		Browser.open("/grid/page.jsp");
		until("pg", "1|alpha|x|2024-01-01 / 2|beta|y|2024-01-02 / 3|gamma|x|2024-01-03");
		assertEquals("id ▲|name|cat|born", Browser.js("return $$('#div_pg thead td').pluck('textContent').join('|')"));
		assertEquals("首页 上一页 第1页 第2页 第3页 下一页 尾页 页次：1/3 本页：3/1-3条 共7条",
				Browser.js("return $('nk_pg_pager').textContent.replace(/\\s+/g, ' ').strip()"));
		click("下一页");
		until("pg", "4|delta|z|2024-01-04 / 5|eps|y|2024-01-05 / 6|zeta|x|2024-01-06");
		click("尾页");
		until("pg", "7|eta|z|2024-01-07");
		// On page 3, sorting by name ascending gives alpha beta delta eps eta gamma zeta, and the
		// seventh is zeta (6); clicking again sorts descending, so the last is alpha (1).
		Browser.driver().findElement(By.xpath("//div[@id='div_pg']//thead//td[2]")).click();
		until("pg", "6|zeta|x|2024-01-06");
		Browser.driver().findElement(By.xpath("//div[@id='div_pg']//thead//td[2]")).click();
		until("pg", "1|alpha|x|2024-01-01");
		click("首页");
		// Page 1 of the descending name order is zeta, gamma, eta, which are ids 6, 3 and 7.
		until("pg", "6|zeta|x|2024-01-06 / 3|gamma|x|2024-01-03 / 7|eta|z|2024-01-07");
	}

	@Test
	public void searchesWithTextListDateAndTreeFields() throws Exception {
		// The tree offers two nodes, three and six, whose ids match grid rows.
		TestConnection.sql("drop table if exists g10_tree",
				"create table g10_tree (id int, pid int, name varchar(20), title varchar(20), leve varchar(20))",
				"insert into g10_tree values (3, 0, 'three', 'three', '001'), (6, 0, 'six', 'six', '002')");
		WebDriver d = Browser.open("/grid/search.jsp");
		see("1 2 3 4 5 6 7", "return $('div_se').down('tbody').select('tr').map(function (tr) { return tr.down('td').textContent; }).join(' ')");
		// "a" in the name drops only eps (5); each later field narrows the previous result: cat X,
		// then day 3 onward, then tree node six.
		d.findElement(By.id("nm")).sendKeys("a");
		clickId("nk_se_select_button");
		until("se", "1|alpha|x|2024-01-01 / 2|beta|y|2024-01-02 / 3|gamma|x|2024-01-03 / 4|delta|z|2024-01-04 / 6|zeta|x|2024-01-06 / 7|eta|z|2024-01-07");
		d.findElement(By.cssSelector("#ct_selectDiv .nk_select")).click();
		Browser.visible(By.xpath("//div[@id='ct_sboddiv']/div[text()='X']")).click();
		clickId("nk_se_select_button");
		until("se", "1|alpha|x|2024-01-01 / 3|gamma|x|2024-01-03 / 6|zeta|x|2024-01-06");
		clickId("d1");
		Browser.visible(By.xpath("//div[@id='WdateDiv']//a[text()='3']")).click();
		clickId("nk_se_select_button");
		until("se", "3|gamma|x|2024-01-03 / 6|zeta|x|2024-01-06");
		d.findElement(By.cssSelector("#tr_id_sdiv .dtree_sbox")).click();
		Browser.visible(By.linkText("six")).click();
		clickId("nk_se_select_button");
		until("se", "6|zeta|x|2024-01-06");
	}

	@Test
	public void numbersChecksAndPostsRows() throws Exception {
		Browser.open("/grid/check.jsp");
		until("ck", "1||1|alpha / 2||2|beta / 3||3|gamma");
		// Check all, then uncheck row 2, leaves ids 1 and 3 to post.
		Browser.visible(By.id("nk_ck_checkall")).click();
		Browser.driver().findElement(By.xpath("//div[@id='div_ck']//tbody/tr[2]//input")).click();
		clickId("postck");
		out("ids=1,3");
		Browser.driver().findElement(By.xpath("//div[@id='div_rd']//a[text()='下一页']")).click();
		until("rd", "4||4|delta / 5||5|eps / 6||6|zeta");
		// The rd grid lets only one row be picked, so the second click replaces the first and eps
		// is posted.
		Browser.driver().findElement(By.xpath("//div[@id='div_rd']//tbody/tr[1]//input")).click();
		Browser.driver().findElement(By.xpath("//div[@id='div_rd']//tbody/tr[2]//input")).click();
		clickId("postrd");
		out("pick=eps");
	}

	/** A user export format that records what the grid asked for: type, row count, first id. */
	public static class Out implements NDBOutFileInterface {
		/**
		 * A concurrent list, because server request threads add to it while the test thread polls
		 * its size.
		 */
		static final List<String> SEEN = new CopyOnWriteArrayList<String>();

		private void seen(String type, List<List<String>> rows) {
			// Each record is the format, the row count and the first id; rows.get(0) assumes the
			// export is never empty.
			SEEN.add(type + ":" + rows.size() + ":" + rows.get(0).get(0));
		}

		public void outExcelFile(OutputStream out, List<List<String>> rows, List<String> cellname, HttpServletRequest request) {
			seen("xls", rows);
		}

		public void outCsvFile(OutputStream out, List<List<String>> rows, List<String> cellname, HttpServletRequest request) {
			seen("csv", rows);
		}

		public void outPDFFile(OutputStream out, List<List<String>> rows, List<String> cellname, HttpServletRequest request) {
			seen("pdf", rows);
		}
	}

	@Test
	public void exportsThisPageAndAllRows() throws Exception {
		WebDriver d = Browser.open("/grid/out.jsp");
		String window = d.getWindowHandle();
		click("下一页");
		until("ou", "4|delta / 5|eps / 6|zeta");
		Out.SEEN.clear();
		// The nopage buttons export the shown page (3 rows, first id 4), and the all buttons
		// export all 7 rows (first id 1).
		for (String b : new String[] { "outexcelnopage", "outexcelall", "outcsvnopage", "outcsvall", "outpdfnopage", "outpdfall" })
			clickId("nk_ou_" + b);
		Browser.wait(d).until(x -> Out.SEEN.size() == 6);
		// Exports may finish in any order, so a TreeSet sorts the records before comparing.
		assertEquals("[csv:3:4, csv:7:1, pdf:3:4, pdf:7:1, xls:3:4, xls:7:1]", new TreeSet<String>(Out.SEEN).toString());
		// Every window but the first is closed so that later tests start with a single window.
		for (String w : d.getWindowHandles())
			if (!w.equals(window))
				d.switchTo().window(w).close();
		d.switchTo().window(window);
	}

	/** A sub table drawn by a class: the row's index and name. */
	public static class Sub implements SubGrid {
		public String getBody(Integer index, Map<String, Object> map, List<String> cellNames) {
			return "<i>" + index + " " + map.get("name") + " " + cellNames + "</i>";
		}
	}

	static void sub(String grid, int row) {
		// Clicks the sub table link of the given row; the row's first cell then shows '-' instead
		// of '+'.
		Browser.driver().findElement(By.xpath("//div[@id='div_" + grid + "']//tbody/tr[" + row + "]//a[@class='nk_grid_sub']")).click();
	}

	@Test
	public void opensSubTables() throws Exception {
		Browser.open("/grid/sub.jsp");
		until("sq", "+|1|alpha / +|2|beta");
		sub("sq", 2);
		// The SQL sub table appears as a new row with its header cells and values run together in
		// the text.
		until("sq", "+|1|alpha / -|2|beta / namecatbetay");
		sub("cl", 1);
		// The class sub table shows the row index counted from 0, so the first row is 0.
		until("cl", "-|1|alpha / 0 alpha [id, name] / +|2|beta");
		sub("ce", 2);
		// The cell template is filled with the app root, which is read from the page's own
		// location.
		until("ce", "+|1|alpha / -|2|beta / " + Browser.js("return location.protocol + '//' + location.host") + "/app RalneBex");
		sub("ce", 2);
		// A second click hides the sub row, which is the third tr, without removing it.
		see("false", "return String($$('#div_ce tbody tr')[2].visible())");
	}

	@Test
	public void fillsRowTemplateAndRowClasses() throws Exception {
		Browser.open("/grid/body.jsp");
		// Rows get a class g10_ plus their cat when it is x or z, and beta (y) gets none; the
		// grid's own row classes are removed before comparing.
		see("<b>alpha</b> g10_x / <b>beta</b>  / <b>gamma</b> g10_x / <b>delta</b> g10_z", "return $$('#div_bo tbody tr').map(function (tr) {"
				+ " return tr.down('td').innerHTML + ' ' + $w(tr.className).without('nk_grid_row', 'nk_grid_row_alt').join(' '); }).join(' / ')");
	}

	@Test
	public void editsCellsAndPostsThem() throws Exception {
		Browser.open("/grid/edit.jsp");
		see("alpha beta gamma", "return $$('#div_ed tbody input[type=text]').pluck('value').join(' ')");
		WebElement name = Browser.driver().findElement(By.xpath("//div[@id='div_ed']//tbody/tr[1]//input[@type='text']"));
		// Leaving the edited cell with TAB sends that row with nokacell naming the changed column,
		// which the page writes to #out.
		name.sendKeys(Keys.chord(Keys.CONTROL, "a"), "alpha2", Keys.TAB);
		out("cat=x id=1 name=alpha2 nokacell=name");
		clickId("nk_ed_addRow");
		Browser.driver().findElement(By.xpath("//div[@id='div_ed']//tbody/tr[4]//input[@type='text']")).sendKeys("new");
		Browser.driver().findElement(By.xpath("//div[@id='div_ed']//tbody/tr[2]//input[@type='checkbox']")).click();
		clickId("nk_ed_delRow");
		clickId("nk_ed_editSubmit");
		// Submit sends the remaining rows: row 2 is deleted, and the added row's unset cells come
		// back as "nokag-".
		out("[[1, alpha2, x], [3, gamma, x], [nokag-, new, nokag-]]");
	}

	@Test
	public void reloadsRefreshesAndCallsBack() throws Exception {
		Connection con = DriverManager.getConnection(TestConnection.POSTGRES);
		try {
			con.createStatement().execute("drop table if exists g10_reload");
			con.createStatement().execute("create table g10_reload (id int, name varchar(20))");
			con.createStatement().execute("insert into g10_reload values (1, 'one')");
			WebDriver d = Browser.open("/grid/reload.jsp");
			until("rl", "1|one");
			// A second row is inserted after the first load, and the grid must show it.
			con.createStatement().execute("insert into g10_reload values (2, 'two')");
			until("rl", "1|one / 2|two");
			// loads cancelled from here on; the first cancelled one shows no earlier load is still under way
			Browser.js("allow = false; seen.load = 0");
			Browser.wait(d).until(x -> ((Number) Browser.js("return seen.load")).intValue() >= 1);
			Browser.js("seen.end = 0; seen.load = 0");
			con.createStatement().execute("insert into g10_reload values (3, 'three')");
			clickId("nk_rl_reLoadData");
			// With allow false, at least three loads are seen but each is cancelled, so the rows
			// stay at two and seen.end stays 0.
			Browser.wait(d).until(x -> ((Number) Browser.js("return seen.load")).intValue() >= 3);
			until("rl", "1|one / 2|two");
			assertEquals(0L, Browser.js("return seen.end"));
			Browser.driver().findElement(By.xpath("//div[@id='div_rl']//tbody/tr[2]/td[2]")).click();
			out("click two");
			new Actions(d).doubleClick(d.findElement(By.xpath("//div[@id='div_rl']//tbody/tr[1]/td[2]"))).perform();
			out("dblclick one");
			// Two size changes make sure the resize callback fires at least once.
			d.manage().window().setSize(new Dimension(1000, 700));
			d.manage().window().setSize(new Dimension(1280, 900));
			see("true", "return String(seen.resize > 0)");
			Browser.js("allow = true");
			clickId("nk_rl_reLoadData");
			until("rl", "1|one / 2|two / 3|three");
			// seen.init stays 1 through all the reloads, so the init callback runs only once.
			assertEquals(1L, Browser.js("return seen.init"));
		} finally {
			con.close();
		}
	}
}
