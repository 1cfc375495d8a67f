/*
 * Edits one body measurement, waist or hip circumference, chosen by the "page" intent extra, on a
 * wheel of centimetre values starting at 50. init builds the wheel and hides the next button, and
 * onStart sets the title, picture, texts and starting value once for the chosen page. The wheel
 * listener turns each position into a measurement in mFlag, and the store button uploads it
 * through UploadSelfinfoTask. uiHandler closes the saving dialog when the result arrives, writes
 * the value to the local user table on success and finishes the screen if a row was updated.
 */
package com.cyvofen.android.slimcoach.ui.plan;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.data.UserData;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.db.impl.Dao;
import com.cyvofen.android.slimcoach.manager.ActManager;
import com.cyvofen.android.slimcoach.manager.ToastManager;
import com.cyvofen.android.slimcoach.net.NetWork;
import com.cyvofen.android.slimcoach.service.UploadSelfinfoTask;
import com.cyvofen.android.slimcoach.utils.DataUtils;
import com.cyvofen.android.slimcoach.widget.pickerview.OnWheelChangedListener;
import com.cyvofen.android.slimcoach.widget.pickerview.WheelListAdapter;
import com.cyvofen.android.slimcoach.widget.pickerview.WheelView;

import java.util.ArrayList;
import java.util.List;

import lib.queue.transaction.gson.parser.LongParser;

/**
 * The lint suppression covers the anonymous Handler subclass below, which keeps a reference to the
 * activity.
 */
@SuppressLint("HandlerLeak")
public class FormulateWaistLineActivity extends FormulateBase {

    private TextView mMidTitle;
    private TextView mBelowTitleText, mBelowContentText;
    private TextView mBelowAdd;
    private TextView mMidTitleSub;
    private ImageView mBelowImg;

