package org.ralnebex.dbgrid;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

import org.junit.BeforeClass;
import org.junit.Test;
import org.openqa.selenium.By;
import org.ralnebex.system.Browser;
import org.ralnebex.system.TestConnection;

/** The data grid (org/ralnebex/dbgrid/nkgrid.js) in Chromium, on the NDBGrid pages under grid/. */
public class NKGridTest {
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

	/** The grid's rows as text, cells joined by |, once the grid shows them. */
	static String rows(String id) {
		return (String) Browser.js("return $$('#div_" + id + " tbody tr').map(function (tr) {"
				+ " return tr.childElements().map(function (td) { return td.textContent.strip(); }).join('|'); }).join(' / ')");
	}

	static void until(String id, String rows) {
		Browser.wait(Browser.driver()).until(d -> rows.equals(rows(id)));
	}

	static void click(String text) {
		Browser.visible(By.linkText(text)).click();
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
		Browser.driver().findElement(By.xpath("//div[@id='div_pg']//thead//td[2]")).click();
		until("pg", "6|zeta|x|2024-01-06");
		Browser.driver().findElement(By.xpath("//div[@id='div_pg']//thead//td[2]")).click();
		until("pg", "1|alpha|x|2024-01-01");
		click("首页");
		until("pg", "6|zeta|x|2024-01-06 / 3|gamma|x|2024-01-03 / 7|eta|z|2024-01-07");
	}
}
