/*
 * Collects static view helpers for the app. They convert between dp, sp and pixels, measure
 * screens and lists, inflate layouts through the application context, build styled Spannable text
 * for prices and titles, add touch and shake effects, configure WebView settings, build a numeric
 * keyboard and space out tabs. A weight picker, created once and cached for the whole process,
 * pairs an integer wheel with a one-digit decimal wheel; its change listeners keep the decimal
 * range legal at the ends of the integer range and recompute selectedWeight. Global-layout
 * listeners are queued per view in a weak map, so one observer registration runs every queued
 * callback once and then removes itself. Static fields read colors, dimensions and strings from
 * AppRoot's context when the class is initialized, so that context must exist before any member is
 * first used.
 */
package com.cyvofen.android.slimcoach.util;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.ui.widget.CircumferenceRecordListView;
import com.cyvofen.android.slimcoach.ui.widget.WheelDialog;

import adapter.NumericWheelAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

public class ViewUtil2 {
    public static final String TAG = ViewUtil2.class.getSimpleName();

    private static int unusedValue;

    /**
     * Every member is static, and the private constructor keeps the class from being instantiated.
     */
    private ViewUtil2() {
    }

    /**
     * Maps each view to its queue of pending layout callbacks. A key is added only when the queue
     * executor is registered, and it is removed when that executor fires. Weak keys let a view
     * that is no longer referenced be collected together with its queue.
     */
    static WeakHashMap<View, List<OnGlobalLayoutListener>> listenerMap = new WeakHashMap<View, List<OnGlobalLayoutListener>>();

