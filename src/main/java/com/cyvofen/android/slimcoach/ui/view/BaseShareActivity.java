/*
 * Prepares a social share through the Umeng share SDK, then sends it after a storage permission
 * check. A subclass first sets the target in platform. It then calls a builder (shareLink,
 * shareArticle, sharePost, shareToAll or a shareTo* method), which stores a configured ShareAction
 * in shareAction, and finally calls checkAutoLogin to send it. On Android 6.0 and later the send
 * waits for WRITE_EXTERNAL_STORAGE, and onRequestPermissionsResult sends it once granted. Results
 * come back through onActivityResult and are reported as toasts by shareListener.
 */
package com.cyvofen.android.slimcoach.ui.view;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.utils.Log;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.ArticleInfoDetail;
import com.cyvofen.android.slimcoach.bean.PostDetail;
import com.cyvofen.android.slimcoach.constant.Configs;
import com.cyvofen.android.slimcoach.util.LogUtils;

/**
 * 分享
 */
public abstract class BaseShareActivity extends BaseFragmentActivity {

    /**
     * Request code given to requestPermissions and matched again in onRequestPermissionsResult;
     * the two must stay equal or a granted permission never triggers the share.
     */
    private static final int REQUEST_CODE_STORAGE = 1;

    /**
     * Set to this in onCreate; shareListener uses it as the context for its toasts.
     */
    protected FragmentActivity activity = null;

    /**
     * Target platform read by dispatchShare and shareToAll; subclasses assign it before building a
     * share, and Sina is used when they don't.
     */
    protected SHARE_MEDIA platform = SHARE_MEDIA.SINA;

    /**
     * Last prepared share; each builder replaces it and createPasswordTipDialog sends whatever is
     * stored, so building and sending are separate steps that must happen in that order.
     */
    private ShareAction shareAction;

    @Override
    protected void initView() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = this;
        // Turns on Umeng SDK logging for non-release builds.
        if (!Configs.AppInfo.isRelease) {
            Log.LOG = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the share SDK's hold on this activity after the activity's own teardown.
        UMShareAPI.get(this).release();
    }

