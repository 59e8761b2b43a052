/*
 * Opens two SQLite files kept in one directory, DB_TOPATH. One is the knowledge base, which
 * copyDataBase must copy from the app's assets before the two-argument constructor opens it. The
 * other is the user database, whose four tables onCreate makes the first time the file is opened.
 * Both constructors pass the full path and version 1 to SQLiteOpenHelper. The userDb flag they set
 * alone decides whether onCreate builds any tables. onUpgrade is empty and the version never
 * changes, so onCreate is the only place the schema is set up.
 */
package com.brinoto.member.util.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.brinoto.member.base.HealthApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens the databases under DB_TOPATH: kangxun30.db, the knowledge base shipped in assets (copied
 * there by copyDataBase; its source is assets/kangxun30.sql), and kangxun.db, the user's chats,
 * contacts, system messages and search history, created here.
 */
public class DBOpenHelper extends SQLiteOpenHelper {

	public static final String DB_NAME = "kangxun30.db";

	/** 数据库目录 */
	public static String DB_TOPATH = HealthApplication.getInstance().getDatabasePath(DB_NAME).getParent() + "/";

	/**
	 * Set by the constructor that was chosen; only onCreate reads it.
	 */
	private final boolean userDb;

	/** 打开已拷贝的 name(kangxun30.db)。 */
	public DBOpenHelper(Context context, String name) {
		super(context, DB_TOPATH + name, null, 1);
		userDb = false;
	}

	/** 打开(没有时创建)用户数据库 name(kangxun.db)；第三个参数不作版本用。 */
	public DBOpenHelper(Context context, String name, int flag) {
		super(context, DB_TOPATH + name, null, 1);
		userDb = true;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLiteOpenHelper calls onCreate for any file whose stored version is 0. This return
		// keeps the user tables out of the copied knowledge base in that case.
		if (!userDb) {
			return;
		}
		// id is AUTOINCREMENT, so every inserted message gets a new, growing key, and ids of
		// deleted rows are not reused.
		db.execSQL("CREATE TABLE IF NOT EXISTS chat (id INTEGER PRIMARY KEY AUTOINCREMENT, friendId INTEGER, userid TEXT,"
				+ " content TEXT, contentType TEXT, createTime INTEGER, sendState INTEGER, audioTime INTEGER,"
				+ " localPath TEXT, forself INTEGER, insertTime INTEGER)");
		// onlyId is UNIQUE, so a second row with the same onlyId is a constraint error unless the
		// caller gives a conflict clause.
		db.execSQL("CREATE TABLE IF NOT EXISTS chat_contracts (onlyId TEXT UNIQUE, userid TEXT, friendId INTEGER,"
				+ " friendType INTEGER, accountType INTEGER, nickName TEXT, imgUrl TEXT, doctorTitle TEXT,"
				+ " content TEXT, contentType TEXT, createTime INTEGER, readCount INTEGER)");
		db.execSQL("CREATE TABLE IF NOT EXISTS system_info (onlyId TEXT UNIQUE, userid TEXT, broadcastId TEXT,"
				+ " broadcastType INTEGER, createUserName TEXT, content TEXT, title TEXT, createTime INTEGER,"
				+ " isRead INTEGER)");
		// Has no key or UNIQUE column, so the same keyword can be stored any number of times.
		db.execSQL("CREATE TABLE IF NOT EXISTS search_history (keyword TEXT, createTime INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** 把 assets 中的 kangxun30.db 拷贝到 DB_TOPATH(已有则不拷)。 */
	public static void copyDataBase(Context context) {
		// An existing file is never replaced, so a changed asset reaches a device only where the
		// file is missing.
		File file = new File(DB_TOPATH + DB_NAME);
		if (file.exists()) {
			return;
		}
		// Creates the databases directory, which may not exist yet if no database has been opened
		// before the copy.
		file.getParentFile().mkdirs();
		try {
			InputStream in = context.getAssets().open(DB_NAME);
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			// read returns -1 at the end of the asset, which stops the loop.
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
			out.close();
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			// Removes a partly written file so that the next call copies again instead of
			// returning at the exists check.
			file.delete();
		}
	}

	public static boolean existSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