    /**
     * Does nothing when the layout params are null or are not MarginLayoutParams. requestLayout is
     * needed because changing the params object in place does not trigger a new layout by itself.
     */
    public static void setMargins2(View v, int l, int t, int r, int b) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }

    /**
     * Uses the density of the application context, so it can be called without an Activity.
     */
    public static int dpToPx(float dp) {
        return dpToPx(AppRoot.getContext(), dp);
    }

    /**
     * Adds 0.5 before truncating, so the result is rounded to the nearest pixel: 10dp at density
     * 2.75 gives 27.5 + 0.5 = 28.
     */
    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Divides by density, the inverse of dpToPx, with the same rounding: 100px at density 3.0
     * gives 33.33 + 0.5, truncated to 33.
     */
    public static int pxToDp(Context context, float px) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (px / scale + 0.5f);
    }

    /**
     * Uses scaledDensity instead of density, because sp values also follow the user's font-size
     * setting.
     */
    public static int pxToSp(Context context, float px) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (px / scale + 0.5f);
    }

    public static int spToPx(Context context, float sp) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scale + 0.5f);
    }

    /**
     * Reads the default display's metrics at call time, so the width follows the current
     * orientation.
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;// 获得屏幕宽度
    }

    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * Returns the first child of android.R.id.content, which is the root of the layout given to
     * setContentView; getChildAt returns null when nothing has been set yet.
     */
    public static View getContentView(Activity activity) {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Returns null for a null view; otherwise returns {x, y} in screen coordinates, which are only
     * meaningful after the view has been laid out.
     */
    public static int[] getLocationOnScreen(View v) {
        int[] location = null;
        if (v == null) {
            return location;
        }
        location = new int[2];
        v.getLocationOnScreen(location);

        return location;
    }

    /**
     * Estimates the scroll distance by assuming every row is as tall as the first visible child.
     * For example, first visible position 3, row height 100 and top -40 give 300 + 40 = 340. An
     * empty list returns 0.
     */
    public static int getListScrollOffset(ListView listView) {
        int scrollY = 0;
        View firstItem = listView.getChildAt(0);

        if (firstItem != null) {
            int firstVisiblePosition = listView.getFirstVisiblePosition();
            int i = -firstItem.getTop();

            scrollY = firstVisiblePosition * firstItem.getHeight() + i;
        }
        return scrollY;
    }

    /**
     * Created lazily by showWeightPicker and shared by every later call.
     */
    public static WeightPickerDialog weightPicker;

    /**
     * Wraps a two-wheel WheelDialog in which the left wheel picks the integer part and the right
     * wheel picks one decimal digit; the change listeners keep selectedWeight up to date.
     */
    public static class WeightPickerDialog {

        /**
         * When true, the integer range starts at the user's target weight, and at that integer the
         * decimal digits start at the target's decimal digit.
         */
        public boolean useTargetWeight;

        /**
         * The starting ranges, 0–100 and 0–9 with the ".%dkg" format, are overwritten by
         * showWeightPicker before each use.
         */
        public WeightPickerDialog(Context context) {
            dialogLayout = new WheelDialog(2);
            actionBar = dialogLayout.actionBar;
            leftWheel = dialogLayout.leftWheel;
            rightWheel = dialogLayout.rightWheel;
            dialogLayout.leftButton.setText(R.string.btn_cancel);
            dialogLayout.rightButton.setText(R.string.btn_confirm);
            leftWheel.setVisibleItems(5);
            intAdapter = new NumericWheelAdapter(context, 0, 100);
            leftWheel.setViewAdapter(intAdapter);
            rightWheel.setVisibleItems(5);
            decimalAdapter = new NumericWheelAdapter(context, 0, 9, ".%dkg");
            rightWheel.setViewAdapter(decimalAdapter);
            // Index 0 is the lowest integer. For a target-weight row that integer is the target's
            // own integer part, so the decimal wheel must not go below the target's digit.
            leftWheel.addChangingListener(new OnWheelChangedListener() {

                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    LogUtils.debug(ViewUtil2.context, TAG, "leftWheel.newValue = " + newValue + "==================");

                    // For example, a target of 60.5 is used as values {60, 5}: the decimal wheel
                    // becomes 5..9, a remembered digit of 2 is raised to 5, and the wheel moves to
                    // index 5 - 5 = 0.
                    if (useTargetWeight && newValue == 0) {
                        // 整数部分在目标体重值处，为小数部分指定最小值
                        int[] values = NumberUtils.splitFloatToInts(String.valueOf(AppRoot.getUser().getTargetWeight()));
                        LogUtils.debug(ViewUtil2.context, TAG, "values[0] = " + values[0] + "==================");
                        LogUtils.debug(ViewUtil2.context, TAG, "values[1] = " + values[1] + "==================");
                        decimalAdapter.setMinValue(values[1]);
                        decimalAdapter.setMaxValue(9);
                        if (decimalPart < values[1]) {
                            decimalPart = values[1];
                        }
                        rightWheel.setCurrentItem(decimalPart - values[1], true);
                        LogUtils.debug(ViewUtil2.context, TAG, "rightWheel.index " + (decimalPart - values[1]) + "==================");
                    } else if (newValue == intAdapter.getItemsCount() - 1) {
                        decimalAdapter.setMaxValue(0);
                        decimalAdapter.setMinValue(0);
                        rightWheel.setCurrentItem(0, true);
                    } else {
                        decimalAdapter.setMaxValue(9);
                        decimalAdapter.setMinValue(0);
                        rightWheel.setCurrentItem(decimalPart, true);
                    }

                    // Values are read again after the adapter ranges change, and decimalPart
                    // becomes the digit's value, not its index. For example, intPart 60 and
                    // decimalPart 3 give 60.3 before the string formatting and parsing round trip.
                    intPart = intAdapter.getValue(newValue);
                    decimalPart = decimalAdapter.getValue(rightWheel.getCurrentItem());
                    selectedWeight = NumberUtils.parseFloatOrZero(NumberUtils
                            .formatFloat(intPart + 0.1f * decimalPart));
                }
            });
            // A decimal change never affects the integer range, so this listener only recomputes
            // the selected value.
            rightWheel.addChangingListener(new OnWheelChangedListener() {

                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {

                    LogUtils.debug(ViewUtil2.context, TAG, "rightWheel.newValue = " + newValue + "==================");
                    intPart = intAdapter.getValue(leftWheel.getCurrentItem());
                    decimalPart = decimalAdapter.getValue(newValue);
                    selectedWeight = NumberUtils.parseFloatOrZero(NumberUtils
                            .formatFloat(intPart + 0.1f * decimalPart));
                }
            });
        }

        public WheelDialog dialogLayout;
        public ActionBar actionBar;
        public WheelView leftWheel;
        public WheelView rightWheel;

        public NumericWheelAdapter intAdapter;
        public NumericWheelAdapter decimalAdapter;
        public float selectedWeight;
        /**
         * decimalPart is kept between integer changes, so moving the left wheel brings back the
         * digit chosen earlier.
         */
        private int intPart, decimalPart;
        /**
         * Holds the previous caller's scroll listeners so the next showWeightPicker can remove
         * them before adding new ones.
         */
        private kankan.wheel.widget.OnWheelScrollListener leftScrollListener, rightScrollListener;
    }

    public static WheelDialog showWeightPicker(CircumferenceRecordListView.ItemHolder holder, ActionBar.ActionBarListener actionBarListener,
                                               kankan.wheel.widget.OnWheelScrollListener leftWheelListener, kankan.wheel.widget.OnWheelScrollListener rightWheelListener) {
        // One picker is cached for the whole process and reused. Each call resets the title,
        // listeners, format and integer range, but anything not reset here keeps its value from the
        // previous call.
        WeightPickerDialog weightPicker = ViewUtil2.weightPicker;
        if (weightPicker == null) {
            weightPicker = new WeightPickerDialog(AppRoot.getContext());
            ViewUtil2.weightPicker = weightPicker;
        }
        // 类型 15 的记录以目标体重为下限
        weightPicker.useTargetWeight = (holder.value == 15);

        // The title comes from the row's curve type.
        String title = NumberUtils.getCurveTypeStr(holder.value);
        weightPicker.actionBar.setTitle(title);
        weightPicker.actionBar.setActionBarListener(actionBarListener);
        // For target-weight rows, intValue truncates the target, so 60.5 makes 60 the lowest
        // integer.
        weightPicker.intAdapter.setMaxValue(holder.maxValue);
        if (weightPicker.useTargetWeight) {
            LogUtils.debug(context, TAG, "AppRoot.getUser().getTargetWeight().intValue() = " + AppRoot.getUser().getTargetWeight().intValue() + "=========================");
            weightPicker.intAdapter.setMinValue(AppRoot.getUser().getTargetWeight().intValue());
        } else {
            weightPicker.intAdapter.setMinValue(holder.minValue);
        }
        // The old listener is removed before the new one is added; otherwise listeners from
        // earlier rows would pile up on the shared wheel.
        weightPicker.leftWheel.removeScrollingListener(weightPicker.leftScrollListener);
        weightPicker.leftScrollListener = leftWheelListener;
        weightPicker.leftWheel.addScrollingListener(leftWheelListener);

        // The decimal items carry the row's unit instead of the kg used in the constructor.
        weightPicker.decimalAdapter.setFormat(".%d" + holder.unit);
        weightPicker.rightWheel.removeScrollingListener(weightPicker.rightScrollListener);
        weightPicker.rightScrollListener = rightWheelListener;
        weightPicker.rightWheel.addScrollingListener(rightWheelListener);

        // The row's current text, with its unit removed, is the starting value; replaceAll treats
        // the unit as a regular expression. If the text is empty, holder.defaultValue is used.
        String defaultValue = holder.contentView.getText().toString().replaceAll(holder.unit, "");
        if (TextUtils.isEmpty(defaultValue)) {
            defaultValue = String.valueOf(holder.defaultValue);
        }

        // Only a value within [minValue, maxValue] positions the wheels; target-weight rows use the
        // target weight as the lower bound. Otherwise both wheels go
        // to defaultValue with decimal 0.
        if (NumberUtils.parseFloatOrZero(defaultValue).compareTo(NumberUtils.parseFloatOrZero(String.valueOf(weightPicker.useTargetWeight ? AppRoot.getUser().getTargetWeight() : holder.minValue))) >= 0
                && NumberUtils.parseFloatOrZero(defaultValue).compareTo(NumberUtils.parseFloatOrZero(String.valueOf(holder.maxValue))) <= 0
                ) {

            // The integer index is the integer part minus the lower bound. For example, with
            // minValue 30 and a value split into 55 and 3, the left wheel goes to index 25 and the
            // right wheel to index 3.
            int[] values = NumberUtils.splitFloatToInts(defaultValue);
            if (weightPicker.useTargetWeight) {
                weightPicker.leftWheel.setCurrentItem(values[0] - AppRoot.getUser().getTargetWeight().intValue());
            } else {
                weightPicker.leftWheel.setCurrentItem(values[0] - holder.minValue);
            }

            // 限制小数部分的值到目标体重下限处
            if (weightPicker.useTargetWeight && values[0] == AppRoot.getUser().getTargetWeight().intValue()) {
                int minDecimal = NumberUtils.splitDoubleToInts((double) AppRoot.getUser().getTargetWeight().floatValue())[1];
                weightPicker.decimalAdapter.setMinValue(minDecimal);
                weightPicker.decimalAdapter.setMaxValue(9);
                weightPicker.rightWheel.setCurrentItem(values[1] - minDecimal);
            } else {
                // On every other integer the digits start at 0, so the index equals the digit.
                weightPicker.decimalAdapter.setMinValue(0);
                weightPicker.rightWheel.setCurrentItem(values[1]);
            }
        } else {
            // Falls back to holder.defaultValue minus the lower bound, with the fraction dropped
            // by the int cast, and decimal index 0.
            weightPicker.leftWheel.setCurrentItem((int) (holder.defaultValue - (weightPicker.useTargetWeight ? AppRoot.getUser().getTargetWeight().intValue() : holder.minValue)));
            weightPicker.rightWheel.setCurrentItem(0);
        }

        // Returns the shared dialog layout; the caller shows it and reads selectedWeight through
        // the listeners it passed in.
        return weightPicker.dialogLayout;
    }

    public static int getDefaultValue() {
        return 0;
    }

    /**
     * These fields are set once, in declaration order, when the class is initialized, and they are
     * not read again afterwards.
     */
    public static Context context = AppRoot.getContext();
    public static Resources resources = context.getResources();
    public static int greenColor = resources.getColor(R.color.green_2);
    public static int redColor = resources.getColor(R.color.red_1);
    public static int textSize5 = resources.getDimensionPixelSize(R.dimen.text_size_5);
    public static int textSize4 = resources.getDimensionPixelSize(R.dimen.text_size_4);
    public static int textSize3 = resources.getDimensionPixelSize(R.dimen.text_size_3);
    public static int textSize2 = resources.getDimensionPixelSize(R.dimen.text_size_2);
    public static int textSize1 = resources.getDimensionPixelSize(R.dimen.text_size_1);

    public static String[] weightDecimals = resources.getStringArray(R.array.weight_decimals);

    /**
     * With a non-null root, LayoutInflater attaches the new view and returns root instead of the
     * inflated view.
     */
    public static View inflate(int resource, ViewGroup root) {
        return LayoutInflater.from(AppRoot.getContext()).inflate(resource, root);
    }

    /**
     * Rejects resource id 0 before inflating. Without a parent, the layout params declared on the
     * layout's root element are not applied.
     */
    public static View inflateView(int resource) {
        if (resource == 0) throw new IllegalArgumentException("resource is invalid ! ");
        return View.inflate(AppRoot.getContext(), resource, null);
    }

    /**
     * Attaches to root, so the return value is root and not the inflated child.
     */
    public static View inflateViewInGroup(int resource, @NonNull ViewGroup root) {
        if (resource == 0) throw new IllegalArgumentException("resource is invalid ! ");
        return View.inflate(AppRoot.getContext(), resource, root);
    }

    /**
     * Holds color resource ids, not resolved colors, so callers must resolve them.
     */
    public static int[] levelColors;

    /**
     * level is 1-based and must be 1..5; the array is created on the first call.
     */
    public static int getLevelColor(int level) {
        if (levelColors == null) {
            levelColors = new int[]{
                    R.color.green_2,
                    R.color.green_2,
                    R.color.green_1,
                    R.color.gray_2,
                    R.color.gray_2
            };
        }

        return levelColors[level - 1];
    }

    public static String[] eatTexts;

    /**
     * eatType is 1-based; the string array is loaded once and cached.
     */
    public static String getEatText(int eatType) {
        if (eatTexts == null) {
            eatTexts = AppRoot.getContext().getResources().getStringArray(R.array.foodinfo_eat_text);
        }
        return eatTexts[eatType - 1];
    }

    /**
     * Enlarges the amount and shrinks the currency character after it. For "12.5", a = 4, so 0..4
     * gets textSize4 and 4..5 gets textSize2.
     */
    public static Spannable formatPriceSpannable(String price) {
        final String yuan = "元";
        // String.valueOf matches how concatenation turns a null price into "null", so the span
        // offsets still fit the text.
        int a = String.valueOf(price).length(), b = yuan.length();
        Spannable sp = new SpannableString(price + yuan);
        sp.setSpan(new AbsoluteSizeSpan(textSize4), 0, a, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        sp.setSpan(new AbsoluteSizeSpan(textSize2), a, a + b, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return sp;
    }

    /** 前缀 + 放大的金额 + 元 + 后缀 */
    public static Spannable formatPriceSpannable(String prefix, String price, String suffix) {
        Spannable priceText = formatPriceSpannable(price);
        // A null prefix becomes empty and a null suffix is skipped. Appending the Spannable keeps
        // its size spans, shifted past the prefix.
        SpannableStringBuilder sb = new SpannableStringBuilder(prefix == null ? "" : prefix);
        sb.append(priceText);
        if (suffix != null) {
            sb.append(suffix);
        }
        return sb;
    }

    /**
     * Negative values are red; zero and positive values are green.
     */
    public static int getSignColor(int sign) {
        return sign < 0 ? redColor : greenColor;
    }

    /**
     * Only the first listener for a view registers an observer callback; later ones are added to
     * the existing queue until that callback fires.
     */
    public static void addOnGlobalLayoutListener2(final View view, OnGlobalLayoutListener listener) {

        // A null view is an error, but a null listener is quietly ignored.
        if (view == null) {
            throw new IllegalArgumentException("view can not be null");
        }

        if (listener == null) {
            return;
        }

        if (hasListeners(view)) {

            LogUtils.debug(context, TAG, "isCachedViewTreeObserver true ");
            listenerMap.get(view).add(listener);

        } else {
            List<OnGlobalLayoutListener> list = new ArrayList<OnGlobalLayoutListener>();
            listenerMap.put(view, list);
            list.add(listener);

            OnGlobalLayoutListener queueExecutor = new GlobalLayoutCallback() {
                @Override
                public void onGlobalLayout() {

                    LogUtils.debug(context, TAG, "OnGlobalLayoutListenerQueueExecutor called ");
                    // removeOnGlobalLayoutListener exists only from Jelly Bean; older devices use
                    // the deprecated removeGlobalOnLayoutListener.
                    if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        removeGlobalLayoutListenerCompat(view, this);
                    } else {
                        removeGlobalLayoutListener(view, this);
                    }

                    // The executor unregisters itself and removes the queue before running the
                    // callbacks. A listener added while a callback runs therefore starts a new
                    // queue with its own executor instead of joining a list that is being
                    // iterated.
                    if (hasListeners(view)) {
                        List<OnGlobalLayoutListener> queue = listenerMap.remove(view);
                        for (OnGlobalLayoutListener listener : queue) {
                            if(listener != null) {
                                // Each callback is isolated, so one that throws does not stop the
                                // rest of the queue.
                                try {
                                    listener.onGlobalLayout();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            };
            LogUtils.debug(context, TAG, "addOnGlobalLayoutListener");
            // Registered on the view's current ViewTreeObserver, the same one the executor later
            // removes itself from.
            view.getViewTreeObserver().addOnGlobalLayoutListener(queueExecutor);
        }


    }

    /**
     * An empty base class, so the two removal helpers can take the executor with a concrete type;
     * the executor overrides onGlobalLayout.
     */
    public static class GlobalLayoutCallback implements OnGlobalLayoutListener {
        @Override
        public void onGlobalLayout() {

        }
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    static void removeGlobalLayoutListener(View view, GlobalLayoutCallback callback) {
        view.getViewTreeObserver().removeOnGlobalLayoutListener(callback);
    }

    @SuppressWarnings("deprecation")
    static void removeGlobalLayoutListenerCompat(View view, GlobalLayoutCallback callback) {
        view.getViewTreeObserver().removeGlobalOnLayoutListener(callback);
    }

    /**
     * True only when the view has a key in the map and its queue is not null.
     */
    private static boolean hasListeners(View view) {
        return listenerMap.containsKey(view) && listenerMap.get(view) != null;
    }

    /**
     * A view without a ViewGroup parent is returned unchanged; the same view is returned either
     * way so the call can be chained.
     */
    public static View detachFromParent(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
        return view;
    }

    /**
     * Multiplies the image with gray while it is pressed and clears the filter on release or
     * cancel. If the ImageView has no image drawable, its background is used instead.
     */
    public static void addPressDimEffect(ImageView imageView) {
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("NewApi")
            @Override
            @SuppressWarnings("deprecation")
            public boolean onTouch(View v, MotionEvent event) {
                Drawable drawable;
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // 相当于按下
                        drawable = imageView.getDrawable();
                        if (drawable == null) {
                            drawable = imageView.getBackground();
                        }
                        if (drawable != null) {
                            drawable.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        // 相当于释放
                        drawable = imageView.getDrawable();
                        if (drawable == null) {
                            drawable = imageView.getBackground();
                        }
                        if (drawable != null) {
                            drawable.clearColorFilter();
                        }
                        break;
                    default:
                        break;
                }
                return false;// 不拦截触摸事件，继续向外传递
            }
        });
    }

    /**
     * Enables JavaScript, DOM storage, databases and file access. Together, wide viewport and
     * overview mode zoom out so the page's width fits the screen.
     */
    public static void configureWebSettings(WebSettings settings) {
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);// 支持通过js打开新窗口,
        settings.setAllowFileAccess(true);
        settings.setDatabaseEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }

    /**
     * Inflates the keyboard layout and attaches a Keyboard built from the XML resource given; the
     * key preview popup is turned off.
     */
    public static class NumberKeyboardDialog {
        public View view;
        public KeyboardView keyboardView;

        public NumberKeyboardDialog(Context context, int resourceId) {
            view = View.inflate(context, R.layout.dialog_keyboard, null);
            keyboardView = (KeyboardView) view.findViewById(R.id.keyboardview);
            Keyboard keyboard = new Keyboard(context, resourceId);
            keyboardView.setKeyboard(keyboard);
            keyboardView.setEnabled(true);
            keyboardView.setPreviewEnabled(false);
        }
    }


    /**
     * Always uses the number_keyboard_privacy_password key layout. It returns only the root view,
     * which the caller must place.
     */
    public static View createNumberKeyboard(KeyboardView.OnKeyboardActionListener keyboardActionListener) {
        NumberKeyboardDialog numberKeyboardDialog = new NumberKeyboardDialog(AppRoot.getContext(), R.xml.number_keyboard_privacy_password);
        numberKeyboardDialog.keyboardView.setOnKeyboardActionListener(keyboardActionListener);
        return numberKeyboardDialog.view;
    }

    /**
     * Builds "title\n[icon]value\nbottom", leaving out the title or bottom line when they are
     * empty; value is required.
     */
    public static SpannableStringBuilder buildTitleValueText(String title, String value, String bottom) {
        if (TextUtils.isEmpty(value)) {
            throw new IllegalArgumentException("middle text cannot be empty!");
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        int startIndex = 0;
        if (!TextUtils.isEmpty(title)) {
            spannableStringBuilder.append(title).append("\n");
            startIndex += title.length() + 1;
        }

        // The drawable's bounds must be set, or the ImageSpan has no size to draw.
        Drawable moneyDrawable = AppRoot.getContext().getResources().getDrawable(R.drawable.ic_money);
        moneyDrawable.setBounds(0, 0, moneyDrawable.getIntrinsicWidth(), moneyDrawable.getIntrinsicHeight());
        ImageSpan imageSpan = new ImageSpan(moneyDrawable, ImageSpan.ALIGN_BASELINE);

        // "1" is a placeholder character that the ImageSpan draws over as the icon.
        spannableStringBuilder.append("1");
        // The start is read before startIndex += 1 runs, so the span covers exactly the
        // placeholder and startIndex then points at value. With title "Total", the icon covers
        // 6..7, value "30" covers 7..9, and startIndex becomes 10 for bottom.
        spannableStringBuilder.setSpan(imageSpan, startIndex, startIndex += 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        spannableStringBuilder.append(value).append("\n");
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(AppRoot.getContext().getResources().getDimensionPixelSize(R.dimen.dimen_36)), startIndex, startIndex + value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), startIndex, startIndex + value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.BLACK), startIndex, startIndex + value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        startIndex += value.length() + 1;

        if (!TextUtils.isEmpty(bottom)) {
            spannableStringBuilder.append(bottom);
            spannableStringBuilder.setSpan(new AbsoluteSizeSpan(AppRoot.getContext().getResources().getDimensionPixelSize(R.dimen.text_size_1)), startIndex, startIndex + bottom.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        return spannableStringBuilder;
    }

    /**
     * Makes everything from index 5 onward bold, so the string needs at least five characters or
     * setSpan rejects the range.
     */
    public static SpannableStringBuilder makeBoldText(String string) {
        if (TextUtils.isEmpty(string)) {
            throw new IllegalArgumentException("string cannot be empty!");
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(string);
        spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 5, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }

    /**
     * The view's tag must be null or a Long holding the time of the last shake. Calls within 300
     * ms of it, the animation's length, are ignored. With reset false the view moves left by
     * dimen_30 and is tinted; with reset true it moves back right and the tint is cleared.
     */
    public synchronized static void shakeView(ImageView view, boolean reset) {
        float distance = AppRoot.getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_30);
        Long tag = (Long) view.getTag();
        if (tag == null || (System.currentTimeMillis() - tag) > 300) {
            if (reset) {
                view.setColorFilter(0);
            } else {
                distance = -1 * distance;
                view.setColorFilter(AppRoot.getContext().getResources().getColor(R.color.white_30));
            }

            // Animates from the current translation, so each call shifts the view relative to
            // where the previous call left it.
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "translationX", new float[]{view.getTranslationX(), view.getTranslationX() + distance});
            objectAnimator.setDuration(300);
            objectAnimator.start();

            view.setTag(System.currentTimeMillis());
        }
    }

    public static void setTabMargins(TabLayout tabs, int leftDip, int rightDip) {
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            // This relies on the support TabLayout having a private field that holds a
            // LinearLayout of the tab views (slidingTabIndicator in support 28).
            tabStrip = tabLayout.getDeclaredField("slidingTabIndicator");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // dip values are converted with the system display metrics and truncated: 8 dip at density
        // 2 gives 16px.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());

        // Each tab gets width 0 and weight 1, so all tabs share the strip's width equally, with
        // the given margins and no padding.
        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }
}
