/*
 * Lets the user view and change the contact they attach to feedback through the Umeng feedback
 * SDK. onCreate creates a FeedbackAgent, syncs it and pre-fills the field from the agent's stored
 * user info, including its last-update time. Saving passes the typed contact to FeedbackManager
 * along with the agent's user info and writes that info back. It then sets a preference flag and
 * syncs again before closing with a slide animation. The soft keyboard is hidden whenever the
 * screen stops.
 */
package com.cyvofen.android.slimcoach.ui.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.UserInfo;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.manager.FeedbackManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class FeedbackContactSettingActivity extends Activity {
    /**
     * Preference key set to true once a save gets past setUserInfo. Nothing in this class reads
     * it.
     */
    public static final String PREF_FEEDBACK_COTACT_UPDATED = "pref_feedback_cotact_updated";
    private ImageView backBtn;
    private Button saveBtn;
    private EditText contactInfoEdit;
    private TextView lastUpdateAtText ;
    
    
    private FeedbackAgent agent;

    private static final String TAG = FeedbackContactSettingActivity.class.getSimpleName();
    
    /**
     * User info fetched once in onCreate, used only for pre-filling the screen.
     */
    UserInfo userInfo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.umeng_fb_activity_contact);
        
        agent = new FeedbackAgent(this);
        agent.sync();
        
        backBtn = (ImageView)findViewById(R.id.umeng_fb_back);
        saveBtn = (Button) findViewById(R.id.action_btn_3);
        contactInfoEdit = (EditText)findViewById(R.id.umeng_fb_contact_info);
        lastUpdateAtText = (TextView) findViewById(R.id.umeng_fb_contact_update_at);
        userInfo = agent.getUserInfo();
        Log.i(TAG, "userInfo: " + userInfo);
        
        if (userInfo != null) {
            initInfo(userInfo);
        }
        
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The agent's info is fetched again here. The object handed to FeedbackManager
                    // is the same one then stored by setUserInfo. The typed text is passed as is,
                    // even when empty.
                    UserInfo info = agent.getUserInfo();
                    String contact_info = contactInfoEdit.getEditableText().toString();
                    FeedbackManager.setUmengFeedbackUserInfo(FeedbackContactSettingActivity.this, info, contact_info);
                    agent.setUserInfo(info);
                    
                    // Records that the user has set a contact before the upload. Any exception is
                    // shown to the user and the screen stays open.
                    PrefConf.setBoolean(PREF_FEEDBACK_COTACT_UPDATED, true);
                    agent.sync();
                }
                catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(FeedbackContactSettingActivity.this,
                            R.string.save_failed, Toast.LENGTH_SHORT).show();
                    return;
                }
                
                // Reached only when every step in the try block succeeded.
                back();
            }
        });
        
        
    }
    
    /**
     * Fills the field from the contact map's "plain" entry. When the last-update time is positive,
     * it is shown in the device's default date-time format; otherwise that row is hidden. A
     * missing map leaves the field blank. Exceptions are printed, and the screen keeps whatever
     * was set before the failure.
     */
    private void initInfo(UserInfo userInfo) {
        if (userInfo != null) {
            try {
                Map<String, String> contactMap = userInfo.getContact();
                Log.i(TAG, "contactMap: " + contactMap);
                String contact_info = "";
                if (contactMap != null) {
                    contact_info = contactMap.get("plain");
                    contactInfoEdit.setText(contact_info);
                }
                long time = agent.getUserInfoLastUpdateAt();
                if (time > 0) {
                    Date date = new Date(time);
                    String prefix = getResources().getString(R.string.umeng_fb_contact_update_at);
                    lastUpdateAtText.setText(prefix
                            + SimpleDateFormat.getDateTimeInstance().format(date));
                    lastUpdateAtText.setVisibility(View.VISIBLE);
                } else {
                    lastUpdateAtText.setVisibility(View.GONE);
                }
                
                // With no stored contact, focus goes to the field so the user can start typing.
                if (TextUtils.isEmpty(contact_info)) {
                    contactInfoEdit.requestFocus();
                }
            }
            catch (NullPointerException e) {
                e.printStackTrace();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            
        }
    }
    
    /**
     * Hides the keyboard using the field's window token. The null check covers a missing input
     * method service.
     */
    private void hideInputPanel() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(contactInfoEdit.getWindowToken(), 0);
        }
    }
    
    @Override
    protected void onStop() {
        hideInputPanel();
        super.onStop();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    @SuppressLint("NewApi")
    void back() {
        finish();
        if (Build.VERSION.SDK_INT > 4) {
            overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
        }
    }
}
