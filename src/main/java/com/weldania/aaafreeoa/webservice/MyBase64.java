/*
 * Decodes a Base64 string into bytes with the kobjects Base64 helper.
 */
package com.weldania.aaafreeoa.webservice;

import org.kobjects.base64.Base64;

public class MyBase64 {
	public static byte[] toDecode(String encoded){	   
	    return Base64.decode(encoded);
	}
}
