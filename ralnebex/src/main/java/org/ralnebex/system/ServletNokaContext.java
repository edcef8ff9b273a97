/*
 * Gives static, typed access to the request, response, session, servlet context, page context, a
 * JDBC Connection, a Hibernate Session and a SqlSession, all held in the map returned by the
 * inherited getContext(). Each getter reads the entry under its key constant and casts it to the
 * expected type. Each setter puts into that same map, replacing any earlier entry under the key,
 * so code that stores these objects elsewhere must use the same key strings.
 */
package org.ralnebex.system;

import java.sql.Connection;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;

import org.apache.ibatis.session.SqlSession;
import org.hibernate.Session;

/**
 * Servlet 容器背景信息
 */

public class ServletNokaContext extends NokaContext {
    private static final long serialVersionUID = 5238426444698034070L;

    /** HttpServletRequest引用 */
    public static final String HTTP_REQUEST = "org.ixronia.context.HttpServletRequest";

    /** HttpServletResponse引用 */
    public static final String HTTP_RESPONSE = "org.ixronia.context.HttpServletResponse";

    /** HttpSession 引用 */
    public static final String HTTP_SESSION = "org.ixronia.context.HttpSession";

    /** ServletDispatcher 引用 */
    public static final String SERVLET_DISPATCHER = "org.ixronia.context.ServletDispatcher";

    /** ServletContext（Servlet Web应用程序本身）的引用 */
    public static final String SERVLET_CONTEXT = "org.ixronia.context.ServletContext";
    
    /** PageContext 引用 */
    public static final String PAGE_CONTEXT = "org.ixronia.context.PageContext";
    
    /** JDBC Connection 引用 */
    public static final String REQUEST_CONNECTION = "org.ixronia.context.connection";
    
    /** HibernateSession 引用 */
	public static final String HIBERNATE_SESSION = "org.ixronia.hibernate.session";
    
	/** IbatisSession 引用 */
	public static final String IBATIS_SESSION = "org.ixronia.ibatis.session";
    
    /**
     * context私有构造器
     * @param context Map，调用父类中具有参数的构造器
     */
    private ServletNokaContext(Map context) {
        // Passes the map to the NokaContext constructor; because this constructor is private,
        // instances can be created only inside this class.
        super(context);
    }

    /**
     * 获取PageContext
     * @return PageContext
     */
    public static PageContext getPageContext() {
        // The cast throws ClassCastException if the entry under PAGE_CONTEXT holds a different
        // type.
        return (PageContext) getContext().get(PAGE_CONTEXT);
    }
    
    public static HttpServletRequest getRequest() {
        return (HttpServletRequest) getContext().get(HTTP_REQUEST);
    }
    
    public static HttpServletResponse getResponse() {
        return (HttpServletResponse) getContext().get(HTTP_RESPONSE);
    }
    
    public static ServletContext getServletContext() {
        return (ServletContext) getContext().get(SERVLET_CONTEXT);
    }
    
    public static Connection getConnection() {
        return (Connection) getContext().get(REQUEST_CONNECTION);
    }
    /**
     * Stores the connection under REQUEST_CONNECTION, so later getConnection calls on the same
     * context return it.
     */
    public static void setConnection(Connection  con) {
    	getContext().put(REQUEST_CONNECTION, con);
    }
    public static HttpSession getHttpSession() {
    	return (HttpSession) getContext().get(HTTP_SESSION);
    }
    
    public static Session getHibernateSession() {
    	return (Session) getContext().get(HIBERNATE_SESSION);
    }
    public static void setHibernateSession(Session  session) {
        getContext().put(HIBERNATE_SESSION, session);
    }
    
    public static SqlSession getIbatisSession() {
    	return (SqlSession) getContext().get(IBATIS_SESSION);
    }
    public static void setIbatisSession(SqlSession  session) {
    	getContext().put(IBATIS_SESSION, session);
    }
}
