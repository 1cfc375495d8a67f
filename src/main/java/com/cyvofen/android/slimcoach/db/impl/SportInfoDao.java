/*
 * Maps rows of the sport_info table to SportInfoBean objects and back, leaving the querying and
 * writing to the inherited Impl methods get and update. getData copies one cursor row into a bean,
 * and getContentValues turns a bean into column values. Lookups, the existence check and updates
 * all match on the sport_id column, which the bean carries as its id. cloneByUid works on the u_id
 * column instead and moves whole groups of rows from one user id to another.
 */
package com.cyvofen.android.slimcoach.db.impl;

import android.content.ContentValues;
import android.database.Cursor;

import com.cyvofen.android.slimcoach.db.DBManager;
import com.cyvofen.android.slimcoach.db.api.ISportInfo;
import com.cyvofen.android.slimcoach.db.entity.SportInfoBean;

import java.util.List;

public class SportInfoDao extends Impl<SportInfoBean> implements ISportInfo {
    public static final String TAB_NAME = "sport_info";

    public static final String SPORT_ID = "sport_id";
    public static final String TYPE_ID = "type_id";//类型
    public static final String NAME = "name";	   // 运动名称
    public static final String FENGMIAN_PIC = "fengmian_pic";//封面图片地址
    public static final String METS = "mets";      //每小时消耗热量
    public static final String COMPLETED_NEED_TIME = "completed_need_time";
    public static final String QIANGDU_DESC = "qiangdu_desc";//强度
    public static final String SHIPIN = "shipin";
    public static final String GONGXIAO = "gongxiao";
    public static final String ZHUYI_TITLE = "zhuyi_title";//注意事项标题
    public static final String ZHUYI_CONTENT = "zhuyi_content";// 注意事项
    public static final String DONGZUO_PIC = "dongzuo_pic"; // 动作图片地址
    public static final String DONGZUO_DESC = "dongzuo_desc";//运动要领描述
    public static final String SUGG_RATE = "sugg_rate";
    public static final String SUGG_DURATION = "sugg_duration";


    /**
     * IF NOT EXISTS leaves an existing table untouched. The key pairs id with sport_id, but
     * getContentValues never sets id. Rows written through this class therefore keep id 0, and
     * sport_id alone decides uniqueness. Numeric-looking fields such as mets and
     * completed_need_time are stored as TEXT.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TAB_NAME + " (" +
            "id INTEGER DEFAULT 0, " +
            SPORT_ID + " INTEGER DEFAULT 0," +
            TYPE_ID + " TEXT," +
            "u_id INTEGER DEFAULT (1)" + ", " +
            NAME + " TEXT," +
            FENGMIAN_PIC + " TEXT," +
            METS + " TEXT" + "," +
            COMPLETED_NEED_TIME + " TEXT" + ","
            + QIANGDU_DESC + " TEXT" + ","
            + SHIPIN + " TEXT" + ","
            + GONGXIAO + " TEXT" + ","
            + ZHUYI_TITLE +" TEXT" + ","
            + DONGZUO_PIC + " TEXT" + ","
            + DONGZUO_DESC + " TEXT,"
            + SUGG_RATE +" INTEGER DEFAULT (0) ,"
            + SUGG_DURATION +" INTEGER DEFAULT (0) ,"
            + "account TEXT,"
            + ZHUYI_CONTENT + " TEXT,"
            + "time INTEGER DEFAULT (0),"
            + "date INTEGER DEFAULT (0),"
            + "remark TEXT, " +
            "PRIMARY KEY(id, " + SPORT_ID + "))";

    /**
     * Default sort handed to the base constructor: rows with the largest date come first.
     */
    public static String ORDER_DEF = "date DESC ";

    /**
     * The constructor is protected; cloneByUid reaches the shared instance through
     * Dao.getSportInfoDao().
     */
    protected SportInfoDao() {
        super(DBManager.getSlimDB(), TAB_NAME, null, null, ORDER_DEF, null);
    }

    @Override
    public SportInfoBean getBySportId(int sport_id){
        // The int is concatenated straight into the where clause, so no quoting is needed. Only
        // the first match is returned, and null comes back when there is no row.
        List<SportInfoBean> items = get(SPORT_ID + " = " + sport_id);
        if (items != null && !items.isEmpty()) {
            return items.get(0);
        }
        return null;
    }

