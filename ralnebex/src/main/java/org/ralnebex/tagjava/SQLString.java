package org.ralnebex.tagjava;

import java.util.List;
import java.util.Map;

/**
 * Database-specific paging for Dbgrid. getSQL(s, l) builds the paged query, and the getters report
 * pages, rows and data.
 */
public interface SQLString {
	/**
	 * @category 定义Dbgrid的不同数据库的物理分页
	 * @param s
	 * @param l
	 * @return
	 */
	public String getSQL(Long s, Long l);

	/**
	 * @category得到总页数
	 * @return
	 */
	public Long getPageConut();

	/**
	 * @category 得到补足后的总行数
	 * @return
	 */
	public Long getLastRow();

	/**
	 * @category 得到返回的数据
	 * @return
	 */
	public List<Map<String, Object>> getData();

	public List<String> getCellname();

	/**
	 * @category 访问新的分页的分页大小
	 * @return
	 */
	public Integer getNewpagesize();

	/**
	 * @category 访问新的分页的结束行数 为null时表示客户端提交的是按页访问
	 * @return
	 */
	public Long getNewpagesendnumber();

	public Long getNewpagestartnumber();
}
