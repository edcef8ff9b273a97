/*
 * Supplies JDBC connections from a new iBatis SqlSession. The session is kept in
 * ServletNokaContext so that closeConnection can close that same session after closing the
 * connection; a null connection closes nothing.
 */
package org.ralnebex.Connection;

import java.sql.Connection;

import org.apache.ibatis.session.SqlSession;
import org.ralnebex.system.BugInfoWrint;
import org.ralnebex.system.IbatisUtil;
import org.ralnebex.system.ServletNokaContext;

public class IbatisConnection implements DBConnectionInterface {

	@Override
	public Connection getConnection() {
		SqlSession sqlSession = IbatisUtil.currentNewSession();
		ServletNokaContext.setIbatisSession(sqlSession);
		return sqlSession.getConnection();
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
				// This runs even when con.close() failed, and errors here are swallowed.
				IbatisUtil.closeSession(ServletNokaContext.getIbatisSession());
			}
		} catch (Exception e) {
		}
	}

}