    @Override
    protected SportInfoBean getData(Cursor c) {
        SportInfoBean sport = new SportInfoBean();

        // The bean's id is filled from sport_id, not from the id column. getContentValues writes
        // it back the same way, so a round trip keeps the sport id.
        sport.setId(c.getInt(c.getColumnIndex(SPORT_ID)));
        sport.setType_id(c.getString(c.getColumnIndex(TYPE_ID)));
        sport.setName(c.getString(c.getColumnIndex(NAME)));
        sport.setFengmian_pic(c.getString(c.getColumnIndex(FENGMIAN_PIC)));
        sport.setMets(c.getString(c.getColumnIndex(METS)));
        sport.setCompleted_need_time(c.getString(c.getColumnIndex(COMPLETED_NEED_TIME)));
        sport.setQiangdu_desc(c.getString(c.getColumnIndex(QIANGDU_DESC)));
        sport.setShipin(c.getString(c.getColumnIndex(SHIPIN)));
        sport.setGongxiao(c.getString(c.getColumnIndex(GONGXIAO)));
        sport.setZhuyi_title(c.getString(c.getColumnIndex(ZHUYI_TITLE)));
        sport.setZhuyi_content(c.getString(c.getColumnIndex(ZHUYI_CONTENT)));
        sport.setDongzuo_pic(c.getString(c.getColumnIndex(DONGZUO_PIC)));
        sport.setDongzuo_desc(c.getString(c.getColumnIndex(DONGZUO_DESC)));
        sport.setRemark(c.getString(c.getColumnIndex("remark")));

        // date is read as an int but time as a long, matching the setter types.
        sport.setDate(c.getInt(c.getColumnIndex("date")));
        sport.setTime(c.getLong(c.getColumnIndex("time")));
        sport.setSuggDuration(c.getInt(c.getColumnIndex(SUGG_DURATION)));
        sport.setSuggRate(c.getInt(c.getColumnIndex(SUGG_RATE)));
        sport.setAccount(c.getString(c.getColumnIndex("account")));
        sport.setUid(c.getInt(c.getColumnIndex("u_id")));
        return sport;
    }

    @Override
    protected ContentValues getContentValues(SportInfoBean data) {
        ContentValues cv = new ContentValues();
        cv.put(SPORT_ID, data.getId());
        cv.put(TYPE_ID , data.getType_id());
        cv.put(NAME , data.getName());
        cv.put(FENGMIAN_PIC , data.getFengmian_pic());
        cv.put(METS , data.getMets());
        cv.put(COMPLETED_NEED_TIME, data.getCompleted_need_time());
        cv.put(QIANGDU_DESC , data.getQiangdu_desc());
        cv.put(SHIPIN , data.getShipin());
        cv.put(GONGXIAO , data.getGongxiao());
        cv.put(ZHUYI_TITLE , data.getZhuyi_title());
        cv.put(ZHUYI_CONTENT , data.getZhuyi_content());
        cv.put(DONGZUO_PIC , data.getDongzuo_pic());
        cv.put(DONGZUO_DESC , data.getDongzuo_desc());
        cv.put("remark" , data.getRemark());
        cv.put("date" , data.getDate());
        // Only time passes through the inherited getValidTime before it is stored; every other
        // field is written as it is.
        cv.put("time" , getValidTime(data.getTime()));
        cv.put(SUGG_RATE , data.getSuggRate());
        cv.put(SUGG_DURATION , data.getSuggDuration());
        cv.put("account" , data.getAccount());
        cv.put("u_id", data.getUid());
        return cv;
    }

    /**
     * 判断是否存在对应的记录
     * @param data
     * @return
     *  k==-1 不存在
     */
    @Override
    public int has(SportInfoBean data) {
        // Returns the stored row's sport id, which equals data.getId() because the lookup uses it.
        // For example, bean id 42 with a stored row gives 42; a missing row or a null argument
        // gives -1.
        int k = -1;
        if (data != null) {
            SportInfoBean code = getBySportId(data.getId());
            k = code != null ? code.getId() : -1;
        }
        return k;
    }


    @Override
    public int updateSport(int sportId, SportInfoBean data) {
        // Every row whose sport_id equals sportId is updated, whatever id the bean itself carries.
        return update(data, SPORT_ID + "=" + sportId);
    }

    @Override
    public int cloneByUid(int old_uid, int new_uid) {
        ContentValues cv = new ContentValues();
        cv.put("u_id", new_uid);
        // Rows are reassigned in place, not copied: every row with u_id equal to old_uid is given
        // new_uid.
        return Dao.getSportInfoDao().update(cv, "u_id=" + old_uid);
    }
}
