/*
 * App version record with the name, code, download location and notes, all strings.
 */
package com.weldania.aaafreeoa.message;

// 版本更新数据表
public class MyAutoUpdate{
	public String appVersion;  // 版本名
	public String appVersionCode;  // 版本号
	public String downloadUrl;  // 下载路径
	public String updateInfo;  // 更新说明
}
