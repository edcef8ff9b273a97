/*
 * Screens a query value against a configured list of forbidden words.
 */
package org.ralnebex.system;

/**
 * 查询条件的 SQL 注入检查。
 */
public class SQLCheck {
	/**
	 * 可以使用时返回 true：不为空白，且不含 Concest.SQLCHECKVALUE 中以 | 分隔的任何一个词（不分大小写）。
	 */
	public static boolean sql_inj(String v) {
		if (v == null || v.trim().length() == 0)
			return false;
		// With no word list configured, every non-blank value is accepted.
		if (Concest.SQLCHECKVALUE == null)
			return true;
		String lv = v.toLowerCase();
		for (String word : Concest.SQLCHECKVALUE.split("\\|")) {
			// Empty entries, e.g. from "a||b", are skipped; an empty word would otherwise match
			// every value.
			if (word.trim().length() > 0 && lv.indexOf(word.trim().toLowerCase()) != -1)
				return false;
		}
		return true;
	}
}
