/*
 * Alarm model that can be built from defaults, from explicit values, from an alarm-table cursor or
 * from a Parcel, and written back to a Parcel to pass between components. The cursor constructor
 * reads columns by position, so its cursor must come from a query using
 * Columns.ALARM_QUERY_COLUMNS in that order. DaysOfWeek keeps the repeat days as a seven-bit mask
 * and turns it into text, a boolean array, or the number of days to the next set day. originFlag
 * separates push messages (-1) from table alarms.
 */
package com.cyvofen.android.slimcoach.alarm;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cyvofen.android.slimcoach.R;

import java.util.Calendar;

/**
 * One row of the alarm table that AlarmProvider serves; SlimAlarms reads and writes it through CONTENT_URI.
 */
public class SlimAlarm implements Parcelable {

	public static final Uri CONTENT_URI = Uri.parse("content://" + AlarmProvider.AUTHORITY + "/alarm");

	public static class Columns {
		/**
		 * This order is the index order the Cursor constructor reads, from _id at 0 to status at
		 * 12.
		 */
		public static final String[] ALARM_QUERY_COLUMNS = { "_id", "hour", "minutes", "daysofweek", "alarmtime",
				"enabled", "vibrate", "label", "message", "alert", "uid", "type", "status" };
	}

	public int id;
	public boolean enabled;
	public int hour;
	public int minutes;
	public DaysOfWeek daysOfWeek;
	public long time;
	public boolean vibrate;
	public String label;
	public String message;
	public String alert;
	public boolean silent;
	public int uid;
	public int type;
	public int status;
	/** -1: from a push message, not a row of the table. */
	private int originFlag;

	/**
	 * An id of -1 marks an alarm not yet stored. The alarm starts at the current hour and minute,
	 * with no repeat days and vibration on.
	 */
	public SlimAlarm() {
		id = -1;
		Calendar c = Calendar.getInstance();
		hour = c.get(Calendar.HOUR_OF_DAY);
		minutes = c.get(Calendar.MINUTE);
		vibrate = true;
		daysOfWeek = new DaysOfWeek(0);
		alert = "default";
	}

	/**
	 * Here silent is not derived from alert and stays false, and originFlag stays 0, so the alarm
	 * counts as local.
	 */
	public SlimAlarm(int uid, int type, int hour, int minutes, int daysOfWeek, long time, boolean enabled,
			boolean vibrate, String alert, String label, String message) {
		this.id = -1;
		this.uid = uid;
		this.type = type;
		this.hour = hour;
		this.minutes = minutes;
		this.daysOfWeek = new DaysOfWeek(daysOfWeek);
		this.time = time;
		this.enabled = enabled;
		this.vibrate = vibrate;
		this.alert = alert;
		this.label = label;
		this.message = message;
	}

	public SlimAlarm(Cursor c) {
		id = c.getInt(0);
		hour = c.getInt(1);
		minutes = c.getInt(2);
		daysOfWeek = new DaysOfWeek(c.getInt(3));
		time = c.getLong(4);
		enabled = c.getInt(5) == 1;
		vibrate = c.getInt(6) == 1;
		label = c.getString(7);
		message = c.getString(8);
		alert = c.getString(9);
		// silent is computed from alert rather than read, since the table has no such column.
		silent = SlimAlarms.ALARM_ALERT_SILENT.equals(alert);
		uid = c.getInt(10);
		type = c.getInt(11);
		status = c.getInt(12);
	}

	SlimAlarm(Parcel p) {
		// Fields are read in exactly the order writeToParcel writes them, so adding a field means
		// adding it at the same place in both methods.
		id = p.readInt();
		enabled = p.readInt() == 1;
		hour = p.readInt();
		minutes = p.readInt();
		daysOfWeek = new DaysOfWeek(p.readInt());
		time = p.readLong();
		vibrate = p.readInt() == 1;
		label = p.readString();
		message = p.readString();
		alert = p.readString();
		silent = p.readInt() == 1;
		uid = p.readInt();
		type = p.readInt();
		status = p.readInt();
		originFlag = p.readInt();
	}

