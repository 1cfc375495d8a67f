/*
 * ListView that shows a hidden header or footer row when the user drags past the top or bottom,
 * then slides it back on release. Both rows are inflated, measured and hidden with a negative top
 * padding equal to their height. onScroll keeps the first and last visible indexes, which the down
 * and move handlers read to decide whether a drag starts at an edge. While dragging, the padding
 * tracks the finger distance divided by moveRatio. On release the OnReleaseListener is notified if
 * a pull was in progress, and an AsyncTask steps the padding back. The feature is read once from
 * the default SharedPreferences key "bounceEnable"; when it is false, no rows are added and
 * touches go straight to ListView.
 */
package com.syviza.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;

/**
 * 滑动到顶部或底部时的回弹效果
 */
public class BounceListView extends ListView implements AbsListView.OnScrollListener, View.OnClickListener {

    /**
     * 松手时的回调
     */
    public interface OnReleaseListener {
        /**
         * 下拉松手时的回调
         *
         * @param headView
         */
        void onPullDownRelease(View headView);

        /**
         * 上拉松手时的回调
         *
         * @param footView
         */
        void onPullUpRelease(View footView);
    }

    /**
     * 下拉时的状态
     */
    private enum DPullDownState {
        LV_NORMAL,// 普通状态
        LV_PULL_DOWN,// 下拉中
    }

    /**
     * 上拉时的状态
     */
    private enum DPullUpState {
        LV_NORMAL,// 普通状态
        LV_PULL_UP,// 上拉中
    }

    /**
     * The drag distance is divided by this: a 90 px drag reveals 30 px of header.
     */
    private static final float RATIO = 3.0f;// 阻力系数

    /**
     * Set once the current gesture has recorded its start point at the top edge; mIsRecord_B does
     * the same for the bottom edge.
     */
    private boolean mIsRecord = false;
    private boolean mIsRecord_B = false;
    OnReleaseListener onReleaseListener;

    private View mHeadView;
    private View mFootView;
    /**
     * mStartY is shared by both directions. On a DOWN that meets both edge checks, the top handler
     * runs last and its value stands.
     */
    private int mStartY, mMoveY;
    /**
     * Both stay -1 until the first onScroll callback, so no edge can match before then.
     */
    private int mFirstItemIndex = -1;
    private int mLastItemIndex = -1;
    private int mHeadViewHeight, mFootViewHeight, mHeadViewWidth;

    private MyAsynTask myAsynTask;

    private DPullDownState dPullDownState = DPullDownState.LV_NORMAL;
    private DPullUpState dPullUpState = DPullUpState.LV_NORMAL;
    /**
     * Cleared when a pull is dragged back past its start point, which keeps ListView from
     * scrolling for the rest of the gesture; reset to true on release.
     */
    private boolean isScroller = true;

    private static final int DRAG_UP = 1;
    private static final int DRAG_DOWN = 2;

    TextView headerTv;
    TextView footerTv;
    boolean bounceEnable = true;
    float moveRatio = RATIO;
    private boolean debug = true;
    /**
     * Gates the Log.v output in the reset task.
     */
    private boolean verbose = false;

    public BounceListView(Context context) {
        super(context, null);
        init(context);
    }

    public BounceListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OnReleaseListener getOnReleaseListener() {
        return onReleaseListener;
    }

    public void setOnReleaseListener(OnReleaseListener onReleaseListener) {
        this.onReleaseListener = onReleaseListener;
    }

    public TextView getHeaderTv() {
        return headerTv;
    }

    public void setHeaderTv(TextView headerTv) {
        this.headerTv = headerTv;
    }

    public TextView getFooterTv() {
        return footerTv;
    }

    public void setFooterTv(TextView footerTv) {
        this.footerTv = footerTv;
    }


    public boolean isBounceEnable() {
        return bounceEnable;
    }

    public void setBounceEnable(boolean bounceEnable) {
        this.bounceEnable = bounceEnable;
    }

