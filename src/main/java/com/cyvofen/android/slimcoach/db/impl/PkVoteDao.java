/*
 * Maps the pk_vote table, keyed on nid alone, to PkVote entities. getData and getContentValues
 * convert between cursor rows and column values for the inherited read and write methods.
 * getByNid, getTempPk and has each run a filtered query and keep only the first row returned. has
 * falls back to the base class when no row matches the nid.
 */
package com.cyvofen.android.slimcoach.db.impl;

import android.content.ContentValues;
import android.database.Cursor;

import com.cyvofen.android.slimcoach.db.DBManager;
import com.cyvofen.android.slimcoach.db.api.IPkVote;
import com.cyvofen.android.slimcoach.db.entity.PkVote;

import java.util.List;

public class PkVoteDao extends Impl<PkVote> implements IPkVote {
    public static final String TAB_NAME = "pk_vote";

    public static final String NID = "nid";
    public static final String REAL_TIME = "real_time";
    public static final String TITLE = "title";
    public static final String PIC = "pic";
    public static final String ZFGD = "zfgd";
    public static final String FFGD = "ffgd";
    public static final String XBDH = "xbdh";
    public static final String VOTED = "voted";
    public static final String ZFPS = "zfps";
    public static final String FFPS = "ffps";
    public static final String DONE = "done";
    public static final String DATE_TEXT = "date_text";
    public static final String CREATE_TIME = "create_time";
    public static final String UPDATE_TIME = "update_time";
    public static final String JZRQ = "jzrq";

    //创表
    public static String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "
            + TAB_NAME + " ("
            + NID + " INTEGER PRIMARY KEY NOT NULL , "
            + REAL_TIME + " INTEGER DEFAULT (0), "
            + TITLE + " TEXT, "
            + PIC + " TEXT, "
            + ZFGD + " TEXT, "
            + FFGD + " TEXT, "
            + XBDH + " TEXT NOT NULL , "
            + ZFPS + " TEXT, "
            + FFPS + " TEXT, "
            + VOTED + " INTEGER DEFAULT (0), "
            + "date" + " INTEGER DEFAULT (0), "
            + "time" + " INTEGER DEFAULT (0), "
            + DATE_TEXT + " TEXT, "
            + JZRQ + " TEXT, "
            + CREATE_TIME + " TEXT, "
            + UPDATE_TIME + " TEXT, "
            + "u_id" + " INTEGER, "
            + "status" + " INTEGER DEFAULT (0), "
            + DONE + " INTEGER DEFAULT (0), "
            + "remark" + " TEXT)";

    /**
     * Given to the base as its ordering, newest date first, so the first-row lookups below pick
     * the most recent match.
     */
    public static final String ORDER_DEF = "date" + " DESC ";

    protected PkVoteDao() {
        // Uses the six-argument base constructor: no column list, no fixed filter, ORDER_DEF as
        // the ordering and no limit.
        super(DBManager.getSlimDB(), TAB_NAME, null, null, ORDER_DEF, null);
    }

    @Override
    protected PkVote getData(Cursor c) {
        PkVote pk = new PkVote();
        pk.setNid(c.getInt(c.getColumnIndex(NID)));
        pk.setRealTime(c.getInt(c.getColumnIndex(REAL_TIME)));
        pk.setVoted(c.getInt(c.getColumnIndex(VOTED)));

        pk.setTitle(c.getString(c.getColumnIndex(TITLE)));
        pk.setZfgd(c.getString(c.getColumnIndex(ZFGD)));
        pk.setFfgd(c.getString(c.getColumnIndex(FFGD)));
        pk.setPic(c.getString(c.getColumnIndex(PIC)));
        pk.setJzrq(c.getString(c.getColumnIndex(JZRQ)));

        pk.setXbdh(c.getString(c.getColumnIndex(XBDH)));
        pk.setZfps(c.getString(c.getColumnIndex(ZFPS)));
        pk.setFfps(c.getString(c.getColumnIndex(FFPS)));

        pk.setDate(c.getInt(c.getColumnIndex("date")));
        pk.setTime(c.getLong(c.getColumnIndex("time")));
        pk.setDateText(c.getString(c.getColumnIndex(DATE_TEXT)));

        pk.setCreateTime(c.getString(c.getColumnIndex(CREATE_TIME)));
        pk.setUpdateTime(c.getString(c.getColumnIndex(UPDATE_TIME)));

        // done is stored as an integer and becomes true only for 1; any other value reads as
        // false.
        pk.setDone(c.getInt(c.getColumnIndex(DONE)) == 1 ? true : false);

        return pk;
    }

    @Override
    protected ContentValues getContentValues(PkVote data) {
        // u_id, status and remark are never put, so inserts leave them at their defaults (status
        // 0, the others null). xbdh is declared NOT NULL, so an entity without it cannot be
        // inserted.
        ContentValues values = new ContentValues();
        values.put(NID, data.getNid());
        values.put(VOTED, data.getVoted());

        values.put(TITLE, data.getTitle());
        values.put(ZFGD, data.getZfgd());
        values.put(FFGD, data.getFfgd());
        values.put(PIC, data.getPic());
        values.put(JZRQ, data.getJzrq());

        values.put(XBDH, data.getXbdh());
        values.put(ZFPS, data.getZfps());
        values.put(FFPS, data.getFfps());

        values.put(DONE, data.getDone());
        values.put("date", data.getDate());
        values.put("time", data.getTime());
        values.put(DATE_TEXT, data.getDateText());

        values.put(REAL_TIME, data.getRealTime());

        values.put(CREATE_TIME, data.getCreateTime());
        values.put(UPDATE_TIME, data.getUpdateTime());
        return values;
    }

    @Override
    public PkVote getByNid(int nid) {
        // nid is the primary key, so at most one row matches; the result is null when none does.
        String where = NID + "=" + nid;
        List<PkVote> pks=get(where);
        if(pks!=null&&!pks.isEmpty()){
            return pks.get(0);
        }
        return null;
    }

    @Override
    public PkVote getTempPk() {
        // Returns the first row flagged real_time = 1 in the base ordering, or null when no row is
        // flagged.
        String where = REAL_TIME + "=1";
        List<PkVote> pks=get(where);
        if(pks!=null&&!pks.isEmpty()){
            return pks.get(0);
        }
        return null;
    }


    @Override
    public int has(PkVote data) {
        // Returns -1 for null input. Otherwise a stored row with the same nid supplies the id, and
        // without one the base has() decides.
        int has = -1;
        if (data != null) {
            PkVote live = getByNid(data.getNid());
            if (live != null) {
                has = live.getId();
            } else {
                has = super.has(data);
            }
        }
        return has;
    }


}
