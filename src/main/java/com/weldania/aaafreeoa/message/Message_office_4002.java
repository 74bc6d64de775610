/*
 * Reply to Message_office_4001, holding only a state string.
 */
package com.weldania.aaafreeoa.message;

//新增信息同步的回复
public class Message_office_4002 {
	
	public String state;
}
