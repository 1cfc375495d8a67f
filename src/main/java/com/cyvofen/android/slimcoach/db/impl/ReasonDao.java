/*
 * Answers questionnaire lookups by joining id relations stored in SQLite with attribute maps held
 * by XMLManager. getReasonIdList turns each (question, answer) pair a user gave into reason ids
 * from reason_question_answer_relation. The getXxxByUid methods fetch the user's relations of one
 * type through the UserQARelation DAO, convert them to reason ids, and follow a key in each reason
 * ("habit_id", "recommend_id", "result_id") to its XML record. Results are HashMaps keyed by id
 * string, so repeated ids collapse into one entry and insertion order is lost; getHabitsListByUid
 * sorts through MapUtils.
 */
package com.cyvofen.android.slimcoach.db.impl;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.cyvofen.android.slimcoach.db.DBManager;
import com.cyvofen.android.slimcoach.db.api.IReason;
import com.cyvofen.android.slimcoach.db.entity.UserQARelation;
import com.cyvofen.android.slimcoach.manager.XMLManager;
import com.cyvofen.android.slimcoach.utils.MapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReasonDao implements IReason {
    public static String TAG = "ReasonData";
    /**
     * Static and reassigned by every constructor, so all instances share the most recently fetched
     * XMLManager.
     */
    public static XMLManager xmlData;

    SQLiteDatabase db;

    public ReasonDao() {
        xmlData = XMLManager.get();
        db = DBManager.getSlimDB();
    }

    @Override
    public Map<String, Map<String, String>> getAnswersByQid(int q_id) {
        Map<String, Map<String, String>> data = new HashMap<String, Map<String, String>>();
        String sql = "  SELECT "
                + "\t\t" + "a_id" + " AS AID,"
                + "\t\t" + "q_id" + " AS QID "

                + "\tFROM "
                + "\t\t" + "question_answer_relation"

                + " \tWHERE"
                + "\t " + "q_id" + " = ?";

        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, new String[]{String.valueOf(q_id)});
            while (cursor.moveToNext()) {
                data.put(cursor.getString(0), xmlData.getAnswerByID(cursor
                        .getInt(0)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return data;
    }

    @Override
    public List<String> getReasonIdList(ArrayList<UserQARelation> relations) {
        List<String> ids = new ArrayList<String>();

        String sql = "  SELECT "
                + "\t\t" + "r_id" + " AS RID,"
                + "\t\t" + "q_id" + " AS QID,"
                + "\t\t" + "a_id" + " AS AID,"
                + "\t\t" + "id" + " AS ID "

                + "\tFROM "
                + "\t\t" + "reason_question_answer_relation"

                + " \tWHERE"
                + "\t\t\t" + "q_id" + "= ? "
                + "\tAND"
                + "\t\t\t" + "a_id" + " = ? ";
        if (relations != null) {
            for (UserQARelation tmp : relations) {
                Cursor cursor = null;
                try {
                    cursor = db.rawQuery(
                            sql,
                            new String[]{String.valueOf(tmp.q_id),
                                    String.valueOf(tmp.answer)});
                    while (cursor.moveToNext()) {
                        ids.add(cursor.getString(0));
                    }
                } catch (Exception e) {
                    Log.e(TAG, "getReasonIdArray Exception: " + e);
                } finally {
                    if (cursor != null)
                        cursor.close();
                }
            }
        }
        return ids;
    }

    @Override
    public Map<String, Map<String, String>> getReasonsByUid(int u_id, int type) {
        Map<String, Map<String, String>> data = new HashMap<String, Map<String, String>>();
        List<UserQARelation> relations = Dao.getUserQARelationDao()
                .getByUidAndType(u_id, type);
        List<String> rIds = getReasonIdList((ArrayList<UserQARelation>) relations);
        if (rIds != null) {
            for (String id : rIds) {
                data.put(id, xmlData.getReasonByID(Integer.parseInt(id)));
            }
        }
        return data;
    }

    @Override
    public Map<String, Map<String, String>> getHabitsByUid(int u_id) {
        Map<String, Map<String, String>> reasons = XMLManager.get().getReasons();
        Map<String, Map<String, String>> data = new HashMap<String, Map<String, String>>();
        List<UserQARelation> relations = Dao.getUserQARelationDao()
                .getByUidAndType(u_id, 1);
        List<String> rIds = getReasonIdList((ArrayList<UserQARelation>) relations);
        if (rIds != null) {
            for (String id : rIds) {
                String key = reasons.get(id).get("habit_id");
                // A habit_id of "-1" marks a reason that has no habit, so no entry is added for
                // it.
                if(key.equals("-1")) {
                    Log.d(TAG, "getHabitsByUid : key is -1, skip it");
                    continue;
                }
                data.put(key, xmlData.getHabitByID(Integer.parseInt(key)));
            }
        }
        return data;
    }

    @Override
    public List<Map.Entry<String, Map<String, String>>> getHabitsListByUid(int u_id) {
        return MapUtils.sortMaps(getHabitsByUid(u_id));
    }

    @Override
    public Map<String, Map<String, String>> getRecommendsByUid(int u_id) {
        Map<String, Map<String, String>> recommands = new HashMap<String, Map<String, String>>();
        Map<String, Map<String, String>> data = new HashMap<String, Map<String, String>>();
        List<UserQARelation> relations = Dao.getUserQARelationDao()
                .getByUidAndType(u_id, -1);
        List<String> rIds = getReasonIdList((ArrayList<UserQARelation>) relations);
        if (rIds != null) {
            for (String id : rIds) {
                String key = xmlData.getReasonByID(Integer.parseInt(id)).get("recommend_id");
                if(key.equals("-1")) {
                    Log.d(TAG, "getHabitsByUid : key is -1, skip it");
                    continue;
                }
                data.put(key, xmlData.getRecommendByID(Integer.parseInt(key)));
            }
        }
        return data;
    }

    @Override
    public Map<String, Map<String, String>> getResultsByUid(int u_id) {
        Map<String, Map<String, String>> questions = new HashMap<String, Map<String, String>>();
        Map<String, Map<String, String>> data = new HashMap<String, Map<String, String>>();
        List<UserQARelation> relations = Dao.getUserQARelationDao()
                .getByUidAndType(u_id, 1);
        List<String> rIds = getReasonIdList((ArrayList<UserQARelation>) relations);
        if (rIds != null) {
            for (String id : rIds) {
                Map<String, String> reason = xmlData.getReasonByID(Integer
                        .parseInt(id));
                data.put(reason.get("result_id"), xmlData
                        .getResultByID(Integer.parseInt(reason
                                .get("result_id"))));
            }
        }
        return data;
    }

}
