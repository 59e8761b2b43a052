/*
 * Keeps the app's local SQLite data for one user session: search history, system broadcasts, chat
 * contacts and chat messages, plus lookups into bundled symptom, disease, drug, first-aid, sport,
 * food, dish and examination tables. Callers build one instance, and each method fetches a
 * database from the DBOpenHelper field into the db field, runs its SQL, copies each row into a
 * bean and, in most methods, closes the cursor and the database before returning. Message and
 * contact rows are scoped to the signed-in user through Constant.getUserBean().getUser_no(), and
 * contact rows are keyed by an onlyId built from the friend id and that user number. Failures are
 * printed and swallowed, so callers see empty lists, null beans or zero counts, not exceptions.
 * insertUpdate is the one method that works on its own thread and reports back through a Handler,
 * and getDbData hands out a live cursor that the caller must close before calling closeAll.
 */
package com.brinoto.member.util.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.brinoto.member.bean.AdverFriend;
import com.brinoto.member.bean.AidContentBean;
import com.brinoto.member.bean.AidIndexBean;
import com.brinoto.member.bean.BodyInfoBean;
import com.brinoto.member.bean.CookBookBean;
import com.brinoto.member.bean.DiseaseBeanInfo;
import com.brinoto.member.bean.DiseaseInfoBean;
import com.brinoto.member.bean.DrupLibBean;
import com.brinoto.member.bean.EstimateBean;
import com.brinoto.member.bean.FamilyPharmacyBean;
import com.brinoto.member.bean.FoodDetails;
import com.brinoto.member.bean.FoodGroupBean;
import com.brinoto.member.bean.FoodItemBean;
import com.brinoto.member.bean.FoodTypeBean;
import com.brinoto.member.bean.HealthMsgDetailEntity;
import com.brinoto.member.bean.HealthSearchBean;
import com.brinoto.member.bean.InsertUpdateBean;
import com.brinoto.member.bean.MedicinalBean;
import com.brinoto.member.bean.RelatedBean;
import com.brinoto.member.bean.ReportBean;
import com.brinoto.member.bean.SchemeBean;
import com.brinoto.member.bean.SportMoreBean;
import com.brinoto.member.bean.SportsBean;
import com.brinoto.member.bean.SymptomInfo;
import com.brinoto.member.bean.SymptomsInfoBean;
import com.brinoto.member.bean.SystemBean;
import com.brinoto.member.bean.TestUnscrambleBean;
import com.brinoto.member.bean.Tools_SportsBean1;
import com.brinoto.member.bean.Tools_SportsBean2;
import com.brinoto.member.util.AesUtil;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Exposes one public method per screen-level query or write. There is no caching between calls, so
 * each call reads the database afresh and reflects any write made before it.
 */
public class HealthOperateDao {
	/**
	 * Created once in a constructor and kept for the object's whole life. Every method asks it for
	 * a database, and only closeAll calls its close.
	 */
	private DBOpenHelper helper;
	/**
	 * Holds the database of the call in progress. Most methods reset it to null when they finish,
	 * but setHistoryInfo, setChatContact, setChatInfo and getDbData return with it still assigned,
	 * and closeAll depends on that value when it runs.
	 */
	private SQLiteDatabase db;

	/**
	 * Runs DBOpenHelper.copyDataBase before the helper is built, so that step has finished before
	 * the first method opens kangxun30.db. The helper only opens the file lazily, on the first get
	 * call.
	 */
	public HealthOperateDao(Context context) {
		DBOpenHelper.copyDataBase(context);
		helper = new DBOpenHelper(context, "kangxun30.db");
	}

	/**
	 * With isSelf true, the directory at DBOpenHelper.DB_TOPATH is created if it is missing and
	 * the helper opens kangxun.db through the three-argument constructor, with no copy step. With
	 * isSelf false, it does exactly what the one-argument constructor does.
	 */
	public HealthOperateDao(Context context, boolean isSelf) {
		if (isSelf) {
			// 检查目录，如果不存在则创建
			try {
				// mkdirs also creates any missing parent directories. It reports failure by
				// returning false rather than throwing, and the catch only swallows exceptions
				// such as a SecurityException, so a directory that cannot be created only surfaces
				// later, when the database is opened.
				File wfile = new File(DBOpenHelper.DB_TOPATH);
				if (null != wfile && !wfile.exists()) {
					wfile.mkdirs();
				}
			} catch (Exception e1) {
			}
			// The trailing 0 picks a different DBOpenHelper constructor than the two-argument one
			// used for kangxun30.db. What that argument controls is decided inside DBOpenHelper.
			helper = new DBOpenHelper(context, "kangxun.db", 0);
		} else {
			DBOpenHelper.copyDataBase(context);
			helper = new DBOpenHelper(context, "kangxun30.db");
		}
	}

