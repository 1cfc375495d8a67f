/*
 * A TextSwitcher that cycles through a list of strings, sliding each new one in from below while
 * the old one slides up. The order of setup calls matters. setText(size, padding, color) must come
 * before setAnimTime, because setAnimTime installs the factory whose makeView reads those values.
 * setTextStillTime must come before startScrolling, because it creates the handler that does the
 * cycling. Each MSG_SCROLL shows the next item and posts itself again after the still time, and a
 * tap on a shown line reports its list position.
 */
package com.cyvofen.android.slimcoach.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.cyvofen.android.slimcoach.util.LogUtils;

import java.util.ArrayList;

public class VerticalTextview extends TextSwitcher implements ViewSwitcher.ViewFactory {

    private static final String TAG = VerticalTextview.class.getSimpleName();

    // 文字大小
    private float textSize = 16;
    // 单词内部的间距
    private int padding = 5;
    // 单词颜色
    private int textColor = Color.BLACK;

    // 单词列表，准备
    private ArrayList<String> textList;
    // 当前正在显示的文本下标，初始之为-1
    private int currentIndex = -1;
    // Context对象
    private Context context;
    // 定义Handler用于轮询
    private Handler handler;
    // 显示文本的前缀与后缀
    private String prefix = "";
    private String suffix = "";

    private static final int MSG_SCROLL = 0;
    private static final int MSG_STOP = 1;

    public VerticalTextview(Context context) {
        this(context, null);
        this.context = context;
    }

    // 带参数必须要有的
    public VerticalTextview(Context context, AttributeSet atts) {
        super(context, atts);
        this.context = context;
        textList = new ArrayList<String>();
    }

    // 配置文本相关的属性
    public void setText(float textSize, int padding, int color) {
        // The values are only stored, so views that makeView has already made keep their old size,
        // padding and color.
        this.textSize = textSize;
        this.padding = padding;
        this.textColor = color;
    }

    // 支持获取Text队列
    public ArrayList<String> getTextList() {
        // Returns the live list, so changes made through it directly affect the rotation.
        return textList;
    }

    /**
     * 配置动画时间
     *
     * @param animTime
     *            最好小于textStillTime
     */

    public void setAnimTime(long animTime) {
        // The factory is installed only while the switcher has no children, so later calls just
        // replace the animations.
        if (getChildCount() == 0) {
            this.setFactory(this);
        }
        // 由下二上的入场动画
        Animation in = new TranslateAnimation(0, 0, animTime, 0);
        // The slide distance in pixels equals animTime's number: with animTime 300, the new line
        // slides up from 300 px below over 300 ms and the old one moves 300 px upward.
        in.setDuration(animTime);
        in.setInterpolator(new DecelerateInterpolator());

        // 向上的退场动画
        Animation out = new TranslateAnimation(0, 0, 0, -animTime);
        out.setDuration(animTime);
        out.setInterpolator(new AccelerateInterpolator());

        // 绑定动画
        setInAnimation(in);
        setOutAnimation(out);
    }

    /**
     * 停留时间
     *
     * @param stillTime
     */
    public void setTextStillTime(final long stillTime) {
        // Creates the handler on the calling thread's looper. startScrolling and stopScrolling use
        // this handler, so they need this method to have run.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_SCROLL:
                        // With an empty list nothing is shown, but the message still reposts
                        // itself, so scrolling resumes by itself once the list is filled.
                        if (textList.size() > 0) {
                            // The index grows without limit and is taken modulo the list size:
                            // with three items it runs 0, 1, 2, 3 and shows items 0, 1, 2, 0.
                            currentIndex++;
                            String text = textList.get(currentIndex
                                    % textList.size());
                            // 为文本加入前缀，如"【"
                            if (!TextUtils.isEmpty(prefix)) {
                                text = prefix + text;
                            }
                            // 文本后缀， 如"】"
                            if (!TextUtils.isEmpty(suffix)) {
                                text += suffix;
                            }
                            // TextSwitcher.setText puts the text into the next view and runs the
                            // in and out animations.
                            setText(text);
                        }
                        handler.sendEmptyMessageDelayed(MSG_SCROLL, stillTime);
                        break;
                    case MSG_STOP:
                        handler.removeMessages(MSG_SCROLL);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    // 设置新的textList
    public void setTextList(ArrayList<String> list) {
        // Copies into the existing list and resets the index, so the next scroll shows item 0. A
        // prefix and suffix set by an earlier call stay in place.
        textList.clear();
        textList.addAll(list);
        // 清空当前显示的下标
        currentIndex = -1;
    }

    // 设置新的textList（文本有前缀和后缀）
    public void setTextList(ArrayList<String> list, String prefix, String suffix) {
        setTextList(list);
        this.prefix = prefix;
        this.suffix = suffix;
    }

    // 开始滚动,紧接着上次的位置
    public void startScrolling() {
        // Shows the item after the last one shown right away, then keeps repeating every still
        // time until stopScrolling.
        handler.sendEmptyMessage(MSG_SCROLL);
    }

    // 停止滚动
    public void stopScrolling() {
        // Removing the pending messages keeps currentIndex, so the next startScrolling resumes
        // with the following item.
        handler.removeMessages(MSG_SCROLL);
    }

    // 只显示第一条，不滚动
    public void showFirstItem() {
        // Shows item 0 without prefix or suffix and leaves currentIndex alone. Taps then still
        // report the index last scrolled to, or are ignored if there has been no scroll.
        if (textList.size() > 0) {
            setText(textList.get(0));
        }
    }

    @Override
    public View makeView() {
        // Called by the factory for each of the switcher's views, reading size, padding and color
        // at that moment; textSize is in sp.
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        tv.setMaxLines(1);
        tv.setPadding(padding, padding, padding, padding);
        tv.setTextColor(textColor);

        LogUtils.debug(TAG, "mTextSize = " + textSize);

        tv.setTextSize(textSize);
        tv.setClickable(true);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // No position is reported before the first scroll. After that it is the item
                    // last scrolled to, modulo the list size.
                    if (textList.size() > 0 && currentIndex != -1) {
                        itemClickListener
                                .onItemClick(currentIndex % textList.size());
                    }
                }
            }
        });
        return tv;
    }

    private OnTextItemClickListener itemClickListener;

    public interface OnTextItemClickListener {
        public void onItemClick(int position);
    }

    public void setOnItemClickListener(OnTextItemClickListener listener) {
        itemClickListener = listener;
    }
}
