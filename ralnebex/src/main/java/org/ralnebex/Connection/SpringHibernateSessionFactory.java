/*
 * Opens a Hibernate session from the SessionFactory bean named by
 * Concest.DB_SPRING_SESSION_FACTORY in the Spring web context. It stores that session in
 * ServletNokaContext and returns the session's JDBC connection, and closeConnection later closes
 * the connection and then that stored session.
 */
package org.ralnebex.Connection;

import java.sql.Connection;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.ralnebex.system.BugInfoWrint;
import org.ralnebex.system.Concest;
import org.ralnebex.system.ServletNokaContext;
import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class SpringHibernateSessionFactory implements DBConnectionInterface {

	@Override
	public Connection getConnection() {

		// getRequiredWebApplicationContext throws when no Spring web context is registered for the
		// servlet context.
		ApplicationContext ac = WebApplicationContextUtils
				.getRequiredWebApplicationContext(ServletNokaContext
						.getServletContext());
		SessionFactory factory = (SessionFactory) ac.getBean(Concest.DB_SPRING_SESSION_FACTORY);
		Session hsession = factory.openSession();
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
				// This runs even if closing the connection threw; any failure here is swallowed.
				ServletNokaContext.getHibernateSession().close();
			}
		} catch (Exception e) {
		}
	}
}
