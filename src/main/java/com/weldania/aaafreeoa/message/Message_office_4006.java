/*
 * Reply to Message_office_4005, holding one string state code.
 */
package com.weldania.aaafreeoa.message;

//执行json命令回复
public class Message_office_4006 {
	public String state; // 状态(0新增成功 1票价张数不能为空 2添加表'"+tableName+"'不存在
		// 3新增'"+addCount+"'票份失败！ 4'"+addCount+"'份新增成功)
}
