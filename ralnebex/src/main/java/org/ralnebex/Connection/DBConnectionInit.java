/*
 * Loads a DBConnectionInterface implementation by class name from the webapp's WEB-INF/classes
 * directory, and decides from the last path segment of a request URI whether that request should
 * get a database connection. Exact names in one list force a connection, suffixes in another list
 * suppress it, and every other name gets one.
 */
package org.ralnebex.Connection;

import java.net.URL;
import java.net.URLClassLoader;

import javax.servlet.http.HttpServletRequest;

import org.ralnebex.system.Concest;

public class DBConnectionInit {

	public static DBConnectionInterface getDBConnectionInterface(String className) {
		try {
			if (className == null || className.trim().length() < 1) {
				// A blank name, and any failure below such as a bad URL, a missing class, a wrong
				// type or no usable no-argument constructor, yields null.
				return null;
			}
			// 初始化类载入器
			URL url = new URL("file:" + Concest.ROOTDIR + "WEB-INF/classes");
			URLClassLoader myClassLoader = new URLClassLoader(new URL[] { url },
					Thread.currentThread().getContextClassLoader());
			Class myClass = myClassLoader.loadClass(className);
			return (DBConnectionInterface) myClass.newInstance();
		} catch (Exception e) {
			return null;
		}
	}

	public static boolean isSetCon(HttpServletRequest  request ){
		String resourcePath = getFileName(request);
		if( resourcePath ==null )return false;
		
		//精确匹配的文件始终需要连接
		for ( String s : Concest.NO_CONNECTION_FILE_LW){
			// Exact matches are checked first, so a listed name wins even if it also ends with a
			// suppressing suffix.
			if( resourcePath.toLowerCase().equals(s) ) return true;
		}
		
		//以这些后缀结尾的文件不需要连接
		for ( String s : Concest.NO_CONNECTION_FILE){
			if (resourcePath.toLowerCase().endsWith(s))return false;
		}
		
		//其它需要连接
		return true;
	}
	
	/**
	 * Gets the name of the requested resource, or null if the URI ends with "/".
	 */
	private static String getFileName( HttpServletRequest  request){
		String uri = request.getRequestURI();
		// Path parameters after ";" are dropped first, e.g. "/app/a.jsp;jsessionid=x" becomes
		// "/app/a.jsp" and then "a.jsp".
		if(uri.indexOf(";")!=-1){
			uri  = uri.substring(0, uri.indexOf(";") );
		}
		if(uri!=null&&uri.trim().length()>0){
			// A URI ending in "/" has no file name, so "/app/" gives null and isSetCon returns
			// false.
			if(uri.lastIndexOf("/")>= uri.length() - 1 )return null;
			uri = uri.substring(uri.lastIndexOf("/") + 1 , uri.length());
		}
		return uri;
	}
}
