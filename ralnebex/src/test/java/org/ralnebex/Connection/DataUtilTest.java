/*
 * Runs DataUtil calls inside requests of a separate webapp whose connection class is
 * HibernateConnection, each through Job.run, which returns the call's result as text. After each
 * call h7_item is read directly over JDBC. The calls cover single and list writes, transactions,
 * one transaction per request, HQL queries with a named parameter, paging, and closing the session
 * after each call. The table is created once, emptied before each test and dropped after the last.
 */
package org.ralnebex.Connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.ralnebex.system.Concest;
import org.ralnebex.system.DataPage;
import org.ralnebex.system.DataUtil;
import org.ralnebex.system.DataWhere;
import org.ralnebex.system.ServletNokaContext;
import org.ralnebex.system.TestConnection;
import org.ralnebex.system.Web;

/**
 * DataUtil in the requests of a webapp whose connection class is HibernateConnection (src/test/connection/hibernate),
 * on the request's session, with the entity Item over the table h7_item.
 */
public class DataUtilTest {
	/**
	 * HQL names the entity by its nested class name, DataUtilTest$Item.
	 */
	private static final String ALL = "from DataUtilTest$Item order by id";
	/**
	 * With Q1 filling :q with 1, this keeps items 2 to 5.
	 */
	private static final String SOME = "from DataUtilTest$Item where qty > :q order by id";
	private static final List<DataWhere> Q1 = Arrays.asList(new DataWhere("q", 1));
	/**
	 * Set once by start and used by run for every request.
	 */
	private static String root;

	@BeforeClass
	public static void start() throws Exception {
		// Web.other gives the root of the hibernate webapp; back in the class teardown undoes it.
		root = Web.other("src/test/connection/hibernate");
		sql("drop table if exists h7_item", "create table h7_item (id int primary key, name varchar(20), qty int)");
	}

	@AfterClass
	public static void back() throws Exception {
		Web.back();
		sql("drop table h7_item");
	}

	@Before
	public void empty() throws Exception {
		sql("delete from h7_item");
	}

	/**
	 * Runs each statement, then returns the table as "id name qty" rows joined by commas, "" when
	 * empty. Any exception is returned as its text instead of thrown, so a failing statement shows
	 * in the assertion value.
	 */
	private static String sql(String... sql) throws Exception {
		Connection con = DriverManager.getConnection(TestConnection.POSTGRES);
		try {
			for (String s : sql)
				con.createStatement().execute(s);
			ResultSet rs = con.createStatement().executeQuery("select id, name, qty from h7_item order by id");
			String rows = "";
			while (rs.next())
				rows += (rows.isEmpty() ? "" : ",") + rs.getInt(1) + " " + rs.getString(2) + " " + rs.getInt(3);
			return rows;
		} catch (Exception e) {
			return e.toString();
		} finally {
			con.close();
		}
	}

	/**
	 * The job's result comes back as text, so a null return reads "null".
	 */
	private static String run(Callable<Object> job) throws Exception {
		return Job.run(root, job);
	}

	@Test
	public void oneObject() throws Exception {
		// insert answers with the new id; a second insert of id 1 answers null and leaves the row
		// as it was.
		assertEquals("1", run(() -> DataUtil.insert(new Item(1, "a", 5))));
		assertEquals("1 a 5", sql());
		assertEquals("true", run(() -> DataUtil.update(new Item(1, "b", 6))));
		assertEquals("1 b 6", sql());
		assertEquals("null", run(() -> DataUtil.insert(new Item(1, "c", 7))));	// the id is taken: nothing stored
		assertEquals("1 b 6", sql());
		assertEquals("true", run(() -> DataUtil.delete(new Item(1, null, null))));
		assertEquals("", sql());
	}

	@Test
	public void lists() throws Exception {
		assertEquals("2", run(() -> DataUtil.insertList(Arrays.asList(new Item(1, "a", 5), new Item(2, "b", 6)))));
		assertEquals("true", run(() -> DataUtil.updateList(Arrays.asList(new Item(1, "c", 7), new Item(2, "d", 8)))));
		assertEquals("1 c 7,2 d 8", sql());
		// Id 2 is taken, so the list insert answers null and item 3 is not stored either.
		assertEquals("null", run(() -> DataUtil.insertList(Arrays.asList(new Item(3, "e", 9), new Item(2, "f", 9)))));
		assertEquals("1 c 7,2 d 8", sql());
		assertEquals("true", run(() -> DataUtil.deleteList(Arrays.asList(new Item(1, null, null), new Item(2, null, null)))));
		assertEquals("", sql());
	}

