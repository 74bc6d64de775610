/*
 * Static helpers that clear the stored GPS records or read the records to be sent.
 */
package com.weldania.aaafreeoa.util;

import android.content.Context;

import com.weldania.aaafreeoa.db.DBGps;
import com.weldania.aaafreeoa.message.GpsData;

import java.util.ArrayList;
import java.util.List;

public class GpsUpdateCommon {
	
	/**
	 * 删除所有gps数据
	 */
	public static void deleteGpsData(Context context) {
		DBGps dbGps = new DBGps(context);
		dbGps.deleteAllGps();
	}
	
	public static List<GpsData> getLocation(Context context){
		List<GpsData> gpsDatas;
		DBGps dbGps = new DBGps(context);
		try {
			gpsDatas = dbGps.getSendGpsData();
		} catch (Exception e) {
			e.printStackTrace();
			gpsDatas = new ArrayList<GpsData>();
		}

		return gpsDatas;
	}
}
