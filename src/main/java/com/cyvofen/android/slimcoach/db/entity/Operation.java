/*
 * Content item built on LogItem whose identifier is kept as the string nid, with getId and setId
 * redirected to it. It adds a type code from the TYPE_ constants, a sub-type, a real-time flag, a
 * sort order, a module name, content text or a URL, a count and a star count. The star count and
 * dexingrenshu mirror each other: setStars writes both, and getStars refills stars from the string
 * when it is negative. getKnowlegdeWithParser turns the three question fields into JSON via
 * ChoiceQuesParser and stores it as the remark.
 */
package com.cyvofen.android.slimcoach.db.entity;

import android.text.TextUtils;

import com.cyvofen.android.slimcoach.bean.parser.ChoiceQuesParser;

public class Operation extends LogItem {

	private static final long serialVersionUID = 3477814106286008780L;

	public static final int TYPE_UNSPECIFIED = -1;
	public static final int TYPE_KNOWNLADGE = 0;
	public static final int TYPE_INSPIRATIONAL = 1;
	public static final int TYPE_SPORT_REC = 2;
	public static final int TYPE_CELEBRITY = 3;
	public static final int TYPE_PK = 4;
	public static final int TYPE_FLEXIBLE = 5;
	public static final int TYPE_TIPS = 6;

	public static final int REAL_TIME_NOT = 0;
	public static final int REAL_TIME = 1;


	public class TipsType {
		public static final int BREAKFAST = 1;
		public static final int LUNCH = 2;
		public static final int DINNER = 3;
		public static final int SNACKS = 4;
		public static final int SPORT = 5;
		public static final int PROGRAM = 6;
		public static final int WEIGHT = 7;
	}

	private String field_question_value;
	private String field_answers_value;
	private String field_zhengda_value;
	/**
	 * Defaults to "-1", so a fresh Operation reports id -1. A non-numeric value set through
	 * setNid(String) makes getNid and getId throw NumberFormatException.
	 */
	private String nid = "-1";
	/**
	 * Starts at -1, which matches neither REAL_TIME nor REAL_TIME_NOT, so isRealTime is false and
	 * getRealTime returns -1 until a value is set.
	 */
	private int realTime = -1;
	private int typeCode = -1;
	private int typeSub = -1;
	private int sort = -1;
	private String module_name = null;
	private String contenturl = null;
	private String content = null;
	private int count = -1;
	

	private int stars = -1;

	private String dexingrenshu = "0";

	public Operation(int type) {
		this.typeCode = type;
	}

	public Operation() {

	}

	@Override
	public int getId() {
		return this.getNid();
	}

	@Override
	public void setId(int id) {
		this.setNid(id);
	}

	public int getNid() {
		return Integer.valueOf(this.nid);
	}

	public void setNid(int nid) {
		this.nid = String.valueOf(nid);
	}

	public void setNid(String nid) {
		this.nid = nid;
	}

	public String getModuleName() {
		return this.module_name;
	}

	public void setModuleName(String moduleName) {
		this.module_name = moduleName;
	}

	public int getType() {
		return this.typeCode;
	}

	public void setType(int type) {
		this.typeCode = type;
	}

	public int getTypeSub() {
		return this.typeSub;
	}

	public void setTypeSub(int typeSub) {
		this.typeSub = typeSub;
	}

	public int getCount() {
		return this.count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getStars() {
		// With the default "0", a fresh item returns 0 and keeps it. After setStars(5) then
		// setStars(-1), stars is -1 but dexingrenshu still holds "5", so this returns 5.
		if (this.stars < 0 && !TextUtils.isEmpty(this.dexingrenshu)) {
			this.stars = Integer.valueOf(this.dexingrenshu);
		}
		return this.stars;
	}

	public void setStars(int stars) {
		if(stars>=0)
		this.dexingrenshu = stars + "";
		this.stars = stars;
	}

	public boolean isRealTime() {
		return REAL_TIME == this.realTime;
	}

	public void setRealTime(boolean realtime) {
		this.realTime = realtime ? REAL_TIME : REAL_TIME_NOT;
	}

	public int getRealTime() {
		return this.realTime;
	}

	public void setRealTime(int realtime) {
		this.realTime = realtime;
	}

	public String getContenturl() {
		return this.contenturl;
	}

	public void setContenturl(String url) {
		this.contenturl = url;
	}

	public String getContent() {
		return this.content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getSort() {
		return this.sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	/**
	 * Marks this item as knowledge, replaces the remark with the parsed question JSON and returns
	 * the same instance for chaining.
	 */
	public Operation getKnowlegdeWithParser() {
		this.setType(TYPE_KNOWNLADGE);
		this.setJfzsInfo();

		return this;
	}

	private void setJfzsInfo() {
		ChoiceQuesParser p = new ChoiceQuesParser();
		p.setQuestion(this.field_question_value);
		p.setAnswerOpts(this.field_answers_value);
		p.setAnswerId(this.field_zhengda_value);
		this.setRemark(p.toJson());
	}

	@Override
	public String toString() {

		// Prints the raw date and dateText fields, so it does not trigger the parsing or
		// formatting in Base's getters.
		return "Operation [" + "nid=" + nid + ", " + "type=" + typeCode + ", " + "typeSUb="
				+ typeSub + ", " + "realTime=" + realTime + ", " + "date="
				+ date + ", " + "dateText=" + dateText + ", "
				+ "module_name=" + module_name + ", " + "contenturl="
				+ this.contenturl + ", " + "content=" + this.content + ", "
				+ "stars=" + this.stars + ", " + "read=" + this.read + ", "
				+ "done=" + this.done + ", " + "count=" + this.count + ", "
				+ "dexingrenshu=" + this.dexingrenshu + ", " + "remark="
				+ this.remark + "]";
	}

}
