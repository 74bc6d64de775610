/*
 * Guest-login request carrying only device identity, with no user credentials.
 */
package com.weldania.aaafreeoa.message;

//试用机游客登录
public class Message_1003{
	//输入参数：
	public String imsi; // 手机IMSI号
	public String deviceId;// 手机DeviceId
	public String phoneModel; // 手机型号
	public String sysVersion; //系统版本

}
