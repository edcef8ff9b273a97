/*
 * Serves an AJAX sub-grid request. The "do" parameter picks one of two paths: sqlType decrypts a
 * SQL query, binds the posted values and renders the result as an HTML table; Rclass pairs posted
 * column names with values and hands them to DBCon.getCon. newBody writes whichever string results
 * to the response in Concest.ENCODING. The query, the cell-format spec and the sub-table value all
 * arrive encrypted and are decrypted with Concest.SQLKEY.
 */
package org.ralnebex.dbgrid;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.ralnebex.password.AESPlus;
import org.ralnebex.system.BugInfoWrint;
import org.ralnebex.system.Concest;
import org.ralnebex.system.DBCon;
import org.ralnebex.system.RunUserFunction;

public class AjaxSubGrid {

	public static void newBody(final HttpServletRequest request,
			final HttpServletResponse response) {

		// Matched case-insensitively; a missing or unknown value leaves body empty, so an empty
		// response is written.
		String dou = request.getParameter("do");
		String body = "";
		if (dou != null && dou.equalsIgnoreCase("sql")) {
			body = sqlType(request, response);
		} else if (dou != null && dou.equalsIgnoreCase("cl")) {
			body = Rclass(request, response);
		}

		try {
			final OutputStream out = response.getOutputStream();
			final Writer wr = new OutputStreamWriter(out, Concest.ENCODING);
			wr.write(body);
			wr.flush();
			out.flush();
			wr.close();
			out.close();

		} catch (final Exception e) {
			BugInfoWrint.Print(e);
		}
	}

	/**
	 * Returns an empty string when noka_subsql is absent. If any step throws, the exception is
	 * logged and the HTML appended so far is returned, which may be an unclosed table.
	 */
	public static String sqlType(final HttpServletRequest request,
			final HttpServletResponse response) {
		StringBuffer body = new StringBuffer();
		try {
			final Connection con = DBCon.getCon(request);
			String sql = request.getParameter("noka_subsql");
			String subformatcell = request.getParameter("noka_subformatcell");
			String[] noka_subsqlwhere = request.getParameterValues("noka_subsqlwhere");

			
			if (sql != null) {
				sql = AESPlus.decrypt(sql, Concest.SQLKEY);
				PreparedStatement pa = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_SENSITIVE,
						ResultSet.CONCUR_READ_ONLY);

				// Values bind to placeholders 1, 2, ... in request order, so their count and order
				// must match the ? marks in the decrypted SQL.
				if(noka_subsqlwhere!=null&&noka_subsqlwhere.length>0){
					int i=1;
					for(String c:noka_subsqlwhere){
						// 按参数的列类型绑定：PostgreSQL 不接受 integer = varchar；驱动给不出类型时仍按字符串
						int type = java.sql.Types.VARCHAR;
						try { type = pa.getParameterMetaData().getParameterType(i); } catch (Exception e) { }
						pa.setObject(i++, c, type);
					}
				}
				
				
				final ResultSet rsf = pa.executeQuery();
				final ResultSetMetaData rsmdsubtable = rsf.getMetaData();
				final Integer columnCount = rsmdsubtable.getColumnCount();

				body.append("<table class=\"subgrid_table\">");
				final List<String> cellName = new ArrayList<String>();

				body.append("<tr class=\"subgrid_head_tr\">");
				for (int cellin = 1; cellin <= columnCount; cellin++) {
					body.append("<td class=\"subgrid_head_td\">"
							+ rsmdsubtable.getColumnName(cellin) + "</td>");
					// cellName keeps the result columns in order, and its entries serve both as
					// map keys and as labels for getString. Two columns with the same label
					// therefore both show the first one's value.
					cellName.add(cellin - 1, rsmdsubtable.getColumnName(cellin));
				}
				body.append("</tr>");

				Map<String, String> fmap = new HashMap<String, String>();

				if (subformatcell != null && subformatcell.trim().length() > 0) {
					subformatcell =AESPlus.decrypt(subformatcell, Concest.SQLKEY);
	
					// Entries are separated by '|' and written as 'expression as column'. For
					// example, 'f(a) as price|g(b) as name' gives fmap {price=f(a), name=g(b)},
					// and a later entry for the same column replaces an earlier one.
					for(String fun:subformatcell.split("\\|")) {
							fun = fun.trim();
							String cn=fun.substring(fun.indexOf(" as ")+" as ".length(),fun.length());
							fmap.put(cn, fun.split(" as ")[0]);
							
					}
				}

				int rowIndex = 0;
				while (rsf.next()) {
					if (rowIndex % 2 == 0) {
						body.append("<tr class=\"subgrid_cell_tr_0\">");
					} else {
						body.append("<tr class=\"subgrid_cell_tr_1\">");
					}
					// The whole row goes to TagFunction, so a formatter can read other columns of
					// the same record.
					Map<String, Object> datam = new HashMap<String, Object>();

					for (int i = 0; i < cellName.size(); i++) {
						datam.put(cellName.get(i),rsf.getString(cellName.get(i)));
					}

					for (int i = 0; i < cellName.size(); i++) {
						String cname=cellName.get(i);
						

						// Null database values show as &nbsp; and skip formatting; a formatter
						// that returns null also yields &nbsp;.
						String value = datam.get(cname)==null?"&nbsp;"
										: datam.get(cname).toString();
						
						if(fmap.get(cname)!=null&&fmap.get(cname).trim().length()>0&&datam.get(cname)!=null){   //格式化单元格
							value=RunUserFunction.TagFunction(fmap.get(cname).trim(),request,datam);
						}

						// Rows 0, 2, 4 ... get the _0 classes and odd rows get the _1 classes.
						if (rowIndex % 2 == 0) {
							body.append("<td class=\"subgrid_cell_0\">"+(value==null?"&nbsp;":value)+ "</td>");
						} else {
							body.append("<td class=\"subgrid_cell_1\">"
									+(value==null?"&nbsp;":value) + "</td>");
						}
					}
					body.append("</tr>");
					rowIndex++;
				}
				body.append("</table>");
				rsf.close();
				pa.close();
			}

		} catch (final Exception se) {
			BugInfoWrint.Print(se);

		}
		return body.toString();
	}

	/**
	 * noka_sub_data[i] is stored under noka_sub_cell[i], so noka_sub_cell must be at least as long
	 * as noka_sub_data. noka_sub_i must parse as an integer; otherwise NumberFormatException
	 * leaves this method and newBody, and nothing is written.
	 */
	public static String Rclass(final HttpServletRequest request,
			final HttpServletResponse response) {

		
		String[] noka_sub_data = request.getParameterValues("noka_sub_data");
		String[] noka_sub_cell = request.getParameterValues("noka_sub_cell");

		String noka_sub_subtable = request.getParameter("noka_sub_subtable");
		String noka_sub_i = request.getParameter("noka_sub_i");
		Map<String, Object> map = new HashMap<String, Object>();
		if (noka_sub_data != null && noka_sub_data.length > 0) {
			int i = 0;
			for (String kv : noka_sub_data) {
				map.put(noka_sub_cell[i++], kv);
			}
		}

		final List<String> cell = new ArrayList<String>();
		if (noka_sub_cell != null && noka_sub_cell.length > 0)
			for (String v : noka_sub_cell) {

				cell.add(v);
			}

		noka_sub_subtable = AESPlus.decrypt(noka_sub_subtable, Concest.SQLKEY);

		return DBCon.getCon(noka_sub_subtable, Integer
				.parseInt(noka_sub_i), map, cell);


	}
}
