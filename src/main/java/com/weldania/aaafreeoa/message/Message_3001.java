/*
 * Seven digest strings, one per synchronised data set, with the same field names that Message_3002
 * uses.
 */
package com.weldania.aaafreeoa.message;

//同步md5反馈
public class Message_3001 {
	
	public String hxUserInfosMd5; // 通讯录md5
	public String config_InfosMd5; // 配置md5
	public String workTimeMd5; // 班制md5
	public String templateMd5; // 模型md5
	public String userInfoMd5; // 用户信息md5
	public String myCompanyInfoMd5;	//公司信息
	public String myAutoUpdateMd5; //版本信息
}
