/*
 * One column entry, a name, value and data type. The only declared constructor takes all three, so
 * Java adds no no-argument constructor.
 */
package com.weldania.aaafreeoa.message;

public class Office_Item {
	public String columnName;
	public String columnValue;
	public String dataType;
	
	public Office_Item(String columnName, String columnValue, String dataType){
		this.columnName = columnName;
		this.columnValue = columnValue;
		this.dataType = dataType;
	}
}
