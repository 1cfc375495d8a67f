/*
 * Maps rows of the knowledge table to Knowledge beans and back, on top of the generic Impl base,
 * which supplies get, getAll, parseDataBase and getValidTime. getData and getContentValues
 * override the base's two conversion hooks, one for reading a cursor row and one for building the
 * values to write. Single-item lookups build a where-clause on k_id or day_id and take the first
 * row of the result. The id of the last knowledge item is kept in preferences, not in the table;
 * getLastKid and setLastKid manage it, and getLastKnowledge reads it back to fetch that row.
 */
package com.cyvofen.android.slimcoach.db.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyvofen.android.slimcoach.bean.task.Knowledge;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.db.DBManager;
import com.cyvofen.android.slimcoach.db.api.IKnowledge;
import com.cyvofen.android.slimcoach.utils.DataUtils;

import java.util.List;

/**
 * 知识模块数据
 */
public class KnowledgeDao extends Impl<Knowledge> implements IKnowledge<Knowledge> {
    public static final String TAB_NAME = "knowledge";
    public static final String K_ID = "k_id";
    public static final String DAY_ID = "day_id";
    public static final String TITLE = "title";
    public static final String CONTENT = "content";
    public static final String IMG_URL = "img_url";
    public static final String QUESTION = "question";
    public static final String CHOICES = "choices";
    public static final String ANSWER_NUM = "answer_num";


    /**
     * Preference key, read and written through PrefConf, under which the last knowledge id is
     * kept.
     */
    public static final String PREF_LAST_KID = "pref_last_kid";

    protected KnowledgeDao() {
        // Passes the string "date DESC " and no limit through to the base constructor.
        this("date DESC ", null);
    }

    protected KnowledgeDao(String order_def, String limit) {
        this(DBManager.getSlimDB(), TAB_NAME, null, order_def, limit);
    }

    protected KnowledgeDao(SQLiteDatabase db, String tableName, String[] columns, String selection, String limit) {
        super(db, tableName, columns, selection, limit);
    }

    @Override
    protected Knowledge getData(Cursor cur) {
        // The shared base fields are read by parseDataBase first, then this table's columns. Any
        // exception, such as a column missing from the cursor, is printed, and the partly filled
        // bean is still returned rather than null.
        Knowledge kno = new Knowledge();
        try {
            parseDataBase(cur, kno);
            kno.setDayId(cur.getInt(cur.getColumnIndex(DAY_ID)));
            kno.setKId(cur.getString(cur.getColumnIndex(K_ID)));
            kno.setTitle(cur.getString(cur.getColumnIndex(TITLE)));
            kno.setContent(cur.getString(cur.getColumnIndex(CONTENT)));
            kno.setImgUrl(cur.getString(cur.getColumnIndex(IMG_URL)));
            kno.setQuestion(cur.getString(cur.getColumnIndex(QUESTION)));
            kno.setChoices(cur.getString(cur.getColumnIndex(CHOICES)));
            kno.setAnswerNum(cur.getString(cur.getColumnIndex(ANSWER_NUM)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return kno;
    }

    @Override
    protected ContentValues getContentValues(Knowledge kno) {
        // The remark and date columns are written by literal name, and the date goes through
        // getValidTime before it is stored.
        ContentValues cv = new ContentValues();
        cv.put(K_ID, kno.getKId());
        cv.put(TITLE, kno.getTitle());
        cv.put(CONTENT, kno.getContent());
        cv.put(IMG_URL, kno.getImgUrl());
        cv.put(QUESTION, kno.getQuestion());
        cv.put(CHOICES, kno.getChoices());
        cv.put(ANSWER_NUM, kno.getAnswerNum());
        cv.put(DAY_ID, kno.getDayId());
        cv.put("remark", kno.getRemark());
        cv.put("date", getValidTime(kno.getDate()));
        return cv;
    }

    @Override
    public Knowledge getLastKnowledge() {
        // The stored id is concatenated without quotes, so it is compared as a bare literal. With
        // the default "0" the clause is k_id = 0.
        List<Knowledge> kl = get(K_ID + " = " + getLastKid());
        return kl == null ? null : kl.get(0);
    }

    @Override
    public Knowledge getRandomKnowledge() {
        List<Knowledge> kl = getAll();
        if (kl != null && !kl.isEmpty()) {
            int size = kl.size();
            // The index is drawn from the list size, so every row can be picked; a null or empty
            // table gives null.
            int index = DataUtils.getRandomInt(size);
            return kl.get(index);
        }
        return null;
    }

    @Override
    public Knowledge getByKid(String kId) {
        // escape single quotes so the id stays a string literal
        List<Knowledge> kl = get(K_ID + " = '" + String.valueOf(kId).replace("'", "''") + "'");
        // Unlike getLastKnowledge, the id here is quoted. A null kId becomes the text 'null'
        // through String.valueOf.
        return kl == null ? null : kl.get(0);
    }

    @Override
    public Knowledge getKnowledge(int dayId) {
        List<Knowledge> kl = get(DAY_ID + " = " + dayId);
        return kl == null ? null : kl.get(0);
    }

    @Override
    public String getLastKid() {
        // Returns "0" when no id has ever been stored.
        return PrefConf.getString(PREF_LAST_KID, "0");
    }

    @Override
    public void setLastKid(String kid) {
        PrefConf.setString(PREF_LAST_KID, kid);
    }

    @Override
    public int has(Knowledge k) {
        // Looks the bean up again by its k_id and returns the stored row's id. The result stays -1
        // for a null argument or when no row has that k_id.
        int id = -1;
        if (k != null) {
            String kid = k.getKId();
            k = getByKid(kid);
            if (k != null) {
                id = Integer.valueOf(k.getId());
            }
        }
        return id;
    }
}
