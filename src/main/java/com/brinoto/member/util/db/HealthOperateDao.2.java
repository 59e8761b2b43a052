package com.brinoto.member.util.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.brinoto.member.bean.BodyInfoBean;
import com.brinoto.member.bean.DiseaseInfoBean;
import com.brinoto.member.bean.HealthMsgDetailEntity;
import com.brinoto.member.bean.RelatedBean;
import com.brinoto.member.bean.SymptomInfo;
import com.brinoto.member.bean.SymptomsInfoBean;
import com.brinoto.member.util.Constant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 读取和操作聊天记录及症状相关的表
 */
public class HealthOperateDao {
	private DBOpenHelper helper;
	private SQLiteDatabase db;

	/**
	 * 获取聊天记录
	 * 
	 * @param friendId
	 * @param uuid
	 * @return
	 */
	public List<HealthMsgDetailEntity> getChatHistoryInfo(int friendId,
			String uuid) {
		ArrayList<HealthMsgDetailEntity> allMyArlem = new ArrayList<HealthMsgDetailEntity>();
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			// friendId is concatenated as an int, while uuid is bound. Rows come back oldest first
			// by createTime, which is the display order.
			cursor = db.rawQuery(
					"select * from chat where userid = ? AND friendId = "
							+ friendId + " order by createTime ASC",
					new String[] { String.valueOf(uuid) });
			if (cursor != null) {
				while (cursor.moveToNext()) {
					HealthMsgDetailEntity taskHistory = new HealthMsgDetailEntity();
					taskHistory.setAudioTime(cursor.getInt(cursor
							.getColumnIndex("audioTime")));
					taskHistory.setContent(cursor.getString(cursor
							.getColumnIndex("content")));
					int sendState = cursor.getInt(cursor
							.getColumnIndex("sendState"));
					// 状态5按状态3显示
					if (sendState == 5) {
						taskHistory.setSendState(3);
					} else {
						// Only the returned entity is remapped; the stored sendState keeps its
						// original value.
						taskHistory.setSendState(sendState);
					}
					taskHistory.setLocalPath(cursor.getString(cursor
							.getColumnIndex("localPath")));
					taskHistory.setForSelf(cursor.getInt(cursor
							.getColumnIndex("forself")));
					taskHistory
							.setContentType(cursor.getInt(cursor
									.getColumnIndex("contentType")));
					taskHistory.setCreateTime(cursor.getLong(cursor
							.getColumnIndex("createTime")));
					taskHistory.setInsertTime(cursor.getLong(cursor
							.getColumnIndex("insertTime")));
					allMyArlem.add(taskHistory);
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
		return allMyArlem;
	}

	/**
	 * insertTime acts as the row key here. Every chat row with that insertTime gets the new
	 * sendState.
	 */
	public void updateChat(long insertTime, int sendState) {
		try {
			db = helper.getWritableDatabase();
			ContentValues updateValues = new ContentValues();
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
		ArrayList<BodyInfoBean> allMyArlem = new ArrayList<BodyInfoBean>();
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
					allMyArlem.add(menuInfo);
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
		return allMyArlem;
	}
	/**
	 * 通过大的类别ID获取所有身体部位
	 * @param partId
	 * @return
	 */
	public ArrayList<BodyInfoBean> getAllSymptomBodyPartParentPart(String partId) {
		ArrayList<BodyInfoBean> allMyArlem = new ArrayList<BodyInfoBean>();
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
					allMyArlem.add(menuInfo);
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
		return allMyArlem;
	}
	/**
	 * 通过身体器官获取症状
	 * @return
	 */
	public ArrayList<SymptomsInfoBean> getSymptomsinfoBybodyPart(String partid,int page){
		Map<String, String> maps = new HashMap<String, String>();
		ArrayList<SymptomsInfoBean> allMyArlem = new ArrayList<SymptomsInfoBean>();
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
							" limit " + Constant.pageNumber*page +" Offset " + ((page-1)*Constant.pageNumber),
									new String[] { "%" + partid + "%" });
			if (cursor != null) {
				while (cursor.moveToNext()) {
					SymptomsInfoBean taskHistory = new SymptomsInfoBean();
					taskHistory.setId(cursor.getString(cursor.getColumnIndex("id")));
					taskHistory.setSymptomName(cursor.getString(cursor.getColumnIndex("symptom")));
					// 按症状名称去重
					if(!maps.containsKey(taskHistory.getSymptomName())){
						maps.put(taskHistory.getSymptomName(), "hello");
						allMyArlem.add(taskHistory);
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
		return allMyArlem;
	}
	/**
	 * 通过人群获取
	 * @return
	 */
	public ArrayList<RelatedBean> getSymptomsinfoByCrowd(String partid,int page){
		ArrayList<RelatedBean> allMyArlem = new ArrayList<RelatedBean>();
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			// CROWD_ID is matched as a substring as well. Unlike the other list queries, rows here
			// are not de-duplicated.
			cursor = db.rawQuery(
					"SELECT ID,SYMPTOM_NAME,ALIAS_NAME,CROWD_ID,INITIAL,URL FROM " 
							+ "symptom_info" +" WHERE " + "CROWD_ID"
							+ " LIKE ?" +
							" limit " + Constant.pageNumber*page + " Offset "+ ((page-1)*Constant.pageNumber),
							new String[] { "%" + partid + "%" });
			if (cursor != null) {
				while (cursor.moveToNext()) {
					RelatedBean taskHistory = new RelatedBean();
					taskHistory.setId(cursor.getString(cursor.getColumnIndex("ID")));
					taskHistory.setSymptomName(cursor.getString(cursor.getColumnIndex("SYMPTOM_NAME")));
					taskHistory.setAliasName(cursor.getString(cursor.getColumnIndex("ALIAS_NAME")));
					taskHistory.setInitial(cursor.getString(cursor.getColumnIndex("INITIAL")));
					allMyArlem.add(taskHistory);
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
		return allMyArlem;
	}
	/**
	 * 通过ID获取疾病信息
	 * @param partid
	 * @return
	 */
	public DiseaseInfoBean getSymptomDiseaseByid(String partid){
		// Stays null when no row has this ID. If several rows match, the last one read is
		// returned.
		DiseaseInfoBean taskHistory = null;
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
					taskHistory = new DiseaseInfoBean();
					taskHistory.setId(cursor.getString(cursor.getColumnIndex("ID")));
					taskHistory.setDiseaseName(cursor.getString(cursor.getColumnIndex("DISEASE_NAME")));
					taskHistory.setSymptom(cursor.getString(cursor.getColumnIndex("SYMPTOM")));
					//声名URL
					taskHistory.setUrl(cursor.getString(cursor.getColumnIndex("URL")));
					//疾病简介
					taskHistory.setDiseaseInfo(cursor.getString(cursor.getColumnIndex("DISEASE_INFO")));
					//声名病因
					taskHistory.setDiseaseCause(cursor.getString(cursor.getColumnIndex("DISEASE_CAUSE")));
					taskHistory.setDiagnose(cursor.getString(cursor.getColumnIndex("DIAGNOSE")));
					taskHistory.setExaminationInfo(cursor.getString(cursor.getColumnIndex("EXAMINATION_INFO")));
					taskHistory.setInitial(cursor.getString(cursor.getColumnIndex("INITIAL")));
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
		return taskHistory;
	}
	/**
	 * 通过ID获取症状详情
	 * @param partid
	 * @return
	 */
	public DiseaseInfoBean getSymptomsinfoById(String partid){
		// Same rule: null when not found, otherwise the last matching row. The SYMPTOM_NAME column
		// is stored through setDiseaseName.
		DiseaseInfoBean taskHistory = null;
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
					taskHistory = new DiseaseInfoBean();
					taskHistory.setId(cursor.getString(cursor.getColumnIndex("ID")));
					taskHistory.setDiseaseName(cursor.getString(cursor.getColumnIndex("SYMPTOM_NAME")));
					taskHistory.setSymptomInfo(cursor.getString(cursor.getColumnIndex("SYMPTOM_INFO")));
					taskHistory.setSymptomCause(cursor.getString(cursor.getColumnIndex("SYMPTOM_CAUSE")));
					taskHistory.setExaminationInfo(cursor.getString(cursor.getColumnIndex("EXAMINATION_INFO")));
					taskHistory.setDiagnose(cursor.getString(cursor.getColumnIndex("DIAGNOSE")));
					taskHistory.setInitial(cursor.getString(cursor.getColumnIndex("INITIAL")));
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
		return taskHistory;
	}
	/**
	 * 通过症状名称获取症状列表
	 * @param name
	 * @return
	 */
	public ArrayList<SymptomInfo> getSymptomsinfoByName(String name){
		ArrayList<SymptomInfo> mList = new ArrayList<SymptomInfo>();
		Map<String, String> maps = new HashMap<String, String>();
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			// The name is wrapped in %, so any % or _ it contains also acts as a wildcard. A null
			// name becomes "%null%". The same keyword fills all three placeholders.
			String keyword = "%" + name + "%";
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
}
