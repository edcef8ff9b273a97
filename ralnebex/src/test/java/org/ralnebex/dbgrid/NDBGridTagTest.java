/*
 * Loads the grid tag page and checks the markup, script and style sheet links, column model and
 * template divs the tag writes. It then reads the encrypted query, page size and search condition
 * back out of the page's script objects and posts them to .ndbgrid, .gridexcel, .select and .tre.
 * The responses must agree with the rows of t6_grid and t6_gnode.
 */
package org.ralnebex.dbgrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.ralnebex.system.Web.cfg;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.ralnebex.system.TestConnection;
import org.ralnebex.system.Web;

/**
 * The grid tag in a JSP page: its markup, scripts, style sheet and columns, and the encrypted query and
 * search fields it writes answered by .ndbgrid, .gridexcel, .select and .tre.
 */
public class NDBGridTagTest {

	@Test
	public void gridWritesConfigThatItsEndpointsAnswer() throws Exception {
		// t6_grid holds the grid rows, and its node column refers to ids in t6_gnode, the tree
		// behind the node search field.
		TestConnection.sql("drop table if exists t6_grid",
				"create table t6_grid(id int, name varchar(20), city varchar(20), node int)",
				"insert into t6_grid values(1,'Ann','Oslo',2),(2,'Bob','Rome',3),(3,'Bo','Oslo',3)",
				"drop table if exists t6_gnode",
				"create table t6_gnode(id int, pid int, name varchar(20), title varchar(20), leve varchar(8))",
				"insert into t6_gnode values(1,0,'All','a','01'),(2,1,'North','n','0101'),(3,1,'South','s','0102')");
		String page = Web.get("/tags/grid.jsp").text();
		String root = Web.root();
		assertTrue(page.contains("<script type=\"text/javascript\" src=\"" + root + "/ralnebex/org/ralnebex/dbgrid/nkgrid.js?v="));
		// Captures the root-relative sheet path, whose query must end with syid=1, so that Web.get
		// can fetch the filled template.
		Matcher css = Pattern.compile("<link type=\"text/css\" href=\"" + Pattern.quote(root) + "(/ralnebex/nk_1_ndbgrid.css\\?[^\"]*syid=1)\"").matcher(page);
		assertTrue(css.find());
		assertEquals(".nk_grid { color: red; }", Web.get(css.group(1)).text());
		assertTrue(page.contains("class=\"nk_dbgrid_div\" id=\"div_g1\"></div>"));
		assertTrue(page.contains("<div  id=\"nk_g1_select_div\""));
		assertTrue(page.contains("<input type=\"Submit\" name=\"Submit\" id=\"nk_g1_select_button\""));
		assertTrue(page.contains("var g1tableGrid = new NKDBGrid(g1dbModel);g1tableGrid.show('div_g1');"));
		// The rooturl, nkselect and checkname values are read with cfg from the object the page
		// assigns to g1dbModel.
		assertEquals(root + "/ralnebex", cfg(page, "var g1dbModel", "rooturl"));
		assertEquals("nk_g1_select_div", cfg(page, "var g1dbModel", "nkselect"));
		assertEquals("ids", cfg(page, "var g1dbModel", "checkname"));
		assertTrue(page.contains("syscells : [{title : '',width : 24,type: 1,show:2}, {title : '序号',width : 40,type: 2,show:2}, {title : '全选',width : 65,type: 4,show:2}]"));
		// the config's sub-table and row templates, filled, and the sub table's options
		assertTrue(page.contains("<div style=\"display:none\" id=\"g1_sub_style_div\"><div>" + root + " RalneBex</div></div>"));
		assertTrue(page.contains("<div style=\"display:none\" id=\"g1_cell_body_div\"><b>{NAME}</b></div>") && page.contains("isCellBody:true,"));
		assertTrue(page.contains("subTable : {subtabletype:'cell',subtablestyleid:'1',subtable:'rows',subformatcell:''},"));
		assertTrue(page.contains("columnModel : [{title : 'id',width : 100,show:1,aircell:[]},{title : 'name',width : 100,show:1,aircell:[]},"
				+ "{title : 'city',width : 100,show:1,aircell:[]},{title : 'node',width : 100,show:1,aircell:[]}]"));

		// The encrypted sql written into the page is posted back as it is, so the tag and the
		// endpoint must use the same key.
		String sql = "sql=" + cfg(page, "var g1dbModel", "sql");
		String r = Web.post("/ralnebex/x.ndbgrid", sql + "&spage=1&pagesize=" + cfg(page, "var g1dbModel", "pagesize")).text();
		// Only ids 1 and 2 come back on page 1, so the page size read from the page is 2.
		assertTrue(r, r.endsWith("rows:[['1','Ann','Oslo','2'],['2','Bob','Rome','3']]}"));
		// the search bar's fields, posted with the grid's search condition
		String where = sql + "&spage=1&sqlwhere=" + cfg(page, "var g1dbModel", "selectfiled");
		// Only Bo has an "o" in the name and the city Oslo; Bob is in Rome.
		assertTrue(Web.post("/ralnebex/x.ndbgrid", where + "&name=o&city=Oslo").text().endsWith("rows:[['3','Bo','Oslo','3']]}"));
		assertTrue(Web.post("/ralnebex/x.ndbgrid", where + "&node=2").text().endsWith("rows:[['1','Ann','Oslo','2']]}"));
		// The CSV export holds all three rows despite spage=1, with a header row and CRLF line
		// ends.
		assertEquals("id,name,city,node\r\n1,Ann,Oslo,2\r\n2,Bob,Rome,3\r\n3,Bo,Oslo,3\r\n",
				Web.post("/ralnebex/x.gridexcel", sql + "&typ=csv&spage=1").text());

		// the list and tree search fields carry their own queries, which .select and .tre read
		assertEquals("[{value:'Oslo',vtype:'12',city:'Oslo',text:''},{value:'Rome',vtype:'12',city:'Rome',text:''}]",
				Web.post("/ralnebex/s.select", "sql=" + cfg(page, "var sfgcity", "sql")).text());
		assertTrue(Web.post("/ralnebex/t.tre", "do=1&sql=" + cfg(page, "var cfgnode_id", "sql")).text().startsWith("[{id:'1',pid:'0',name:'All',"));
	}
}
