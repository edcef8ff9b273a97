package org.ralnebex.Connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;
import java.sql.Connection;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.ibatis.session.SqlSession;
import org.hibernate.Session;
import org.junit.AfterClass;
import org.junit.Test;
import org.ralnebex.password.AESPlus;
import org.ralnebex.system.Concest;
import org.ralnebex.system.ServletNokaContext;
import org.ralnebex.system.Web;
import org.ralnebex.timer.NTimer;
import org.ralnebex.timer.NTimerItem;

/**
 * Each connection class named by db-connection-class, in a webapp of its own under src/test/connection:
 * the filter takes a connection from it for a request, .select answers from that connection, and the
 * filter closes it (and the Hibernate or MyBatis session under it) after the request; a timer's method gets
 * a connection from it too, on the timer's thread.
 */
public class ConnectionTest {
	/**
	 * Both rows as .select answers them, the same for every connection class.
	 */
	private static final String ROWS = "[{value:'1',vtype:'4',id:'1',name:'a',text:'a'},{value:'2',vtype:'4',id:'2',name:'b',text:'b'}]";

	@AfterClass
	public static void back() throws Exception {
		Web.back();
	}

	private static void rowsThenClosed(String webapp) throws Exception {
		// All requests below go to the webapp under src/test/connection/<webapp>.
		String root = Web.other("src/test/connection/" + webapp);
		String sql = AESPlus.encrypt("select * from (values (1, 'a'), (2, 'b')) t(id, name)", Concest.SQLKEY);
		assertEquals(ROWS, Web.post(root + "/ralnebex/s.select", "sql=" + URLEncoder.encode(sql, "UTF-8")).text());

		final Object[] seen = new Object[3];
		// Runs inside a request of that webapp. The connection is still open there, and the result
		// comes back as text.
		assertEquals("false", Job.run(root, () -> {
			seen[0] = ServletNokaContext.getConnection();
			seen[1] = ServletNokaContext.getHibernateSession();
			seen[2] = ServletNokaContext.getIbatisSession();
			return ((Connection) seen[0]).isClosed();
		}));
		// the filter closes after the response is sent
		for (int i = 0; i < 50 && !closed(seen); i++)
			Thread.sleep(20);
		assertTrue(closed(seen));

		NTimerItem nt = new NTimerItem("c7", 1, "3600", "org.ralnebex.Connection.ConnectionTest$Tick.run", "0", null);
		NTimer.IniterNTimerItem().addTimer(nt);
		try {
			// FALSE means the timer's method got an open connection. If nothing arrives within 10
			// seconds, null comes back and fails the assertion.
			assertEquals(Boolean.FALSE, Tick.closed.poll(10, TimeUnit.SECONDS));
		} finally {
			// Cancelled so that the hourly timer does not outlive the test.
			nt.getNtimer().cancel();
		}
	}

	public static class Tick {
		static final BlockingQueue<Boolean> closed = new LinkedBlockingQueue<Boolean>();

		public void run() throws Exception {
			closed.add(ServletNokaContext.getConnection().isClosed());
		}
	}

	/** A connection handed out by a session, once given back, refuses further use. */
	private static boolean closed(Object[] seen) {
		try {
			// An exception from isClosed counts as closed.
			if (!((Connection) seen[0]).isClosed())
				return false;
		} catch (Exception e) {
		}
		if (seen[1] != null && ((Session) seen[1]).isOpen())
			return false;
		try {
			// A MyBatis session counts as closed when getConnection gives null or throws.
			if (seen[2] != null && ((SqlSession) seen[2]).getConnection() != null)
				return false;
		} catch (Exception e) {
		}
		return true;
	}

	@Test
	public void proxool() throws Exception {
		rowsThenClosed("proxool");
	}

	@Test
	public void hibernate() throws Exception {
		rowsThenClosed("hibernate");
	}

	@Test
	public void ibatis() throws Exception {
		rowsThenClosed("ibatis");
	}

	@Test
	public void springHibernate() throws Exception {
		rowsThenClosed("spring-hibernate");
	}

	@Test
	public void springIbatis() throws Exception {
		rowsThenClosed("spring-ibatis");
	}
}
