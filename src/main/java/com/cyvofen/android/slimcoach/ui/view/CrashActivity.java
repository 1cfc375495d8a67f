/*
 * Shows a non-cancelable error dialog for a crash passed in as a Throwable extra, then restarts
 * the app at its start screen. The Throwable is read in initBeforeData, and its message is shown
 * only in non-release builds. Pressing the button logs the error, notifies the analytics SDK that
 * the process is ending, launches the start activity and finishes.
 */
package com.cyvofen.android.slimcoach.ui.view;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.constant.Configs;
import com.cyvofen.android.slimcoach.util.LogUtils;

public class CrashActivity extends BaseFragmentActivity {

    public static final String TAG3 = CrashActivity.class.getSimpleName();

    private Throwable error;

    @Override
    protected void onNewIntent(Intent intent) {
        // Replaces the stored intent so later getIntent calls see the new error extra.
        setIntent(intent);
    }

    @Override
    protected void initBeforeData() {
        Intent intent = getIntent();
        // Expects a Serializable Throwable under "error_msg".
        error = (Throwable) intent.getSerializableExtra("error_msg");
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_crash);
    }

    @Override
    protected void createDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.error);
        if (Configs.AppInfo.isRelease) {
            builder.setMessage(R.string.crash);
        } else {
            // Debug builds append the exception message to the crash text.
            builder.setMessage(getText(R.string.crash_debug) + error.getMessage());
        }
        builder.setPositiveButton(R.string.btn_know, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                MobclickAgent.onKillProcess(CrashActivity.this);
                LogUtils.error(CrashActivity.this, TAG3, "**********  restartApp  **********", error);
                Intent intent2 = new Intent(Intent.ACTION_MAIN);
                // An explicit component with MAIN and LAUNCHER restarts at the start screen as a
                // launcher tap would.
                intent2.setComponent(new ComponentName("com.cyvofen.android.slimcoach",
                        "com.cyvofen.android.slimcoach.ui.view.guide.StartActivity"));
                intent2.addCategory(Intent.CATEGORY_LAUNCHER);
                startActivity(intent2);
                overridePendingTransition(0, 0);
                finish();
            }
        });
        // Not cancelable, so the button is the only way out of the dialog.
        builder.setCancelable(false);
        builder.create().show();
    }

}
