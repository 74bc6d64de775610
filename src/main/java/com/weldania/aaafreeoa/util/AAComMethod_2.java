/*
 * Reads cell tower and GPS state from the platform services. getCells walks TelephonyManager's
 * cell list, keeping either the registered or the neighbouring GSM, WCDMA and LTE cells. It turns
 * each one into a CellID with string cid, lac, mcc and mnc, and getCellID and getCellIDs are views
 * on that list. The GPS helpers check that the provider exists, try to enable it, test whether it
 * is on, and open the system settings.
 */
package com.weldania.aaafreeoa.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.TelephonyManager;

import com.weldania.aaafreeoa.message.CellID;

import java.util.ArrayList;
import java.util.List;

/**
 * 基站与GPS相关方法。
 */
public class AAComMethod_2 {

	/** 当前连接的基站，取不到时cid为null（不返回null） */
	public static CellID getCellID(Context context) {
		List<CellID> list = getCells(context, true);
		// Takes the first registered cell in platform order; an empty list gives a fresh CellID
		// with unset fields.
		return list.isEmpty() ? new CellID() : list.get(0);
	}

	/** 周围（未连接）的基站 */
	public static List<CellID> getCellIDs(Context context) {
		return getCells(context, false);
	}

	/** 取已连接或未连接的基站信息 */
	private static List<CellID> getCells(Context context, boolean registered) {
		List<CellID> list = new ArrayList<CellID>();
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// 运营商代码如"46000"：前三位为mcc，其余为mnc
			String operator = tm.getNetworkOperator();
			// getAllCellInfo can return null, which yields an empty list rather than an exception.
			List<CellInfo> infos = tm.getAllCellInfo();
			if (infos == null) {
				return list;
			}
			for (CellInfo info : infos) {
				if (info.isRegistered() != registered) {
					continue;
				}
				int cid, lac;
				if (info instanceof CellInfoGsm) {
					CellIdentityGsm id = ((CellInfoGsm) info).getCellIdentity();
					cid = id.getCid();
					lac = id.getLac();
				} else if (info instanceof CellInfoWcdma) {
					CellIdentityWcdma id = ((CellInfoWcdma) info).getCellIdentity();
					cid = id.getCid();
					lac = id.getLac();
				} else if (info instanceof CellInfoLte) {
					CellIdentityLte id = ((CellInfoLte) info).getCellIdentity();
					// The LTE cell id and tracking area code go into the same cid and lac fields
					// used for GSM and WCDMA.
					cid = id.getCi();
					lac = id.getTac();
				} else {
					// Other radio types, such as CDMA, are skipped.
					continue;
				}
				// Cells that report CellInfo.UNAVAILABLE as their id are left out, so the list
				// holds only usable ids.
				if (cid == CellInfo.UNAVAILABLE) {
					continue;
				}
				CellID cellID = new CellID();
				cellID.cid = String.valueOf(cid);
				cellID.lac = String.valueOf(lac);
				// When the operator string is empty or has three or fewer characters, mcc and mnc
				// stay unset.
				if (operator != null && operator.length() > 3) {
					cellID.mcc = operator.substring(0, 3);
					cellID.mnc = operator.substring(3);
				}
				list.add(cellID);
			}
		} catch (Exception e) {
			e.printStackTrace();	//无权限等
		}
		return list;
	}

	/** 是否有GPS设备 */
	public static boolean hasGPSDevice(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (lm == null) {
			return false;
		}
		List<String> providers = lm.getAllProviders();
		// Checks only that a GPS provider exists, not that it is turned on; isGpsUseful tests
		// that.
		return providers != null && providers.contains(LocationManager.GPS_PROVIDER);
	}

	/** 尝试打开GPS；系统不允许时不变，调用方再用isGpsUseful判断并引导到设置 */
	@SuppressWarnings("deprecation")
	public static void openGps(Context context) {
		if (isGpsUseful(context)) {
			return;
		}
		try {
			// The setting is written through Secure settings. Any exception from the platform is
			// printed and leaves GPS as it was.
			Settings.Secure.setLocationProviderEnabled(context.getContentResolver(),
					LocationManager.GPS_PROVIDER, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** GPS是否已打开 */
	public static boolean isGpsUseful(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/** 打开系统定位设置界面 */
	public static void startGpsSetting(Context context) {
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		if (!(context instanceof Activity)) {
			// Starting an activity from a context that is not an Activity requires a new task;
			// without the flag startActivity throws.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
