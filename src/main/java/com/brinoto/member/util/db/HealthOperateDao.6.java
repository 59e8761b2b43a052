package com.brinoto.member.util.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.brinoto.member.bean.CookBookBean;
import com.brinoto.member.bean.FoodGroupBean;
import com.brinoto.member.util.AesUtil;
import java.util.ArrayList;

/**
 * Every query method opens the database through helper, reads all rows into fresh beans, and
 * closes both cursor and database before returning. db is one field shared by all methods, so each
 * call ends with it closed and set back to null.
 */
public class HealthOperateDao {

    private DBOpenHelper helper;
    private SQLiteDatabase db;

    /**
     * 从TCC_IC表中取出全部“大类”的编码和名称
     */
    public ArrayList<FoodGroupBean> getHealthFood() {
        // Reads every food group. There is no ORDER BY, so the row order is not guaranteed.
        String sql = "SELECT CODE,CATALOG FROM TCC_IC";
        Cursor cursor = null;
        ArrayList<FoodGroupBean> alerms = new ArrayList<FoodGroupBean>();
        try {
            db=helper.getReadableDatabase();
            cursor = db.rawQuery(sql, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    FoodGroupBean alert = new FoodGroupBean();
                    alert.setCatalog(cursor.getString(cursor
                            .getColumnIndex("CATALOG")));
                    alert.setCODE(cursor.getString(cursor
                            .getColumnIndex("CODE")));
                    alerms.add(alert);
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
        return alerms;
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
        ArrayList<FoodGroupBean> alerms = new ArrayList<FoodGroupBean>();
        try {
            db=helper.getReadableDatabase();
            cursor = db.rawQuery(sql, new String[] { name });
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    FoodGroupBean alert = new FoodGroupBean();
                    alert.setRestriction(cursor.getString(cursor
                            .getColumnIndex("restriction")));
                    // REASON is stored encrypted and is decrypted row by row. If decrypt throws,
                    // the loop stops and only the earlier rows are returned.
                    alert.setREASON(AesUtil.decrypt(cursor.getString(cursor
                            .getColumnIndex("REASON"))));
                    alerms.add(alert);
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
        return alerms;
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
        ArrayList<CookBookBean> alerms = new ArrayList<CookBookBean>();
        try {
            db=helper.getReadableDatabase();
            cursor = db.rawQuery(sql, new String[] { soc });
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    CookBookBean alert = new CookBookBean();
                    alert.setDish(cursor.getString(cursor
                            .getColumnIndex("DISH")));
                    alert.setId(cursor.getString(cursor
                            .getColumnIndex("ID")));
                    // PRACTICE is stored encrypted, like REASON.
                    alert.setPractice(AesUtil.decrypt(cursor.getString(cursor
                            .getColumnIndex("PRACTICE"))));
                    alert.setImg(cursor.getString(cursor
                            .getColumnIndex("img")));
                    // getInt and getFloat give 0 for a NULL column, so a missing calorie, GI or GL
                    // value reads as zero rather than as absent.
                    alert.setKilocalorie(cursor.getInt(cursor.getColumnIndex("kilocalorie")));
                    alert.setGi(cursor.getFloat(cursor.getColumnIndex("GI")));
                    alert.setGL_150G(cursor.getString(cursor.getColumnIndex("GL_150G")));
                    alert.setGL_100G(cursor.getFloat(cursor.getColumnIndex("GL_100G")));
                    alerms.add(alert);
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
        return alerms;
    }
    /**
     * 在TCC_DISHES表中取出全部“系别”的名称
     */
    public ArrayList<CookBookBean> getHealthCookBook() {
        // Returns one bean per distinct SOC. Only soc is set; the other fields keep their
        // defaults.
        String sql = "SELECT distinct(SOC) FROM TCC_DISHES";
        Cursor cursor = null;
        ArrayList<CookBookBean> alerms = new ArrayList<CookBookBean>();
        try {
            db=helper.getReadableDatabase();
            cursor = db.rawQuery(sql, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    CookBookBean alert = new CookBookBean();
                    alert.setSoc(cursor.getString(cursor
                            .getColumnIndex("SOC")));
                    alerms.add(alert);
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
        return alerms;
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
            cursor = db.rawQuery(sql, new String[] { code });
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    FoodGroupBean alert = new FoodGroupBean();
                    alert.setIngredient(cursor.getString(cursor
                            .getColumnIndex("INGREDIENT")));
                    alert.setImg(cursor.getString(cursor
                            .getColumnIndex("img")));
                    alert.setKilocalorie(cursor.getInt(cursor.getColumnIndex("kilocalorie")));
                    alert.setId(cursor.getString(cursor.getColumnIndex("id")));
                    alert.setGi(cursor.getFloat(cursor.getColumnIndex("GI")));
                    // GL_150G is read as a string while GL_100G is read as a float, following the
                    // setter types.
                    alert.setGL_150(cursor.getString(cursor.getColumnIndex("GL_150G")));
                    alert.setGL_100(cursor.getFloat(cursor.getColumnIndex("GL_100G")));
                    itemBeans.add(alert);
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


        String sql="SELECT GRAMS,RADIACL,MOISTURE,kilocalorie,kilojoules,protein,fat,carbohydrate," +
                "insoluble_fibre,cholesterol,crozzle,vitamin_a,carotene,retinol,thiamine,riboflavin," +
                "niacin,vitamin_c,vitamin_e,Ca,P,K,Na,Mg,Fe,Zn,Se,Cu,Mn,vitamin_d,folate," +
                "GL_50G,GL_100G,GL_150G from TCC_INGREDIENTS where INGREDIENT like ?";
        Cursor cursor = null;
        FoodGroupBean alert=null;
        try {
            db=helper.getReadableDatabase();
            // A null INGREDIENT becomes the pattern "%null%" through string concatenation. A % or
            // _ inside the name acts as a LIKE wildcard.
            cursor = db.rawQuery(sql, new String[] { "%" + INGREDIENT + "%" });
            if (cursor != null) {
                // the last matching row wins
                while (cursor.moveToNext()) {
                     alert = new FoodGroupBean();
                    alert.setGrams(cursor.getString(cursor
                            .getColumnIndex("GRAMS")));
                    alert.setRadiacl(cursor.getString(cursor
                            .getColumnIndex("RADIACL")));
                    alert.setMoisture(cursor.getString(cursor
                            .getColumnIndex("MOISTURE")));
                    alert.setKilocalorie(cursor.getInt(cursor
                            .getColumnIndex("kilocalorie")));
                    alert.setKilojoules(cursor.getString(cursor
                            .getColumnIndex("kilojoules")));
                    alert.setProtein(cursor.getString(cursor
                            .getColumnIndex("protein")));
                    alert.setFat(cursor.getString(cursor
                            .getColumnIndex("fat")));
                    alert.setCarbohydrate(cursor.getFloat(cursor
                            .getColumnIndex("carbohydrate")));
                    alert.setInsoluble_fibre(cursor.getString(cursor
                            .getColumnIndex("insoluble_fibre")));
                    alert.setCholesterol(cursor.getString(cursor
                            .getColumnIndex("cholesterol")));
                    alert.setCrozzle(cursor.getString(cursor
                            .getColumnIndex("crozzle")));
                    alert.setVitamin_a(cursor.getString(cursor
                            .getColumnIndex("vitamin_a")));
                    alert.setCarotene(cursor.getString(cursor
                            .getColumnIndex("carotene")));
                    alert.setRetinol(cursor.getString(cursor
                            .getColumnIndex("retinol")));
                    alert.setThiamine(cursor.getString(cursor
                            .getColumnIndex("thiamine")));
                    alert.setRiboflavin(cursor.getString(cursor
                            .getColumnIndex("riboflavin")));
                    alert.setNiacin(cursor.getString(cursor
                            .getColumnIndex("niacin")));
                    alert.setVitamin_c(cursor.getString(cursor
                            .getColumnIndex("vitamin_c")));
                    alert.setVitamin_e(cursor.getString(cursor
                            .getColumnIndex("vitamin_e")));
                    alert.setCa(cursor.getString(cursor
                            .getColumnIndex("Ca")));
                    alert.setP(cursor.getString(cursor
                            .getColumnIndex("P")));
                    alert.setK(cursor.getString(cursor
                            .getColumnIndex("K")));
                    alert.setNa(cursor.getString(cursor
                            .getColumnIndex("Na")));
                    alert.setMg(cursor.getString(cursor
                            .getColumnIndex("Mg")));
                    alert.setFe(cursor.getString(cursor
                            .getColumnIndex("Fe")));
                    alert.setZn(cursor.getString(cursor
                            .getColumnIndex("Zn")));
                    alert.setSe(cursor.getString(cursor
                            .getColumnIndex("Se")));
                    alert.setCu(cursor.getString(cursor
                            .getColumnIndex("Cu")));
                    alert.setMn(cursor.getString(cursor
                            .getColumnIndex("Mn")));
                    alert.setVitamin_d(cursor.getString(cursor
                            .getColumnIndex("vitamin_d")));
                    alert.setFolate(cursor.getString(cursor
                            .getColumnIndex("folate")));
                    alert.setGL_50(cursor.getString(cursor
                            .getColumnIndex("GL_50G")));
                    alert.setGL_100(cursor.getFloat(cursor
                            .getColumnIndex("GL_100G")));
                    alert.setGL_150(cursor.getString(cursor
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
        return alert;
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
        Cursor cursor = null;
        ArrayList<FoodGroupBean> itemBeans = new ArrayList<FoodGroupBean>();
        try {
            db=helper.getReadableDatabase();
            cursor = db.rawQuery(sql, new String[] { pattern, pattern, pattern });
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    FoodGroupBean alert = new FoodGroupBean();
                    // Both catalog and ingredient receive the ingredient name here. GL_150G is not
                    // selected, so that field stays unset.
                    alert.setCatalog(cursor.getString(cursor
                            .getColumnIndex("INGREDIENT")));
                    alert.setIngredient(cursor.getString(cursor
                            .getColumnIndex("INGREDIENT")));
                    alert.setImg(cursor.getString(cursor
                            .getColumnIndex("img")));
                    alert.setKilocalorie(cursor.getInt(cursor.getColumnIndex("kilocalorie")));
                    alert.setId(cursor.getString(cursor.getColumnIndex("id")));
                    alert.setGi(cursor.getFloat(cursor.getColumnIndex("GI")));
                    alert.setGL_100(cursor.getFloat(cursor.getColumnIndex("GL_100G")));

                    itemBeans.add(alert);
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
        String sql = "SELECT INGREDIENT,img,kilocalorie,GI,GL_150G,GL_100G from TCC_INGREDIENTS as a,TCC_IC as b  where (INGREDIENT like ?"
                + " or a.PINYIN like ?"
                + ") and b.CATALOG=? and a.CATALOG=b.CODE";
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
                    FoodGroupBean alert = new FoodGroupBean();
                    alert.setIngredient(cursor.getString(cursor
                            .getColumnIndex("INGREDIENT")));
                    alert.setImg(cursor.getString(cursor
                            .getColumnIndex("img")));
                    alert.setGL_150(cursor.getString(cursor
                            .getColumnIndex("GL_150G")));
                    alert.setGL_100(cursor.getFloat(cursor
                            .getColumnIndex("GL_100G")));
                    alert.setGi(cursor.getFloat(cursor
                            .getColumnIndex("GI")));
                    alert.setKilocalorie(cursor.getInt(cursor
                            .getColumnIndex("kilocalorie")));
                    itemBeans.add(alert);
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
            cursor = db.rawQuery(sql, new String[] { "%" + keyWord + "%" });
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    CookBookBean alert = new CookBookBean();
                    alert.setDish(cursor.getString(cursor
                            .getColumnIndex("DISH")));
                    itemBeans.add(alert);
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

}
