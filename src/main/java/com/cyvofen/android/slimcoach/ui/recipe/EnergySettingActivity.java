/*
 * Lets the user choose between an automatically computed daily energy target and a typed one,
 * stored in PrefConf. On start the editor is filled from the saved daily energy, and the saved
 * auto flag decides whether the editor shows. Tapping the row flips the toggle: switching on
 * recomputes and stores the suggested energy at once, while switching off only reveals the editor.
 * The confirm button validates and saves the typed value. Every exit goes through the overridden
 * finish, which opens RecipeSettingActivity.
 */
package com.cyvofen.android.slimcoach.ui.recipe;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.data.UserData;
import com.cyvofen.android.slimcoach.db.entity.Plan;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.manager.ToastManager;
import com.cyvofen.android.slimcoach.ui.ActivityBase;
import com.cyvofen.android.slimcoach.utils.Formula;

public class EnergySettingActivity extends ActivityBase implements View.OnClickListener {
    
    private RelativeLayout mRelativeL;

    private RelativeLayout mAlarmR;

    private TextView mAlarmT;

    private LinearLayout mLinearL;

    private ToggleButton mToggleB;

    private Button mEnergyCon;

    private EditText mEt;

    private TextView mHead;

    /**
     * Shared by isViewSee and finish to show or hide the keyboard for mEt; it is assigned in
     * onCreate before init runs, so both can use it.
     */
    private InputMethodManager imm;

    /**
     * Holds UserData's getGender result, or 0 when reading it throws; the confirm check uses a
     * minimum of 1400 when it is 0 and 1200 when it is 1.
     */
    private int flag;

