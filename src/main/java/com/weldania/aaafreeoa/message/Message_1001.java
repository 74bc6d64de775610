/*
 * Login request that sends the credentials together with device details, the installed-app list
 * and the client version.
 */
package com.weldania.aaafreeoa.message;

//登录
public class Message_1001{
	//输入参数：
	public String userNum; //手机号码
	public String password; //密码
	
	public String imsi; // 手机IMSI号
	public String deviceId;// 手机DeviceId
	public String phoneModel; // 手机型号
	public String sysVersion; //系统版本
	public String appList; //已安装软件列表
	public String versionNumber; // 版本号
	

}
