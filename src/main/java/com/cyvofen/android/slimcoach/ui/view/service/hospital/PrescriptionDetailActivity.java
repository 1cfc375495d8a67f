/*
 * Shows one exercise-guidance prescription with the doctor who wrote it, and lets the user open a
 * customer-service chat from it. initData copies the launch extras into fields. initView binds the
 * views, prepares the chat SDK and a default avatar file, and fires two HospitalApi requests.
 * Their answers come back as events to the two onEventMainThread handlers: the prescription event
 * fills the header and shows either plain text or a WebView page, and the doctor event fills and
 * reveals the doctor card. Page JavaScript can call back through JsImageBridge to open an image
 * viewer, but only while the current page shares scheme and host with the prescription's view URL.
 */
package com.cyvofen.android.slimcoach.ui.view.service.hospital;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meiqia.core.MQManager;
import com.meiqia.core.callback.OnInitCallback;
import com.meiqia.core.callback.OnRegisterDeviceTokenCallback;
import com.meiqia.meiqiasdk.util.MQConfig;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.meiqia.meiqiasdk.util.MQUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.bean.HospitalDoctorInfoBean;
import com.cyvofen.android.slimcoach.bean.HospitalPrescriptionDetailBean;
import com.cyvofen.android.slimcoach.event.HospitalDoctorInfoEvent;
import com.cyvofen.android.slimcoach.event.HospitalPrescriptionDetailEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.ShowNetImagesActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.ui.widget.LoadingView;
import com.cyvofen.android.slimcoach.util.AppUtil;
import com.cyvofen.android.slimcoach.util.TimeUtils;
import com.cyvofen.android.slimcoach.util.ImageUtils;
import com.cyvofen.android.slimcoach.util.LogUtils;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import api.HospitalApi;

import app.file.AppStorage;

import listener.EmptyActionBarListener;

import java.util.HashMap;

