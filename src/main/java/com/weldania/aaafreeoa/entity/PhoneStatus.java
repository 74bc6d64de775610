/*
 * Holds four device traits as public strings with no logic, read and written directly by callers.
 */
package com.weldania.aaafreeoa.entity;

//手机特征实体

public class PhoneStatus {
	public String PhoneModel;	//手机型号
	public String SysVersion;	//系统版本
	public String IMSI;    		//手机的IMSI
	
	public String DeviceId;    	//手机的DeviceId

}
