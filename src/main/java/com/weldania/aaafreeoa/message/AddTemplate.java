/*
 * Request for creating a template, with its content carried as an array of strings.
 */
package com.weldania.aaafreeoa.message;

public class AddTemplate {
    public String userids; 
    public String name; 
    public String remark; 
    public String allowquery; //是否允许所有人查询(1允许 0禁止)
    public String allowupdate; //是否允许所有人修改(1允许 0禁止)
    public String[] arraytemplate; // 模型内容
}
