/*
 * Encrypts request text with DES in CBC mode with PKCS5 padding and turns the result into hex, and
 * reverses this for responses by reading the hex back into bytes and decrypting them. Both
 * directions first call initKey. It fills the shared AACommon.MyKey and AACommon.MySeed once,
 * building them from getAndInt and getOnlInt. The seed serves as the initialization vector.
 */
package com.weldania.aaafreeoa.webservice;

import com.weldania.aaafreeoa.util.AAComMethod_1;
import com.weldania.aaafreeoa.util.AACommon;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesUtil {
	
	 // 十六进制字符串转换成字节数组
    public static byte[] convertHexString(String ss) {
        // Each pair of hex digits becomes one byte, so an odd trailing digit is ignored. For
        // example, "0aFF" yields {10, -1}, because parseInt gives 255 and the byte cast wraps it.
        // A pair that is not hex throws NumberFormatException.
        byte digest[] = new byte[ss.length() / 2];
        for (int i = 0; i < digest.length; i++) {
            byte byteValue = (byte) Integer.parseInt(ss
                    .substring(2 * i, 2 * i + 2), 16);
            digest[i] = byteValue;
        }
        return digest;
    }
	
	
	/**
	 * 解密
	 */
	public static String  decrypt(String message) throws UnsupportedEncodingException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
    	
    	// Makes sure MyKey and MySeed are set before they are read below.
    	initKey();
    	
    	byte[] bytesrc =convertHexString(message);

		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");

		// DESKeySpec uses only the first eight bytes of the key. It throws InvalidKeyException if
		// fewer than eight are given.
		DESKeySpec desKeySpec = new DESKeySpec(AACommon.MyKey.getBytes("UTF-8"));

		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");

		SecretKey key = keyFactory.generateSecret(desKeySpec);

		// A DES IV must be exactly eight bytes, so cipher.init fails unless the seed's UTF-8 form
		// has that length.
		IvParameterSpec iv = new IvParameterSpec(AACommon.MySeed.getBytes("UTF-8"));

		cipher.init(Cipher.DECRYPT_MODE, key, iv);

		// A wrong key, a wrong IV or damaged input usually shows up here as BadPaddingException.
		byte[] retByte = cipher.doFinal(bytesrc);

		String str = new String(retByte,"utf-8");

		return str;
	}

	public static byte[] desCrypto(byte[] datasource, String password,String seed) {
		// Stays null if any step fails. The exception is only printed, so callers get null rather
		// than an error.
		byte[] retByte = null;
		
		try {
			DESKeySpec desKeySpec = new DESKeySpec(password.getBytes("UTF-8"));

			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey key = keyFactory.generateSecret(desKeySpec);
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			IvParameterSpec iv = new IvParameterSpec(seed.getBytes("UTF-8"));
			cipher.init(Cipher.ENCRYPT_MODE, key, iv);
			retByte = cipher.doFinal(datasource);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return retByte;
	}
	
	/**
	 * Builds one character. The loop produces a running value from lastNumber, and the result is
	 * the character whose code is that value plus number plus 64.
	 */
	public static String getAndInt(int lastNumber,int number) {
		String newAstr="0";
		
		int asc=0;
		
		// While i does not exceed the running value, i is advanced twice in one pass, so some
		// indexes are skipped.
		for (int i = 0; i < lastNumber; i++) {//累加数最后位数	
			int lastint=Integer.valueOf(newAstr);
						
			newAstr=String.valueOf(i+lastint);
			// 未超过累加值时多跳过一位
			if(i<=lastint)
			{
				i++;
			}
	    }		
		asc=Integer.parseInt(newAstr);		
		Character mychar=(char)(asc+number+64);
		return mychar.toString();
	}
	
	/**
	 * Runs the same loop as getAndInt but returns the value plus number as decimal digits instead
	 * of a character.
	 */
	public static String getOnlInt(int lastNumber,int number) {
		String newAstr="0";
		
		int asc=0;
		
		for (int i = 0; i < lastNumber; i++) {//累加数最后位数	
			int lastint=Integer.valueOf(newAstr);
						
			newAstr=String.valueOf(i+lastint);
			// 未超过累加值时多跳过一位
			if(i<=lastint)
			{
				i++;
			}
	    }
		
		asc=Integer.parseInt(newAstr);
			
		return String.valueOf(asc+number);
	}

	
	public static void  initKey(){
		
		// If either field is null, both are rebuilt, so the pair always comes from one derivation.
		// There is no locking, so concurrent first calls may each compute and assign them.
		if(AACommon.MyKey==null || AACommon.MySeed==null){
			
			AACommon.MyKey=getAndInt(10, 1)+getAndInt(5, 0)+getAndInt(1, 1)+getAndInt(7, 0)+getAndInt(7, 2)+getAndInt(10, -2)+getAndInt(7, -1)+getOnlInt(4, 1);
			
			AACommon.MySeed=getAndInt(0, 1)+getAndInt(0, 1)+getAndInt(0, 1)+getAndInt(4, 2)+getAndInt(0, 1)+getAndInt(7, -2)+getAndInt(4, 0)+getOnlInt(4, 1);
						
		}
				
	}
	
	public static String toHexByte(String datasource) throws UnsupportedEncodingException{
		
		initKey();

		// Encrypts the UTF-8 text under the key from AAComMethod_1.getKey(), with MySeed as the
		// IV. desCrypto returns null on failure, and the loop below then throws
		// NullPointerException.
		byte[] encryData = desCrypto(datasource.getBytes("utf-8"),AAComMethod_1.getKey(),AACommon.MySeed); //加密
		StringBuffer sb=new StringBuffer();
		//转换成16进制
		for(int i = 0; i < encryData.length; i++) {
			// Masking with 0xFF keeps negative bytes positive, and a single digit gets a leading
			// zero. Every byte therefore becomes two lowercase hex characters, for example -1
			// becomes "ff" and 10 becomes "0a", which is the form convertHexString reads back.
			String tmpStr = Integer.toHexString(0xFF & encryData[i]);
		    sb.append((tmpStr.length()==1)?"0" + tmpStr :tmpStr);	
		};
		return sb.toString();
	}
}
