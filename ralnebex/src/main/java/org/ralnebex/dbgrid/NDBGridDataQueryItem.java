/*
 * Carries one grid request to the DataQuery methods: the base SQL, extra where text and its
 * parameters, the requested page and page size, and the format settings and servlet request handed
 * to formatValue for each cell. It is plain state with getters and setters, which the shown grid
 * classes only read.
 */
package org.ralnebex.dbgrid;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class NDBGridDataQueryItem {

	/**
	 * The constructor overwrites both defaults; the grid classes clamp this into the range 1
	 * through the page count.
	 */
	private Long showPage = 0L;
	/**
	 * Null means all rows on one page; 0 makes DataQuery return null.
	 */
	private Long pageSize = 0L;
	private String sql ;
	/**
	 * Appended verbatim after where 1=1; null adds nothing.
	 */
	private String wsql;
	/**
	 * Each item is bound by index, value and SQL type on both the count and page statements, so
	 * this must not be null and its indexes must match the placeholders in sql and wsql.
	 */
	private List<CellParItem> parList=null;
	private String pagedescorname=null;
	private String pagedescorasc=null;
	private String formatcell=null;
	private HttpServletRequest request=null;
	private List<CellParItem> cellName=null ;
	public NDBGridDataQueryItem(Long showPage, Long pageSize, String sql,
			String wsql, List<CellParItem> parList, String pagedescorname,
			String pagedescorasc, String formatcell, List<CellParItem> cellName,
			HttpServletRequest request) {
		super();
		this.showPage = showPage;
		this.pageSize = pageSize;
		this.sql = sql;
		this.wsql = wsql;
		this.parList = parList;
		this.pagedescorname = pagedescorname;
		this.pagedescorasc = pagedescorasc;
		this.formatcell = formatcell;
		this.cellName = cellName;
		this.request = request;
	}
	public Long getShowPage() {
		return showPage;
	}
	public void setShowPage(Long showPage) {
		this.showPage = showPage;
	}
	public Long getPageSize() {
		return pageSize;
	}
	public void setPageSize(Long pageSize) {
		this.pageSize = pageSize;
	}
	public String getSql() {
		return sql;
	}
	public void setSql(String sql) {
		this.sql = sql;
	}
	public String getWsql() {
		return wsql;
	}
	public void setWsql(String wsql) {
		this.wsql = wsql;
	}
	public List<CellParItem> getParList() {
		return parList;
	}
	public void setParList(List<CellParItem> parList) {
		this.parList = parList;
	}
	public String getPagedescorname() {
		return pagedescorname;
	}
	public void setPagedescorname(String pagedescorname) {
		this.pagedescorname = pagedescorname;
	}
	public String getPagedescorasc() {
		return pagedescorasc;
	}
	public void setPagedescorasc(String pagedescorasc) {
		this.pagedescorasc = pagedescorasc;
	}
	public String getFormatcell() {
		return formatcell;
	}
	public void setFormatcell(String formatcell) {
		this.formatcell = formatcell;
	}

	public HttpServletRequest getRequest() {
		return request;
	}
	public void setRequest(HttpServletRequest request) {
		this.request = request;
	}
	public List<CellParItem> getCellName() {
		return cellName;
	}
	public void setCellName(List<CellParItem> cellName) {
		this.cellName = cellName;
	}
	

}
