package org.ralnebex.Connection;

import org.junit.AfterClass;
import org.ralnebex.system.Web;

public class DataUtilTest {
	@AfterClass
	public static void back() throws Exception {
		Web.back();
	}

	/** The mapped entity (Item.hbm.xml, table h7_item). */
	public static class Item {
		private Integer id;
		private String name;
		private Integer qty;

		public Item() {
		}

		public Item(Integer id, String name, Integer qty) {
			this.id = id;
			this.name = name;
			this.qty = qty;
		}

		public Integer getId() {
			return id;
		}

		public void setId(Integer id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public Integer getQty() {
			return qty;
		}

		public void setQty(Integer qty) {
			this.qty = qty;
		}

		public String toString() {
			return id + " " + name + " " + qty;
		}
	}
}
