/*
 * Company-information fields, all strings, including the staff count.
 */
package com.weldania.aaafreeoa.message;

//获取公司信息
public class Message_1005{
	//输入参数：
	public String comName; //公司名称
	public String contact; //联系人
	public String tel;     //联系电话
	public String qq;      //qq号码
	public String staffCount;//员工量
}
