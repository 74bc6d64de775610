/*
 * Company record with its code, group id and contact details.
 */
package com.weldania.aaafreeoa.message;

public class MyCompanyInfo{
	public String comName;  // 公司名
	public String comNum;  // 公司码
	public String groupId;  // 群组id
	public String contact; //公司联系人
	public String phone; //公司联系电话
}
