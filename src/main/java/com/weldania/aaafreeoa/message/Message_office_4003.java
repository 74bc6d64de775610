/*
 * Query for a template table's records within a date range given as strings.
 */
package com.weldania.aaafreeoa.message;

//查询信息
public class Message_office_4003 {
	
	public String tableName; // 模型表名
	public String startDate;
	public String endDate;
}
