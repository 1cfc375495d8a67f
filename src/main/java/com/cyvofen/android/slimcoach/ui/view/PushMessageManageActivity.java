/*
 * Routes a tapped push notification to a screen chosen by its "type" extra, and then closes
 * itself. onCreate first logs one analytics event for the push and then dispatches to a handler
 * for each type. The url and content handlers check whether MainActivity is alive. If it is, they
 * act in place with a dialog; if not, they store the payload in AppPref and go through
 * StartActivity. Every path ends in finish(), either at once or when a dialog listener fires.
 * Types 2 and 7 also hand the whole original intent to SavePushDataService.
 */
package com.cyvofen.android.slimcoach.ui.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.api.umeng.UmengEvents;
import com.cyvofen.android.slimcoach.net.ApiUrls;
import com.cyvofen.android.slimcoach.service.SavePushDataService;
import com.cyvofen.android.slimcoach.ui.view.guide.StartActivity;
import com.cyvofen.android.slimcoach.ui.view.home.OperationArticleActivity;
import com.cyvofen.android.slimcoach.ui.view.home.OperationPKActivity;
import com.cyvofen.android.slimcoach.ui.view.record.MessageBoxActivity;
import com.cyvofen.android.slimcoach.ui.view.record.MessageBoxPostCommentDetailActivity;
import com.cyvofen.android.slimcoach.ui.view.record.StakeHolderActivity;
import com.cyvofen.android.slimcoach.ui.view.record.SuperviseCampDetailActivity;
import com.cyvofen.android.slimcoach.ui.view.user.MessageBoxCommentDetailActivity;
import com.cyvofen.android.slimcoach.ui.view.user.MessageBoxLikeActivity;
import com.cyvofen.android.slimcoach.ui.widget.SelectDialog2;
import com.cyvofen.android.slimcoach.util.DeviceUtils2;

import app.prefs.AppPref;
import listener.TouchListener;

import java.util.HashMap;

/**
 * 推送消息处理界面
 */
