/*
 * Converts between the questionnaire answer rows in the database and a fixed array of
 * QUESTION_COUNT strings, where index i holds question i + 1. Reading fills only the slots that
 * have a valid row; saving replaces all of a user's rows with the non-empty entries of the array.
 */
package com.cyvofen.android.slimcoach.biz;

import android.text.TextUtils;

import com.cyvofen.android.slimcoach.db.entity.UserQARelation;
import com.cyvofen.android.slimcoach.db.impl.Dao;

import java.util.List;

/**
 * 肥胖原因问卷的答案：每题一行（user_question_answer_relation），q_id 为题目序号（从 1 起），answer 为选中的答案序号（如 "0,2"）
 */
public class FatReasonBiz {

	/** 问卷题数（ReasonActivity 的答案数组长度） */
	public static final int QUESTION_COUNT = 9;

	/**
	 * 读取用户的答案，未答的题为 null
	 */
	public String[] queryDB(int uid) {
		String[] answers = new String[QUESTION_COUNT];
		List<UserQARelation> rows = Dao.getUserQARelationDao().getByUid(uid);
		if (rows != null) {
			for (UserQARelation row : rows) {
				// A q_id outside 1..9 is skipped instead of overflowing the array; if two rows
				// share a q_id, the later one wins.
				if (row.getQid() > 0 && row.getQid() <= answers.length) {
					answers[row.getQid() - 1] = row.getAnswer();
				}
			}
		}
		return answers;
	}

	/**
	 * 保存用户的答案，替换以前的答案
	 */
	public void saveDB(int uid, String[] answers) {
		// Deleting before inserting means a null or empty entry removes that question's stored
		// answer, and a null array leaves the user with no answer rows.
		Dao.getUserQARelationDao().deleteByUID(uid);
		if (answers == null) {
			return;
		}
		for (int i = 0; i < answers.length; i++) {
			if (!TextUtils.isEmpty(answers[i])) {
				UserQARelation row = new UserQARelation();
				row.setUid(uid);
				// questions are numbered from 1 (SubmitData sends only q_id > 0)
				row.setQid(i + 1);
				row.setAnswer(answers[i]);
				Dao.getUserQARelationDao().insertUserQuestionAnswerRelation(row);
			}
		}
	}
}
