/*
 * Builds one grid page for a database that pages with rownumber() over(). Counting and page
 * clamping match NDBGridData, but the page is cut in SQL by a row-number range rather than by a
 * scrollable cursor. Only the columns listed in dq.getCellName are selected, and the outer select
 * * adds rn as the last column of every row.
 */
package org.ralnebex.dbgrid;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ralnebex.system.BugInfoWrint;

public class NDBGridDB2 extends NDBGridData {

	@Override
	public NDBGridDataItem DataQuery(NDBGridDataQueryItem dq, Connection con) {
		try {

			String sql = dq.getSql();

			if (dq.getWsql() != null)
				sql = "select   * from (" + sql + ")  temptable_"
						+ System.currentTimeMillis() + " where 1=1 "
						+ dq.getWsql();
			else {
				sql = "select   * from (" + sql + ")  temptable_"
						+ System.currentTimeMillis() + " where 1=1 ";
			}
			
			BugInfoWrint.Print("DB2:"+sql);

			PreparedStatement pa = con
					.prepareStatement(
							" select count(1) as conet from  ("
									+ sql + ")  temptable_"
									+ System.nanoTime(),
									ResultSet.TYPE_SCROLL_INSENSITIVE,
									ResultSet.CONCUR_READ_ONLY);
			for (CellParItem c : dq.getParList()) {
				pa
						.setObject(c.getIndex(), c.getValue(), c.getType());

			}

			ResultSet rsf = pa.executeQuery();

			rsf.next();
			Long lastRow = rsf.getLong("conet");

			rsf.close();
			pa.close();

			Long showPage=dq.getShowPage();
			// Uses the same page arithmetic as NDBGridData: 23 rows at size 10 give 3 pages, and
			// page 3 starts at row 21.
			Long pageSize = dq.getPageSize() == null ? lastRow<1?1:lastRow
					: dq.getPageSize();
			Long pageConut = lastRow % pageSize == 0 ? lastRow / pageSize
					: lastRow / pageSize + 1;
			if (showPage > pageConut)
				showPage = pageConut;
			if (showPage < 1)
				showPage = 1L;
			Long posion = (showPage - 1) * pageSize+1;
			
			List<CellParItem> cellName=dq.getCellName();
			
			String cname="";
			// Builds ',a,b', and substring(1) drops the leading comma. An empty column list makes
			// substring(1) throw, so DataQuery returns null.
			for(int s=0;s<cellName.size();s++){
				cname+=","+cellName.get(s).getCellname();
					
			}
             
			// DB2 分页：用 rownumber() 取出当前页的行
			String selectSql= "SELECT * FROM (Select "+cname.substring(1)+",rownumber() over() AS rn from (" + sqlpx(dq, sql) + ") AS B ) AS a1 WHERE a1.rn BETWEEN "
					+ posion + " AND " + (posion + pageSize - 1) + " "; 
			
			// Page bounds are concatenated as literals, not placeholders, so parameters keep the
			// same indexes as in the count query. For example, posion 21 and size 10 give BETWEEN
			// 21 AND 30.
			PreparedStatement pa2 = con
					.prepareStatement(
							selectSql,
									ResultSet.TYPE_SCROLL_INSENSITIVE,
									ResultSet.CONCUR_READ_ONLY);
			for (CellParItem c : dq.getParList()) {
				pa2
						.setObject(c.getIndex(), c.getValue(), c.getType());

			}
			
			ResultSet rss = pa2.executeQuery();

			ResultSetMetaData rsmd = rss.getMetaData();

			// 存放结果集的值
			List<List<String>> rows = new ArrayList<List<String>>();
			List<String> cellnames = new ArrayList<String>();
			
			// Every returned row is read, since the SQL already limits the result to one page.
			while(rss.next()){
			
						List<String> row = new ArrayList<String>();
						Map<String, Object> map = new HashMap<String, Object>();
						cellnames = new ArrayList<String>();
						for (int col = 1; col <= rsmd
								.getColumnCount(); col++) {

							cellnames.add(rsmd
									.getColumnName(col));

							String cellvalue = rss.getString(col);

							map.put(rsmd
									.getColumnName(col), cellvalue);

						}

						for (int idx=0;idx<cellnames.size();idx++) {
							String value = formatValue(map
									.get(cellnames.get(idx)), dq.getFormatcell(),cellnames.get(idx),
									dq.getRequest(), map);

							row.add(value);

						}

					
						rows.add(row);
					
				
				
			}
			rss.close();
			pa2.close();
			// The pagesize slot receives the count of rows read, and endrow equals posion - 1 for
			// an empty page.
			return new NDBGridDataItem(pageConut,showPage,
					posion, posion + rows.size() - 1, Long.valueOf(rows.size()), lastRow, rows,
					cellnames);


		} catch (final Exception se) {
			BugInfoWrint.Print(se);

			return null;
		}
	}

}
