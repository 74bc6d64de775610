/*
 * Sync reply holding the same seven digests as Message_3001 plus the data they cover: contacts,
 * config entries, work shifts, templates, the login profile, company info and update info. The
 * list fields start empty, while message_1002, myCompanyInfo and myAutoUpdate start as null.
 */
package com.weldania.aaafreeoa.message;

import java.util.ArrayList;
import java.util.List;

//同步反馈
public class Message_3002 {	
	public String hxUserInfosMd5; // 通讯录md5
	public String config_InfosMd5; // 配置md5
	public String workTimeMd5; // 班制md5
	public String templateMd5; // 模型md5
	public String userInfoMd5; // 用户信息md5
	public String myCompanyInfoMd5; // 公司信息md5
	public String myAutoUpdateMd5; //版本信息
	
	public Message_1002 message_1002;
	public List<HxUserInfo> hxUserInfos = new ArrayList<HxUserInfo>();
	public List<Config_Info> config_Infos = new ArrayList<Config_Info>();
	public List<WorkTime> workTimes = new ArrayList<WorkTime>();
	public List<AaaTemplate> templates = new ArrayList<AaaTemplate>(); // 模型内容
	
	public MyCompanyInfo myCompanyInfo;
	public MyAutoUpdate myAutoUpdate;
}
