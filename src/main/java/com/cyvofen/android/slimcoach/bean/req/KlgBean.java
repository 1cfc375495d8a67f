/*
 * Models the daily-knowledge response: an integer success flag, a data wrapper holding one Klg
 * item, and a GsonError for failures. A caller checks isSuccess first, then reads
 * getData().getKnowledge(). Every nested type is Serializable, so the parsed result can be passed
 * on whole.
 */
package com.cyvofen.android.slimcoach.bean.req;

import com.syviza.transaction.gson.GsonError;

/**
 * 每日知识的返回: {"success":1,"data":{"knowledge":{...}}}
 */
public class KlgBean implements java.io.Serializable {

	private int success;
	private DataBean data;
	private GsonError error;

	public boolean isSuccess() {
		// Only the exact value 1 counts as success; a missing field keeps the int default 0, and
		// that or any other number reads as failure.
		return success == 1;
	}

	public DataBean getData() {
		return data;
	}

	public GsonError getError() {
		return error;
	}

	public static class DataBean implements java.io.Serializable {
		private Klg knowledge;

		public Klg getKnowledge() {
			return knowledge;
		}
	}

	/** 一条知识: 标题, 图片, 内容, 问题, 选项 (以 && 分隔) 和答案序号 */
	public static class Klg implements java.io.Serializable {
		private String id;
		private String title;
		private String img;
		private String content;
		private String question;
		private String answers;
		private String answerNum;

		public String getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public String getImg() {
			return img;
		}

		public String getContent() {
			return content;
		}

		public String getQuestion() {
			return question;
		}

		public String getAnswers() {
			return answers;
		}

		public String getAnswerNum() {
			return answerNum;
		}
	}
}
