/*
 * Sends one request as a SOAP 1.1 call and turns the reply into a MessageResponse. GetReturnMsg
 * hands the plain request text to requestResponse. That method encrypts and hex-encodes the text
 * with DesUtil.toHexByte, puts it in the msgRequest parameter and calls the service at
 * useServiceURL. The returned text is then decrypted with DesUtil.decrypt and parsed from JSON by
 * Gson.
 */
package com.weldania.aaafreeoa.webservice;

import com.google.gson.Gson;
import com.weldania.aaafreeoa.message.MessageResponse;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class MessageHelper {
	
	public static final String ServiceURL= "http://service.example";
	public static final String Local_ServiceURL= "http://192.168.1.171:8080/AAAFreeOA_WebService/main";
	public static final String Cloud_ServiceURL= "http://service.example/webservice/main";
	
	//使用的服务地址；系统属性 oa.service.url 可指向本机的服务
	public static final String useServiceURL=System.getProperty("oa.service.url", Cloud_ServiceURL);
	
	/**
	 * Transport, SOAP and decryption failures reach the caller unchanged. Gson gives null for
	 * empty JSON text.
	 */
	public static MessageResponse GetReturnMsg(String msgRequestStr) throws IOException, XmlPullParserException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException{
		
	  msgRequestStr=requestResponse(msgRequestStr);
		
      msgRequestStr=DesUtil.decrypt(msgRequestStr);
      
		Gson gson=new Gson();
		
		return gson.fromJson(msgRequestStr, MessageResponse.class);
	}
	
	
	
	private static String requestResponse(String msgRequestStr) throws IOException, XmlPullParserException{
		final String serviceNamespace = "http://webservice.oa.example/";
		final String serviceMethod = "freeoa";
		// The SOAP action is the namespace followed by the operation name.
		final String SOAP_ACTION = serviceNamespace + serviceMethod;
		
		
		SoapObject soap = new SoapObject(serviceNamespace, serviceMethod);
		
		// The request is encrypted before it goes into the envelope, so the server must use the
		// same key and IV to read it.
		msgRequestStr=DesUtil.toHexByte(msgRequestStr);
		
		soap.addProperty("msgRequest", msgRequestStr);
		
		SoapSerializationEnvelope internalEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		internalEnvelope.dotNet=false;
		internalEnvelope.bodyOut = soap;
		internalEnvelope.encodingStyle = "UTF-8";
		internalEnvelope.setOutputSoapObject(soap);
		
		// 调用附加元素转换的MarshalBase64类的register方法，处理byte[]类型
		new MarshalBase64().register(internalEnvelope);
		
		// 创建HttpTransportSE对象，useServiceURL 为请求地址
		HttpTransportSE internalTransport = new HttpTransportSE(MessageHelper.useServiceURL,300000);
		// A failed call, a fault or an empty response is thrown to the caller
		internalTransport.call(SOAP_ACTION, internalEnvelope);
		 
		Object soapResponse=internalEnvelope.getResponse();
		if (soapResponse == null)
			throw new IOException("empty response");
		// String.valueOf turns the response object into the hex text that GetReturnMsg then
		// decrypts.
		return String.valueOf(soapResponse);
	}

}
