/*
 * Lets the user choose an alarm bell from a list, plays a preview of each choice, and returns the
 * chosen list position to the caller as "bellNumberBack". Position 0 stops playback; any other
 * position p plays bellResIds[p - 1]. One MediaPlayer is created after the data is loaded, stopped
 * on pause and released on destroy, all through BellPlayer.
 */
package com.cyvofen.android.slimcoach.ui.view.user;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.manager.BellPlayer;
import com.cyvofen.android.slimcoach.ui.adapter.BellAdapter;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.ui.widget.BarManager;

import listener.EmptyActionBarListener;

/**
 * 铃声选择界面
 */
public class AlarmBellActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener {

    private ActionBar actionBar;

    private ListView bellList;

    /**
     * List position of the chosen bell, taken from the intent's "bellNumber" extra (default 0) or
     * from saved state.
     */
    private int selectedBell;

    private BarManager bellSelector;

    private String[] bellNames;
    private String[] bellTitles;

    private MediaPlayer mediaPlayer;
    private BellPlayer bellPlayer;

    private int[] bellResIds;

    /**
     * Stays -1 until a bell has been prepared.
     */
    private int playingResId = -1;

    /**
     * Position 0 stops any preview; any other position plays whatever was last prepared.
     */
    private void playOrStopBell() {
        if (selectedBell > 0) {
            bellPlayer.play(mediaPlayer);
        } else {
            bellPlayer.stop(mediaPlayer);
        }
    }

    private void initActionBar() {
        actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setActionBarListener(new BellActionBarListener(this));
    }

    private void initBellList() {
        bellList = (ListView) findViewById(R.id.lv_content);
        // One flag per bell name, with only the current choice set; selectedBell must be below
        // bellNames.length here.
        boolean[] checkedItems = new boolean[bellNames.length];
        checkedItems[selectedBell] = true;
        bellSelector = new BarManager(false, false, checkedItems);
        bellList.setAdapter(new BellAdapter(appContext, bellSelector));
        bellList.setOnItemClickListener(this);
    }

    /**
     * The selector's choice is used when it has one; otherwise the starting selectedBell is
     * returned unchanged.
     */
    final void finishWithSelection() {
        if (bellSelector.hasSelection()) {
            selectedBell = bellSelector.getSelectedIndex();
        }
        Intent intent = new Intent();
        intent.setClass(this, AlarmActivity.class);
        intent.putExtra("bellNumberBack", selectedBell);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_setting_alarm_bell);
        initActionBar();
        initBellList();
    }

    @Override
    protected void saveState(Bundle outState) {
        outState.putInt("bellNumber", selectedBell);
    }

    @Override
    protected void initData() {
        bellNames = resources.getStringArray(R.array.alarm_bells);
        bellTitles = resources.getStringArray(R.array.alarm_bells_title);

        // Thirteen sounds for list positions 1 to 13, because position p maps to index p - 1; for
        // example, position 1 plays the sound at index 0.
        bellResIds = new int[13];
        // 系统默认
        bellResIds[0] = R.raw.deault;

        bellResIds[1] = R.raw.sound01;
        bellResIds[2] = R.raw.sound02;
        bellResIds[3] = R.raw.sound03;
        bellResIds[4] = R.raw.sound04;
        bellResIds[5] = R.raw.sound05;
        bellResIds[6] = R.raw.sound06;
        bellResIds[7] = R.raw.sound07;
        bellResIds[8] = R.raw.sound08;
        bellResIds[9] = R.raw.sound09;
        bellResIds[10] = R.raw.sound10;
        bellResIds[11] = R.raw.sound11;
        bellResIds[12] = R.raw.sound12;
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        selectedBell = savedInstanceState.getInt("bellNumber");
    }

    @Override
    protected void initBeforeData() {
        final Intent intent = getIntent();
        selectedBell = intent.getIntExtra("bellNumber", 0);
    }

    @Override
    protected void initAfterData() {
        mediaPlayer = new MediaPlayer();
        bellPlayer = BellPlayer.getInstance(appContext);
        // The starting bell is prepared but not played.
        if (selectedBell > 0) {
            playingResId = bellResIds[selectedBell - 1];
            bellPlayer.prepare(mediaPlayer, playingResId);
        }
    }

    @Override
    public void onBackPressed() {
        finishWithSelection();
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        if (bellPlayer != null) {
            bellPlayer.release(mediaPlayer);
            bellPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A sound is prepared only when the position changes to a non-zero one, so clicking the
        // current bell again replays it without preparing. For example, moving from 3 to 5
        // prepares bellResIds[4].
        if (selectedBell != position && position != 0) {
            playingResId = bellResIds[position - 1];
            bellPlayer.prepare(mediaPlayer, playingResId);
        }
        selectedBell = position;
        bellSelector.setSelected(selectedBell);
        playOrStopBell();

    }

    @Override
    public void onPause() {
        // bellPlayer is null once onDestroy has run; a pause stops any preview that is playing.
        if (bellPlayer != null) {
            bellPlayer.stop(mediaPlayer);
        }
        super.onPause();
    }

    /** 标题栏左键带着所选铃声返回 */
    private static class BellActionBarListener extends EmptyActionBarListener {
        private final AlarmBellActivity activity;

        BellActionBarListener(AlarmBellActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onLeftBtnClick() {
            activity.finishWithSelection();
        }
    }
}
