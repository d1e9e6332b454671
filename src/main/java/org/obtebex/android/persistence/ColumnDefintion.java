/*
 * Holds a column's name and its SQL type text, which AbstractObjectStore joins with a space into
 * table definitions; toString gives e.g. id(TEXT).
 */
package org.obtebex.android.persistence;

public class ColumnDefintion {

	private String columnName;
	private String columnType;
	
	public ColumnDefintion(String columnName, String columnType){
		this.columnName = columnName;
		this.columnType = columnType;
	}
	
	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}
	public String getColumnName() {
		return this.columnName;
	}
	public void setColumnType(String columnType) {
		this.columnType = columnType;
	}
	public String getColumnType() {
		return this.columnType;
	}
	
	@Override
	public String toString(){
		return getColumnName() + "(" + getColumnType() + ")";
	}
}
