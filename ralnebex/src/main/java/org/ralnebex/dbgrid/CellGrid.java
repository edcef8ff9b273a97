package org.ralnebex.dbgrid;

import java.util.List;
import java.util.Map;

/**
 * Implementations render a cell string from cell names, request values and a format.
 */
public interface CellGrid {
	/**
	 * @param cellname 单元格名称
	 * @param reqMap 页面传来的值的map
	 * @param format单元格格式化功能
	 */
	public String getCellStr(String url,List<String> cellname,Map <String,Object>reqMap,String format);

}
