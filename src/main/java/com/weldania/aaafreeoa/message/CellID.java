/*
 * Cell-tower identity fields, used in lists by GpsData and Message_2001.
 */
package com.weldania.aaafreeoa.message;

public class CellID {
	//基站定位所需信息
	public String cid;	//基站id
	public String lac;	//基站区域码
	public String mcc;	//移动国家号
	public String mnc;	//移动网络号
	
    
}
