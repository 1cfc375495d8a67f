/*
 * A modal loading dialog with an animated image and a message line. The views come from the
 * dialog_loading layout at construction, so setLoadingMessage works before the dialog is shown.
 * onCreate attaches the layout and ties the image's animation to the dialog's show and dismiss
 * events.
 */
package com.cyvofen.android.slimcoach.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

public class LoadingDialog extends Dialog {

    private ImageView loadingImage;
    private TextView loadingText;
    private View contentView = ViewUtil2.inflateView(R.layout.dialog_loading);

    public LoadingDialog(Context context) {
        super(context, R.style.loading_dialog);
        loadingImage = (ImageView) contentView.findViewById(R.id.iv_loading);
        loadingText = (TextView) contentView.findViewById(R.id.tv_loading);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A touch outside the dialog does not close it.
        setCanceledOnTouchOutside(false);

        // -2 is WRAP_CONTENT, so the dialog takes the layout's size in both directions.
        setContentView(contentView, new LinearLayout.LayoutParams(-2, -2));

        // Because these are set in onCreate, they replace any show or dismiss listener set
        // earlier. The image's drawable must be an AnimationDrawable, or the cast throws.
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                AnimationDrawable drawable = (AnimationDrawable) loadingImage.getDrawable();
                drawable.start();
            }
        });

        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                AnimationDrawable drawable = (AnimationDrawable) loadingImage.getDrawable();
                drawable.stop();
            }
        });
    }

    public void setLoadingMessage(String message) {
        // The message is passed as a format argument to the loading_message string, so it is not
        // shown exactly as given.
        loadingText.setText(getContext().getString(R.string.loading_message, message));
    }

}
