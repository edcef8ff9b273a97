package org.ixronia.bver;

/**
 * 滑动验证轨迹中的一个点（Gson 由 JSON [{"x":..,"y":..}] 填入）
 */
public class LoaItem {
	/**
	 * Null if a point has no x; isCheck then fails on unboxing.
	 */
	private Integer x;
	private Integer y;

	public Integer getX() {
		return x;
	}

	public Integer getY() {
		return y;
	}
}
