/*
 * Returns the MD5 digest of a string's UTF-8 bytes as 32 lowercase hex characters.
 */
package com.weldania.aaafreeoa.util;

import java.security.MessageDigest;

public class MD5Util {
	
	/** 
	 * 生成md5摘要 
	 *  
	 * @param data 
	 *            数据 
	 * @return 32位小写十六进制摘要，出错时为null
	 */
	public static String getMD5String(String data) {

		System.out.println(data + "\n" + data.length());

		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'a', 'b', 'c', 'd', 'e', 'f' };

		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(data.getBytes("utf-8"));
			byte tmp[] = md.digest();
			char str[] = new char[16 * 2];
			int k = 0;
			for (int i = 0; i < 16; i++) {
				byte byte0 = tmp[i];
				// Each digest byte yields two characters, the high nibble then the low one;
				// masking with 0xF drops the sign extension, so the byte 0xA7 (-89) gives 'a' then
				// '7'.
				str[k++] = hexDigits[byte0 >>> 4 & 0xF];
				str[k++] = hexDigits[byte0 & 0xF];
			}
			return new String(str);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}
}
