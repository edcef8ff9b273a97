/*
 * Posts to .tre the same encrypted values a tree tag would write, over tre_node on PostgreSQL, and
 * compares the script-style text answers. The do values tested are 1 for roots, 2 for the children
 * of pid, 3 for ids under a level, 4 for nodes and names of given ids, and 5 for moves. A move
 * runs either through an update statement or through a class named in uf. The table is rebuilt
 * before each test, and node reads a row's pid and leve back over plain JDBC, a helper NTreeTest
 * uses too.
 */
package org.ixronia.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.ralnebex.system.TestConnection.sql;

import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.Before;
import org.junit.Test;
import org.ralnebex.password.AESPlus;
import org.ralnebex.system.Concest;
import org.ralnebex.system.TestConnection;
import org.ralnebex.system.Web;

/**
 * The tree's data calls (.tre) through the filter on PostgreSQL: root and child nodes, ids under a
 * level, names for ids, and node moves by SQL or by a user class.
 */
public class TreeDataTest {
	/**
	 * The cnode objects in the answers list their keys in this column order: id, pid, name, title,
	 * leve.
	 */
	static final String SQL = "select id, pid, name, title, leve from tre_node order by id";

	/** formatcell function */
	public static class Fn {
		/**
		 * Called through an fc entry with the name column: the answer's name becomes ROOT while
		 * cnode keeps the raw Root.
		 */
		public String up(String name) {
			return name.toUpperCase();
		}

		public String dash(String title) {
			// Node 4's title is set to null before this is called, and it answers "-" in its
			// place.
			return title == null ? "-" : title;
		}
	}

	/** user move class */
	public static class Mover implements NTreeMoveNode {
		/**
		 * Returning the nodes text lets the test check that do=5 answers with exactly this
		 * method's return.
		 */
		public String MoveNode(String cls, String nodes) {
			return "moved " + nodes;
		}
	}

	@Before
	public void table() throws Exception {
		// The doubled quote stores A's, and the Java string stores C:\temp, so both a quote and a
		// backslash reach the escaping of the answers.
		sql("drop table if exists tre_node",
				"create table tre_node(id int primary key, pid int, name varchar(20), title varchar(20), leve varchar(8))",
				"insert into tre_node values(1,0,'Root','r','01'),(2,1,'A''s','a','0101'),(3,1,'B','b','0102'),(4,2,'C','c','010101'),(5,3,'C:\\temp','t','010201')");
	}

	@Test
	public void rootAndChildNodes() throws Exception {
		String r = tre("do=1&tar=main", "sql", SQL, "fc", Fn.class.getName() + ".up(java.lang.String name) as name", "url", "page.jsp",
				"pr", "node=$[id]");
		// $[id] in pr is filled from the row, giving page.jsp?&node=1, and tar=main becomes the
		// target.
		assertEquals("[{id:'1',pid:'0',name:'ROOT',title:'r',url:'page.jsp?&node=1',subnode:true,level:'01',target:'main',"
				+ "cnode:{id:'1',pid:'0',name:'Root',title:'r',leve:'01'}}]", r);
		r = tre("do=2&pid=1", "sql", SQL);
		// Without a url the link is javascript:void(0); and the target _self; the quote in A's is
		// escaped with a backslash.
		assertTrue(r, r.startsWith("[{id:'2',pid:'1',name:'A\\'s',title:'a',url:'javascript:void(0);',subnode:true,level:'0101',target:'_self',"));
		assertTrue(r, r.endsWith("{id:'3',pid:'1',name:'B',title:'b',url:'javascript:void(0);',subnode:true,level:'0102',target:'_self',"
				+ "cnode:{id:'3',pid:'1',name:'B',title:'b',leve:'0102'}}]"));
		assertEquals("[]", tre("do=2&pid=4", "sql", SQL));
		// a backslash or quote in a name, a formatted name, a url parameter or the target stays in its string
		assertEquals("[{id:'5',pid:'3',name:'C:\\\\TEMP',title:'t',url:'page.jsp?&n=C:\\\\temp',subnode:true,level:'010201',target:'O\\'Brien',"
				+ "cnode:{id:'5',pid:'3',name:'C:\\\\temp',title:'t',leve:'010201'}}]", tre("do=2&pid=3&tar=O%27Brien", "sql", SQL, "fc",
				Fn.class.getName() + ".up(java.lang.String name) as name", "url", "page.jsp", "pr", "n=$[name]"));
		// a NULL column reaches the function as null
		sql("update tre_node set title=null where id=4");
		r = tre("do=2&pid=2", "sql", SQL, "fc", Fn.class.getName() + ".dash(java.lang.String title) as title");
		assertTrue(r, r.startsWith("[{id:'4',pid:'2',name:'C',title:'-',"));
	}

