/*
 * Copies a bundled drug database onto the device and answers drug lookups over table
 * t_support_drug. The constructor opens the database read-only and snapshots every row into
 * mListDrugPojo. Each query method returns a fresh list and closes its cursor in finally. That
 * list is empty when the database could not be opened, and cut short when a SQLiteException
 * occurs. Row-to-DrugPojo mapping is the same in every method: the integer id becomes a string,
 * and a blank detail_name becomes "".
 */
package com.brinoto.member.util.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.widget.Toast;

import com.brinoto.member.R;
import com.brinoto.member.bean.DrugPojo;
import com.brinoto.member.util.Util;

import java.util.ArrayList;
import java.util.List;

public class DrugDao {
	private SQLiteDatabase mSQLdb = null;
	private Context mContext = null;
	/**
	 * Snapshot of all rows, filled once by the constructor from findAll.
	 */
	private List<DrugPojo> mListDrugPojo = new ArrayList<DrugPojo>();

	public DrugDao(Context context) {
		mContext = context;
		// 拷贝数据库文件至手机
		DBOpenHelper.copyDataBase(context);
		DBOpenHelper mDBOpenHelper = new DBOpenHelper(mContext,
				"kangxun30.db");
		// 药品库
		try {
			mSQLdb = mDBOpenHelper.getReadableDatabase();
			// 查询所有的药品资源，存入内存
			List<DrugPojo> tempList = this.findAll();
			if (tempList != null) {
				mListDrugPojo.clear();
				mListDrugPojo.addAll(tempList);
			}
		} catch (SQLiteCantOpenDatabaseException sqlExp) {
			Toast.makeText(mContext,
					mContext.getString(R.string.msg_drug_exp),
					Toast.LENGTH_SHORT).show();
			sqlExp.printStackTrace();
		}
	}

