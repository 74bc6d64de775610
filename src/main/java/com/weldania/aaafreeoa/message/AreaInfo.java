/*
 * One entry of the area dictionary carried in Message_1002's areaInfolist.
 */
package com.weldania.aaafreeoa.message;

public class AreaInfo {
    public String AreaCode;  // 地区code
    public String AreaName;  // 地区名称
    public String AreaType;  // 地区类型(0省 1市 2县 3镇 4村)
}
