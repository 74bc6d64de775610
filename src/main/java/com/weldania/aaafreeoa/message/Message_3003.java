/*
 * Location upload: a list of GpsData fixes, how they are sent, and the device's identity.
 */
package com.weldania.aaafreeoa.message;

import java.util.ArrayList;
import java.util.List;

//推送定位信息(采集模式)
public class Message_3003 {
	
	public List<GpsData> LocationList = new ArrayList<GpsData>(); // 定位信息(1次)
	public String updateType; // 上送方式(0实时上送 1重新登陆上送)
	public String IMSI;
	public String DeviceId;
	public String PhoneModel;
}
