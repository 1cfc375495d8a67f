/*
 * Response wrapper for weight log entries. Each WeightLogItem keeps a value, a creation date and
 * an update time, all as strings. getUpdate_time turns the stored time into milliseconds as a
 * long.
 */
package com.cyvofen.android.slimcoach.bean.parser;

import android.text.TextUtils;

import java.util.Arrays;

import lib.queue.transaction.gson.JsonBase;

/**
   * @Title WeightLogParser.java
 */
public class WeightLogParser extends JsonBase {

	private static final long serialVersionUID = 4402220777552509173L;

	public class WeightLogItem {
		String value = null;
		String create_date = null;
		String update_time = null;
		
		
		@Override
		public String toString() {
			return "Item[value="+value+", create_date="+create_date + ", update_time="+update_time+"]";
		}
		
		public String getValue() {
			return value;
		}
	
		public void setValue(String value) {
			this.value = value;
		}

		public String getCreate_date() {
			return create_date;
		}

		public void setCreate_date(String create_date) {
			this.create_date = create_date;
		}

		public long getUpdate_time() {
			if (!TextUtils.isEmpty(update_time)){
				// Ten digits are treated as seconds, so "1500000000" becomes 1500000000000. Any
				// other length, such as 13 digits, is parsed unchanged, and non-numeric text
				// throws NumberFormatException.
				if (update_time.length() == 10){
					//如果是10位，需要x1000
					return Long.valueOf(update_time) * 1000L;
				}else{
					//如果是以毫秒为单位的13位，直接转成long存入数据库
					return Long.valueOf(update_time);
				}
			}
			//如果是空，则置成0
			return 0L;
		}
	
		public void setUpdate_time(long update_time) {
			// The value is stored as text, so a 10-digit long passed here reads back multiplied by
			// 1000.
			this.update_time = String.valueOf(update_time);
		}
		

	}

	WeightLogItem[] data = null;

	public WeightLogItem[] getData() {
		return data;
	}

	public void setData(WeightLogItem[] data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "WeightLogParser [data=" + Arrays.toString(data) + "]";
	}

}
