/*
 * Builds one page of a grid query. DataQuery wraps the base SQL with the optional where fragment,
 * counts the matching rows and clamps the requested page. It then reruns the filtered SQL with
 * sqlpx's ORDER BY, reads only that page's rows through a scrollable cursor and passes each value
 * through formatValue. The same dq parameter list is bound to both statements, and any exception
 * is logged and yields null.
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

import javax.servlet.http.HttpServletRequest;

import org.ralnebex.password.AESPlus;
import org.ralnebex.system.BugInfoWrint;
import org.ralnebex.system.Concest;
import org.ralnebex.system.Function;
import org.ralnebex.system.RunUserFunction;

public class NDBGridData {

	public NDBGridDataItem DataQuery(NDBGridDataQueryItem dq, Connection con) {
		try {

			String sql = dq.getSql();
			// wsql is appended verbatim after 'where 1=1 ', so it must continue that condition,
			// e.g. 'and status = ?'.
			if (dq.getWsql() != null)
				sql = "select   * from (" + sql + ")  temptable_"
						+ System.currentTimeMillis() + " where 1=1 "
						+ dq.getWsql();
			else {
				sql = "select   * from (" + sql + ")  temptable_"
						+ System.currentTimeMillis() + " where 1=1 ";
			}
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

			// A count query returns exactly one row, so the result of next() is not checked.
			rsf.next();
			Long lastRow = rsf.getLong("conet");

			rsf.close();
			pa.close();

			Long showPage = dq.getShowPage();
			// With no page size, every row goes on one page, at least 1 so the modulo never
			// divides by zero. For 23 rows at size 10 there are 3 pages, a requested page 5
			// becomes 3 and posion 21. With 0 rows pageConut is 0 and showPage ends at 1. showPage
			// must not be null.
			Long pageSize = dq.getPageSize() == null ? lastRow < 1 ? 1
					: lastRow : dq.getPageSize();
			Long pageConut = lastRow % pageSize == 0 ? lastRow / pageSize
					: lastRow / pageSize + 1;
			if (showPage > pageConut)
				showPage = pageConut;
			if (showPage < 1)
				showPage = 1L;
			Long posion = (showPage - 1) * pageSize + 1;
			// The result set must be scrollable for absolute() to jump to posion.
			PreparedStatement pa2 = con
					.prepareStatement(
							sqlpx(dq, sql),
							ResultSet.TYPE_SCROLL_INSENSITIVE,
							ResultSet.CONCUR_READ_ONLY);
			for (CellParItem c : dq.getParList()) {

				pa2.setObject(c.getIndex(), c.getValue(), c.getType());

			}
			ResultSet rss = pa2.executeQuery();

			// 跳到当前页的第一行；结果为空时没有这一行
			boolean hasRow = rss.absolute(posion.intValue());
			ResultSetMetaData rsmd = rss.getMetaData();

			// 存放结果集的值
			List<List<String>> rows = new ArrayList<List<String>>();
			List<String> cellnames = new ArrayList<String>();
			// Reads at most pageSize rows and stops early at the end of the results. cellnames is
			// rebuilt for each row, so it stays empty when the page has no rows.
			for (int i = 1; hasRow && i <= pageSize; i++) {
				List<String> row = new ArrayList<String>();
				Map<String, Object> map = new HashMap<String, Object>();
				cellnames = new ArrayList<String>();
				for (int col = 1; col <= rsmd.getColumnCount(); col++) {

					cellnames.add(rsmd.getColumnName(col));

					String cellvalue = rss.getString(col);

					map.put(rsmd.getColumnName(col), cellvalue);

				}

				for (int idx = 0; idx < cellnames.size(); idx++) {
					String value = formatValue(map.get(cellnames.get(idx)),
							dq.getFormatcell(), cellnames.get(idx), dq
									.getRequest(), map);

					row.add(value);

				}

				rows.add(row);
				if (!rss.next())
					break;

			}
			rss.close();
			pa2.close();
			// endrow is posion + rows - 1, so an empty page gives endrow = posion - 1; the
			// pagesize slot gets the number of rows actually read.
			return new NDBGridDataItem(pageConut, showPage,
					posion, posion + rows.size() - 1, Long
							.valueOf(rows.size()), lastRow, rows, cellnames);

		} catch (final Exception se) {
			BugInfoWrint.Print(se);

			return null;
		}
	}

	/**
	 * Appends ORDER BY only when the direction is asc or desc in any case and the name matches one
	 * of dq's grid columns. For example, ' price ' with 'DESC' adds 'order by price DESC'.
	 * Anything else, including a missing name or direction, returns sql unchanged.
	 */
	protected String sqlpx(NDBGridDataQueryItem dq, String sql) {

		String pagedescorasc = dq.getPagedescorasc();
		String pagedescorname = dq.getPagedescorname();
		if (Function.isStringNotNull(pagedescorasc)
				&& (!pagedescorasc.trim().equalsIgnoreCase("asc") && !pagedescorasc
						.trim().equalsIgnoreCase("desc")))
			return sql;
		if (Function.isStringNotNull(pagedescorname)
				&& Function.isStringNotNull(pagedescorasc)) {
			if (!isGridColumn(dq, pagedescorname))
				return sql;

			sql += "  order by " + pagedescorname.trim() + " " + pagedescorasc.trim();
		}
		return sql;
	}

	private boolean isGridColumn(NDBGridDataQueryItem dq, String name) {
		List<CellParItem> cells = dq.getCellName();
		if (cells == null)
			return false;
		String n = name.trim();
		for (CellParItem c : cells) {
			if (c != null && c.getCellname() != null
					&& c.getCellname().trim().equalsIgnoreCase(n))
				return true;
		}
		return false;
	}

	/**
	 * Returns null for a null value without formatting. The spec is decrypted on every call, and
	 * each 'expression as column' entry whose trimmed column equals cellname runs through
	 * TagFunction with the row map; if several match, the last wins. Exceptions are printed and
	 * leave value as last assigned.
	 */
	protected String formatValue(Object value, String formatcell,
			String cellname, HttpServletRequest request,
			Map<String, Object> map) {
		try {
			if (value == null)
				return null;
			if (formatcell != null && formatcell.trim().length() > 0) {
				formatcell = AESPlus.decrypt(formatcell, Concest.SQLKEY);

				for (String fun : formatcell.split("\\|")) {

					fun = fun.trim();

					String cn = fun.substring(fun.indexOf(" as ")
							+ " as ".length(), fun.length());
					if (cn.trim().equals(cellname.trim())) {
						fun = fun.split(" as ")[0];

						value = RunUserFunction.TagFunction(fun, request, map);

					}

				}
			}

		} catch (Exception se) {
			se.printStackTrace();
		}

		if (value == null)
			return null;
		
		
		
		return value.toString();

	}

}
