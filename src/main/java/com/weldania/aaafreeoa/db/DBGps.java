/*
 * Stores GPS fixes as JSON text rows in a local SQLite table and hands them out in batches for
 * sending. addGpsData and updateGpsData stamp each fix with the current work number before
 * serializing it with the shared Gson instance. getSendGpsData picks a batch in id order and saves
 * the chosen ids through AAComShare under "LOC_ALL_IDS". deleteAllGps reads that list back and
 * deletes those rows, so it must follow getSendGpsData.
 */
package com.weldania.aaafreeoa.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weldania.aaafreeoa.message.GpsData;
import com.weldania.aaafreeoa.util.AAComShare;

import java.util.ArrayList;
import java.util.List;

public class DBGps extends SQLiteOpenHelper{
	private static final int DB_Version = 1;
	private static final String DB_Name = "aaagame_gps_data.db";
	private static final String table_gps = "table_gps";
	private static final String DB_Create = "create table "+table_gps+" (id INTEGER primary key autoincrement,gpsdata text);";
	private SQLiteDatabase db;
	private Context context;
	Gson gson = new Gson();
	
	public DBGps(Context context) {
		super(context, DB_Name, null, DB_Version);
		this.context = context;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DB_Create);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase arg0, int arg1, int arg2) {
		
	}
	
	public String addGpsData(GpsData gpsData){
		db = this.getWritableDatabase();
		String returnStr = "";
		try{		
			// The work number is written onto the caller's object as well. If stamping or
			// serializing throws, nothing is inserted and "" is returned.
			gpsData.workNum = AAComShare.getWorkNum(context);
			returnStr = gson.toJson(gpsData);
			ContentValues cv = new ContentValues();
			cv.put("gpsdata", returnStr);
			db.insert(table_gps, null, cv);
		}catch (Exception e){
			e.printStackTrace();
		}
		db.close();
		return returnStr;
	}

	public String updateGpsData(GpsData gpsData,String oldGpsData){
		String returnStr = "";
		db = this.getWritableDatabase();
		try{
			gpsData.workNum = AAComShare.getWorkNum(context);
			returnStr = gson.toJson(gpsData);
			ContentValues cv = new ContentValues();
			cv.put("gpsdata", returnStr);
			// Rows are matched on their exact JSON text, so oldGpsData must equal what was stored.
			// When no row matches, nothing changes, yet the new JSON is still returned.
			db.update(table_gps, cv , "gpsdata = ?", new String[]{oldGpsData});
		}catch(Exception e){}
		db.close();
		return returnStr;
	}
	
	/**
	 * Returns at most 50 records, oldest id first, whose workNum is null, empty or equal to the
	 * stored work number (addGpsData stamps rows with it). Rows that fail to parse are skipped.
	 */
	public List<GpsData> getSendGpsData(){
		List<GpsData> getList = new ArrayList<GpsData>();
		List<Integer> idList = new ArrayList<Integer>();
		db = this.getWritableDatabase();
		Cursor cursor = null;
		try{
			cursor = db.query(table_gps, null, null, null, null, null, "id asc");
			for(cursor.moveToFirst() ; !cursor.isAfterLast() ; cursor.moveToNext()){
				try{
					GpsData gpsData = gson.fromJson(cursor.getString(1), GpsData.class);
					// A fix with no work number always qualifies; otherwise it must equal the
					// current one, e.g. a stored "7" qualifies only while AAComShare.getWorkNum
					// returns "7".
					boolean isWorkNumEquals = gpsData.workNum == null || gpsData.workNum.equals("") ? true : (gpsData.workNum.equals(AAComShare.getWorkNum(context)) ? true : false);
					//最后一条记录不取
					if(isWorkNumEquals && !cursor.isLast()){
						idList.add(cursor.getInt(0));
						getList.add(gpsData);
					}
				}catch (Exception e){
					e.printStackTrace();
				}
				if(getList.size() >= 50){
					break;
				}
			}
			// The id list is saved even when nothing qualified, and then it is written as "[]".
			Gson gson = new Gson();
			//记录已取出的id，供deleteAllGps删除
			AAComShare.setStrToTemp(context,"LOC_ALL_IDS",gson.toJson(idList));
			cursor.close();
			db.close();
		}catch (Exception e){
			e.printStackTrace();
		}finally{
			// Closing again here releases the cursor when the loop throws; the wrapper swallows
			// the error from a second close, or from a null cursor if the query itself failed.
			try{
				cursor.close();
			}catch (Exception e){}
		}
		return getList;
	}

	public boolean deleteAllGps(){
		boolean returnbool = false;
		String idStr = AAComShare.getStrFrTemp(context,"LOC_ALL_IDS");
		if(!idStr.equals("")){
			try{
				db = this.getWritableDatabase();
				List<Integer> idList = new Gson().fromJson(idStr, new TypeToken<List<Integer>>(){}.getType());
				// The brackets of List.toString() are swapped to build the IN clause, e.g. ids
				// [3,4,7] give "delete from table_gps where id in (3, 4, 7)".
				db.execSQL(String.format("delete from "+table_gps+" where id in "+idList.toString().replace("[", "(").replace("]", ")")));
				db.close();
			}catch (Exception e){
				e.printStackTrace();
			}
		}else{
			returnbool = true;
		}
		// Returns true only when no id list is stored. After a delete attempt the result stays
		// false whether or not it worked, and the stored list is not cleared here.
		return returnbool;
	}
}
