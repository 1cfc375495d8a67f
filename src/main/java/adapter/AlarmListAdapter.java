/*
 * Shows one row per UserAlarm with its title, an HH:mm time, an on/off checkbox and seven weekday
 * toggles. Each tap writes the change straight into that row's alarm object, then reports the row
 * position to an AlarmActionListener. Tapping the time or the edit icon only reports the position
 * for editing; saving any change is up to the listener. The listener comes from casting the
 * constructing Context or Fragment, so the host must implement AlarmActionListener or construction
 * throws ClassCastException.
 */
package adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.UserAlarm;
import com.cyvofen.android.slimcoach.util.FormulaUtils;
import com.cyvofen.android.slimcoach.util.ViewUtil;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import java.util.List;
import java.util.Locale;

public class AlarmListAdapter extends BaseAdapter {

	protected List<UserAlarm> alarms;
	private AlarmActionListener listener;

	public AlarmListAdapter(Context context, List<UserAlarm> alarms) {
		this.alarms = alarms;
		listener = (AlarmActionListener) context;
	}
	
	protected AlarmListAdapter(List<UserAlarm> alarms, AlarmActionListener listener) {
		this.alarms = alarms;
		this.listener = listener;
	}

	public AlarmListAdapter(Fragment context, List<UserAlarm> alarms) {
		this.alarms = alarms;
		listener = (AlarmActionListener) context;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final UserAlarm alarm = alarms.get(position);
		// Rows are recycled when view is non-null, so every listener below is set again on each
		// call; that keeps each click handler pointing at the alarm and position now shown.
		if (view == null) {
			view = ViewUtil2.inflateView(R.layout.item_alarm_new);
		}
		TextView title = (TextView) ViewUtil.para(view, R.id.tv_title);
		final CheckBox enabled = (CheckBox) ViewUtil.para(view, R.id.cb_alert_switch);
		TextView time = (TextView) ViewUtil.para(view, R.id.tv_alert_time);
		ImageView edit = (ImageView) ViewUtil.para(view, R.id.iv_alartm_edit);
		final View weeksLayout = ViewUtil.para(view, R.id.ll_weeks);
		
		// Index i pairs rbtn_week(i+1) with flag i of the alarm's days-of-week mask, so the button
		// order must match the flag order FormulaUtils uses.
		final CompoundButton[] weeksRadio = new CompoundButton[7];
		int[] weekRadioResIds = new int[]{R.id.rbtn_week1, R.id.rbtn_week2, R.id.rbtn_week3, R.id.rbtn_week4, R.id.rbtn_week5, R.id.rbtn_week6, R.id.rbtn_week7};
		for (int i = 0; i < weeksRadio.length; i++) {
			weeksRadio[i] = (CompoundButton) ViewUtil.para(view, weekRadioResIds[i]);
			
			final int dayIndex = i;
			final CompoundButton button = weeksRadio[i];
			weeksRadio[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The weeks container is disabled while the mask is rewritten and the listener
					// runs, then enabled again in the same click.
					weeksLayout.setEnabled(false);
					// Only the tapped day changes: the mask is decoded to flags, flag dayIndex
					// takes the button's new checked state, and the flags are encoded back, so the
					// other six days keep their stored values.
					boolean[] daysOfWeek = FormulaUtils.bitmaskToFlags(alarm.getDaysofweek());
					daysOfWeek[dayIndex] = button.isChecked();
					alarm.setDaysofweek(FormulaUtils.flagsToBitmask(daysOfWeek));//存进对象中
					listener.onAlarmSwitched(position);
					weeksLayout.setEnabled(true);
				}
			});	
		}
		title.setText(alarm.getTitle());
		// Both fields are zero-padded to two digits, so hour 7 and minute 5 show as "07:05".
		time.setText(String.format(Locale.CHINA, "%02d:%02d", alarm.getHour(), alarm.getMinute()));
		
		
		// setChecked does not fire the OnClickListeners above, so restoring the buttons from the
		// stored mask never calls onAlarmSwitched.
		boolean[] daysOfWeek = FormulaUtils.bitmaskToFlags(alarm.getDaysofweek());
		for (int i = 0; i < weeksRadio.length; i++) {
			CompoundButton weekRadio = weeksRadio[i];
			if (daysOfWeek[i]) {
				weekRadio.setChecked(true);
			} else {
				weekRadio.setChecked(false);
			}
		}
		// Only the value 1 counts as on; any other stored value shows the switch unchecked.
		if (alarm.getEnabled() == 1) {// 如果开关打开了
			enabled.setChecked(true);
		} else {
			enabled.setChecked(false);
		}
		// When onClick runs, the CheckBox has already toggled, so isChecked gives the new state,
		// which is stored as 1 or 0.
		enabled.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 改变开关对象的状态
				alarm.setEnabled(enabled.isChecked() ? 1 : 0);
				listener.onAlarmSwitched(position);
			}
		});
		time.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.onAlarmEdit(position);
			}
		});
		edit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.onAlarmEdit(position);
			}
		});
		return view;
	}

	@Override
	public int getCount() {
		// A null list shows zero rows instead of throwing.
		return alarms == null ? 0 : alarms.size();
	}

	@Override
	public Object getItem(int i) {
		// Always returns null, so callers must read the alarm from their own list by position.
		return null;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	/**
	 * 代理实现此接口，监听闹钟列表中用户的响应
	 */
	public interface AlarmActionListener {
		/**
		 * 响应用户修改闹钟开关的操作
		 */
		public void onAlarmSwitched(int position);
		/**
		 * 响应用户编辑闹钟的操作
		 */
		public void onAlarmEdit(int position);
	}
}
