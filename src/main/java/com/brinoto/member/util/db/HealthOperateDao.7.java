package com.brinoto.member.util.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.brinoto.member.bean.CookBookBean;
import com.brinoto.member.bean.HealthSearchBean;
import com.brinoto.member.bean.TestUnscrambleBean;
import com.brinoto.member.util.AesUtil;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Each query method opens the database into the shared db field and closes it in its finally
 * block, so calls on one instance must not overlap.
 */
public class HealthOperateDao {
	private DBOpenHelper helper = null ;
	private SQLiteDatabase db = null;
	/**
	 * Merges dish and food matches for one keyword. The keyword is trimmed before use, and a null
	 * keyword throws before any query runs.
	 */
	public ArrayList<HealthSearchBean> getTotalSearch(String keyWord) {
		ArrayList<HealthSearchBean> itemBeans = new ArrayList<HealthSearchBean>();
		
		// A coin flip decides which group comes first, so the same keyword can give a different
		// order on each call.
		if(new Random().nextBoolean()){
			itemBeans.addAll(getCookBookCheckSecondSearch(keyWord.trim()));
			itemBeans.addAll(getFoodCheckSecondSearch(keyWord.trim()));
		}else{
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
		ArrayList<CookBookBean> itemBeans = new ArrayList<CookBookBean>();
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			// DISTINCT applies to the whole selected row, not just DISHES, so one dish can appear
			// twice if its other columns differ.
			cursor = db.rawQuery("SELECT distinct(DISHES),c.kilocalorie,c.[GI],c.[GL_100G],c.[img],c.[PRACTICE],c.[DISH] FROM TCC_RE as a,TCC_INGREDIENTS AS b,TCC_DISHES as c where a.INGREDIENTS_ID=b.id and c.[ID]=a.[DISHES_ID] and b.INGREDIENT=?", new String[] { name });

			if (cursor != null) {
				while (cursor.moveToNext()) {
					CookBookBean alert = new CookBookBean();
					alert.setDISHES(cursor.getString(cursor.getColumnIndex("DISHES")));
					alert.setImg(cursor.getString(cursor.getColumnIndex("img")));
					// PRACTICE is stored encrypted here and decrypted per row.
					alert.setPractice(AesUtil.decrypt(cursor.getString(cursor.getColumnIndex("PRACTICE"))));
					alert.setKilocalorie(cursor.getInt(cursor.getColumnIndex("kilocalorie")));
					alert.setGi(cursor.getFloat(cursor.getColumnIndex("GI")));
					alert.setGL_100G(cursor.getFloat(cursor.getColumnIndex("GL_100G")));
					alert.setDish(cursor.getString(cursor.getColumnIndex("DISH")));

					itemBeans.add(alert);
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
					CookBookBean alert = new CookBookBean();
					alert.setGram(cursor.getString(cursor.getColumnIndex("GRAM")));
					alert.setINGREDIENTS(cursor.getString(cursor.getColumnIndex("INGREDIENTS")));
					
					itemBeans.add(alert);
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
			String sql = "SELECT DISH,img,kilocalorie,PRACTICE,GL_150G,GL_100G,GI from TCC_DISHES where " +
					"(DISH like ? or DISH_PINYIN like ?) and SOC = ? ORDER BY DISH_PINYIN ASC";
			// For keyWord "ab" the pattern is "%ab%". An empty keyword gives "%%", which matches
			// every non-null value. Any % or _ inside the keyword also acts as a wildcard.
			String pattern = "%" + keyWord + "%";
			cursor = db.rawQuery(sql, new String[] { pattern, pattern, name });
			if (cursor != null) {
				while (cursor.moveToNext()) {
					CookBookBean alert = new CookBookBean();
					alert.setDish(cursor.getString(cursor.getColumnIndex("DISH")));
					alert.setImg(cursor.getString(cursor.getColumnIndex("img")));
					alert.setKilocalorie(cursor.getInt(cursor.getColumnIndex("kilocalorie")));
					alert.setPractice(cursor.getString(cursor.getColumnIndex("PRACTICE")));
					alert.setGi(cursor.getFloat(cursor.getColumnIndex("GI")));
					alert.setGL_150G(cursor.getString(cursor.getColumnIndex("GL_150G")));
					alert.setGL_100G(cursor.getFloat(cursor.getColumnIndex("GL_100G")));
					
					itemBeans.add(alert);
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
		CookBookBean alert = null;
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
					alert = new CookBookBean();
					alert.setRadiacl(cursor.getString(cursor.getColumnIndex("RADIACL")));
					alert.setMoisture(cursor.getString(cursor.getColumnIndex("MOISTURE")));
					alert.setKilocalorie(cursor.getInt(cursor.getColumnIndex("kilocalorie")));
					alert.setKilojoules(cursor.getString(cursor.getColumnIndex("kilojoules")));
					alert.setProtein(cursor.getString(cursor.getColumnIndex("protein")));
					alert.setFat(cursor.getString(cursor.getColumnIndex("fat")));
					alert.setCarbohydrate(cursor.getString(cursor.getColumnIndex("carbohydrate")));
					alert.setInsoluble_fibre(cursor.getString(cursor.getColumnIndex("insoluble_fibre")));
					alert.setCholesterol(cursor.getString(cursor.getColumnIndex("cholesterol")));
					alert.setCrozzle(cursor.getString(cursor.getColumnIndex("crozzle")));
					alert.setVitamin_a(cursor.getString(cursor.getColumnIndex("vitamin_a")));
					alert.setCarotene(cursor.getString(cursor.getColumnIndex("carotene")));
					alert.setRetinol(cursor.getString(cursor.getColumnIndex("retinol")));
					alert.setThiamine(cursor.getString(cursor.getColumnIndex("thiamine")));
					alert.setRiboflavin(cursor.getString(cursor.getColumnIndex("riboflavin")));
					alert.setNiacin(cursor.getString(cursor.getColumnIndex("niacin")));
					alert.setVitamin_c(cursor.getString(cursor.getColumnIndex("vitamin_c")));
					alert.setVitamin_e(cursor.getString(cursor.getColumnIndex("vitamin_e")));
					alert.setCa(cursor.getString(cursor.getColumnIndex("Ca")));
					alert.setP(cursor.getString(cursor.getColumnIndex("P")));
					alert.setK(cursor.getString(cursor.getColumnIndex("K")));
					alert.setNa(cursor.getString(cursor.getColumnIndex("Na")));
					alert.setMg(cursor.getString(cursor.getColumnIndex("Mg")));
					alert.setFe(cursor.getString(cursor.getColumnIndex("Fe")));
					alert.setZn(cursor.getString(cursor.getColumnIndex("Zn")));
					alert.setSe(cursor.getString(cursor.getColumnIndex("Se")));
					alert.setCu(cursor.getString(cursor.getColumnIndex("Cu")));
					alert.setMn(cursor.getString(cursor.getColumnIndex("Mn")));
					alert.setVitamin_d(cursor.getString(cursor.getColumnIndex("vitamin_d")));
					alert.setFolate(cursor.getString(cursor.getColumnIndex("folate")));
					alert.setGL_50G(cursor.getString(cursor.getColumnIndex("GL_50G")));
					alert.setGL_100G(cursor.getFloat(cursor.getColumnIndex("GL_100G")));
					alert.setGL_150G(cursor.getString(cursor.getColumnIndex("GL_150G")));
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
		return alert;		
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
			String pattern = "%" + keyWord + "%";
			cursor = db.rawQuery("SELECT id,item,objective from DMKBASE_EXAMINATION where (item like ? or pinyin like ?)", new String[] { pattern, pattern });
			if (cursor != null) {
				while (cursor.moveToNext()) {
					TestUnscrambleBean alert = new TestUnscrambleBean();
					alert.setId(cursor.getString(cursor.getColumnIndex("id")));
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
		TestUnscrambleBean alert = null;
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			cursor = db.rawQuery("select item,normal,clinical_high,clinical_low,objective from DMKBASE_EXAMINATION where item=?", new String[] { item });
			if (cursor != null) {
				while (cursor.moveToNext()) {
					alert = new TestUnscrambleBean();
					alert.setItem(cursor.getString(cursor.getColumnIndex("item")));
					alert.setNormal(cursor.getString(cursor.getColumnIndex("normal")));
					// Both clinical columns are stored encrypted and are decrypted before they are
					// set.
					alert.setClinical_high(AesUtil.decrypt(cursor.getString(cursor.getColumnIndex("clinical_high"))));
					alert.setClinical_low(AesUtil.decrypt(cursor.getString(cursor.getColumnIndex("clinical_low"))));
					alert.setObjective(cursor.getString(cursor.getColumnIndex("objective")));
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
		return alert;		
	}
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
					TestUnscrambleBean alert = new TestUnscrambleBean();
					alert.setItem(cursor.getString(cursor.getColumnIndex("item")));
					alert.setObjective(cursor.getString(cursor.getColumnIndex("objective")));
					alert.setNormal(cursor.getString(cursor.getColumnIndex("normal")));
					itemBeans.add(alert);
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
					CookBookBean alert = new CookBookBean();
					alert.setSoc(cursor.getString(cursor.getColumnIndex("DISH")));
					alert.setDish(cursor.getString(cursor.getColumnIndex("DISH")));
					alert.setImg(cursor.getString(cursor.getColumnIndex("img")));
					alert.setKilocalorie(cursor.getInt(cursor.getColumnIndex("kilocalorie")));
					// Unlike the SOC-filtered search, this one decrypts PRACTICE before storing
					// it.
					alert.setPractice(AesUtil.decrypt(cursor.getString(cursor.getColumnIndex("PRACTICE"))));
					alert.setGi(cursor.getFloat(cursor.getColumnIndex("GI")));
					alert.setGL_100G(cursor.getFloat(cursor.getColumnIndex("GL_100G")));
					alert.setGL_150G(cursor.getString(cursor.getColumnIndex("GL_150G")));

					itemBeans.add(alert);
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
}