	@Test
	public void idsUnderALevelAndNamesForIds() throws Exception {
		// Level 0101 gives node 2 (0101) and node 4 (010101), both as a comma string and as an
		// array.
		assertEquals("{str:'2,4',ids:[2,4]}", tre("do=3&le=0101", "sql", SQL));
		assertEquals("{nodes:[{id:'2',pid:'1',name:'A\\'s',title:'a',level:'0101'},{id:'3',pid:'1',name:'B',title:'b',level:'0102'}],"
				+ "nstr:'A\\'s,B'}", tre("do=4&le=2,3", "sql", SQL));
		// Without le the answer is an empty list and an empty name string.
		assertEquals("{nodes:[],nstr:''}", tre("do=4", "sql", SQL));
	}

	@Test
	public void moveNodesInOneBatch() throws Exception {
		String uf = "update tre_node set pid=?, leve=? where id=?";
		// The node's pid, leve and id fill the three placeholders of uf, which stores pid 3 and
		// leve 010201 for node 4.
		assertEquals("{\"code\":true,\"msg\":\"\"}", tre("do=5", "uf", uf, "nodes", "[{\"id\":\"4\",\"pid\":\"3\",\"leve\":\"010201\"}]"));
		assertEquals("3 010201", node(4));
		// the second row is too long for leve: the whole batch is rolled back
		assertEquals("{\"code\":false,\"msg\":\"update false\"}", tre("do=5", "uf", uf,
				"nodes", "[{\"id\":2,\"pid\":3,\"leve\":\"010202\"},{\"id\":3,\"pid\":2,\"leve\":\"010101010101\"}]"));
		// Node 2 keeps its first values, so the valid first row of the failed batch was undone
		// along with the second.
		assertEquals("1 0101", node(2));

		String nodes = "[{\"id\":\"4\",\"pid\":\"1\",\"leve\":\"0103\"}]";
		assertEquals("moved " + nodes, tre("do=5", "uf", Mover.class.getName(), "nodes", nodes));
		// A class name that does not exist answers code false with no msg.
		assertEquals("{\"code\":false}", tre("do=5", "uf", "org.ixronia.tree.NoSuchMover", "nodes", nodes));
	}

	/** posts to .tre; names in pairs are sent encrypted as the tag does, except nodes */
	static String tre(String query, String... pairs) throws Exception {
		// Starts from the plain query, then appends each name=value pair; pairs must alternate
		// name and value. Every value except nodes is AES-encrypted with SQLKEY, and all values
		// are URL-encoded.
		StringBuilder f = new StringBuilder(query);
		for (int i = 0; i < pairs.length; i += 2) {
			String v = "nodes".equals(pairs[i]) ? pairs[i + 1] : AESPlus.encrypt(pairs[i + 1], Concest.SQLKEY);
			f.append('&').append(pairs[i]).append('=').append(URLEncoder.encode(v, "UTF-8"));
		}
		return Web.post("/ralnebex/t.tre", f.toString()).text();
	}

	static String node(int id) throws Exception {
		return node("tre_node", id);
	}

	static String node(String table, int id) throws Exception {
		Connection c = DriverManager.getConnection(TestConnection.POSTGRES);
		try {
			// The table name and id are written straight into the statement; the row must exist,
			// as the result of next is not checked.
			ResultSet r = c.createStatement().executeQuery("select pid, leve from " + table + " where id=" + id);
			r.next();
			// Gives "pid leve", e.g. "3 010201" after node 4 is moved under B; the connection is
			// closed in finally.
			return r.getString(1) + " " + r.getString(2);
		} finally {
			c.close();
		}
	}
}
