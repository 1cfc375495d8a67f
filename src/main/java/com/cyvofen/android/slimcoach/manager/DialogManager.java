/*
 * Builds and shows the app's modal dialogs: alert and info boxes, bottom sheets around a custom
 * view, grid menus, photo and birthday pickers, an hour/minute wheel, a text-edit box and progress
 * or loading spinners. Most custom-view paths are overload chains that fill in default strings
 * from resources, inflate a layout, wire its confirm and cancel buttons, and end in
 * showViewDialogBase, which sets the background, listeners, window position and content view and
 * then shows the dialog. Several paths skip the dialog when the context is an Activity that is
 * finishing. Confirm buttons call their listener and then dismiss(), which does not fire the
 * OnCancelListener; cancel buttons call cancel(), which does. The grid dialogs pass the clicked
 * position from item clicks to the confirm button through the static selGridPosition.
 */
package com.cyvofen.android.slimcoach.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnShowListener;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.listener.OnConfirmListener;
import com.cyvofen.android.slimcoach.listener.OnSelectListener;
import com.cyvofen.android.slimcoach.listener.OnTimePickListener;
import com.syviza.os.UIHelper;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.SlimApp;
import com.cyvofen.android.slimcoach.adapter.AbsAdapter;
import com.cyvofen.android.slimcoach.adapter.CheckTextAdapter;
import com.cyvofen.android.slimcoach.adapter.MenuItemAdapter;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.utils.DataUtils;
import com.cyvofen.android.slimcoach.utils.DateTimeUtil;
import com.cyvofen.android.slimcoach.utils.MediaUtils;
import com.cyvofen.android.slimcoach.view.WheelDoubleView;
import com.cyvofen.android.slimcoach.widget.pickerview.WheelMain;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * Groups the dialog helpers; the private constructor keeps the class from being instantiated from
 * outside.
 */
public final class DialogManager {

    private DialogManager() {
    }

