/*
 * Shows short messages through two static toasts shared by all callers: a platform Toast in sToast
 * and a custom MToast in mToast. The show overloads resolve string resources, cancel any previous
 * sToast and create a centered one. showMsgIcon and showToast reuse one MToast with a flag icon.
 * showNativeToast reuses sToast by replacing its text, and cancel and hideToast stop it. Durations
 * of zero or less become Toast.LENGTH_SHORT.
 */
package com.cyvofen.android.slimcoach.manager;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.syviza.widget.MToast;
import com.syviza.widget.ToastView;
import com.cyvofen.android.slimcoach.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * toast 管理类
 *
 */
public class ToastManager {

    private static Toast sToast = null;
    /**
     * Created with the Context of the first showToast call and reused for every later call,
     * whatever Context those calls pass.
     */
    private static MToast mToast = null;

    private ToastManager() {
    }


    public static void show(Context context, int res) {
        String msg = context.getString(res);
        show(context, msg);
    }

    public static void show(Context context, String msg) {
        show(context, msg, 0);
    }

    public static void showMsgIcon(Context context, int res, int flagIconResId) {
        String msg = context.getString(res);
        showToast(context, msg, flagIconResId, 0);
    }

    public static void showMsgIcon(Context context, String msg, int flagIconResId) {
        showToast(context, msg, flagIconResId, 0);
    }

    public static void show(Context context, int res, int duration) {
        String msg = context.getString(res);
        show(context, msg, duration);
    }

    public static void show(Context context, int msgResId, int flagIconResId, int duration) {
        String msg = context.getString(msgResId);
        showToast(context, msg, flagIconResId, duration);
    }

    public static void showToast(Context context, String msg, int flagIconResId, int duration) {

        if (mToast == null) {
            mToast = new MToast(context);
        }
        duration = duration <= 0 ? Toast.LENGTH_SHORT : duration;
        mToast.setFlagIcon(flagIconResId);
        mToast.show(msg, duration);
    }

    public static void show(Context context, String msg, int duration) {

        // Cancelling the previous toast makes a new message replace the shown one instead of
        // waiting behind it.
        if (sToast != null) {
            sToast.cancel();
            sToast = null;
        }
        sToast = Toast.makeText(context, msg, duration <= 0 ? Toast.LENGTH_SHORT : duration);
        sToast.setGravity(Gravity.CENTER, 0, 0);
        sToast.show();

    }

    /**
     * 通过反射的方式强制隐藏 toast
     */
    public static void hideToast() {
        Field field;
        try {
            // Reaches the platform Toast's internal mTN field and its hide method by reflection.
            // Any failure is swallowed, so the call then has no effect.
            field = sToast.getClass().getDeclaredField("mTN");
            field.setAccessible(true);

            Object obj = field.get(sToast);

            Method method = obj.getClass().getDeclaredMethod("hide");
            method.invoke(obj);

        } catch (Exception e) {

        }
    }

    public static void showNativeToast(Context context, String msg) {
        // Creates a toast only when none is held. Otherwise it reuses whichever toast is held,
        // including one created by show.
        if (sToast == null) {
            sToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        }
        sToast.setText(msg);
        sToast.show();
    }

    public static ToastView getView(Context context, int duration) {
        ToastView view = new ToastView(context);
        return view;
    }

    public static void showNetworkNotConnected(Context context) {
        show(context, R.string.network_not_connected);
    }

    public static void showTeamToast(Context context, String txt) {
        // context must be an Activity, because the cast is needed to get its LayoutInflater.
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_layout_mid, null);
        TextView textview = (TextView) layout.findViewById(R.id.text);
        textview.setText(txt);
        // This toast is not stored in sToast, so cancel and hideToast cannot stop it.
        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        layout.setMinimumWidth(10000);
        toast.setView(layout);
        toast.show();
    }

    public static void cancel() {
        if (sToast != null) {
            sToast.cancel();
        }
        sToast = null;
    }

}
