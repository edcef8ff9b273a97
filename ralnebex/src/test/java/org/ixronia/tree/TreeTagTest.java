/*
 * Renders a page with two tree tags and checks the markup each writes: its container divs, its
 * startup script, the script and stylesheet links, and several config values. It then posts the
 * config's encrypted values back to .tre the way the browser script would. These posts check the
 * roots and children, the names for the select tree's preset value, and a move through the tree's
 * update statement read back from t6_tree.
 */
package org.ixronia.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.ralnebex.system.Web.cfg;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.Test;
import org.ralnebex.system.TestConnection;
import org.ralnebex.system.Web;

/** The tree tags in a JSP page: their markup, scripts and config, and the encrypted values they write answered by .tre. */
public class TreeTagTest {

	@Test
	public void treesWriteConfigThatTreAnswers() throws Exception {
		// Dropped and recreated on each run, so the move below always starts from B under the
		// root.
		TestConnection.sql("drop table if exists t6_tree",
				"create table t6_tree(id int primary key, pid int, name varchar(20), title varchar(20), leve varchar(8))",
				"insert into t6_tree values(1,0,'Root','r','01'),(2,1,'A','a','0101'),(3,1,'B','b','0102')");
		String page = Web.get("/tags/tree.jsp").text();
		String root = Web.root();
		// Splitting on either link gives one more piece than there are matches, so the two
		// patterns occur twice in all even though the page holds two trees.
		assertEquals(2, page.split("/ralnebex/org/ixronia/tree/ntree\\.js\\?v=|/ralnebex/org/ixronia/tree/dtree\\.css\\?v=").length - 1);
		assertTrue(page.contains("<div id=\"t1_bdiv\"><div id=\"t1_tdiv\" class=\"dtree\"></div></div>"));
		assertTrue(page.contains("var nrt1 = new ntree(cfgt1);nrt1.show();"));
		assertTrue(page.contains("<div id=\"t2_bdiv\"><div id=\"t2_sdiv\" class=\"dtree\" style=\"float:left;\"></div><div id=\"t2_tdiv\""));
		assertTrue(page.contains("var nrt2 = new ntree(cfgt2);nrt2.selectShow();"));
		// rurl written into t1's config must equal the webapp root.
		assertEquals(root, cfg(page, "var cfgt1", "rurl"));
		assertEquals("pick", cfg(page, "var cfgt2", "inputname"));
		assertEquals("150px", cfg(page, "var cfgt2", "width"));

		// The sql value is taken from the page as the tag wrote it and passed on unchanged, so
		// .tre reads the tag's own encrypted text.
		String t1 = "&sql=" + cfg(page, "var cfgt1", "sql");
		String r = Web.post("/ralnebex/t.tre", "do=1&pid=" + cfg(page, "var cfgt1", "spid") + t1 + "&url=" + cfg(page, "var cfgt1", "url")
				+ "&pr=" + cfg(page, "var cfgt1", "pramevar") + "&tar=" + cfg(page, "var cfgt1", "target")).text();
		// Fed back, url, pramevar and target give the link node.jsp?&n=1 and the target main.
		assertEquals("[{id:'1',pid:'0',name:'Root',title:'r',url:'node.jsp?&n=1',subnode:true,level:'01',target:'main',"
				+ "cnode:{id:'1',pid:'0',name:'Root',title:'r',leve:'01'}}]", r);
		assertTrue(Web.post("/ralnebex/t.tre", "do=2&pid=1" + t1).text().startsWith("[{id:'2',pid:'1',name:'A',"));
		// the select tree's preset value gets its names
		assertTrue(Web.post("/ralnebex/t.tre", "do=4&le=" + cfg(page, "var cfgt2", "value") + "&sql=" + cfg(page, "var cfgt2", "sql"))
				.text().endsWith("nstr:'A,B'}"));
		// a drag-and-drop move through the tree's update statement
		assertEquals("{\"code\":true,\"msg\":\"\"}", Web.post("/ralnebex/t.tre", "do=5&uf=" + cfg(page, "var cfgt1", "ServerFunction")
				+ "&nodes=" + java.net.URLEncoder.encode("[{\"id\":\"3\",\"pid\":\"2\",\"leve\":\"010101\"}]", "UTF-8")).text());
		Connection c = DriverManager.getConnection(TestConnection.POSTGRES);
		try {
			ResultSet rs = c.createStatement().executeQuery("select pid, leve from t6_tree where id=3");
			rs.next();
			// B now has pid 2 and leve 010101, the first place under A.
			assertEquals("2 010101", rs.getInt(1) + " " + rs.getString(2));
		} finally {
			c.close();
		}
	}
}