    /**
     * Returns null when the context is an Activity that is finishing, so every caller must
     * null-check the result. Any other context, including a non-Activity one, always gets a new
     * Dialog in the MMTheme_DataSheet style.
     */
    public static Dialog getDlg(Context context) {
        Dialog dlg = null;
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            Log.i("dialog", "activity is finishing ....");
        } else {
            dlg = new Dialog(context, R.style.MMTheme_DataSheet);
        }
        return dlg;
    }

    /***
     *  show a custom view dialog
     *  @param context
     * @param view   custom view object
     * @param IConfirm
     *  @param ICancel
     *  @param IShow
     * */
    public static void showViewDialog(Context context, View view,
            OnConfirmListener IConfirm, OnCancelListener ICancel,
            OnShowListener IShow) {
        // Defaults canceledOnTouchOutside to true, so a tap outside the sheet cancels it and fires
        // ICancel.
        showViewDialog(context, view, IConfirm, ICancel, IShow, true);
    }

    public static void showViewDialog(Context context, View view,
            OnConfirmListener IConfirm, OnCancelListener ICancel,
            OnShowListener IShow, boolean canceledOnTouchOutside) {
        // The null check covers the finishing-Activity case from getDlg; in that case nothing is
        // shown and no listener is ever called.
        Dialog dlg = getDlg(context);
        if (dlg != null) {
            dlg.setCanceledOnTouchOutside(canceledOnTouchOutside);
            // Dialogs created here always sit at the bottom of the window.
            showViewDialog(context, dlg, view, Gravity.BOTTOM, IShow, IConfirm,
                    ICancel);
        }
    }

    /**
     * Looks up buttons by the ids confirm and cancel in the given view; each button is hidden when
     * its listener is null. This is why showPickBirthdayDlg, which passes null for both, shows no
     * such buttons. The final call passes isNativeViewAttr false, so the view is stretched and the
     * window is placed by gravity.
     */
    public static void showViewDialog(Context context, final Dialog dlg,
            View view, int gravity, OnShowListener IShow,
            final OnConfirmListener IConfirm, OnCancelListener ICancel) {
        if (dlg != null) {
            Button confirm = (Button) view.findViewById(R.id.confirm);
            if (confirm != null) {
                confirm.setVisibility(IConfirm != null ? View.VISIBLE
                        : View.GONE);
                confirm.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (IConfirm != null) {
                            // The listener receives the clicked button, id 0 and a null object.
                            // Because dismiss() follows rather than cancel(), ICancel is not
                            // called after a confirm.
                            IConfirm.onConfirm(v, 0, null);
                        }
                        dlg.dismiss();
                    }
                });
            }

            Button cancel = (Button) view.findViewById(R.id.cancel);
            if (cancel != null) {
                cancel.setVisibility(ICancel != null ? View.VISIBLE : View.GONE);
                cancel.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // cancel() fires the OnCancelListener set in showViewDialogBase, so this
                        // button calls ICancel, as back and an outside touch do.
                        dlg.cancel();
                    }
                });
            }
            // ICancel is registered on the dialog here, so the cancel button, the back key and,
            // when enabled, an outside touch all reach the same listener.
            showViewDialogBase(context, dlg, view, gravity, IShow, ICancel,
                    false);
        }
    }

    /**
     * 通用消息框
     * 
     * @param context
     * @param title
     * @param msg
     * @param IConfirm
     */
    public static void showPromptMsg(Context context, String title, String msg,
            OnConfirmListener IConfirm) {
        // Passing null as the cancel text hides the cancel button in showAlertDlg, so the prompt
        // has a confirm button only and no cancel listener.
        String comfirmText = context.getString(R.string.confirm);
        showAlertDlg(context, title, msg, comfirmText, null, IConfirm, null);
    }

    public static void showAlertDlg(Context context, int titleRes,
            int textRes, OnConfirmListener IConfirm,
            OnCancelListener ICancel) {
        // Resolves the title, body and both button labels from resources before taking the String
        // path.
        String title = context.getString(titleRes);
        String text = context.getString(textRes);
        String comfirmText = context.getString(R.string.confirm);
        String cancelText = context.getString(R.string.cancel);
        showAlertDlg(context, title, text, comfirmText, cancelText, IConfirm,
                ICancel);
    }

    public static void showAlertDlg(Context context, String title, String text,
            OnConfirmListener IConfirm, OnCancelListener ICancel) {
        String comfirmText = context.getString(R.string.confirm);
        String cancelText = context.getString(R.string.cancel);
        showAlertDlg(context, title, text, comfirmText, cancelText, IConfirm,
                ICancel);
    }

    public static void showAlertDlg(Context context, String title, String text,
            String comfirmText, String cancelText, OnConfirmListener IConfirm,
            OnCancelListener ICancel) {
        // The layout is inflated with no parent; it only gets its size once it becomes the
        // dialog's content in showViewDialogBase.
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_alert_posi_neg_view, null);
        showAlertDlg(context, view, title, text, comfirmText, cancelText,
                IConfirm, ICancel);
    }

    public static void showAlertDlg(Context context, View view, String title,
            String text, String comfirmText, String cancelText,
            OnConfirmListener IConfirm, OnCancelListener ICancel) {
        // This path builds its Dialog directly instead of through getDlg, so it repeats the
        // finishing-Activity check itself and uses the DropPullWindow style.
        if (!(context instanceof Activity)
                || !((Activity) context).isFinishing()) {
            Dialog dlg = new Dialog(context, R.style.DropPullWindow);
            showAlertDlg(context, dlg, view, Gravity.BOTTOM, title, text,
                    comfirmText, cancelText, IConfirm, ICancel);
        }
    }

    public static void showAlertDlg(Context context, final Dialog dlg,
            View view, int gravity, String title, String text,
            String comfirmText, String cancelText,
            final OnConfirmListener IConfirm, OnCancelListener ICancel) {
        // Title and body views are filled and made visible only for non-empty strings; otherwise
        // they keep whatever visibility the layout gives them.
        if (dlg != null && view != null) {
            TextView titleTv = (TextView) view.findViewById(R.id.alert_title);
            if (titleTv != null && !TextUtils.isEmpty(title)) {
                titleTv.setText(title);
                titleTv.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(text)) {
                TextView textTv = (TextView) view.findViewById(R.id.alert_text);
                if (textTv != null) {
                    textTv.setText(text);
                    textTv.setVisibility(View.VISIBLE);
                }
            }

            Button confirmBtn = (Button) view
                    .findViewById(R.id.alert_confirm);
            if (confirmBtn != null) {
                // An empty or null label hides the button. For example, showPromptMsg passes a
                // null cancel label, so only the confirm button appears.
                if (TextUtils.isEmpty(comfirmText)) {
                    confirmBtn.setVisibility(View.GONE);
                } else {
                    confirmBtn.setText(comfirmText);
                    confirmBtn.setVisibility(View.VISIBLE);
                    confirmBtn.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (IConfirm != null) {
                                IConfirm.onConfirm(v, 0, null);
                            }
                            // dismiss() closes without firing ICancel, so a confirm never also
                            // reports a cancel.
                            dlg.dismiss();
                        }
                    });
                }
            }

            Button cancelBtn = (Button) view
                    .findViewById(R.id.alert_cancel);
            if (cancelBtn != null) {
                if (TextUtils.isEmpty(cancelText)) {
                    cancelBtn.setVisibility(View.GONE);
                } else {
                    cancelBtn.setText(cancelText);
                    cancelBtn.setVisibility(View.VISIBLE);
                    cancelBtn.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // cancel() goes through the dialog's OnCancelListener, which is
                            // ICancel when one was given.
                            dlg.cancel();
                        }
                    });
                }
            }

            // Outside taps never close an alert; the back key still cancels it, because the dialog
            // stays cancelable.
            dlg.setCanceledOnTouchOutside(false);
            // isNativeViewAttr true keeps the layout's own size and the window's default
            // placement, so the gravity argument has no effect on this path.
            showViewDialogBase(context, dlg, view, gravity, null, ICancel, true);
        }
    }

    /**
     * Centered info box with an optional icon. The title and text views are used without null
     * checks, so the dialog_info layout must contain alert_title and alert_text. Here the close
     * control is an ImageView, not a Button.
     */
    public static void showInfoDlg(Context context, String iconUrl,
            String title, String text, String comfirmText,
            final OnConfirmListener IConfirm, OnCancelListener ICancel,
            boolean canceledOnTouchOutside) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_info,
                null);
        final Dialog dlg = new Dialog(context, R.style.DropPullWindow);
        // The icon is loaded only for a non-empty URL; otherwise the image view keeps its layout
        // default.
        if (!TextUtils.isEmpty(iconUrl)) {
            ImageView iconIv = (ImageView) view.findViewById(R.id.alert_icon);
            SlimApp.getIconManager().loadIcon(iconIv, iconUrl);
        }
        TextView titleTv = (TextView) view.findViewById(R.id.alert_title);
        UIHelper.setFakeBoldText(titleTv);
        titleTv.setText(title);
        TextView textTv = (TextView) view.findViewById(R.id.alert_text);
        textTv.setText(text);
        Button confirmBtn = (Button) view.findViewById(R.id.alert_confirm);
        if (confirmBtn != null) {
            confirmBtn.setText(comfirmText);
            confirmBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (IConfirm != null) {
                        IConfirm.onConfirm(v, 0, null);
                    }
                    dlg.dismiss();
                }
            });
        }
        ImageView cancelBtn = (ImageView) view
                .findViewById(R.id.alert_cancel);
        if (cancelBtn != null) {
            cancelBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dlg.cancel();
                }
            });
        }
        // The caller decides whether an outside tap cancels. Either way a cancel runs ICancel, but
        // a confirm does not.
        dlg.setCanceledOnTouchOutside(canceledOnTouchOutside);
        showViewDialogBase(context, dlg, view, Gravity.CENTER, null, ICancel,
                true);
    }

    /**
     * Bottom sheet with three buttons: pick an existing image, take a photo, or cancel. The first
     * two hand off to MediaUtils with their request codes and then cancel the dialog, so ICancel
     * runs after a pick or capture as well as after a plain cancel. A listener must not treat the
     * cancel as "nothing chosen".
     */
    public static void showPickImgDlg(Activity activity, String iconUrl,
            String title, String cameraFilePath, String comfirmText,
            int secectReqCode, int captureReqCode,
            boolean canceledOnTouchOutside, OnCancelListener ICancel) {
        View view = LayoutInflater.from(activity).inflate(
                R.layout.dialog_capture_photo, null);
        // getDlg returns null for a finishing Activity, in which case none of the buttons are
        // wired and nothing is shown.
        final Dialog dlg = getDlg(activity);
        if (dlg != null) {
            // 选择照片
            Button chooseBtn = (Button) view.findViewById(R.id.dialog_top_btn);
            // 拍照
            Button captureBtn = (Button) view
                    .findViewById(R.id.dialog_mid_btn);
            // 取消
            Button cancelBtn = (Button) view
                    .findViewById(R.id.dialog_bottom_btn);

            if (chooseBtn != null) {
                chooseBtn.setText(R.string.choose_photo);
                chooseBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Starts image selection with secectReqCode, and only then closes the
                        // sheet.
                        MediaUtils.selectImage(activity, secectReqCode);
                        dlg.cancel();
                    }
                });
            }

            if (captureBtn != null) {
                captureBtn.setText(R.string.capture_photo);
                captureBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The camera is started with the caller's file path and captureReqCode
                        // before the sheet is closed.
                        MediaUtils.startCamera(activity, cameraFilePath, 0,
                                captureReqCode);
                        dlg.cancel();
                    }
                });
            }

            if (cancelBtn != null) {
                cancelBtn.setText(R.string.cancel);
                cancelBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dlg.cancel();
                    }
                });
            }
            dlg.setCanceledOnTouchOutside(canceledOnTouchOutside);
            showViewDialogBase(activity, dlg, view, Gravity.BOTTOM, null,
                    ICancel, false);
        }
    }

    /**
     * Birthday wheel in a bottom sheet with a store button. A choice inside the accepted age range
     * that differs from the user's saved birthday is sent to the handler, and the sheet is then
     * closed. An unchanged date does nothing and leaves the sheet open. An out-of-range date shows
     * a toast and also leaves it open.
     */
    public static void showPickBirthdayDlg(final Activity activity,
            String iconUrl, String title, String cameraFilePath,
            final User user, final Handler handler,
            boolean canceledOnTouchOutside) {

        // When the Activity is finishing, the method only logs and returns without showing
        // anything.
        if (activity != null && activity.isFinishing()) {
            Log.i("dialog", "activity is finishing ....");
        } else {
            View view = LayoutInflater.from(activity).inflate(
                    R.layout.dialog_formulate_age, null);
            final Dialog dlg = getDlg(activity);
            if (dlg != null) {
                // The store button is used without a null check, so dialog_formulate_age must
                // contain store_btn.
                final Button mStoreBtn = (Button) view
                        .findViewById(R.id.store_btn);
                mStoreBtn.setText(activity.getString(R.string.store));
                mStoreBtn.setTextColor(activity.getResources().getColor(
                        R.color.login_orange));
                mStoreBtn.setBackgroundResource(R.drawable.actionbar_btn_bg);

                TextView mMidTitle = (TextView) view
                        .findViewById(R.id.formulate_mid_title);
                LinearLayout viewPicker = (LinearLayout) view
                        .findViewById(R.id.timePicker1);
                final WheelMain wheelMain = new WheelMain(viewPicker);

                mMidTitle
                        .setText(R.string.title_activity_reason_birthday);
                // Only the date fields are set, so the wheel starts at 1 January 1988; Calendar
                // months are zero-based, so 0 is January. The time of day keeps the current value.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, 1988);
                calendar.set(Calendar.MONTH, 0);
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                wheelMain.initDateTimePicker(calendar, false, false);

                mStoreBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {

                        // The wheel's text is parsed to a timestamp, and the age check returns a
                        // status string that selects the branch below.
                        Long birthLong = DateTimeUtil.parseDate(wheelMain
                                .getTime());
                        String result = DateTimeUtil
                                .isTimeYoungerOrTooOld(birthLong);
                        if ("ok".equals(result)) {
                            // Compares the wheel's text with the stored birthday string. If they
                            // are equal, no message is sent and the dialog stays open.
                            if (!wheelMain.getTime().equals(user.getBirthday())) {
                                // The handler receives the message code 16 with the new birthday
                                // string in obj, so its handleMessage must recognize that code.
                                Message msg = handler.obtainMessage(16);
                                msg.obj = wheelMain.getTime();
                                msg.sendToTarget();
                                // No cancel listener is set on this dialog, so cancel() here
                                // simply closes it.
                                dlg.cancel();
                            }
                        } else if ("tooold".equals(result)) {
                            ToastManager
                                    .show(activity, R.string.special_age);
                        } else if ("toooyoung".equals(result)) {
                            ToastManager
                                    .show(activity, R.string.special_age);
                        }
                    }
                });

                // The single flag controls both outside taps and the back key, so false makes the
                // store button the only way to close the sheet.
                dlg.setCanceledOnTouchOutside(canceledOnTouchOutside);
                dlg.setCancelable(canceledOnTouchOutside);
                // All three listeners are null, so any confirm or cancel buttons the layout has
                // under those ids are hidden.
                showViewDialog(activity, dlg, view, Gravity.BOTTOM, null, null,
                        null);
            }
        }
    }

    /**
     * The final step shared by the custom-view dialogs. Any exception thrown while setting up or
     * showing the window is printed and swallowed, so callers get no failure signal and the dialog
     * simply does not appear.
     */
    public static void showViewDialogBase(Context context, final Dialog dlg,
            View view, int gravity, OnShowListener IShow,
            OnCancelListener ICancel, boolean isNativeViewAttr) {
        if (dlg != null) {
            try {
                if (context instanceof Activity
                        && ((Activity) context).isFinishing()) {
                    Log.i("dialog", "activity is finishing ....");
                } else {
                    // A default background is added only when the view has none, so layouts that
                    // set their own background keep it.
                    if (view.getBackground() == null) {
                        view.setBackgroundResource(R.drawable.dialog_bg);
                    }

                    // A null listener leaves the dialog without one; a later cancel() then only
                    // closes the dialog.
                    if (ICancel != null) {
                        dlg.setOnCancelListener(ICancel);
                    }
                    if (IShow != null) {
                        dlg.setOnShowListener(IShow);
                    }

                    // Native-attribute views keep their own width and the window's default
                    // position. All other views get a very large minimum width and are positioned
                    // by gravity through setDialogPosition.
                    if (!isNativeViewAttr) {
                        view.setMinimumWidth(10000);
                        setDialogPosition(dlg, gravity);
                    }
                    // The content view is set after the width and window attributes are adjusted,
                    // and show() comes last.
                    dlg.setContentView(view);
                    dlg.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 提示信息对话框
     * 
     * @param context
     * @param msg
     * @param lisitener
     */
    /** 任务完成的提示框 (title 为空时只显示内容) */
    public static void showTaskDoneDialog(Context context, String msg, String title,
            OnConfirmListener lisitener, OnCancelListener cancelLisitener) {
        // A non-empty title is joined to the message with a newline; for example, title "Done"
        // with msg "Saved" shows "Done\nSaved". An empty title shows msg alone.
        showMsgDialog(context, TextUtils.isEmpty(title) ? msg : title + "\n" + msg, lisitener, cancelLisitener);
    }

    public static void showMsgDialog(Context context, String msg,
            OnConfirmListener lisitener, OnCancelListener cancelLisitener) {
        // The no-image variant: hasImage false, so the resource id 0 is never used.
        showMsgDialog(context, msg, false, 0, lisitener, cancelLisitener);
    }

    /**
     * 显示一个带图片个人消息框
     * 
     * @param context
     * @param msg
     * @param imageResId
     * @param lisitener
     */
    public static void showMsgDialog(Context context, String msg,
            int imageResId, OnConfirmListener lisitener,
            OnCancelListener cancelLisitener) {
        // Same as the variant above, but the given image resource is shown above the message.
        showMsgDialog(context, msg, true, imageResId, lisitener, cancelLisitener);
    }

    /**
     * The image view is touched only when hasImage is true, so imageResId is ignored otherwise. An
     * empty message leaves the layout's default text. showViewDialog then wires the layout's
     * confirm and cancel buttons, if present, to the two listeners.
     */
    public static void showMsgDialog(final Context context, final String msg,
            boolean hasImage, int imageResId, final OnConfirmListener lisitener,
            final OnCancelListener cancelLisitener) {
        Dialog dlg = DialogManager.getDlg(context);
        if (dlg != null) {
            // Getting the inflater from the system service gives the same inflater as
            // LayoutInflater.from.
            LinearLayout layout = (LinearLayout) ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.alert_dialog_view_layout, null);

            TextView msgTv = (TextView) layout.findViewById(R.id.msg);
            if (hasImage) {
                ImageView image = (ImageView) layout.findViewById(R.id.image);
                image.setImageResource(imageResId);
                image.setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(msg)) {
                msgTv.setText(msg);
            }

            showViewDialog(context, dlg, layout, Gravity.BOTTOM, null,
                    lisitener, cancelLisitener);
        }
    }

    /**
     * 显示一个进度条框
     * 
     * @param context
     * @param message
     * @param lCancel
     */
    public static ProgressDialog showProgressDlg(Context context,
            String message, OnCancelListener lCancel) {
        // No title, an indeterminate spinner and cancelable, with lCancel called on back.
        return showProgressDlg(context, null, message, true, true, lCancel);
    }

    /**
     * Overwrites the window's x, y and gravity and pushes the change through
     * onWindowAttributesChanged. It is called before setContentView and show() in
     * showViewDialogBase, so the values apply when the window first appears.
     */
    public static void setDialogPosition(Dialog dlg, int gravity) {
        Window w = dlg.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.x = 0;
        lp.y = -1000;
        lp.gravity = gravity;
        dlg.onWindowAttributesChanged(lp);
    }

    /**
     * 显示加载窗
     * 
     * @param context
     * @return ProgressDialog
     */
    public static ProgressDialog showLoadingDlg(Context context) {
        // Goes through the int, String and String-plus-flag overloads and ends cancelable with no
        // cancel listener.
        return showProgressDlg(context, R.string.loading_prompt);
    }

    public static ProgressDialog showUploadingDlg(Context context) {
        // Not cancelable, so the back key does not close it; the caller must dismiss it when the
        // upload ends.
        return showProgressDlg(context, R.string.uploading_prompt, false);
    }

    public static ProgressDialog showProgressDlg(Context context, int resId,
            boolean cancelable) {
        // Resolves the resource message so that the String overloads can do the rest.
        String message = context.getString(resId);
        return showProgressDlg(context, message, cancelable);
    }

    public static ProgressDialog showProgressDlg(Context context, int resId) {
        String message = context.getString(resId);
        return showProgressDlg(context, message);
    }

    public static ProgressDialog showProgressDlg(Context context, String message) {
        return showProgressDlg(context, message, true);
    }

    public static ProgressDialog showProgressDlg(Context context,
            String message, boolean cancelable) {
        return showProgressDlg(context, null, message, true, cancelable, null);
    }

    /**
     * 显示一个进度条框
     * 
     * @param context
     * @param msgId
     * @param indeterminate
     * @param cancelable
     * @param lCancel
     */
    public static ProgressDialog showProgressDlg(Context context, int msgId,
            boolean indeterminate, boolean cancelable, OnCancelListener lCancel) {
        // The only int-message overload that lets the caller choose indeterminate, cancelable and
        // the cancel listener.
        String msg = context.getString(msgId);
        return showProgressDlg(context, null, msg, indeterminate, cancelable, lCancel);
    }

    /**
     * Returns null when the Activity is finishing or when showing throws, so callers must
     * null-check before calling dismiss().
     */
    public static ProgressDialog showProgressDlg(Context context, String title,
            String message, boolean indeterminate, boolean cancelable,
            DialogInterface.OnCancelListener lCancel) {
        ProgressDialog dlg = null;
        if (!(context instanceof Activity)
                || !((Activity) context).isFinishing()) {
            try {
                // ProgressDialog.show creates and shows the dialog in one call; a null title shows
                // no title.
                dlg = ProgressDialog.show(context, title, message,
                        indeterminate, cancelable, lCancel);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return dlg;
    }

    /**
     * 建立一个新的进度条框
     * 
     * @param context
     * @param msg
     * @param cancelable
     * @param canceledOnTouchOutside
     * @return ProgressDialog
     */
    public ProgressDialog newProgressDialog(Context context, String msg,
            boolean cancelable, boolean canceledOnTouchOutside) {
        // 先生成一个ProgressDialog
        ProgressDialog pdlg = new ProgressDialog(context);
        // The dialog is only configured here, not shown; the caller must call show() and later
        // dismiss it.
        pdlg.setMessage(msg);
        pdlg.setCancelable(cancelable);
        pdlg.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return pdlg;
    }

    public static void showGridMenuDlg(Context context, String title,
            List<Map<String, Object>> data, OnSelectListener ISelect,
            OnCancelListener ICancel) {
        // -1 keeps the layout's own column count, because only a positive count is applied to the
        // grid.
        showGridMenuDlg(context, title, data, -1, ISelect, ICancel);
    }

    public static void showGridMenuDlg(Context context, String title,
            List<Map<String, Object>> data, int numColumns,
            OnSelectListener ISelect, OnCancelListener ICancel) {
        // Menu mode: no confirm text, so no confirm button, and isClickCanel true. With no
        // IConfirm, every item click reports the position to ISelect and then closes the menu.
        MenuItemAdapter adapter = new MenuItemAdapter(context, data);
        adapter.setBackground(R.drawable.rectangle_bg);
        String actionText = context.getString(R.string.cancel);
        showGridDlg(context, title, null, actionText, adapter, numColumns,
                ISelect, null, ICancel, null, true);
    }

    public static void showGridCheckDlg(Context context, String title,
            List<Map<String, Object>> data, int numColumns,
            OnSelectListener ISelect, OnConfirmListener IConfirm,
            OnCancelListener ICancel) {
        // Check mode: the confirm button is shown and item clicks do not close the dialog. Confirm
        // reports the last clicked position through IConfirm.
        CheckTextAdapter adapter = new CheckTextAdapter(context, data);
        String actionText = context.getString(R.string.confirm);
        showGridDlg(context, title, actionText, null, adapter, numColumns,
                ISelect, IConfirm, ICancel, null, false);
    }

    public static void showGridDlg(Context context, String title,
            String confirmText, String cancelText, AbsAdapter<?> adapter,
            int numColumns, OnSelectListener ISelect,
            OnConfirmListener IConfirm, OnCancelListener ICancel,
            OnShowListener IShow, boolean isClickCanel) {
        // Both grid modes share the dialog_grid layout.
        int layoutRes = R.layout.dialog_grid;
        showGridDlgBase(context, layoutRes, title, confirmText, cancelText,
                adapter, numColumns, ISelect, IConfirm, ICancel, IShow,
                isClickCanel);
    }

    /**
     * This is static, so it is shared by every grid dialog. It holds the last clicked position, is
     * read by the confirm button below, and is reset to -1 each time a grid dialog is shown.
     */
    static int selGridPosition = -1;

    public static void showGridDlgBase(Context context, int layoutRes,
            String title, String confirmText, String cancelText,
            AbsAdapter<?> adapter, int numColumns, OnSelectListener ISelect,
            final OnConfirmListener IConfirm, final OnCancelListener ICancel,
            OnShowListener IShow, final boolean isItemClickDismiss) {
        final Dialog dlg = getDlg(context);
        if (dlg != null) {
            // The reset happens only when a dialog is actually shown, so confirming with no item
            // clicked reports -1.
            selGridPosition = -1;
            View view = LayoutInflater.from(context).inflate(layoutRes, null);
            // The title view is used without a null check, so the grid layout must contain
            // R.id.title.
            TextView titleTv = (TextView) view.findViewById(R.id.title);
            if (TextUtils.isEmpty(title)) {
                titleTv.setVisibility(View.GONE);
            } else {
                titleTv.setVisibility(View.VISIBLE);
                titleTv.setText(title);
            }

            GridView gridView = (GridView) view
                    .findViewById(R.id.dlg_grid_view);
            if (gridView != null) {
                // Zero or negative counts, such as the -1 from the menu overload, leave the
                // layout's column setting unchanged.
                if (numColumns > 0) {
                    gridView.setNumColumns(numColumns);
                }
                gridView.setSelector(R.drawable.check_text_bg);
                gridView.setAdapter(adapter);
                gridView.setOnItemClickListener(new OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View v,
                            int position, long arg3) {
                        // The position is stored before ISelect is called, which receives it as
                        // the second argument along with 0 and null.
                        selGridPosition = position;
                        if (ISelect != null) {
                            ISelect.onSelect(v, selGridPosition, 0, null);
                        }

                        if (isItemClickDismiss) {
                            // 点击菜单项后关闭，仅在外部没有确定按钮的回调时
                            if (IConfirm == null) {
                                // dismiss() rather than cancel(), so picking an item never
                                // triggers ICancel.
                                dlg.dismiss();
                            }
                        }
                    }
                });
            }

            final Button comfirBtn = (Button) view
                    .findViewById(R.id.confirm_btn);
            if (comfirBtn != null) {
                if (TextUtils.isEmpty(confirmText)) {
                    comfirBtn.setVisibility(View.GONE);
                } else {
                    comfirBtn.setVisibility(View.VISIBLE);
                    comfirBtn.setText(confirmText);
                    comfirBtn.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (IConfirm != null) {
                                // Reports the position stored at the moment of the tap. For
                                // example, clicking item 2 and then item 5 and pressing confirm
                                // gives 5; pressing confirm with no click gives -1.
                                IConfirm.onConfirm(comfirBtn, selGridPosition,
                                        null);
                            }
                            dlg.dismiss();
                        }
                    });
                }
            }
            showViewDialogBase(context, dlg, view, Gravity.BOTTOM, IShow,
                    ICancel, false);
        }
    }

    public static void showTimePickDlg(Context context, int defHour,
            int defMinute, final OnTimePickListener ITimePick) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_time_picker, null);

        // Uses the wheel's left column for hours and its right column for minutes.
        final WheelDoubleView<Integer> wheel = (WheelDoubleView) view
                .findViewById(R.id.wheel_view);

        // 设置小时
        List<Integer> hours = DataUtils.createIntList(0, 23, 1);
        wheel.setLeftData(hours);
        // Maps the default hour value to its index in the list so that the wheel opens on that
        // hour; the minute column below does the same.
        int selHourId = DataUtils.getIndexOfList(defHour, hours);
        wheel.setLeftCurrentItem(selHourId);
        wheel.setLeftLabel(":   ");

        // 设置分钟
        List<Integer> minutes = DataUtils.createIntList(0, 59, 1);
        wheel.setRightData(minutes);
        int selMinuteId = DataUtils.getIndexOfList(defMinute, minutes);
        wheel.setRightCurrentItem(selMinuteId);
        wheel.setRightValue(selMinuteId);

        OnConfirmListener IConfirm = new OnConfirmListener() {
            @Override
            public void onConfirm(View v, int id, Object obj) {
                // The values are read when confirm is pressed, so the callback always gets the
                // wheel's final position, not the defaults.
                int hour = wheel.getLeftValue();
                int minute = wheel.getRightValue();
                ITimePick.OnTimePick(hour, minute);
            }
        };

        // No cancel listener, so the cancel button is hidden. Outside taps are off, but the back
        // key still closes the dialog without any callback.
        showViewDialog(context, view, IConfirm, null, null, false);
    }

    /**
     * 得到自定义的progressDialog
     * 
     * @param context
     * @param msg
     * @param cancelable
     * @return
     */
    public static Dialog createLoadingDialog(Context context, String msg,
            boolean cancelable) {
        // Builds an animated loading dialog, shows it at once and returns it so that the caller
        // can dismiss it later.
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.loading_dialog, null);// 得到加载view
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
        ImageView img = (ImageView) v.findViewById(R.id.loading_img);
        TextView msgTv = (TextView) v.findViewById(R.id.loading_msg_tv);
        // 加载动画
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
                context, R.anim.loading_animation);

        // 使用ImageView显示动画
        img.startAnimation(hyperspaceJumpAnimation);// 加载动画效果
        msgTv.setText(msg);// 设置加载信息

        // The cancelable flag only decides whether the back key can close the dialog.
        Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog
        loadingDialog.setCancelable(cancelable);// 是否可以用"返回键"取消
        // The inner dialog_view layout becomes the content, filling the window with MATCH_PARENT
        // in both directions.
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局
        loadingDialog.show();
        return loadingDialog;
    }

    /**
     * The AlertDialog.Builder constructor that takes a theme requires API 11, and the lint
     * annotation silences that warning. The positive button passes the EditText and its current
     * text as the object. The negative button calls ICancel directly with the dialog, while the
     * back key does not call ICancel, because it is never set as the cancel listener.
     */
    @SuppressLint("NewApi")
    public static void showEditDlg(Context context, String title,
            String defEditText, final OnConfirmListener IConfirm,
            final OnCancelListener ICancel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context,
                R.style.MMTheme_DataSheet);
        builder.setTitle(title);
        final EditText et = new EditText(context);
        et.setText(defEditText);
        builder.setView(et);
        builder.setPositiveButton(R.string.confirm,
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (IConfirm != null) {
                            IConfirm.onConfirm(et, 0, et.getText().toString());
                        }
                    }
                });
        builder.setNegativeButton(R.string.cancel,
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        if (ICancel != null) {
                            ICancel.onCancel(arg0);
                        }
                    }
                });
        // AlertDialog buttons close the dialog themselves after their click handlers, so neither
        // handler calls dismiss().
        builder.create().show();
    }

}