    /**
     * 检查存储权限后执行分享
     */
    protected void checkAutoLogin() {
        // Below API 23 storage access is granted at install, so the share goes out at once.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                //如果 API level 是大于等于 23(Android 6.0) 时
                //判断是否具有权限；如果没有权限，向用户请求权限
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,},
                        REQUEST_CODE_STORAGE
                );
            } else {
                createPasswordTipDialog();
            }
        } else {
            createPasswordTipDialog();
        }
    }

    /**
     * 执行已准备好的分享
     */
    private void createPasswordTipDialog() {
        // Does nothing when no builder has run yet.
        if (shareAction != null) shareAction.share();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CODE_STORAGE:
                // A denied or cancelled request (empty grantResults) leaves the prepared share
                // unsent and shows nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //用户同意使用write
                    createPasswordTipDialog();
                }
                break;
        }
    }

    /**
     * 分享网页
     */
    protected void shareLink(String title, String introduction, String url) {
        // Content becomes "introduction - title" when introduction is non-empty and not the text
        // "null" in any letter case; e.g. "Diet" and "Tips" give "Diet - Tips", while "NULL" gives
        // just "Tips".
        String content = title;
        if (!TextUtils.isEmpty(introduction) && !"NULL".equals(introduction.toUpperCase())){
            content = introduction + " - " + title;
        }
        // Empty comments make dispatchShare fall back to its fixed signature text; the app icon
        // serves as the image.
        dispatchShare(content, "", url, new UMImage(this, R.drawable.ic_launcher));
    }

    /**
     * 分享文章
     */
    protected void shareArticle(ArticleInfoDetail articleInfoDetail) {
        String title = articleInfoDetail.getTitle();
        // The topic name plays the introduction role, with the same "null" filtering as shareLink.
        String introduction = articleInfoDetail.getTopic_name();
        String content = title;
        if (!TextUtils.isEmpty(introduction) && !"NULL".equals(introduction.toUpperCase())){
            content = introduction + " - " + articleInfoDetail.getTitle();
        }
        String comments = "";
        String targetUrl = articleInfoDetail.getUrl();
        // The image is built from the article's cover picture value.
        UMImage shareImage = new UMImage(this, articleInfoDetail.getCover_pic());
        dispatchShare(content, comments, targetUrl, shareImage);
    }

    /**
     * Works like shareArticle, using the post's group name as prefix and its share image.
     */
    protected void sharePost(PostDetail postDetail) {
        String title = postDetail.getTitle();
        String introduction = postDetail.getGroup_name();
        String content = title;
        if (!TextUtils.isEmpty(introduction) && !"NULL".equals(introduction.toUpperCase())){
            content = introduction + " - " + postDetail.getTitle();
        }
        String comments = "";
        String targetUrl = postDetail.getUrl();
        UMImage shareImage = new UMImage(this, postDetail.getShareImage());
        dispatchShare(content, comments, targetUrl, shareImage);
    }

    private void dispatchShare(String title, String comments, String targetUrl, UMImage shareImage) {
        if (platform == SHARE_MEDIA.SINA) {
            shareToSina(title + " - " + targetUrl, shareImage);
        }
        if (TextUtils.isEmpty(comments)) {
            comments = "--分享来自瘦瘦";
        }
        if (shareImage == null) {
            shareImage = new UMImage(this, R.drawable.ic_launcher);
        }
        if (platform == SHARE_MEDIA.QZONE) {
            shareToQzone(title, comments, targetUrl, shareImage);
        }
        if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
            // Both WeChat targets receive the title as both title and description; the comments
            // value is not passed to them.
            shareToWeixinCircle(title, title, targetUrl, shareImage);
        }
        if (platform == SHARE_MEDIA.WEIXIN) {
            shareToWeixin(title, title, targetUrl, shareImage);
        }
    }

    /**
     * 微博分享
     *
     * @param targetUrl
     * @param shareImage
     */
    protected void shareToSina(String targetUrl, UMImage shareImage) {
        // Sina gets only text and an image, no web card; the targetUrl parameter carries whatever
        // combined text the caller built.
        shareAction = new ShareAction(this).setPlatform(SHARE_MEDIA.SINA).setCallback(shareListener);
        if (!TextUtils.isEmpty(targetUrl)) {
            shareAction.withText(targetUrl);
        }

        // The default content text is used only when there is neither text nor image.
        if (shareImage != null) {
            shareAction.withMedia(shareImage);
        } else if (TextUtils.isEmpty(targetUrl)) {
            shareAction.withText(getString(R.string.str_share_defualt_content));
        }
    }

    /**
     * qq空间分享
     *
     * @param title
     * @param comments
     * @param targetUrl
     * @param shareImage
     */
    protected void shareToQzone(String title, String comments, String targetUrl, UMImage shareImage) {
        try {
            shareAction = new ShareAction(this).setPlatform(SHARE_MEDIA.QZONE).setCallback(shareListener);
            // Empty title and comments fall back to string resources before any media is built.
            if (TextUtils.isEmpty(title)) title = getString(R.string.str_share_defualt_title);
            if (TextUtils.isEmpty(comments)) comments = getString(R.string.str_share_defualt_content);
            // Without a link the image itself carries title and description; with a link a UMWeb
            // card is built with the image as thumbnail.
            if (TextUtils.isEmpty(targetUrl)) {
                shareImage.setTitle(title);
                shareImage.setDescription(comments);
                shareAction.withMedia(shareImage);
            } else {
                UMWeb web = new UMWeb(targetUrl);
                web.setThumb(shareImage);
                web.setDescription(comments);
                if (!TextUtils.isEmpty(title)) web.setTitle(title);
                shareAction.withMedia(web);
            }
            if (!TextUtils.isEmpty(comments)) shareAction.withText(comments);
        } catch (Throwable e) {
            LogUtils.error(BaseShareActivity.this, TAG, "qq空间分享", e);
        }
    }

    /**
     * 微信朋友圈分享
     *
     * @param title
     * @param comments
     * @param targetUrl
     * @param shareImage
     */
    protected void shareToWeixinCircle(String title, String comments, String targetUrl, UMImage shareImage) {
        try {
            // Unlike Qzone, no defaults are applied here: an empty title leaves the web card
            // untitled and the description is passed through as given.
            shareAction = new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(shareListener);
            if (TextUtils.isEmpty(targetUrl)) {
                shareImage.setTitle(title);
                shareImage.setDescription(comments);
                shareAction.withMedia(shareImage);
            } else {
                UMWeb web = new UMWeb(targetUrl);
                web.setDescription(comments);
                web.setThumb(shareImage);
                if (!TextUtils.isEmpty(title)) web.setTitle(title);
                shareAction.withMedia(web);
            }
            if (!TextUtils.isEmpty(comments)) shareAction.withText(comments);
        } catch (Throwable e) {
            LogUtils.error(BaseShareActivity.this, TAG, "朋友圈分享", e);
        }
    }

    /**
     * 微信好友分享
     *
     * @param title
     * @param comments
     * @param targetUrl
     * @param shareImage
     */
    protected void shareToWeixin(String title, String comments, String targetUrl, UMImage shareImage) {
        try {
            shareAction = new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(shareListener);
            // Only the web card gets a default title; in the image-only branch an empty title is
            // set unchanged.
            if (TextUtils.isEmpty(targetUrl)) {
                shareImage.setTitle(title);
                shareImage.setDescription(comments);
                shareAction.withMedia(shareImage);
            } else {
                UMWeb web = new UMWeb(targetUrl);
                web.setThumb(shareImage);
                web.setDescription(comments);
                web.setTitle(TextUtils.isEmpty(title) ? getString(R.string.str_share_defualt_title) : title);
                shareAction.withMedia(web);
            }
            if (!TextUtils.isEmpty(comments)) shareAction.withText(comments);
        } catch (Throwable e) {
            LogUtils.error(BaseShareActivity.this, TAG, "微信分享", e);
        }
    }

    /**
     * 分享到各大平台
     * <p/>
     * 微博分享，消息内容content = —— 文本+连接地址
     * <p/>
     * QQ/微信分享，如targeUrl不为空，文本和图片都设置到web里，如为空，文本（content）图片正常设置
     *
     * @param title
     * @param content
     * @param targeUrl
     */
    protected void shareToAll(String title, String content, String targeUrl) {
        // Builds from explicit title, content and link rather than a bean, always with the app
        // icon as image; each platform block mirrors the matching shareTo* method but works on
        // these arguments directly.
        UMImage shareImage = new UMImage(this, R.drawable.ic_launcher);

        if (platform == SHARE_MEDIA.SINA) {
            shareAction = new ShareAction(this).setPlatform(SHARE_MEDIA.SINA).setCallback(shareListener);
            if (!TextUtils.isEmpty(content)) {
                content = content + " - " + targeUrl;
                shareAction.withText(content);
            }
            shareAction.withMedia(shareImage);
        }

        if (platform == SHARE_MEDIA.QZONE) {
            try {
                shareAction = new ShareAction(this).setPlatform(SHARE_MEDIA.QZONE).setCallback(shareListener);
                // Qzone fills an empty title and content from string resources, as shareToQzone
                // does.
                if (TextUtils.isEmpty(title)) title = getString(R.string.str_share_defualt_title);
                if (TextUtils.isEmpty(content)) content = getString(R.string.str_share_defualt_content);
                if (TextUtils.isEmpty(targeUrl)) {
                    shareImage.setTitle(title);
                    shareImage.setDescription(content);
                    shareAction.withMedia(shareImage);
                } else {
                    UMWeb web = new UMWeb(targeUrl);
                    web.setThumb(shareImage);
                    web.setDescription(content);
                    if (!TextUtils.isEmpty(title)) web.setTitle(title);
                    shareAction.withMedia(web);
                }
                if (!TextUtils.isEmpty(content)) shareAction.withText(content);
            } catch (Throwable e) {
                LogUtils.error(BaseShareActivity.this, TAG, "qq空间分享", e);
            }
        }

        if (platform == SHARE_MEDIA.WEIXIN) {
            try {
                shareAction = new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(shareListener);
                if (TextUtils.isEmpty(targeUrl)) {
                    shareImage.setTitle(title);
                    shareImage.setDescription(content);
                    shareAction.withMedia(shareImage);
                } else {
                    UMWeb web = new UMWeb(targeUrl);
                    web.setThumb(shareImage);
                    web.setDescription(content);
                    // For WeChat the default title applies only to the web card.
                    if (TextUtils.isEmpty(title)) title = getString(R.string.str_share_defualt_title);
                    web.setTitle(title);
                    shareAction.withMedia(web);
                }
                if (!TextUtils.isEmpty(content)) shareAction.withText(content);
            } catch (Throwable e) {
                LogUtils.error(BaseShareActivity.this, TAG, "微信分享", e);
            }
        }

        if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
            try {
                shareAction = new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(shareListener);
                if (TextUtils.isEmpty(targeUrl)) {
                    shareImage.setTitle(title);
                    shareImage.setDescription(content);
                    shareAction.withMedia(shareImage);
                } else {
                    UMWeb web = new UMWeb(targeUrl);
                    web.setDescription(content);
                    web.setThumb(shareImage);
                    if (!TextUtils.isEmpty(title)) web.setTitle(title);
                    shareAction.withMedia(web);
                }
                if (!TextUtils.isEmpty(content)) shareAction.withText(content);
            } catch (Throwable e) {
                LogUtils.error(BaseShareActivity.this, TAG, "朋友圈分享", e);
            }
        }
    }

    /**
     * Callback attached to every ShareAction built here; it shows a short toast for success,
     * failure and cancel, and does nothing on start.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Toast.makeText(activity, "分享取消", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results from the platform screens to the SDK so it can deliver them to
        // shareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

}
