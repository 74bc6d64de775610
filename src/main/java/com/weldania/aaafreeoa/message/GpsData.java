/*
 * One location fix with nearby addresses and cell-tower data, sent in lists by Message_3003.
 */
package com.weldania.aaafreeoa.message;

import java.util.ArrayList;
import java.util.List;

public class GpsData implements Cloneable{
	public String Latitude;	 // 纬度
	public String Longitude; // 经度
	public String GpsTime;   // 定位时间
	public String workNum; // 工号(上传时使用)
	
	public String Addr; //地址信息
	public List<String> aroundAddrs = new ArrayList<String>(); //周边地址
	public String locType;	//地址类型(是否为基站定位 1：基站 非1：GPS)
	
	public List<CellID> cid = new ArrayList<CellID>();//基站信息

    /**
     * super.clone() is shallow, so a clone shares the aroundAddrs and cid lists with the original,
     * and a change to one list shows up in both.
     */
    @Override  
    public Object clone() throws CloneNotSupportedException {  
        return super.clone();  
    }  
    
    
}
