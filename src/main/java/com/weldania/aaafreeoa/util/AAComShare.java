/*
 * Wraps one private SharedPreferences file named by AAComConstants.SHARE_TEMP_TAG. String reads
 * default to "", writes commit synchronously, and a few getters read fixed keys. getMsg1002 reads
 * the stored hex text, decrypts it with DesUtil and parses the JSON into a Message_1002.
 */
package com.weldania.aaafreeoa.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.weldania.aaafreeoa.message.Message_1002;
import com.weldania.aaafreeoa.webservice.DesUtil;

/**
 * 本地键值存储（SharedPreferences），键名见 AAComConstants。
 */
public class AAComShare {

	private static SharedPreferences getShare(Context context) {
		return context.getSharedPreferences(AAComConstants.SHARE_TEMP_TAG, Context.MODE_PRIVATE);
	}

	/** 读取字符串，没有时返回"" */
	public static String getStrFrTemp(Context context, String key) {
		return getShare(context).getString(key, "");
	}

	/** 保存字符串 */
	public static void setStrToTemp(Context context, String key, String value) {
		// commit writes on the calling thread, so the value is persisted when this returns.
		getShare(context).edit().putString(key, value).commit();
	}

	/** 登录用户名 */
	public static String getUserName(Context context) {
		return getStrFrTemp(context, AAComConstants.Login_UserName);
	}

	/** 工号 */
	public static String getWorkNum(Context context) {
		return getStrFrTemp(context, AAComConstants.Work_Num);
	}

	/** 公司代码 */
	public static String getComNum(Context context) {
		return getStrFrTemp(context, AAComConstants.Com_Num);
	}

	/**
	 * 登录返回的用户信息。Login 用 DesUtil.toHexByte 加密保存，这里解密后转成对象；
	 * 没有或解密失败时返回空对象，不返回null。
	 */
	public static Message_1002 getMsg1002(Context context) {
		Message_1002 msg1002 = null;
		try {
			String hex = getStrFrTemp(context, AAComConstants.msg1002);
			// An empty entry skips decryption and parsing entirely.
			if (!hex.equals("")) {
				msg1002 = new Gson().fromJson(DesUtil.decrypt(hex), Message_1002.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (msg1002 == null) {
			msg1002 = new Message_1002();
		}
		return msg1002;
	}
}
