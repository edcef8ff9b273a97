package org.ralnebex.system;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.concurrent.atomic.AtomicInteger;

import org.ralnebex.Connection.DBConnectionInterface;

/**
 * The test config's connection class: a plain JDBC connection per request to the database a test
 * points {@link #url} at (PostgreSQL by default), counting opens and closes.
 */
public class TestConnection implements DBConnectionInterface {
	public static final String POSTGRES = "jdbc:postgresql://127.0.0.1:55432/ralnebex?user=ralnebex&password=ralnebex";
	public static final String MARIADB = "jdbc:mysql://127.0.0.1:53306/ralnebex?user=ralnebex&password=ralnebex";
	public static final String H2 = "jdbc:h2:mem:ralnebex;DB_CLOSE_DELAY=-1";
	/**
	 * volatile because tests switch it while server threads open connections.
	 */
	public static volatile String url = POSTGRES;
	public static final AtomicInteger OPENED = new AtomicInteger();
	public static final AtomicInteger CLOSED = new AtomicInteger();

	/** Runs the statements on the database at {@link #url}. */
	public static void sql(String... statements) throws SQLException {
		// Not counted in OPENED or CLOSED, which track only the connections the filter asks for.
		Connection c = DriverManager.getConnection(url);
		try {
			Statement s = c.createStatement();
			for (String q : statements)
				s.execute(q);
		} finally {
			c.close();
		}
	}

	public Connection getConnection() {
		try {
			Connection con = DriverManager.getConnection(url);
			// Counted only after a successful open. A failure is rethrown unchecked because this
			// method declares no exception.
			OPENED.incrementAndGet();
			return con;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public void closeConnection(Connection con) {
		try {
			// Counted only when really closed, so a null or second close leaves CLOSED unchanged.
			// Errors are ignored.
			if (con != null && !con.isClosed()) {
				con.close();
				CLOSED.incrementAndGet();
			}
		} catch (Exception e) {
		}
	}
}
