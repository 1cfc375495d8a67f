/*
 * Holds one plan for a user: a difficulty degree from the DEGREE_ constants, a duration, a part
 * and a purpose. Initial weight, target reduction, target weight and current weight are kept as
 * decimal strings. The target weight is derived on read: when it is zero and a reduction is set,
 * getTargetWeight computes initial minus reduction and stores it back, normalised through
 * DataUtils. The float accessors parse those strings for arithmetic.
 */
package com.cyvofen.android.slimcoach.db.entity;

import android.text.TextUtils;

import com.cyvofen.android.slimcoach.utils.DataUtils;

/**
 * 塑身周期
 */
public class Plan extends Base {

	private static final long serialVersionUID = 6486507499133173719L;

	public static final int DEGREE_EASY = 1;
	public static final int DEGREE_NORMAL = 2;
	public static final int DEGREE_MED_DIFFICULT = 3;
	public static final int DEGREE_VERY_DIFFICULT = 4;

	public String account = "1";
	public int degree = DEGREE_EASY;
	public int duration;
	public int part = 0;
	public int purpose = 0;
	public String initial_weigth = "0.0";
	public String target_reduce = "0.0";
	public String target_weight = "0.0";
	public String current_weight = "0.0";
	public long create_time = 0;
	public long update_time = 0;

	/**
	 * Only sets the user id; duration stays 0 and the other fields keep their declared defaults.
	 */
	public Plan(int u_id) {
		this.uid = u_id;
	}

	public Plan(
			int u_id, int degree, int duration,
			String initial_weigth, String target_reduce, String current_weight,
			int purpose, int part, int status
			) {
		this.uid = u_id;
		this.degree = degree;
		this.duration = duration;
		this.initial_weigth = initial_weigth;
		this.target_reduce = target_reduce;
		this.current_weight = current_weight;
		this.status = status;
		this.purpose = purpose;
		this.part = part;
	}

	/**
	 * Delegates with purpose 1, part 0 and status 0. Plans made this way therefore get purpose 1,
	 * while the single-argument constructor leaves purpose at 0.
	 */
	public Plan(
			int u_id, int degree, int duration,
			String initial_weigth, String target_reduce, String current_weight
			) {
		this(u_id, degree, duration, initial_weigth, target_reduce, current_weight, 1, 0, 0);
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

	public float getTargetWeightValue(){
		String weight = getTargetWeight();
		// An empty string yields 0; any other non-numeric text makes Float.valueOf throw
		// NumberFormatException.
		return TextUtils.isEmpty(weight) ? 0 : Float.valueOf(weight);
	}
	public float getInitialWeightValue(){
		String weight = getInitialWeigth();
		return TextUtils.isEmpty(weight) ? 0 : Float.valueOf(weight);
	}
	public String getTargetWeight() {
		// Example: initial "70.0", reduce "5.0" and target "0.0" give 65.0 before normalising.
		// Once stored, the target is non-zero, so later changes to target_reduce are not reflected
		// unless target_weight is reset to zero.
		if (0 == DataUtils.getDecimalFloat(this.target_weight)
				&& 0 != DataUtils.getDecimalFloat(this.target_reduce)) {
			this.target_weight = (Float.valueOf(this.initial_weigth)
					- Float.valueOf(this.target_reduce)) + "";
		}
		// Runs on every call, so target_weight is rewritten in normalised form even when nothing
		// was derived.
		this.target_weight = DataUtils
				.getDecimalFloat(this.target_weight)+"";

		return this.target_weight;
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
		// Formats on read without storing the result, so toString still shows the raw
		// target_reduce string.
		return DataUtils.getDecimalStr(this.target_reduce);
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
	public String toString() {
		return "Plan [account=" + account + ", uid=" + uid + ", degree="
				+ degree + ", duration=" + duration + ", part=" + part
				+ ", purpose=" + purpose + ", initial_weigth=" + initial_weigth
				+ ", target_reduce=" + target_reduce + ", target_weight="
				+ target_weight + ", current_weight=" + current_weight
				+ ", create_time=" + create_time + ", update_time="
				+ update_time + "]";
	}
}
