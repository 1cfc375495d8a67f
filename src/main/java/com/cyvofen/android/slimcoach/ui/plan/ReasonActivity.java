/*
 * First page of a multi-page questionnaire about reasons for being overweight, shown as a
 * multiple-choice list. The last option excludes all the others, and Next stays disabled until
 * something is checked. The checked positions are encoded into slot 0 of the String array passed
 * under ANSWERS. Options 3 and 2 decide which reason page opens next, and slots belonging to
 * skipped pages are cleared. The "fromview" extra controls the back button, the back key, the
 * over-fat link and a stored last position.
 */
package com.cyvofen.android.slimcoach.ui.plan;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.listener.OnConfirmListener;
import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.adapter.ReasonItemAdapter;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.data.UserData;
import com.cyvofen.android.slimcoach.manager.ActManager;
import com.cyvofen.android.slimcoach.manager.DialogManager;
import com.cyvofen.android.slimcoach.manager.ToastManager;
import com.cyvofen.android.slimcoach.ui.common.ReportActivity;

public class ReasonActivity extends ReasonActivityBase {

    /**
     * Obtained from the adapter in initVariables; the item click handler writes checked states
     * into it, and encodeOptions and the Next routing read it.
     */
    private SparseBooleanArray mSelectedStatus;
    private ReasonItemAdapter mReasonItemAdapter;
    private int mUserId;
    private TextView mTvOverFatReason;
    /**
     * The "fromview" extra; null when absent, which matches none of the tags compared against it.
     */
    private String mFromPageTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reason);
        ActManager.addActivityList(this);
        initBase();
        initResource();
        initVariables();
        initViews();
    }

    void initVariables() {
        mUserId = PrefConf.getUid();
        UserData.init(mUserId);
        String[] labels = getResources().getStringArray(R.array.reason_one);

        mFromPageTag = getIntent().getStringExtra("fromview");
        mAnswerIndexes = getIntent().getStringArrayExtra(ANSWERS);
        // Without the extra a fresh array of nine null slots is used; this page owns slot 0, and
        // slots 1 to 5 are cleared on Next when their pages are skipped.
        if (mAnswerIndexes == null) {
            mAnswerIndexes = new String[9];
        }

        mReasonItemAdapter = new ReasonItemAdapter(this, 1, labels, mAnswerIndexes);
        mSelectedStatus = mReasonItemAdapter.getSelectedStatus();

        // Only these three entry tags store 4 through PrefConf.setLastPosition.
        if ("AppStart".equals(mFromPageTag) || "Index".equals(mFromPageTag) || "Login".equals(mFromPageTag)) {
            PrefConf.setLastPosition(4);
        }

    }

    void initViews() {
        mTvOverFatReason = (TextView) findViewById(R.id.tv_over_fat_reason);
        checkShowBack();

        mReasonBoldTv.setText(getText(R.string.reasionone));

        // When the page is reached from ReasonAnalysis, the over-fat link stays in its layout
        // default state and gets no click listener.
        if (!"ReasonAnalysis".equals(mFromPageTag)) {
            mTvOverFatReason.setVisibility(View.VISIBLE);
            mTvOverFatReason.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            mTvOverFatReason.setText(getText(R.string.over_fat_reason));
            mTvOverFatReason.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogManager.showAlertDlg(ReasonActivity.this, null,
                            getText(R.string.dialog_over_fat_reason).toString(),
                            getText(R.string.confirm).toString(),
                            getText(R.string.goon_input).toString(),
                            new OnConfirmListener() {
                                @Override
                                public void onConfirm(View view, int which, Object param) {
                                    // Reuses the current intent, so its extras, including fromview
                                    // and any answers, travel on to FormulateGenderActivity.
                                    Intent intent = getIntent();
                                    intent.setClass(ReasonActivity.this, FormulateGenderActivity.class);
                                    startActivity(intent);
                                }
                            },
                            new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    dialog.dismiss();
                                }
                            }
                    );
                }
            });
        }


        mListview.setAdapter(mReasonItemAdapter);
        mListview.setItemsCanFocus(false);
        // Checked state is tracked in mSelectedStatus through each row's ViewHolder checkbox,
        // which the click handler below toggles directly.
        mListview.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Relies on every row view carrying a ReasonItemAdapter.ViewHolder as its tag.
                ReasonItemAdapter.ViewHolder vHollder = (ReasonItemAdapter.ViewHolder) view.getTag();
                vHollder.checkbox.toggle();

                boolean isCurrentChecked = vHollder.checkbox.isChecked();
                mSelectedStatus.put(position, isCurrentChecked);

                // The last row is exclusive. With 5 rows, checking row 4 clears rows 0 to 3;
                // checking row 1 clears row 4. Unchecking a row changes no other row.
                if (position == mListview.getCount() - 1) {
                    if (isCurrentChecked) {
                        for (int i = 0; i < mListview.getCount() - 1; i++) {
                            mSelectedStatus.put(i, false);
                        }
                    }
                } else {
                    if (isCurrentChecked) {
                        mSelectedStatus.put(mListview.getCount() - 1, false);
                    }
                }

                // Redraws the rows so checkboxes cleared in mSelectedStatus above show as
                // unchecked.
                mReasonItemAdapter.notifyDataSetChanged();

                // temp counts unchecked rows before the first checked one; SparseBooleanArray.get
                // returns false for missing keys. With 5 rows and none checked, temp is 5 and Next
                // is disabled; with only row 2 checked, temp is 2 and Next is enabled.
                int temp = 0;
                for (int i = 0; i < mListview.getCount(); i++) {
                    if (!mSelectedStatus.get(i)) {
                        temp++;
                    } else {
                        break;
                    }
                }

                if (temp >= mListview.getCount()) {
                    mNextBt.setEnabled(false);
                } else {
                    mNextBt.setEnabled(true);
                }

            }
        });

        mNextBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Slot 0 is written before the emptiness check; with nothing checked,
                // encodeOptions returns an empty string and a toast is shown instead of
                // navigating.
                mAnswerIndexes[0] = encodeOptions(mSelectedStatus);
                if (!TextUtils.isEmpty(mAnswerIndexes[0])) {
                    Intent intent = getIntent();
                    intent.putExtra(ANSWERS, mAnswerIndexes);
                    // Option 3 takes priority over option 2. If both are checked,
                    // ReasonTwoActivity opens with whichview "soda"; option 2 alone opens
                    // ReasonThreeActivity; otherwise ReasonFourActivity opens.
                    if (mSelectedStatus.get(3)) {
                        intent.setClass(ReasonActivity.this, ReasonTwoActivity.class);
                        intent.putExtra("whichview", "soda");
                    } else if (mSelectedStatus.get(2)) {
                        intent.setClass(ReasonActivity.this, ReasonThreeActivity.class);
                    } else {
                        intent.setClass(ReasonActivity.this, ReasonFourActivity.class);
                    }
                    // Slots for pages the user will not visit are cleared, so answers from an
                    // earlier pass are not carried forward.
                    if (!mSelectedStatus.get(3)) {
                        mAnswerIndexes[1] = null;
                    }
                    if (!mSelectedStatus.get(2)) {
                        mAnswerIndexes[2] = null;
                        mAnswerIndexes[3] = null;
                        mAnswerIndexes[4] = null;
                        mAnswerIndexes[5] = null;
                    }
                    // With these flags, a target already in the task has the activities above it
                    // finished and receives onNewIntent instead of a new instance.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                } else {
                    ToastManager.show(ReasonActivity.this, R.string.option_shoushou);
                }
            }
        });
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        mAnswerIndexes = getIntent().getStringArrayExtra(ANSWERS);
        if (mAnswerIndexes == null) {
            mAnswerIndexes = new String[9];
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean back = false;

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if ("LoginLater".equals(mFromPageTag) || "ReasonAnalysis".equals(mFromPageTag)) {
                    onBackClick();
                }
                back = true;
                break;
            default:
                back = super.onKeyDown(keyCode, event);
                break;
        }

        return back;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The "in_fatReason" event is logged on every resume, not only the first display.
        MobclickAgent.onEvent(this, "in_fatReason");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        // Analytics pause is recorded before super.onPause, mirroring onResume, where it runs
        // after super.
        MobclickAgent.onPause(this);
        super.onPause();
    }

    /**
     * INVISIBLE keeps the back button's layout space, so the header does not shift between entry
     * sources.
     */
    void checkShowBack() {
        if ("LoginLater".equals(mFromPageTag) || "ReasonAnalysis".equals(mFromPageTag)) {
            mBack.setVisibility(View.VISIBLE);
            setClickListenerToBack();
        } else {
            mBack.setVisibility(View.INVISIBLE);
        }
    }

    void setClickListenerToBack() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick();
            }
        });
    }

    /**
     * From ReasonAnalysis, an "event" extra of "reset" just finishes; otherwise ReportActivity is
     * brought forward with CLEAR_TOP and SINGLE_TOP. From any other source the page finishes.
     */
    void onBackClick() {
        if ("ReasonAnalysis".equals(mFromPageTag)) {
            String event = getIntent().getStringExtra("event");
            if ("reset".equals(event)) {
                this.finish();
            } else {
                Intent intent = new Intent(this, ReportActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        } else {
            this.finish();
        }
    }


}
