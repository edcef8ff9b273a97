/*
 * Supplies JDBC connections backed by a new Hibernate session. The session is stored in
 * ServletNokaContext so that closeConnection can close it after the connection, which means calls
 * must come in getConnection then closeConnection pairs.
 */
package org.ralnebex.Connection;

import java.sql.Connection;

import org.hibernate.Session;
import org.ralnebex.system.BugInfoWrint;
import org.ralnebex.system.HibernateUtil;
import org.ralnebex.system.ServletNokaContext;

public class HibernateConnection implements DBConnectionInterface {

	@Override
	public Connection getConnection() {
		Session hsession = HibernateUtil.currentNewSession();
		ServletNokaContext.setHibernateSession(hsession);
		return hsession.connection();
	}

	@Override
	public void closeConnection(Connection con) {
		try {
			if (con != null) {
				try {
					con.close();
				} catch (Exception se) {
					BugInfoWrint.Print(se);
				}
				// The session is closed even if closing the connection threw; a null connection
				// skips both.
				HibernateUtil.closeSession(ServletNokaContext
						.getHibernateSession());
			}
		} catch (Exception e) {
		}
	}
}
