/*
 * Builds a string body for one row from its index, values and column names.
 */
package org.ralnebex.dbgrid;

import java.util.List;
import java.util.Map;

public interface SubGrid {
	String getBody(Integer index, Map<String, Object> map, List<String> cellNames);
}