    int suggest;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.energy_setting);
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        init();
    }

    protected void init() {
        mBack = (ImageButton) findViewById(R.id.back);
        if (mBack != null) {
            mBack.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();

                }
            });
        }

        mToggleB = (ToggleButton) findViewById(R.id.vibrate_enabled);
        mLinearL = (LinearLayout) findViewById(R.id.self_energy);
        mEt = (EditText) findViewById(R.id.set_energy);
        mRelativeL = (RelativeLayout) findViewById(R.id.settingenergy);
        mAlarmR = (RelativeLayout) findViewById(R.id.settingalarm);
        mHead = (TextView) findViewById(R.id.head_text);
        mAlarmT = (TextView) findViewById(R.id.alarm_tv);
        mHead.setText(getResources().getString(R.string.everyday_in));
        mEnergyCon = (Button) findViewById(R.id.setting_confirm);
        mEnergyCon.setOnClickListener(this);
        mRelativeL.setOnClickListener(this);
        // A failure here must not stop the screen from opening, so any exception falls back to
        // flag 0 and the 1400 minimum.
        try {
			flag = UserData.get().getGender();
		} catch (Exception e) {
        e.printStackTrace();
        flag = 0;}
        
        // When auto mode is on, the value written here is cleared again by isViewSee(false) at the
        // end of init, so it only stays visible in manual mode.
        suggest = Integer.valueOf(PrefConf.getDailyEnergy()); 
         
	    mEt.setText(String.valueOf(suggest));

        // The red caution prefix is built as an HTML font tag from the colour resource and
        // rendered with Html.fromHtml ahead of the plain caution content.
        mAlarmT.setText(Html.fromHtml("<font color='" + getResources().getColor(R.color.red) + "'>"
                + getText(R.string.caution).toString() + "</font>"
                + getText(R.string.caution_content).toString()));
        mEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field, as isViewSee(false) does, skips this check, so the warning
                // row and confirm button keep their previous state.
                if (!s.toString().equals("")) {
                    if (!isMatch(s.toString())) {
                        mAlarmR.setVisibility(View.VISIBLE);
                        mEnergyCon.setEnabled(false);
                    } else {
                        mAlarmR.setVisibility(View.GONE);
                        mEnergyCon.setEnabled(true);
                    }
                }
            }
        });
        // The auto flag defaults to true, so a first visit opens in auto mode with the editor
        // hidden.
        boolean autoEnergyS = PrefConf.getBoolean(PrefConf.AUTO_ENERGY_SET, true);
        if (autoEnergyS) {
            mToggleB.setChecked(true);
            isViewSee(false);
        } else {
            mToggleB.setChecked(false);
            isViewSee(true);
        }
    }

    private boolean isMatch(String text) {
        // The pattern accepts only digits with at least one non-zero digit: "1500" and "007" pass,
        // while "0", "000" and "15a" fail.
        boolean isNumber = text.matches("^[0-9]*[1-9][0-9]*$");
        return isNumber;

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.settingenergy:
                // Switching auto off writes no preference; AUTO_ENERGY_SET stays true until a
                // typed value is confirmed.
                if (mToggleB.isChecked()) {
                    mToggleB.setChecked(false);
                    isViewSee(true);
                    MobclickAgent.onEvent(this, "close_autointake");
                } else {
                    mToggleB.setChecked(true);
                    isViewSee(false);
                    PrefConf.setBoolean(PrefConf.AUTO_ENERGY_SET, true);
                    User user = UserData.get().getUser();
                    Plan plan = UserData.get().getPlan();
                    // The suggestion is recomputed from the current user and plan and stored at
                    // once, replacing any typed value.
                    PrefConf.setDailyEnergy(String.valueOf(Formula.getSuggestEnergy(user, plan)));
                }
                break;
            case R.id.setting_confirm:
                try {
                    // Checks run in order: empty, then five or more characters, then the minimum.
                    // Because longer strings are rejected first, the Integer parse never sees more
                    // than four digits. Example: "1300" is refused when flag is 0 (below 1400) but
                    // saved when flag is 1 (not below 1200).
                    if (mEt.getText() == null || "".equals(mEt.getText().toString())) {
                        Toast.makeText(this, getText(R.string.slim_none).toString(),
                                Toast.LENGTH_LONG).show();
                    } else if (mEt.getText().toString().length() >= 5) {
                        ToastManager.show(this, R.string.recipe_energy_error);
                    } else if ((Integer.valueOf(mEt.getText().toString()).intValue() < 1400 && flag == 0)
                            || (Integer.valueOf(mEt.getText().toString()).intValue() < 1200 && flag == 1)) {
                        Toast.makeText(this, getText(R.string.slim_tomuch).toString(),
                                Toast.LENGTH_LONG).show();
                    } else {
                        PrefConf.setBoolean(PrefConf.AUTO_ENERGY_SET, false);
                        PrefConf.setDailyEnergy(mEt.getText().toString());
                        // Raising RECIPE_DATA_CHANGE marks the recipe data as changed for whoever
                        // reads that preference.
                        PrefConf.setBoolean(PrefConf.RECIPE_DATA_CHANGE, true);
                        MobclickAgent.onEvent(this,"save selfintake setting");
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            default:
                break;
        }

    }

    @Override
    public void finish() {
        // Because this override runs on the back button and after a save, each exit also starts
        // RecipeSettingActivity.
        super.finish();
        Intent intent = new Intent(this, RecipeSettingActivity.class);
        startActivity(intent);
        // The keyboard is hidden only while the input method reports itself active.
        boolean isOpen = imm.isActive(); 
        if (isOpen) {
           imm.hideSoftInputFromWindow(mEt.getWindowToken(), 0);//强制隐藏键盘
        }
        
    }

    /**
     * true shows the editor, focuses it and forces the keyboard open; false hides it, clears the
     * text and hides the keyboard.
     */
    private void isViewSee(boolean isViewSee) {
        if (isViewSee) {
            mLinearL.setVisibility(View.VISIBLE);
            mEt.requestFocus();
            imm.showSoftInput(mEt, InputMethodManager.SHOW_FORCED);
        } else {
            mLinearL.setVisibility(View.GONE);
            mEt.setText("");
            imm.hideSoftInputFromWindow(mEt.getWindowToken(), 0);
        }
    }

    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