	// insert data
	public void insertUpdate(final List<InsertUpdateBean> mList, final Handler mHandler) {
		// The result is reported through mHandler. Message 2 is sent when existSDCard fails, when
		// the thread cannot be started, or when the work throws outside the inner handling.
		// Message 1 is sent once the transaction block finishes. A null or empty list returns
		// early, and no message is sent at all.
		if (!DBOpenHelper.existSDCard()) {
			mHandler.sendEmptyMessage(2);// 插入数据失败
		} else {
			try {
				// The statements run on a new thread, so this method returns before any SQL
				// executes. The Handler then delivers the result message on the thread of its own
				// Looper, which lets a UI Handler react without blocking.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {

							// This check runs inside the thread, so a null list also gets through
							// the existSDCard branch above without any message being sent.
							if (null == mList || mList.size() < 1) {
								return;
							}
							// A local variable is used instead of the db field, so this background
							// work never reassigns the field that the synchronous methods use.
							SQLiteDatabase db = helper.getWritableDatabase();
							// acquireReference adds one reference to the database object, and the
							// close in the finally block below releases one reference.
							db.acquireReference();
							// All the statements share one transaction, so they take effect
							// together when it commits, and none of them do if it rolls back.
							db.beginTransaction();
							try {
								for (InsertUpdateBean pp : mList) {
									// Each statement has its own try, so one failing statement is
									// logged and skipped while the others still run and are
									// committed with the batch.
									try {
										// Only statements that Util.checkEmpty accepts are
										// executed. The rest are skipped silently and do not count
										// as a failure.
										if (Util.checkEmpty(pp.getChangeSql())) {
											db.execSQL(pp.getChangeSql());
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								// This is reached only when the loop itself completes. If it is
								// skipped, endTransaction rolls back every statement of the batch.
								db.setTransactionSuccessful();
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								try {
									// endTransaction must come before close, because it is the
									// call that either commits or rolls back the work begun above.
									db.endTransaction();
									db.close();
								} catch (Exception e) {
								}
								// This message is sent from the finally block, after the
								// transaction has ended either way, so message 1 means that the
								// batch was processed, not that every statement succeeded.
								mHandler.sendEmptyMessage(1);// 插入数据成功
							}
						} catch (Exception e) {
							e.printStackTrace();
							mHandler.sendEmptyMessage(2);// 插入数据失败
						}

					}
				}).start();

			} catch (Exception e) {
				// This catch only covers failures to create or start the thread. Failures inside
				// run are reported through the inner catch instead.
				mHandler.sendEmptyMessage(2);// 插入数据失败
			}
		}

	}

	public void executeSql(String sql) {
		db = helper.getWritableDatabase();
		db.execSQL("");

	}

	public int update(BodyInfoBean item) {
		int row = 0;
		db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("receiver", "");
		db.close();
		return row;

	}

	public int delete(int id) {
		int row = 0;
		db = helper.getWritableDatabase();
		db.close();
		return row;
	}

	/**
	 * Adds one history row per call, stamped with the current time in milliseconds. A repeated
	 * keyword is stored again as a new row, and the duplicates are only collapsed when
	 * getHistoryInfo reads them.
	 */
	public void setHistoryInfo(String searchKey) {
		try {
			db = helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("keyword", searchKey);
			values.put("createTime", System.currentTimeMillis());
			db.insert("search_history", null, values);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the most recent distinct keywords, newest first. The map is only used as a set of
	 * keywords already added.
	 */
	public ArrayList<SystemBean> getHistoryInfo() {

		Map<String, String> maps = new HashMap<String, String>();
		Cursor cursor = null;
		ArrayList<SystemBean> items = new ArrayList<SystemBean>();
		try {
			db = helper.getReadableDatabase();

			// The limit of 20 applies before de-duplication. If the 20 newest rows hold 3 repeats,
			// the result has 17 keywords, not 20.
			String sql = "select keyword from search_history order by createTime desc limit 20";
			cursor = db.rawQuery(sql, null);

			if (cursor != null) {
				while (cursor.moveToNext()) {
					SystemBean item = new SystemBean();
					item.setContent(cursor.getString(cursor
							.getColumnIndex("keyword")));
					// Rows arrive newest first, so a repeated keyword keeps the position of its
					// most recent search. A null keyword is also accepted, because HashMap allows
					// a null key.
					if (!maps.containsKey(item.getContent())) {
						maps.put(item.getContent(), "hello");
						items.add(item);
					}

				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				try {
					cursor.close();
				} catch (Exception e) {
				}
			try {
				if (db != null) {
					db.close();
					db = null;
				}
			} catch (Exception e) {
			}
		}
		return items;
	}

	/**
	 * Stores the given broadcasts for the current user in one transaction. isRead is written as 1,
	 * the value that getSysUnreadCount counts and that updateToRead changes to 0, so every row
	 * starts out counted as unread.
	 */
	public void setSystemInfo(List<SystemBean> mList) {
		SystemBean bb = null;
		try {
			db = helper.getWritableDatabase();
			db.beginTransaction();
			for (int i = 0; i < mList.size(); i++) {
				// A failure on one row is swallowed and the loop goes on with the next row.
				// SQLiteDatabase.insert reports a rejected row by returning -1 rather than
				// throwing.
				try {
					bb = mList.get(i);
					ContentValues values = new ContentValues();
					values.put("broadcastId", bb.getBroadcastId());
					values.put("broadcastType", bb.getBroadcastType());
					values.put("createUserName", bb.getCreateUserName());
					values.put("content", bb.getContent());
					values.put("title", bb.getTitle());
					values.put("createTime", bb.getCreateTime());
					// Constant.getUserBean() is read again for every row. If it throws, only that
					// row is skipped, through the inner catch.
					values.put("userid", Constant.getUserBean().getUser_no());
					values.put("isRead", 1);
					// onlyId joins the broadcast id and the user number with a hyphen. For
					// example, broadcast 42 for user 7 gives "42-7". The chat contacts use an
					// underscore for their own key instead.
					values.put(
							"onlyId",
							bb.getBroadcastId() + "-"
									+ Constant.getUserBean().getUser_no());
					db.insert("system_info", null, values);
				} catch (Exception e) {
				}
			}
			// Commit and end come only after the whole loop. Because each row catches its own
			// errors, the batch commits even when some rows failed.
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Removes the current user's broadcast rows whose broadcastId is zero or more. A row with a
	 * negative broadcastId survives this call.
	 */
	public void delAllSys() {
		try {
			db = helper.getWritableDatabase();
			// The user number is converted to text and bound to the single placeholder, so no
			// value is written into the SQL text itself.
			String sql = "delete from system_info where userid = ? AND broadcastId >= 0 ";
			db.execSQL(sql, new Object[] { String.valueOf(Constant
					.getUserBean().getUser_no()) });
			db.close();
		} catch (Exception e) {
		}
	}

	/**
	 * 消息区删除单条记录
	 */
	public boolean deleteSysinfo(String id) {
		// The filter is broadcastId alone, so a matching row is removed for every user. The method
		// returns true whenever no exception occurs, even if no row was deleted.
		try {
			db = helper.getWritableDatabase();
			// Appending "" turns a null id into the text "null" before it is bound.
			db.delete("system_info", "broadcastId = ?", new String[] { id + "" });
			db.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Lists the current user's broadcasts, newest first, keeping one entry per broadcastId.
	 */
	public ArrayList<SystemBean> getSystemInfo() {
		Cursor cursor = null;
		Map<String, String> maps = new HashMap<String, String>();
		ArrayList<SystemBean> items = new ArrayList<SystemBean>();
		try {
			db = helper.getReadableDatabase();
			String sql = "select broadcastId,broadcastType,createUserName,content,title,createTime,isRead from system_info where userid = ? order by createTime DESC";
			cursor = db.rawQuery(sql, new String[] { String.valueOf(Constant
					.getUserBean().getUser_no()) });
			if (cursor != null) {
				while (cursor.moveToNext()) {
					SystemBean item = new SystemBean();
					// broadcastId is read as text and parsed. A stored value that is not a valid
					// long throws NumberFormatException, which ends the loop, and the rows read
					// before it are returned.
					item.setBroadcastId(Long.parseLong(cursor.getString(cursor
							.getColumnIndex("broadcastId"))));
					item.setBroadcastType(cursor.getInt(cursor
							.getColumnIndex("broadcastType")));
					item.setCreateUserName(cursor.getString(cursor
							.getColumnIndex("createUserName")));

					item.setTitle(cursor.getString(cursor
							.getColumnIndex("title")));
					item.setCreateTime(cursor.getLong(cursor
							.getColumnIndex("createTime")));
					item.setIsRead(cursor.getInt(cursor.getColumnIndex("isRead")));
					item.setContent(cursor.getString(cursor
							.getColumnIndex("content")));

					// De-duplication is by broadcastId. Because rows are ordered newest first, the
					// newest copy of each broadcast is the one kept, along with its isRead value.
					if (!maps.containsKey(item.getBroadcastId() + "")) {
						maps.put(item.getBroadcastId() + "", "hello");
						items.add(item);
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				try {
					cursor.close();
				} catch (Exception e) {
				}
			try {
				if (db != null) {
					db.close();
					db = null;
				}
			} catch (Exception e) {
			}
		}

		return items;
	}

	/**
	 * Marks a broadcast as read by writing 0 to isRead. The WHERE clause has no user condition, so
	 * rows of other users with the same broadcastId are changed as well.
	 */
	public void updateToRead(String broadcastId) {
		try {
			db = helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("isRead", 0);
			db.update("system_info", values, "broadcastId = ?",
					new String[] { broadcastId });
		} catch (Exception e) {
		} finally {
			try {
				if (db != null) {
					db.close();
					db = null;
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Returns the number of the current user's broadcasts that are still unread. It returns 0 on
	 * any error, and also when the cursor is null, because that case throws a NullPointerException
	 * that the catch absorbs.
	 */
	public int getSysUnreadCount() {
		Cursor cursor = null;
		int count = 0;
		try {
			db = helper.getReadableDatabase();
			// It counts only isRead = 1, the value that setSystemInfo writes. Rows that
			// updateToRead has set to 0 are left out.
			String sql = "select count(*) from system_info where userid = ? AND isRead = 1";
			cursor = db.rawQuery(sql, new String[] { String.valueOf(Constant
					.getUserBean().getUser_no()) });
			// count(*) without GROUP BY always produces exactly one row, so moveToFirst succeeds
			// whenever the query itself ran.
			if (cursor.moveToFirst()) {
				count = cursor.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				try {
					cursor.close();
				} catch (Exception e) {
				}
			try {
				if (db != null) {
					db.close();
					db = null;
				}
			} catch (Exception e) {
			}
		}
		return count;
	}

	// 问医生、通知等 会话列表
	public void setChatContact(List<AdverFriend> mList, int type) {
		// Writes one contact row per entry for the current user and tags each with friendType.
		// That tag is what getChatContractInfo and getChatUnreadCount filter on, which keeps, for
		// example, doctor chats and notices apart.
		AdverFriend bean = null;
		try {
			db = helper.getWritableDatabase();
			db.beginTransaction();
			// A null mList throws NullPointerException here, which the catch prints. No row is
			// written in that case.
			for (int i = 0; i < mList.size(); i++) {
				bean = mList.get(i);
				ContentValues values = new ContentValues();
				values.put("friendType", type);
				values.put("contentType", bean.getContentType());
				values.put("content", bean.getContent());
				values.put("friendId", bean.getFriendId());
				values.put("userid", Constant.getUserBean().getUser_no());
				values.put("imgUrl", bean.getImgUrl());
				values.put("doctorTitle", bean.getDoctorTitle());
				values.put("accountType", Long.valueOf(bean.getAccountType()));
				values.put("readCount", bean.getReadCount());
				// onlyId is friendId + "_" + user number. For example, friend 12 and user 7 give
				// "12_7". The update and delete methods below find contact rows by this same key.
				values.put(
						"onlyId",
						bean.getFriendId() + "_"
								+ Constant.getUserBean().getUser_no());
				// nickName1 is stored when Util.checkEmpty accepts it. Otherwise nickName is
				// stored, even if it is null.
				if (Util.checkEmpty(bean.getNickName1())) {
					values.put("nickName", bean.getNickName1());
				} else {
					values.put("nickName", bean.getNickName());
				}
				// Only one time source is used: getCreateTime when its flag is set, and cTime
				// otherwise. When neither flag is set, createTime is left out of the values, so
				// the column takes whatever default the table defines.
				if (bean.getCreateTimeB()) {
					values.put("createTime", bean.getCreateTime().getTime());
				} else if (bean.getCTimeB()) {
					values.put("createTime", bean.getcTime().getTime());
				}

				// replace inserts the row. Where a unique constraint of chat_contracts conflicts,
				// it deletes the old row first, so every column not put into values falls back to
				// its default.
				db.replace("chat_contracts", null, values);
			}
			// These two calls are reached only if every row was handled. A throwing row jumps
			// straight to the catch, so nothing of this batch is marked successful.
			db.setTransactionSuccessful();
			db.endTransaction();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 问医生、通知等 会话列表
	public List<AdverFriend> getChatContractInfo(int type) {
		// Returns the current user's contacts of one friendType, with the most recent createTime
		// first. The list is never null.
		Cursor cursor = null;
		ArrayList<AdverFriend> items = new ArrayList<AdverFriend>();
		try {
			db = helper.getReadableDatabase();
			// type is an int, so it is concatenated into the SQL text, while the user number is
			// bound. For example, type 2 gives "friendType = 2".
			String sql = "select * from chat_contracts where userid = ? AND friendType = "
					+ type + " order by createTime DESC";
			cursor = db.rawQuery(sql, new String[] { String.valueOf(Constant
					.getUserBean().getUser_no()) });

			if (cursor != null) {
				while (cursor.moveToNext()) {
					AdverFriend item = new AdverFriend();
					item.setAccountType(cursor.getInt(cursor
							.getColumnIndex("accountType")));
					item.setContent(cursor.getString(cursor
							.getColumnIndex("content")));
					item.setContentType(cursor.getString(cursor
							.getColumnIndex("contentType")));
					item.setImgUrl(cursor.getString(cursor
							.getColumnIndex("imgUrl")));
					item.setNickName(cursor.getString(cursor
							.getColumnIndex("nickName")));
					// createTime comes back as a long. A contact moved by updateChatContractTime
					// has 0 here, so it sorts behind every contact with a positive time.
					item.setCreateTime(cursor.getLong(cursor
							.getColumnIndex("createTime")));

					item.setFriendType(cursor.getInt(cursor
							.getColumnIndex("friendType")));
					// friendId is read as an int, so the onlyId rebuilt from it matches the stored
					// key only when the stored friend id has the same decimal form.
					item.setFriendId(cursor.getInt(cursor
							.getColumnIndex("friendId")));
					item.setReadCount(cursor.getInt(cursor
							.getColumnIndex("readCount")));
					item.setDoctorTitle(cursor.getString(cursor
							.getColumnIndex("doctorTitle")));
					items.add(item);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				try {
					cursor.close();
				} catch (Exception e) {
				}
			try {
				if (db != null) {
					db.close();
					db = null;
				}
			} catch (Exception e) {
			}
		}

		return items;
	}

	/**
	 * Refreshes the last-message fields of one contact, found by onlyId. id must be the same
	 * friend id used when the row was written. For example, "12" for user 7 targets "12_7". No row
	 * is created if the contact is missing.
	 */
	public void updateContractChat(String id, String content,
			String contentType, long createTime, int readCount) {
		try {
			db = helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("createTime", createTime);
			values.put("content", content);
			values.put("contentType", contentType);
			values.put("readCount", readCount);
			String onlyId = id + "_" + Constant.getUserBean().getUser_no();
			// The key has an empty string appended, which changes nothing for a non-null String.
			// The update touches at most the rows with this exact onlyId.
			db.update("chat_contracts", values, "onlyId = ?",
					new String[] { onlyId + "" });
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets readCount to 0, so getChatUnreadCount stops counting this contact. The int id forms the
	 * same key text as the String versions, for example 12 with user 7 gives "12_7".
	 */
	public void updateChatContractRead(int id) {
		try {
			db = helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("readCount", 0);
			String onlyId = id + "_" + Constant.getUserBean().getUser_no();
			db.update("chat_contracts", values, "onlyId = ?",
					new String[] { onlyId });
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Changes only nickName. The next setChatContact for the same contact writes its own nickName
	 * again.
	 */
	public void updateChatContractNick(String id, String nickName) {
		try {
			db = helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("nickName", nickName);
			String onlyId = id + "_" + Constant.getUserBean().getUser_no();
			db.update("chat_contracts", values, "onlyId = ?",
					new String[] { onlyId });
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets createTime to 0, which moves the contact behind every contact with a positive time in
	 * the newest-first order of getChatContractInfo.
	 */
	public void updateChatContractTime(String id) {
		try {
			db = helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("createTime", 0);
			String onlyId = id + "_" + Constant.getUserBean().getUser_no();
			db.update("chat_contracts", values, "onlyId = ?",
					new String[] { onlyId });
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes the current user's chat messages for every friend id in a comma-separated list. For
	 * "'3','5',", the trailing comma is dropped, splitIds gives ["3","5"], and the SQL becomes
	 * "DELETE FROM chat WHERE friendId IN(?,?) AND userid = ?", bound to ["3","5", user number].
	 */
	public void delChatInfos(String sessionId) {

		try {

			String id = sessionId;

			// A null sessionId throws NullPointerException here. It is caught, and nothing is
			// deleted.
			if (id.endsWith(",")) {

				id = id.substring(0, id.length() - 1);

			}

			db = helper.getWritableDatabase();
			String[] ids = splitIds(id);
			// One slot is added for the user number, which is placed after the ids because its
			// placeholder comes last in the SQL.
			Object[] args = new Object[ids.length + 1];
			System.arraycopy(ids, 0, args, 0, ids.length);
			args[ids.length] = String.valueOf(Constant.getUserBean()
					.getUser_no());
			// An empty sessionId still yields one empty part, so the clause is IN(?) bound to "",
			// and no id needs special handling.
			String sql = "DELETE FROM chat WHERE friendId IN("
					+ placeholders(ids.length) + ") AND userid = ?";
			db.execSQL(sql, args);
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			try {
				if (db != null) {

					db.close();

					db = null;

				}

			} catch (Exception e) {
			}

		}

	}

	/**
	 * Deletes contact rows whose onlyId is in the list. The entries must therefore already be full
	 * keys such as "12_7". Unlike delChatInfos, no user condition is added here.
	 */
	public void delContractInfo(String sessionId) {

		try {

			String id = sessionId;

			if (id.endsWith(",")) {

				id = id.substring(0, id.length() - 1);

			}

			db = helper.getWritableDatabase();
			String[] ids = splitIds(id);
			String sql = "DELETE FROM chat_contracts WHERE onlyId IN("
					+ placeholders(ids.length) + ")";
			// ids is passed directly as the bind array, with exactly one value for each
			// placeholder built above.
			db.execSQL(sql, ids);
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			try {
				if (db != null) {

					db.close();

					db = null;

				}

			} catch (Exception e) {
			}

		}

	}

	// 问医生、通知等 会话列表
	public int getChatUnreadCount(int type) {
		// Counts contacts that have unread messages, not the messages themselves. A contact with
		// readCount 5 adds 1 to the result. It returns 0 on any error.
		Cursor cursor = null;
		int count = 0;
		try {
			db = helper.getReadableDatabase();
			// type is concatenated as an int, and the user number is bound. The count therefore
			// covers one friendType of one user.
			String sql = "select count(*) from chat_contracts where userid = ? AND readCount >= 1 AND friendType = " + type;
			cursor = db.rawQuery(sql, new String[] { String.valueOf(Constant
					.getUserBean().getUser_no()) });
			if (cursor.moveToFirst()) {
				count = cursor.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				try {
					cursor.close();
				} catch (Exception e) {
				}
			try {
				if (db != null) {
					db.close();
					db = null;
				}
			} catch (Exception e) {
			}
		}
		return count;
	}

	// 问医生、通知等 聊天详情
	public void setChatInfo(List<HealthMsgDetailEntity> mList, int friendId) {
		// Appends every message for one friend inside one transaction. Unlike setChatContact, it
		// uses insert, so saving the same message twice stores two rows unless a table constraint
		// rejects the second.
		HealthMsgDetailEntity bean = null;
		try {
			db = helper.getWritableDatabase();
			db.beginTransaction();
			for (int i = 0; i < mList.size(); i++) {
				bean = mList.get(i);
				ContentValues values = new ContentValues();
				values.put("audioTime", bean.getAudioTime());
				values.put("contentType", bean.getContentType());
				values.put("sendState", bean.getSendState());
				values.put("friendId", friendId);
				// The current user is read from Constant.getUserBean() here, while
				// getChatHistoryInfo filters by the uuid passed in. Both must name the same user
				// for the saved rows to be read back.
				values.put("userid", Constant.getUserBean().getUser_no());
				values.put("forself", bean.getForSelf());
				values.put("localPath", bean.getLocalPath());
				values.put("content", bean.getContent());
				// createTime sets the display order in getChatHistoryInfo, while insertTime is the
				// value the updateChat methods use to find the row again later.
				values.put("createTime", bean.getCreateTime());
				values.put("insertTime", bean.getInsertTime());
				db.insert("chat", null, values);
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Splits on commas and trims each part. A part wrapped in single quotes loses those quotes and
	 * has its doubled quotes undone. For example, "'a', b ,'c''d'" gives ["a","b","c'd"].
	 */
	private static String[] splitIds(String ids) {
		// String.split drops trailing empty strings, so "3,5," gives two parts. An inner ",,"
		// still produces an empty part, which is then bound as "".
		String[] parts = ids.split(",");
		for (int i = 0; i < parts.length; i++) {
			String p = parts[i].trim();
			// The length check stops a lone "'" from being treated as an opening and a closing
			// quote at the same time.
			if (p.length() >= 2 && p.startsWith("'") && p.endsWith("'")) {
				p = p.substring(1, p.length() - 1).replace("''", "'");
			}
			parts[i] = p;
		}
		return parts;
	}

	/** Rethrows t as it is, checked or not (the methods that catch Throwable hand it on). */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow$(Throwable t) throws T {
		// The cast is unchecked and erased at run time, so the same throwable object is thrown
		// unchanged. Declaring a RuntimeException return lets callers write "throw rethrow$(t)" so
		// the compiler sees the method end.
		throw (T) t;
	}

	/**
	 * Builds count question marks separated by commas. For example, 3 gives "?,?,?" and 0 gives an
	 * empty string, so the count must match the length of the bind array it is used with.
	 */
	private static String placeholders(int count) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			if (i > 0) {
				sb.append(',');
			}
			sb.append('?');
		}
		return sb.toString();
	}

	/*
	 * 读取和操作聊天记录及症状相关的表
	 */
	/**
	 * 获取聊天记录
	 * 
	 * @param friendId
	 * @param uuid
	 * @return
	 */
	public List<HealthMsgDetailEntity> getChatHistoryInfo(int friendId,
			String uuid) {
		// The list is created up front, so it is returned even when the query fails.
		ArrayList<HealthMsgDetailEntity> items = new ArrayList<HealthMsgDetailEntity>();
		Cursor cursor = null;
		try {
			// Unlike the other chat methods, the user filter comes from the uuid argument, not
			// from Constant.getUserBean(), so the caller decides whose history is read.
			db = helper.getReadableDatabase();
			// friendId is concatenated as an int, while uuid is bound. Rows come back oldest first
			// by createTime, which is the display order.
			cursor = db.rawQuery(
					"select * from chat where userid = ? AND friendId = "
							+ friendId + " order by createTime ASC",
					new String[] { String.valueOf(uuid) });
			if (cursor != null) {
				while (cursor.moveToNext()) {
					HealthMsgDetailEntity item = new HealthMsgDetailEntity();
					item.setAudioTime(cursor.getInt(cursor
							.getColumnIndex("audioTime")));
					item.setContent(cursor.getString(cursor
							.getColumnIndex("content")));
					int sendState = cursor.getInt(cursor
							.getColumnIndex("sendState"));
					// 状态5按状态3显示
					if (sendState == 5) {
						item.setSendState(3);
					} else {
						// Only the returned entity is remapped; the stored sendState keeps its
						// original value.
						item.setSendState(sendState);
					}
					item.setLocalPath(cursor.getString(cursor
							.getColumnIndex("localPath")));
					item.setForSelf(cursor.getInt(cursor
							.getColumnIndex("forself")));
					item
							.setContentType(cursor.getInt(cursor
									.getColumnIndex("contentType")));
					item.setCreateTime(cursor.getLong(cursor
							.getColumnIndex("createTime")));
					item.setInsertTime(cursor.getLong(cursor
							.getColumnIndex("insertTime")));
					// Each row becomes a new entity. No de-duplication is done, so two stored
					// copies of a message both appear.
					items.add(item);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
				}
			}
			try {
				if (db != null) {
					db.close();
					db = null;
				}
			} catch (Exception e) {
			}
		}
		// On any failure the rows read so far are returned, so the list may be empty but is never
		// null.
		return items;
	}

	/**
	 * insertTime acts as the row key here. Every chat row with that insertTime gets the new
	 * sendState.
	 */
	public void updateChat(long insertTime, int sendState) {
		try {
			db = helper.getWritableDatabase();
			ContentValues updateValues = new ContentValues();
			// Only sendState changes. content and createTime keep their stored values, and this is
			// the only difference from the three-argument form.
			updateValues.put("sendState", sendState);
			db.update("chat", updateValues, "insertTime"
					+ " = ?", new String[] { insertTime + "" });
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The path is written into the content column; the localPath column is left unchanged.
	 */
	public void updateChat(long insertTime, int sendState, String localPath) {
		try {
			db = helper.getWritableDatabase();
			ContentValues updateValues = new ContentValues();
			updateValues.put("sendState", sendState);
			// Storing the path in content means a later getChatHistoryInfo returns the path as the
			// message content.
			updateValues.put("content", localPath);
			db.update("chat", updateValues, "insertTime"
					+ " = ?", new String[] { insertTime + "" });
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Changing createTime also moves the message in the order returned by getChatHistoryInfo.
	 */
	public void updateChat(long insertTime, int sendState, long createTime,
			String localPath) {
		try {
			db = helper.getWritableDatabase();
			ContentValues updateValues = new ContentValues();
			updateValues.put("sendState", sendState);
			// createTime is overwritten together with sendState and content in one update, so the
			// row changes position in the history in the same write.
			updateValues.put("createTime", createTime);
			updateValues.put("content", localPath);
			db.update("chat", updateValues, "insertTime"
					+ " = ?", new String[] { insertTime + "" });
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除聊天记录
	 * 
	 * @param friendId
	 */
	public void delChatInfo(String friendId) {
		try {
			db = helper.getWritableDatabase();
			// Only rows of the current user are removed. If Constant.getUserBean() throws, the
			// exception is caught and nothing is deleted.
			db.execSQL("DELETE FROM chat WHERE "
					+ "friendId = ? AND "
					+ "userid = ?",
					new Object[] { friendId,
							String.valueOf(Constant.getUserBean().getUser_no()) });
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {

				if (db != null) {
					db.close();
					db = null;
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 获取身体部位类别获取全部信息 if type is all ="-3";
	 * 
	 * @return
	 */
	public ArrayList<BodyInfoBean> getAllSymptomBodyPartByType(String type) {
		// An empty type is bound as "" and matches only rows whose LEVEL equals "". It returns an
		// empty list on error.
		ArrayList<BodyInfoBean> items = new ArrayList<BodyInfoBean>();
		Cursor cursor = null;
		String[] levelArgs = null;
		// type must be non-null because equals runs outside the try. "-3" means every level: the
		// clause becomes "LEVEL !=-3" with no bind args. Any other value is bound, so "2" gives
		// "WHERE LEVEL = ? ORDER BY PRIORITY ASC" with ["2"].
		if (type.equals("-3")) {
			type = "!=-3";
		} else {
			levelArgs = new String[] { type };
			type = "= ?";
		}
		try {
			db = helper.getReadableDatabase();
			// PRIORITY is read back as a string, but the ordering is done by SQLite on the stored
			// column values.
			cursor = db.rawQuery("SELECT ID,PART_ID,PART_NAME,PARENT_ID,LEVEL,PRIORITY FROM "
					+ "symptom_body_part" + " WHERE " + "LEVEL" + " " + type
					+ " ORDER BY " + "PRIORITY" + " ASC", levelArgs);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					BodyInfoBean menuInfo = new BodyInfoBean();
					// Every column is read as a string, including ID, LEVEL and PRIORITY. The
					// beans therefore carry numbers as text exactly as SQLite renders them.
					menuInfo.setId(cursor.getString(cursor
							.getColumnIndex("ID")));
					menuInfo.setLevel(cursor.getString(cursor
							.getColumnIndex("LEVEL")));
					menuInfo.setParentId(cursor.getString(cursor
							.getColumnIndex("PARENT_ID")));
					menuInfo.setPartName(cursor.getString(cursor
							.getColumnIndex("PART_NAME")));
					menuInfo.setPartId(cursor.getString(cursor
							.getColumnIndex("PART_ID")));
					menuInfo.setPriority(cursor.getString(cursor
							.getColumnIndex("PRIORITY")));
					items.add(menuInfo);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
				}
			}
			try {
				if (db != null) {
					db.close();
					db = null;
				}
			} catch (Exception e) {
			}
		}
		return items;
	}
	/**
	 * 通过大的类别ID获取所有身体部位
	 * @param partId
	 * @return
	 */
	public ArrayList<BodyInfoBean> getAllSymptomBodyPartParentPart(String partId) {
		// Lists the rows whose PARENT_ID equals partId, ordered by PRIORITY ascending. Each bean
		// has the same six fields that getAllSymptomBodyPartByType fills.
		ArrayList<BodyInfoBean> items = new ArrayList<BodyInfoBean>();
		Cursor cursor = null;
		try {
			
			db = helper.getReadableDatabase();
			// String.valueOf on a null partId yields the text "null", so the query then matches
			// PARENT_ID values equal to that text.
			cursor = db.rawQuery("SELECT ID,PART_ID,PART_NAME,PARENT_ID,LEVEL,PRIORITY FROM "
					+ "symptom_body_part" + " WHERE " + "PARENT_ID" + " = ?"
					+ " ORDER BY " + "PRIORITY" + " ASC",
					new String[] { String.valueOf(partId) });
			if (cursor != null) {
				while (cursor.moveToNext()) {
					BodyInfoBean menuInfo = new BodyInfoBean();
					menuInfo.setId(cursor.getString(cursor
							.getColumnIndex("ID")));
					menuInfo.setLevel(cursor.getString(cursor
							.getColumnIndex("LEVEL")));
					menuInfo.setParentId(cursor.getString(cursor
							.getColumnIndex("PARENT_ID")));
					menuInfo.setPartName(cursor.getString(cursor
							.getColumnIndex("PART_NAME")));
					menuInfo.setPartId(cursor.getString(cursor
							.getColumnIndex("PART_ID")));
					menuInfo.setPriority(cursor.getString(cursor
							.getColumnIndex("PRIORITY")));
					items.add(menuInfo);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
				}
			}
			try {
				if (db != null) {
					db.close();
					db = null;
				}
			} catch (Exception e) {
			}
		}
		return items;
	}
	/**
	 * 通过身体器官获取症状
	 * @return
	 */
	public ArrayList<SymptomsInfoBean> getSymptomsinfoBybodyPart(String partid,int page){
		// The map is used only as a set of symptom names already added to the page.
		Map<String, String> maps = new HashMap<String, String>();
		ArrayList<SymptomsInfoBean> items = new ArrayList<SymptomsInfoBean>();
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			// catalog is matched as a substring, so a partid of "1" also matches catalogs
			// containing "12". page is 1-based, and the offset is (page-1)*pageNumber, so page 1
			// starts at row 0.
			cursor = db.rawQuery(
					"SELECT symptom,id FROM " 
							+ "DMKBASE_SYMPTOM" +
							" WHERE " + "catalog" +" LIKE ?" +
							" limit " + Constant.pageNumber +" Offset " + ((page-1)*Constant.pageNumber),
									new String[] { "%" + partid + "%" });
			// De-duplication happens after the LIMIT, so a page can hold fewer than
			// Constant.pageNumber symptoms when names repeat inside it. A page of 0 or less gives
			// a negative offset, which SQLite treats as 0.
			if (cursor != null) {
				while (cursor.moveToNext()) {
					SymptomsInfoBean item = new SymptomsInfoBean();
					item.setId(cursor.getString(cursor.getColumnIndex("id")));
					item.setSymptomName(cursor.getString(cursor.getColumnIndex("symptom")));
					// 按症状名称去重
					if(!maps.containsKey(item.getSymptomName())){
						maps.put(item.getSymptomName(), "hello");
						items.add(item);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
				}
			}
			try {
				if (db != null) {
					db.close();
					db = null;
				}
			} catch (Exception e) {
			}
		}
		return items;
	}
	/**
	 * 通过人群获取
	 * @return
	 */
	public ArrayList<RelatedBean> getSymptomsinfoByCrowd(String partid,int page){
		// page follows the same 1-based rule as getSymptomsinfoBybodyPart. For example, page 2
		// skips Constant.pageNumber rows.
		ArrayList<RelatedBean> items = new ArrayList<RelatedBean>();
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			// CROWD_ID is matched as a substring as well. Unlike the other list queries, rows here
			// are not de-duplicated.
			cursor = db.rawQuery(
					"SELECT ID,SYMPTOM_NAME,ALIAS_NAME,CROWD_ID,INITIAL,URL FROM " 
							+ "symptom_info" +" WHERE " + "CROWD_ID"
							+ " LIKE ?" +
							" limit " + Constant.pageNumber + " Offset "+ ((page-1)*Constant.pageNumber),
							new String[] { "%" + partid + "%" });
			if (cursor != null) {
				while (cursor.moveToNext()) {
					// CROWD_ID and URL are selected but not copied into the bean. Only ID, the
					// names and INITIAL are filled.
					RelatedBean item = new RelatedBean();
					item.setId(cursor.getString(cursor.getColumnIndex("ID")));
					item.setSymptomName(cursor.getString(cursor.getColumnIndex("SYMPTOM_NAME")));
					item.setAliasName(cursor.getString(cursor.getColumnIndex("ALIAS_NAME")));
					item.setInitial(cursor.getString(cursor.getColumnIndex("INITIAL")));
					items.add(item);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
				}
			}
			try {
				if (db != null) {
					db.close();
					db = null;
				}
			} catch (Exception e) {
			}
		}
		return items;
	}
	/**
	 * 通过ID获取疾病信息
	 * @param partid
	 * @return
	 */
	public DiseaseInfoBean getSymptomDiseaseByid(String partid){
		// Stays null when no row has this ID. If several rows match, the last one read is
		// returned.
		DiseaseInfoBean item = null;
		// Only some of the selected columns reach the bean: ALIAS_NAME, COMPLICATION, CURE,
		// PREVENTION and the related id columns are read by the query but never copied.
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			cursor = db.rawQuery(
					"SELECT ID,DISEASE_NAME,ALIAS_NAME,INITIAL,URL,DISEASE_INFO,DISEASE_CAUSE,SYMPTOM,DIAGNOSE," +
					"COMPLICATION,CURE,PREVENTION,BODY_PART_ID,DEPARTMENT_ID," +
					"SYMPTOM_ID,EXAMINATION_ID,RELATED_DISEASE_ID FROM " 
							+ "symptom_disease" + 
							" WHERE " + "ID" + " = ?",
							new String[] { String.valueOf(partid) });
			if (cursor != null) {
				while (cursor.moveToNext()) {
					item = new DiseaseInfoBean();
					item.setId(cursor.getString(cursor.getColumnIndex("ID")));
					item.setDiseaseName(cursor.getString(cursor.getColumnIndex("DISEASE_NAME")));
					item.setSymptom(cursor.getString(cursor.getColumnIndex("SYMPTOM")));
					//声名URL
					item.setUrl(cursor.getString(cursor.getColumnIndex("URL")));
					//疾病简介
					item.setDiseaseInfo(cursor.getString(cursor.getColumnIndex("DISEASE_INFO")));
					//声名病因
					item.setDiseaseCause(cursor.getString(cursor.getColumnIndex("DISEASE_CAUSE")));
					item.setDiagnose(cursor.getString(cursor.getColumnIndex("DIAGNOSE")));
					// getColumnIndex returns -1 for a column the cursor does not have. The guard
					// then leaves examinationInfo unset instead of failing the whole read.
					int examinationIndex = cursor.getColumnIndex("EXAMINATION_INFO");
					if (examinationIndex >= 0) {
						item.setExaminationInfo(cursor.getString(examinationIndex));
					}
					item.setInitial(cursor.getString(cursor.getColumnIndex("INITIAL")));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
				}
			}
			try {
				if (db != null) {
					db.close();
					db = null;
				}
			} catch (Exception e) {
			}
		}
		return item;
	}
	/**
	 * 通过ID获取症状详情
	 * @param partid
	 * @return
	 */
	public DiseaseInfoBean getSymptomsinfoById(String partid){
		// Same rule: null when not found, otherwise the last matching row. The SYMPTOM_NAME column
		// is stored through setDiseaseName.
		DiseaseInfoBean item = null;
		// The bean type is the same one used for diseases, with the symptom columns mapped onto
		// its fields.
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			cursor = db.rawQuery("SELECT ID, SYMPTOM_NAME,SYMPTOM_INFO,URL,CROWD_ID,INITIAL,"
					+ "SYMPTOM_CAUSE, EXAMINATION_INFO, DIAGNOSE,BODY_PART_ID, DEPARTMENT_ID,EXAMINATION_ID FROM "
							+ "symptom_info" + 
					" WHERE " + "ID" + " = ?",
					new String[] { String.valueOf(partid) });
			if (cursor != null) {
				while (cursor.moveToNext()) {
					item = new DiseaseInfoBean();
					item.setId(cursor.getString(cursor.getColumnIndex("ID")));
					item.setDiseaseName(cursor.getString(cursor.getColumnIndex("SYMPTOM_NAME")));
					item.setSymptomInfo(cursor.getString(cursor.getColumnIndex("SYMPTOM_INFO")));
					item.setSymptomCause(cursor.getString(cursor.getColumnIndex("SYMPTOM_CAUSE")));
					// Unlike getSymptomDiseaseByid, EXAMINATION_INFO is part of this select list,
					// so it is read without a guard.
					item.setExaminationInfo(cursor.getString(cursor.getColumnIndex("EXAMINATION_INFO")));
					item.setDiagnose(cursor.getString(cursor.getColumnIndex("DIAGNOSE")));
					item.setInitial(cursor.getString(cursor.getColumnIndex("INITIAL")));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
				}
			}
			try {
				if (db != null) {
					db.close();
					db = null;
				}
			} catch (Exception e) {
			}
		}
		return item;
	}
	/**
	 * 通过症状名称获取症状列表
	 * @param name
	 * @return
	 */
	public ArrayList<SymptomInfo> getSymptomsinfoByName(String name){
		ArrayList<SymptomInfo> mList = new ArrayList<SymptomInfo>();
		// The map is used only as a set of IDs already added.
		Map<String, String> maps = new HashMap<String, String>();
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			// The name is wrapped in %, so any % or _ it contains also acts as a wildcard. A null
			// name becomes "%null%". The same keyword fills all three placeholders.
			String keyword = "%" + name + "%";
			// The three LIKE tests are grouped inside one pair of parentheses after "1 = 1", so
			// the ORs stay inside the filter and cannot widen the AND around them.
			cursor = db.rawQuery("SELECT ID,SYMPTOM_NAME,ALIAS_NAME,CROWD_ID,INITIAL,URL FROM "
					+ "symptom_info" + " t1 " 
					+" WHERE 1 = 1 "
					//判断症状名称
							+ " AND ((t1."+ "SYMPTOM_NAME"+" LIKE ?)"
                  			//判断症状简介
							+ " OR (t1."+"SYMPTOM_INFO"+" LIKE ?)"
                  			//判断症状病因
							+ "OR (t1."+"SYMPTOM_CAUSE"+" LIKE ?))"
							,
							new String[] { keyword, keyword, keyword });
			if (cursor != null) {
				while (cursor.moveToNext()) {
					// Unlike getSymptomsinfoByCrowd, URL is copied here, so these beans can link
					// to a detail page directly.
					SymptomInfo bean = new SymptomInfo();
					bean.setId(cursor.getString(cursor.getColumnIndex("ID")));
					bean.setSymptomName(cursor.getString(cursor.getColumnIndex("SYMPTOM_NAME")));
					bean.setUrl(cursor.getString(cursor.getColumnIndex("URL")));
					bean.setInitial(cursor.getString(cursor.getColumnIndex("INITIAL")));
					bean.setAliasName(cursor.getString(cursor.getColumnIndex("ALIAS_NAME")));
					// 按ID去重
					if(!maps.containsKey(bean.getId())){
						maps.put(bean.getId(), "hello");
						mList.add(bean);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
				}
			}
			try {
				if (db != null) {
					db.close();
					db = null;
				}
			} catch (Exception e) {
			}
		}
		return mList;
	}

	/**
	 * 通过名称搜索相对应的疾病
	 */
	public ArrayList<RelatedBean> getSymptomsDiseaseByName(String symptomName) {
		ArrayList<RelatedBean> mList = new ArrayList<RelatedBean>();
		Cursor mCursor = null;
		String bql;
		bql = "SELECT ID,DISEASE_NAME,ALIAS_NAME,INITIAL,URL "
				+ "FROM symptom_disease t1 WHERE 1 = 1 AND (t1.DISEASE_NAME LIKE '%' || ? || '%' "
				+ "OR t1.ALIAS_NAME LIKE '%' || ? || '%' OR t1.DISEASE_INFO LIKE '%' || ? || '%' "
				+ "OR t1.DISEASE_CAUSE LIKE '%' || ? || '%' OR t1.SYMPTOM LIKE '%' || ? || '%' "
						+ "OR t1.DIAGNOSE LIKE '%' || ? || '%')";
		// 与字符串拼接一致，null 按 "null" 匹配
		String arg = String.valueOf(symptomName);
		// The query has six placeholders, and each is bound to the same search text.
		String[] args = new String[] { arg, arg, arg, arg, arg, arg };

		// The map is used only as a set of disease names already added.
		Map<String, String> maps = new HashMap<String, String>();
		try {
			// db is a single field shared by every query method, and each one closes it and sets
			// it to null when done. Calls on one instance must therefore not overlap, or one call
			// can close the database another is still reading.
			db = helper.getReadableDatabase();
			// The same text is bound to all six placeholders, so a disease matches when any one of
			// the six columns contains it.
			mCursor = db.rawQuery(bql, args);
			if (mCursor != null) {
				while (mCursor.moveToNext()) {				
					RelatedBean mRelatedBean = new RelatedBean();
					mRelatedBean.setId(mCursor.getString(mCursor.getColumnIndex("ID")));
					mRelatedBean.setDiseaseName(mCursor.getString(mCursor.getColumnIndex("DISEASE_NAME")));
					mRelatedBean.setAliasName(mCursor.getString(mCursor.getColumnIndex("ALIAS_NAME")));
					mRelatedBean.setAliasName(mCursor.getString(mCursor.getColumnIndex("ALIAS_NAME")));
					mRelatedBean.setInitial(mCursor.getString(mCursor.getColumnIndex("INITIAL")));
					mRelatedBean.setUrl(mCursor.getString(mCursor.getColumnIndex("URL")));
					// Only the first row per DISEASE_NAME is kept, and later rows with the same
					// name are dropped. HashMap accepts a null key, so all rows with a null name
					// collapse into one.
					if(!maps.containsKey(mRelatedBean.getDiseaseName())){
						maps.put(mRelatedBean.getDiseaseName(), "hello");
						mList.add(mRelatedBean);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// The cursor is closed before the database it reads from. Each close has its own
				// try, so a failure in one still lets the other run.
				if (mCursor != null)
					mCursor.close();
			} catch (Exception e2) {
			}
			try {
				if (db != null) {
					db.close();
					// Clearing the field keeps closeAll from closing this database a second time.
					db = null;
				}
			} catch (Exception e2) {
			}
		}
		return mList;
	}
	/**
	 * 通过symptom_id获取相对应的疾病
	 */
	public ArrayList<RelatedBean> getSymptomsDiseaseBysymptomids(String symptomName) {
		ArrayList<RelatedBean> mList = new ArrayList<RelatedBean>();
		Cursor mCursor = null;
		String bql;
		// SYMPTOM_ID is matched as a substring of the stored text, so id "1" also matches a stored
		// list that contains "11" or "21".
		bql = "SELECT ID,DISEASE_NAME,ALIAS_NAME,INITIAL,URL "
				+ "FROM symptom_disease WHERE SYMPTOM_ID LIKE '%' || ? || '%'";

		Map<String, String> maps = new HashMap<String, String>();
		try {
			db = helper.getReadableDatabase();
			// String.valueOf turns a null id into the text "null", which is then matched
			// literally.
			mCursor = db.rawQuery(bql, new String[] { String.valueOf(symptomName) });
			if (mCursor != null) {
				while (mCursor.moveToNext()) {				
					RelatedBean mRelatedBean = new RelatedBean();
					mRelatedBean.setId(mCursor.getString(mCursor.getColumnIndex("ID")));
					mRelatedBean.setDiseaseName(mCursor.getString(mCursor.getColumnIndex("DISEASE_NAME")));
					mRelatedBean.setAliasName(mCursor.getString(mCursor.getColumnIndex("ALIAS_NAME")));
					mRelatedBean.setInitial(mCursor.getString(mCursor.getColumnIndex("INITIAL")));
					mRelatedBean.setUrl(mCursor.getString(mCursor.getColumnIndex("URL")));
					// Only the first row per disease name is kept, the same rule as in
					// getSymptomsDiseaseByName.
					if(!maps.containsKey(mRelatedBean.getDiseaseName())){
						maps.put(mRelatedBean.getDiseaseName(), "hello");
						mList.add(mRelatedBean);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (mCursor != null)
					mCursor.close();
			} catch (Exception e2) {
			}
			try {
				if (db != null) {
					db.close();
					db = null;
				}
			} catch (Exception e2) {
			}
		}
		return mList;
	}

	/**
	 * Finds the diseases linked to any of several symptom ids through DMKBASE_SRD and pairs each
	 * disease with an odds value. mString holds the ids joined by "','". For example, "4','9"
	 * becomes ["4","9"], and the query reads c.[id]in(?,?).
	 */
	public ArrayList<RelatedBean> getHealthSelfDessaseSearch(String mString) {
		ArrayList<RelatedBean> mList = new ArrayList<RelatedBean>();
		Cursor mCursor = null;
		String bql;

		// 多个症状 id 以 "','" 分隔
		String[] ids = String.valueOf(mString).split("','", -1);
		// Because of the -1 limit, split keeps empty parts, so a trailing separator adds one more
		// id bound as "". A null mString becomes the single id "null".
		StringBuilder placeholders = new StringBuilder();
		// One "?" per id, because rawQuery binds by position. Two ids produce "?,?", and the ids
		// array itself is the bind argument list.
		for (int i = 0; i < ids.length; i++) {
			if (i > 0) {
				placeholders.append(",");
			}
			placeholders.append("?");
		}
		// The joins run from symptom id to DMKBASE_SRD.symptom_id and from DMKBASE_SRD.disease_id
		// to DMKBASE_DISEASE.ID. The square brackets are SQLite identifier quoting and do not
		// change the column names.
		bql = "SELECT distinct(a.[disease]),b.[odds]"
				+ " from DMKBASE_DISEASE as a,DMKBASE_SRD as b,DMKBASE_SYMPTOM as c"
				+ " where c.[id]in("
				+ placeholders
				+ ") and c.[id]=b.[symptom_id] and b.[disease_id]=a.[ID]";
		Map<String, String> maps = new HashMap<String, String>();
		try {
			db = helper.getReadableDatabase();
			mCursor = db.rawQuery(bql, ids);
			if (mCursor != null) {
				while (mCursor.moveToNext()) {				
					RelatedBean mRelatedBean = new RelatedBean();
					mRelatedBean.setDiseaseName(mCursor.getString(mCursor
							.getColumnIndex("disease")));
					// odds is read as text, so the bean's ratio holds the value exactly as SQLite
					// renders it.
					mRelatedBean.setRadio(mCursor.getString(mCursor
							.getColumnIndex("odds")));
					// SQL distinct applies to the (disease, odds) pair, so one disease can come
					// back with several odds values. Only the first row per disease name is kept,
					// and its odds are the ones returned.
					if(!maps.containsKey(mRelatedBean.getDiseaseName())){
						maps.put(mRelatedBean.getDiseaseName(), "hello");
						mList.add(mRelatedBean);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (mCursor != null)
					mCursor.close();
			} catch (Exception e2) {
			}
			try {
				if (db != null) {
					db.close();
					db = null;
				}
			} catch (Exception e2) {
			}
		}
		return mList;
	}
	/**
	 * Unlike the other methods, this leaves db open, because the returned cursor still reads from
	 * it. The caller must close the cursor and then call closeAll.
	 */
	public Cursor getDbData(String bql) {
		db = helper.getReadableDatabase();
		// bql runs with no bind arguments, so every value must already be written into its text.
		return db.rawQuery(bql, null);
	}

	/**
	 * Closes both the database and the helper and ignores any error. db is not cleared here, so a
	 * later query reopens it through the helper.
	 */
	public void closeAll() {
		try {
			if (db != null) {
				db.close();
			}
			// helper.close also closes the database the helper has open. The next get call on the
			// helper opens it again.
			if (helper != null) {
				helper.close();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 获取食材详情
	 * 
	 * @param name  String
	 * @return FoodDetails
	 */
	public FoodDetails getHealthCateringDetails(String name) {
		FoodDetails mCateringDetails = null;
		// Each column in this select list is looked up again by name through getColumnIndex below,
		// so any rename has to be made in both places.
		String sql = "SELECT introduction,carbohydrates,fat,protein,cellulose,carotene,"
				+ "thiamine,riboflavin,niacin,cholesterol,msgnesium,calcium,iron,zinc,ccopper,manganese,potassium,phosphorus,sodium,selenium"
				+ " FROM t_food where name = ?";
		Cursor mCursor = null;
		try {
			db = helper.getReadableDatabase();
			// The name is bound as a parameter, so any SQL quoting around it is removed first.
			mCursor = db.rawQuery(sql, new String[] { literalValue(name) });
			if (mCursor != null) {
				// Each matching row replaces the previous bean, so the last match wins. If nothing
				// matches, null is returned.
				while (mCursor.moveToNext()) {
					mCateringDetails = new FoodDetails();

					mCateringDetails.setIntroduction(mCursor
							.getString(mCursor.getColumnIndex("introduction")));
					mCateringDetails
							.setCarbohydrates(mCursor.getString(mCursor
									.getColumnIndex("carbohydrates")));
					mCateringDetails.setFat(mCursor.getString(mCursor
							.getColumnIndex("fat")));
					mCateringDetails.setProtein(mCursor.getString(mCursor
							.getColumnIndex("protein")));
					mCateringDetails.setCellulose(mCursor.getString(mCursor
							.getColumnIndex("cellulose")));
					mCateringDetails.setCarotene(mCursor.getString(mCursor
							.getColumnIndex("carotene")));
					mCateringDetails.setThiamine(mCursor.getString(mCursor
							.getColumnIndex("thiamine")));
					mCateringDetails.setRiboflavin(mCursor.getString(mCursor
							.getColumnIndex("riboflavin")));
					mCateringDetails.setNiacin(mCursor.getString(mCursor
							.getColumnIndex("niacin")));
					mCateringDetails.setCholesterol(mCursor.getString(mCursor
							.getColumnIndex("cholesterol")));
					mCateringDetails.setMsgnesium(mCursor.getString(mCursor
							.getColumnIndex("msgnesium")));
					mCateringDetails.setCalcium(mCursor.getString(mCursor
							.getColumnIndex("calcium")));
					mCateringDetails.setIron(mCursor.getString(mCursor
							.getColumnIndex("iron")));
					mCateringDetails.setZinc(mCursor.getString(mCursor
							.getColumnIndex("zinc")));
					mCateringDetails.setCcopper(mCursor.getString(mCursor
							.getColumnIndex("ccopper")));
					mCateringDetails.setManganese(mCursor.getString(mCursor
							.getColumnIndex("manganese")));

					mCateringDetails.setPotassium(mCursor.getString(mCursor
							.getColumnIndex("potassium")));
					mCateringDetails.setPhosphorus(mCursor.getString(mCursor
							.getColumnIndex("phosphorus")));
					mCateringDetails.setSodium(mCursor.getString(mCursor
							.getColumnIndex("sodium")));
					mCateringDetails.setSelenium(mCursor.getString(mCursor
							.getColumnIndex("selenium")));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (mCursor != null)
					mCursor.close();
			} catch (Exception e2) {
			}
			try {
				if (db != null) {
					db.close();
					db = null;
				}
			} catch (Exception e2) {
			}
		}
		return mCateringDetails;

	}

	/**
	 * Strips one pair of surrounding single quotes and turns doubled quotes back into single ones,
	 * so a value written as an SQL literal binds as plain text. For example, "'O''Brien'" becomes
	 * "O'Brien". Unquoted values, null and a lone "'" are returned unchanged.
	 */
	private static String literalValue(String value) {
		if (value != null && value.length() >= 2 && value.startsWith("'") && value.endsWith("'")) {
			return value.substring(1, value.length() - 1).replace("''", "'");
		}
		return value;
	}

	/**
	 * 家庭药房搜索数据库
	 */
	public ArrayList<FamilyPharmacyBean> getFamilyPharmacy() {
		ArrayList<FamilyPharmacyBean> mList = new ArrayList<FamilyPharmacyBean>();
		// The list is returned in pinyin1 order, and every row is kept with no de-duplication.
		String sql = "select id,drug from DMKBASE_DRUG ORDER BY pinyin1 ASC";
		Cursor mCursor = null;
		try {
			db = helper.getReadableDatabase();
			mCursor = db.rawQuery(sql, null);
			if (mCursor != null) {
				while (mCursor.moveToNext()) {
					FamilyPharmacyBean mFamilyPharmacyBean = new FamilyPharmacyBean();

					mFamilyPharmacyBean.setName(mCursor.getString(mCursor
							.getColumnIndex("drug")));
					mFamilyPharmacyBean.setId(mCursor.getString(mCursor
							.getColumnIndex("id")));
					mList.add(mFamilyPharmacyBean);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (mCursor != null)
					mCursor.close();
			} catch (Exception e2) {
			}
			try {
				if (db != null) {
					db.close();
					db = null;
				}
			} catch (Exception e2) {
			}
		}
		return mList;

	}

	/**
	 * Loads one drug's detail by id. The id is not set on the bean, and the name comes from the
	 * drug column.
	 */
	public FamilyPharmacyBean getFamilyPharmacyDetails(String id) {
		FamilyPharmacyBean mCateringDetails = null;
		String sql = "select drug,tips,elder,hypoglycemia,weight,usage,applicable,mechanism,catalog,feature,product from DMKBASE_DRUG where id = ?";
		Cursor mCursor = null;
		try {
			db = helper.getReadableDatabase();
			// A null id is bound as the text "null" and matches only a row whose id is that text.
			mCursor = db.rawQuery(sql, new String[] { String.valueOf(id) });
			if (mCursor != null) {
				// The last matching row wins, and the method returns null if the id is not found.
				while (mCursor.moveToNext()) {
					mCateringDetails = new FamilyPharmacyBean();

					mCateringDetails.setTips(mCursor.getString(mCursor
							.getColumnIndex("tips")));
					mCateringDetails.setElder(mCursor.getString(mCursor
							.getColumnIndex("elder")));
					mCateringDetails.setHypoglycemia(mCursor.getString(mCursor
							.getColumnIndex("hypoglycemia")));
					mCateringDetails.setWeight(mCursor.getString(mCursor
							.getColumnIndex("weight")));
					mCateringDetails.setUsage(mCursor.getString(mCursor
							.getColumnIndex("usage")));
					// Only applicable and mechanism pass through AesUtil.decrypt, and every other
					// column is used as stored.
					mCateringDetails.setApplicable(AesUtil.decrypt(mCursor.getString(mCursor.getColumnIndex("applicable"))));
					mCateringDetails.setMechanism(AesUtil.decrypt(mCursor.getString(mCursor.getColumnIndex("mechanism"))));
					mCateringDetails.setCatalog(mCursor.getString(mCursor
							.getColumnIndex("catalog")));
					mCateringDetails.setFeature(mCursor.getString(mCursor
							.getColumnIndex("feature")));
					mCateringDetails.setProduct(mCursor.getString(mCursor
							.getColumnIndex("product")));
					// The name is set last, but every setter runs for each matching row, so the
					// order of the setters has no effect on the result.
					mCateringDetails.setName(mCursor.getString(mCursor
							.getColumnIndex("drug")));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (mCursor != null)
					mCursor.close();
			} catch (Exception e2) {
			}
			try {
				if (db != null) {
					db.close();
					db = null;
				}
			} catch (Exception e2) {
			}
		}
		return mCateringDetails;

	}
	
	/**
	 * 获取运动
	 */
	public ArrayList<Tools_SportsBean1> getSports() {
		ArrayList<Tools_SportsBean1> mList = new ArrayList<Tools_SportsBean1>();
		// Returns one entry per distinct sport type, which are the categories passed to
		// getSports2.
		String sql = "SELECT distinct(type) FROM t_sports";
		Cursor mCursor = null;
		try {
			db = helper.getReadableDatabase();
			
			mCursor = db.rawQuery(sql, null);
			if (mCursor != null) {
				while (mCursor.moveToNext()) {
					Tools_SportsBean1 mTools_SportsBean1 = new Tools_SportsBean1();

					// Only the type name is filled. It is the value that getSports2 takes as its
					// name argument.
					mTools_SportsBean1.setName(mCursor.getString(mCursor.getColumnIndex("type")));
					mList.add(mTools_SportsBean1);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (mCursor != null)
					mCursor.close();
			} catch (Exception e2) {
			}
			try {
				if (db != null) {
					db.close();
					db = null;
				}
			} catch (Exception e2) {
			}
		}
		return mList;

	}
	/**
	 * 根据类别查询子类
	 */
	public ArrayList<Tools_SportsBean2> getSports2(String name) {
		ArrayList<Tools_SportsBean2> mList = new ArrayList<Tools_SportsBean2>();
		// Only form and type are copied into each bean.
		String sql = "SELECT id, type,form, intensity FROM t_sports WHERE type = ?";
		Cursor mCursor = null;
		try {
			db = helper.getReadableDatabase();
			
			// id and intensity are selected but not read. A null name is bound as "null".
			mCursor = db.rawQuery(sql, new String[] { String.valueOf(name) });
			if (mCursor != null) {
				while (mCursor.moveToNext()) {
					Tools_SportsBean2 mTools_SportsBean2 = new Tools_SportsBean2();

					mTools_SportsBean2.setName1(mCursor.getString(mCursor.getColumnIndex("form")));
					mTools_SportsBean2.setType(mCursor.getString(mCursor.getColumnIndex("type")));
					mList.add(mTools_SportsBean2);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (mCursor != null)
					mCursor.close();
			} catch (Exception e2) {
			}
			try {
				if (db != null) {
					db.close();
					db = null;
				}
			} catch (Exception e2) {
			}
		}
		return mList;

	}
	/**
	 * 根据体育项目名称查询详情
	 */
	public ArrayList<Tools_SportsBean2> getSportsinfo(String name) {
		ArrayList<Tools_SportsBean2> mList = new ArrayList<Tools_SportsBean2>();
		// Matches on form, which is the name1 value filled in by getSports2.
		String sql = "SELECT id, type,form,notice, intensity FROM t_sports WHERE form = ?";
		Cursor mCursor = null;
		try {
			db = helper.getReadableDatabase();
			
			mCursor = db.rawQuery(sql, new String[] { String.valueOf(name) });
			System.out.println("cursor:"+mCursor);
			if (mCursor != null) {
				while (mCursor.moveToNext()) {
					Tools_SportsBean2 mTools_SportsBean2 = new Tools_SportsBean2();

					mTools_SportsBean2.setName1(mCursor.getString(mCursor.getColumnIndex("form")));
					mTools_SportsBean2.setType(mCursor.getString(mCursor.getColumnIndex("type")));
					// notice is the one field this detail query adds over getSports2. The result
					// is a list because several rows can share the same form.
					mTools_SportsBean2.setNotice(mCursor.getString(mCursor.getColumnIndex("notice")));
					mList.add(mTools_SportsBean2);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (mCursor != null)
					mCursor.close();
			} catch (Exception e2) {
			}
			try {
				if (db != null) {
					db.close();
					db = null;
				}
			} catch (Exception e2) {
			}
		}
		return mList;

	}

	/*
	 * Data access over the local SQLite database from DBOpenHelper. Every read method opens the
	 * database itself, closes cursor and database in finally, and resets db to null, so no connection
	 * is held between calls.
	 */
	// 急救常识大类
	public ArrayList<AidIndexBean> getFirstAidGroup() {
		ArrayList<AidIndexBean> items = new ArrayList<AidIndexBean>();
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			// Returns every NAME in the table. On failure, the exception is printed and the rows
			// collected so far are returned, so an empty list can mean either no data or an error.
			cursor = db.rawQuery("SELECT " + "NAME" + " FROM "
					+ "DMKBASE_FIRSTAID", null);
			if (null != cursor) {
				while (cursor.moveToNext()) {
					AidIndexBean item = new AidIndexBean();
					// No de-duplication or ordering is applied, so a repeated NAME appears once
					// for each row that has it.
					item.setName(cursor.getString(cursor
							.getColumnIndex("NAME")));
					items.add(item);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				try {
					cursor.close();
				} catch (Exception e) {
				}
			try {
				if (db != null) {
					db.close();
					db = null;
				}
			} catch (Exception e) {
			}
		}
		return items;
	}

	// 标题内容
	public ArrayList<AidIndexBean> getFirstAidIndex(String foodClass) {
		ArrayList<AidIndexBean> itemBeans = new ArrayList<AidIndexBean>();
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			// The category is wrapped in % so it matches anywhere in CATALOG. For example, "abc"
			// is bound as "%abc%". A null argument becomes "%null%" through string concatenation.
			cursor = db.rawQuery("SELECT " + "ID" + ","
					+ "NAME" + " from "
					+ "DMKBASE_FIRSTAID" + " where "
					+ "CATALOG" + " like ?", new String[] { "%" + foodClass + "%" });
			if (null != cursor) {
				while (cursor.moveToNext()) {
					AidIndexBean item = new AidIndexBean();
					// The ID read here is what separates entries that share the same NAME.
					item.setId(cursor.getString(cursor.getColumnIndex("ID")));
					item.setName(cursor.getString(cursor
							.getColumnIndex("NAME")));
					itemBeans.add(item);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				try {
					cursor.close();
				} catch (Exception e) {
				}
			try {
				if (db != null) {
					db.close();
					db = null;
				}
			} catch (Exception e) {
			}
		}
		return itemBeans;
	}

	// 搜索急救常识
	public ArrayList<AidIndexBean> getFirstAidSearch(String keyWord) {
		ArrayList<AidIndexBean> itemBeans = new ArrayList<AidIndexBean>();
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			// Two placeholders need the keyword bound twice, once for NAME and once for PINYIN, so
			// users can search by either the characters or their pinyin.
			cursor = db.rawQuery("SELECT " + "ID" + "," + "NAME" + " from "
					+ "DMKBASE_FIRSTAID" + " where (" + "NAME" + " like ? or "
					+ "PINYIN" + " like ?)",
					new String[] { "%" + keyWord + "%", "%" + keyWord + "%" });
			if (null != cursor) {
				while (cursor.moveToNext()) {
					AidIndexBean item = new AidIndexBean();
					// A row that matches on both NAME and PINYIN is still returned only once,
					// because it is one row of the table.
					item.setId(cursor.getString(cursor.getColumnIndex("ID")));
					item.setName(cursor.getString(cursor
							.getColumnIndex("NAME")));
					itemBeans.add(item);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				try {
					cursor.close();
				} catch (Exception e) {
				}
			try {
				if (db != null) {
					db.close();
					db = null;
				}
			} catch (Exception e) {
			}
		}
		return itemBeans;
	}

	// 搜索家庭药柜
	public ArrayList<FamilyPharmacyBean> getFirstFamComSearch(String keyWord) {
		ArrayList<FamilyPharmacyBean> itemBeans = new ArrayList<FamilyPharmacyBean>();
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			// Same two-column match over drug and pinyin1, ordered by pinyin1 so results come back
			// in alphabetical order.
			cursor = db.rawQuery("SELECT " + "id" + ","
					+ "drug" + " from "
					+ "DMKBASE_DRUG" + " where (" + "drug" + " like ? or "
					+ "pinyin1" + " like ?) ORDER BY " + "pinyin1" + " ASC",
					new String[] { "%" + keyWord + "%", "%" + keyWord + "%" });
			if (null != cursor) {
				while (cursor.moveToNext()) {
					FamilyPharmacyBean item = new FamilyPharmacyBean();
					// The results come back in the drug-then-pinyin order given by the ORDER BY,
					// with no de-duplication.
					item.setId(cursor.getString(cursor.getColumnIndex("id")));
					item.setName(cursor.getString(cursor
							.getColumnIndex("drug")));
					itemBeans.add(item);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				try {
					cursor.close();
				} catch (Exception e) {
				}
			try {
				if (db != null) {
					db.close();
					db = null;
				}
			} catch (Exception e) {
			}
		}
		return itemBeans;
	}

	// 搜索食物库搜索内容
	public ArrayList<FoodItemBean> getFoodLibItemSearch(String keyWord) {
		ArrayList<FoodItemBean> itemBeans = new ArrayList<FoodItemBean>();
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			// Substring match on the food name only; a null keyword is bound as "%null%".
			cursor = db.rawQuery("SELECT " + "id" + "," + "name" + " from "
					+ "t_food" + " where " + "name" + " like ?",
					new String[] { "%" + keyWord + "%" });
			if (null != cursor) {
				while (cursor.moveToNext()) {
					FoodItemBean item = new FoodItemBean();
					// id is read as a string, so the bean holds the number in the text form SQLite
					// gives it.
					item.setId(cursor.getString(cursor.getColumnIndex("id")));
					item.setFoodname(cursor.getString(cursor
							.getColumnIndex("name")));
					itemBeans.add(item);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				try {
					cursor.close();
				} catch (Exception e) {
				}
			try {
				if (db != null) {
					db.close();
					db = null;
				}
			} catch (Exception e) {
			}
		}
		return itemBeans;
	}

	// 按名称查询急救详情
	public AidContentBean getFirstAidContent(String name) {
		try {
			// item and cursor are declared inside the outer try so that the finally block below
			// can close the cursor.
			AidContentBean item = null;
			Cursor cursor = null;
			try {
				db = helper.getReadableDatabase();
				// Exact match on NAME. If several rows share the name, each overwrites the bean
				// and the last row wins. The result is null when no row matches or the query
				// fails. A null name is bound as the text "null".
				cursor = db.rawQuery("SELECT " + "ID" + ","
						+ "NAME" + ","
						+ "introduction" + "," + "etiology" + ","
						+ "determine" + "," + "monitor" + "," + "treatment" + ","
						+ "contact" + "," + "notice1" + "," + "notice2" + ","
						+ "notice3" + "," + "manifestations" + "," + "principle"
						+ "," + "operation" + " from "
						+ "DMKBASE_FIRSTAID" + " where "
						+ "NAME" + " = ?", new String[] { String.valueOf(name) });
				if (null != cursor) {
					while (cursor.moveToNext()) {
						item = new AidContentBean();
						item.setId(cursor.getString(cursor.getColumnIndex("ID")));
						item.setName(cursor.getString(cursor
								.getColumnIndex("NAME")));
						item.setIntroduction(cursor.getString(cursor
								.getColumnIndex("introduction")));
						item.setEtiology(cursor.getString(cursor
								.getColumnIndex("etiology")));
						item.setDetermine(cursor.getString(cursor
								.getColumnIndex("determine")));
						item.setMonitor(cursor.getString(cursor
								.getColumnIndex("monitor")));
						// Only treatment is stored encrypted and goes through AesUtil.decrypt;
						// every other column is read as plain text.
						item.setTreatment(AesUtil.decrypt(cursor.getString(cursor
								.getColumnIndex("treatment"))));
						item.setContact(cursor.getString(cursor
								.getColumnIndex("contact")));
						item.setNotice1(cursor.getString(cursor
								.getColumnIndex("notice1")));
						item.setNotice2(cursor.getString(cursor
								.getColumnIndex("notice2")));
						item.setNotice3(cursor.getString(cursor
								.getColumnIndex("notice3")));
						item.setManifestations(cursor.getString(cursor
								.getColumnIndex("manifestations")));
						item.setPrinciple(cursor.getString(cursor
								.getColumnIndex("principle")));
						item.setOperation(cursor.getString(cursor
								.getColumnIndex("operation")));
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null)
					try {
						cursor.close();
					} catch (Exception e) {
					}
				try {
					if (db != null) {
						db.close();
						db = null;
					}
				} catch (Exception e) {
				}

				try {
					if (db != null) {
						db.close();
						db = null;
					}
				} catch (Exception e) {
				}
			}
			return item;
		} catch (Throwable undeclared$) {
			// Only a Throwable that escapes the inner handling reaches this catch, such as an
			// Error. rethrow$ throws it on unchanged, without wrapping it.
			throw rethrow$(undeclared$);
		}
	}

	// 报告详情
	public ReportBean getReportDetail(String id) {
		try {
			// Returns a bean only when some row matches. The outer try exists solely to pass on
			// throwables that the inner catch does not handle.
			ReportBean talkDoctorBean = null;
			Cursor cursor = null;
			try {
				db = helper.getReadableDatabase();
				// Lookup by id. It returns null when no row matches or the query fails; with
				// duplicate ids the last row wins.
				cursor = db.rawQuery("SELECT "
						+ "id" + " , " 
						+ "name" + " , "
						+ "type" + " , " 
						+ "content_c" 
						+ " FROM "
						+ "t_exercises_report" + " WHERE " 
						+ "id" + " = ?", new String[] { String.valueOf(id) });

				if (null != cursor) {
					while (cursor.moveToNext()) {
						talkDoctorBean = new ReportBean();
						talkDoctorBean.setId(cursor.getString(cursor.getColumnIndex("id")));
						talkDoctorBean.setName(cursor.getString(cursor.getColumnIndex("name")));
						talkDoctorBean.setType(cursor.getString(cursor.getColumnIndex("type")));
						talkDoctorBean.setContent_c(cursor.getString(cursor.getColumnIndex("content_c")));
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null)
					try {
						cursor.close();
					} catch (Exception e) {
					}
				try {
					if (db != null) {
						db.close();
						db = null;
					}
				} catch (Exception e) {
				}
			}
			return talkDoctorBean;
		} catch (Throwable undeclared$) {
			// As in getFirstAidContent, an Error or other Throwable not caught above is rethrown
			// as it is.
			throw rethrow$(undeclared$);
		}
	}
	
	// 根据用户Id删除数据
	public int deleteReportByUserId(String userId,String status) {
		int res = 0;
		try {
			// Deletes only the rows where both user_id and status match. Exceptions are printed
			// and not passed on, so the caller is not told about a failure.
			db = helper.getWritableDatabase();
			db.delete("t_exercises", "user_id=? and status=?", new String[] {userId,status});
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			db.close();
		}
		db.close();
		return res;
	}

	// 根据Id删除数据
	public int deleteReportById(String id) {
		int res = 0;
		try {
			db = helper.getWritableDatabase();
			// Deletes the rows with this id; failures are printed and not passed on.
			db.delete("t_exercises", "id=?", new String[] {id});
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			db.close();
		}
		db.close();
		return res;
	}
	
	
	// 修改数据
	public int updateReportById(String id) {
		int res = 0;
		try {
			db = helper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			// Marks the row as read by setting read_yn to "Y"; other columns are left unchanged.
			cv.put("read_yn", "Y");
			db.update("t_exercises", cv, "id=?", new String[]{id});
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			db.close();
		}
		return res;
	}
	
	
	//获取药库列表
	public List<DrupLibBean> getDrupQueryLib(int page){
		// page is 1-based, and page 1 reads from row 0. A page of 0 or less gives a negative
		// offset, which SQLite treats as 0.
		List<DrupLibBean> itemBeans = new ArrayList<DrupLibBean>();;
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			// Page is 1-based: with a page size of 20, page 3 gives limit 20 offset 40. Both
			// numbers are built into the SQL text instead of bound, which is possible only because
			// they are ints.
			cursor = db.rawQuery("select distinct(ZPILLNAMEINMERCHANDISE) from ZPILLINSTRUCTION " +
					"limit "+ Constant.pageNumber+" Offset "+ (page-1)*Constant.pageNumber, null);

			if (null != cursor) {
				while (cursor.moveToNext()) {
					DrupLibBean recordBean = new DrupLibBean();
					// Only the distinct merchandise names are returned. getDrupQueryLibInfo loads
					// the full detail for a name chosen from this list.
					recordBean.setName(cursor.getString(cursor.getColumnIndex("ZPILLNAMEINMERCHANDISE")));
					itemBeans.add(recordBean);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				try {
					cursor.close();
				} catch (Exception e) {
				}
			try {
				if (db != null) {
					db.close();
					db = null;
				}
			} catch (Exception e) {
			}
		}
		return itemBeans;
	}
	
	// 药品详情
	public DrupLibBean getDrupQueryLibInfo(String name){
		try {
			// Stays null unless at least one row has this exact merchandise name.
			DrupLibBean recordBean = null;
			Cursor cursor = null;
			try {
				db = helper.getReadableDatabase();
				// Names come from the distinct list of getDrupQueryLib, but several rows may share
				// one. The last row read wins, and the result is null when nothing matches or the
				// query fails.
				cursor = db.rawQuery("select ZPILLNAMEINMERCHANDISE,ZPILLNAMEINCOMMON,ZPRESCRIPTION," +
						"ZEFFECT,ZUNTOWARDEFFECT,ZBAN,ZCAUTION,ZINTERATION,ZDOSAGE,ZSPEC from " +
						"ZPILLINSTRUCTION where ZPILLNAMEINMERCHANDISE=?", new String[] { String.valueOf(name) });

				if (null != cursor) {
					while (cursor.moveToNext()) {
						recordBean = new DrupLibBean();
						recordBean.setName(cursor.getString(cursor.getColumnIndex("ZPILLNAMEINMERCHANDISE")));
						recordBean.setGeneralName(cursor.getString(cursor.getColumnIndex("ZPILLNAMEINCOMMON")));
						recordBean.setYaofangleixing(cursor.getString(cursor.getColumnIndex("ZPRESCRIPTION")));
						recordBean.setShiyingsheng(cursor.getString(cursor.getColumnIndex("ZEFFECT")));
						recordBean.setBuliang(cursor.getString(cursor.getColumnIndex("ZUNTOWARDEFFECT")));
						recordBean.setJinji(cursor.getString(cursor.getColumnIndex("ZBAN")));
						recordBean.setZhuyi(cursor.getString(cursor.getColumnIndex("ZCAUTION")));
						recordBean.setYaowuxianghuzuoyong(cursor.getString(cursor.getColumnIndex("ZINTERATION")));
						recordBean.setYongfa(cursor.getString(cursor.getColumnIndex("ZDOSAGE")));
						recordBean.setGuige(cursor.getString(cursor.getColumnIndex("ZSPEC")));
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null)
					try {
						cursor.close();
					} catch (Exception e) {
					}
				try {
					if (db != null) {
						db.close();
						db = null;
					}
				} catch (Exception e) {
				}
			}
			
			return recordBean;
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	/*
	 * Each method opens its own handle from helper into db and closes it before returning, so db holds
	 * an open database only during a call.
	 */
    /**
     * Matches any drug whose merchandise name contains keyWord. The keyword is bound as an
     * argument, so % or _ typed by the user still act as LIKE wildcards. A null keyWord becomes
     * the text "null". On error the rows read so far are returned, and the list is never null.
     */
    public ArrayList<DrupLibBean> getDrugQuerySearch(String keyWord) {
        ArrayList<DrupLibBean> itemBeans = new ArrayList<DrupLibBean>();
        Cursor cursor = null;
        try {

            db = helper.getReadableDatabase();
            // The column names passed to getColumnIndex below must match this select list exactly.
            // A missing name gives -1, and the read then fails into the catch.
            cursor = db.rawQuery("SELECT " + "Z_PK,"
                            + "ZPILLNAMEINMERCHANDISE"
                            + " from ZPILLINSTRUCTION where ZPILLNAMEINMERCHANDISE like ?"
                    , new String[]{"%" + keyWord + "%"});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    DrupLibBean iBean = new DrupLibBean();
                    // Z_PK is read as text into the id, so the id keeps the form SQLite renders it
                    // in.
                    iBean.setId(cursor.getString(cursor.getColumnIndex("Z_PK")));
                    iBean.setName(cursor.getString(cursor.getColumnIndex("ZPILLNAMEINMERCHANDISE")));
                    itemBeans.add(iBean);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
            }
            try {
                if (db != null) {
                    db.close();
                    db = null;
                }
            } catch (Exception e) {
            }
        }
        return itemBeans;
    }

    /**
     * Each non-null argument adds one AND filter and a null one is left out, so all three null
     * returns every row. The names are matched as a substring and the pinyin only as a prefix.
     */
    public ArrayList<SportMoreBean> getSportSearch(String keyWord, String collect, String id) {
        ArrayList<SportMoreBean> itemBeans = new ArrayList<SportMoreBean>();
        Cursor cursor = null;
        try {

            db = helper.getReadableDatabase();

            // "where 1=1" lets every optional filter start with " and" without checking whether it
            // comes first.
            String sql = "select " +
                    "id sportid, logpoint name , strength type , collect , calorie from GETSPORTY_LOGPOINT where 1=1 ";
            // Arguments must be added in the same order as the ? marks are appended. For example,
            // keyWord "pa" and collect "1" give ["%pa%", "pa%", "1"].
            ArrayList<String> args = new ArrayList<String>();
            if(keyWord !=null)
            {
                sql += " and ( logpoint like ? or pinyin like ?) ";
                args.add("%" + keyWord + "%");
                args.add(keyWord + "%");
            }
            if(collect!=null)
            {
                sql+=" and collect = ?";
                args.add(collect);
            }
            if(id!=null)
            {
                sql+=" and id = ?";
                args.add(id);
            }
            // With no filter added, toArray gives an empty String array, which rawQuery accepts as
            // no bind values. The SQL then reads "where 1=1 " and returns every row.
            cursor = db.rawQuery(sql, args.toArray(new String[0]));
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    SportMoreBean iBean = new SportMoreBean();
                    // These names are the aliases from the select, not the table columns (id
                    // becomes sportid, logpoint becomes name, strength becomes type).
                    iBean.setId(cursor.getString(cursor.getColumnIndex("sportid")));
                    iBean.setName(cursor.getString(cursor.getColumnIndex("name")));
                    iBean.setType(cursor.getString(cursor.getColumnIndex("type")));
                    // collect is read back as a string. updateSportById writes this column, and
                    // getSportSearch filters on it.
                    iBean.setCollect(cursor.getString(cursor.getColumnIndex("collect")));
                    iBean.setCalorie(cursor.getString(cursor.getColumnIndex("calorie")));
                    itemBeans.add(iBean);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
            }
            try {
                if (db != null) {
                    db.close();
                    db = null;
                }
            } catch (Exception e) {
            }
        }
        return itemBeans;
    }


    public ArrayList<SportMoreBean> getSportSearchMore() {
        ArrayList<SportMoreBean> itemBeans = new ArrayList<SportMoreBean>();
        Cursor cursor = null;
        try {

            db = helper.getReadableDatabase();

            // Rows with the listed ids are left out. The ids are text literals, so they match the
            // stored values as SQLite compares them against text. The aliases are the same as in
            // getSportSearch, so the beans are filled the same way.
            String sql = "select " +
                    "id sportid, logpoint name , strength type , collect , calorie from GETSPORTY_LOGPOINT where id NOT in ('22','3','13','14','16','17','18','21','20','19','27','28') ";

            // There are no bind values, because the excluded ids are written into the SQL text
            // itself.
            cursor = db.rawQuery(sql, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    SportMoreBean iBean = new SportMoreBean();
                    // The same aliases as in getSportSearch are read here, so the beans from both
                    // methods can be shown by the same code.
                    iBean.setId(cursor.getString(cursor.getColumnIndex("sportid")));
                    iBean.setName(cursor.getString(cursor.getColumnIndex("name")));
                    iBean.setType(cursor.getString(cursor.getColumnIndex("type")));
                    iBean.setCollect(cursor.getString(cursor.getColumnIndex("collect")));
                    iBean.setCalorie(cursor.getString(cursor.getColumnIndex("calorie")));
                    itemBeans.add(iBean);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
            }
            try {
                if (db != null) {
                    db.close();
                    db = null;
                }
            } catch (Exception e) {
            }
        }
        return itemBeans;
    }

    /**
     * @param type :0为全部 1 为部分
     */
    public ArrayList<SchemeBean> getScheme(int type, String id) {
        // With type 1 and a null id, the id is bound as the text "null".
        ArrayList<SchemeBean> arr = new ArrayList<SchemeBean>();
        Cursor cursor = null;
        try {

            db = helper.getReadableDatabase();
            // Only 1 filters by id. Any other type value returns the whole catalog.
            if (type == 1)
                cursor = db.rawQuery("select * from manual_catalog where ID = ?", new String[]{String.valueOf(id)});
            else
                cursor = db.rawQuery("select * from manual_catalog", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    SchemeBean sBean = new SchemeBean();
                    // NAME fills the title, and subscribe_dt fills the time, so the bean names do
                    // not mirror the column names.
                    sBean.setId(cursor.getString(cursor.getColumnIndex("ID")));
                    sBean.setTitle(cursor.getString(cursor.getColumnIndex("NAME")));
                    sBean.setInformation(cursor.getString(cursor.getColumnIndex("information")));
                    sBean.setBecarful(cursor.getString(cursor.getColumnIndex("becareful")));
                    sBean.setAllday(cursor.getString(cursor.getColumnIndex("allday")));
                    sBean.setTime(cursor.getString(cursor.getColumnIndex("subscribe_dt")));

                    sBean.setCt_title(cursor.getString(cursor.getColumnIndex("ct_title")));
                    sBean.setCt(cursor.getString(cursor.getColumnIndex("ct")));
                    sBean.setCt_level(cursor.getString(cursor.getColumnIndex("ct_level")));
                    sBean.setCt_desc(cursor.getString(cursor.getColumnIndex("ct_desc")));
                    sBean.setCt_img(cursor.getString(cursor.getColumnIndex("ct_img")));
                    sBean.setImg(cursor.getString(cursor.getColumnIndex("img")));
                    arr.add(sBean);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
            }
            try {
                if (db != null) {
                    db.close();
                    db = null;
                }
            } catch (Exception e) {
            }
        }
        return arr;
    }

    /**
     * The parameter is compared with ID, not with a user column. The value is placed in quotes, so
     * it is compared as text. Returns null when no row matches or the query fails.
     */
    public String getSchemeinfo(int userid) {

        Cursor cursor = null;
        String con = null;
        try {

            db = helper.getReadableDatabase();

            // Because userid is an int, the quoted literal is always a plain number in quotes,
            // such as '12'.
            cursor = db.rawQuery("select CONTENT from MANUAL_SECTIONS where ID = '" + userid +"' order by RANK ASC", null);

            if (cursor != null) {
                // the content of the last row in rank order is kept
                while (cursor.moveToNext()) {

                    SchemeBean sBean = new SchemeBean();

                    // Only CONTENT is read from each row, so the loop simply keeps overwriting con
                    // until the last row.
                    con =cursor.getString(cursor.getColumnIndex("CONTENT"));

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
            }
            try {
                if (db != null) {
                    db.close();
                    db = null;
                }
            } catch (Exception e) {
            }
        }
        return con;
    }


    /**
     * The first parameter is an upper bound on RANK and is joined into the SQL as an int. Only id,
     * the PID, is bound. For example, (3, "7") returns the sections under PID 7 with RANK 1 to 3,
     * ordered by ID.
     */
    public ArrayList<SchemeBean> getScheme1(int userid,String id) {
        ArrayList<SchemeBean> arr = new ArrayList<SchemeBean>();
        Cursor cursor = null;
        try {

            db = helper.getReadableDatabase();
            // DISTINCT applies to the whole selected row (ID, NAME, IMG), not only to ID. The same
            // ID with a different NAME or IMG appears twice.
            String sql="select distinct(ID),NAME,IMG from MANUAL_SECTIONS where PID = ?" +
                    " and  RANK <= "+userid+" order by ID ASC ";
            // Only the PID value is bound. The RANK limit is already part of the SQL text.
            cursor = db.rawQuery(sql, new String[]{String.valueOf(id)});

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    SchemeBean sBean = new SchemeBean();
                    // NAME fills name and IMG fills uri, so this method uses different bean fields
                    // than getScheme.
                    sBean.setName(cursor.getString(cursor.getColumnIndex("NAME")));
                    sBean.setUri(cursor.getString(cursor.getColumnIndex("IMG")));
                    // ID is read as an int here, while the other methods read their ids as
                    // strings.
                    sBean.setIdd(cursor.getInt(cursor.getColumnIndex("ID")));
                    arr.add(sBean);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
            }
            try {
                if (db != null) {
                    db.close();
                    db = null;
                }
            } catch (Exception e) {
            }
        }
        return arr;
    }


    /**********************************以下为运动部分************************************/
    public ArrayList<SportsBean> getSpost() {
        // Returns every sport catalog row with only CATALOG and CODE filled.
        ArrayList<SportsBean> arr = new ArrayList<SportsBean>();
        Cursor cursor = null;
        try {

            db = helper.getReadableDatabase();
            // SQLite reads "*from" as "*" followed by "from", so this is an ordinary query of all
            // columns.
            cursor = db.rawQuery("select *from getsporty_catalog ", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    SportsBean sBean = new SportsBean();
                    // The table columns CATALOG and CODE map to bean fields of the same names.
                    sBean.setCATALOG(cursor.getString(cursor.getColumnIndex("CATALOG")));
                    sBean.setCODE(cursor.getString(cursor.getColumnIndex("CODE")));
                    arr.add(sBean);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
            }
            try {
                if (db != null) {
                    db.close();
                    db = null;
                }
            } catch (Exception e) {
            }
        }
        return arr;
    }


    /**
     * Never returns null. With no matching row the bean keeps its defaults. With several rows the
     * last one wins.
     */
    public SportsBean getSportByID(String id) {
        Cursor cursor = null;
        SportsBean sBean = new SportsBean();
        try {

            db = helper.getReadableDatabase();

            // The filter uses id in lowercase. SQLite column names are not case-sensitive, so it
            // is the same column that is read back as ID.
            cursor = db.rawQuery("select * from getsporty_items where id= ?", new String[]{String.valueOf(id)});

            if (cursor != null) {

                while (cursor.moveToNext()) {

                    // The bean is reused across rows, so each setter overwrites the value written
                    // for the previous row.
                    sBean.setID(cursor.getString(cursor.getColumnIndex("ID")));
                    sBean.setCATALOG(cursor.getString(cursor.getColumnIndex("CATALOG")));
                    sBean.setAttention(cursor.getString(cursor.getColumnIndex("attention")));
                    // motion is stored encrypted and decrypted on read. If decrypt throws, the
                    // catch returns a bean in which only ID, CATALOG and attention are set.
                    sBean.setMotion(AesUtil.decrypt(cursor.getString(cursor.getColumnIndex("motion"))));
                    sBean.setITEM(cursor.getString(cursor.getColumnIndex("ITEM")));
                    sBean.setStrength(cursor.getString(cursor.getColumnIndex("strength")));
                    sBean.setDuration(cursor.getString(cursor.getColumnIndex("duration")));
                    sBean.setFrequency(cursor.getString(cursor.getColumnIndex("frequency")));
                    sBean.setEffect(cursor.getString(cursor.getColumnIndex("effect")));
                    sBean.setCalorie(cursor.getString(cursor.getColumnIndex("calorie")));
                    sBean.setApplicable(cursor.getString(cursor.getColumnIndex("applicable")));
                    sBean.setImg1(cursor.getString(cursor.getColumnIndex("img1")));
                    sBean.setImg2(cursor.getString(cursor.getColumnIndex("img2")));
                    sBean.setImg3(cursor.getString(cursor.getColumnIndex("img3")));
                    sBean.setITEM_TITLE(cursor.getString(cursor.getColumnIndex("ITEM_TITLE")));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
            }
            try {
                if (db != null) {
                    db.close();
                    db = null;
                }
            } catch (Exception e) {
            }
        }
        return sBean;
    }

    /**
     * Matches the catalog column against code and fills only ID, ITEM and ITEM_TITLE. getSportByID
     * is needed for the full detail.
     */
    public ArrayList<SportsBean> getSportByCode(String code) {
        ArrayList<SportsBean> arr = new ArrayList<SportsBean>();
        Cursor cursor = null;
        try {

            db = helper.getReadableDatabase();
            // catalog here is the same column that getSportByID reads as CATALOG, since column
            // names are not case-sensitive.
            cursor = db.rawQuery("select ID,ITEM,ITEM_TITLE from getsporty_items where catalog= ?", new String[]{String.valueOf(code)});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    SportsBean sBean = new SportsBean();
                    // Only the fields needed for a list are filled. The other fields keep their
                    // defaults.
                    sBean.setID(cursor.getString(cursor.getColumnIndex("ID")));
                    sBean.setITEM(cursor.getString(cursor.getColumnIndex("ITEM")));
                    sBean.setITEM_TITLE(cursor.getString(cursor.getColumnIndex("ITEM_TITLE")));
                    arr.add(sBean);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
            }
            try {
                if (db != null) {
                    db.close();
                    db = null;
                }
            } catch (Exception e) {
            }
        }
        return arr;
    }

    /*******************运动食物搜索数据改变**************************************/

    public int updateSportById(String id, String collect) {
        // Writes collect on the GETSPORTY_LOGPOINT rows with this id. Unlike the reads, this uses
        // a writable handle. A null collect is stored as SQL NULL, which the "collect = ?" filter
        // in getSportSearch never matches.
        int res = 0;
        try {
            db = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("collect", collect);

            // Every row with this id is updated. A null id would be rejected as a bind value, and
            // the exception would be caught.
            db.update("GETSPORTY_LOGPOINT", values, "id=?", new String[]{id});

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.close();
        }
        return res;
    }


    /**********************************以下为饮食数据************************************/

    /***********************************
     *
     * 食物搜索 keyWord 关键字 id 编号 collect 收藏 catalog 类型
     *
     * ******************************************/

    public ArrayList<FoodTypeBean> getFoodSearch(String keyWord, String collect, String id, String catalog) {
        // This follows the same rules as getSportSearch. A null argument drops its filter. The
        // name is matched as a substring and the pinyin as a prefix.
        ArrayList<FoodTypeBean> itemBeans = new ArrayList<FoodTypeBean>();
        Cursor cursor = null;
        try {

            db = helper.getReadableDatabase();

            // ingredient is aliased as name, and that alias is the column name read by
            // getColumnIndex below.
            String sql = " select id , ingredient name, kilocalorie , collect from tcc_ingredients where 1=1";
            // The order of the ? marks is id, keyword, keyword, collect, catalog, and args must
            // follow it. For example, keyWord "mi" and catalog "2" give ["%mi%", "mi%", "2"].
            ArrayList<String> args = new ArrayList<String>();
            if (id != null) {
                sql += " and id = ?";
                args.add(id);
            }
            if(keyWord!=null)
            {
                sql+=" and ( ingredient like ? or pinyin like ? )";
                args.add("%" + keyWord + "%");
                args.add(keyWord + "%");
            }
            if (collect != null) {
                sql += " and collect = ?";
                args.add(collect);
            }
            if (catalog != null) {
                sql += " and catalog = ?";
                args.add(catalog);
            }

            // With no filter, the SQL is just "where 1=1", and every ingredient is returned.
            cursor = db.rawQuery(sql, args.toArray(new String[0]));

            if (cursor!= null) {
                while (cursor.moveToNext()) {
                    FoodTypeBean iBean = new FoodTypeBean();
                    iBean.setId(cursor.getString(cursor.getColumnIndex("id")));
                    iBean.setName(cursor.getString(cursor.getColumnIndex("name")));
                    iBean.setCollect(cursor.getString(cursor.getColumnIndex("collect")));
                    iBean.setKilocalorie(cursor.getString(cursor.getColumnIndex("kilocalorie")));
                    itemBeans.add(iBean);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
            }
            try {
                if (db != null) {
                    db.close();
                    db = null;
                }
            } catch (Exception e) {
            }
        }
        return itemBeans;
    }

    /**
     * Writes collect on the tcc_ingredients rows with this id. A null collect is stored as SQL
     * NULL and drops out of the "collect = ?" filter in getFoodSearch.
     */
    public int updateFoodById(String id, String collect) {
        int res = 0;
        try {
            db = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("collect", collect);
            // The change is visible to the next getFoodSearch, because both use the collect column
            // of tcc_ingredients.
            db.update("tcc_ingredients", values, "id=?", new String[]{id});

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.close();
        }
        return res;
    }

	/*
	 * Every query method opens the database through helper, reads all rows into fresh beans, and
	 * closes both cursor and database before returning. db is one field shared by all methods, so each
	 * call ends with it closed and set back to null.
	 */
    /**
     * 从TCC_IC表中取出全部“大类”的编码和名称
     */
    public ArrayList<FoodGroupBean> getHealthFood() {
        // Reads every food group. There is no ORDER BY, so the row order is not guaranteed.
        String sql = "SELECT CODE,CATALOG FROM TCC_IC";
        Cursor cursor = null;
        ArrayList<FoodGroupBean> items = new ArrayList<FoodGroupBean>();
        try {
            // The helper returns a readable database, and it is closed in the finally block below
            // like everywhere else.
            db=helper.getReadableDatabase();
            cursor = db.rawQuery(sql, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    FoodGroupBean item = new FoodGroupBean();
                    item.setCatalog(cursor.getString(cursor
                            .getColumnIndex("CATALOG")));
                    // CODE is the key that getHealthFoodSubPage joins ingredients on. CATALOG is
                    // the name it takes as its argument.
                    item.setCODE(cursor.getString(cursor
                            .getColumnIndex("CODE")));
                    items.add(item);
                }
            }
        } catch (Exception e) {
            // Any failure is printed and swallowed. The caller gets the rows collected before it,
            // possibly an empty list, and never an exception.
            e.printStackTrace();
        } finally {
            try {
                // The cursor is closed before the database it came from. Each close has its own
                // try, so a failure closing the cursor still lets the database close.
                if (cursor != null) {
                    cursor.close();
                }

            } catch (Exception e) {
            }
            try {
                if (db != null) {
                    db.close();
                    db = null;
                }
            } catch (Exception e) {

            }
        }
        return items;
    }
    /**
     * 取出指定食材的禁忌及其原因
     */
    public ArrayList<FoodGroupBean> getHealthFoodXK(String name) {
        // Despite the parentheses, DISTINCT applies to the whole (restriction, REASON) row. One
        // restriction stored with two different reasons therefore comes back twice. The ingredient
        // name is matched exactly, not with LIKE.
        String sql = "select distinct(restriction),REASON FROM TCC_IR as a,TCC_INGREDIENTS AS b where b.id=a.INGREDIENTS_ID AND INGREDIENT=?";
        Cursor cursor = null;
        ArrayList<FoodGroupBean> items = new ArrayList<FoodGroupBean>();
        try {
            db=helper.getReadableDatabase();
            // A null name is put into the bind array as it is. Android rejects a null bind value
            // with an exception, which the catch turns into an empty list.
            cursor = db.rawQuery(sql, new String[] { name });
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    FoodGroupBean item = new FoodGroupBean();
                    // restriction is stored as read. Only REASON goes through AesUtil.decrypt.
                    item.setRestriction(cursor.getString(cursor
                            .getColumnIndex("restriction")));
                    // REASON is stored encrypted and is decrypted row by row. If decrypt throws,
                    // the loop stops and only the earlier rows are returned.
                    item.setREASON(AesUtil.decrypt(cursor.getString(cursor
                            .getColumnIndex("REASON"))));
                    items.add(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }

            } catch (Exception e) {
            }
            try {
                if (db != null) {
                    db.close();
                    db = null;
                }
            } catch (Exception e) {
            }
        }
        return items;
    }
    /**
     * 取出指定“系别”下的全部菜品
     */
    public ArrayList<CookBookBean> getHealthCookBookSubPage(String soc) {

        // soc is bound as a parameter and matched literally against the values listed by
        // getHealthCookBook. Rows are sorted by DISH_PINYIN.
        String sql = "SELECT ID,DISH,PRACTICE,kilocalorie,img,GI,GL_150G,GL_100G FROM TCC_DISHES where SOC=?"
                + " ORDER BY DISH_PINYIN ASC";
        Cursor cursor = null;
        ArrayList<CookBookBean> items = new ArrayList<CookBookBean>();
        try {
            db=helper.getReadableDatabase();
            // As in getHealthFoodXK, a null soc makes rawQuery throw, and an empty list is
            // returned.
            cursor = db.rawQuery(sql, new String[] { soc });
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    CookBookBean item = new CookBookBean();
                    // Several numeric columns are read with getInt or getFloat, so their values
                    // are converted to numbers in the bean.
                    item.setDish(cursor.getString(cursor
                            .getColumnIndex("DISH")));
                    item.setId(cursor.getString(cursor
                            .getColumnIndex("ID")));
                    // PRACTICE is stored encrypted, like REASON.
                    item.setPractice(AesUtil.decrypt(cursor.getString(cursor
                            .getColumnIndex("PRACTICE"))));
                    item.setImg(cursor.getString(cursor
                            .getColumnIndex("img")));
                    // getInt and getFloat give 0 for a NULL column, so a missing calorie, GI or GL
                    // value reads as zero rather than as absent.
                    item.setKilocalorie(cursor.getInt(cursor.getColumnIndex("kilocalorie")));
                    item.setGi(cursor.getFloat(cursor.getColumnIndex("GI")));
                    item.setGL_150G(cursor.getString(cursor.getColumnIndex("GL_150G")));
                    item.setGL_100G(cursor.getFloat(cursor.getColumnIndex("GL_100G")));
                    items.add(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }

            } catch (Exception e) {
            }
            try {
                if (db != null) {
                    db.close();
                    db = null;
                }
            } catch (Exception e) {

            }
        }
        return items;
    }
    /**
     * 在TCC_DISHES表中取出全部“系别”的名称
     */
    public ArrayList<CookBookBean> getHealthCookBook() {
        // Returns one bean per distinct SOC. Only soc is set; the other fields keep their
        // defaults.
        String sql = "SELECT distinct(SOC) FROM TCC_DISHES";
        Cursor cursor = null;
        ArrayList<CookBookBean> items = new ArrayList<CookBookBean>();
        try {
            db=helper.getReadableDatabase();
            cursor = db.rawQuery(sql, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    CookBookBean item = new CookBookBean();
                    // Only soc is filled. Each value can be passed to getHealthCookBookSubPage to
                    // list its dishes.
                    item.setSoc(cursor.getString(cursor
                            .getColumnIndex("SOC")));
                    items.add(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }

            } catch (Exception e) {
            }
            try {
                if (db != null) {
                    db.close();
                    db = null;
                }
            } catch (Exception e) {

            }
        }
        return items;
    }
    /**
     * Lists the ingredients of one food group, sorted by pinyin. Despite its name, code is
     * compared with TCC_IC.CATALOG, the group name from getHealthFood. The join then links
     * TCC_IC.CODE to the ingredient's CATALOG column.
     */
    public ArrayList<FoodGroupBean> getHealthFoodSubPage(String code) {

        String sql = "SELECT img,id,INGREDIENT,kilocalorie,GI,GL_150G,GL_100G FROM TCC_IC AS a,TCC_INGREDIENTS AS b WHERE a.CODE=b.CATALOG AND a.CATALOG=?"
                + " ORDER BY b.PINYIN ASC";
        Cursor cursor = null;
        ArrayList<FoodGroupBean> itemBeans = new ArrayList<FoodGroupBean>();
        try {
            db=helper.getReadableDatabase();
            // A null code is passed through to the bind array, so rawQuery throws, and the catch
            // returns an empty list.
            cursor = db.rawQuery(sql, new String[] { code });
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    FoodGroupBean item = new FoodGroupBean();
                    // The ingredient name fills ingredient, while catalog stays unset here.
                    item.setIngredient(cursor.getString(cursor
                            .getColumnIndex("INGREDIENT")));
                    item.setImg(cursor.getString(cursor
                            .getColumnIndex("img")));
                    item.setKilocalorie(cursor.getInt(cursor.getColumnIndex("kilocalorie")));
                    item.setId(cursor.getString(cursor.getColumnIndex("id")));
                    item.setGi(cursor.getFloat(cursor.getColumnIndex("GI")));
                    // GL_150G is read as a string while GL_100G is read as a float, following the
                    // setter types.
                    item.setGL_150(cursor.getString(cursor.getColumnIndex("GL_150G")));
                    item.setGL_100(cursor.getFloat(cursor.getColumnIndex("GL_100G")));
                    itemBeans.add(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }

            } catch (Exception e) {
            }
            try {
                if (db != null) {
                    db.close();
                    db = null;
                }
            } catch (Exception e) {

            }
        }
        return itemBeans;
    }
    /**
     * Returns the full nutrient record for one ingredient. It returns null when nothing matches or
     * the query fails. The name is wrapped in %, so "rice" becomes "%rice%" and matches every
     * ingredient whose name contains it.
     */
    public FoodGroupBean getHealthFoodSubPageDetails(String INGREDIENT) {


        // The nutrient names in this select list must match the getColumnIndex calls below
        // exactly, or the read fails into the catch.
        String sql="SELECT GRAMS,RADIACL,MOISTURE,kilocalorie,kilojoules,protein,fat,carbohydrate," +
                "insoluble_fibre,cholesterol,crozzle,vitamin_a,carotene,retinol,thiamine,riboflavin," +
                "niacin,vitamin_c,vitamin_e,Ca,P,K,Na,Mg,Fe,Zn,Se,Cu,Mn,vitamin_d,folate," +
                "GL_50G,GL_100G,GL_150G from TCC_INGREDIENTS where INGREDIENT like ?";
        Cursor cursor = null;
        FoodGroupBean item=null;
        try {
            db=helper.getReadableDatabase();
            // A null INGREDIENT becomes the pattern "%null%" through string concatenation. A % or
            // _ inside the name acts as a LIKE wildcard.
            cursor = db.rawQuery(sql, new String[] { "%" + INGREDIENT + "%" });
            if (cursor != null) {
                // the last matching row wins
                while (cursor.moveToNext()) {
                     item = new FoodGroupBean();
                    item.setGrams(cursor.getString(cursor
                            .getColumnIndex("GRAMS")));
                    item.setRadiacl(cursor.getString(cursor
                            .getColumnIndex("RADIACL")));
                    item.setMoisture(cursor.getString(cursor
                            .getColumnIndex("MOISTURE")));
                    item.setKilocalorie(cursor.getInt(cursor
                            .getColumnIndex("kilocalorie")));
                    item.setKilojoules(cursor.getString(cursor
                            .getColumnIndex("kilojoules")));
                    item.setProtein(cursor.getString(cursor
                            .getColumnIndex("protein")));
                    item.setFat(cursor.getString(cursor
                            .getColumnIndex("fat")));
                    // carbohydrate is read as a float here but as a string in
                    // getHealthCookBookSubPageDetails, because the setters of the two beans take
                    // different types.
                    item.setCarbohydrate(cursor.getFloat(cursor
                            .getColumnIndex("carbohydrate")));
                    item.setInsoluble_fibre(cursor.getString(cursor
                            .getColumnIndex("insoluble_fibre")));
                    item.setCholesterol(cursor.getString(cursor
                            .getColumnIndex("cholesterol")));
                    item.setCrozzle(cursor.getString(cursor
                            .getColumnIndex("crozzle")));
                    item.setVitamin_a(cursor.getString(cursor
                            .getColumnIndex("vitamin_a")));
                    item.setCarotene(cursor.getString(cursor
                            .getColumnIndex("carotene")));
                    item.setRetinol(cursor.getString(cursor
                            .getColumnIndex("retinol")));
                    item.setThiamine(cursor.getString(cursor
                            .getColumnIndex("thiamine")));
                    item.setRiboflavin(cursor.getString(cursor
                            .getColumnIndex("riboflavin")));
                    item.setNiacin(cursor.getString(cursor
                            .getColumnIndex("niacin")));
                    item.setVitamin_c(cursor.getString(cursor
                            .getColumnIndex("vitamin_c")));
                    item.setVitamin_e(cursor.getString(cursor
                            .getColumnIndex("vitamin_e")));
                    item.setCa(cursor.getString(cursor
                            .getColumnIndex("Ca")));
                    item.setP(cursor.getString(cursor
                            .getColumnIndex("P")));
                    item.setK(cursor.getString(cursor
                            .getColumnIndex("K")));
                    item.setNa(cursor.getString(cursor
                            .getColumnIndex("Na")));
                    item.setMg(cursor.getString(cursor
                            .getColumnIndex("Mg")));
                    item.setFe(cursor.getString(cursor
                            .getColumnIndex("Fe")));
                    item.setZn(cursor.getString(cursor
                            .getColumnIndex("Zn")));
                    item.setSe(cursor.getString(cursor
                            .getColumnIndex("Se")));
                    item.setCu(cursor.getString(cursor
                            .getColumnIndex("Cu")));
                    item.setMn(cursor.getString(cursor
                            .getColumnIndex("Mn")));
                    item.setVitamin_d(cursor.getString(cursor
                            .getColumnIndex("vitamin_d")));
                    item.setFolate(cursor.getString(cursor
                            .getColumnIndex("folate")));
                    item.setGL_50(cursor.getString(cursor
                            .getColumnIndex("GL_50G")));
                    item.setGL_100(cursor.getFloat(cursor
                            .getColumnIndex("GL_100G")));
                    item.setGL_150(cursor.getString(cursor
                            .getColumnIndex("GL_150G")));

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }

            } catch (Exception e) {
            }
            try {
                if (db != null) {
                    db.close();
                    db = null;
                }
            } catch (Exception e) {

            }
        }
        return item;
    }

    /**
     * 在TCC_INGREDIENTS表中按关键字（名称、拼音、拼音首字母）搜索食材
     */
    public ArrayList<FoodGroupBean> getFoodCheckSearch(String keyWord) {
        // Searches name, full pinyin and pinyin initials with the same pattern, so one keyword can
        // match in any of the three columns. Results are sorted by pinyin.
        String sql = "SELECT INGREDIENT,img,id,kilocalorie,GI,GL_100G from TCC_INGREDIENTS where (INGREDIENT like ?"
                + " or PINYIN like ?"
                + " or PINYIN_INDEX like ?"
                + ") ORDER BY PINYIN ASC";
        // An empty keyWord gives "%%", which matches every ingredient with a non-NULL name, pinyin
        // or pinyin index.
        String pattern = "%" + keyWord + "%";
        // A null keyWord gives the pattern "%null%", since it is concatenated rather than checked.
        Cursor cursor = null;
        ArrayList<FoodGroupBean> itemBeans = new ArrayList<FoodGroupBean>();
        try {
            db=helper.getReadableDatabase();
            // The same pattern is bound three times, once for each LIKE test.
            cursor = db.rawQuery(sql, new String[] { pattern, pattern, pattern });
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    FoodGroupBean item = new FoodGroupBean();
                    // Both catalog and ingredient receive the ingredient name here. GL_150G is not
                    // selected, so that field stays unset.
                    item.setCatalog(cursor.getString(cursor
                            .getColumnIndex("INGREDIENT")));
                    item.setIngredient(cursor.getString(cursor
                            .getColumnIndex("INGREDIENT")));
                    item.setImg(cursor.getString(cursor
                            .getColumnIndex("img")));
                    item.setKilocalorie(cursor.getInt(cursor.getColumnIndex("kilocalorie")));
                    item.setId(cursor.getString(cursor.getColumnIndex("id")));
                    item.setGi(cursor.getFloat(cursor.getColumnIndex("GI")));
                    item.setGL_100(cursor.getFloat(cursor.getColumnIndex("GL_100G")));

                    itemBeans.add(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }

            } catch (Exception e) {
            }
            try {
                if (db != null) {
                    db.close();
                    db = null;
                }
            } catch (Exception e) {

            }
        }
        return itemBeans;
    }

    /**
     * Narrows a keyword search to one food group, given by its TCC_IC.CATALOG name. Unlike
     * getFoodCheckSearch, it ignores PINYIN_INDEX, has no ORDER BY and does not select id, so the
     * returned beans carry no id.
     */
    public ArrayList<FoodGroupBean> getFoodCheckSecondSearch(String keyWord,String catalog) {
        // The tables are joined through a.CATALOG=b.CODE, so an ingredient is returned only when
        // its catalog code exists in TCC_IC under the given group name.
        String sql = "SELECT INGREDIENT,img,kilocalorie,GI,GL_150G,GL_100G from TCC_INGREDIENTS as a,TCC_IC as b  where (INGREDIENT like ?"
                + " or a.PINYIN like ?"
                + ") and b.CATALOG=? and a.CATALOG=b.CODE";
        // A null keyWord gives "%null%". Only catalog is bound without conversion, and a null
        // catalog makes rawQuery throw.
        String pattern = "%" + keyWord + "%";
        Cursor cursor = null;
        ArrayList<FoodGroupBean> itemBeans = new ArrayList<FoodGroupBean>();
        try {
            db=helper.getReadableDatabase();
            // The argument order must follow the placeholders: the pattern for INGREDIENT, the
            // pattern for PINYIN, then the group name.
            cursor = db.rawQuery(sql, new String[] { pattern, pattern, catalog });
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    FoodGroupBean item = new FoodGroupBean();
                    // Fields that are not selected, such as id and catalog, keep their default
                    // values.
                    item.setIngredient(cursor.getString(cursor
                            .getColumnIndex("INGREDIENT")));
                    item.setImg(cursor.getString(cursor
                            .getColumnIndex("img")));
                    item.setGL_150(cursor.getString(cursor
                            .getColumnIndex("GL_150G")));
                    item.setGL_100(cursor.getFloat(cursor
                            .getColumnIndex("GL_100G")));
                    item.setGi(cursor.getFloat(cursor
                            .getColumnIndex("GI")));
                    item.setKilocalorie(cursor.getInt(cursor
                            .getColumnIndex("kilocalorie")));
                    itemBeans.add(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }

            } catch (Exception e) {
            }
            try {
                if (db != null) {
                    db.close();
                    db = null;
                }
            } catch (Exception e) {

            }
        }
        return itemBeans;
    }
    /**
     * 在TCC_DISHES表中按关键字搜索菜名
     */
    public ArrayList<CookBookBean> getCookBookSearch(String keyWord) {
        // Only the dish name is read, so the returned beans hold nothing else. There is no ORDER
        // BY, so the order is not guaranteed.
        String sql = "SELECT DISH from TCC_DISHES where DISH like ?";
        Cursor cursor = null;
        ArrayList<CookBookBean> itemBeans = new ArrayList<CookBookBean>();
        try {
            db=helper.getReadableDatabase();
            // A null keyWord gives "%null%", so the query still runs instead of throwing.
            cursor = db.rawQuery(sql, new String[] { "%" + keyWord + "%" });
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    CookBookBean item = new CookBookBean();
                    // Only dish is filled, so the beans carry no id, image or nutrient values.
                    item.setDish(cursor.getString(cursor
                            .getColumnIndex("DISH")));
                    itemBeans.add(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }

            } catch (Exception e) {
            }
            try {
                if (db != null) {
                    db.close();
                    db = null;
                }
            } catch (Exception e) {

            }
        }
        return itemBeans;
    }

	/*
	 * Each query method opens the database into the shared db field and closes it in its finally
	 * block, so calls on one instance must not overlap.
	 */
	/**
	 * Merges dish and food matches for one keyword. The keyword is trimmed before use, and a null
	 * keyword throws before any query runs.
	 */
	public ArrayList<HealthSearchBean> getTotalSearch(String keyWord) {
		// The two searches run one after the other, and each opens and closes db for itself.
		ArrayList<HealthSearchBean> itemBeans = new ArrayList<HealthSearchBean>();
		
		// A coin flip decides which group comes first, so the same keyword can give a different
		// order on each call.
		if(new Random().nextBoolean()){
			// Both searches get the trimmed keyword. For example, " rice " searches for "%rice%"
			// in both dishes and foods.
			itemBeans.addAll(getCookBookCheckSecondSearch(keyWord.trim()));
			itemBeans.addAll(getFoodCheckSecondSearch(keyWord.trim()));
		}else{
			// Same two searches in the opposite order. The contents are identical either way, and
			// only the order of the groups changes.
			itemBeans.addAll(getFoodCheckSecondSearch(keyWord.trim()));
			itemBeans.addAll(getCookBookCheckSecondSearch(keyWord.trim()));
		}
		
		return itemBeans;
	}
	
	/**
	 * Returns dishes that use the ingredient with exactly this name, reached through the TCC_RE
	 * link table. If any row fails, the rows read so far are returned.
	 */
	public ArrayList<CookBookBean> getTJCookBook(String name) {
		// A null name makes rawQuery throw for the null bind value, and an empty list is returned.
		ArrayList<CookBookBean> itemBeans = new ArrayList<CookBookBean>();
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			// DISTINCT applies to the whole selected row, not just DISHES, so one dish can appear
			// twice if its other columns differ.
			cursor = db.rawQuery("SELECT distinct(DISHES),c.kilocalorie,c.[GI],c.[GL_100G],c.[img],c.[PRACTICE],c.[DISH] FROM TCC_RE as a,TCC_INGREDIENTS AS b,TCC_DISHES as c where a.INGREDIENTS_ID=b.id and c.[ID]=a.[DISHES_ID] and b.INGREDIENT=?", new String[] { name });

			if (cursor != null) {
				while (cursor.moveToNext()) {
					CookBookBean item = new CookBookBean();
					// Each row fills both the DISHES field and the dish field, read from the
					// DISHES and DISH columns.
					item.setDISHES(cursor.getString(cursor.getColumnIndex("DISHES")));
					item.setImg(cursor.getString(cursor.getColumnIndex("img")));
					// PRACTICE is stored encrypted here and decrypted per row.
					item.setPractice(AesUtil.decrypt(cursor.getString(cursor.getColumnIndex("PRACTICE"))));
					item.setKilocalorie(cursor.getInt(cursor.getColumnIndex("kilocalorie")));
					item.setGi(cursor.getFloat(cursor.getColumnIndex("GI")));
					item.setGL_100G(cursor.getFloat(cursor.getColumnIndex("GL_100G")));
					item.setDish(cursor.getString(cursor.getColumnIndex("DISH")));

					itemBeans.add(item);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e2) {
				}
			}
			try {
				if (db != null) {
					db.close();
					db = null;
				}
			} catch (Exception e2) {
			}
		}
		return itemBeans;
	}
	
	/**
	 * Lists the ingredients and gram amounts of the dish with exactly this name, joined through
	 * TCC_D2I on DISHES_ID.
	 */
	public ArrayList<CookBookBean> getYLCookBook(String dish) {
		ArrayList<CookBookBean> itemBeans = new ArrayList<CookBookBean>();
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			// DISTINCT covers the GRAM and INGREDIENTS pair, so the same amount can repeat for
			// different ingredients.
			cursor = db.rawQuery("SELECT distinct(GRAM),INGREDIENTS FROM TCC_D2I AS a,TCC_DISHES AS b where a.DISHES_ID=b.ID AND b.DISH=?", new String[] { dish });

			if (cursor != null) {
				while (cursor.moveToNext()) {
					CookBookBean item = new CookBookBean();
					// GRAM is read as a string, so amounts keep the text form they are stored in.
					item.setGram(cursor.getString(cursor.getColumnIndex("GRAM")));
					item.setINGREDIENTS(cursor.getString(cursor.getColumnIndex("INGREDIENTS")));
					
					itemBeans.add(item);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e2) {
				}
			}
			try {
				if (db != null) {
					db.close();
					db = null;
				}
			} catch (Exception e2) {
			}
		}
		return itemBeans;
	}
	
	/**
	 * Substring search on dish name or pinyin, limited to rows whose SOC equals name exactly,
	 * sorted by pinyin.
	 */
	public ArrayList<CookBookBean> getCookBookCheckSecondSearch(String keyWord, String name) {
		ArrayList<CookBookBean> itemBeans = new ArrayList<CookBookBean>();
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			// Only rows of the given SOC are searched. A null name makes rawQuery throw, and the
			// list comes back empty.
			String sql = "SELECT DISH,img,kilocalorie,PRACTICE,GL_150G,GL_100G,GI from TCC_DISHES where " +
					"(DISH like ? or DISH_PINYIN like ?) and SOC = ? ORDER BY DISH_PINYIN ASC";
			// For keyWord "ab" the pattern is "%ab%". An empty keyword gives "%%", which matches
			// every non-null value. Any % or _ inside the keyword also acts as a wildcard.
			String pattern = "%" + keyWord + "%";
			cursor = db.rawQuery(sql, new String[] { pattern, pattern, name });
			if (cursor != null) {
				while (cursor.moveToNext()) {
					CookBookBean item = new CookBookBean();
					item.setDish(cursor.getString(cursor.getColumnIndex("DISH")));
					item.setImg(cursor.getString(cursor.getColumnIndex("img")));
					item.setKilocalorie(cursor.getInt(cursor.getColumnIndex("kilocalorie")));
					// PRACTICE is set here exactly as it was read, without AesUtil.decrypt.
					item.setPractice(cursor.getString(cursor.getColumnIndex("PRACTICE")));
					item.setGi(cursor.getFloat(cursor.getColumnIndex("GI")));
					item.setGL_150G(cursor.getString(cursor.getColumnIndex("GL_150G")));
					item.setGL_100G(cursor.getFloat(cursor.getColumnIndex("GL_100G")));
					
					itemBeans.add(item);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e2) {
				}
			}
			try {
				if (db != null) {
					db.close();
					db = null;
				}
			} catch (Exception e2) {
			}
		}
		return itemBeans;
	}

	/**
	 * Returns null when no dish name contains the text, or when the query fails before the first
	 * row.
	 */
	public CookBookBean getHealthCookBookSubPageDetails(String dish) {
		// The first row creates the bean, and later rows replace it, so the result is never a mix
		// of two rows.
		CookBookBean item = null;
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			// ID is selected only to widen the DISTINCT and is not read into the bean.
			String sql = "SELECT distinct(ID),RADIACL,MOISTURE,kilocalorie,kilojoules,protein,fat,carbohydrate,"+
			"insoluble_fibre,cholesterol,crozzle,vitamin_a,carotene,retinol," +
			"thiamine,riboflavin,niacin,vitamin_c,vitamin_e,Ca,P,K,Na,Mg,Fe," +
			"Zn,Se,Cu,Mn,vitamin_d,folate,GL_50G,GL_100G,GL_150G from TCC_DISHES where DISH like ?";
			// This is a substring match, so "rice" can also match longer dish names that contain
			// it.
			cursor = db.rawQuery(sql, new String[] { "%" + dish + "%" });
			
			if (cursor != null) {
				// the last matching row wins
				while (cursor.moveToNext()) {
					// A new bean is made for each row, so no field is carried over from an earlier
					// match.
					item = new CookBookBean();
					item.setRadiacl(cursor.getString(cursor.getColumnIndex("RADIACL")));
					item.setMoisture(cursor.getString(cursor.getColumnIndex("MOISTURE")));
					item.setKilocalorie(cursor.getInt(cursor.getColumnIndex("kilocalorie")));
					item.setKilojoules(cursor.getString(cursor.getColumnIndex("kilojoules")));
					item.setProtein(cursor.getString(cursor.getColumnIndex("protein")));
					item.setFat(cursor.getString(cursor.getColumnIndex("fat")));
					item.setCarbohydrate(cursor.getString(cursor.getColumnIndex("carbohydrate")));
					item.setInsoluble_fibre(cursor.getString(cursor.getColumnIndex("insoluble_fibre")));
					item.setCholesterol(cursor.getString(cursor.getColumnIndex("cholesterol")));
					item.setCrozzle(cursor.getString(cursor.getColumnIndex("crozzle")));
					item.setVitamin_a(cursor.getString(cursor.getColumnIndex("vitamin_a")));
					item.setCarotene(cursor.getString(cursor.getColumnIndex("carotene")));
					item.setRetinol(cursor.getString(cursor.getColumnIndex("retinol")));
					item.setThiamine(cursor.getString(cursor.getColumnIndex("thiamine")));
					item.setRiboflavin(cursor.getString(cursor.getColumnIndex("riboflavin")));
					item.setNiacin(cursor.getString(cursor.getColumnIndex("niacin")));
					item.setVitamin_c(cursor.getString(cursor.getColumnIndex("vitamin_c")));
					item.setVitamin_e(cursor.getString(cursor.getColumnIndex("vitamin_e")));
					item.setCa(cursor.getString(cursor.getColumnIndex("Ca")));
					item.setP(cursor.getString(cursor.getColumnIndex("P")));
					item.setK(cursor.getString(cursor.getColumnIndex("K")));
					item.setNa(cursor.getString(cursor.getColumnIndex("Na")));
					item.setMg(cursor.getString(cursor.getColumnIndex("Mg")));
					item.setFe(cursor.getString(cursor.getColumnIndex("Fe")));
					item.setZn(cursor.getString(cursor.getColumnIndex("Zn")));
					item.setSe(cursor.getString(cursor.getColumnIndex("Se")));
					item.setCu(cursor.getString(cursor.getColumnIndex("Cu")));
					item.setMn(cursor.getString(cursor.getColumnIndex("Mn")));
					item.setVitamin_d(cursor.getString(cursor.getColumnIndex("vitamin_d")));
					item.setFolate(cursor.getString(cursor.getColumnIndex("folate")));
					item.setGL_50G(cursor.getString(cursor.getColumnIndex("GL_50G")));
					item.setGL_100G(cursor.getFloat(cursor.getColumnIndex("GL_100G")));
					item.setGL_150G(cursor.getString(cursor.getColumnIndex("GL_150G")));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e2) {
				}
			}
			try {
				if (db != null) {
					db.close();
					db = null;
				}
			} catch (Exception e2) {
			}
		}
		return item;		
	}
	
	/**
	 * Matches on item or its pinyin. The returned list is empty, never null, when nothing matches
	 * or the query fails.
	 */
	public ArrayList<TestUnscrambleBean> getTestUnscrambleSearch(String keyWord) {
		ArrayList<TestUnscrambleBean> itemBeans = new ArrayList<TestUnscrambleBean>();
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			// A null keyWord gives "%null%", and that one pattern is bound to both placeholders.
			String pattern = "%" + keyWord + "%";
			cursor = db.rawQuery("SELECT id,item,objective from DMKBASE_EXAMINATION where (item like ? or pinyin like ?)", new String[] { pattern, pattern });
			if (cursor != null) {
				while (cursor.moveToNext()) {
					TestUnscrambleBean item = new TestUnscrambleBean();
					item.setId(cursor.getString(cursor.getColumnIndex("id")));
					item.setItem(cursor.getString(cursor.getColumnIndex("item")));
					// objective is the only detail returned. getTestUnscrambleInfo loads the
					// normal range and the clinical texts for one item.
					item.setObjective(cursor.getString(cursor.getColumnIndex("objective")));
					itemBeans.add(item);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e2) {
				}
			}
			try {
				if (db != null) {
					db.close();
					db = null;
				}
			} catch (Exception e2) {
			}
		}
		return itemBeans;		
	}
	
	/**
	 * Exact match on item. Returns null if there is no such row. When there are several rows, the
	 * last one read is kept.
	 */
	public TestUnscrambleBean getTestUnscrambleInfo(String item) {
		TestUnscrambleBean bean = null;
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			// A null item makes rawQuery throw, and null is returned.
			cursor = db.rawQuery("select item,normal,clinical_high,clinical_low,objective from DMKBASE_EXAMINATION where item=?", new String[] { item });
			if (cursor != null) {
				while (cursor.moveToNext()) {
					bean = new TestUnscrambleBean();
					bean.setItem(cursor.getString(cursor.getColumnIndex("item")));
					// normal is read as plain text. Only the two clinical columns are decrypted.
					bean.setNormal(cursor.getString(cursor.getColumnIndex("normal")));
					// Both clinical columns are stored encrypted and are decrypted before they are
					// set.
					bean.setClinical_high(AesUtil.decrypt(cursor.getString(cursor.getColumnIndex("clinical_high"))));
					bean.setClinical_low(AesUtil.decrypt(cursor.getString(cursor.getColumnIndex("clinical_low"))));
					bean.setObjective(cursor.getString(cursor.getColumnIndex("objective")));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e2) {
				}
			}
			try {
				if (db != null) {
					db.close();
					db = null;
				}
			} catch (Exception e2) {
			}
		}
		return bean;		
	}
	/**
	 * Lists every examination item with its normal value and objective, with no paging.
	 * getHealthSyspom is the paged variant and leaves out normal.
	 */
	public List<TestUnscrambleBean> getTestUnscramble() {
		List<TestUnscrambleBean> itemBeans = new ArrayList<TestUnscrambleBean>();
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			// DISTINCT covers item, normal and objective together, so an item with two different
			// normal values is listed twice.
			cursor = db.rawQuery("select distinct(item),normal,objective from DMKBASE_EXAMINATION ", null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					TestUnscrambleBean item = new TestUnscrambleBean();
					// item, objective and normal are all read as text and filled in the order they
					// are listed here.
					item.setItem(cursor.getString(cursor.getColumnIndex("item")));
					item.setObjective(cursor.getString(cursor.getColumnIndex("objective")));
					item.setNormal(cursor.getString(cursor.getColumnIndex("normal")));
					itemBeans.add(item);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e2) {
				}
			}
			try {
				if (db != null) {
					db.close();
					db = null;
				}
			} catch (Exception e2) {
			}
		}
		return itemBeans;		
	}
	
	
	/**
	 * Searches name, pinyin and pinyin index with one shared pattern, so each "?" gets the same
	 * value. Results are ordered by DISH_PINYIN.
	 */
	public ArrayList<CookBookBean> getCookBookCheckSearch(String keyWord) {
		ArrayList<CookBookBean> itemBeans = new ArrayList<CookBookBean>();
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			// A null keyword becomes the pattern "%null%" through string concatenation rather than
			// throwing.
			String pattern = "%" + keyWord + "%";
			cursor = db.rawQuery("SELECT DISH,img,kilocalorie,PRACTICE,GL_100G,GL_150G,GI from TCC_DISHES where (DISH like ? or DISH_PINYIN like ?" +
					" or DISH_PINYIN_INDEX like ?) ORDER BY DISH_PINYIN ASC", new String[] { pattern, pattern, pattern });
					

			if (cursor != null) {
				while (cursor.moveToNext()) {
					CookBookBean item = new CookBookBean();
					// Both soc and dish get the DISH value, so a caller reading soc sees the dish
					// name.
					item.setSoc(cursor.getString(cursor.getColumnIndex("DISH")));
					item.setDish(cursor.getString(cursor.getColumnIndex("DISH")));
					item.setImg(cursor.getString(cursor.getColumnIndex("img")));
					item.setKilocalorie(cursor.getInt(cursor.getColumnIndex("kilocalorie")));
					// Unlike the SOC-filtered search, this one decrypts PRACTICE before storing
					// it.
					item.setPractice(AesUtil.decrypt(cursor.getString(cursor.getColumnIndex("PRACTICE"))));
					item.setGi(cursor.getFloat(cursor.getColumnIndex("GI")));
					item.setGL_100G(cursor.getFloat(cursor.getColumnIndex("GL_100G")));
					item.setGL_150G(cursor.getString(cursor.getColumnIndex("GL_150G")));

					itemBeans.add(item);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e2) {
				}
			}
			try {
				if (db != null) {
					db.close();
					db = null;
				}
			} catch (Exception e2) {
			}
		}
		return itemBeans;
	}

	// 自测评估结果
	public long insertEstimate(EstimateBean eb) {
		// Stays 0 only when an exception is thrown; otherwise it is the result of insert, which is
		// -1 when the row is not written.
		long res = 0;
		// Each method reassigns the shared db field and closes it before returning, so nothing
		// stays open between calls.
		db = helper.getWritableDatabase();
		// The handle is taken outside the try, so a failure to open the database reaches the
		// caller as an exception, unlike the failures inside the try.
		try {
			ContentValues values = new ContentValues();
			values.put("id", eb.getId());
			values.put("title", eb.getTitle());
			values.put("time", eb.getTime());
			values.put("score", eb.getScore());
			// The four values are taken from the bean as they are. A duplicate key, if the table
			// has one, makes insert return -1 instead of throwing.
			res = db.insert("evaluate", null, values);
	
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		finally {
			db.close();
		}
		return res;
	}

	/** 查询自测评估的结果 */
	public ArrayList<EstimateBean> getText(String id) {
		ArrayList<EstimateBean> arr = new ArrayList<EstimateBean>();
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			// Only title, score and time are copied into each bean; the id filter value is not set
			// on them.
			String sql = "select *  from evaluate  where id = ?";
			// String.valueOf turns a null id into the text "null", so a null id matches no
			// ordinary row.
			cursor = db.rawQuery(sql, new String[] { String.valueOf(id) });

			if (cursor != null) {
				while (cursor.moveToNext()) {
					EstimateBean item = new EstimateBean();
					// title, score and time are read as text, one bean per stored result for this
					// id.
					item.setTitle(cursor.getString(cursor.getColumnIndex("title")));
					
					item.setScore(cursor.getString(cursor.getColumnIndex("score")));
					item.setTime(cursor.getString(cursor.getColumnIndex("time")));
					arr.add(item);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
				}
			}
			try {
				if (db != null) {
					db.close();
					// Nulling the field makes the next call fetch a fresh database from the
					// helper.
					db = null;
				}
			} catch (Exception ex) {
			}
		}

		return arr;
	}

	/** 刪除自测评估的结果 */
	public int deleteEstimate(String userId,String status) {
		int res = 0;
		System.out.println("userId:"+userId+"status:"+status);
		try {
			// The delete result is not kept, so callers cannot tell from the return value how many
			// rows were removed.
			db = helper.getWritableDatabase();

			// The status argument is matched against the time column, so a single result is picked
			// by its user id and time.
			db.delete("evaluate", "id=? and time=?",
					new String[] { userId,status});
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		finally {
			db.close();
		}
		db.close();
		return res;
	}


	// 得到症状部位索引
	public List<BodyInfoBean> getHealthSyspomIndex() {


		List<BodyInfoBean> itemBeans = new ArrayList<BodyInfoBean>();

		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			// These three catalog values are left out of the body-part index.
			String sql = "select distinct(catalog) from DMKBASE_SYMPTOM where catalog !='女性' and catalog !='儿童' and catalog !='男'";

			cursor = db.rawQuery(sql, null);

			if (cursor != null) {
				while (cursor.moveToNext()) {
					BodyInfoBean item = new BodyInfoBean();
					// Only partName is set, from catalog. The other fields of the bean keep their
					// defaults.
					item.setPartName(cursor.getString(cursor.getColumnIndex("catalog")));
					itemBeans.add(item);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
				}
			}
			try {
				if (db != null) {
					db.close();
					db = null;
				}
			} catch (Exception ex) {
			}
		}
		return itemBeans;
	}


	// 分页查询检查项目
	public List<TestUnscrambleBean> getHealthSyspom(int mark) {


		List<TestUnscrambleBean> itemBeans = new ArrayList<TestUnscrambleBean>();

		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			// mark is the 1-based page, so mark 2 skips Constant.pageNumber rows. DISTINCT spans
			// item and objective together.
			String sql =  "select distinct(item),objective from DMKBASE_EXAMINATION limit "+Constant.pageNumber+" Offset "+(mark-1)*Constant.pageNumber;

			cursor = db.rawQuery(sql, null);

			if (cursor != null) {
				while (cursor.moveToNext()) {
					TestUnscrambleBean item = new TestUnscrambleBean();
					// objective is read beside item. No normal value is selected, so that field
					// stays unset.
					item.setItem(cursor.getString(cursor.getColumnIndex("item")));
					item.setObjective(cursor.getString(cursor.getColumnIndex("objective")));
					itemBeans.add(item);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
				}
			}
			try {
				if (db != null) {
					db.close();
					db = null;
				}
			} catch (Exception ex) {
			}
		}
		return itemBeans;
	}
	
	
	// 疾病列表（按名称去重）
	public List<DiseaseBeanInfo>  getHealthDesease(int mark) {


		List<DiseaseBeanInfo> itemBeans = new ArrayList<DiseaseBeanInfo>();
		Map<String,String> maps = new HashMap<String,String>();
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			// DISTINCT covers both columns, so one disease name with several IDs still yields
			// several rows; the map below keeps only the first of each name in PINYIN order.
			String sql =  "select distinct(disease),ID from DMKBASE_DISEASE ORDER BY PINYIN ASC";

			// The query has no bind values and no LIMIT, so the whole table is read in one pass.
			cursor = db.rawQuery(sql, null);

			if (cursor != null) {
				while (cursor.moveToNext()) {
					DiseaseBeanInfo item = new DiseaseBeanInfo();
					item.setDisease(cursor.getString(cursor.getColumnIndex("disease")));
					item.setID(cursor.getString(cursor.getColumnIndex("ID")));

					// The map is used only as a set of names already seen; the stored value is
					// never read.
					if(!maps.containsKey(item.getDisease())){
						maps.put(item.getDisease(), "hello");
						itemBeans.add(item);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
				}
			}
			try {
				if (db != null) {
					db.close();
					db = null;
				}
			} catch (Exception ex) {
			}
		}
		return itemBeans;
	}
	
	
	/**
	 * Returns one bean with a disease's name, its introduction and its symptom names. An unknown
	 * name still produces one aggregate row whose columns are NULL, so whenever the query runs,
	 * the result is a bean rather than null.
	 */
	public DiseaseBeanInfo getHealthDeseaseDetail(String name){
		DiseaseBeanInfo bean = null;

		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			// group_concat with no GROUP BY folds all matched rows into one, joining symptom names
			// with '、'; the LEFT JOINs keep a disease that has no symptoms, leaving symptoms null.
			String sql = "SELECT DMKBASE_DISEASE.disease,DMKBASE_DISEASE.introduction, group_concat(DMKBASE_SYMPTOM.symptom,'、') as symptoms"
					+" FROM (DMKBASE_DISEASE LEFT JOIN DMKBASE_SRD ON DMKBASE_SRD.disease_id = DMKBASE_DISEASE.ID)"
					+" LEFT JOIN DMKBASE_SYMPTOM ON DMKBASE_SYMPTOM.id = DMKBASE_SRD.symptom_id"
					+" WHERE DMKBASE_DISEASE.disease = ?";

			// A null name is bound as the text "null", which matches only a disease stored under
			// that exact text.
			cursor = db.rawQuery(sql, new String[] { String.valueOf(name) });
			
			// The bean is created only after the query runs, so if rawQuery throws, null is
			// returned instead of an empty bean.
			bean = new DiseaseBeanInfo();

			if (cursor != null) {
				while (cursor.moveToNext()) {
					bean.setDisease(cursor.getString(cursor.getColumnIndex("disease")));
					// The introduction column is stored encrypted and is decrypted on read; the
					// other columns are read as they are.
					bean.setIntroduction(AesUtil.decrypt(cursor.getString(cursor.getColumnIndex("introduction"))));
					// symptoms is the group_concat alias, a single string rather than a list, or
					// null when no symptom is linked.
					bean.setSymptom(cursor.getString(cursor.getColumnIndex("symptoms")));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
				}
			}
			try {
				if (db != null) {
					db.close();
					db = null;
				}
			} catch (Exception ex) {
			}
		}
		return bean;

	}

	//疾病查询
	public  ArrayList<DiseaseBeanInfo> getHealthDeseaseSearch(String keyWord) {

		ArrayList<DiseaseBeanInfo> itemBeans = null;

		// When Util.checkEmpty rejects the keyword, null is returned rather than an empty list, so
		// callers must check for null.
		if(Util.checkEmpty(keyWord)){
			// All spaces are removed, not just the outer ones, so "head ache" searches for
			// "%headache%".
			String newKey = keyWord.replace(" ", "").trim();

			itemBeans = new ArrayList<DiseaseBeanInfo>();

			Cursor cursor = null;
			try {
				db = helper.getReadableDatabase();
				// The distinct names are ordered by ID, not by pinyin, unlike getHealthDesease.
				String  sql =  "select distinct(disease) from DMKBASE_DISEASE where disease like ? or "
						+" PINYIN like ? ORDER BY ID ASC";

				// The same pattern matches either the Chinese name or its pinyin.
				String pattern = "%" + newKey + "%";
				cursor = db.rawQuery(sql, new String[] { pattern, pattern });

				if (cursor != null) {
					while (cursor.moveToNext()) {
						DiseaseBeanInfo item = new DiseaseBeanInfo();
						// Only the disease name is set. ID and the other fields stay unset.
						item.setDisease(cursor.getString(cursor.getColumnIndex("disease")));
						itemBeans.add(item);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();

			} finally {
				if (cursor != null) {
					try {
						cursor.close();
					} catch (Exception e) {
					}
				}
				try {
					if (db != null) {
						db.close();
						db = null;
					}
				} catch (Exception ex) {
				}
			}
		}
		return itemBeans;
	}



	//获取用药所有链表
	public  ArrayList<MedicinalBean> getMedicinal() {

		ArrayList<MedicinalBean> itemBeans = new  ArrayList<MedicinalBean>();

		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			// The 1=1 condition matches every row, so the whole drug table is returned.
			String sql = " select id , drug from DMKBASE_DRUG where 1=1";

			cursor = db.rawQuery(sql, null);

			if (cursor != null) {
				while (cursor.moveToNext()) {
					MedicinalBean item = new MedicinalBean();
					// id and drug are read as text. No ordering is applied, unlike the
					// pinyin-sorted getFamilyPharmacy.
					item.setId(cursor.getString(cursor.getColumnIndex("id")));
					item.setDrug(cursor.getString(cursor.getColumnIndex("drug")));
					itemBeans.add(item);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
				}
			}
			try {
				if (db != null) {
					db.close();
					db = null;
				}
			} catch (Exception ex) {
			}
		}
		return itemBeans;
	}

	//食谱查询
	public  ArrayList<HealthSearchBean> getCookBookCheckSecondSearch(String keyWord) {

		ArrayList<HealthSearchBean> itemBeans = new  ArrayList<HealthSearchBean>();

		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			// DISTINCT covers every selected column, so a dish whose other columns differ between
			// rows appears more than once.
			String sql= "SELECT distinct(DISH),img,kilocalorie,PRACTICE,GL_150G,GL_100G,GI from TCC_DISHES where (DISH like ? or DISH_PINYIN like ?) ORDER BY DISH_PINYIN ASC";

			// A null keyword becomes the text "%null%" by string concatenation.
			String pattern = "%" + keyWord + "%";
			// The same pattern is bound to both placeholders, for the dish name and for its
			// pinyin.
			cursor = db.rawQuery(sql, new String[] { pattern, pattern });

			if (cursor != null) {
				while (cursor.moveToNext()) {
					HealthSearchBean item = new HealthSearchBean();
					item.setC_Dish(cursor.getString(cursor.getColumnIndex("DISH")));
					item.setC_Img(cursor.getString(cursor.getColumnIndex("img")));
					item.setC_Kilocalorie(cursor.getInt(cursor.getColumnIndex("kilocalorie")));
					// PRACTICE is copied as it is stored, without AesUtil.decrypt.
					item.setC_Practice(cursor.getString(cursor.getColumnIndex("PRACTICE")));
					item.setC_Gi(cursor.getFloat(cursor.getColumnIndex("GI")));
					// GL_150G is read as a string while GL_100G and GI are read as floats,
					// matching the setter types.
					item.setC_GL_150G(cursor.getString(cursor.getColumnIndex("GL_150G")));
					item.setC_GL_100G(cursor.getFloat(cursor.getColumnIndex("GL_100G")));
					itemBeans.add(item);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
				}
			}
			try {
				if (db != null) {
					db.close();
					db = null;
				}
			} catch (Exception ex) {
			}
		}
		return itemBeans;
	}

	//食材查询
	public  ArrayList<HealthSearchBean> getFoodCheckSecondSearch(String keyWord) {

		ArrayList<HealthSearchBean> itemBeans = new  ArrayList<HealthSearchBean>();

		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			// TCC_IC is listed with no join condition, so each matching ingredient row is paired
			// with every TCC_IC row. DISTINCT over the selected ingredient columns folds those
			// copies back into one row per distinct ingredient row.
			String sql = "SELECT distinct(INGREDIENT),img,kilocalorie,GI,GL_150G,GL_100G from TCC_INGREDIENTS as a,TCC_IC as b  where (INGREDIENT like ? or a.PINYIN like ?)";

			// Unlike the disease search, the keyword is not trimmed, so spaces stay part of the
			// pattern.
			String pattern = "%" + keyWord + "%";
			cursor = db.rawQuery(sql, new String[] { pattern, pattern });

			if (cursor != null) {
				while (cursor.moveToNext()) {
					HealthSearchBean item = new HealthSearchBean();
					// The f_ setters fill the food half of HealthSearchBean, which getTotalSearch
					// merges with the c_ dish half.
					item.setF_Ingredient(cursor.getString(cursor.getColumnIndex("INGREDIENT")));
					item.setF_Img(cursor.getString(cursor.getColumnIndex("img")));
					item.setF_GL_150(cursor.getString(cursor.getColumnIndex("GL_150G")));
					item.setF_GL_100(cursor.getFloat(cursor.getColumnIndex("GL_100G")));
					item.setF_Gi(cursor.getFloat(cursor.getColumnIndex("GI")));
					item.setF_Kilocalorie(cursor.getInt(cursor.getColumnIndex("kilocalorie")));
					itemBeans.add(item);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
				}
			}
			try {
				if (db != null) {
					db.close();
					db = null;
				}
			} catch (Exception ex) {
			}
		}
		return itemBeans;
	}
}
