/*
 * Weight-loss plan record for one user, with weights kept as decimal strings and times as longs;
 * the id, u_id and status come from Base. The target weight and target reduction getters parse and
 * reformat their strings, while the other getters return the stored values. getDate and setDate
 * read and write create_time.
 */
package com.cyvofen.android.slimcoach.bean.userinfo;

import com.cyvofen.android.slimcoach.SlimConf;
import com.cyvofen.android.slimcoach.db.Base;

/**
 * 计划表
 */
public class Plan extends Base {
	private static final long serialVersionUID = 6486507499133173719L;

	public String account = "1";//账户
	public int degree;//初始状态
	public int duration;//持续时间
	/**
	 * Weight fields default to "0", so the parsing getters work on a fresh plan and yield zero.
	 */
	public String initial_weigth = "0";//初始体重
	public String target_reduce ="0";//目标减重
	public String target_weight ="0";//目标体重
	public String current_weight ="0";//当前体重
	public long create_time = 0;//创建时间
	public long update_time = 0;//更新时间
	public int purpose = 0;//方案目的
	public int part = 0;//减轻部位
	/**
	 * 
	 * 构造函数
	 */
	public Plan(int u_id) {
		// Only the owner is set; every other field keeps its default, for example weights of "0"
		// and purpose 0.
		this.u_id = u_id;
	}

	/**
	 * 构建 plan 信息
	 * 
	 * @param u_id
	 * @param degree
	 * @param duration
	 * @param initial_weigth
	 * @param target_reduce
	 * @param current_weight
	 * @param purpose
	 * @param part
	 * @param status
	 */
	public Plan(int u_id, int degree, int duration, String initial_weigth,
			String target_reduce, String current_weight, int purpose, int part,
			int status) {
		this.u_id = u_id;
		this.degree = degree;
		this.duration = duration;
		this.initial_weigth = initial_weigth;
		this.target_reduce = target_reduce;
		this.current_weight = current_weight;
		// status is the inherited field; target_weight is not set by any constructor and stays
		// "0".
		this.status = status;
		this.purpose = purpose;
		this.part = part;
	}

	/**
	 * 构建 plan 信息
	 * 
	 * @param u_id
	 * @param degree
	 * @param duration
	 * @param initial_weigth
	 * @param target_reduce
	 * @param current_weight
	 */
	public Plan(int u_id, int degree, int duration, String initial_weigth,
			String target_reduce, String current_weight) {
		// Fills in purpose 1, part 0 and status 0.
		this(u_id, degree, duration, initial_weigth, target_reduce,
				current_weight, 1, 0, 0);
	}

	@Override
	public String toString() {
		// Leaves out account, update_time and status.
		return "Plan [id=" + getId() + ", u_id=" + u_id + ", degree="
				+ degree + ", duration=" + duration + ", initial_weigth="
				+ initial_weigth + ", target_reduce=" + target_reduce
				+ ", target_weight=" + target_weight + ", current_weight="
				+ current_weight + ", create_time=" + create_time
				+ ", purpose=" + purpose + ", purpose="+ part +"]";
	}
	
	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}
	
	public int getPurpose() {
		return purpose;
	}

	public void setPurpose(int part) {
		this.purpose = part;
	}
	
	public int getPart() {
		return part;
	}

	public void setPart(int part) {
		this.part = part;
	}

	public int getDegree() {
		return degree;
	}

	public void setDegree(int degree) {
		this.degree = degree;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public String getInitialWeigth() {
		return initial_weigth;
	}

	public void setInitialWeigth(String initial_weigth) {
		this.initial_weigth = initial_weigth;
	}

	public String getTargetWeight() {
		// Float.valueOf throws on a null or non-numeric string; the parsed value goes through
		// SlimConf.formateDecimal and back to a string.
		return String.valueOf(SlimConf.formateDecimal(Float.valueOf(target_weight)));
	}

	public void setTargetWeight(String target_weight) {
		this.target_weight = target_weight;
	}

	public String getCurrentWeight() {
		return current_weight;
	}

	public void setCurrentWeight(String current_weight) {
		this.current_weight = current_weight;
	}

	public String getTargetReduce() {
		return String.valueOf(SlimConf.formateDecimal(Float.valueOf(target_reduce)));
	}

	public void setTargetReduce(String target_reduce) {
		this.target_reduce = target_reduce;
	}

	public long getCreateTime() {
		return create_time;
	}

	public void setCreateTime(long create_time) {
		this.create_time = create_time;
	}

	@Override
	public long getDate() {
		// The inherited date accessors use create_time, so a date set here also shows up in
		// getCreateTime.
		return create_time;
	}

	@Override
	public void setDate(long time) {
		create_time = time;
	}

}
