/*
 * One attendance record, returned in pages through Message_2004's list.
 */
package com.weldania.aaafreeoa.message;

public class Kqjl_info {
    public String checkTime; // 签到时间
    public String type; // 签到类型(0:签到 1:签退)
    public String coord; // 经纬度坐标
    public String locName; // 位置名称
    public String remark; // 签到说明
    public String photosPath; // 照片路径
}
