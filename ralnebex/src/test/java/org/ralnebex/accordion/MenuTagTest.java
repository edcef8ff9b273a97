/*
 * Renders the menu tag page and checks the markup that the accordion, left menu and top toolbar
 * tags write into it. It then follows the markup back to the server: it fetches the generated
 * accordion style sheet and posts the tree's encrypted query to the .tre endpoint. That shows the
 * page and its endpoints agree.
 */
package org.ralnebex.accordion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.ralnebex.system.TestConnection;
import org.ralnebex.system.Web;

/**
 * The menu tags in a JSP page: the accordion with its buttons and tree filling the config's accord style
 * template, the left menu and the top toolbar.
 */
public class MenuTagTest {

	@Test
	public void menusWriteTheirItemsAndTheAccordionItsStyleSheet() throws Exception {
		// The tree in the accordion reads t6_mnode, so the table is rebuilt first: node 1 is the
		// root (pid 0) and node 2 its child.
		TestConnection.sql("drop table if exists t6_mnode",
				"create table t6_mnode(id int, pid int, name varchar(20), title varchar(20), leve varchar(8))",
				"insert into t6_mnode values(1,0,'Docs','d','01'),(2,1,'Guide','g','0101')");
		String page = Web.get("/tags/menu.jsp").text();
		String root = Web.root();
		assertTrue(page.contains("<ul class=\"acc6\" id=\"acc6\">"));
		assertTrue(page.contains("<li><h3>Tools</h3><div class=\"acc-section\"><div class=\"acc-content\">"
				+ "<button  class=\"noka_tag_button\"  onclick=\"window.open('mail.jsp','main');\">Mail<img src=\"m.png\"/></button><br></div></div></li>"));
		assertTrue(page.contains("nestedAccordion.init(\"acc6\",\"h3\",0,[1],\"acc-selected\");"));
		assertTrue(page.contains(root + "/ralnebex/accordion/scripts/script.js?v="));
		// the accordion's values fill the config's template 1
		Matcher css = Pattern.compile("href=\"" + Pattern.quote(root) + "(/ralnebex/org/ixronia/accordion/nk_1_naccordion.css\\?[^\"]*&syid=1)\"").matcher(page);
		assertTrue(css.find());
		// The served sheet is the template with the accordion's id and width filled in.
		assertEquals("#acc6   { width: 300px; }", Web.get(css.group(1)).text());

		assertTrue(page.contains("<li><h3>Tree</h3><div class=\"acc-section\"><div class=\"acc-content\"><div id=\"at_bdiv\" style=\"text-align: left;\"><div id=\"at_tdiv\" class=\"dtree\">"));
		// The lazy .*? takes the first sql key inside the cfgat object, and the regex accepts only
		// word characters as the encrypted token.
		Matcher sql = Pattern.compile("var cfgat = \\{.*?\\bsql:'(\\w+)'").matcher(page);
		assertTrue(sql.find());
		// do=1 with that token must return the tree rows in the t.tre JSON form, starting with the
		// root node Docs.
		assertTrue(Web.post("/ralnebex/t.tre", "do=1&sql=" + sql.group(1)).text().startsWith("[{id:'1',pid:'0',name:'Docs',"));

		assertTrue(page.contains("<div  id=\"lm\" style=\"float: left;\"></div><div  id=\"lm_rightsub\" style=\"float: left;display: none;\"></div>"));
		assertTrue(page.contains("var sfglm = {id:'lm',cent:'c',open:'1',minwidth:'40',maxwidth:'180',sidebaLeft:'8',menu:[{name:'Home',url:'home.jsp'}]};"
				+ "var nrcorlm = new nokaaccordion(sfglm);nrcorlm.show();"));
		assertTrue(page.contains(root + "/ralnebex/org/ralnebex/accordion/nokaaccordion.js?v=") && page.contains(root + "/ralnebex/org/ralnebex/accordion/leftMenu.css?v="));
		assertTrue(page.contains("<div id=\"tt\" class=\"noka_top_menu\" style=\"float:left;\"></div>"));
		assertTrue(page.contains("var sfgtt = {id:'tt',direction:'left',menus:[{name:'Exit'}]};var nrtt = new nokatop(sfgtt);nrtt.show();"));
		assertTrue(page.contains(root + "/ralnebex/org/ralnebex/accordion/nokatop.js?v=") && page.contains(root + "/ralnebex/org/ralnebex/accordion/toptools.css?v="));
	}
}
