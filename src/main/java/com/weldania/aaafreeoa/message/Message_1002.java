/*
 * Login reply with the user's profile, permission flags, update details and area dictionary;
 * Message_3002 also embeds one. areaInfolist starts as an empty list rather than null.
 */
package com.weldania.aaafreeoa.message;

import java.util.ArrayList;
import java.util.List;

//登录成功反馈
public class Message_1002{
	public String realName; // 真实姓名
	public Integer hxid; // 用户id
	public String userNum; // 手机号码
	public String password; // 密码
	public String workNum; //工号
	public String workshift; // 所属班制
	public String isAllowhide; // 是否允许隐藏
	public String isHide; // 是否隐藏
	public String isUseloc; // 是否允许启用定位功能
	public String updateLevel; // 更新级别(1 选择更新 0强制更新)
	public String newVersion; // 版本
	public String updateInfo; // 版本更新说明
	public String downloadurl; // 下载地址
	public String isRegister; //是否允许注册
	public String comNum; //公司代码
	public List<AreaInfo> areaInfolist = new ArrayList<AreaInfo>(); //地区字典
	
}
