package org.ralnebex.Connection;

import java.sql.Connection;

/**
 * Pluggable connection source; implementations are loaded by class name in DBConnectionInit.
 */
public interface DBConnectionInterface {
	
	/**
	 * Get connection 
	 */
	public Connection getConnection();

	/**
	 * Close the connection
	 */
	public void closeConnection(Connection con) ;
}
