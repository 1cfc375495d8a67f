/*
 * One step of the multi-screen fat-reason questionnaire: the user picks one or more options from a
 * list, and the last option excludes all others. The choice is encoded into slot 7 of the shared
 * answers array carried in the intent. Next forwards that array to ReasonSixActivity, and back
 * returns it to ReasonFourActivity. Both moves reuse the same intent with CLEAR_TOP and
 * SINGLE_TOP, so an existing step instance gets onNewIntent and rebuilds from the array.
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

public class ReasonFiveActivity extends ReasonActivityBase{

  private String[] mLabels;
  private ReasonItemAdapter mReasonItemAdapter;
  private SparseBooleanArray mSelectedStatus;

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
      mLabels = getResources().getStringArray(R.array.reason_five);
      // The answers array comes from the previous step and is written back in place, one slot per
      // step; this step owns index 7.
      mAnswerIndexes = getIntent().getStringArrayExtra("answers");
      mReasonItemAdapter = new ReasonItemAdapter(this, 8, mLabels, mAnswerIndexes);
      mSelectedStatus = mReasonItemAdapter.getSelectedStatus();
  }

  void initViews() {
      mReasonBoldTv.setText(getText(R.string.reason_diet));
      mListview.setAdapter(mReasonItemAdapter);
      mListview.setItemsCanFocus(false);
      mListview.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
      mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

          @Override
          public void onItemClick(AdapterView<?> parent, View view,
                  int position, long id) {
              // The tapped checkbox is flipped first. Then mSelectedStatus is updated and the
              // exclusivity rule applied, and notifyDataSetChanged redraws the rows so ones
              // changed by the rule show their new state.
              ReasonItemAdapter.ViewHolder vHollder = (ReasonItemAdapter.ViewHolder) view.getTag();
              vHollder.checkbox.toggle();
              boolean isCurrentChecked = vHollder.checkbox.isChecked();
              mSelectedStatus.put(position, isCurrentChecked);
              // The last option is exclusive: with 5 rows, checking row 4 clears rows 0 to 3,
              // while checking row 1 clears row 4. Unchecking a row leaves the others alone.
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
              // temp counts unchecked rows until the first checked one. SparseBooleanArray.get
              // returns false for unset keys, so temp reaches the row count only when nothing is
              // checked, and that disables Next. With row 2 of 5 checked, temp stops at 2 and Next
              // is enabled.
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
              mAnswerIndexes[7] = encodeOptions(mSelectedStatus);
              // An empty encoding means nothing was chosen, so the user gets a toast and stays on
              // this step.
              if (!TextUtils.isEmpty(mAnswerIndexes[7])) {

                  Intent intent = getIntent();
                  intent.putExtra("answers", mAnswerIndexes);
                  intent.setClass(ReasonFiveActivity.this, ReasonSixActivity.class);
                  intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                  startActivity(intent);

              }else {
                  ToastManager.show(ReasonFiveActivity.this, R.string.option_shoushou);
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

  /**
   * Next and back launch with SINGLE_TOP, so a returning user may land here. The intent is
   * replaced before reinitialising so the answers and checkbox states come from the array just
   * received.
   */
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
      // The current choice is saved into slot 7 before going back, even if empty, so it travels
      // with the array to ReasonFourActivity and back again.
      mAnswerIndexes[7] = encodeOptions(mSelectedStatus);
      Intent intent = getIntent();
      intent.putExtra("answers", mAnswerIndexes);
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
      intent.setClass(ReasonFiveActivity.this, ReasonFourActivity.class);
      startActivity(intent);
  }
}
