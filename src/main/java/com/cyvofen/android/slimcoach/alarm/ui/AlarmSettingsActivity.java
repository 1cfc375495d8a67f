/*
 * Screen for the global alarm defaults: ring, vibrate and silent mode, all kept in AlarmConf.
 * updateView reads each setting and refreshes its toggle and summary text. Tapping a row toggles
 * its button, and the button's change listener writes the value back and re-renders. A ring pick
 * is started through MediaUtils.selectRing and returns to onActivityResult, where saveAlarmsAlert
 * stores the URI. When isUpdateAllAlarms is true, vibrate and ring changes are also copied into
 * every stored alarm.
 */
package com.cyvofen.android.slimcoach.alarm.ui;

import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.alarm.AlarmConf;
import com.cyvofen.android.slimcoach.alarm.SlimAlarm;
import com.cyvofen.android.slimcoach.alarm.SlimAlarms;
import com.cyvofen.android.slimcoach.ui.ActivityBase;
import com.cyvofen.android.slimcoach.utils.FileUtils;
import com.cyvofen.android.slimcoach.utils.MediaUtils;

import java.util.List;

public class AlarmSettingsActivity extends ActivityBase implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {
    private  static final String TAG = "AlarmSettingsActivity";
    /**
     * Ids for the options menu, built in onPrepareOptionsMenu and handled in
     * onOptionsItemSelected.
     */
    static final int MENU_RESET = Menu.FIRST;
    static final int MENU_INSTR = Menu.FIRST + 1;

    private ToggleButton mVibrateEnabled = null;
    private ToggleButton mSilentEnabled = null;
    private RelativeLayout mRingLayout = null;
    private RelativeLayout mVibrateLayout = null;
    private RelativeLayout mSilentLayout = null;
    TextView mRingSummary = null;
    TextView mVibrateSummary = null;
    TextView mSilentSummary = null;

