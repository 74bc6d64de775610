/*
 * Fills a PhoneStatus with an IMSI and device id by trying four reflective dual-SIM lookups in
 * turn, each attempted only when the one before it threw. Results are kept in static fields, so a
 * value from an earlier call remains if a later probe fails before overwriting it. It then picks
 * the first SIM whose IMSI carries an accepted two-digit code. When no IMSI has been chosen, it
 * falls back to the standard TelephonyManager, which also fills in the model and system version.
 */
package com.weldania.aaafreeoa.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.weldania.aaafreeoa.entity.PhoneStatus;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class GetPhoneStatus {
	
	private static boolean isQualcommDoubleSim;
	private static boolean isMtkDoubleSim;
	private static boolean isMtkSecondDoubleSim;
	private static boolean isSpreadDoubleSim;
	
	private static int simId_1;
	private static int simId_2;
	
	private static String imsi_1;
	private static String imsi_2;
	private static String imei_1;
	private static String imei_2;
	private static String spreadTmService;
	private static String defaultImsi;
	
	public static void loadPhoneStatus(PhoneStatus phoneStatus, Context context){
		try {
			// These codes are compared with the 4th and 5th IMSI digits, the two digits that
			// follow the three-digit country code.
			List<String> supportedIMSI = new ArrayList<String>();
			supportedIMSI.add("00");
			supportedIMSI.add("02");
			supportedIMSI.add("07");
			
			//获取手机硬件信息
			//MTK手机双卡解决方案
			try {
				TelephonyManager telephonyManager = (TelephonyManager)context
						.getSystemService(Context.TELEPHONY_SERVICE);

				// If the internal Phone class or its slot constants are missing, the reflection
				// throws, the catch marks this approach unavailable, and the next approach is
				// tried.
				Class<?> phoneClass = Class
						.forName("com.android.internal.telephony.Phone");
				Field sim1 = phoneClass
						.getField("GEMINI_SIM_1");
				sim1.setAccessible(true);
				simId_1 = (Integer) sim1.get(null);
				Field sim2 = phoneClass
						.getField("GEMINI_SIM_2");
				sim2.setAccessible(true);
				simId_2 = (Integer) sim2.get(null);

				// These are hidden per-slot TelephonyManager methods, so getDeclaredMethod throws
				// on builds that lack them.
				Method methodGemini = TelephonyManager.class
						.getDeclaredMethod("getSubscriberIdGemini",
								int.class);
				imsi_1 = (String)methodGemini.invoke(telephonyManager,
						simId_1);
				imsi_2 = (String)methodGemini.invoke(telephonyManager,
						simId_2);
				
				Method imeiGemini = TelephonyManager.class
						.getDeclaredMethod("getDeviceIdGemini",
								int.class);
				imei_1 = (String)imeiGemini.invoke(telephonyManager,
						simId_1);
				imei_2 = (String)imeiGemini.invoke(telephonyManager,
						simId_2);

				// defaultImsi is assigned only when exactly one slot has an IMSI; when both or
				// neither do, it keeps its previous value.
				if(TextUtils.isEmpty(imsi_1) && !TextUtils.isEmpty(imsi_2)){
					defaultImsi = imsi_2;
				}
				if(TextUtils.isEmpty(imsi_2) && !TextUtils.isEmpty(imsi_1)){
					defaultImsi = imsi_1;
				}
				
				// The flag is set only after every reflective call above has succeeded.
				isMtkDoubleSim = true;
				
			} catch (Exception ex) {
				isMtkDoubleSim = false;

			}
			
			//MTK双卡解决方案2
			if(!isMtkDoubleSim){
				try {
					TelephonyManager telephonyManager = (TelephonyManager)context
							.getSystemService(Context.TELEPHONY_SERVICE);
					
					Class<?> phoneClass = Class
							.forName("com.android.internal.telephony.Phone");
					Field sim1 = phoneClass.getField("GEMINI_SIM_1");
					sim1.setAccessible(true);
					simId_1 = (Integer) sim1.get(null);
					Field sim2 = phoneClass.getField("GEMINI_SIM_2");
					sim2.setAccessible(true);
					simId_2 = (Integer) sim2.get(null);
					
					Method methodGemini = TelephonyManager.class
							.getMethod("getDefault", int.class);
					TelephonyManager tm1 = (TelephonyManager) methodGemini.invoke(telephonyManager, simId_1);      //获取第一个卡的TelephonyManager对象
					TelephonyManager tm2 = (TelephonyManager) methodGemini.invoke(telephonyManager, simId_2);      //获取第二个卡的TelephonyManager对象

					imsi_1 = tm1.getSubscriberId();
					imsi_2 = tm2.getSubscriberId();
					imei_1 = tm1.getDeviceId();
					imei_2 = tm2.getDeviceId();
					if(TextUtils.isEmpty(imsi_1) && !TextUtils.isEmpty(imsi_2)){
						defaultImsi = imsi_2;
					}
					if(TextUtils.isEmpty(imsi_2) && !TextUtils.isEmpty(imsi_1)){
						defaultImsi = imsi_1;
					}
					
					isMtkSecondDoubleSim = true;
					
				} catch (Exception ex) {
					isMtkSecondDoubleSim = false;

				}
			
				//展讯双卡解决方案
				if(!isMtkSecondDoubleSim){
					try {
						Class<?> phoneFactoryClass = Class.forName("com.android.internal.telephony.PhoneFactory");
						// getServiceName is invoked as a static method, so the receiver argument
						// is ignored; the service name for slot index 1 is used below to fetch the
						// second SIM's manager.
						spreadTmService = (String) phoneFactoryClass
								.getMethod("getServiceName", String.class, int.class)
								.invoke(phoneFactoryClass, Context.TELEPHONY_SERVICE, 1);

						// The first SIM is read through the ordinary telephony service.
						TelephonyManager telephony1 = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);  
						imsi_1 = telephony1.getSubscriberId(); 
						imei_1 = telephony1.getDeviceId();
						
						TelephonyManager telephony2 = (TelephonyManager) context
								.getSystemService(spreadTmService);
						imsi_2 = telephony2.getSubscriberId();
						imei_2 = telephony2.getDeviceId();
						
						if(TextUtils.isEmpty(imsi_1) && !TextUtils.isEmpty(imsi_2)){
							defaultImsi = imsi_2;
						}
						if(TextUtils.isEmpty(imsi_2) && !TextUtils.isEmpty(imsi_1)){
							defaultImsi = imsi_1;
						}
						
						isSpreadDoubleSim = true;
						
					} catch (Exception ex) {
						isSpreadDoubleSim = false;

					}
			
					//高通双卡解决方案
					if(!isSpreadDoubleSim){
						try {
							Class<?> msClass = Class
									.forName("android.telephony.MSimTelephonyManager");
							// This last approach uses fixed slot indexes 0 and 1 and does not set
							// defaultImsi.
							Object msObject = context.getSystemService("phone_msim");
							simId_1 = 0;
							simId_2 = 1;

							Method methodi = msClass.getMethod("getDeviceId", int.class);
							Method methodii = msClass.getMethod("getSubscriberId", int.class);
							
							imei_1 = (String) methodi.invoke(msObject, simId_1);
							imei_2 = (String) methodi.invoke(msObject, simId_2);

							imsi_1 = (String) methodii.invoke(msObject, simId_1);
							imsi_2 = (String) methodii.invoke(msObject, simId_2);
							
							isQualcommDoubleSim = true;
							
						} catch (Exception ex) {
							isQualcommDoubleSim = false;

						}
					}
				}
			}
			
			// SIM 1 wins when its IMSI is longer than 5 characters and substring(3,5) is listed;
			// for example, digits "02" pass and "01" fail. Otherwise SIM 2 is used only if it
			// passes the same test, and if neither passes, phoneStatus is left unchanged. The
			// length check keeps substring in range.
			if(TextUtils.isEmpty(imsi_1) || imsi_1.length()<=5 || !supportedIMSI.contains(imsi_1.substring(3, 5))){
				if(!TextUtils.isEmpty(imsi_2) && imsi_2.length()>5 && supportedIMSI.contains(imsi_2.substring(3, 5))){
					phoneStatus.IMSI = imsi_2;
					phoneStatus.DeviceId = imei_2;
				}
			}else{
				phoneStatus.IMSI = imsi_1;
				phoneStatus.DeviceId = imei_1;
				
			}
			
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		try{
			// The fallback runs only when no IMSI is set at this point, and only on this path are
			// PhoneModel and SysVersion filled in.
			if(phoneStatus.IMSI==null){
				TelephonyManager myTelephonyManager =
						(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
				
				//获取手机硬件信息
				phoneStatus.PhoneModel = Build.MODEL; // 手机型号
				phoneStatus.SysVersion = Build.VERSION.RELEASE; // 系统版本
				// This overwrites any DeviceId set by the dual-SIM selection above.
				phoneStatus.DeviceId = myTelephonyManager.getDeviceId(); // 获取手机imei号
				
				// The IMSI is read only when the SIM is ready; otherwise it stays null.
				if (myTelephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
					//获取sim卡
					String iMSI = myTelephonyManager.getSubscriberId();
	
					phoneStatus.IMSI = iMSI;
				}
			}
		
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
