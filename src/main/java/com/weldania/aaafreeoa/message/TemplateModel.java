/*
 * Describes one template field: its name, remark and type, a required flag, and two value strings.
 */
package com.weldania.aaafreeoa.message;

public class TemplateModel {
	public String name; // 字段名
    public String remark; // 字段说明
    public String type; // 字段别名
    public String required;// 是否必填（1必填 0为否） 
    public String typevalue; //字段类型值
    public String value; //字段值
    
    
}
