package org.ixronia.select;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.ralnebex.system.Web.cfg;

import java.util.regex.Pattern;

import org.junit.Test;
import org.ralnebex.system.TestConnection;
import org.ralnebex.system.Web;

/** The select tags in a JSP page: their markup, scripts and config, and the sql they write answered by .select. */
public class SelectTagTest {

	static int count(String page, String s) {
		return page.split(Pattern.quote(s), -1).length - 1;
	}

	@Test
	public void selectsWriteTheirBoxesAndSqlThatSelectAnswers() throws Exception {
		TestConnection.sql("drop table if exists t6_sel",
				"create table t6_sel(id int, name varchar(20))",
				"insert into t6_sel values(1,'Ann'),(2,'Bo'),(3,'Cy')");
		String page = Web.get("/tags/select.jsp").text();
		String root = Web.root();
		assertEquals(1, count(page, "src=\"" + root + "/ralnebex/prototype/prototype-1.6.0.3.js?v="));
		for (String f : new String[] { "nkselect.css", "nkselect.js", "select-input.js", "select-multi.js", "select-custom.js", "select-button.js" })
			assertEquals(f, 1, count(page, root + "/ralnebex/org/ixronia/select/" + f + "?v="));
		assertEquals(1, count(page, root + "/ralnebex/org/tinybox/nokabox.js?v="));
		assertTrue(page.contains("<div id=\"s1_sDiv\"><div id=\"s1_selectDiv\" style=\"float:left;\"></div><div id=\"s1_sboddiv\""));
		assertTrue(page.contains("var nrs1 = new nselect(sfgs1);nrs1.show();"));
		assertEquals(root, cfg(page, "var sfgs1", "rurl"));
		assertEquals("city", cfg(page, "var sfgs1", "name"));
		assertEquals("2", cfg(page, "var sfgs1", "value"));
		assertTrue(page.contains("new nselectinput(sfgs2)") && page.contains("new nselectmulti(sfgs3)"));

		assertEquals("[{value:'1',vtype:'4',id:'1',name:'Ann',text:'Ann'},{value:'2',vtype:'4',id:'2',name:'Bo',text:'Bo'},"
				+ "{value:'3',vtype:'4',id:'3',name:'Cy',text:'Cy'}]", select(cfg(page, "var sfgs1", "sql")));
		assertEquals("[{value:'2',vtype:'4',id:'2',name:'Bo',text:'Bo'},{value:'3',vtype:'4',id:'3',name:'Cy',text:'Cy'}]",
				select(cfg(page, "var sfgs2", "sql")));
		assertEquals("[{value:'Cy',vtype:'12',name:'Cy',text:''}]", select(cfg(page, "var sfgs3", "sql")));

		// the bodies of the custom list and the button's box stay inside their popups
		assertTrue(page.contains("<div id=\"s4_sboddiv\"") && page.contains(">custom body</div></div><script"));
		assertEquals("a", cfg(page, "var sfgs4", "text"));
		// attribute text holding a quote or markup stays one script string
		assertEquals("O\\u0027Brien", cfg(page, "var sfgs2", "placeholder"));
		assertEquals("Tom \\u0026 Jerry \\u003cb\\u003e", cfg(page, "var sfgs3", "placeholder"));
		assertEquals("O\\u0027Brien", cfg(page, "var sfgs4", "value"));
		assertTrue(page.contains("<div id=\"s5_sDiv\"><div id=\"s5_selectDiv\" style=\"float:left;\"></div><div id=\"s5_BoxDiv\" style=\"display:none;\">box body</div></div>"));
		assertTrue(page.contains("var nrs5 = new nselectbutton(sfgs5);"));
	}

	static String select(String sql) throws Exception {
		return Web.post("/ralnebex/s.select", "sql=" + sql).text();
	}
}