    public float getMoveRatio() {
        return moveRatio;
    }

    public void setMoveRatio(float moveRatio) {
        this.moveRatio = moveRatio;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    @SuppressLint("NewApi")
    public void init(Context context) {
        // Turns off the platform's edge glow so that only this bounce is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {// API 9 ; 2.3
            /**
             * 关闭系统的 OverScroll 效果;
             */
            setOverScrollMode(OVER_SCROLL_NEVER);
        }

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Read only at construction. If false, the header and footer are never created, mHeadView
        // stays null, and a later setBounceEnable(true) still leaves onTouchEvent on the plain
        // ListView path.
        bounceEnable = sp.getBoolean("bounceEnable", true);

        if(!bounceEnable) {
            return;
        }

        initHeadView(context);
        initFooterView(context);
        // The list is its own scroll listener. Setting another scroll listener replaces it and
        // stops the index tracking the pull logic needs.
        setOnScrollListener(this);
    }

    /**
     * 初始化下拉headView
     */
    public void initHeadView(Context context) {
        // The header is measured before it is attached so its height is known. A top padding of
        // minus that height then pushes it fully out of view. It is added as non-selectable.
        mHeadView =
                LayoutInflater.from(context).inflate(R.layout.elastic_list_head, null);
        headerTv = (TextView) mHeadView.findViewById(R.id.header_tv);
        measureView(mHeadView);
        mHeadViewWidth = mHeadView.getMeasuredWidth();
        mHeadViewHeight = mHeadView.getMeasuredHeight();
        addHeaderView(mHeadView, null, false);
        mHeadView.setPadding(0, -1 * mHeadViewHeight, 0, 0);
    }

    /**
     * 初始化上拉footView
     */
    private void initFooterView(Context context) {
        // The footer inflates the same layout and looks up the same header_tv id.
        mFootView =
                LayoutInflater.from(context).inflate(R.layout.elastic_list_head, null);
        footerTv = (TextView) mFootView.findViewById(R.id.header_tv);
        measureView(mFootView);
        mFootViewHeight = mFootView.getMeasuredHeight();
        addFooterView(mFootView, null, false);
        mFootView.setPadding(0, -1 * mFootViewHeight, 0, 0);
    }

