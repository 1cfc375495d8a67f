/*
 * Base holds the fields every record shares: row id, user id, a date in milliseconds, an upload
 * flag and a remark. It is serializable. Records are ordered by date only. The direction comes
 * from one static flag that every instance shares. sort sets that flag and then sorts, and the
 * flag keeps its new value for every later comparison.
 */
package com.cyvofen.android.slimcoach.db;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;

public class Base implements Serializable,Comparable<Base> {
	private static final long serialVersionUID = 5363516542501504552L;

	public static final String SEMICOLON = ";";//模块之间分割
	public static final String COMMA = ",";//模块间数据分割
	public static final String COLON = ":";//模块内，id，状态，id，状态..
	
	public static final String UNDERLINE = "_";
	public static final String MINUS = "-";
	
	public enum uploadMode {ASYNC,SYNC};// 上传方式：异步，同步
	
	public static final int UPLOAD_DISABLED = 0;// 禁止上传
	public static final int UPLOAD_ENABLED = 1;// 可以上传
	
	public int id = -1;//主键
	public int u_id = 0;//用户id
	/**
	 * toString prints the date only when it is zero or more, so this default of -1 is left out of
	 * the text.
	 */
	public long date = -1;//日期
	public int status = UPLOAD_ENABLED;//状态
	public String remark;

	@Override
    public String toString() {
		StringBuffer sb = new StringBuffer("id="+id+",status="+status);
		if(date>=0){
		    sb.append(",date="+new Date(date).toLocaleString());
		}
        return sb.toString();
    }

    public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getUid() {
		return u_id;
	}
	public void setUid(int uId) {
		this.u_id = uId;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public long getDate() {
		return date;
	}
	public void setDate(long date) {
		this.date = date;
	}
	
	public String getRemark() {
	    return remark;
    }

	public void setRemark(String remark) {
	    this.remark = remark;
    }
	
	/**
	 * This is static, so one setting governs every Base comparison in the process, and nothing
	 * resets it after sort returns.
	 */
	public static boolean orderByAsc = false;
	
	public static boolean isOrderByAsc() {
        return orderByAsc;
    }

    public static void setOrderByAsc(boolean orderByAsc) {
        Base.orderByAsc = orderByAsc;
    }

	/**
	 * Arrays.sort calls compareTo, so the flag must be set first. A null element in the array
	 * makes the sort throw NullPointerException.
	 */
	public static void sort(Base[] weights,boolean orderByAsc) {
	    Base.orderByAsc = orderByAsc;
		Arrays.sort(weights);
	}
	
	@Override
    public int compareTo(Base another) {
	    // With orderByAsc false, dates 9 and 5 give temp 4, which returns -1, so the newer date
	    // sorts first. Equal dates return 0.
	    long temp = Base.orderByAsc ? another.date - date : date - another.date;
		// With orderByAsc true the subtraction flips: a date of 5 against 9 gives temp 4 and
		// returns -1, so the older date sorts first.
		return temp>0?-1:(temp<0?1:0);
    }
}
