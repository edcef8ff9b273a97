/*
 * Holds either a query parameter or a grid column entry. A parameter has a SQL type code, a value
 * and a 1-based placeholder index used with setObject; a column entry has a type and a name read
 * through getCellname.
 */
package org.ralnebex.dbgrid;

public class CellParItem {
	
	private Integer type=null;
	private Object value=null;
	private Integer index=null;
	private String cellname=null;
	

	
	/**
	 * Column form: value and index stay null.
	 */
	public CellParItem(Integer type,String cellname){
	   setCellParItem(type, null, null, cellname);
	}
	
	/**
	 * Parameter form: cellname stays null, and index is the position passed to setObject.
	 */
	public CellParItem(Integer type,Object value,Integer index){
		   setCellParItem(type, value, index,null);
	}
	
	public CellParItem(Integer type,Object value,Integer index,String cellname){
		   setCellParItem(type, value, index,cellname);
	}
	
	private void setCellParItem(Integer type,Object value,Integer index,String cellname){
		   this.type=type;
		   this.value=value;
		   this.index=index;
		   this.cellname=cellname;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public Integer getIndex() {
		return index;
	}

	public void setIndex(Integer index) {
		this.index = index;
	}

	public String getCellname() {
		return cellname;
	}

	public void setCellname(String cellname) {
		this.cellname = cellname;
	}
	
	

	
}
