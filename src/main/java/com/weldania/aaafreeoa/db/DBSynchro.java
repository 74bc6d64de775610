/*
 * Keeps named blobs of synchronized data in one SQLite table, where each row pairs a name from the
 * *_SYN constants with a value string and an md5 string. updateTempData inserts or rewrites a row
 * by name, and getMd5 and getGsonData read its two fields back. getConfigList, getContactList and
 * getContactListHxid decode the stored JSON into maps keyed for lookup, and the two contact
 * methods also assign each contact an index letter. On its normal path each method opens the
 * database and closes it before returning.
 */
package com.weldania.aaafreeoa.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.easemob.util.HanziToPinyin;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weldania.aaafreeoa.entity.HxUserContact;
import com.weldania.aaafreeoa.message.Config_Info;
import com.weldania.aaafreeoa.message.HxUserInfo;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DBSynchro extends SQLiteOpenHelper{
	private static final int DB_Version = 1;
	private static final String DB_Name = "aaagame_synchro.db";
	private static final String table_synchro = "table_synchro";
	/**
	 * mymd5 is declared without a type, so SQLite gives that column no type affinity.
	 */
	private static final String DB_Create = "create table "+table_synchro+" (id INTEGER primary key autoincrement,myname text,myvalue text,mymd5);";
	public static final String hxUserInfos_SYN = "hxUserInfos_SYN";//需同步机构、用户信息
	public static final String config_Infos_SYN = "config_Infos_SYN";//需同步常用配置信息
	public static final String template_SYN = "template_SYN";//需同步表单模板
	public static final String workTime_SYN = "workTime_SYN";//需同步考勤时间段信息
	public static final String myAutoUpdate_SYN = "myAutoUpdate_SYN";//自动更新
	public static final String myCompanyInfo_SYN = "myCompanyInfo_SYN";//我的企业，公司logo，公司名，公司简称
	public static final String userInfo_SYN = "userInfo_SYN";//用户信息
	
	private SQLiteDatabase db;
	private Context context;
	
	public DBSynchro(Context context) {
		super(context, DB_Name, null, DB_Version);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DB_Create);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

	public void updateTempData(String myname,String myvalue,String md5){
		db = this.getWritableDatabase();
		// The lookup only decides insert versus update, so a name gets one row when written only
		// through this method. The update rewrites every row carrying the name.
		Cursor cursor = db.rawQuery("select myvalue from "+table_synchro+" where myname=?", new String[]{myname});
		if(cursor.getCount() == 0){
			ContentValues cv = new ContentValues();
			cv.put("myname", myname);
			cv.put("myvalue", myvalue);
			cv.put("mymd5", md5);
			db.insert(table_synchro, null, cv);
		}else{
			ContentValues cv = new ContentValues();
			cv.put("myvalue", myvalue);
			cv.put("mymd5", md5);
			db.update(table_synchro, cv, "myname = ?", new String[]{myname});
		}
		try{cursor.close();}catch (Exception e){e.printStackTrace();}
		try{db.close();}catch (Exception e){e.printStackTrace();}
	}
	
	public String getMd5(String myname){
		db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery("select mymd5 from "+table_synchro+" where myname=?", new String[]{myname});
		String md5 = "";
		// Returns "" when no row has this name. A NULL mymd5 is passed on as it is, without the ""
		// substitution getGsonData applies.
		if(cursor.moveToFirst()){
			md5 = cursor.getString(0);
		}
		try{cursor.close();}catch (Exception e){e.printStackTrace();}
		try{db.close();}catch (Exception e){e.printStackTrace();}
		return md5;
	}
	
	public String getGsonData(String myname){
		db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery("select myvalue from "+table_synchro+" where myname=?", new String[]{myname});
		String myvalue = "";
		if(cursor.moveToFirst()){
			myvalue = cursor.getString(0);
		}
		try{cursor.close();}catch (Exception e){e.printStackTrace();}
		try{db.close();}catch (Exception e){e.printStackTrace();}
		if(myvalue == null){
			myvalue = "";
		}
		return myvalue;
	}
	
	public Map<String,Config_Info> getConfigList(){
		Map<String,Config_Info> configUsed = new HashMap<String,Config_Info>();
		db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery("select myvalue from "+table_synchro+" where myname=?", new String[]{config_Infos_SYN});
		String myvalue = "";
		if(cursor.moveToFirst()){
			myvalue = cursor.getString(0);
		}
		if(!myvalue.equals("")){
			Gson gson = new Gson();
			Type type = new TypeToken<List<Config_Info>>(){}.getType();
			List<Config_Info> configInfosList = gson.fromJson(myvalue, type);
			// The map is keyed by confMark, so when two entries share one, the later entry in the
			// JSON list wins.
			for (Config_Info config_Info : configInfosList) {
				configUsed.put(config_Info.confMark, config_Info);
			}
		}
		try{cursor.close();}catch (Exception e){e.printStackTrace();}
		try{db.close();}catch (Exception e){e.printStackTrace();}
		return configUsed;
	}
	//以realName作为map键
	public Map<String,HxUserContact> getContactList(){
		Map<String,HxUserContact> contactList2RealName = new HashMap<String,HxUserContact>();
		db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery("select myvalue from "+table_synchro+" where myname=?", new String[]{hxUserInfos_SYN});
		String myvalue = "";
		if(cursor.moveToFirst()){
			myvalue = cursor.getString(0);
		}
		if(!myvalue.equals("")){
			Gson gson = new Gson();
			Type type = new TypeToken<List<HxUserInfo>>(){}.getType();
			List<HxUserInfo> hxUserInfosList = gson.fromJson(myvalue, type);
			for (HxUserInfo hxUserInfo : hxUserInfosList) {
				// The JSON round trip copies every field whose name HxUserInfo and HxUserContact
				// share into a new contact object.
				HxUserContact contact = gson.fromJson(gson.toJson(hxUserInfo), HxUserContact.class);
				//按姓名首字母设置header
				String header;
				// These two fixed names get an empty header instead of a letter.
				if(contact.realName.equals("item_new_friends") || contact.realName.equals("item_groups")){
					header = "";
				}else{
					// realName must be non-empty here because its first character is read. A
					// leading digit gives "#", e.g. "3rd shift" becomes "#".
					boolean isString = Character.isDigit(contact.realName.charAt(0)) ? false : true;
					if(isString){
						// The first character is turned into pinyin and the first letter of the
						// result is upper-cased. Anything outside a to z after that falls back to
						// "#".
						header = HanziToPinyin.getInstance().get(contact.realName.substring(0, 1)).get(0).target.substring(0, 1).toUpperCase();
						char header1 = header.toLowerCase().charAt(0);
						if (header1 < 'a' || header1 > 'z') {
							header = "#";
						}
					}else {
						header = "#";
					}
				}
				contact.header = header;
				// Contacts with the same realName overwrite each other, so the last one in the
				// stored list is kept.
				contactList2RealName.put(contact.realName, contact);
			}
		}
		try{cursor.close();}catch (Exception e){e.printStackTrace();}
		try{db.close();}catch (Exception e){e.printStackTrace();}
		return contactList2RealName;
	}
	
	//以hxid作为map键，hxid为空的不放入
	public Map<String,HxUserContact> getContactListHxid(){
		Map<String,HxUserContact> contactList2HxId = new HashMap<String,HxUserContact>();
		db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery("select myvalue from "+table_synchro+" where myname=?", new String[]{hxUserInfos_SYN});
		String myvalue = "";
		if(cursor.moveToFirst()){
			myvalue = cursor.getString(0);
		}
		if(!myvalue.equals("")){
			Gson gson = new Gson();
			Type type = new TypeToken<List<HxUserInfo>>(){}.getType();
			List<HxUserInfo> hxUserInfosList = gson.fromJson(myvalue, type);
			for (HxUserInfo hxUserInfo : hxUserInfosList) {
				HxUserContact contact = gson.fromJson(gson.toJson(hxUserInfo), HxUserContact.class);
				//按姓名首字母设置header
				String header;
				if(contact.realName.equals("item_new_friends") || contact.realName.equals("item_groups")){
					header = "";
				}else{
					boolean isString = Character.isDigit(contact.realName.charAt(0)) ? false : true;
					if(isString){
						header = HanziToPinyin.getInstance().get(contact.realName.substring(0, 1)).get(0).target.substring(0, 1).toUpperCase();
						char header1 = header.toLowerCase().charAt(0);
						if (header1 < 'a' || header1 > 'z') {
							header = "#";
						}
					}else {
						header = "#";
					}
				}
				contact.header = header;
				// Only a null hxid is left out; an empty hxid is still stored under the key "".
				// Duplicate hxids keep the last contact.
				if(contact.hxid != null){
					contactList2HxId.put(contact.hxid, contact);
				}
			}
		}
		try{cursor.close();}catch (Exception e){e.printStackTrace();}
		try{db.close();}catch (Exception e){e.printStackTrace();}
		return contactList2HxId;
	}
}
