/*
 * Static view helpers: fade-in and fade-out animations, paint flags on TextView text, coloring
 * part of a label, backgrounds with a color fallback, LinearLayout and divider builders, and a
 * press-scale animation. The class holds no state. Overloads mostly fill in a default (duration,
 * fade direction, divider height) and delegate to one base method, such as setAlphaAnimationBase
 * for both fades and createLinearLayout for dividers. Several methods treat a null view as a
 * no-op, but the TextView paint helpers and color setters dereference their argument directly.
 */
package com.syviza.os;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syviza.interfaces.AnimationEndListener;
import com.cyvofen.android.slimcoach.R;

public class UIHelper {
    private static final String TAG = "UIHelper";

    /**
     * Replaces the layout's params outright, so any margins or weight it had are dropped. Only the
     * wrap_content size and right gravity remain.
     */
    public static void setLayoutParamsRight(LinearLayout layout) {
        if (layout != null) {
            LinearLayout.LayoutParams deviceRecordLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            deviceRecordLayoutParams.gravity = Gravity.RIGHT;
            layout.setLayoutParams(deviceRecordLayoutParams);
        }
    }

    /**
     * Copies each key/value pair of src into dest. Keys already in dest are overwritten and other
     * dest entries stay. The value objects themselves are shared, not duplicated.
     */
    public static void cloneSparseArray(SparseArray<Object> src, SparseArray<Object> dest) {
        for (int i = 0; i < src.size(); i++) {
            int key = src.keyAt(i);
            dest.put(key, src.get(key));
        }
    }


    /**
     * Fades the view in from alpha 0 to 1 over the default 500 ms.
     */
    public static void setAlphaAnimation(final View v) {
        setAlphaAnimation(v, 500);
    }

    public static void setAlphaAnimation(final View v, final int time) {
        setAlphaAnimation(v, time, null);
    }

    public static void setAlphaAnimation(final View v, final int time, Animation.AnimationListener listener) {
        if (v != null) {
            AlphaAnimation alpha = new AlphaAnimation(0, 1);
            setAlphaAnimationBase(v, alpha, time, listener);
        }
    }

    /**
     * The listener is attached only when non-null, so a listener already set on a reused animation
     * object is kept.
     */
    public static void setAlphaAnimationBase(final View v, final AlphaAnimation alpha,
                                             final int time, Animation.AnimationListener listener) {
        if (v != null) {
            alpha.setDuration(time);
            if (listener != null) {
                alpha.setAnimationListener(listener);
            }
            v.startAnimation(alpha);
        }
    }

    /**
     * Fades from alpha 1 to 0. The view's visibility is not changed here, so without a listener
     * that hides it, the view shows again once the animation ends.
     */
    public static void setAlphaDisappearAnimation(final View v, final int time,
                                                  Animation.AnimationListener listener) {
        if (v != null) {
            AlphaAnimation alpha = new AlphaAnimation(1, 0);
            setAlphaAnimationBase(v, alpha, time, listener);
        }
    }

    /**
     * The 600 ms default goes through the two-argument overload, which hides the view with GONE
     * when the fade ends.
     */
    public static void setAlphaDisappearAnimation(final View v) {
        setAlphaDisappearAnimation(v, 600);
    }

