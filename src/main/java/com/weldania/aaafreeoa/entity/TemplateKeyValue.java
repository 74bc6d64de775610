/*
 * Plain holder of three public strings with no behaviour of its own.
 */
package com.weldania.aaafreeoa.entity;

/**
 * 表单记录中的一个字段：字段名、值、字段类型（如"文本"、"位置"）。
 */
public class TemplateKeyValue {
	public String key;	//字段名
	public String value;	//字段值
	public String type;	//字段类型
}