    /**
     * 测量子 View 占用的宽，高；
     */
    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // The parent spec of 0 is unspecified, so the width follows the child's own layout width.
        // The height is exact only for a positive layout height; otherwise it is unspecified and
        // the view takes its natural height.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean flag = true;
        if (bounceEnable && mHeadView != null) {

            // On each event, the bottom-edge handler runs before the top-edge handler.
            switch (ev.getAction()) {
                // 按下
                case MotionEvent.ACTION_DOWN:
                    doActionDown_B(ev);
                    doActionDown(ev);
                    break;

                // 弹起
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    doActionUp_B(ev);
                    doActionUp(ev);
                    break;
                default:
                    break;
                // 滑动
                case MotionEvent.ACTION_MOVE:
                    doActionMove_B(ev);
                    doActionMove(ev);
                    break;
            }
            // While isScroller is false, ListView never sees the event, so the list holds still.
            if (isScroller) {
                flag = super.onTouchEvent(ev);
            }
        } else {
            flag = super.onTouchEvent(ev);
        }
        return flag;
    }

    /**
     * 下拉回弹处理 Down Event
     */
    void doActionDown(MotionEvent ev) {
        // mFirstItemIndex 0 means the header row, position 0, is the first visible position, so
        // the list is at its top.
        if (!mIsRecord && mFirstItemIndex == 0) {
            mStartY = (int) ev.getY();
            mIsRecord = true;
        }
    }

    /**
     * 上拉回弹处理 Down Event
     */
    void doActionDown_B(MotionEvent ev) {
        // first + visible count equals getCount() only when the last position, the footer, is on
        // screen.
        if (!mIsRecord_B && mLastItemIndex == getCount()) {
            mStartY = (int) ev.getY();
            mIsRecord_B = true;
        }
    }

    /**
     * 下拉回弹处理 Move Event
     */
    void doActionMove(MotionEvent ev) {
        mMoveY = (int) ev.getY();

        // The start is also recorded on a move, so a drag that began mid-list and has just reached
        // the top starts pulling from that point.
        if (!mIsRecord && mFirstItemIndex == 0) {
            mStartY = (int) ev.getY();
            mIsRecord = true;
        }
        if (mIsRecord) {
            // For example, a start of 100 and a current y of 160 with ratio 3 give an offset of
            // 20, so the top padding becomes 20 minus the header height.
            int offset = (int) ((mMoveY - mStartY) / moveRatio);
            switch (dPullDownState) {
                // 普通状态
                case LV_NORMAL:
                    // 向下拉动
                    if (offset > 0) {
                        mHeadView.setPadding(0, offset - mHeadViewHeight, 0, 0);
                        dPullDownState = DPullDownState.LV_PULL_DOWN;
                    }
                    break;
                // 下拉状态
                case LV_PULL_DOWN:
                    // While pulling, the list is pinned to its first position and the padding
                    // tracks the finger. Dragging back above the start (negative offset) ends the
                    // pull and blocks scrolling until release.
                    setSelection(0);// 保证listview显示在第一个item
                    mHeadView.setPadding(0, offset - mHeadViewHeight, 0, 0);// 每次修改padding的top，显示被拉出的区域
                    if (offset < 0) {
                        isScroller = false;
                        dPullDownState = DPullDownState.LV_NORMAL;
                    }
                    break;
            }
        }
    }

    /**
     * 上拉回弹处理 Move Event
     */
    void doActionMove_B(MotionEvent ev) {
        mMoveY = (int) ev.getY();
        if (!mIsRecord_B && mLastItemIndex == getCount()) {
            mStartY = (int) ev.getY();
            mIsRecord_B = true;
        }
        if (mIsRecord_B) {
            // Offset is negative when the finger moves up. For example, 500 to 440 with ratio 3
            // gives -20, and its absolute value of 20 px of footer is revealed.
            int offset = (int) ((mMoveY - mStartY) / moveRatio);
            switch (dPullUpState) {
                // 普通状态
                case LV_NORMAL:
                    // 向上拉动
                    if (offset < 0) {
                        int iii = Math.abs(offset);
                        mFootView.setPadding(0, iii - mFootViewHeight, 0, 0);
                        dPullUpState = DPullUpState.LV_PULL_UP;
                    }
                    break;
                // 上拉状态
                case LV_PULL_UP:
                    // Pins the list to its last position while the footer is being pulled. A
                    // positive offset (finger back below the start) ends the pull.
                    setSelection(getCount() - 1);// 保证ListView显示为最后一个item
                    int iii = Math.abs(offset);
                    mFootView.setPadding(0, iii - mFootViewHeight, 0, 0);// 每次修改padding的top，显示被拉出的区域
                    if (offset > 0) {
                        isScroller = false;
                        dPullUpState = DPullUpState.LV_NORMAL;
                    }
                    break;
            }
        }
    }

    /**
     * 把HeadView重置回去
     */
    public void doActionUp(MotionEvent ev) {
        // Runs after doActionUp_B and clears both record flags. The listener is told only if the
        // header is still in the pulled state. A reset task starts on every release; if the header
        // is already hidden, its distance is 0 and it does nothing.
        mIsRecord = false;// 重置
        mIsRecord_B = false;// 重置
        isScroller = true;// 重置
        if (onReleaseListener != null) {// 回调
            if (dPullDownState == DPullDownState.LV_PULL_DOWN) {
                onReleaseListener.onPullDownRelease(mHeadView);
            }
        }
        dPullDownState = DPullDownState.LV_NORMAL;
        myAsynTask = new MyAsynTask();
        myAsynTask.execute(new Integer[]{DRAG_UP});
    }

    /**
     * 把FootView重置回去
     */
    private void doActionUp_B(MotionEvent ev) {
        // Clears only mIsRecord; doActionUp, which runs right after, clears mIsRecord_B.
        mIsRecord = false;// 重置
        isScroller = true;// 重置
        if (onReleaseListener != null) {// 回调
            if (dPullUpState == DPullUpState.LV_PULL_UP) {
                onReleaseListener.onPullUpRelease(mFootView);
            }
        }
        dPullUpState = DPullUpState.LV_NORMAL;
        myAsynTask = new MyAsynTask();
        myAsynTask.execute(new Integer[]{DRAG_DOWN});
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        mFirstItemIndex = firstVisibleItem;// 第一个item的索引
        // This is one past the last visible position. With first 5 and 4 visible it is 9, which is
        // why it is compared to getCount().
        mLastItemIndex = firstVisibleItem + visibleItemCount;// 最后一个item的索引
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * 回弹动画：DRAG_UP 收回 headView，DRAG_DOWN 收回 footView
     */
    private class MyAsynTask extends AsyncTask<Integer, Integer, Void> {

        /**
         * Each tick moves the padding by 3 px after a 3 ms sleep.
         */
        private static final int STEP = 3;
        private static final String TAG = "MyAsynTask";
        /**
         * Set in doInBackground before any progress is published, so onProgressUpdate knows which
         * row to move.
         */
        private int DRAG;
        private static final int TIME = STEP;
        private int distance;
        private int number;
        private int disPadding;

        float step = STEP;


        @Override
        protected Void doInBackground(Integer... params) {
            try {
                DRAG = params[0];
                if (params[0] == DRAG_UP) {
                    // distance is how many pixels of the row are showing: a padding of -40 on a 60
                    // px header gives 20.
                    distance = mHeadView.getPaddingTop() +
                            Math.abs(mHeadViewHeight);
                } else {
                    distance = mFootView.getPaddingTop() +
                            Math.abs(mFootViewHeight);
                }

                // number is distance / STEP rounded up: 20 px gives 7 ticks. A distance of 0 or
                // less gives no ticks.
                if (distance % STEP == 0) {
                    number = distance / STEP;
                } else {
                    number = distance / STEP + 1;
                }

                for (int i = 0; i < number; i++) {
                    // Interruption ends the loop, and the row stays at whatever padding it had
                    // reached.
                    Thread.sleep(TIME);
                    publishProgress(new Integer[]{STEP});
                }

                if (verbose) {
                    Log.v(TAG, "doInBackground: DRAG= " +
                            DRAG + ", distance= " +
                            distance + ", number= " +
                            number + ", mHeadViewHeight= " + mHeadViewHeight);
                }

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {// 在调用publishProgress之后被调用，在ui线程执行
            super.onProgressUpdate(values);

            switch (DRAG) {
                case DRAG_UP:
                    // Runs on the UI thread. Each tick lowers the padding by STEP, but never below
                    // minus the height, so the last partial step does not overshoot. In the 20 px
                    // example, the seventh tick stops exactly at -60.
                    disPadding = Math.max(
                            mHeadView.getPaddingTop() - STEP,
                            mHeadViewHeight * -1);
                    mHeadView.setPadding(0, disPadding, 0, 0);
                    break;
                case DRAG_DOWN:
                    disPadding = Math.max(
                            mFootView.getPaddingTop() - STEP,
                            mFootViewHeight * -1);
                    mFootView.setPadding(0, disPadding, 0, 0);
                    break;
            }

            if(verbose){
                Log.v(TAG, "onProgressUpdate: DRAG= "+
                                DRAG + ", disPadding= " +
                                disPadding + ", number= " +
                                number + ", mHeadViewHeight= " + mHeadViewHeight +
                                ", mFootViewHeight= " + mFootViewHeight
                );
            }

        }
    }
}
