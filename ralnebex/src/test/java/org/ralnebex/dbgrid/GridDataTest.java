/*
 * Posts encrypted queries and form fields to the grid data (.ndbgrid) and sub grid (.sgr)
 * endpoints and compares the exact text they return. Every query and class name is encrypted with
 * Concest.SQLKEY and URL-encoded by enc. The @Before fill rebuilds grid_data on whichever database
 * TestConnection.url names, and pagesSortedOnEveryDatabase changes that static URL and
 * Concest.DBGRID_DATA_SERVER_CLASS, then restores them. The nested Data, Load, Fmt and Sub classes
 * are loaded by the server from their encrypted binary names.
 */
package org.ralnebex.dbgrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Before;
import org.junit.Test;
import org.ralnebex.password.AESPlus;
import org.ralnebex.system.Concest;
import org.ralnebex.system.TestConnection;
import org.ralnebex.system.Web;

/** The grid data (.ndbgrid) and sub grid (.sgr) endpoints through the filter. */
public class GridDataTest {
	/**
	 * Prefix of the binary names of the nested classes; the '$' form is what a class loader
	 * accepts for a nested class.
	 */
	private static final String T = "org.ralnebex.dbgrid.GridDataTest$";
	/**
	 * A static field, so enc must throw only unchecked exceptions.
	 */
	private static final String SQL = "sql=" + enc("select id,name,cat from grid_data");

	/**
	 * Rows go in with ids 3,1,4,5,2, so a query without a usable sort returns the database's
	 * order, which the "31" expectations rely on; names[id-1] ties id 1 to alpha, id 2 to beta and
	 * so on.
	 */
	@Before
	public void fill() throws Exception {
		Connection con = DriverManager.getConnection(TestConnection.url);
		con.createStatement().execute("drop table if exists grid_data");
		con.createStatement().execute("create table grid_data (id int, name varchar(20), cat varchar(5))");
		PreparedStatement ps = con.prepareStatement("insert into grid_data values (?,?,?)");
		String[] names = { "alpha", "beta", "gamma", "delta", "eps" }, cats = { "x", "y", "x", "z", "y" };
		for (int id : new int[] { 3, 1, 4, 5, 2 }) {
			ps.setInt(1, id);
			ps.setString(2, names[id - 1]);
			ps.setString(3, cats[id - 1]);
			ps.executeUpdate();
		}
		con.close();
	}

