/*
 * Reply to a Message_3003 upload, reduced to one state string.
 */
package com.weldania.aaafreeoa.message;

//同步反馈  3003推送完的回复
public class Message_3004 {
	
	public String state; // 状态(2 更新数据库 1 需要更新 0 同步反馈)
}
