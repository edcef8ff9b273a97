/*
 * Pages the result of a grid query on PostgreSQL. The base SQL is wrapped with the optional extra
 * filter, its rows are counted, and the page number is clamped. The page is then read with LIMIT
 * and OFFSET, and each cell is formatted with the whole row map at hand. The result item holds
 * page count, current page, first and last row numbers, row total, formatted rows and column
 * names.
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

/**
 * NDBGridPostgre 该类的能处理了Postgre  
 */
public class NDBGridPostgre extends NDBGridData {

	@Override
	public NDBGridDataItem DataQuery(NDBGridDataQueryItem dq, Connection con) {
		try {
			String sql = dq.getSql();
			if (dq.getWsql() != null) {
				sql = "select   * from (" + sql + ")  temptable_" + System.currentTimeMillis() + " where 1=1 " + dq.getWsql();
			} else {
				sql = "select   * from (" + sql + ")  temptable_" + System.currentTimeMillis() + " where 1=1 ";
			}
			BugInfoWrint.Print("Postgre SQL:" + sql);
			// 查询总行数的语句
			PreparedStatement pa = con.prepareStatement(" select count(1) as conet from  (" + sql + ")  temptable_" + System.nanoTime(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			for (CellParItem c : dq.getParList()) {
				pa.setObject(c.getIndex(), c.getValue(), c.getType());
			}
			ResultSet rsf = pa.executeQuery();
			rsf.next();
			Long lastRow = rsf.getLong("conet");
			rsf.close();
			pa.close();
			// 至此已得到总行数
			// 页数
			Long showPage = dq.getShowPage();
			// A missing page size makes one page of all rows, using at least 1 to avoid dividing
			// by zero. For example, 45 rows with size 20 gives 3 pages.
			Long pageSize = dq.getPageSize() == null ? (lastRow.longValue() < 1L ? 1 : lastRow) : dq.getPageSize();
			// 总页数
			Long pageConut = lastRow % pageSize == 0L ? lastRow / pageSize : lastRow / pageSize + 1L;
			// 控制最大页
			if (showPage > pageConut) {
				showPage = pageConut;
			}

			// 控制最小页
			if (showPage < 1L) {
				// Checked after the upper clamp: with zero rows the page count is 0, and this
				// lifts it to page 1.
				showPage = 1L;
			}

			// 页码从1开始，而不是0，所以-1
			Long posion = (showPage - 1) * pageSize;
			// postgresQL修改这里
			String selectSql = "select * from (" + sqlpx(dq, sql) + ") as temptable_" + System.currentTimeMillis() + " limit " + pageSize + " offset " + posion + " ";
			// The clamped values go straight into LIMIT and OFFSET. For example, page 3 of size 20
			// gives limit 20 offset 40, and the returned first row number is 41.
			PreparedStatement pa2 = con.prepareStatement(selectSql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

			for (CellParItem c : dq.getParList()) {
				pa2.setObject(c.getIndex(), c.getValue(), c.getType());
			}
			ResultSet rss = pa2.executeQuery();
			ResultSetMetaData rsmd = rss.getMetaData();
			// 数据
			List<List<String>> rows = new ArrayList();
			// 数据列名
			List<String> cellnames = new ArrayList();
			while (rss.next()) {
				List<String> row = new ArrayList();
				Map<String, Object> map = new HashMap();
				// 重置,防止出现排序导致列数错误
				cellnames = new ArrayList();
				// Column names are rebuilt on every row, so with no rows the returned name list
				// stays empty.
				for (int a = 1; a <= rsmd.getColumnCount(); a++) {
					cellnames.add(rsmd.getColumnName(a));
					String cellvalue = rss.getString(a);
					map.put(rsmd.getColumnName(a), cellvalue);
				}
				for (int a = 0; a < cellnames.size(); a++) {
					String value = formatValue(map.get(cellnames.get(a)), dq.getFormatcell(), cellnames.get(a),dq.getRequest(),map);
					row.add(value);
				}
				rows.add(row);
			}
			rss.close();
			pa2.close();
			// 至此we have get the current data and if the row is sort,the
			// cellnames also is sort
			return new NDBGridDataItem(pageConut, showPage, posion + 1, posion + rows.size(), Long.valueOf(rows.size()), lastRow, rows, cellnames);
		} catch (Exception se) {
			BugInfoWrint.Print(se);
			return null;
		}

	}

}
