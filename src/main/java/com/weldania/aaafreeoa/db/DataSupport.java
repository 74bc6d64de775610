/*
 * Keeps liuliang samples in two tables. The liuliang table takes timestamped rows holding a
 * running total and its change since the last sample, per type. selectTodayBef folds rows older
 * than a cutoff into one yueliuliang row per day and type, then deletes them. Current readings
 * come from the newest liuliang row, range totals sum liuliangused in either table, and a single
 * day's history is read from yueliuliang.
 */
package com.weldania.aaafreeoa.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.weldania.aaafreeoa.util.AADate;

import java.util.HashMap;
import java.util.Map;

public class DataSupport extends SQLiteOpenHelper{
	private static final String DB_NAME = "liuliangdata";
	private static final int DB_VERSION = 2;
	
	public DataSupport(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table liuliang (id integer primary key autoincrement,date datetime not null ,liuliang integer ," +
				"liuliangused integer ,type text)");
		db.execSQL("create table yueliuliang (id integer primary key autoincrement,date datetime not null, liuliangused integer ," +
				"type text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any upgrade to version 2 drops both tables, so all samples and daily totals are lost and
		// empty tables are recreated.
		db.execSQL("drop table if exists liuliang");
		db.execSQL("drop table if exists yueliuliang");
		onCreate(db);
	}

	 /**
	  * 添加一条新数据，时间为保存时的时间
	  * @param liuliang 目前的总流量
	  * @param liuliangused 与上一个流量的差
	  * @param type wifi or mobile
	  */
	public void insertNow(long liuliang,long liuliangused,String type){
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("insert into liuliang(date,liuliang,liuliangused,type) values(?,?,?,?) ",
				new Object[]{AADate.getTime(),liuliang,liuliangused,type});
		try{db.close();}catch (Exception e){e.printStackTrace();}
	}
		
	/**
	 * 获得现在的流量数
	 * @param type(wifi or mobile)
	 * @return 没有记录时返回-1
	 */
	public long selectNow(String type){
		long returnLiuliang;
		SQLiteDatabase db = this.getReadableDatabase();
		// max(id) picks the most recently inserted row of that type, since autoincrement ids grow
		// with each insert.
		Cursor cursor = db.rawQuery("select liuliang from liuliang where id in (select max(id) from liuliang where type = ?)", new String[]{type});
		if(cursor.moveToNext()){
			returnLiuliang = cursor.getLong(0);
		}else{
			returnLiuliang = -1;
		}
		try{cursor.close();db.close();}catch (Exception e){e.printStackTrace();}
		return returnLiuliang;
	}
	
	/**
	 * 将今天之前的数据按天汇总放入yueliuliang表，并删除 
	 * @return 空的Map
	 */
	public Map<String,Long> selectTodayBef(){
		Map<String,Long> liuliangList = new HashMap<String,Long>();
		SQLiteDatabase db = this.getReadableDatabase();
		String date = AADate.getDateForward(0);
		// A null id lets SQLite assign one, and datetime(date,'start of day') puts each day at
		// midnight. For example, wifi rows of 10 and 5 on one day become a single row of 15. The
		// delete below must run after this insert, or the rows would be gone before they are
		// summed.
		db.execSQL("insert into yueliuliang select null,datetime(date,'start of day'),sum(liuliangused),type from liuliang" +
				" where date < datetime(?) group by datetime(date,'start of day'),type",new String[]{date});
		db.delete("liuliang", "date < datetime(?)", new String[]{date});
		try{db.close();}catch (Exception e){e.printStackTrace();}
		return liuliangList;
	}
	
	/**
	 * 查询两个时间之间的流量数
	 * @param type(wifi or mobile)
	 * @param date1 开始时间
	 * @param date2 结束时间
	 */
	public long selectLiuliangBetDate(String type,String date1,String date2){
		long liuliang;
		SQLiteDatabase db = this.getReadableDatabase();
		// sum() without GROUP BY always yields exactly one row, so the else branch is not reached.
		// When no rows match, that sum is NULL rather than a missing row. BETWEEN includes both
		// end dates.
		Cursor cursor = db.rawQuery("select sum(liuliangused) from liuliang where type=? and date between datetime(?) and datetime(?)", new String[]{type,date1,date2});
		if(cursor.moveToNext()){
			liuliang = cursor.getLong(0);
		}else{
			liuliang = 0;
		}
		try{cursor.close();db.close();}catch (Exception e){e.printStackTrace();}
		return liuliang;
	}
	
	/**
	 * 查询两个时间之间的历史流量数
	 * @param type(wifi or mobile)
	 * @param date1 开始时间
	 * @param date2 结束时间
	 */
	public long selectYueLiuliangBetDate(String type,String date1,String date2){
		long liuliang;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery("select sum(liuliangused) from yueliuliang where type=? and date between datetime(?) and datetime(?)", new String[]{type,date1,date2});
		if(cursor.moveToNext()){
			liuliang = cursor.getLong(0);
		}else{
			liuliang = 0;
		}
		try{cursor.close();db.close();}catch (Exception e){e.printStackTrace();}
		return liuliang;
	}
	
	/**
	 * 查询某一天的历史流量数
	 * @param type(wifi or mobile)
	 * @param date date的格式'yyyy-MM-dd 00:00:00'
	 */
	public long selectDayHisLiuliang(String type,String date){
		long liuliang;
		SQLiteDatabase db = this.getReadableDatabase();
		// The date text must match exactly, so the argument must use the start-of-day form that
		// selectTodayBef writes. Only the first matching row is read, while
		// selectYueLiuliangBetDate sums every row in its range.
		Cursor cursor = db.rawQuery("select liuliangused from yueliuliang where type=? and date = ?", new String[]{type,date});
		if(cursor.moveToNext()){
			liuliang = cursor.getLong(0);
		}else{
			liuliang = 0;
		}
		try{cursor.close();db.close();}catch (Exception e){e.printStackTrace();}
		return liuliang;
	}
}
