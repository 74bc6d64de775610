/*
 * Provides a plain string key-value store in its own SQLite table. updateTemp inserts a row for a
 * new key or rewrites the value of an existing one, and getTemp reads the value back. Each call
 * opens the database and closes it again.
 */
package com.weldania.aaafreeoa.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBTemp extends SQLiteOpenHelper{
	private static final int DB_Version = 1;
	private static final String DB_Name = "aaagame_temp.db";
	private static final String table_temp = "table_temp";
	private static final String DB_Create = "create table "+table_temp+" (id INTEGER primary key autoincrement,mykey text,myvalue text);";
	
	private SQLiteDatabase db;
	private Context context;
	
	public DBTemp(Context context) {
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
	
	public void updateTemp(String mykey,String myvalue){
		db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery("select myvalue from "+table_temp+" where mykey=?", new String[]{mykey});
		// The row count decides insert versus update, so repeated writes of one key through this
		// method keep a single row.
		if(cursor.getCount() == 0){
			ContentValues cv = new ContentValues();
			cv.put("mykey", mykey);
			cv.put("myvalue", myvalue);
			db.insert(table_temp, null, cv);
		}else{
			ContentValues cv = new ContentValues();
			cv.put("myvalue", myvalue);
			db.update(table_temp, cv, "mykey = ?", new String[]{mykey});
		}
		try{cursor.close();}catch (Exception e){e.printStackTrace();}
		try{db.close();}catch (Exception e){e.printStackTrace();}
	}
	
	public String getTemp(String mykey){
		db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery("select myvalue from "+table_temp+" where mykey=?", new String[]{mykey});
		String myvalue = "";
		// Returns "" for an unknown key. A stored NULL value is not replaced with "".
		if(cursor.moveToFirst()){
			myvalue = cursor.getString(0);
		}
		try{cursor.close();}catch (Exception e){e.printStackTrace();}
		try{db.close();}catch (Exception e){e.printStackTrace();}
		return myvalue;
	}
}
