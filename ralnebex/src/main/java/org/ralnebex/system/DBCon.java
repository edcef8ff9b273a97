/*
 * Obtains objects whose classes are named in configuration. One is a database connection, taken
 * from ServletNokaContext or else from the DataConnection class named by Concest.CONNECTION. The
 * other is sub-grid body text from a named SubGrid class. Classes are loaded through a fresh
 * URLClassLoader on Concest.ROOTDIR plus WEB-INF/classes, with the context class loader as parent.
 */
package org.ralnebex.system;

import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Connection;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.ralnebex.dbgrid.SubGrid;

/**
 * 获取DATACONNECTION的工具类
 */
public class DBCon {
	/**
	 * 根据客户端查询的需要，利用CONCEST里面的东西获取一个数据库链接
	 * @param request
	 * @return Connection
	 */
	public static Connection getCon(HttpServletRequest request){
		Connection con = null;
		try {
			con=ServletNokaContext.getConnection();
		} catch (Exception e) {}
		try {
			//如果SERVLETNOKACONTEXT里面没有设置，那么，将要利用其他的方式连接
			if(con==null){
				//将工程的WEB_INFO连接起来
				URL url = new URL("file:"+Concest.ROOTDIR+"WEB-INF/classes");
				URLClassLoader myClassLoader = new URLClassLoader(new URL[]{url},Thread.currentThread().getContextClassLoader());
				@SuppressWarnings("rawtypes")
				Class myClass = myClassLoader.loadClass(Concest.CONNECTION);
				DataConnection action = (DataConnection)myClass.newInstance();
				con = action.getConnection();
			}
			// Applies on both paths; if con is still null this throws, the error is logged and
			// null is returned.
			con.setAutoCommit(true);
		} catch (Exception e) {
			BugInfoWrint.Print("noka connection is : file:"+Concest.ROOTDIR+"/WEB-INF/classes"+" "+e);
		}
		return con;
	}
	
	public static String getCon(String path,Integer i,Map<String,Object> map,List<String> Cellname) {
		try {
			//将工程的WEB_INFO连接起来
			URL url = new URL("file:"+Concest.ROOTDIR+"WEB-INF/classes");
			URLClassLoader myClassLoader = new URLClassLoader(new URL[]{url},Thread.currentThread().getContextClassLoader());
			@SuppressWarnings("rawtypes")
			Class myClass = myClassLoader.loadClass(path);
			SubGrid action = (SubGrid)myClass.newInstance();
			return action.getBody(i, map, Cellname);
		} catch (Exception e) {
			BugInfoWrint.Print("noka connection is : file:"+Concest.ROOTDIR+"/WEB-INF/classes"+" "+path);
		}
		// Any failure to load, instantiate, cast or render is logged, and null is returned instead
		// of body text.
		return null;
	}
	
}
