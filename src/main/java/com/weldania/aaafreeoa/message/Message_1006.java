/*
 * Company registration request with the admin number, the admin password and a registration-info
 * string.
 */
package com.weldania.aaafreeoa.message;

//公司注册
public class Message_1006{
	//输入参数：
	public String adminUserNum; //管理员编号
	public String adminPw;  // 管理密码
	public String registerInfo;// 注册信息
	
}
