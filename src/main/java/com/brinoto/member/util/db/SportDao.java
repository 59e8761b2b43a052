/*
 * Stores and reads per-user exercise records in tb_sport through SportDBOpenHelper. insertData
 * opens a writable database and rethrows any failure. The two read methods open a readable
 * database and swallow errors, returning what they gathered: the list built so far, or zero. Both
 * close the cursor and the database in finally and reset the shared db field to null.
 */
package com.brinoto.member.util.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brinoto.member.bean.DBSportBean;

import java.util.ArrayList;

public class SportDao {

	private SportDBOpenHelper helper;
	private SQLiteDatabase db;

	/**
	 * Holds the last record built by queryData.
	 */
	private DBSportBean sportBean;

	public SportDao(Context context) {

		helper = new SportDBOpenHelper(context, SportDBOpenHelper.DB_NAME,
		        null, 1);
	}

	// 添加
	public void insertData(DBSportBean sportBean) {
		try {
			db = helper.getWritableDatabase();// 拿到数据库操作
			ContentValues values = new ContentValues();

			values.put("distance", sportBean.getDistance());
			values.put("time", sportBean.getTime());
			values.put("startTime", sportBean.getStartTime());
			values.put("endTime", sportBean.getEndTime());
			values.put("step", sportBean.getStep());
			values.put("type", sportBean.getType());
			values.put("avgSpeed", sportBean.getAvgSpeed());
			values.put("cal", sportBean.getCal());
			values.put("address", sportBean.getAddress());
			values.put("userNo", sportBean.getUserNo());
			
			// A failed insert throws, and the failure is passed on to the caller as an unchecked
			// exception.
			db.insertOrThrow("tb_sport", null, values);
			System.out.println("添加完成");

		} catch (Exception e) {
			throw new RuntimeException(e);
		}

	}

	// 查询
	public ArrayList<DBSportBean> queryData(String userNo) {
		Cursor cursor = null;
		ArrayList<DBSportBean> recordList = new ArrayList<DBSportBean>();
		try {
			db = helper.getReadableDatabase();
			cursor = db.rawQuery("select * from tb_sport where userNo = ?"
			        + " order by id desc", new String[] { userNo });
			while (cursor.moveToNext()) {

				String id = cursor.getString(cursor.getColumnIndex("id"));
				System.out.println("id:::" + id);
				String distance = cursor.getString(cursor.getColumnIndex("distance"));
				String time = cursor.getString(cursor.getColumnIndex("time"));
				String startTime = cursor.getString(cursor.getColumnIndex("startTime"));
				String endTime = cursor.getString(cursor.getColumnIndex("endTime"));
				String step = cursor.getString(cursor.getColumnIndex("step"));
				String type = cursor.getString(cursor.getColumnIndex("type"));
				String avgSpeed = cursor.getString(cursor.getColumnIndex("avgSpeed"));
				double cal = cursor.getDouble(cursor.getColumnIndex("cal"));
				String address = cursor.getString(cursor.getColumnIndex("address"));
				
				// userNo comes from the argument rather than the column; both match, since the
				// query filters on it.
				sportBean = new DBSportBean(distance, time,startTime,endTime, step, type,avgSpeed,cal,address,userNo);
				recordList.add(sportBean);
			}
		} catch (Exception e) {
		} finally {
			try{
				if(cursor!=null){
					cursor.close();
				}
			}catch(Exception e){
				
			}
			try{
				if (db != null) {
					db.close();
					// Cleared so a later call starts from a fresh getReadableDatabase.
					db = null;
				}
			}catch(Exception e){
				
			}
			
		}
		return recordList;
	}
	/**
	 * 返回数量 
	 * **/
	public Long getRecordCount(String userNo) {
		Cursor cursor = null;
		// Starts at zero so that any failure returns 0.
		Long recordCount = new Long(0);
		try {
			db = helper.getReadableDatabase();
			cursor = db.rawQuery("select count(*) from tb_sport where userNo = ?", new String[] { userNo });
			// count(*) always yields one row, e.g. 3 when the user has three records.
			cursor.moveToFirst();
			recordCount = cursor.getLong(0);
		} catch (Exception e) {
		} finally {
			try{
				if(cursor!=null){
					cursor.close();
				}
			}catch(Exception e){
				
			}
			try{
				if (db != null) {
					db.close();
					db = null;
				}
			}catch(Exception e){
				
			}
			
		}
		return recordCount;
	}
	
}
