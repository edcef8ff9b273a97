/*
 * Lazily builds one MyBatis SqlSessionFactory from mybatis-config.xml on the classpath and opens
 * sessions from it. Callers get a session from currentNewSession and pass it back to closeSession
 * when done.
 */
package org.ralnebex.system;

import java.io.InputStream;

import org.apache.ibatis.io.Resources;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;

/**
 * MyBatis 会话工具：由类路径上的 mybatis-config.xml 建立唯一的 SqlSessionFactory
 */
public class IbatisUtil {
	private static SqlSessionFactory sqlSessionFactory = null;

	/**
	 * Synchronized, so concurrent first calls build the factory only once; later calls return the
	 * cached instance.
	 */
	private static synchronized SqlSessionFactory factory() throws Exception {
		if (sqlSessionFactory == null) {
			InputStream in = Resources.getResourceAsStream("mybatis-config.xml");
			sqlSessionFactory = new SqlSessionFactoryBuilder().build(in);
		}
		return sqlSessionFactory;
	}

	/**
	 * 打开新的 SqlSession
	 */
	public static SqlSession currentNewSession() {
		try {
			return factory().openSession();
		} catch (Exception e) {
			// Wraps a missing or invalid configuration in an unchecked exception, so callers need
			// no throws clause.
			throw new RuntimeException(e);
		}
	}

	/**
	 * 关闭 SqlSession
	 */
	public static void closeSession(SqlSession session) {
		try {
			if (session != null) {
				session.close();
			}
		} catch (Exception e) {
			// A failing close is reported and swallowed rather than passed to the caller.
			BugInfoWrint.Print(e);
		}
	}
}
