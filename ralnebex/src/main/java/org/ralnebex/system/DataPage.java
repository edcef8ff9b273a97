/*
 * Holds one page of query results and its position, as filled by DataUtil.dataPage; it only stores
 * values and computes nothing.
 */
package org.ralnebex.system;

import java.util.List;

public class DataPage {

	  private List dataobject = null;
	  private Integer rows = null;
	  private Integer pagesize = null;
	  private Integer pages = null;
	  private Integer newpage = null;
	  
	  /**
	   * One-based index of the first record on the page, e.g. 41 for page 3 at 20 per page; zero
	   * when the query found no rows.
	   */
	  private Integer  newstartrows = null;//新页记录开始行数
	  /**
	   * One-based, inclusive index of the last record on the page, so the last page of 45 rows at
	   * 20 per page ends at 45.
	   */
	  private Integer  newendrows = null;//新页记录结束行
	  
	  
	  /**
	   * 新页记录结束行数
	   */
	  public Integer getNewendrows() {
		return newendrows;
	}
	/**
	 * 新页记录结束行数
	 */
	public void setNewendrows(Integer newendrows) {
		this.newendrows = newendrows;
	}
	/**
	 * 新页记录开始行数
	 */
	public Integer getNewstartrows() {
		return newstartrows;
	}
	/**
	 * 新页记录开始行数
	 */
	public void setNewstartrows(Integer newstartrows) {
		this.newstartrows = newstartrows;
	}
	public Integer getNewpage() {
		return newpage;
	}
	public void setNewpage(Integer newpage) {
		this.newpage = newpage;
	}
	public List getDataobject() {
		return dataobject;
	}
	public void setDataobject(List dataobject) {
		this.dataobject = dataobject;
	}
	public Integer getPages() {
		return pages;
	}
	public void setPages(Integer pages) {
		this.pages = pages;
	}
	
	public Integer getPagesize() {
		return pagesize;
	}
	public void setPagesize(Integer pagesize) {
		this.pagesize = pagesize;
	}
	public Integer getRows() {
		return rows;
	}
	public void setRows(Integer rows) {
		this.rows = rows;
	}
	
}
