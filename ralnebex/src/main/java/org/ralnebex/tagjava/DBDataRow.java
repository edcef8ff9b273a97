/*
 * Tag that runs the configured SQL on the connection obtained for the current request and reads at
 * most the first row. It stores that row in the request under the attribute named by val, as a map
 * from lower-cased column name to column value.
 */
package org.ralnebex.tagjava;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;

import org.ralnebex.system.DBCon;

/**
 * 查询单行数据
 * 以小写列名为key保存为Map，放入request中，名称为val
 */
public class DBDataRow extends RalneBex{
	
	
	private static final long serialVersionUID = 3208038120670057441L;
	
	/**
	 * 获取数据SQL
	 */
	private String sql      =null;
	/**
	 * 保存在request中的name
	 */
	private String val      =null;

	public int doStartTag() throws JspException {
		
		HttpServletRequest request =(HttpServletRequest) pageContext.getRequest();
		Connection con =DBCon.getCon(request);
		
		
		PreparedStatement ps =null;
		ResultSet rs =null;
		
		// Created before the query so a map is still published, empty or partly filled, when there
		// is no connection, no row, or an exception.
		Map<String,Object> rowMap =new HashMap<String, Object>();
		
	    try {
    		if(con!=null){
    			ps = con.prepareStatement(sql);  				
    		}
    		if(ps!=null){
    			rs = ps.executeQuery();
    		}
    		if(rs!=null){
    			ResultSetMetaData rsmd   = rs.getMetaData();
    			int columnCount =rsmd.getColumnCount();
    			
    			// Only the first row is read. Names are lower-cased, so columns named ID and id
    			// share one key, and the later column's value replaces the earlier one.
    			if(rs.next()){
        			for(int i=1;i<=columnCount;i++){
        				rowMap.put(rsmd.getColumnName(i).toLowerCase(), rs.getObject(i));
        			}
    			}
    		}
    	}catch (Exception se) {se.printStackTrace();}
	    finally{
    		// Each close has its own try, so a failure closing the result set still lets the
    		// statement be closed.
    		try{if(rs!=null)rs.close();	}catch(Exception e){};	
    		try{if(ps!=null)ps.close();	}catch(Exception e){};	
    	}
		request.setAttribute(val, rowMap);
		return EVAL_BODY_INCLUDE;
	}

	public String getSql() {
		return sql;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}
	
	public String getVal() {
		return val;
	}

	public void setVal(String val) {
		this.val = val;
	}

}
