/*
 * Questionnaire step that stores a multiple-choice answer in slot 6 of the shared answers array
 * and, unlike its neighbours, picks where back goes from earlier answers. The last option is
 * exclusive, and Next is enabled only while something is checked. Next forwards the array to
 * ReasonFiveActivity. Back saves the current choice and returns either to ReasonTwoActivity, set
 * up through the "whichview" extra, or to ReasonActivity. The intent is reused with CLEAR_TOP and
 * SINGLE_TOP, so onNewIntent re-reads the array and rebuilds the list.
 */
package com.cyvofen.android.slimcoach.ui.plan;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.adapter.ReasonItemAdapter;
import com.cyvofen.android.slimcoach.manager.ActManager;
import com.cyvofen.android.slimcoach.manager.ToastManager;

import java.util.Arrays;
import java.util.List;

public class ReasonFourActivity extends ReasonActivityBase{

    String[] mLabels;
    ReasonItemAdapter mReasonItemAdapter;
    SparseBooleanArray mSelectedStatus;
    /**
     * Slot 0 of the received answers and its comma-separated items; onBackClick picks the previous
     * screen from these.
     */
    String mPreAnswer;
    List<String>  mPreAnswerSelectedIndexs;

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

        mLabels = getResources().getStringArray(R.array.reason_four);
        mAnswerIndexes = getIntent().getStringArrayExtra("answers");
        // The first answer is split only when the array has exactly nine slots. Otherwise
        // mPreAnswerSelectedIndexs keeps its earlier value, which is null on first creation, and
        // onBackClick reads it.
        if (mAnswerIndexes!=null && mAnswerIndexes.length == 9) {
            mPreAnswer = mAnswerIndexes[0];
            // Splitting on commas gives whole tokens, so "1,2" yields ["1", "2"] and a later
            // contains("2") matches, while "12" would not.
            mPreAnswerSelectedIndexs = Arrays.asList(mPreAnswer.split(","));
        }
        mReasonItemAdapter = new ReasonItemAdapter(this, 7, mLabels,mAnswerIndexes);
        mSelectedStatus = mReasonItemAdapter.getSelectedStatus();


    }

    void initViews() {

        mReasonBoldTv.setText(getText(R.string.reason_eat));

        mListview.setAdapter(mReasonItemAdapter);
        mListview.setItemsCanFocus(false);
        mListview.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                ReasonItemAdapter.ViewHolder vHollder = (ReasonItemAdapter.ViewHolder) view.getTag();
                vHollder.checkbox.toggle();
                boolean isCurrentChecked = vHollder.checkbox.isChecked();
                mSelectedStatus.put(position, isCurrentChecked);
                // Checking the last row clears all other rows, and checking any other row clears
                // the last one, so the last option is never chosen together with another.
                if (position == (mListview.getCount() -1)) {
                    //如果选择了最后一项，则其他选项都变成false
                    if (isCurrentChecked) {
                        for (int i =0 ; i < (mListview.getCount()-1);i++) {
                            mSelectedStatus.put(i, false);
                        }
                    }
                }else {
                    //选择了其他选项，则取消最后一项的选择
                    if (isCurrentChecked) {
                        mSelectedStatus.put(mListview.getCount()-1, false);
                    }
                }
                mReasonItemAdapter.notifyDataSetChanged();

                //重新根据选择的情况刷新下一步按钮
                int temp = 0;
                // Next is disabled only when the scan passes every row without finding a checked
                // one, which leaves temp equal to the row count.
                for (int i =0; i<mListview.getCount(); i++) {
                    if (mSelectedStatus.get(i)) {
                        break;
                    }
                    temp ++;
                }
                if (temp >= mListview.getCount()) {
                    mNextBt.setEnabled(false);
                }else {
                    mNextBt.setEnabled(true);
                }
            }

        });

        mNextBt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //保存当前的选择

                mAnswerIndexes[6] = encodeOptions(mSelectedStatus);
                // An empty encoding means no option is set, so the user gets a toast and stays on
                // this step.
                if (!TextUtils.isEmpty(mAnswerIndexes[6])) {

                    Intent intent = getIntent();
                    intent.putExtra("answers", mAnswerIndexes);
                    intent.setClass(ReasonFourActivity.this, ReasonFiveActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);


                }else {
                    ToastManager.show(ReasonFourActivity.this, R.string.option_shoushou);
                }
            }
        });

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        initVariables();
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackClick();
            return true;
        }else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    void onBackClick() {
        // The current selection is stored before leaving, so it travels back with the array even
        // when empty.
        mAnswerIndexes[6] = encodeOptions(mSelectedStatus);
        Intent intent = getIntent();
        intent.putExtra("answers", mAnswerIndexes);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Token "2" is tested before "3", so with both present the drink screen wins. The drink
        // kind comes from slot 2 parsed as an int: 0 gives "white", 1 gives "red", and 2 or any
        // other number gives "beer". A non-numeric slot makes parseInt throw. For example, slot 0
        // "1,2" with slot 2 "1" reopens ReasonTwoActivity with "red".
        if (mPreAnswerSelectedIndexs.contains("2")) {
            String drinkType;
            switch (Integer.parseInt(mAnswerIndexes[2])) {
            case 0:
                drinkType = "white";
                break;
            case 1:
                drinkType = "red";
                break;
            case 2:
                drinkType = "beer";
                break;
            default:
                drinkType = "beer";
                break;
            }

            intent.putExtra("whichview", drinkType);
            intent.setClass(ReasonFourActivity.this, ReasonTwoActivity.class);
        }else if (mPreAnswerSelectedIndexs.contains("3")) {
            intent.putExtra("whichview", "soda");
            intent.setClass(ReasonFourActivity.this, ReasonTwoActivity.class);
        }else {
            // Without token "2" or "3" in the first answer, back returns to the first
            // questionnaire screen.
            intent.setClass(ReasonFourActivity.this, ReasonActivity.class);
        }
        startActivity(intent);
    }
}