public class PushMessageManageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent msgIntent = getIntent();
        String pushType = msgIntent.getStringExtra("type");
        String pushUrl = msgIntent.getStringExtra("url");
        HashMap<String, String> map = new HashMap<String, String>();
        // With no type there is nothing to route, so the event is logged with "-1" and the
        // activity closes at once.
        if (pushType == null) {  //没有类型，直接关掉即可
            map.put("type_isUrl", "-1");
            MobclickAgent.onEvent(this, UmengEvents.messageDeal, map);
            this.finish();
            return;
        } else {
            // The event value joins the type with whether the url is a network url. For example,
            // type "0" with an http url gives "0true", and type "1" with no url gives "1false".
            map.put("type_isUrl", pushType + String.valueOf(URLUtil.isNetworkUrl(pushUrl)));
            MobclickAgent.onEvent(this, UmengEvents.messageDeal, map);
        }

        // Each branch returns after handing off, because every handler below finishes the activity
        // itself, either directly or through a dialog.
        if ("0".equals(pushType)) { //跳到专题页
            handleUrlPush(pushUrl);
            return;
        } else if ("1".equals(pushType)) { //显示文本框提示
            String content = msgIntent.getStringExtra("content");
            handleContentPush(content);
            return;
        } else if ("2".equals(pushType) || "7".equals(pushType) || "3".equals(pushType)
                || "8".equals(pushType) || "4".equals(pushType) || "6".equals(pushType)) {//评论、点赞、系统消息类型的push
            // Six types share one handler, which picks the like list, the message box or a comment
            // detail page.
            handleTypedPush(pushType, msgIntent);
            return;
        } else if ("5".equals(pushType)) { //跳到pk详情页
            String pkId = msgIntent.getStringExtra("pk_id");
            OperationPKActivity.start(this, pkId);
            this.finish();
            return;
        } else if ("11".equals(pushType)) { //跳到stakeholder页
            startActivity(new Intent(this, StakeHolderActivity.class));
            this.finish();
            return;
        } else if ("12".equals(pushType)) { //到达团队详情界面
            String termNum = msgIntent.getStringExtra("term_num");
            SuperviseCampDetailActivity.start(this, termNum);
            this.finish();
            return;
        } else if ("13".equals(pushType)) {
            openStartActivity();
            return;
        }

        // Any other type value is ignored and the activity just closes.
        this.finish();

    }

    /**
     * Called only for types 2, 3, 4, 6, 7 and 8. Types 3 and 8 open the like list, and 4 and 6
     * open the message box. Types 2 and 7 open a comment detail page with the intent's blog_id and
     * comment_id, and also start SavePushDataService.
     */
    private void handleTypedPush(String pushType, Intent msgIntent) {
        //到达相应的界面，并且保存推送数据
        if ("3".equals(pushType) || "8".equals(pushType)) {//到达点赞界面
            MessageBoxLikeActivity.start(this);
        } else if ("4".equals(pushType) || "6".equals(pushType)) {
            MessageBoxActivity.start(this);
        } else {
            String blogId = msgIntent.getStringExtra("blog_id");
            String commentId = msgIntent.getStringExtra("comment_id");
            if ("2".equals(pushType)) {
                MessageBoxCommentDetailActivity.start(this, blogId, commentId);
            } else if ("7".equals(pushType)) {
                MessageBoxPostCommentDetailActivity.start(this, blogId, commentId);
            }
            //保存数据
            Intent saveIntent = new Intent(this, SavePushDataService.class);
            // The service gets action 2 plus every extra of the push intent, including type,
            // blog_id and comment_id.
            saveIntent.putExtra("action", 2);
            saveIntent.putExtras(msgIntent);
            startService(saveIntent);
        }

        // Finishes in all three cases, so this activity does not stay under the screen it opened.
        PushMessageManageActivity.this.finish();
    }

    /**
     * With a url, it asks the user in a dialog if MainActivity is alive. Otherwise it stores the
     * url in AppPref and goes through StartActivity.
     */
    private void handleUrlPush(String pushUrl) {
        if (!TextUtils.isEmpty(pushUrl)) {
            // The url is amended before either path, so both the dialog and the stored value carry
            // the amended url.
            pushUrl = ApiUrls.appendTokenAndVersion(pushUrl);
            boolean isActive = DeviceUtils2.isActivityAlive(this, MainActivity.class);
            if (isActive) {
                showNewActivityDialog(pushUrl);
            } else {
                AppPref.setPushDataUrl(pushUrl);
                openStartActivity();
            }
        } else {
            //如果MainActivity没有被启动，则进入启动界面
            if (!DeviceUtils2.isActivityAlive(this, MainActivity.class)) {
                openStartActivity();
            } else {
                this.finish();
            }
        }
    }

    /**
     * Same pattern as handleUrlPush, but for a text message. It shows a dialog when MainActivity
     * is alive; otherwise the text is saved in AppPref before StartActivity opens.
     */
    private void handleContentPush(String content) {
        if (!TextUtils.isEmpty(content)) { //显示文本框提示
            if (DeviceUtils2.isActivityAlive(this, MainActivity.class)) {
                showMessageDialog(content);
            } else {
                AppPref.setPushDataContent(content);
                openStartActivity();
            }
        } else {
            if (!DeviceUtils2.isActivityAlive(this, MainActivity.class)) {
                openStartActivity();
            } else {
                this.finish();
            }
        }
    }

    /**
     * Opens StartActivity and closes this activity; every path that must bring the app up uses it.
     */
    private void openStartActivity() {
        startActivity(new Intent(this, StartActivity.class));
        this.finish();
    }

    /**
     * Asks before opening the url in OperationArticleActivity. onDown only closes, while onUp
     * closes and then opens the url.
     */
    private void showNewActivityDialog(final String url) {  //客户端内部专题打开
        final SelectDialog2 dialog = new SelectDialog2(this);
        // Touching outside must not dismiss the dialog, because only the listener finishes this
        // activity.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentRes(R.string.str_confirm_new_activity);
        dialog.setLeftTextRes(R.string.btn_cancel);
        dialog.setRightTextRes(R.string.btn_confirm);
        dialog.setListener(new TouchListener() {
            @Override
            public void onDown(View v, int xInParent, int yInParent, Object tag) {
                dialog.dismiss();
                PushMessageManageActivity.this.finish();
            }

            @Override
            public void onUp(View v, int xInParent, int yInParent, Object tag) {
                dialog.dismiss();
                PushMessageManageActivity.this.finish();
                OperationArticleActivity.startWithUrl(PushMessageManageActivity.this, url);
            }
        });
        dialog.show();
    }

    /**
     * Shows the push text with a single acknowledge label. Only onDown reacts, dismissing the
     * dialog and closing the activity; onUp does nothing.
     */
    private void showMessageDialog(final String content) {
        final SelectDialog2 dialog = new SelectDialog2(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContent(content);
        dialog.setLeftTextRes(R.string.btn_know);
        dialog.setSingleButtonMode(false);
        dialog.setListener(new TouchListener() {
            @Override
            public void onDown(View v, int xInParent, int yInParent, Object tag) {
                dialog.dismiss();
                PushMessageManageActivity.this.finish();
            }

            @Override
            public void onUp(View v, int xInParent, int yInParent, Object tag) {
            }
        });
        dialog.show();
    }
}
