/*
 * Callback receiving the query text and loaded rows as column-to-value maps, returning a string.
 */
package org.ralnebex.dbgrid;

import java.util.List;
import java.util.Map;

/**
 * OnDBGridDataLoadInterface DBGrid的各种事件
 * 
 */
public interface OnDBGridDataLoadInterface {

	public String OnDataLoad(String sqls, List<Map<String, String>> data);
}
