/*
 * Carries one page of grid results: page count, current page, first and last 1-based row numbers,
 * rows on this page, total matching rows and column names. It also holds the cell strings, with
 * each row ordered like cellName.
 */
package org.ralnebex.dbgrid;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NDBGridDataItem implements Serializable {
	private static final long serialVersionUID = -5796840314368357066L;
	
	private Long pages=0L;
	private Long nowpage=0L;
	private Long startrow=0L;
	/**
	 * For an empty page DataQuery sets this to startrow - 1.
	 */
	private Long endrow=0L;
	/**
	 * DataQuery passes the number of rows actually read here, not the requested size; for example,
	 * 3 on the last page of 23 rows at size 10.
	 */
	private Long pagesize=0L;
	/**
	 * Total rows matching the filter, taken from the count query.
	 */
	private Long lastRow=0L;
	private List<String> cellName=null;
	private List<List<String>> rows=new ArrayList<List<String>>();
	
	/**
	 * Leaves rows as the empty list from its initializer rather than null.
	 */
	public NDBGridDataItem(Long pages,Long nowpage,
			Long startrow,Long endrow,Long pagesize,Long lastRow,List<String> cellName){
		this.pages=pages;
		this.nowpage=nowpage;
		this.startrow=startrow;
		this.endrow=endrow;
		this.pagesize=pagesize;
		this.lastRow=lastRow;
		this.cellName=cellName;
	}
	
	public NDBGridDataItem(Long pages,Long nowpage,
			Long startrow,Long endrow,Long pagesize,Long lastRow,List<List<String>> rows,List<String> cellName){
		this.pages=pages;
		this.nowpage=nowpage;
		this.startrow=startrow;
		this.endrow=endrow;
		this.pagesize=pagesize;
		this.lastRow=lastRow;
		this.rows=rows;
		this.cellName=cellName;
	}

	public Long getPages() {
		return pages;
	}

	public void setPages(Long pages) {
		this.pages = pages;
	}

	public Long getNowpage() {
		return nowpage;
	}

	public void setNowpage(Long nowpage) {
		this.nowpage = nowpage;
	}

	public Long getStartrow() {
		return startrow;
	}

	public void setStartrow(Long startrow) {
		this.startrow = startrow;
	}

	public Long getEndrow() {
		return endrow;
	}

	public void setEndrow(Long endrow) {
		this.endrow = endrow;
	}

	public Long getPagesize() {
		return pagesize;
	}

	public void setPagesize(Long pagesize) {
		this.pagesize = pagesize;
	}

	public List<List<String>> getRows() {
		return rows;
	}

	public void setRows(List<List<String>> rows) {
		this.rows = rows;
	}

	public Long getLastRow() {
		return lastRow;
	}

	public void setLastRow(Long lastRow) {
		this.lastRow = lastRow;
	}

	public List<String> getCellName() {
		return cellName;
	}

	public void setCellName(List<String> cellName) {
		this.cellName = cellName;
	}

	
	
}
