/*
 * Runs a paged grid query on MySQL in two passes. It wraps the caller's SQL with the extra where
 * text and counts the rows of that wrapped query, then works out the page bounds from the count.
 * It then fetches one page through sqlpx with a limit clause. Both statements embed the same SQL,
 * so the same parameters are bound to each, and any exception is logged and yields null.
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

public class NDBGridDataMySQL extends NDBGridData {

	@Override
	public NDBGridDataItem DataQuery(NDBGridDataQueryItem dq , Connection con) {
		try {	    
			String sql = dq.getSql();
			if (dq.getWsql()!=null) {
				// wsql is appended verbatim after where 1=1, so it must begin with a connector
				// such as and.
				sql = "select " + "  * from (" + sql + ")  temptable_"+ System.currentTimeMillis() + " where 1=1 "	 + dq.getWsql();
			}else {
				sql = "select " + "  * from (" + sql + ")  temptable_"+ System.currentTimeMillis() + " where 1=1 ";
			}
			BugInfoWrint.Print( "MySQL:" + sql);
			PreparedStatement pa = con.prepareStatement(" select count(1) as " + "conet from  (" + sql + ")  temptable_" + System.nanoTime(),ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		    for (CellParItem c:dq.getParList()) {
		    	pa.setObject(c.getIndex(), c.getValue(), c.getType()); 
		    }
			ResultSet rsf = pa.executeQuery();
			Long lastRow = 0L;
			Long sumRow= 0L;
			// The count query returns a single row, so lastRow and sumRow end up with the same
			// total, or 0 when nothing matches.
			while(rsf.next()) {
				if (lastRow < rsf.getLong("conet")) {
					lastRow = rsf.getLong("conet");
				}
				sumRow +=  rsf.getLong("conet");
			}
			rsf.close();
			pa.close();
			Long showPage = dq.getShowPage();
			// A null page size puts every row on one page, at least 1 so the modulo below never
			// divides by zero; a page size of 0 throws ArithmeticException, which the catch turns
			// into null.
			Long pageSize = dq.getPageSize()==null?(lastRow <1?1L:lastRow):dq.getPageSize();
			Long pageConut =  lastRow % pageSize ==0?lastRow/pageSize:(lastRow/pageSize) + 1;
			// Example: 23 rows and size 10 give 3 pages, so a request for page 5 becomes 3 and the
			// offset 20 gives limit 20,10; with no rows the page count is 0 and the page clamps
			// back to 1.
			if (showPage > pageConut) {
				showPage = pageConut;
			}
			if (showPage < 1) {
				showPage = 1L;
			}
			Long posion =  (showPage -1L) * pageSize ;

			// 排序须在最外层：MariaDB 忽略派生表里的 order by
			String selectSql = sqlpx(dq,sql) + " limit " + posion +  "," + pageSize + " ";
			
			PreparedStatement pa2 = con.prepareStatement(selectSql,ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		    for (CellParItem c:dq.getParList()) {
		    	pa2.setObject(c.getIndex(), c.getValue(), c.getType()); 
		    }
			ResultSet rss = pa2.executeQuery();
			ResultSetMetaData rsmd =	rss.getMetaData();
			List<List<String>> rows = new ArrayList<List<String>>();
			List<String> cellnames =new ArrayList<String>();		
			while(rss.next()){
				List<String> row = new ArrayList<String>();				
				Map<String,Object> map=new HashMap<String,Object>(); 
				cellnames =new ArrayList<String>();
				for(int column = 1; column <= rsmd.getColumnCount(); column++) {  
					cellnames.add(rsmd.getColumnName(column));
					String cellvalue = rss.getString(column);					
					map.put(rsmd.getColumnName(column), cellvalue);
				}
				for (int cellIndex =0;cellIndex<cellnames.size();cellIndex++){
					String value = this.formatValue(map.get(cellnames.get(cellIndex)),dq.getFormatcell(),cellnames.get(cellIndex),dq.getRequest(),map);
					row.add(value);
				}
				rows.add(row);
			}
			rss.close();
			pa2.close();
		    return new NDBGridDataItem(pageConut, showPage, 
							      			      	   new Long(posion + 1L), 
							      			      	   new Long(posion + rows.size()), 
							      			      	   (long)rows.size(), 
							      			      	   sumRow,   
							      			      	   rows , 
							      			      	   cellnames);
		}catch(Exception se) {
			BugInfoWrint.Print( se );
			return null;
		}
	}
}
