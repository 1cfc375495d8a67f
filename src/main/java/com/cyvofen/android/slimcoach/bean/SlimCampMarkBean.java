/*
 * Holds the result of marking a camp day: key-name constants, counters and a SparseArray from day
 * number to text. SparseArray is not Serializable, so that field is transient, and writeObject and
 * readObject store it by hand after the default fields.
 */
package com.cyvofen.android.slimcoach.bean;

import android.util.SparseArray;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 挑战成功标注Bean
 * 
 */
public class SlimCampMarkBean implements Serializable {
	/**
	 * String keys that match the field names below.
	 */
	public static final String DATA = "data";
	public static final String SUCCESS = "success";
	public static final String CUR_DAY = "cur_day";
	public static final String TOTAL_DAY = "total_day";
	public static final String REMARK_LEFT_TIMES = "remark_left_times";
	public static final String REMARK_ALL_TIMES = "remark_all_times";
	/**
	 * 当前天数
	 */
	private int cur_day;

	/**
	 * 标注是否成功：1标注成功 其它标注失败，失败表示已经标注过，或是标注当前天后面的天
	 */
	private int success;

	/**
	 * 剩余标注次数
	 */
	private int remark_left_times;

	/**
	 * 总共标注次数
	 */
	private int remark_all_times;

	/**
	 * 标注数据Map:key =天数 value=备注
	 */
	private transient SparseArray<String> data;

	/**
	 * 进行营程天数
	 */
	private int total_day;

	public int getSuccess() {
		return success;
	}

	public void setSuccess(int success) {
		this.success = success;
	}

	public int getCur_day() {
		return cur_day;
	}

	public void setCur_day(int cur_day) {
		this.cur_day = cur_day;
	}

	public int getRemark_left_times() {
		return remark_left_times;
	}

	public void setRemark_left_times(int remark_left_times) {
		this.remark_left_times = remark_left_times;
	}

	public int getTotal_day() {
		return total_day;
	}

	public void setTotal_day(int total_day) {
		this.total_day = total_day;
	}

	public SparseArray<String> getData() {
		return data;
	}

	public void setData(SparseArray<String> data) {
		this.data = data;
	}

	public int getRemark_all_times() {
		return remark_all_times;
	}

	public void setRemark_all_times(int remark_all_times) {
		this.remark_all_times = remark_all_times;
	}

	/**
	 * Writes the default fields, then a size where -1 stands for a null map, then each key and
	 * value in index order. Example: keys 3 and 7 give 2, 3, text, 7, text.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		int size = data == null ? -1 : data.size();
		out.writeInt(size);
		for (int i = 0; i < size; i++) {
			out.writeInt(data.keyAt(i));
			out.writeObject(data.valueAt(i));
		}
	}

	/**
	 * Reads in exactly the order writeObject wrote. A size of -1 leaves data null, so a null map
	 * comes back null and an empty one comes back empty.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		int size = in.readInt();
		if (size >= 0) {
			// The size serves as the initial capacity; put keeps keys sorted, which matches the
			// ascending keyAt order they were written in.
			data = new SparseArray<String>(size);
			for (int i = 0; i < size; i++) {
				data.put(in.readInt(), (String) in.readObject());
			}
		}
	}
}
