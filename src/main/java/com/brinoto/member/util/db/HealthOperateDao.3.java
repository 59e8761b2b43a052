package com.brinoto.member.util.db;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.brinoto.member.bean.FamilyPharmacyBean;
import com.brinoto.member.bean.FoodDetails;
import com.brinoto.member.bean.RelatedBean;
import com.brinoto.member.bean.Tools_SportsBean1;
import com.brinoto.member.bean.Tools_SportsBean2;
import com.brinoto.member.util.AesUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HealthOperateDao {
	
	private DBOpenHelper helper;
	private SQLiteDatabase db;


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

		Map<String, String> maps = new HashMap<String, String>();
		try {
			// db is a single field shared by every query method, and each one closes it and sets
			// it to null when done. Calls on one instance must therefore not overlap, or one call
			// can close the database another is still reading.
			db = helper.getReadableDatabase();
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

	public ArrayList<RelatedBean> getHealthSelfDessaseSearch(String mString) {
		ArrayList<RelatedBean> mList = new ArrayList<RelatedBean>();
		Cursor mCursor = null;
		String bql;

		// 多个症状 id 以 "','" 分隔
		String[] ids = String.valueOf(mString).split("','", -1);
		StringBuilder placeholders = new StringBuilder();
		// One "?" per id, because rawQuery binds by position. Two ids produce "?,?", and the ids
		// array itself is the bind argument list.
		for (int i = 0; i < ids.length; i++) {
			if (i > 0) {
				placeholders.append(",");
			}
			placeholders.append("?");
		}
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
					mCateringDetails.setIntroduction(mCursor.getString(mCursor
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

	public FamilyPharmacyBean getFamilyPharmacyDetails(String id) {
		FamilyPharmacyBean mCateringDetails = null;
		String sql = "select drug,tips,elder,hypoglycemia,weight,usage,applicable,mechanism,catalog,feature,product from DMKBASE_DRUG where id = ?";
		Cursor mCursor = null;
		try {
			db = helper.getReadableDatabase();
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
	
}