	public static final Parcelable.Creator<SlimAlarm> CREATOR = new Parcelable.Creator<SlimAlarm>() {
		public SlimAlarm createFromParcel(Parcel p) {
			return new SlimAlarm(p);
		}

		public SlimAlarm[] newArray(int size) {
			return new SlimAlarm[size];
		}
	};

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel p, int flags) {
		p.writeInt(id);
		p.writeInt(enabled ? 1 : 0);
		p.writeInt(hour);
		p.writeInt(minutes);
		p.writeInt(daysOfWeek.getCoded());
		p.writeLong(time);
		p.writeInt(vibrate ? 1 : 0);
		p.writeString(label);
		p.writeString(message);
		p.writeString(alert);
		p.writeInt(silent ? 1 : 0);
		p.writeInt(uid);
		p.writeInt(type);
		p.writeInt(status);
		p.writeInt(originFlag);
	}

	public void setOriginFlag(int flag) {
		originFlag = flag;
	}

	/** A push message shown as an alarm (XiaoMiPushManager): it keeps its own text. */
	public boolean isPustMsg() {
		// Only -1 marks a push message, and a flag below -1 would make both this method and
		// isLocalAlarm return false.
		return originFlag == -1;
	}

	public boolean isLocalAlarm() {
		// Alarms from the cursor, the Parcel of a local alarm, or either public constructor keep
		// flag 0 and so count as local.
		return originFlag >= 0;
	}

	public String getLabelOrDefault(Context context) {
		if (TextUtils.isEmpty(label)) {
			// A null or empty label falls back to the alarm_default_label string.
			return context.getString(R.string.alarm_default_label);
		}
		return label;
	}

	@Override
	public String toString() {
		return "SlimAlarm{id=" + id + ", uid=" + uid + ", type=" + type + ", " + hour + ":" + minutes
				+ ", enabled=" + enabled + ", days=" + daysOfWeek.getCoded() + "}";
	}

	/**
	 * Days of week as bits: Monday is bit 0 ... Sunday bit 6.
	 */
	public static final class DaysOfWeek {

		private int mDays;

		public DaysOfWeek(int days) {
			mDays = days;
		}

		public String toString(Context context, boolean showNever) {
			if (mDays == 0) {
				// A mask with no days reads as the never string, or as an empty string when
				// showNever is false. All seven bits set (0x7f) read as the every-day string.
				return showNever ? context.getString(R.string.alarm_never) : "";
			}
			if (mDays == 0x7f) {
				return context.getString(R.string.everyday_in);
			}
			String[] names = context.getResources().getStringArray(R.array.days_of_week);
			StringBuilder sb = new StringBuilder();
			// Names are taken in bit order, Monday first. For example, mDays 5 sets bits 0 and 2
			// and yields names[0] and names[2] joined by a space.
			for (int i = 0; i < 7; i++) {
				if (isSet(i)) {
					if (sb.length() > 0) {
						sb.append(' ');
					}
					sb.append(names[i]);
				}
			}
			return sb.toString();
		}

		public boolean isSet(int day) {
			return ((mDays & (1 << day)) > 0);
		}

		public void set(int day, boolean set) {
			if (set) {
				mDays |= (1 << day);
			} else {
				mDays &= ~(1 << day);
			}
		}

		public void setDays(int days) {
			mDays = days;
		}

		public int getCoded() {
			return mDays;
		}

		public boolean[] getBooleanArray() {
			boolean[] ret = new boolean[7];
			for (int i = 0; i < 7; i++) {
				ret[i] = isSet(i);
			}
			return ret;
		}

		public boolean isRepeatSet() {
			return mDays != 0;
		}

		/** Days to add to c to reach the next set day (0 when c's day is set). */
		public int getNextAlarm(Calendar c) {
			// Here -1 means the alarm does not repeat; it is not a day offset.
			if (mDays == 0) {
				return -1;
			}
			// Calendar counts Sunday as 1 and Monday as 2, so adding 5 modulo 7 maps Monday to 0
			// and Sunday to 6, matching the bit layout.
			int today = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
			int dayCount = 0;
			// Counts days forward from today. On a Wednesday (2) with only Friday (bit 4) set,
			// this returns 2, and with today's bit set it returns 0.
			for (; dayCount < 7; dayCount++) {
				int day = (today + dayCount) % 7;
				if (isSet(day)) {
					break;
				}
			}
			return dayCount;
		}
	}
}
