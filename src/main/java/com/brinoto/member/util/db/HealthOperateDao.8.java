package com.brinoto.member.util.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.brinoto.member.bean.BodyInfoBean;
import com.brinoto.member.bean.DiseaseBeanInfo;
import com.brinoto.member.bean.EstimateBean;
import com.brinoto.member.bean.HealthSearchBean;
import com.brinoto.member.bean.MedicinalBean;
import com.brinoto.member.bean.TestUnscrambleBean;
import com.brinoto.member.util.AesUtil;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.Util;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HealthOperateDao {

	// 数据库操作辅助类
	private DBOpenHelper helper;

	// 数据库
	private SQLiteDatabase db;


	// 自测评估结果
	public long insertEstimate(EstimateBean eb) {
		// Stays 0 only when an exception is thrown; otherwise it is the result of insert, which is
		// -1 when the row is not written.
		long res = 0;
		// Each method reassigns the shared db field and closes it before returning, so nothing
		// stays open between calls.
		db = helper.getWritableDatabase();
		try {
			ContentValues values = new ContentValues();
			values.put("id", eb.getId());
			values.put("title", eb.getTitle());
			values.put("time", eb.getTime());
			values.put("score", eb.getScore());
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
					EstimateBean alert = new EstimateBean();
					alert.setTitle(cursor.getString(cursor.getColumnIndex("title")));
					
					alert.setScore(cursor.getString(cursor.getColumnIndex("score")));
					alert.setTime(cursor.getString(cursor.getColumnIndex("time")));
					arr.add(alert);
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
					BodyInfoBean alert = new BodyInfoBean();
					alert.setPartName(cursor.getString(cursor.getColumnIndex("catalog")));
					itemBeans.add(alert);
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
			String sql =  "select distinct(item),objective from DMKBASE_EXAMINATION limit "+Constant.pageNumber*mark+" Offset "+(mark-1)*Constant.pageNumber;

			cursor = db.rawQuery(sql, null);

			if (cursor != null) {
				while (cursor.moveToNext()) {
					TestUnscrambleBean alert = new TestUnscrambleBean();
					alert.setItem(cursor.getString(cursor.getColumnIndex("item")));
					alert.setObjective(cursor.getString(cursor.getColumnIndex("objective")));
					itemBeans.add(alert);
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

			cursor = db.rawQuery(sql, null);

			if (cursor != null) {
				while (cursor.moveToNext()) {
					DiseaseBeanInfo alert = new DiseaseBeanInfo();
					alert.setDisease(cursor.getString(cursor.getColumnIndex("disease")));
					alert.setID(cursor.getString(cursor.getColumnIndex("ID")));

					// The map is used only as a set of names already seen; the stored value is
					// never read.
					if(!maps.containsKey(alert.getDisease())){
						maps.put(alert.getDisease(), "hello");
						itemBeans.add(alert);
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
				String  sql =  "select distinct(disease) from DMKBASE_DISEASE where disease like ? or "
						+" PINYIN like ? ORDER BY ID ASC";

				// The same pattern matches either the Chinese name or its pinyin.
				String pattern = "%" + newKey + "%";
				cursor = db.rawQuery(sql, new String[] { pattern, pattern });

				if (cursor != null) {
					while (cursor.moveToNext()) {
						DiseaseBeanInfo alert = new DiseaseBeanInfo();
						alert.setDisease(cursor.getString(cursor.getColumnIndex("disease")));
						itemBeans.add(alert);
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
					MedicinalBean alert = new MedicinalBean();
					alert.setId(cursor.getString(cursor.getColumnIndex("id")));
					alert.setDrug(cursor.getString(cursor.getColumnIndex("drug")));
					itemBeans.add(alert);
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
			cursor = db.rawQuery(sql, new String[] { pattern, pattern });

			if (cursor != null) {
				while (cursor.moveToNext()) {
					HealthSearchBean alert = new HealthSearchBean();
					alert.setC_Dish(cursor.getString(cursor.getColumnIndex("DISH")));
					alert.setC_Img(cursor.getString(cursor.getColumnIndex("img")));
					alert.setC_Kilocalorie(cursor.getInt(cursor.getColumnIndex("kilocalorie")));
					alert.setC_Practice(cursor.getString(cursor.getColumnIndex("PRACTICE")));
					alert.setC_Gi(cursor.getFloat(cursor.getColumnIndex("GI")));
					// GL_150G is read as a string while GL_100G and GI are read as floats,
					// matching the setter types.
					alert.setC_GL_150G(cursor.getString(cursor.getColumnIndex("GL_150G")));
					alert.setC_GL_100G(cursor.getFloat(cursor.getColumnIndex("GL_100G")));
					itemBeans.add(alert);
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
			String sql = "SELECT distinct(INGREDIENT),img,kilocalorie,GI,GL_150G,GL_100G from TCC_INGREDIENTS as a,TCC_IC as b  where (INGREDIENT like ? or a.PINYIN like ?)";

			// Unlike the disease search, the keyword is not trimmed, so spaces stay part of the
			// pattern.
			String pattern = "%" + keyWord + "%";
			cursor = db.rawQuery(sql, new String[] { pattern, pattern });

			if (cursor != null) {
				while (cursor.moveToNext()) {
					HealthSearchBean alert = new HealthSearchBean();
					alert.setF_Ingredient(cursor.getString(cursor.getColumnIndex("INGREDIENT")));
					alert.setF_Img(cursor.getString(cursor.getColumnIndex("img")));
					alert.setF_GL_150(cursor.getString(cursor.getColumnIndex("GL_150G")));
					alert.setF_GL_100(cursor.getFloat(cursor.getColumnIndex("GL_100G")));
					alert.setF_Gi(cursor.getFloat(cursor.getColumnIndex("GI")));
					alert.setF_Kilocalorie(cursor.getInt(cursor.getColumnIndex("kilocalorie")));
					itemBeans.add(alert);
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