	/**
	 * Encrypts first and then URL-encodes, because the cipher text may hold '+', '/' or '=' that a
	 * form body would otherwise change.
	 */
	static String enc(String s) {
		try {
			return URLEncoder.encode(AESPlus.encrypt(s, Concest.SQLKEY), "UTF-8");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The extension after the dot picks the endpoint under /ralnebex.
	 */
	static String post(String path, String form) throws Exception {
		return Web.post("/ralnebex/a." + path, form).text();
	}

	/** The first cell of every row. */
	static String ids(String body) {
		// Matches the opening of each row array, ['<digits>', so "12" means the first two rows
		// have ids 1 and 2.
		Matcher m = Pattern.compile("\\['(\\d+)'").matcher(body);
		String s = "";
		while (m.find())
			s += m.group(1);
		return s;
	}

	@Test
	public void pagesSortedOnEveryDatabase() throws Exception {
		try {
			String sqlServer = "jdbc:h2:mem:ralnebex_ms;MODE=MSSQLServer;DB_CLOSE_DELAY=-1";
			for (String url : new String[] { TestConnection.POSTGRES, TestConnection.MARIADB, TestConnection.H2, sqlServer }) {
				// Each pass rebuilds grid_data on that database through fill, which reads
				// TestConnection.url.
				TestConnection.url = url;
				// H2 in its SQL Server mode, paged by the SQL Server class as the dbgrid-dataserver setting names it
				Concest.DBGRID_DATA_SERVER_CLASS = url == sqlServer ? NDBGridDataSQLServer.class.getName() : null;
				fill();
				// 5 rows at 2 per page give pagecont 3; sorted by id descending the order is
				// 5,4,3,2,1, so page 2 holds rows 3 to 4, which are ids 3 and 2.
				assertEquals(url, "{options:{pagecont:'3',showpage:'2',startrow:'3',endrow:'4',pagesize:'2',lastRow:'5'},"
						+ "rows:[['3','gamma','x'],['2','beta','y']]}",
						post("ndbgrid", SQL + "&spage=2&pagesize=2&pagedescorname=id&pagedescorasc=desc"));
				// An empty result still reports showpage 1 and startrow 1, with every count at 0.
				assertEquals(url, "{options:{pagecont:'0',showpage:'1',startrow:'1',endrow:'0',pagesize:'0',lastRow:'0'},rows:[]}",
						post("ndbgrid", "sql=" + enc("select id from grid_data where id>9") + "&spage=1&pagesize=2"));
			}
		} finally {
			// The static settings are reset even on failure, so later tests use Postgres and the
			// default data class.
			Concest.DBGRID_DATA_SERVER_CLASS = null;
			TestConnection.url = TestConnection.POSTGRES;
		}
	}

	@Test
	public void withoutPageNumberTheFirstPageHasPageSizeRows() throws Exception {
		// Without spage the endpoint serves page 1: ids 1 and 2 with startrow 1 and endrow 2.
		assertEquals("{options:{pagecont:'3',showpage:'1',startrow:'1',endrow:'2',pagesize:'2',lastRow:'5'},"
				+ "rows:[['1','alpha','x'],['2','beta','y']]}",
				post("ndbgrid", SQL + "&pagesize=2&pagedescorname=id&pagedescorasc=asc"));
	}

	@Test
	public void unknownSortColumnOrDirectionIsIgnored() throws Exception {
		String page = SQL + "&spage=1&pagesize=2";
		// "ID" still sorts, so the column name matches without regard to case; the three later
		// calls fall back to insertion order 3,1.
		assertEquals("12", ids(post("ndbgrid", page + "&pagedescorname=ID&pagedescorasc=asc")));
		assertEquals("31", ids(post("ndbgrid", page + "&pagedescorname=nosuch&pagedescorasc=asc")));
		assertEquals("31", ids(post("ndbgrid", page + "&pagedescorname=id&pagedescorasc=up")));
		assertEquals("31", ids(post("ndbgrid", page + "&pagedescorname=id%3Bdrop&pagedescorasc=desc")));
	}

	@Test
	public void searchFieldsBecomeParameters() throws Exception {
		// Each $[field,label,type,...] is replaced by the posted field of that name, and '|'
		// separates clauses; the multi field lists its options after '!'.
		String where = SQL + "&spage=1&pagedescorname=id&pagedescorasc=asc&sqlwhere=" + enc("name like '%$[q,Name,text]%'"
				+ "|and cat in ($[c,Cat,multi,x!y!z])|and id in ($[t,Ids,tree,select id from grid_data])|and id=$[i,Id,text]");
		assertEquals("24", ids(post("ndbgrid", where + "&q=ta")));
		// With "a" in the name, cat in x or z and an empty id, rows alpha(x), gamma(x) and
		// delta(z) match, giving 134; beta is dropped by its cat y.
		assertEquals("134", ids(post("ndbgrid", where + "&q=a&c=x,z&i=")));
		// '+' decodes to a space, and the tree field turns "2 5" into the list 2,5.
		assertEquals("25", ids(post("ndbgrid", where + "&t=2+5")));
		assertEquals("3", ids(post("ndbgrid", where + "&i=3")));
		assertEquals("empty fields add nothing", "12345", ids(post("ndbgrid", where + "&q=&c=")));
	}

	@Test
	public void columnList() throws Exception {
		// ng=1 asks for the column model instead of rows.
		String sql = "ng=1&sql=" + enc("select id,name from grid_data");
		assertEquals("[{title : 'id',width : 100,show:1,aircell:[]},{title : 'name',width : 100,show:1,aircell:[]}]",
				post("ndbgrid", sql));
		// The posted cells value changes the model: id takes width 50 and show 2, and name shows
		// 4.
		assertEquals("[{title : 'id',width : 50,show:2,aircell:[]},{title : 'name',width : 100,show:4,aircell:[]}]",
				post("ndbgrid", sql + "&cells=width+%3A+50%2Cshow%3A2"));
	}

	/** A grid's own data class. */
	public static class Data implements DataInterface {
		/**
		 * Echoes its arguments joined by '|', so the response shows what the endpoint passed in:
		 * the decrypted sql, the page, and the sort column and direction.
		 */
		public String dataRunte(HttpServletRequest request, HttpServletResponse response, String sql, String page,
				String name, String asc) {
			return sql + "|" + page + "|" + name + "|" + asc;
		}
	}

	@Test
	public void dataClassAnswers() throws Exception {
		// With dataclass set, the response is the class's return value rather than grid JSON.
		assertEquals("select 1|2|id|desc", post("ndbgrid", "dataclass=" + enc(T + "Data") + "&sql=" + enc("select 1")
				+ "&spage=2&pagedescorname=id&pagedescorasc=desc"));
	}

	/** Adds user data to the page. */
	public static class Load implements OnDBGridDataLoadInterface {
		/**
		 * data.size() joined to the first map's "a" gives "1v" for the one-element queryjson
		 * posted below.
		 */
		public String OnDataLoad(String sql, List<Map<String, String>> data) {
			return "{n:'" + data.size() + data.get(0).get("a") + "',s:'" + sql + "'}";
		}
	}

	@Test
	public void onDataLoadAddsUserData() throws Exception {
		String body = post("ndbgrid", SQL + "&spage=1&pagesize=1&onDataLoad=" + enc(T + "Load")
				+ "&queryjson=" + URLEncoder.encode("[{\"a\":\"v\"}]", "UTF-8"));
		// The user data object is placed between options and rows, and sql is passed decrypted.
		assertTrue(body, body.contains("},userData:{n:'1v',s:'select id,name,cat from grid_data'},rows:[['3',"));
	}

	/** Cell formatter. */
	public static class Fmt {
		/**
		 * Joins its two arguments with '-'.
		 */
		public String tag(String a, String b) {
			return a + "-" + b;
		}
	}

	@Test
	public void formatCellRewritesItsColumns() throws Exception {
		// Each clause is class.method(type column or type 'literal') as column; Fmt.tag(name, cat)
		// turns alpha,x into alpha-x, and tag(cat, 'z') turns x into x-z.
		String f = enc(T + "Fmt.tag(java.lang.String name, java.lang.String cat) as name|" + T
				+ "Fmt.tag(java.lang.String cat, java.lang.String 'z') as cat");
		assertTrue(post("ndbgrid", SQL + "&spage=1&pagesize=2&pagedescorname=id&pagedescorasc=asc&formatcell=" + f)
				.endsWith("rows:[['1','alpha-x','x-z'],['2','beta-y','y-z']]}"));
	}

	@Test
	public void subGridFromSql() throws Exception {
		// The ? is bound to noka_subsqlwhere x, which selects ids 1 and 3, and row classes
		// alternate with suffixes _0 and _1.
		assertEquals("<table class=\"subgrid_table\"><tr class=\"subgrid_head_tr\"><td class=\"subgrid_head_td\">id</td>"
				+ "<td class=\"subgrid_head_td\">name</td></tr><tr class=\"subgrid_cell_tr_0\"><td class=\"subgrid_cell_0\">1</td>"
				+ "<td class=\"subgrid_cell_0\">alpha-n</td></tr><tr class=\"subgrid_cell_tr_1\"><td class=\"subgrid_cell_1\">3</td>"
				+ "<td class=\"subgrid_cell_1\">gamma-n</td></tr></table>",
				post("sgr", "do=sql&noka_subsql=" + enc("select id,name from grid_data where cat=? order by id")
						+ "&noka_subsqlwhere=x&noka_subformatcell=" + enc(T + "Fmt.tag(java.lang.String name, java.lang.String 'n') as name")));
	}

	/** A sub grid drawn by a class. */
	public static class Sub implements SubGrid {
		/**
		 * Returns the index, the cell names and the values of a and b, so the response shows how
		 * the form fields were mapped.
		 */
		public String getBody(Integer index, Map<String, Object> map, List<String> cellNames) {
			return index + ":" + cellNames + ":" + map.get("a") + map.get("b");
		}
	}

	@Test
	public void subGridFromClass() throws Exception {
		// Repeated noka_sub_cell and noka_sub_data values pair up by position, giving a=1 and b=2,
		// so "12".
		assertEquals("2:[a, b]:12", post("sgr", "do=cl&noka_sub_subtable=" + enc(T + "Sub")
				+ "&noka_sub_i=2&noka_sub_cell=a&noka_sub_cell=b&noka_sub_data=1&noka_sub_data=2"));
	}
}
