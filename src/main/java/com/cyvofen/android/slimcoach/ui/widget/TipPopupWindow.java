/*
 * Wraps a PopupWindow that shows a tip bubble from popup_window_tip, with an up and a down arrow,
 * next to an anchor view. The constructor only inflates views and creates the window. Every show
 * path first calls applyPopupSettings, which sizes the window, applies the current background and
 * installs the content, so setBackground takes effect at the next show. show and showAsDropDown
 * drop the bubble below the anchor. The auto-position methods instead measure the bubble, pick a
 * position above or below the anchor, and point the matching arrow at it.
 */
package com.cyvofen.android.slimcoach.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.util.LogUtils;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

public class TipPopupWindow {
    public static final String TAG = TipPopupWindow.class.getSimpleName();

    private Context context;
     //气泡视图
    private LinearLayout contentLayout;
     //上方的箭头
    private ImageView arrowUp;
     //下方的箭头
    private ImageView arrowDown;
     //气泡中的文字
    private TextView tracksText;
     //气泡的背景
    private Drawable background = new ColorDrawable(0x00000000);

     //显示气泡的窗口
    private PopupWindow popupWindow;
     //气泡的依附控件
    private View anchor;
     //窗口管理器
    private WindowManager windowManager;

    /**
     * 通过控件获得Context并进行初始化
     */
    public TipPopupWindow(View anchor) {
        this.anchor = anchor;
        this.context = anchor.getContext();
        // Inflated without a parent, so the layout params set later in the auto-position methods
        // decide its size.
        contentLayout = (LinearLayout) View.inflate(this.context, R.layout.popup_window_tip, null);

        arrowUp = (ImageView) contentLayout.findViewById(R.id.arrow_up);
        arrowDown = (ImageView) contentLayout.findViewById(R.id.arrow_down);
        tracksText = (TextView) contentLayout.findViewById(R.id.tracks);

        popupWindow = new PopupWindow(this.context);

        windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * 应用设置
     */
    private void applyPopupSettings() {
        //确定宽高
        popupWindow.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(background);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        // 设置点击窗口外边窗口消失
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(contentLayout);
    }

    /**
     * 设置气泡背景
     */
    public void setBackground(Drawable drawable) {
        background = drawable;
    }

    /**
     * 设置消失事件监听
     */
    public void setOnDismissListener(PopupWindow.OnDismissListener l) {
        popupWindow.setOnDismissListener(l);
    }

    /**
     * 显示提示气泡
     */
    public void show() {
        showAsDropDown(0, 0);
    }

    /**
     * 下拉显示气泡，需要传入x,y偏移量
     */
    public void showAsDropDown(int x, int y) {
        applyPopupSettings();
        popupWindow.showAsDropDown(anchor, x, y);
    }

    /**
     * 隐藏气泡
     */
    public void dismiss() {
        popupWindow.dismiss();
    }


    /**
     * 更新气泡的箭头长度和位置
     *
     * @param requestWidth 箭头宽度
     */
    private void updateArrow(int whichArrow, int requestWidth, int arrowPointX) {
        View showArrow = (whichArrow == R.id.arrow_up) ? arrowUp : arrowDown; //找出哪个要显示的箭头
        View hideArrow = (whichArrow == R.id.arrow_up) ? arrowDown : arrowUp;

        showArrow.setVisibility(View.VISIBLE);
        ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) showArrow.getLayoutParams();
        // Centres the arrow on arrowPointX by subtracting half its width, rounded. For an anchor
        // at left 200 with width 100, arrowPointX is 250 and leftMargin is 250 - 50 = 200.
        param.leftMargin = arrowPointX - (int) (requestWidth / 2.0 + 0.5);
        param.width = requestWidth;
        showArrow.setLayoutParams(param);

        // INVISIBLE rather than GONE keeps the unused arrow's space in the layout, so the bubble's
        // height does not depend on which arrow shows.
        hideArrow.setVisibility(View.INVISIBLE);
    }