public class PrescriptionDetailActivity extends BaseFragmentActivity
        implements View.OnClickListener, LoadingView.OnReloadingListener {

    // 美洽权限申请
    private static final int PERMISSION_WRITE_EXTERNAL_STORAGE = 1;

    private ActionBar actionBar;
    /**
     * Starts hidden and is shown only when a doctor event carries non-null data, so a click on it
     * always has doctorInfo set.
     */
    private RelativeLayout doctorLayout;
    private ImageView avatarView;
    private TextView nameView;
    private TextView companyView;
    private TextView professionView;
    private TextView timeView;
    private TextView doctorView;
    private TextView contentView;
    private WebView webView;

    /**
     * Null until a successful doctor event arrives; it is handed to DoctorInfoActivity when the
     * doctor card is tapped.
     */
    private HospitalDoctorInfoBean doctorInfo;

    private String prescriptionId;
    private String userName;
    /**
     * Never shown; it is MD5-hashed into the chat customized id, so the same identity always maps
     * to the same chat customer.
     */
    private String identity;
    /**
     * The value "finish" hides the consult button and also blocks the chat in onClick; null or any
     * other value counts as still open.
     */
    private String serviceStatus;
    private DisplayImageOptions imageOptions;
    private LoadingView loadingView;
    private String avatarPath;
    /**
     * Set on the main thread in showPrescription but read by the JS bridge, which the WebView
     * calls on its own thread, so both URLs are volatile.
     */
    private volatile String viewUrl;
    /**
     * URL of the page the WebView most recently started loading; the bridge compares it with
     * viewUrl.
     */
    private volatile String pageUrl;

    /**
     * The extra keys must match the ones read in initData; any extra may be null.
     */
    public static void start(Context context, String id, String name, String identity, String serviceStatus) {
        Intent intent = new Intent(context, PrescriptionDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("name", name);
        intent.putExtra("identity", identity);
        intent.putExtra("serviceStatus", serviceStatus);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {
        super.initData();
        prescriptionId = getIntent().getStringExtra("id");
        userName = getIntent().getStringExtra("name");
        identity = getIntent().getStringExtra("identity");
        serviceStatus = getIntent().getStringExtra("serviceStatus");
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_prescription_detail);
        // The content view must be set before these helpers, because both look up views in it.
        checkAutoLogin();
        // Reads serviceStatus to decide the consult button's visibility, so initData must already
        // have filled it.
        createPasswordTipDialog();

        // The SDK is configured here so it is ready before the user taps consult; the device token
        // comes from the push agent's registration id.
        initMeiqia();
        String deviceToken = PushAgent.getInstance(this).getRegistrationId();
        LogUtils.debug(TAG, "deviceToken = " + deviceToken);
        // Registration success and failure are only logged; a failure does not affect the page.
        MQManager.getInstance(this).registerDeviceToken(deviceToken, new OnRegisterDeviceTokenCallback() {
            @Override
            public void onSuccess() {
                LogUtils.debug(TAG, "MQManager refreshDeviceToken success");
            }

            @Override
            public void onFailure(int i, String s) {
                LogUtils.debug(TAG, "MQManager refreshDeviceToken fail = " + s);
            }
        });
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.user_avatar_default);
        // Writes the bundled default avatar to app image storage so the chat can receive it as a
        // local file path (see startMeiqiaChat).
        avatarPath = ImageUtils.saveBitmap(bitmap, AppStorage.getImagePath(), "user_avatar.png");

        // The default avatar stands in while loading, on failure and for an empty URI. RGB_565
        // uses 2 bytes per pixel instead of the 4 of ARGB_8888.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.user_avatar_default)
                .showImageOnLoading(R.drawable.user_avatar_default)
                .showImageForEmptyUri(R.drawable.user_avatar_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        loadingView = new LoadingView(this);
        loadingView.attachTo(findViewById(R.id.root));
        // The overlay covers the page only until the prescription event; the doctor request runs
        // alongside it and never changes the overlay.
        loadingView.setStatus(LoadingView.STATUS_LOADING);
        loadingView.setOnReloadingListener(this);
        HospitalApi.getInstance().getPrescriptionDetail(prescriptionId);
        HospitalApi.getInstance().getDoctorInfo();
    }

    /**
     * Sets a generic title that showPrescription later replaces with the patient's name; the back
     * button finishes the activity.
     */
    private void checkAutoLogin() {
        actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle("运动指导方案");
        actionBar.setActionBarListener(new EmptyActionBarListener() {

            @Override
            public void onLeftBtnClick() {
                super.onLeftBtnClick();
                finish();
            }
        });
    }


    /**
     * Binds every content view, hides the doctor card until its data arrives, hides the consult
     * button for finished services, and configures the WebView that shows view_url pages.
     */
    private void createPasswordTipDialog() {
        timeView = (TextView) findViewById(R.id.tv_time);
        doctorView = (TextView) findViewById(R.id.tv_doctor);
        contentView = (TextView) findViewById(R.id.tv_prescription);

        avatarView = (ImageView) findViewById(R.id.iv_avatar);
        nameView = (TextView) findViewById(R.id.tv_name);
        professionView = (TextView) findViewById(R.id.tv_profession);
        companyView = (TextView) findViewById(R.id.tv_company);
        doctorLayout = (RelativeLayout) findViewById(R.id.rl_doctor);
        doctorLayout.setOnClickListener(this);
        doctorLayout.setVisibility(View.GONE);

        TextView button = (TextView) findViewById(R.id.tv_consult);
        button.setOnClickListener(this);

        if ("finish".equals(serviceStatus)) {
            button.setVisibility(View.GONE);
        } else {
            button.setVisibility(View.VISIBLE);
        }

        webView = (WebView) findViewById(R.id.webView);
        ViewUtil2.configureWebSettings(webView.getSettings());
        // setMixedContentMode exists only from API 21; compatibility mode lets an HTTPS page load
        // some HTTP content such as images.
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setVerticalScrollBarEnabled(false); //垂直不显示
        webView.setVerticalScrollbarOverlay(false);
        webView.setHorizontalScrollBarEnabled(false); //水平不显示
        webView.setHorizontalScrollbarOverlay(false);
        // Exposed to page scripts as window.obj, so a page can call obj.showImage(url).
        webView.addJavascriptInterface(new JsImageBridge(this), "obj");
        WebChromeClient wvcc = new WebChromeClient();
        webView.setWebChromeClient(wvcc);

        // 加载页面设置
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this same WebView instead of being handed to another
                // app; returning true tells the WebView the load is already dealt with.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Records each new page's URL before the page's scripts run, so bridge calls are
                // checked against the page actually showing.
                pageUrl = url;
                super.onPageStarted(view, url, favicon);
            }
        });
    }

    private boolean isViewPage(String url) {
        String base = viewUrl;
        if (url == null || base == null) {
            return false;
        }
        Uri page = Uri.parse(url);
        Uri view = Uri.parse(base);
        return view.getHost() != null && view.getHost().equalsIgnoreCase(page.getHost())
                && view.getScheme() != null && view.getScheme().equalsIgnoreCase(page.getScheme());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_doctor:
                MobclickAgent.onEvent(this, "clk_pcos_professor");
                DoctorInfoActivity.start(this, doctorInfo);
                break;
            case R.id.tv_consult:
                // Repeats the visibility rule as a guard so a finished service can never open the
                // chat.
                if (!"finish".equals(serviceStatus)) {
                    checkStoragePermission();
                }
                break;
        }
    }

    /**
     * 重新加载
     */
    @Override
    public void reloading(View view) {
        // Only the prescription is re-requested; the doctor card keeps whatever the first doctor
        // event gave it.
        loadingView.setStatus(LoadingView.STATUS_LOADING);
        HospitalApi.getInstance().getPrescriptionDetail(prescriptionId);
    }

    /**
     * 获取方案详情
     *
     * @param event
     */
    public void onEventMainThread(HospitalPrescriptionDetailEvent event) {
        if (event.isEnabled()) {
            // The overlay is cleared even when the bean is null; the views then keep their layout
            // defaults.
            loadingView.setStatus(LoadingView.STATUS_LOADED);
            HospitalPrescriptionDetailBean bean = event.getPrescriptionDetail();
            if (bean != null) {
                showPrescription(bean.getData());
            }

        } else {
            loadingView.setStatus(LoadingView.STATUS_ERROR);
        }
    }

    /**
     * 获取医生信息
     *
     * @param event
     */
    public void onEventMainThread(HospitalDoctorInfoEvent event) {
        if (event.isEnabled()) {
            // The field is replaced on every successful event, including with null, which hides
            // the card below.
            doctorInfo = event.getDoctorInfo();

            if (doctorInfo != null && doctorInfo.getData() != null) {
                doctorLayout.setVisibility(View.VISIBLE);
                nameView.setText(doctorInfo.getData().getName());
                professionView.setText("职称：" + doctorInfo.getData().getProfessional());
                companyView.setText("机构：" + doctorInfo.getData().getCompany());

                ImageLoader.getInstance().displayImage(doctorInfo.getData().getIcon(), avatarView, imageOptions);
            } else {
                doctorLayout.setVisibility(View.GONE);
            }
        } else if (event.isFinished()) {
            showLoginIfNeeded();
        }
    }

    /**
     * Does nothing for null data. An empty view_url shows the plain content text; otherwise the
     * WebView loads that URL. create_time is parsed and reformatted as yyyy/MM/dd.
     */
    private void showPrescription(HospitalPrescriptionDetailBean.DataBean data) {
        if (data != null) {
            actionBar.setTitle(data.getName() + "的运动指导方案");
            timeView.setText("发送时间：" + TimeUtils.parseDateWithFormat(TimeUtils.parseDateTime(data.getCreate_time()), "yyyy/MM/dd"));
            doctorView.setText("运动指导专家：" + data.getD_name());

            if (TextUtils.isEmpty(data.getView_url())) {
                contentView.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                contentView.setText(data.getContent());
            } else {
                contentView.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                // Must be assigned before loadUrl so that bridge calls from the new page pass the
                // isViewPage check.
                viewUrl = data.getView_url();
                webView.loadUrl(data.getView_url());
            }
        }
    }

    /*******************************************************
     * 美洽客服SDK接入
     *******************************************************/
    private void checkStoragePermission() {
        // When permission is missing, the chat starts only after the user answers the dialog, via
        // onRequestPermissionsResult.
        int permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_WRITE_EXTERNAL_STORAGE);
        } else {
            startMeiqiaChat();
        }
    }

    /**
     * Builds the client profile sent to the chat: the name from the Intent, an avatar and a fixed
     * gender. If no user is logged in, no avatar key is added. The URL avatar is used when the
     * user has one; otherwise the local default file is sent.
     */
    private void startMeiqiaChat() {
        HashMap<String, String> clientInfo = new HashMap<>();
        clientInfo.put("name", userName);

        if (AppRoot.getUser() != null) {
            if (TextUtils.isEmpty(AppRoot.getUser().getAvatar())) {
                clientInfo.put("avatar", "file://" + avatarPath);
            } else {
                clientInfo.put("avatar", AppRoot.getUser().getAvatar());
            }
        }
        clientInfo.put("gender", "女");

        String customId = AppUtil.md5(identity);
        LogUtils.debug(TAG, "customId = " + customId);
        Intent intent = new MQIntentBuilder(this)
                .setClientInfo(clientInfo)
                .setCustomizedId(customId)
                .updateClientInfo(clientInfo)
                .build();
        startActivity(intent);
        // The chat screen is only launched here; the service is closed right after that call.
        MQManager.getInstance(this).closeMeiqiaService();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_WRITE_EXTERNAL_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // This calls checkStoragePermission again, which now finds the permission
                    // granted and starts the chat.
                    checkStoragePermission();
                } else {
                    // Permission Denied
                    MQUtils.show(this, R.string.mq_sdcard_no_permission);
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Init success and failure are only logged. Debug mode is switched on before init.
     */
    private void initMeiqia() {
        // 美洽客服
        MQManager.setDebugMode(true);
        MQConfig.init(this, "YOUR_MEIQIA_APP_KEY", new OnInitCallback() {
            @Override
            public void onSuccess(String s) {
                LogUtils.debug(TAG, "meiqia init success");
            }

            @Override
            public void onFailure(int code, String message) {
                LogUtils.debug(TAG, "meiqia init failure message = " + message);
            }
        });
        setMeiqiaUiConfig();
    }

    /**
     * These are static MQConfig fields, so they apply to every chat screen opened later in the
     * process, not only to ones started from this page.
     */
    private void setMeiqiaUiConfig() {
        //美洽SDK配置
        MQConfig.ui.titleGravity = MQConfig.ui.MQTitleGravity.LEFT;
        MQConfig.ui.backArrowIconResId = R.drawable.ic_back;
        MQConfig.ui.titleBackgroundResId = R.color.white;
        MQConfig.ui.titleTextColorResId = R.color.gray_7;

        MQConfig.ui.leftChatBubbleColorResId = R.color.white;
        MQConfig.ui.leftChatTextColorResId = R.color.gray_7;

        MQConfig.ui.rightChatBubbleColorResId = R.color.white;
        MQConfig.ui.rightChatTextColorResId = R.color.gray_7;

        MQConfig.ui.robotEvaluateTextColorResId = R.color.red_2;
        MQConfig.ui.robotMenuItemTextColorResId = R.color.green_2;
        MQConfig.ui.robotMenuTipTextColorResId = R.color.green_2;

        MQConfig.isShowClientAvatar = true;
    }

    /**
     * JS图片交互桥
     */
    class JsImageBridge {
        private Context context;

        public JsImageBridge(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void showImage(String url) {
            LogUtils.debug("JSBridge", "url = " + url);
            if (!isViewPage(pageUrl)) {
                return;
            }
            String[] imageUrls = new String[]{url};
            // The image size is set statically on the viewer, so it must be set before start.
            ShowNetImagesActivity.setImageSize(new ImageSize(-1, -1));
            ShowNetImagesActivity.start(context, imageUrls);
        }
    }
}
