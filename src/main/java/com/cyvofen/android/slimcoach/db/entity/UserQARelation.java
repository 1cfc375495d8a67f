/*
 * Links a user, through Base's uid, to one question id and the answer given, with an int type
 * beside them.
 */
package com.cyvofen.android.slimcoach.db.entity;

/**
 * 用户的问答选择：one row of slim.db table user_question_answer_relation (db.impl.UserQARelationDao).
 */
public class UserQARelation extends Base {
	private static final long serialVersionUID = 1L;

	public int type;
	public int q_id;
	public String answer;

	public UserQARelation() {
	}

	public UserQARelation(int type, int uid, int qid, String answer) {
		// Argument order is type, uid, qid, answer; uid lands in the inherited field.
		this.type = type;
		this.uid = uid;
		this.q_id = qid;
		this.answer = answer;
	}

	public int getQid() {
		return q_id;
	}

	public void setQid(int qid) {
		this.q_id = qid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

}