	/** Steps between beginTransaction and commitTransaction are kept together, or all rolled back after a failed one. */
	@Test
	public void transaction() throws Exception {
		// In a transaction the duplicate insert answers 0, and the commit keeps nothing, not even
		// the first item.
		assertEquals("0", run(() -> {
			DataUtil.beginTransaction();
			DataUtil.insert(new Item(1, "a", 5));
			Object failed = DataUtil.insert(new Item(1, "b", 6));
			DataUtil.commitTransaction();
			return failed;
		}));
		assertEquals("", sql());
		assertEquals("1", run(() -> {
			DataUtil.beginTransaction();
			Object id = DataUtil.insert(new Item(1, "a", 5));
			DataUtil.insertList(Arrays.asList(new Item(2, "b", 6)));
			DataUtil.commitTransaction();
			return id;
		}));
		assertEquals("1 a 5,2 b 6", sql());

		// Here the duplicate is only found in the table at commit, which throws; run returns the
		// exception text, item 3 is not kept, and a later request inserts it normally.
		String failed = run(() -> {	// the id is taken in the table: the commit fails
			DataUtil.beginTransaction();
			DataUtil.insert(new Item(3, "c", 7));
			DataUtil.insert(new Item(1, "d", 8));
			DataUtil.commitTransaction();
			return "committed";
		});
		assertTrue(failed, failed.startsWith("org.hibernate.exception.ConstraintViolationException"));
		assertEquals("1 a 5,2 b 6", sql());
		assertEquals("3", run(() -> DataUtil.insert(new Item(3, "c", 7))));
		assertEquals("1 a 5,2 b 6,3 c 7", sql());
	}

	/** Each request has its own transaction: a plain insert while another request's is open commits by itself, and stays when that one rolls back. */
	@Test
	public void transactionPerRequest() throws Exception {
		CountDownLatch begun = new CountDownLatch(1), inserted = new CountDownLatch(1);
		AtomicInteger calls = new AtomicInteger();
		// The call counter sends the second request down the plain insert branch. The latches
		// order the steps: the first request opens its transaction and inserts 1, the second
		// inserts 2, then the first goes on.
		Callable<Object> job = () -> {
			if (calls.incrementAndGet() == 2)
				return DataUtil.insert(new Item(2, "b", 6));
			DataUtil.beginTransaction();
			DataUtil.insert(new Item(1, "a", 5));
			begun.countDown();
			// The timeout keeps the first request from waiting forever if the second never counts
			// down.
			inserted.await(20, TimeUnit.SECONDS);
			DataUtil.insert(new Item(1, "c", 7));	// the id is taken in the session: the transaction rolls back
			DataUtil.commitTransaction();
			return "rolled back";
		};
		FutureTask<String> first = new FutureTask<String>(() -> run(job));
		new Thread(first).start();
		assertTrue(begun.await(20, TimeUnit.SECONDS));
		assertEquals("2", run(job));
		inserted.countDown();
		assertEquals("rolled back", first.get());
		// Only the plain insert remains after the first request rolls back.
		assertEquals("2 b 6", sql());
	}

	@Test
	public void queries() throws Exception {
		sql("insert into h7_item values (1, 'a', 1), (2, 'b', 2), (3, 'c', 3), (4, 'd', 4), (5, 'e', 5)");
		assertEquals("[1 a 1, 2 b 2, 3 c 3, 4 d 4, 5 e 5]", run(() -> DataUtil.objectList(ALL)));
		// The two numbers are the rows to skip and the rows to return: skipping 1 and taking 2
		// gives items 2 and 3.
		assertEquals("[2 b 2, 3 c 3]", run(() -> DataUtil.objectList(ALL, 1, 2)));
		assertEquals("[2 b 2, 3 c 3, 4 d 4, 5 e 5]", run(() -> DataUtil.objectList(SOME, Q1)));
		assertEquals("[3 c 3]", run(() -> DataUtil.objectList(SOME, Q1, 1, 1)));
		assertEquals("1 a 1", run(() -> DataUtil.object(ALL)));
		assertEquals("2 b 2", run(() -> DataUtil.object(SOME, Q1)));
		// No item has qty above 5, so object answers null.
		assertEquals("null", run(() -> DataUtil.object(SOME, Arrays.asList(new DataWhere("q", 5)))));
	}