    /**
     * Unlike the three-argument overload, this one always supplies its own listener, so the view
     * ends up GONE.
     */
    public static void setAlphaDisappearAnimation(final View view, final int time) {

        AnimationEndListener listener = new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
            }
        };
        setAlphaDisappearAnimation(view, time, listener);
    }


    public static void setFakeBoldText(TextView textView) {
        setFakeBoldText(textView, true);
    }

    /**
     * Fake bold is drawn by the paint itself, so it works on fonts that have no bold face.
     */
    public static void setFakeBoldText(TextView textView, boolean isBold) {
        TextPaint tp = textView.getPaint();
        tp.setFakeBoldText(isBold);
    }

    /**
     * setFlags replaces every paint flag, so underline or fake bold set earlier is cleared and
     * only strike-through plus anti-alias remain.
     */
    public static void setTextMiddleLine(TextView textView) {
        textView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * Toggles only the strike-through flag and leaves the other paint flags as they are.
     */
    public static void setStrikeThruText(TextView textView, boolean strikeThruText) {
        textView.getPaint().setStrikeThruText(strikeThruText);
    }

    public static void UnderlineText(TextView textView, boolean underlineText) {
        textView.getPaint().setUnderlineText(underlineText);
    }

    /**
     * Like setTextMiddleLine, this overwrites all paint flags, leaving only underline and
     * anti-alias.
     */
    public static void setTextUnderLine(TextView textView) {
        textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * Setting the flags to 0 removes strike-through and underline, and also anti-aliasing.
     */
    public static void setTextCancelLine(TextView textView) {
        textView.getPaint().setFlags(0);
    }

    public static void setTextAntiAlias(TextView textView) {
        textView.getPaint().setAntiAlias(true);
    }

    public static void setTaskTextColor(Context context, TextView tv, boolean isDone) {
        tv.setTextColor(getTaskTextColor(context, isDone));
    }

    /**
     * Done tasks use the sub text color and open tasks the main text color.
     */
    public static int getTaskTextColor(Context context, boolean isDone) {
        int i = isDone ? R.color.text_sub_color : R.color.text_main_color;
        int stateColor = context.getResources().getColor(i);
        return stateColor;
    }

    /**
     * The clickable-image drawable is set only when a listener is given. A null listener is still
     * passed on, replacing any listener set earlier.
     */
    public static void setImgClickListener(ImageView imgView, View.OnClickListener l) {
        if (imgView != null) {
            if (l != null) {
                imgView.setImageResource(R.drawable.load_img_click);
            }
            imgView.setOnClickListener(l);
        }
    }


    public static void setViewTextColor(TextView view, int color) {
        view.setTextColor(color);
    }

    /**
     * Works on the text the view already shows, trimmed. An empty label is left unchanged, and
     * colorid is a color resource id that is resolved here.
     */
    public static void setTextViewColorText(TextView view, String colorText, int colorid) {
        if (view != null) {
            String text = view.getText().toString().trim();
            if (!TextUtils.isEmpty(text)) {
                int color = view.getContext().getResources().getColor(colorid);
                setTextViewColorText(view, text, colorText, color);
            }
        }
    }

    /**
     * Colors only the first occurrence of colorText. Both the builder and the search use the
     * trimmed text, so offsets line up: for " abc 12 " and "12", the trimmed text is "abc 12",
     * start is 4 and end is 6. If colorText is absent, start is -1 and the text is set without
     * color.
     */
    public static void setTextViewColorText(TextView view, String text, String colorText, int color) {
        if (text != null && view != null) {

            SpannableStringBuilder builder = new SpannableStringBuilder(text.trim());
            ForegroundColorSpan redSpan = new ForegroundColorSpan(color);
            int start = text.trim().indexOf(colorText);
            int end = start + colorText.length();
            if (start >= 0) {
                builder.setSpan(redSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            view.setText(builder);
        }
    }

    /**
     * Builds one Spanned holding text1 in color1 followed by text2 in color2, through HTML font
     * tags.
     */
    public static void setTextViewColorText(TextView view,
                                            String text1, int color1,
                                            String text2, int color2) {
        if (view != null) {
            Spanned spannedLabel = Html.fromHtml("<font color='" + color1 + "'>" +
                    text1 + "</font><font color='" + color2 + "'>" + text2 + "</font>");
            view.setText(spannedLabel);
        }
    }


    public static void setLaunchBg(Context cxt, View view) {
        setViewBg(cxt, view, R.drawable.launch_bg);
    }

    /**
     * A failed background load, whether OutOfMemoryError or any other exception, falls back to the
     * plain default color so the view never stays without a background.
     */
    public static void setViewBg(Context cxt, View view, int resid) {
        if (view != null) {
            try {
                view.setBackgroundResource(resid);
            } catch (OutOfMemoryError e) {
                setViewDefBg(cxt, view);
                Log.e(TAG, "setViewBg OutOfMemoryError: " + e);
            } catch (Exception e) {
                Log.e(TAG, "setViewBg Exception: " + e);
                setViewDefBg(cxt, view);
                e.printStackTrace();
            }
        }
    }

    public static void setViewDefBg(Context cxt, View view) {
        if (view != null) {
            view.setBackgroundColor(cxt.getResources().getColor(R.color.cyvofen));
        }
    }


    /**
     * Uses generic ViewGroup.LayoutParams with full parent width; the height is in pixels.
     */
    public static LinearLayout createLinearLayout(Context context, int iOrientation, int height) {
        LinearLayout lay = new LinearLayout(context);
        lay.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                height
        ));
        lay.setOrientation(iOrientation);
        return lay;
    }

    public static LinearLayout createLinearLayout(Context context, int iOrientation, int width, int height) {
        LinearLayout lay = new LinearLayout(context);
        lay.setLayoutParams(new ViewGroup.LayoutParams(
                width,
                height
        ));
        lay.setOrientation(iOrientation);
        return lay;
    }


    /**
     * The spacer height is the margin_max dimension converted to pixels.
     */
    public static View getDividerView(Context context) {
        int margin = context.getResources().getDimensionPixelSize(R.dimen.margin_max);
        return getDividerView(context, margin);
    }

    /**
     * A 1-pixel-high, full-width strip filled with the item divider color.
     */
    public static LinearLayout getDividerLine(Context context) {
        LinearLayout appDivider = getDividerView(context, 1);
        appDivider.setBackgroundColor(context.getResources().getColor(R.color.item_divider));
        return appDivider;
    }

    public static LinearLayout getDividerView(Context context, int height) {
        return createLinearLayout(context, LinearLayout.VERTICAL, height);
    }


    /**
     * A scale of exactly 1.0 does nothing, and zero or negative values are replaced by 0.90.
     * Synchronized on the UIHelper class, so calls from different threads run one at a time.
     */
    public static synchronized void doTouchAction(View v, MotionEvent event, float scale, int time, Animation.AnimationListener l) {
        if (scale != 1.0f) {
            scale = scale <= 0 ? 0.90f : scale;
            boolean isAnimation = false;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    // On every DOWN and MOVE event, a new shrink animation starts from full size
                    // to the given scale, around the view's center. fillAfter keeps the view drawn
                    // shrunk once it ends.
                    if (!isAnimation) {
                        ScaleAnimation scaleAnimation = new ScaleAnimation(
                                1.0f, scale, 1.0f, scale,
                                Animation.RELATIVE_TO_SELF, 0.5f,
                                Animation.RELATIVE_TO_SELF, 0.5f
                        );
                        scaleAnimation.setAnimationListener(l);
                        scaleAnimation.setDuration(time);
                        scaleAnimation.setFillAfter(true);
                        v.startAnimation(scaleAnimation);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (isAnimation) {
                        cancleTouchAction(v, scale, time, l);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Grows the view from the given scale back to full size around its center; a scale of 1.0 does
     * nothing.
     */
    public static synchronized void cancleTouchAction(View v, float scale, int time, Animation.AnimationListener l) {
        if (scale != 1.0f) {
            ScaleAnimation scaleAnimation = new ScaleAnimation(scale, 1.0f,
                    scale, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(time);
            scaleAnimation.setFillAfter(true);
            scaleAnimation.setAnimationListener(l);
            v.startAnimation(scaleAnimation);
            if (scaleAnimation.isInitialized()) {
                scaleAnimation.cancel();
            }
        }
    }
}
