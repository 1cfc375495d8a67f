/*
 * Carries the data for one sport as thirteen strings and two ints, suggRate and suggDuration. It
 * has only the implicit no-argument constructor, so every value arrives through a setter. Unset
 * strings stay null and both ints stay 0. Values that look numeric, such as mets and type_id, are
 * kept as text and are not parsed here.
 */
package com.cyvofen.android.slimcoach.db.entity;

public class SportInfoBean extends Base {
	private static final long serialVersionUID = 135737055664770883L;
	/**
	 * All thirteen strings share one declaration. A new field needs its own getter and setter and
	 * an entry in toString, added by hand.
	 */
	private String type_id, name, fengmian_pic,mets,completed_need_time,qiangdu_desc,
	shipin, gongxiao,zhuyi_title,zhuyi_content,
	dongzuo_pic,dongzuo_desc,account;
	/**
	 * Both default to 0 until their setters are called.
	 */
	private int suggRate,suggDuration;
	
	public String getType_id() {
		return type_id;
	}
	public void setType_id(String type_id) {
		this.type_id = type_id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getFengmian_pic() {
		return fengmian_pic;
	}
	public void setFengmian_pic(String fengmian_pic) {
		this.fengmian_pic = fengmian_pic;
	}
	public String getMets() {
		return mets;
	}
	public void setMets(String mets) {
		this.mets = mets;
	}
	public String getCompleted_need_time() {
		return completed_need_time;
	}
	public void setCompleted_need_time(String completed_need_time) {
		this.completed_need_time = completed_need_time;
	}
	public String getQiangdu_desc() {
		return qiangdu_desc;
	}
	public void setQiangdu_desc(String qiangdu_desc) {
		this.qiangdu_desc = qiangdu_desc;
	}
	public String getShipin() {
		return shipin;
	}
	public void setShipin(String shipin) {
		this.shipin = shipin;
	}
	public String getGongxiao() {
		return gongxiao;
	}
	public void setGongxiao(String gongxiao) {
		this.gongxiao = gongxiao;
	}
	public String getZhuyi_title() {
		return zhuyi_title;
	}
	public void setZhuyi_title(String zhuyi_title) {
		this.zhuyi_title = zhuyi_title;
	}
	public String getZhuyi_content() {
		return zhuyi_content;
	}
	public void setZhuyi_content(String zhuyi_content) {
		this.zhuyi_content = zhuyi_content;
	}
	public String getDongzuo_pic() {
		return dongzuo_pic;
	}
	public void setDongzuo_pic(String dongzuo_pic) {
		this.dongzuo_pic = dongzuo_pic;
	}
	public String getDongzuo_desc() {
		return dongzuo_desc;
	}
	public void setDongzuo_desc(String dongzuo_desc) {
		this.dongzuo_desc = dongzuo_desc;
	}
	
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	
	public int getSuggRate() {
		return suggRate;
	}
	public void setSuggRate(int suggRate) {
		this.suggRate = suggRate;
	}
	public int getSuggDuration() {
		return suggDuration;
	}
	public void setSuggDuration(int suggDuration) {
		this.suggDuration = suggDuration;
	}
	@Override
	public String toString() {
		return "SportInfoBean [type_id=" + type_id + ", name=" + name
				+ ", fengmian_pic=" + fengmian_pic + ", mets=" + mets
				+ ", completed_need_time=" + completed_need_time
				+ ", qiangdu_desc=" + qiangdu_desc + ", shipin=" + shipin
				+ ", gongxiao=" + gongxiao + ", zhuyi_title=" + zhuyi_title
				+ ", zhuyi_content=" + zhuyi_content + ", dongzuo_pic="
				+ dongzuo_pic + ", dongzuo_desc=" + dongzuo_desc 
				+ ", suggRate=" + suggRate + ", suggDuration=" + suggDuration
				+ ", account=" + account +"]";
	}
	
	
	

}