	private static String page(DataPage p) {
		// Joins rows, pages, the page given, its first-last row and its objects, e.g. "5 3 2 3-4
		// [3 c 3, 4 d 4]".
		return p.getRows() + " " + p.getPages() + " " + p.getNewpage() + " " + p.getNewstartrows() + "-" + p.getNewendrows() + " "
				+ p.getDataobject();
	}

	/** Rows, pages, the page given (within 1..pages), its first and last row, its objects (in rows of cells for dataPagelist). */
	@Test
	public void pages() throws Exception {
		sql("insert into h7_item values (1, 'a', 1), (2, 'b', 2), (3, 'c', 3), (4, 'd', 4), (5, 'e', 5)");
		// Page 2 of size 2 over 5 rows gives 3 pages and rows 3-4; page 9 is brought down to the
		// last page, 3, which holds row 5 alone.
		assertEquals("5 3 2 3-4 [3 c 3, 4 d 4]", run(() -> page(DataUtil.dataPage(ALL, 2, 2))));
		assertEquals("5 3 3 5-5 [5 e 5]", run(() -> page(DataUtil.dataPage(ALL, 9, 2))));
		// Page 0 is raised to 1; over 4 rows with size 3 that gives 2 pages and rows 1-3. With no
		// rows every number is 0 and the objects are null.
		assertEquals("4 2 1 1-3 [2 b 2, 3 c 3, 4 d 4]", run(() -> page(DataUtil.dataPage(SOME, Q1, 0, 3))));
		assertEquals("0 0 0 0-0 null", run(() -> page(DataUtil.dataPage(SOME, Arrays.asList(new DataWhere("q", 5)), 1, 3))));
		// The numbers are cells per row, the page and the page size: 4 items per page give 2 pages
		// over 5 rows, and page 1 comes back in rows of 2, with no first or last row set.
		assertEquals("5 2 1 null-null [[1 a 1, 2 b 2], [3 c 3, 4 d 4]]", run(() -> page(DataUtil.dataPagelist(ALL, 2, 1, 4))));
		assertEquals("4 2 2 null-null [[5 e 5]]", run(() -> page(DataUtil.dataPagelist(SOME, Q1, 2, 2, 3))));
	}

	/** dbutil-auto-close-session: each DataUtil call closes the request's session. */
	@Test
	public void autoCloseSession() throws Exception {
		// By default the session is still open after the call; with the flag on, the call closes
		// it.
		assertEquals("[] true", run(() -> DataUtil.objectList(ALL) + " " + ServletNokaContext.getHibernateSession().isOpen()));
		// The flag is a shared static, so finally turns it off again and later tests keep the
		// default.
		Concest.IS_AUTO_CLOSE_HIBERNATE_ESSION = true;
		try {
			assertEquals("[] false", run(() -> DataUtil.objectList(ALL) + " " + ServletNokaContext.getHibernateSession().isOpen()));
		} finally {
			Concest.IS_AUTO_CLOSE_HIBERNATE_ESSION = false;
		}
	}

	/** The mapped entity (Item.hbm.xml, table h7_item). */
	public static class Item {
		private Integer id;
		private String name;
		private Integer qty;

		/**
		 * Hibernate needs the no-argument constructor to build instances from rows.
		 */
		public Item() {
		}

		public Item(Integer id, String name, Integer qty) {
			this.id = id;
			this.name = name;
			this.qty = qty;
		}

		public Integer getId() {
			return id;
		}

		public void setId(Integer id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public Integer getQty() {
			return qty;
		}

		public void setQty(Integer qty) {
			this.qty = qty;
		}

		public String toString() {
			// This "id name qty" form is what the expected query and page strings are written in.
			return id + " " + name + " " + qty;
		}
	}
}
