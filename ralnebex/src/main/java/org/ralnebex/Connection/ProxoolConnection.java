/*
 * Hands out connections from a Proxool pool through DriverManager, using the alias from Concest.
 * On the first getConnection call the pool is configured from proxool.xml, located relative to
 * this class, and a static flag then skips that setup on later calls.
 */
package org.ralnebex.Connection;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.sql.Connection;
import java.sql.DriverManager;

import org.logicalcobwebs.proxool.configuration.JAXPConfigurator;
import org.ralnebex.system.Concest;

public class ProxoolConnection implements DBConnectionInterface {

	private static Boolean IS_INIT_CONFIG = false;

	@SuppressWarnings("resource")
	private void ProxoolConnectionInit() {

		try {

			if (!IS_INIT_CONFIG) {
				File f = new File(getClass().getResource("../../../proxool.xml")
						.toURI());
				InputStream in = new FileInputStream(f);
				Reader reader = new InputStreamReader(in);
				JAXPConfigurator.configure(reader, false);
				// The flag is set only after configure succeeds, so a failed setup is retried on
				// the next call.
				IS_INIT_CONFIG = true;
				in.close();
			}
		} catch (Exception se) {
			se.printStackTrace();
		}
	}

	@Override
	public Connection getConnection() {
		ProxoolConnectionInit();
		Connection con = null;
		try {
			con = DriverManager.getConnection("proxool."
					+ Concest.PROXOOL_ALIAS);
		} catch (Exception se) {
			se.printStackTrace();
		}
		// This is null if the pool gave no connection; the error is only printed.
		return con;
	}

	@Override
	public void closeConnection(Connection con) {
		try {
			if (con != null) {
				con.close();
			}
		} catch (Exception e) {
		}
	}
}