    /**
     * Starts false and is never assigned in this class, so here only the global settings change.
     */
    boolean isUpdateAllAlarms =false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_settings);
        initRes();
        updateView();
    }

    void initRes() {
        this.initBase();
        mRingLayout = (RelativeLayout)findViewById(R.id.ring_layout);
        mVibrateLayout = (RelativeLayout)findViewById(R.id.vibrate_layout);
        mVibrateEnabled = (ToggleButton) findViewById(R.id.vibrate_enabled);
        mSilentEnabled = (ToggleButton) findViewById(R.id.silent_enabled);
        mSilentLayout = (RelativeLayout) findViewById(R.id.silent_layout);
        mRingSummary = (TextView)findViewById(R.id.alarm_ring);
        mVibrateSummary = (TextView)findViewById(R.id.vibrate_summary);
        mSilentSummary = (TextView)findViewById(R.id.silent_summary);

        mRingLayout.setOnClickListener(this);
        mVibrateLayout.setOnClickListener(this);
        mSilentLayout.setOnClickListener(this);
        mHeadTv.setText(R.string.default_alrm_set);
        mVibrateEnabled.setOnCheckedChangeListener(this);
        mSilentEnabled.setOnCheckedChangeListener(this);

    }

    void updateView() {
        updateRingView();
        updateVibrateView();
        updateSilentView();
    }

    private void updateRingView(){
        String ringUri=AlarmConf.getGlobalRingUri();
        String fileName ;
        if(Settings.System.DEFAULT_RINGTONE_URI.toString().equals(ringUri)){
            fileName=getString(R.string.system_ring);
        }else if (ringUri.startsWith("content://")){
            fileName=MediaUtils.getFullFileName(this,Uri.parse(ringUri));
        }else if (ringUri.startsWith("file://")){
            fileName= FileUtils.getFullFileName(ringUri);
        }else{
            fileName=(String)getResources().getText(R.raw.deault)+"("+getString(R.string.def)+")";
        }
        mRingSummary.setText(fileName);
    }

    private void updateVibrateView(){
        // When the stored value differs, setChecked fires onCheckedChanged, which stores that same
        // value and calls back here. The button already matches by then, so no further event
        // fires.
        mVibrateEnabled.setChecked(AlarmConf.getGlobalVibrate());
        String s = mVibrateEnabled.isChecked()
                ? getString(R.string.alarm_global_vibrate_enable)
                : getString(R.string.alarm_global_vibrate_disable);
        mVibrateSummary.setText(s);
    }

    private void updateSilentView(){
        mSilentEnabled.setChecked(AlarmConf.getGlobalSilent());
        String s = mSilentEnabled.isChecked()
                ? getString(R.string.alarm_global_silent_enable)
                : getString(R.string.alarm_global_silent_disable);
        mSilentSummary.setText(s);
    }

    /**
     * Stores the global flag first and re-renders. The loop over all alarms runs only when
     * isUpdateAllAlarms is set.
     */
    void saveAlarmsVibrate(boolean vibrate){
        AlarmConf.setGlobalVibrate(vibrate);
        updateVibrateView();
        if(isUpdateAllAlarms) {
            List<SlimAlarm> list = SlimAlarms.getAllAlarms(this);
            for (SlimAlarm slimAlarm : list) {
                slimAlarm.vibrate = vibrate;
                SlimAlarms.updateAlarmVibrate(this, slimAlarm.id, vibrate);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView,
            boolean isChecked) {
        if(mVibrateEnabled==buttonView) {
            // Reads the button's state, which equals isChecked at this point.
            saveAlarmsVibrate(mVibrateEnabled.isChecked());
        }
        if(buttonView==mSilentEnabled){
            AlarmConf.setGlobalSilent(isChecked);
            updateSilentView();
        }
    }

    @Override
    public void onClick(View v) {
        if(v==mRingLayout){
            MobclickAgent.onEvent(this,"change_alert_ring");
            MediaUtils.selectRing(this);
        }else if(v==mVibrateLayout){
            // Toggling fires onCheckedChanged, so a tap on the row is stored the same way as a tap
            // on the button.
            mVibrateEnabled.toggle();
        }else if(v==mSilentLayout){
            mSilentEnabled.toggle();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a missing intent leaves the stored ring unchanged.
        if (resultCode != RESULT_OK) {
            Log.i(TAG, "onActivityResult: bail due to resultCode=" + resultCode);
        } else if(data==null){
            Log.e(TAG,"onActivityResult: data is null");
        }else {
            switch (requestCode) {
                case 16:
                    // This path takes the URI from the intent data and ignores a null one.
                    Uri uri = data.getData();
                    if (uri != null) {
                        saveAlarmsAlert(uri.toString());
                    }
                    break;
                case 17:
                    Uri ringtoneUri = data
                            .getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                    Log.d(TAG, "REQUEST_CODE_ATTACH_RINGTONE: ringtoneUri = " + ringtoneUri);
                    // A null picked URI falls back to the system default ringtone rather than
                    // clearing the ring.
                    if (ringtoneUri == null) {
                        ringtoneUri = Settings.System.DEFAULT_RINGTONE_URI;
                    }
                    saveAlarmsAlert(ringtoneUri.toString());
                    break;
            }
        }
    }
    void saveAlarmsAlert(String uri){
        // A null URI is only logged; the stored ring and the label stay as they were.
        if(uri==null){
            Log.i(TAG,"saveAlarmsAlert uri is null ");
        }else {
            AlarmConf.setGlobalRingUri(uri.toString());
            updateRingView();
            if(isUpdateAllAlarms) {
                List<SlimAlarm> list = SlimAlarms.getAllAlarms(this);
                for (SlimAlarm slimAlarm : list) {
                    slimAlarm.alert = uri;
                    SlimAlarms.updateAlarmAlert(this, slimAlarm.id, uri);
                }
            }
        }
    }
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is prepared again on each opening, so clearing it first keeps the two items
        // from being added twice.
        menu.clear();
        menu.add(0, MENU_RESET , 0, R.string.reset);
        menu.add(0, MENU_INSTR, 0, R.string.alarm_instructions);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_RESET :
                // After the reset, updateView re-reads every setting, and any toggle whose state
                // changes fires its listener, which stores the reset value again.
                AlarmConf.resetDefault();
                updateView();
                break;
            case MENU_INSTR:
                AlarmConf.showInstructions(this);
                break;
        }
        return super.onOptionsItemSelected(item);
    }


}
