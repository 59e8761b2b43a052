/*
 * Creates the local sport.db database with a single table, tb_sport, holding one exercise record
 * per row.
 */
package com.brinoto.member.util.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SportDBOpenHelper extends SQLiteOpenHelper {
	
	public static final String DB_NAME = "sport.db";//数据库名
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every field is text except cal, a double. address and userNo may be null, and the
		// autoincrement id gives insertion order.
		String sql = "create table tb_sport (id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+"distance varchar not null," //距离 
					+"time varchar not null," //时间 
					+"startTime varchar not null," // 开始时间
					+"endTime varchar not null ," // 结束时间
					+"step varchar not null ," //步数 
					+"type varchar not null," // 类型
					+"avgSpeed varchar not null," //平均速度		
					+"cal double not null," //运动消耗 
					+"address varchar," //运动地点
					+"userNo varchar" //用户编号 
					+")";
		db.execSQL(sql);
		System.out.println("创建数据库和表完成");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	public SportDBOpenHelper(Context context,
	        String name, SQLiteDatabase.CursorFactory factory, int version) {
		// The name and version arguments are ignored; the file is always DB_NAME at version 1.
		super(context, DB_NAME, factory, 1);
	}

}