    /**
     * 将气泡显示在控件周围
     */
    public void showAutoPosition() {
        applyPopupSettings();

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        Rect anchorRect = new Rect(location[0], location[1], location[0]
                + anchor.getWidth(), location[1] + anchor.getHeight());

        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        int screenHeight = windowManager.getDefaultDisplay().getHeight();

        int xPos, yPos;

        LinearLayout.LayoutParams rl = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        contentLayout.setLayoutParams(rl);
        // Measuring at exactly the screen width with unbounded height gives the bubble's natural
        // height for the placement checks. It also makes the measured width equal screenWidth.
        contentLayout.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        int rootWidth = contentLayout.getMeasuredWidth();
        int rootHeight = contentLayout.getMeasuredHeight();

        //若气泡超出屏幕宽度
        if (anchorRect.left + rootWidth > screenWidth) {
            // Puts the bubble's right edge at the anchor's right edge.
            xPos = anchorRect.left - (rootWidth - anchor.getWidth());
        } else {
            if (anchor.getWidth() > rootWidth) {
                // A bubble narrower than its anchor is centred on it; otherwise the bubble starts
                // at the anchor's left edge.
                xPos = anchorRect.centerX() - rootWidth / 2;
            } else {
                xPos = anchorRect.left;
            }
        }

        //气泡在控件上下方选择
        int dyTop = anchorRect.top;
        int dyBottom = screenHeight - anchorRect.bottom;
        // The bubble goes on whichever side has more room, and a tie places it below. On a 1920 px
        // screen, an anchor spanning 1500 to 1600 has 1500 px above and 320 below, so the bubble
        // goes on top.
        boolean onTop = dyTop > dyBottom;
        if (onTop) {
            LogUtils.log(TAG, "onTop");
            //若上方无法显示气泡
            if (rootHeight > dyTop) {
                LogUtils.log(TAG, "dyTop1 = " + dyTop);
                LogUtils.log(TAG, "rootHeight1 = " + rootHeight);
                // When even the larger space above is too short, the bubble is placed 5 dp from
                // the top, where it can overlap the anchor.
                yPos = ViewUtil2.dpToPx(context, 5);
            } else {
                LogUtils.log(TAG, "dyTop2 = " + dyTop);
                LogUtils.log(TAG, "rootHeight2 = " + rootHeight);
                // Continuing the example with a 300 px bubble, and if 3 dp converts to 9 px, yPos
                // = 1500 - 300 - 9 = 1191, which leaves a small gap above the anchor.
                yPos = anchorRect.top - rootHeight - ViewUtil2.dpToPx(context, 3);
            }
        } else {
            yPos = anchorRect.bottom;
        }

        // Above the anchor the bubble uses its down arrow and below it the up arrow. The arrow is
        // given the anchor's width and centred on the anchor's screen x.
        int whichArrow = onTop ? R.id.arrow_down : R.id.arrow_up;
        updateArrow(whichArrow, anchorRect.width(), anchorRect.centerX());

        // With NO_GRAVITY, xPos and yPos are taken as offsets from the top-left corner.
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
    }

    /**
     * Places the bubble like showAutoPosition, except that the caller supplies the height used for
     * the above-or-below decision; the width is still measured.
     */
    public void showAutoPositionWithHeight(int rootHeight) {
        applyPopupSettings();

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        Rect anchorRect = new Rect(location[0], location[1], location[0]
                + anchor.getWidth(), location[1] + anchor.getHeight());

        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        int screenHeight = windowManager.getDefaultDisplay().getHeight();

        int xPos, yPos;

        LinearLayout.LayoutParams rl = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        contentLayout.setLayoutParams(rl);
        contentLayout.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        int rootWidth = contentLayout.getMeasuredWidth();

        //若气泡超出屏幕宽度
        if (anchorRect.left + rootWidth > screenWidth) {
            xPos = anchorRect.left - (rootWidth - anchor.getWidth());
        } else {
            if (anchor.getWidth() > rootWidth) {
                xPos = anchorRect.centerX() - rootWidth / 2;
            } else {
                xPos = anchorRect.left;
            }
        }

        //气泡在控件上下方选择
        int dyTop = anchorRect.top;
        int dyBottom = screenHeight - anchorRect.bottom;
        boolean onTop = dyTop > dyBottom;
        if (onTop) {
            LogUtils.log(TAG, "onTop");
            //若上方无法显示气泡
            if (rootHeight > dyTop) {
                LogUtils.log(TAG, "dyTop1 = " + dyTop);
                LogUtils.log(TAG, "rootHeight1 = " + rootHeight);
                yPos = ViewUtil2.dpToPx(context, 5);
            } else {
                LogUtils.log(TAG, "dyTop2 = " + dyTop);
                LogUtils.log(TAG, "rootHeight2 = " + rootHeight);
                yPos = anchorRect.top - rootHeight - ViewUtil2.dpToPx(context, 3);
            }
        } else {
            yPos = anchorRect.bottom;
        }

        int whichArrow = onTop ? R.id.arrow_down : R.id.arrow_up;
        updateArrow(whichArrow, anchorRect.width(), anchorRect.centerX());

        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
    }

    /**
     * 设置气泡内的文字
     */
    public void setTipText(String text) {
        tracksText.setText(text);
    }

    public void setTipTextRes(int resId) {
        tracksText.setText(resId);
    }
}
