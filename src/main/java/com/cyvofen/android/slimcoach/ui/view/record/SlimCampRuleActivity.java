/*
 * Shows an event-rules screen: an action bar title and one image loaded from the URL passed by the
 * caller. The launch extras are read in initData, the views are built in initView, and the screen
 * removes itself from EventBus because it handles no events. It can be left only through the close
 * button or the action bar's left button, because the back key does nothing.
 */
package com.cyvofen.android.slimcoach.ui.view.record;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.greenrobot.event.EventBus;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;

import listener.EmptyActionBarListener;

/**
 * Description: 活动规则
 */
public class SlimCampRuleActivity extends BaseFragmentActivity implements View.OnClickListener {

    private static final String TAG = SlimCampRuleActivity.class.getSimpleName();
    private String picUrl;
    private String title;

    /**
     * Starts with no extras, so picUrl and title are null and the default title is used.
     */
    public static void start(Activity context) {
        Intent intent = new Intent(context, SlimCampRuleActivity.class);
        context.startActivity(intent);
    }

    public static void startWithPic(Activity context, String picUrl) {
        Intent intent = new Intent(context, SlimCampRuleActivity.class);
        intent.putExtra("pic", picUrl);
        context.startActivity(intent);
    }

    public static void startWithPicAndTitle(Activity context, String pic, String title) {
        Intent intent = new Intent(context, SlimCampRuleActivity.class);
        intent.putExtra("pic", pic);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {
        super.initData();
        setRegisterEventBus(false);
        picUrl = getIntent().getStringExtra("pic");
        title = getIntent().getStringExtra("title");
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_slim_camp_sign_up);
        initActionBar();
        initViews();
    }

    private void initActionBar(){
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        // A missing or empty title falls back to the default rules title.
        if(TextUtils.isEmpty(title)) {
            actionBar.setTitle("活动规则");
        } else {
            actionBar.setTitle(title);
        }
        actionBar.setShowLeftBtn(true);
        actionBar.setActionBarListener(new EmptyActionBarListener() {
            @Override
            public void onLeftBtnClick() {
                finish();
            }
        });
    }

    private void initViews() {
        LinearLayout closeBtn = (LinearLayout) findViewById(R.id.tv_close);
        closeBtn.setOnClickListener(this);
        closeBtn.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.sign_btn)).setVisibility(View.GONE);
        ImageView iv_introduce = (ImageView) findViewById(R.id.iv_introduce);
        ImageLoader.getInstance().displayImage(picUrl, iv_introduce);
    }

    /**
     * Does not call super, so the back key leaves the screen open.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_close:
                finish();
                break;
        }
    }

    /** The base registers every page; a page that subscribes to nothing leaves EventBus. */
    private void setRegisterEventBus(boolean register) {
        // Only unregistering is handled; passing true does nothing.
        if (!register) {
            EventBus.getDefault().unregister(this);
        }
    }
}
