package com.brinoto.member.util.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.brinoto.member.bean.AidContentBean;
import com.brinoto.member.bean.AidIndexBean;
import com.brinoto.member.bean.DrupLibBean;
import com.brinoto.member.bean.FamilyPharmacyBean;
import com.brinoto.member.bean.FoodItemBean;
import com.brinoto.member.bean.ReportBean;
import com.brinoto.member.util.AesUtil;
import com.brinoto.member.util.Constant;
import java.util.ArrayList;
import java.util.List;

/**
 * Data access over the local SQLite database from DBOpenHelper. Every read method opens the
 * database itself, closes cursor and database in finally, and resets db to null, so no connection
 * is held between calls.
 */
public class HealthOperateDao {

	private DBOpenHelper helper;
	private SQLiteDatabase db;

	// 急救常识大类
	public ArrayList<AidIndexBean> getFirstAidGroup() {
		ArrayList<AidIndexBean> alerms = new ArrayList<AidIndexBean>();
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			// Returns every NAME in the table. On failure, the exception is printed and the rows
			// collected so far are returned, so an empty list can mean either no data or an error.
			cursor = db.rawQuery("SELECT " + "NAME" + " FROM "
					+ "DMKBASE_FIRSTAID", null);
			if (null != cursor) {
				while (cursor.moveToNext()) {
					AidIndexBean alert = new AidIndexBean();
					alert.setName(cursor.getString(cursor
							.getColumnIndex("NAME")));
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
					AidIndexBean alert = new AidIndexBean();
					alert.setId(cursor.getString(cursor.getColumnIndex("ID")));
					alert.setName(cursor.getString(cursor
							.getColumnIndex("NAME")));
					itemBeans.add(alert);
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
					AidIndexBean alert = new AidIndexBean();
					alert.setId(cursor.getString(cursor.getColumnIndex("ID")));
					alert.setName(cursor.getString(cursor
							.getColumnIndex("NAME")));
					itemBeans.add(alert);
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
					FamilyPharmacyBean alert = new FamilyPharmacyBean();
					alert.setId(cursor.getString(cursor.getColumnIndex("id")));
					alert.setName(cursor.getString(cursor
							.getColumnIndex("drug")));
					itemBeans.add(alert);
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
					FoodItemBean alert = new FoodItemBean();
					alert.setId(cursor.getString(cursor.getColumnIndex("id")));
					alert.setFoodname(cursor.getString(cursor
							.getColumnIndex("name")));
					itemBeans.add(alert);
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
			AidContentBean alert = null;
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
						alert = new AidContentBean();
						alert.setId(cursor.getString(cursor.getColumnIndex("ID")));
						alert.setName(cursor.getString(cursor
								.getColumnIndex("NAME")));
						alert.setIntroduction(cursor.getString(cursor
								.getColumnIndex("introduction")));
						alert.setEtiology(cursor.getString(cursor
								.getColumnIndex("etiology")));
						alert.setDetermine(cursor.getString(cursor
								.getColumnIndex("determine")));
						alert.setMonitor(cursor.getString(cursor
								.getColumnIndex("monitor")));
						// Only treatment is stored encrypted and goes through AesUtil.decrypt;
						// every other column is read as plain text.
						alert.setTreatment(AesUtil.decrypt(cursor.getString(cursor
								.getColumnIndex("treatment"))));
						alert.setContact(cursor.getString(cursor
								.getColumnIndex("contact")));
						alert.setNotice1(cursor.getString(cursor
								.getColumnIndex("notice1")));
						alert.setNotice2(cursor.getString(cursor
								.getColumnIndex("notice2")));
						alert.setNotice3(cursor.getString(cursor
								.getColumnIndex("notice3")));
						alert.setManifestations(cursor.getString(cursor
								.getColumnIndex("manifestations")));
						alert.setPrinciple(cursor.getString(cursor
								.getColumnIndex("principle")));
						alert.setOperation(cursor.getString(cursor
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
			return alert;
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	// 报告详情
	public ReportBean getReportDetail(String id) {
		try {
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
}
