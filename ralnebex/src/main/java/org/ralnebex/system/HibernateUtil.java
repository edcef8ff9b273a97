/*
 * Opens and closes Hibernate sessions from one SessionFactory. The factory is built on first use
 * from /hibernate.cfg.xml on the classpath and kept for the life of the class.
 */
package org.ralnebex.system;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;

/**
 * Hibernate 会话工具：由类路径上的 hibernate.cfg.xml 建立唯一的 SessionFactory
 */
public class HibernateUtil {
	private static SessionFactory sessionFactory = null;

	/**
	 * Synchronizing makes concurrent first calls build the factory only once. If building fails,
	 * the exception reaches the caller, the field stays null, and the next call tries again.
	 */
	private static synchronized SessionFactory factory() {
		if (sessionFactory == null) {
			sessionFactory = new Configuration().configure("/hibernate.cfg.xml").buildSessionFactory();
		}
		return sessionFactory;
	}

	/**
	 * 打开新的 session
	 */
	public static Session currentNewSession() {
		return factory().openSession();
	}

	/**
	 * 关闭 session
	 */
	public static void closeSession(Session session) {
		try {
			// Null or already closed sessions are ignored, and a failure in close is logged rather
			// than thrown.
			if (session != null && session.isOpen()) {
				session.close();
			}
		} catch (Exception e) {
			BugInfoWrint.Print(e);
		}
	}
}
