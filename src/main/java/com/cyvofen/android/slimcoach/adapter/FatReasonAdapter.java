/*
 * Lists reasons for weight gain from a pre-sorted TreeSet as numbered rows with a picture, title,
 * content text, a play toggle and a progress bar. The set is copied into an array once, in its
 * iteration order, and list positions index that array, so later changes to the set are not shown.
 * The checked state of each row is kept by position in mSelectedStatus, which callers get through
 * getSelectedStatus. A click on a row's play area passes the position and that row's holder to
 * OnAudioPlayClickListener. getAudioId matches each reason's title against string resources to
 * pick its audio id.
 */
package com.cyvofen.android.slimcoach.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.ui.plan.ReasonResultActivity.FatReason;

import java.util.TreeSet;

/**
 * 发胖原因adapter
 */
public class FatReasonAdapter extends BaseAdapter {

  /**
   * 音频播放的点击回调接口
   */
  public static interface OnAudioPlayClickListener {
    /**
     * The holder belongs to a recycled row, so its views and fields may later be rebound to a
     * different position.
     */
    public void onAudioPlayClick(int position, ViewHolder holder);
  }

  /**
   * 发胖原因item视图
   */
  public static class ViewHolder {
    public ImageView ivPicture;
    public TextView tvTitle;
    public TextView tvContent;
    public ProgressBar pbarSchedule;
    public LinearLayout llytPlay;
    public ToggleButton tbtnPlay;
    public TextView tvPlay;
    /**
     * Filled on every bind by getAudioId; it is 0 when the title matches none of the fourteen
     * resource titles.
     */
    public int audioId;
    /**
     * Taken from FatReason.getIndex and independent of the list position.
     */
    public int index;
  }

  private LayoutInflater mInflater = null; // 布局加载器
  private Context mContext = null; // 上下文环境
  private Resources mResources = null; // 资源器
  private OnAudioPlayClickListener mAudioPlayClickListener; // 音频播放的点击监听器

  private FatReason[] mFatReasons; // 发胖原因数组
  /**
   * Keyed by list position; a position that has never been set reads as false.
   */
  private SparseBooleanArray mSelectedStatus; // 是否被选中发胖原因表
  private TreeSet<FatReason> mSortedFatReasons; // 已排序好的发胖原因列表

  public FatReasonAdapter(Context context, TreeSet<FatReason> sortFatReasons,
      OnAudioPlayClickListener audioPlayClickListener) {
    this.mContext = context;

    this.mInflater = LayoutInflater.from(mContext);

    this.mResources = mContext.getResources();

    this.mSortedFatReasons = sortFatReasons;

    // An array of exactly the set's size is passed to toArray, which fills it in the set's sorted
    // order.
    mFatReasons = new FatReason[mSortedFatReasons.size()];

    mFatReasons = mSortedFatReasons.toArray(mFatReasons);

    // 默认全是false
    mSelectedStatus = new SparseBooleanArray(); // default all is false

    this.mAudioPlayClickListener = audioPlayClickListener;
  }

  /** 获取发胖原因项总数 */
  public int getCount() {
    // Fixed at construction by the array copy.
    return mFatReasons.length;
  }

  public Object getItem(int position) {
    // No item object is exposed, and getItemId below is always 0, so callers must work from the
    // position or the holder.
    return null;
  }

  public long getItemId(int position) {
    return 0;
  }

  /** 获取发胖原因项视图 */
  public View getView(final int position, View convertView,
      ViewGroup parent) {
    // 复用view
    ViewHolder viewHolder;

    if (convertView == null) { // 如果view是空的，则create new one
      viewHolder = new ViewHolder();

      convertView = mInflater.inflate(R.layout.reason_findout_list,
          parent, false);
      viewHolder.ivPicture = (ImageView) convertView.findViewById(R.id.reason_find_iv);
      viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.reason_find);
      viewHolder.tvContent = (TextView) convertView.findViewById(R.id.reason_find_tv1);
      viewHolder.pbarSchedule = (ProgressBar) convertView.findViewById(R.id.progressbar);
      viewHolder.llytPlay = (LinearLayout) convertView.findViewById(R.id.rl_checked);
      viewHolder.tbtnPlay = (ToggleButton) convertView.findViewById(R.id.is_play);
      viewHolder.tvPlay = (TextView) convertView.findViewById(R.id.tv_seconds);

      convertView.setTag(viewHolder);
    } else { // 取之前的view
      viewHolder = (ViewHolder) convertView.getTag();
    }