	/**
	 * 取得所有的药品
	 * 
	 * @return
	 */
	public List<DrugPojo> findAll() {
		List<DrugPojo> list = new ArrayList<DrugPojo>();
		Cursor cur = null;
		try {
			// 查询药品数据
			if (mSQLdb == null) return list;
			cur = mSQLdb.rawQuery("select * from t_support_drug", null);
			while (cur.moveToNext()) {
				DrugPojo item = new DrugPojo();
				int id = cur.getInt(cur.getColumnIndex("id"));
				String cat_name = cur.getString(cur.getColumnIndex("cat_name"));
				String drug_name_cn = cur.getString(cur
						.getColumnIndex("drug_name_cn"));
				String drug_name_en = cur.getString(cur
						.getColumnIndex("drug_name_en"));
				String detail_name = cur.getString(cur
						.getColumnIndex("detail_name"));
				String spec_unit = cur.getString(cur
						.getColumnIndex("spec_unit"));
				String spec_val = cur.getString(cur.getColumnIndex("spec_val"));
				String drug_name_abbr = cur.getString(cur
						.getColumnIndex("drug_name_abbr"));

				item.setCat_name(cat_name);
				// Util.checkEmpty decides whether detail_name is kept; otherwise "" is stored, so
				// callers do not have to handle a missing detail.
				item.setDetail_name(Util.checkEmpty(detail_name) ? detail_name
						: "");
				item.setDrug_name_abbr(drug_name_abbr);
				item.setDrug_name_cn(drug_name_cn);
				item.setDrug_name_en(drug_name_en);
				// Integer id converted to text, e.g. 12 becomes "12".
				item.setId(id + "");
				item.setSpec_unit(spec_unit);
				item.setSpec_val(spec_val);
				list.add(item);
			}
		} catch (SQLiteException sqlExp) {
			// Only findAll shows a toast on a database error; the other queries just log.
			Toast.makeText(mContext,
					mContext.getString(R.string.exp_sqlite_drug),
					Toast.LENGTH_LONG).show();
			System.out.println("用药数据库操作异常");
			sqlExp.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return list;
	}

	/**
	 * 取药品的分类
	 * 
	 * @return
	 */
	public List<String> getDrugSort() {
		List<String> list = new ArrayList<String>();
		Cursor cur = null;
		try {
			// 查询药品分类
			if (mSQLdb == null) return list;
			// distinct yields each category once, however many drugs it holds.
			cur = mSQLdb.rawQuery(
					"select distinct cat_name from t_support_drug", null);
			while (cur.moveToNext()) {
				String cat_name = cur.getString(cur.getColumnIndex("cat_name"));
				list.add(cat_name);
			}
		} catch (SQLiteException sqlExp) {
			System.out.println("本地数据库，获取药品分类异常！！！");
			sqlExp.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return list;
	}

	/**
	 * 取药品名
	 * 
	 * @return
	 */
	public List<String> getDrugNames(String cat_name) {
		List<String> list = new ArrayList<String>();
		Cursor cur = null;
		try {
			// 查询该分类下的药品名
			if (mSQLdb == null) return list;
			// Bound arguments keep cat_name out of the SQL text.
			cur = mSQLdb
					.rawQuery(
							"select distinct drug_name_cn from t_support_drug where cat_name = ?",
							new String[] { cat_name });
			while (cur.moveToNext()) {
				String drug_name_cn = cur.getString(cur
						.getColumnIndex("drug_name_cn"));
				list.add(drug_name_cn);
			}
		} catch (SQLiteException sqlExp) {
			System.out.println("本地数据库，获取药品分类异常！！！");
			sqlExp.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return list;
	}

	/**
	 * 取药品规格
	 * 
	 * @return
	 */
	public List<DrugPojo> getSpecList(String cat_name, String drug_name_cn) {
		List<DrugPojo> list = new ArrayList<DrugPojo>();
		Cursor cur = null;
		try {
			// 查询药品规格
			if (mSQLdb == null) return list;
			// Returns every spec row for one drug in one category; rows share names but differ in
			// spec_unit/spec_val.
			cur = mSQLdb
					.rawQuery(
							"select * from t_support_drug where cat_name = ? and drug_name_cn = ?",
							new String[] { cat_name, drug_name_cn });
			while (cur.moveToNext()) {
				DrugPojo item = new DrugPojo();
				int id = cur.getInt(cur.getColumnIndex("id"));
				String scat_name = cur.getString(cur.getColumnIndex("cat_name"));
				String sdrug_name_cn = cur.getString(cur
						.getColumnIndex("drug_name_cn"));
				String drug_name_en = cur.getString(cur
						.getColumnIndex("drug_name_en"));
				String detail_name = cur.getString(cur
						.getColumnIndex("detail_name"));
				String spec_unit = cur.getString(cur
						.getColumnIndex("spec_unit"));
				String spec_val = cur.getString(cur.getColumnIndex("spec_val"));
				String drug_name_abbr = cur.getString(cur
						.getColumnIndex("drug_name_abbr"));

				item.setCat_name(scat_name);
				item.setDetail_name(Util.checkEmpty(detail_name) ? detail_name
						: "");
				item.setDrug_name_abbr(drug_name_abbr);
				item.setDrug_name_cn(sdrug_name_cn);
				item.setDrug_name_en(drug_name_en);
				item.setId(id + "");
				item.setSpec_unit(spec_unit);
				item.setSpec_val(spec_val);
				list.add(item);
			}
		} catch (SQLiteException sqlExp) {
			System.out.println("本地数据库，获取药品规格异常！！！");
			sqlExp.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return list;
	}

	/**
	 * 按关键字模糊查询某分类下的药品
	 * 
	 * @return
	 */
	public List<DrugPojo> getLikeSpecList(String keywords, String cat) {
		List<DrugPojo> list = new ArrayList<DrugPojo>();
		String sql = "select * from t_support_drug where cat_name = ?"
				+ " and (drug_name_abbr like ? or drug_name_en like ? or drug_name_cn like ?)";
		// Example: "asp" becomes "%asp%", matching a row whose abbreviation, English name or
		// Chinese name contains it. A % or _ inside keywords still acts as a LIKE wildcard, and a
		// null keywords searches for "null".
		String plaStr = "%" + keywords + "%";
		Cursor cur = null;
		try {
			// 查询药品数据
			if (mSQLdb == null) return list;
			// String.valueOf turns a null category into the text "null", so the query matches no
			// real category instead of failing on a null argument.
			cur = mSQLdb.rawQuery(sql, new String[] { String.valueOf(cat), plaStr, plaStr, plaStr });
			while (cur.moveToNext()) {
				DrugPojo item = new DrugPojo();
				int id = cur.getInt(cur.getColumnIndex("id"));
				String scat_name = cur.getString(cur.getColumnIndex("cat_name"));
				String sdrug_name_cn = cur.getString(cur
						.getColumnIndex("drug_name_cn"));
				String drug_name_en = cur.getString(cur
						.getColumnIndex("drug_name_en"));
				String detail_name = cur.getString(cur
						.getColumnIndex("detail_name"));
				String spec_unit = cur.getString(cur
						.getColumnIndex("spec_unit"));
				String spec_val = cur.getString(cur.getColumnIndex("spec_val"));
				String drug_name_abbr = cur.getString(cur
						.getColumnIndex("drug_name_abbr"));

				item.setCat_name(scat_name);
				item.setDetail_name(Util.checkEmpty(detail_name) ? detail_name
						: "");
				item.setDrug_name_abbr(drug_name_abbr);
				item.setDrug_name_cn(sdrug_name_cn);
				item.setDrug_name_en(drug_name_en);
				item.setId(id + "");
				item.setSpec_unit(spec_unit);
				item.setSpec_val(spec_val);
				list.add(item);
			}
		} catch (SQLiteException sqlExp) {
			System.out.println("本地数据库，查询药品异常！！！");
			sqlExp.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return list;
	}
}
