package com.brinoto.member.util.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.brinoto.member.bean.AdverFriend;
import com.brinoto.member.bean.BodyInfoBean;
import com.brinoto.member.bean.HealthMsgDetailEntity;
import com.brinoto.member.bean.InsertUpdateBean;
import com.brinoto.member.bean.SystemBean;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HealthOperateDao {
	private DBOpenHelper helper;
	private SQLiteDatabase db;

	public HealthOperateDao(Context context) {
		DBOpenHelper.copyDataBase(context);
		helper = new DBOpenHelper(context, "kangxun30.db");
	}

	public HealthOperateDao(Context context, boolean isSelf) {
		if (isSelf) {
			// 检查目录，如果不存在则创建
			try {
				File wfile = new File(DBOpenHelper.DB_TOPATH);
				if (null != wfile && !wfile.exists()) {
					wfile.mkdirs();
				}
			} catch (Exception e1) {
			}
			helper = new DBOpenHelper(context, "kangxun.db", 0);
		} else {
			DBOpenHelper.copyDataBase(context);
			helper = new DBOpenHelper(context, "kangxun30.db");
		}
	}

	// insert data
	public void insertUpdate(final List<InsertUpdateBean> mList, final Handler mHandler) {
		if (!DBOpenHelper.existSDCard()) {
			mHandler.sendEmptyMessage(2);// 插入数据失败
		} else {
			try {
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {

							if (null == mList || mList.size() < 1) {
								return;
							}
							db = helper.getWritableDatabase();
							db.beginTransaction();
							try {
								for (InsertUpdateBean pp : mList) {
									try {
										if (Util.checkEmpty(pp.getChangeSql())) {
											db.execSQL(pp.getChangeSql());
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								db.setTransactionSuccessful();
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								try {
									db.endTransaction();
									db.close();
								} catch (Exception e) {
								}
								mHandler.sendEmptyMessage(1);// 插入数据成功
							}
						} catch (Exception e) {
							e.printStackTrace();
							mHandler.sendEmptyMessage(2);// 插入数据失败
						}

					}
				}).start();

			} catch (Exception e) {
				mHandler.sendEmptyMessage(2);// 插入数据失败
			}
		}

	}

	public void executeSql(String sql) {
		db = helper.getWritableDatabase();
		db.execSQL("");

	}

	public int update(BodyInfoBean alert) {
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

	public ArrayList<SystemBean> getHistoryInfo() {

		Map<String, String> maps = new HashMap<String, String>();
		Cursor cursor = null;
		ArrayList<SystemBean> alerms = new ArrayList<SystemBean>();
		try {
			db = helper.getReadableDatabase();

			String sql = "select keyword from search_history order by createTime desc limit 20";
			cursor = db.rawQuery(sql, null);

			if (cursor != null) {
				while (cursor.moveToNext()) {
					SystemBean alert = new SystemBean();
					alert.setContent(cursor.getString(cursor
							.getColumnIndex("keyword")));
					if (!maps.containsKey(alert.getContent())) {
						maps.put(alert.getContent(), "hello");
						alerms.add(alert);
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
		return alerms;
	}

	public void setSystemInfo(List<SystemBean> mList) {
		SystemBean bb = null;
		try {
			db = helper.getWritableDatabase();
			db.beginTransaction();
			for (int i = 0; i < mList.size(); i++) {
				try {
					bb = mList.get(i);
					ContentValues values = new ContentValues();
					values.put("broadcastId", bb.getBroadcastId());
					values.put("broadcastType", bb.getBroadcastType());
					values.put("createUserName", bb.getCreateUserName());
					values.put("content", bb.getContent());
					values.put("title", bb.getTitle());
					values.put("createTime", bb.getCreateTime());
					values.put("userid", Constant.getUserBean().getUser_no());
					values.put("isRead", 1);
					values.put(
							"onlyId",
							bb.getBroadcastId() + "-"
									+ Constant.getUserBean().getUser_no());
					db.insert("system_info", null, values);
				} catch (Exception e) {
				}
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
		} catch (Exception e) {
		}
	}

	public void delAllSys() {
		try {
			db = helper.getWritableDatabase();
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
		try {
			db = helper.getWritableDatabase();
			db.delete("system_info", "broadcastId = ?", new String[] { id + "" });
			db.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public ArrayList<SystemBean> getSystemInfo() {
		Cursor cursor = null;
		Map<String, String> maps = new HashMap<String, String>();
		ArrayList<SystemBean> alerms = new ArrayList<SystemBean>();
		try {
			db = helper.getReadableDatabase();
			String sql = "select broadcastId,broadcastType,createUserName,content,title,createTime,isRead from system_info where userid = ? order by createTime DESC";
			cursor = db.rawQuery(sql, new String[] { String.valueOf(Constant
					.getUserBean().getUser_no()) });
			if (cursor != null) {
				while (cursor.moveToNext()) {
					SystemBean alert = new SystemBean();
					alert.setBroadcastId(Long.parseLong(cursor.getString(cursor
							.getColumnIndex("broadcastId"))));
					alert.setBroadcastType(cursor.getInt(cursor
							.getColumnIndex("broadcastType")));
					alert.setCreateUserName(cursor.getString(cursor
							.getColumnIndex("createUserName")));

					alert.setTitle(cursor.getString(cursor
							.getColumnIndex("title")));
					alert.setCreateTime(cursor.getLong(cursor
							.getColumnIndex("createTime")));
					alert.setIsRead(cursor.getInt(cursor.getColumnIndex("isRead")));
					alert.setContent(cursor.getString(cursor
							.getColumnIndex("content")));

					if (!maps.containsKey(alert.getBroadcastId() + "")) {
						maps.put(alert.getBroadcastId() + "", "hello");
						alerms.add(alert);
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

		return alerms;
	}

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

	public int getSysUnreadCount() {
		Cursor cursor = null;
		int count = 0;
		try {
			db = helper.getReadableDatabase();
			String sql = "select count(*) from system_info where userid = ? AND isRead = 1";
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

	// 问医生、通知等 会话列表
	public void setChatContact(List<AdverFriend> mList, int type) {
		AdverFriend bean = null;
		try {
			db = helper.getWritableDatabase();
			db.beginTransaction();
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
				values.put(
						"onlyId",
						bean.getFriendId() + "_"
								+ Constant.getUserBean().getUser_no());
				if (Util.checkEmpty(bean.getNickName1())) {
					values.put("nickName", bean.getNickName1());
				} else {
					values.put("nickName", bean.getNickName());
				}
				if (bean.getCreateTimeB()) {
					values.put("createTime", bean.getCreateTime().getTime());
				} else if (bean.getCTimeB()) {
					values.put("createTime", bean.getcTime().getTime());
				}

				db.replace("chat_contracts", null, values);
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 问医生、通知等 会话列表
	public List<AdverFriend> getChatContractInfo(int type) {
		Cursor cursor = null;
		ArrayList<AdverFriend> alerms = new ArrayList<AdverFriend>();
		try {
			db = helper.getReadableDatabase();
			String sql = "select * from chat_contracts where userid = ? AND friendType = "
					+ type + " order by createTime DESC";
			cursor = db.rawQuery(sql, new String[] { String.valueOf(Constant
					.getUserBean().getUser_no()) });

			if (cursor != null) {
				while (cursor.moveToNext()) {
					AdverFriend alert = new AdverFriend();
					alert.setAccountType(cursor.getInt(cursor
							.getColumnIndex("accountType")));
					alert.setContent(cursor.getString(cursor
							.getColumnIndex("content")));
					alert.setContentType(cursor.getString(cursor
							.getColumnIndex("contentType")));
					alert.setImgUrl(cursor.getString(cursor
							.getColumnIndex("imgUrl")));
					alert.setNickName(cursor.getString(cursor
							.getColumnIndex("nickName")));
					alert.setCreateTime(cursor.getLong(cursor
							.getColumnIndex("createTime")));

					alert.setFriendType(cursor.getInt(cursor
							.getColumnIndex("friendType")));
					alert.setFriendId(cursor.getInt(cursor
							.getColumnIndex("friendId")));
					alert.setReadCount(cursor.getInt(cursor
							.getColumnIndex("readCount")));
					alert.setDoctorTitle(cursor.getString(cursor
							.getColumnIndex("doctorTitle")));
					alerms.add(alert);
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

		return alerms;
	}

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
			db.update("chat_contracts", values, "onlyId = ?",
					new String[] { onlyId + "" });
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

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

	public void delChatInfos(String sessionId) {

		try {

			String id = sessionId;

			if (id.endsWith(",")) {

				id = id.substring(0, id.length() - 1);

			}

			db = helper.getWritableDatabase();
			String[] ids = splitIds(id);
			Object[] args = new Object[ids.length + 1];
			System.arraycopy(ids, 0, args, 0, ids.length);
			args[ids.length] = String.valueOf(Constant.getUserBean()
					.getUser_no());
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
		Cursor cursor = null;
		int count = 0;
		try {
			db = helper.getReadableDatabase();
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
				values.put("userid", Constant.getUserBean().getUser_no());
				values.put("forself", bean.getForSelf());
				values.put("localPath", bean.getLocalPath());
				values.put("content", bean.getContent());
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

	private static String[] splitIds(String ids) {
		String[] parts = ids.split(",");
		for (int i = 0; i < parts.length; i++) {
			String p = parts[i].trim();
			if (p.length() >= 2 && p.startsWith("'") && p.endsWith("'")) {
				p = p.substring(1, p.length() - 1).replace("''", "'");
			}
			parts[i] = p;
		}
		return parts;
	}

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

}
