/*
 * Query reply whose whole result is a single string.
 */
package com.weldania.aaafreeoa.message;

//查询信息回复
public class Message_office_4004 {
	
	public String result; // "查询结果不能为空（传个json是为了备以后其他功能）"
}
