/*
 * Serves dropdown options. getData reads an encrypted sql parameter, decrypts it with the same
 * Concest.SQLKEY the tags use to encrypt, binds at most one parameter and writes the rows as a
 * JavaScript array literal of single-quoted objects. Each object holds value (column 1), vtype
 * (column 1's JDBC type code), one lowercase key per column, and text (column 2, or empty when
 * there is one column). Without sql the reply is [].
 */
package org.ixronia.select;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;

import javax.servlet.FilterConfig;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.ralnebex.password.AESPlus;
import org.ralnebex.system.BugInfoWrint;
import org.ralnebex.system.Concest;
import org.ralnebex.system.DBCon;

/**
 * select数据控制器
 */
public class SelectData {

	public void getData(HttpServletRequest request, HttpServletResponse response, FilterConfig config) {
		StringBuffer body = new StringBuffer();
		Connection con = DBCon.getCon(request);
		try{
			String sql = request.getParameter("sql");
			String pare = request.getParameter("pare");
			String vtype = request.getParameter("vtype");
			if (sql != null) {
				
				sql = AESPlus.decrypt(sql, Concest.SQLKEY);
				con.setAutoCommit(true);
				PreparedStatement msta = con.prepareStatement(sql);
				// Only the first placeholder is ever bound; a query with more placeholders fails
				// at executeQuery and ends in the catch below.
				setPare(msta, pare, vtype);
				ResultSet rs = msta.executeQuery();
				ResultSetMetaData rsmd = rs.getMetaData();
				body.append("[");
				while (rs.next()) {
					String value = rs.getString(1);
					String text = "";
					if (rsmd.getColumnCount() > 1) {
						text = rs.getString(2);
					}
					body.append("{");
					body.append("value:'" + jsonForm(value) + "',");
					body.append("vtype:'" + rsmd.getColumnType(1) + "',");
					// A column named value or text adds a second key of that name to the same
					// object literal.
					for(int cell = 1; cell <= rsmd.getColumnCount() ;cell ++){
						String cellName = rsmd.getColumnName(cell);
						String cellValue = rs.getString(cellName);
						body.append(cellName.toLowerCase()+":'"+jsonForm(cellValue)+"',");
					}
					body.append("text:'" + jsonForm(text) + "'");
					body.append("},");
				}
				// Drops the trailing comma after the last object. With no rows the body is only
				// "[", length 1, so nothing is removed and the reply is [].
				if (body.length() > 3) {
					body.delete(body.length() - 1, body.length());
				}
				body.append("]");
				rs.close();
				msta.close();
			} else {
				body.append("[]");
			}
			OutputStream out = response.getOutputStream();
			Writer wr = new OutputStreamWriter(out, Concest.ENCODING);
			if (body != null) {
				wr.write(body.toString());
				wr.flush();
				out.flush();
				wr.close();
				out.close();
			}
		} catch(Exception e){
			// On any failure the error is printed and nothing more is written, so the client may
			// get an empty response.
			BugInfoWrint.Print(e);
		}
	}
	
	/**
	 * 函数: 设置查询参数的值
	 * @param msta
	 * @param pare
	 * @param vtype
	 */
	private void setPare(PreparedStatement msta, String pare,String vtype) {
		// Binding needs both pare and vtype non-blank. vtype must parse as a java.sql.Types code,
		// e.g. 12 for VARCHAR; otherwise the exception is swallowed and the query runs unbound.
		if (pare != null && pare.trim().length() > 0
			&& vtype != null && vtype.trim().length() > 0) {
			try {
				 Integer type=Integer.parseInt(vtype);
				 msta.setObject(1, pare,type);
			}catch(Exception e){
				
			}
		}
	}

	/**
	 * 函数: json格式化 描述: 随着录入的不完善性, 格式化json
	 * 
	 * @param input
	 * @return
	 */
	public String jsonForm(String input) {
		// Backslashes are escaped first so the ones added for quotes and control characters are
		// not doubled again. For example, It's becomes It\'s, a\b becomes a\\b, and null becomes
		// an empty string.
		input = input == null ? "" : input;
		input = input.replace("\\", "\\\\");
		input = input.replace("'", "\\'");
		input = input.replace("\r", "\\r");
		input = input.replace("\n", "\\n");
		input = input.replace("\t", "\\t");
		return input;
	}
	

}
