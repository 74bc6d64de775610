/*
 * Attendance-record query bounded by a start date and an end date, both strings.
 */
package com.weldania.aaafreeoa.message;

//考勤记录
public class Message_2003 {
	public String startDate; //开始日期
	public String endDate;   //结束日期
}
