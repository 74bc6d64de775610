/*
 * Serializable record describing one user-defined data template: its table, its definition as a
 * JSON string and its permission flags. All values, including the flags and minute limits, are
 * strings, so callers must parse them before comparing.
 */
package com.weldania.aaafreeoa.message;

import java.io.Serializable;

public class AaaTemplate implements Serializable {
	public Integer id;  //id
    public String name; // 模块名称
    public String remark; // 模块简介
    public String tableName; // 表名称    
    public String templateGson; //模型Gson
    public String type; 		//数据类型
    public String state; 		//状态
    public String addTime; 		//添加时间
    public String usersWorkNum; // 工号
    public String comNum;
    
    public String allowQuery; 	// 是否允许所有人查询(1允许 0禁止)
    public String allowUpdate;//是否允许所有人修改(1允许 0禁止)
    public String allowDelete;//是否允许所有人删除(1允许 0禁止)
    public String afterMinsNoupdate; //记录多少分钟内不能修改
    public String afterMinsNodelete; //记录多少分钟内不能删除
}
