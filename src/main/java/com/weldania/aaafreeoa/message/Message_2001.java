/*
 * Check-in request. photos starts as null while cell_towers starts as an empty list, so code that
 * reads photos must handle null.
 */
package com.weldania.aaafreeoa.message;

import java.util.ArrayList;
import java.util.List;

//签到
public class Message_2001 {
	
	public String type;   //签到类型(1 签到 2签退)
	public String coord;  //经纬度坐标
	public String locName;//位置名称
	public String remark; //签到说明
	public List<String> photos = null;// base64图片的数值
	public List<CellID> cell_towers = new ArrayList<CellID>();// 基站信息
}
