/*
 * Static helpers for grid queries: classifying where a user put the % wildcard, reading column
 * names and JDBC types from a query's metadata, and choosing a type by column name.
 */
package org.ralnebex.dbgrid;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.ralnebex.system.DBCon;

/**
 * NDBGridUtil 一个辅助类，提供对NDBGrid一些其他支持,此对象不需要实例化
 * 
 */
public class NDBGridUtil {

	/**
	 * 根据用户输入的字符串判断通配符"%"的位置：0无通配符，1两端，2前缀，3后缀，
	 * 4为multi、tree、mtext且未录入%，5、6、7为mtext的两端、前缀、后缀
	 */
	public static Integer MQuery(String s, String v) {
		// tree特殊处理一下
		if (v.indexOf(",multi") != -1 || v.indexOf(",tree") != -1 || v.indexOf(",mtext") != -1) {
			// 如果用户没有录入%
			if (s.indexOf("%") == -1) {
				return 4;
			}
		}
		// mtext
		if (v.indexOf(",mtext") != -1) {
			// Mtext patterns are tested before the generic ones, so %v% on an mtext field yields 5
			// rather than 1.
			if (s.indexOf("%" + v + "%") != -1) {
				return 5;
			}
			if (s.indexOf("%" + v) != -1) {
				return 6;
			}
			if (s.indexOf(v + "%") != -1) {
				return 7;
			}
		}

		// For example, with v abc, s %abc% gives 1, %abc gives 2, abc% gives 3, and plain abc
		// gives 0.
		if (s.indexOf("%" + v + "%") != -1) {
			return 1;
		}
		if (s.indexOf("%" + v) != -1) {
			return 2;
		}
		if (s.indexOf(v + "%") != -1) {
			return 3;
		}

		/**
		 * 当返回0表示不含有%无任何查询通配符，此时我们可以做一个精确查询
		 */
		return 0;
	}

	/**
	 * getCellType 获取该语句中所有查询列的名称和列类型
	 */
	public static List<CellParItem> getCellType(HttpServletRequest request, String sqls) {
		List<CellParItem> cells = new ArrayList();
		try {
			Connection con = DBCon.getCon(request);
			// The statement is executed only to read its column metadata, and one item per column
			// is added in column order.
			PreparedStatement pas = con.prepareStatement(sqls, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ResultSet rs = pas.executeQuery();
			ResultSetMetaData rsmd = rs.getMetaData();
			for (int i = 1; i <= rsmd.getColumnCount(); i++) {
				// 按类型适时的写入数据
				cells.add(i - 1, new CellParItem(rsmd.getColumnType(i), rsmd.getColumnName(i).trim()));
			}
			rs.close();
			pas.close();
			return cells;
		} catch (Exception e) {

		}
		// On any exception the columns collected so far are returned, possibly none, with no error
		// reported.
		return cells;
	}

	public static Integer getType(List<CellParItem> cel, String s) {
		// The first item whose name occurs anywhere in s wins, so list order decides between
		// overlapping names such as id and userid.
		for (CellParItem c : cel) {
			if (s.indexOf(c.getCellname()) != -1) {
				return c.getType();
			}
		}
		// When no column name occurs in s, the type falls back to VARCHAR.
		return Types.VARCHAR;
	}

}
