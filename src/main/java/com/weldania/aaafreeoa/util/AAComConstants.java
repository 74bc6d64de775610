/*
 * String keys for values kept in the app's stored settings, such as AppList, which AAComMethod_1
 * passes to AAComShare.getStrFrTemp to fetch the last app list. Most values spell the field name,
 * so code reads the same key either way; changing a value makes lookups miss anything saved under
 * the old string. group_public_name is display text rather than a key.
 */
package com.weldania.aaafreeoa.util;

public class AAComConstants {

	public final static String AppList = "AppList";
	public final static String Com_Num = "Com_Num";
	public final static String IF_USE_KQTX = "IF_USE_KQTX";
	public final static String KQTX_TIME = "KQTX_TIME";
	public final static String KQ_All_Count = "KQ_All_Count";
	public final static String KQ_Time_Last = "KQ_Time_Last";
	public final static String LasTime_LiuLiang = "LasTime_LiuLiang";
	public final static String LasTime_Loc = "LasTime_Loc";
	public final static String LasTime_Update = "LasTime_Update";
	public final static String LOC_ALL_IDS = "LOC_ALL_IDS";
	public final static String Login_Pw = "Login_Pw";
	public final static String Login_Time = "Login_Time";
	public final static String Login_UserName = "Login_UserName";
	public final static String SHARE_LOGIN_GET_LOC = "SHARE_LOGIN_GET_LOC";
	public final static String SHARE_TEMP_TAG = "SHARE_TEMP_TAG";
	public final static String SynData_Count = "SynData_Count";
	public final static String SynData_Time = "SynData_Time";
	public final static String Work_Num = "Work_Num";

	/**
	 * Shown to users as a group name, not used as a storage key.
	 */
	public final static String group_public_name = "公共群";
	public final static String msg1002 = "msg1002";
	public final static String showVersionTime = "showVersionTime";
}
