package org.ralnebex.system;

import java.sql.Connection;

/**
 * 获取数据库连接的接口
 */
public interface DataConnection {
	/**
	 * @Title: getConnection  
	 * @Description: 获取数据库连接
	 */
	public Connection getConnection();
}