    /* 选中的围度 */
    private int mFlag = 1;
    /* 创建整型list */
    private List<Integer> mIntList;
    /**
     * Supplies the stored waist and hip values shown on the first start.
     */
    User mUser;
    /* 滑轮 */
    WheelView mWheel;
    /* 围度最小值 */
    public final int LOW_VALUE = 50;
    /* 围度最大值 */
    public final int HIGH_VALUE = 200;
    /* 围度跨度 */
    public final int INTERVAL = 1;
    /**
     * Expected to be "waistline" or "hips"; read once in onStart, then used by the store click and
     * uiHandler to pick which field to upload and update.
     */
    String page = "";
    /**
     * Display strings for the wheel, one per value in mIntList.
     */
    private List<String> mData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.formulate_waistline);
        ActManager.addActivityList(this);
        initFormulateBase();
        initBase();
        init();
    }

    protected void init() {
        mUser = UserData.get().getUser(true);
        // The store button, made visible at the end of init, is this screen's only action.
        mNext.setVisibility(View.GONE);
        mBelowTitleText = (TextView) this.findViewById(R.id.below_title_text);
        mBelowContentText = (TextView) this.findViewById(R.id.below_content_text);
        mBelowAdd = (TextView) this.findViewById(R.id.formulate_below_add);
        mMidTitle = (TextView) findViewById(R.id.formulate_mid_title);
        mMidTitleSub = (TextView) findViewById(R.id.formulate_mid_title_sub);
        mMidTitleSub.setVisibility(View.INVISIBLE);
        mBelowImg = (ImageView) findViewById(R.id.below_img);
        mHeadTv.setText(R.string.complete_selfinfo);
        mBelowAdd.setText(R.string.formulate_message3_below1);
        mWheel = (WheelView) findViewById(R.id.formulate_mid_main);
        mIntList = DataUtils.createIntList(LOW_VALUE, HIGH_VALUE, INTERVAL);
        // Each value is labelled with a space and the centimetre string, e.g. 65 becomes "65 cm"
        // when that string reads "cm".
        mData = DataUtils.changeToStringArray(mIntList, " " + getResources().getText(R.string.cm).toString());
        mWheel.setVisibleItems(5);
        mWheel.setAdapter(new WheelListAdapter<String>(mData));
        // The label argument is passed as null and never read.
        addChangingListener(mWheel, null);
        mStoreBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Adds changing listener for wheel that updates the selected value
     *
     * @param wheel wheel
     * @param label wheel label (unused)
     */
    private void addChangingListener(final WheelView wheel, final String label) {
        wheel.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Wheel positions map to centimetres by adding 50, matching LOW_VALUE with
                // INTERVAL 1: position 0 is 50, position 15 is 65.
                mFlag = newValue + 50;
            }
        });
    }

    private boolean mValueShown;

    @Override
    protected void onStart() {
        super.onStart();
        initFormulateView();
        // The stored measurement is shown on the first start only, so a pick not yet saved is kept
        // when the screen starts again.
        if (mValueShown) return;
        mValueShown = true;
        // The page extra decides which measurement this screen edits.
        page = getIntent().getStringExtra("page");
        if ("waistline".equals(page)) {
            MobclickAgent.onEvent(this, "in_waist_changed");
            mMidTitle.setText(R.string.waistline);
            int waist = mUser.getWaistline();
            // A stored waist of 0 counts as unset, so the wheel starts at position 15, i.e. 65 cm.
            if (waist != 0) {
                // Position is value minus 50, the inverse of the listener's mapping, so mFlag and
                // the wheel agree before any scroll.
                mWheel.setCurrentItem(waist - 50);
                mFlag = waist;
            } else {
                mWheel.setCurrentItem(15);
                mFlag = 65;
            }
            mBelowImg.setBackgroundResource(R.drawable.waistline);
            setinitText(R.string.waistline_title, R.string.waistline_content1, R.string.waistline_content2);
        } else if ("hips".equals(page)) {
            MobclickAgent.onEvent(this, "in_hipline_changed");
            mMidTitle.setText(R.string.hips);
            int hips = mUser.getHips();
            // A stored hip value of 0 counts as unset, so the wheel starts at position 40, i.e. 90
            // cm.
            if (hips != 0) {
                mWheel.setCurrentItem(hips - 50);
                mFlag = hips;
            } else {
                mWheel.setCurrentItem(40);
                mFlag = 90;
            }
            mBelowImg.setBackgroundResource(R.drawable.hipline);
            setinitText(R.string.hips_title, R.string.hips_content1, R.string.hips_content2);
        }
        // Set on the first start only; the listener stays attached afterwards.
        mStoreBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (NetWork.isConnected(FormulateWaistLineActivity.this)) {
                    // The dialog opens before the task starts and is closed by uiHandler when
                    // UPLOAD_USERINFO arrives.
                    startShowDlg(uiHandler, getString(R.string.userinfo_saving));
                    if ("waistline".endsWith(page)) {
                        new UploadSelfinfoTask(FormulateWaistLineActivity.this, PrefConf.getToken(), uiHandler, "waistline", mFlag).start();
                    } else if ("hips".equals(page)) {
                        new UploadSelfinfoTask(FormulateWaistLineActivity.this, PrefConf.getToken(), uiHandler, "hips", mFlag).start();
                    }
                } else {
                    ToastManager.show(FormulateWaistLineActivity.this,
                            getString(R.string.network_not_connected));
                }
            }
        });
    }

    /**
     * Also replaces the text init put into mBelowAdd.
     */
    void setinitText(Integer txtTitle, Integer txtContent1, Integer txtContent2) {
        mBelowTitleText.setText(getString(txtTitle));
        mBelowContentText.setText(getString(txtContent1));
        mBelowAdd.setText(getString(txtContent2));

    }

    Handler uiHandler = new Handler() {
        public void handleMessage(final Message msg) {
            // Enables the next button once the delayed message from onResume arrives.
            if (msg.what == 0) {
                mNext.setEnabled(true);
            } else if (msg.what == SHOWDLOG) {//显示“保存中”
                showDl((String) msg.obj);
            } else if (msg.what == UploadSelfinfoTask.UPLOAD_USERINFO) {//完成保存、反馈结果
                cancleDl();
                // A null result or a reported failure both show the failure toast.
                LongParser lp = ((LongParser) msg.obj);
                if (lp != null && lp.isSuccess()) {
                    // Stays -1 when neither page branch runs, which leads to the failure toast.
                    int backData = -1;
                    if ("waistline".endsWith(page)) {
                        // The update count decides the outcome: only a value above 0 counts as
                        // saved.
                        backData = Dao.getUserDao().updateWaistline(PrefConf.getUid(), mFlag);
                    } else if ("hips".equals(page)) {
                        backData = Dao.getUserDao().updateHips(PrefConf.getUid(), mFlag);
                    }
                    if (backData > 0) {
                        ToastManager.show(FormulateWaistLineActivity.this, getString(R.string.userinfo_save_succ));
                        finish();
                    } else {
                        ToastManager.show(FormulateWaistLineActivity.this, getString(R.string.userinfo_save_fatal));
                    }
                } else {
                    ToastManager.show(FormulateWaistLineActivity.this, getString(R.string.userinfo_save_fatal));
                }
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Message 0 reaches uiHandler on the main thread about 500 ms after each resume and
        // enables the next button.
        new Thread() {
            public void run() {
                super.run();
                try {
                    Thread.sleep(500);
                    uiHandler.sendEmptyMessage(0);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
