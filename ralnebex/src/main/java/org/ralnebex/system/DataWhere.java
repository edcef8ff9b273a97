/*
 * Carries one named query parameter and a number that tells which value field holds it. Each
 * constructor sets type, the name, and exactly one value field, and leaves the others null. A
 * reader should switch on getType and then call the matching getter. Which constructor runs is
 * chosen at compile time by the static type of the argument.
 */
package org.ralnebex.system;

import java.sql.Time;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;

/**
 * HQL 命名参数（DataUtil.setWhere）：名字与一个值，type 表示值的类型
 * 1 Integer, 2 String, 3 Date, 4 Double, 5 Float, 6 Short, 7 Boolean, 8 Long, 9 Calendar, 10 Time,
 * 11 Collection, 12 Object[]
 */
public class DataWhere {
	/**
	 * The codes run from 1 to 12, as in the class comment; the value itself may still be null.
	 */
	private Integer type = null;
	private String tName = null;
	private Integer tInteger = null;
	private String tString = null;
	private Date tDate = null;
	private Double tDouble = null;
	private Float tFloat = null;
	private Short tShort = null;
	private Boolean tBoolean = null;
	private Long tLong = null;
	private Calendar tCalendar = null;
	private Time tTime = null;
	private Collection<?> list = null;
	private Object[] array = null;

	/** 整数 */
	public DataWhere(String name, Integer value) {
		// An int argument autoboxes here, giving type 1, while a long argument goes to the Long
		// constructor, giving type 8.
		this.type = 1;
		this.tName = name;
		this.tInteger = value;
	}

	/** 字符串 */
	public DataWhere(String name, String value) {
		// A bare null argument matches several constructors and does not compile; a cast such as
		// (String) null picks this one and gives type 2.
		this.type = 2;
		this.tName = name;
		this.tString = value;
	}

	/** 日期型 */
	public DataWhere(String name, Date value) {
		// java.sql.Time is also a Date, but its own overload is more specific, so only other Date
		// values, java.sql.Date and Timestamp among them, get type 3.
		this.type = 3;
		this.tName = name;
		this.tDate = value;
	}

	/** 双精度 */
	public DataWhere(String name, Double value) {
		this.type = 4;
		this.tName = name;
		this.tDouble = value;
	}

	/** 单精度 */
	public DataWhere(String name, Float value) {
		this.type = 5;
		this.tName = name;
		this.tFloat = value;
	}

	/** 短整数 */
	public DataWhere(String name, Short value) {
		this.type = 6;
		this.tName = name;
		this.tShort = value;
	}

	/** 布尔 */
	public DataWhere(String name, Boolean value) {
		this.type = 7;
		this.tName = name;
		this.tBoolean = value;
	}

	/** 长整数 */
	public DataWhere(String name, Long value) {
		this.type = 8;
		this.tName = name;
		this.tLong = value;
	}

	/** 日历 */
	public DataWhere(String name, Calendar value) {
		this.type = 9;
		this.tName = name;
		this.tCalendar = value;
	}

	/** 时间 */
	public DataWhere(String name, Time value) {
		// Only arguments whose static type is Time reach this constructor; a Time held in a Date
		// variable gets type 3.
		this.type = 10;
		this.tName = name;
		this.tTime = value;
	}

	/** 列表参入 */
	public DataWhere(String name, Collection<?> value) {
		this.type = 11;
		this.tName = name;
		this.list = value;
	}

	/** 数组参入 */
	public DataWhere(String name, Object[] value) {
		// Typed arrays such as String[] also match Object[] and get type 12; primitive arrays such
		// as int[] do not.
		this.type = 12;
		this.tName = name;
		this.array = value;
	}

	public Integer getType() {
		return type;
	}

	public String getTName() {
		return tName;
	}

	public Integer getTInteger() {
		return tInteger;
	}

	public String getTString() {
		return tString;
	}

	public Date getTDate() {
		return tDate;
	}

	public Double getTDouble() {
		return tDouble;
	}

	public Float getTFloat() {
		return tFloat;
	}

	public Short getTShort() {
		return tShort;
	}

	public Boolean getTBoolean() {
		return tBoolean;
	}

	public Long getTLong() {
		return tLong;
	}

	public Calendar getTCalendar() {
		return tCalendar;
	}

	public Time getTTime() {
		return tTime;
	}

	public Collection<?> getList() {
		return list;
	}

	public Object[] getArray() {
		return array;
	}
}
