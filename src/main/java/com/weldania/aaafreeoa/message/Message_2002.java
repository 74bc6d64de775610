/*
 * Leave reply carrying a single string state code.
 */
package com.weldania.aaafreeoa.message;

//请假
public class Message_2002 {
	
	public String state;   //状态:(0 回复未请假反馈信息)
}
