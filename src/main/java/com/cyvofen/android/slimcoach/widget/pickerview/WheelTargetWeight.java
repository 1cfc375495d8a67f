/*
 * Drives a two-wheel picker for a target weight: the left wheel picks the whole number and the
 * right wheel picks one decimal digit. initPicker must run before getValue, because it looks up
 * both wheels in the view and presets their positions from the current weight and a stored or
 * lowest target. When the left wheel is on its first item, the right wheel shows only the
 * shortened dataTopRight list, and getValue offsets its reading to match. Each finished scroll on
 * either wheel notifies mOnValueChangListner when one is set.
 */
package com.cyvofen.android.slimcoach.widget.pickerview;

import android.text.TextUtils;
import android.view.View;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.utils.DataUtils;
import com.cyvofen.android.slimcoach.view.WheelDoubleView;

import java.util.List;

public class WheelTargetWeight implements OnWheelScrollListener{
  private WheelView wheelLeft, wheelRight;
  List<Integer> mDataLeftt=null;
  List<Integer> mDataRight=null;
  List<Integer> dataTopRight=null;
  int defValueLeft=0;
  int defValueRight=0;
  WheelDoubleView.onValueChangeListener        mOnValueChangListner=null;
  private View view;

  public WheelTargetWeight(View v) {
    view = v;
    setView(view);
  }

  public View getView() {
    return view;
  }

  public void setView(View view) {
    this.view = view;
  }

  public void initPicker(String targetWeight,double lowTargetWeight , float weight, List<Integer> dataLeftt, List<Integer> dataRight, boolean isScrollAnimation,boolean isBackSee) {
    mDataRight=dataRight;
    mDataLeftt = dataLeftt;
    // The first decimal digit of the current weight, e.g. 65.5 gives 655 % 10 = 5, which intValue
    // truncates to 5.
    Float f = 10*weight % 10;
    int decimal = f.intValue();//小数
    int integer    = (int) weight;//整数
    defValueLeft=integer;
    defValueRight=decimal;
    // Decimal choices for the first integer item, built from defValueRight and 9; getValue reads
    // index 0 of this list as defValueRight.
    dataTopRight=  DataUtils.createIntList(defValueRight,9,1);
    double value=0.00;
    // Preselect the stored target only when isBackSee is set and the string is non-empty;
    // Double.valueOf throws NumberFormatException on non-numeric text.
    if (isBackSee &&  !TextUtils.isEmpty(targetWeight)){
        value=Double.valueOf(targetWeight);
    }else {
       value=lowTargetWeight;
    }

    // Split the preset into list keys, e.g. 62.74 gives integer key 62 and decimal key round(7.4)
    // = 7, each then looked up by index in its list.
    int leftIntkey = (int) Math.floor(value);
    int left = DataUtils.getIndexOfList(leftIntkey, dataLeftt);

    double f_ = value - leftIntkey;
    int rightIntkey = (int) Math.round(f_ * 10);
    int right = DataUtils.getIndexOfList(rightIntkey, dataRight);

    wheelLeft = (WheelView) view.findViewById(R.id.left_wheel);
    if(isScrollAnimation){
      wheelLeft.setVisibleItems(3);
    }
    wheelLeft.setCenterVal(R.drawable.wheel_three_left);
    WheelListAdapter<Integer> leftAdapter = new WheelListAdapter<Integer>(dataLeftt);
    wheelLeft.setAdapter(leftAdapter);
    wheelLeft.setLabel(" .  ");
    wheelLeft.setCurrentItem(left);
    wheelLeft.addScrollingListener(this);


    wheelRight = (WheelView) view.findViewById(R.id.right_wheel);
    if(isScrollAnimation){
      wheelRight.setVisibleItems(3);
    }
    wheelRight.setCenterVal(R.drawable.wheel_three_right);
    wheelRight.addScrollingListener(this);
    if(left==0){
      WheelListAdapter<Integer> rightAdapter = new WheelListAdapter<Integer>(dataTopRight);
      wheelRight.setAdapter(rightAdapter);
      // dataTopRight starts at defValueRight, so subtracting it turns the position in dataRight
      // into the position in the shorter list.
      wheelRight.setCurrentItem(right-defValueRight);
    }else {
      WheelListAdapter<Integer> rightAdapter = new WheelListAdapter<Integer>(dataRight);
      wheelRight.setAdapter(rightAdapter);
      wheelRight.setCurrentItem(right);
    }
    wheelRight.setLabel(view.getContext().getString(R.string.kg) + "    ");
    wheelRight.setLabel2("        ");

    // Swap the decimal wheel's data when the integer wheel changes
    OnWheelChangedListener wheelListener_left = new OnWheelChangedListener() {
      public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if(wheelLeft.getCurrentItem()==0){
          WheelListAdapter<Integer> rightAdapter2 = new WheelListAdapter<Integer>(dataTopRight);
          wheelRight.setAdapter(rightAdapter2);
          // The shorter list may leave the previous position out of range, so it falls back to the
          // first digit.
          if(wheelRight.getCurrentItem()>dataTopRight.size()-1){wheelRight.setCurrentItem(0);}
        }else {
          WheelListAdapter<Integer> rightAdapter1 = new WheelListAdapter<Integer>(mDataRight);
          wheelRight.setAdapter(rightAdapter1);
        }
      }
    };
    wheelLeft.addChangingListener(wheelListener_left);
  }

  /**
   * Builds "integer.decimal" from wheel positions, e.g. defValueLeft 65 and defValueRight 5: left
   * index 0 with right index 2 gives "65.7", and left index 3 with right index 2 gives "68.2".
   */
  public String getValue(){
    StringBuffer sb=new StringBuffer();
    int left =wheelLeft.getCurrentItem()+defValueLeft;
    int right=wheelRight.getCurrentItem();
    if (left==defValueLeft)
      right=wheelRight.getCurrentItem()+defValueRight;
    sb.append(left).append(".").append(right);
    return sb.toString();
  }

  public WheelDoubleView.onValueChangeListener getmOnValueChangListner() {
    return mOnValueChangListner;
  }

  public void setmOnValueChangListner(WheelDoubleView.onValueChangeListener mOnValueChangListner) {
    this.mOnValueChangListner = mOnValueChangListner;
  }

  @Override
  public void onScrollingStarted(WheelView wheel) {

  }

  @Override
  public void onScrollingFinished(WheelView wheel) {
    // Fires on every finished scroll of either wheel, because both wheels register this object.
    if(mOnValueChangListner!=null){
      mOnValueChangListner.onValueChange();
    }
  }
}
