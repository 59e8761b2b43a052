package com.brinoto.member.util.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.brinoto.member.bean.DrupLibBean;
import com.brinoto.member.bean.FoodTypeBean;
import com.brinoto.member.bean.SchemeBean;
import com.brinoto.member.bean.SportMoreBean;
import com.brinoto.member.bean.SportsBean;
import com.brinoto.member.util.AesUtil;
import java.util.ArrayList;

/**
 * Each method opens its own handle from helper into db and closes it before returning, so db holds
 * an open database only during a call.
 */
public class HealthOperateDao {

    private SQLiteDatabase db;

    private DBOpenHelper helper;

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
            cursor = db.rawQuery(sql, args.toArray(new String[0]));
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    SportMoreBean iBean = new SportMoreBean();
                    // These names are the aliases from the select, not the table columns (id
                    // becomes sportid, logpoint becomes name, strength becomes type).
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

            cursor = db.rawQuery(sql, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    SportMoreBean iBean = new SportMoreBean();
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

            cursor = db.rawQuery("select CONTENT from MANUAL_SECTIONS where ID = '" + userid +"' order by RANK ASC", null);

            if (cursor != null) {
                // the content of the last row in rank order is kept
                while (cursor.moveToNext()) {

                    SchemeBean sBean = new SchemeBean();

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
            cursor = db.rawQuery(sql, new String[]{String.valueOf(id)});

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    SchemeBean sBean = new SchemeBean();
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
            cursor = db.rawQuery("select *from getsporty_catalog ", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    SportsBean sBean = new SportsBean();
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

            cursor = db.rawQuery("select * from getsporty_items where id= ?", new String[]{String.valueOf(id)});

            if (cursor != null) {

                while (cursor.moveToNext()) {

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
            cursor = db.rawQuery("select ID,ITEM,ITEM_TITLE from getsporty_items where catalog= ?", new String[]{String.valueOf(code)});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    SportsBean sBean = new SportsBean();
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
            db.update("tcc_ingredients", values, "id=?", new String[]{id});

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.close();
        }
        return res;
    }


}