    // The position indexes the array copy, in the TreeSet's order.
    FatReason fatReason = mFatReasons[position];

    viewHolder.index = fatReason.getIndex();
    viewHolder.audioId = getAudioId(fatReason.getTitle());
    // 1~n,原因下标从1开始1~n，不是0~n-1，这里加以区分
    viewHolder.tvTitle.setText((position + 1) + mResources.getString(R.string.comma)
        + fatReason.getTitle());
    viewHolder.tvContent.setText(fatReason.getContent());
    viewHolder.ivPicture.setImageResource(fatReason.getImageResId());
    // Cleared on every bind so that a recycled row does not show another row's seconds text.
    viewHolder.tvPlay.setText("");

    // 设置是否被选中
    boolean isChecked = mSelectedStatus.get(position);
    // The toggle always reflects mSelectedStatus, whatever state the recycled view had.
    viewHolder.tbtnPlay.setChecked(isChecked);
    // 未被选中时将进度条的最大值清零
    if (!isChecked) { // 不被选中了
      // Only unchecked rows reset the bar's maximum to 0; a checked row keeps whatever maximum and
      // progress it already had.
      viewHolder.pbarSchedule.setMax(0);
    }

    // A final copy that the anonymous click listener can capture.
    final ViewHolder holder = viewHolder;
    // 设置监听事件
    viewHolder.llytPlay.setOnClickListener(new View.OnClickListener() {

      public void onClick(View v) {
        mAudioPlayClickListener.onAudioPlayClick(position, holder);
      }
    });

    return convertView;
  }

  /**
   * 获取是否被选中发胖原因表
   * 
   * @return 是否被选中发胖原因表
   */
  public SparseBooleanArray getSelectedStatus() {
    // Returns the live table, so changes show at the next getView, for example after
    // notifyDataSetChanged.
    return mSelectedStatus;
  }

  /**
   * 获取音频Id
   * 
   * @param fatReasonTitle
   *            发胖原因名
   * @return 音频Id
   */
  private int getAudioId(String fatReasonTitle) {
    // The title must equal a resource string exactly. For example, a title equal to
    // fat_reason_4_title gives 9, and an unmatched title gives 0.
    int audioId = 0;

    if (mResources.getString(R.string.fat_reason_1_title).equals(fatReasonTitle)) {
      audioId = 12;
    } else if (mResources.getString(R.string.fat_reason_2_title)
        .equals(fatReasonTitle)) {
      audioId = 19;
    } else if (mResources.getString(R.string.fat_reason_3_title)
        .equals(fatReasonTitle)) {
      audioId = 17;
    } else if (mResources.getString(R.string.fat_reason_4_title)
        .equals(fatReasonTitle)) {
      audioId = 9;
    } else if (mResources.getString(R.string.fat_reason_5_title)
        .equals(fatReasonTitle)) {
      audioId = 8;
    } else if (mResources.getString(R.string.fat_reason_6_title)
        .equals(fatReasonTitle)) {
      audioId = 14;
    } else if (mResources.getString(R.string.fat_reason_7_title)
        .equals(fatReasonTitle)) {
      audioId = 13;
    } else if (mResources.getString(R.string.fat_reason_8_title)
        .equals(fatReasonTitle)) {
      audioId = 6;
    } else if (mResources.getString(R.string.fat_reason_9_title)
        .equals(fatReasonTitle)) {
      audioId = 11;
    } else if (mResources.getString(R.string.fat_reason_10_title)
        .equals(fatReasonTitle)) {
      audioId = 15;
    } else if (mResources.getString(R.string.fat_reason_11_title)
        .equals(fatReasonTitle)) {
      audioId = 7;
    } else if (mResources.getString(R.string.fat_reason_12_title)
        .equals(fatReasonTitle)) {
      audioId = 18;
    } else if (mResources.getString(R.string.fat_reason_13_title)
        .equals(fatReasonTitle)) {
      audioId = 16;
    } else if (mResources.getString(R.string.fat_reason_14_title)
        .equals(fatReasonTitle)) {
      audioId = 10;
    }

    return audioId;
  }
}
