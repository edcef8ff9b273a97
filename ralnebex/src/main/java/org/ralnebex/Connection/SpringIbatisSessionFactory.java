/*
 * Opens an iBatis SqlSession from the SqlSessionFactory bean named by
 * Concest.DB_SPRING_SESSION_FACTORY in the Spring web context. The session is kept in
 * ServletNokaContext and its JDBC connection is returned, so closeConnection can close the
 * connection and then that stored session.
 */
package org.ralnebex.Connection;

import java.sql.Connection;

import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.ralnebex.system.BugInfoWrint;
import org.ralnebex.system.Concest;
import org.ralnebex.system.ServletNokaContext;
import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class SpringIbatisSessionFactory implements DBConnectionInterface {

	@Override
	public Connection getConnection() {

		ApplicationContext ac = WebApplicationContextUtils
				.getRequiredWebApplicationContext(ServletNokaContext
						.getServletContext());
		// The bean under this name must be a SqlSessionFactory, or the cast throws.
		SqlSessionFactory sqlSessionFactory = (SqlSessionFactory) ac.getBean(Concest.DB_SPRING_SESSION_FACTORY);
		SqlSession isession = sqlSessionFactory.openSession();
		ServletNokaContext.setIbatisSession(isession);
		return  isession.getConnection();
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
				// The session is closed even when con.close() failed; exceptions are swallowed.
				ServletNokaContext.getIbatisSession().close();
			}
		} catch (Exception e) {
		}
	}
}
