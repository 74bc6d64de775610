/*
 * Password-change request holding the current and the new password.
 */
package com.weldania.aaafreeoa.message;

//修改密码
public class Message_1007{
	//输入参数：
	public String nowPw; //原密码
	public String newPw;// 新密码
}
