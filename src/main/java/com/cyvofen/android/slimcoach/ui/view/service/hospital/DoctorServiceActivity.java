/*
 * Builds the patient's service home screen: a prescription list, tiles for results, weight,
 * feedback and consultation, and a guide banner. The start methods put status, identity, orderId
 * and name into the intent, and initData reads them into fields used by view setup and the click
 * handlers. A status of "finish" turns the consult tile grey, skips the guide request and hides
 * the unread dot. initView fires HospitalApi requests whose replies arrive in the
 * onEventMainThread handlers, which fill the list, show the result dot and toggle the banner. Chat
 * opens only after a storage permission check, and startMeiqiaChat closes the MQManager service,
 * which onDestroy reopens.
 */
package com.cyvofen.android.slimcoach.ui.view.service.hospital;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meiqia.core.MQManager;
import com.meiqia.core.bean.MQMessage;
import com.meiqia.core.callback.OnGetMessageListCallback;
import com.meiqia.core.callback.OnInitCallback;
import com.meiqia.core.callback.OnRegisterDeviceTokenCallback;
import com.meiqia.meiqiasdk.util.MQConfig;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.meiqia.meiqiasdk.util.MQUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.bean.HospitalPrescriptionListBean;
import com.cyvofen.android.slimcoach.event.HospitalBloodNotifyEvent;
import com.cyvofen.android.slimcoach.event.HospitalGuideEvent;
import com.cyvofen.android.slimcoach.event.HospitalPrescriptionListEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.ui.widget.LoadingView;
import com.cyvofen.android.slimcoach.util.AppUtil;
import com.cyvofen.android.slimcoach.util.ImageUtils;
import com.cyvofen.android.slimcoach.util.LogUtils;

import api.HospitalApi;

import adapter.PrescriptionAdapter;

import app.file.AppStorage;

import listener.EmptyActionBarListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务首页
 */
public class DoctorServiceActivity extends BaseFragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener, LoadingView.OnReloadingListener {

    private static final String TAG = DoctorServiceActivity.class.getSimpleName();

    private ListView prescriptionList;
    private ImageView consultRedDot;
    /**
     * Sent as the chat client name and passed to the prescription detail screen. Only start sets
     * it, so it is null after startWithStatus.
     */
    private String patientName;
    private String avatarPath;
    private LoadingView loadingView;
    /**
     * Patient identifier sent with the guide and blood-notify requests. Its md5 becomes the chat
     * customized id.
     */
    private String identity;
    private ImageView resultRedDot;
    /**
     * Set only through start. Together with identity it decides whether onResume sends the
     * blood-notify request.
     */
    private String orderId;
    /**
     * Status value for a finished service. The checks below compare against the same literal.
     */
    public static final String STATUS_FINISH = "finish";
    /**
     * Null when launched through start, so every "finish" check fails and the service behaves as
     * active.
     */
    private String status;
    private RelativeLayout guideLayout;

    /**
     * Opens the screen for an active order. No status extra is put, so status reads as null.
     */
    public static void start(Context context, String identity, String orderId, String name) {
        Intent intent = new Intent(context, DoctorServiceActivity.class);
        intent.putExtra("identity", identity);
        intent.putExtra("orderId", orderId);
        intent.putExtra("name", name);
        context.startActivity(intent);
    }

    /**
     * Opens the screen without orderId or name. The blood-notify request in onResume is skipped
     * and the chat name is null.
     */
    public static void startWithStatus(Context context, String status, String identity) {
        Intent intent = new Intent(context, DoctorServiceActivity.class);
        intent.putExtra("status", status);
        intent.putExtra("identity", identity);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBackEnabled(false);
    }

    @Override
    protected void initData() {
        super.initData();
        status = getIntent().getStringExtra("status");
        identity = getIntent().getStringExtra("identity");
        orderId = getIntent().getStringExtra("orderId");
        patientName = getIntent().getStringExtra("name");
    }

    @Override
    protected void initView() {
        // The layout must be in place before the helpers below look up views by id.
        setContentView(R.layout.activity_doctor_service);
        initActionBar();
        // initViews must run before initListeners, because initListeners attaches a click listener
        // to guideLayout, which initViews assigns.
        initViews();
        initListeners();
        initMeiqia();
        // 推送服务唯一推送token
        String pushToken = PushAgent.getInstance(this).getRegistrationId();
        LogUtils.debug(TAG, "deviceToken = " + pushToken);
        // Hands the push registration id to MQManager. Success and failure are only logged.
        MQManager.getInstance(this).registerDeviceToken(pushToken, new OnRegisterDeviceTokenCallback() {
            @Override
            public void onSuccess() {
                LogUtils.debug(TAG, "MQManager refreshDeviceToken success");
            }

            @Override
            public void onFailure(int code, String message) {
                LogUtils.debug(TAG, "MQManager refreshDeviceToken fail = " + message);
            }
        });
        // The overlay stays in the loading state until HospitalPrescriptionListEvent moves it to
        // loaded or error. Its reload callback retries the same list request.
        loadingView = new LoadingView(this);
        loadingView.attachTo(findViewById(R.id.root));
        loadingView.setOnReloadingListener(this);
        loadingView.setStatus(LoadingView.STATUS_LOADING);
        // A finished service never requests the guide, so guideLayout keeps the GONE state set in
        // initViews.
        if (!"finish".equals(status)) {
            HospitalApi.getInstance().getGuide(identity);//标识ID
        }
        HospitalApi.getInstance().getPrescriptionList();
        // Saves the bundled default avatar to app storage as user_avatar.png. startMeiqiaChat uses
        // it when the user has no avatar of their own.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.user_avatar_default);
        String msgTip = AppStorage.getImagePath();
        avatarPath = ImageUtils.saveBitmap(bitmap, msgTip, "user_avatar.png");
        // The consult dot shows only when the service is not finished and the unread list is
        // non-empty. A null list, an empty list or a finished service hides it, and a failure
        // leaves it as laid out.
        MQManager.getInstance(this).getUnreadMessages(new OnGetMessageListCallback() {
            @Override
            public void onSuccess(List<MQMessage> messageItems) {
                if ("finish".equals(status)) {
                    consultRedDot.setVisibility(View.GONE);
                } else {
                    if (messageItems != null) {
                        if (messageItems.size() > 0) {
                            consultRedDot.setVisibility(View.VISIBLE);
                        } else {
                            consultRedDot.setVisibility(View.GONE);
                        }
                    } else {
                        consultRedDot.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(int code, String message) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the result dot is re-evaluated after returning from other
        // screens. It is skipped when either id is empty, as after startWithStatus.
        if (!TextUtils.isEmpty(identity) && !TextUtils.isEmpty(orderId)) {
            HospitalApi.getInstance().getBloodNotify(identity, orderId);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reopens the chat service that startMeiqiaChat closed.
        MQManager.getInstance(this).openMeiqiaService();
    }

    private void initListeners() {
        findViewById(R.id.rl_result).setOnClickListener(this);
        findViewById(R.id.rl_weight).setOnClickListener(this);
        findViewById(R.id.rl_feedback).setOnClickListener(this);
        findViewById(R.id.rl_consult).setOnClickListener(this);
        guideLayout.setOnClickListener(this);
    }

    private void initViews() {
        guideLayout = (RelativeLayout) findViewById(R.id.rl_guide);
        guideLayout.setVisibility(View.GONE);
        prescriptionList = (ListView) findViewById(R.id.listView);
        prescriptionList.setOnItemClickListener(this);
        ImageView consultImageView = (ImageView) findViewById(R.id.iv_consult);
        TextView consultTextView = (TextView) findViewById(R.id.tv_consult);
        consultRedDot = (ImageView) findViewById(R.id.iv_consult_red);
        resultRedDot = (ImageView) findViewById(R.id.iv_result_red);
        TextView consultHint = (TextView) findViewById(R.id.tv_consult_hint);
        // The newline splits the hint over two lines.
        consultHint.setText("在服务过程中，有其\n他疑问可以咨询");
        // A finished service gets the disabled icon and the faded text colour, and onClick also
        // ignores taps on this tile.
        if ("finish".equals(status)) {
            consultImageView.setImageResource(R.drawable.ic_hospital_consult_disable);
            consultTextView.setTextColor(getResources().getColor(R.color.gray_6_20));
        } else {
            consultImageView.setImageResource(R.drawable.ic_hospital_consult);
            consultTextView.setTextColor(getResources().getColor(R.color.gray_6));
        }
    }

    private void initActionBar() {
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle("服务");
        actionBar.setRightText("服务介绍");
        actionBar.setActionBarListener(new EmptyActionBarListener() {

            @Override
            public void onLeftBtnClick() {
                super.onLeftBtnClick();
                DoctorServiceActivity.this.finish();
            }

            @Override
            public void onRightTextClick() {
                super.onRightTextClick();
                // Logs the analytics event before opening the introduction screen.
                MobclickAgent.onEvent(DoctorServiceActivity.this, "clk_pcos_introduction");
                DoctorServiceIntroduceActivity.start(DoctorServiceActivity.this);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_consult:
                // Consult taps do nothing once status is "finish".
                if (!"finish".equals(status)) {
                    MobclickAgent.onEvent(this, "clk_pcos_chat");
                    openConsultChat();
                }
                break;
            case R.id.rl_feedback:
                MobclickAgent.onEvent(this, "clk_food_sport");
                FeedbackListActivity.start(this, status);
                break;
            case R.id.rl_weight:
                MobclickAgent.onEvent(this, "clk_pcos_weight");
                WeightListActivity.start(this, status);
                break;
            case R.id.rl_result:
                // The dot is hidden on tap, but the blood-notify request in onResume can show it
                // again.
                resultRedDot.setVisibility(View.GONE);
                MobclickAgent.onEvent(this, "clk_pcos_report");
                ResultListActivity.start(this, identity, orderId);
                break;
            case R.id.rl_guide:
                // Tapping the banner opens chat, hides the banner and reports the guide with
                // submitGuide. A finished service ignores the tap.
                if (!"finish".equals(status)) {
                    openConsultChat();
                    guideLayout.setVisibility(View.GONE);
                    HospitalApi.getInstance().submitGuide(identity);//标识ID
                }
                break;
        }
    }

    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_STORAGE_PERMISSION = 1;

    private void openConsultChat() {
        // Chat needs write access to external storage. Without it the permission prompt is shown,
        // and onRequestPermissionsResult calls this method again after a grant.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION);
        } else {
            startMeiqiaChat();
        }
    }

    private void startMeiqiaChat() {
        // Client info holds the name and a fixed gender. An avatar is added only when a user is
        // logged in: their own avatar URL, or the saved default file when theirs is empty.
        Map<String, String> clientInfo = new HashMap<>();
        clientInfo.put("name", patientName);// 顾客姓名
        if (AppRoot.getUser() != null) {
            if (TextUtils.isEmpty(AppRoot.getUser().getAvatar())) {
                clientInfo.put("avatar", "file://" + avatarPath);
            } else {
                clientInfo.put("avatar", AppRoot.getUser().getAvatar());
            }

        }
        clientInfo.put("gender", "女");// 顾客性别
        // Hashing identity gives a fixed-length id, and the same patient sends the same value on
        // every open.
        String customId = AppUtil.md5(identity);
        LogUtils.debug(TAG, "customId = " + customId);
        MQIntentBuilder builder = new MQIntentBuilder(this);
        Intent intent = builder.setClientInfo(clientInfo)
                .setCustomizedId(customId)
                .updateClientInfo(clientInfo)
                .build();
        startActivity(intent);
        // Closes the MQManager service once the chat activity is launched, and clears the consult
        // dot because the chat screen is now open.
        MQManager.getInstance(this).closeMeiqiaService();
        consultRedDot.setVisibility(View.GONE);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STORAGE_PERMISSION:
                // An empty grantResults, as after a cancelled prompt, counts as a denial and shows
                // the SDK's no-permission toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openConsultChat();
                } else {
                    MQUtils.show(this, R.string.mq_sdcard_no_permission);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void reloading(View v) {
        // Puts the overlay back into loading and repeats only the prescription request.
        loadingView.setStatus(LoadingView.STATUS_LOADING);
        HospitalApi.getInstance().getPrescriptionList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MobclickAgent.onEvent(this, "clk_pcos_prescription");
        // The adapter exists only after the list event arrives. The item is cast to
        // HospitalPrescriptionListBean.DataBean, and its id, with name, identity and status, opens
        // the detail screen.
        PrescriptionAdapter prescriptionAdapter = (PrescriptionAdapter) parent.getAdapter();
        if (prescriptionAdapter != null) {
            PrescriptionDetailActivity.start(this, ((HospitalPrescriptionListBean.DataBean) prescriptionAdapter.getItem(position)).getId(), patientName, identity, status);
        }
    }

    public void onEventMainThread(HospitalPrescriptionListEvent event) {
        // A successful event with a null bean still marks the overlay loaded but sets no adapter.
        // Each event with data replaces the adapter, for example after reloading.
        if (event.isEnabled()) {
            loadingView.setStatus(LoadingView.STATUS_LOADED);
            HospitalPrescriptionListBean prescriptionList = event.getPrescriptionList();
            if (prescriptionList != null) {
                PrescriptionAdapter adapter = new PrescriptionAdapter(this, prescriptionList.getData());
                this.prescriptionList.setAdapter(adapter);
            }
        } else {
            loadingView.setStatus(LoadingView.STATUS_ERROR);
        }
    }

    public void onEventMainThread(HospitalBloodNotifyEvent event) {
        if (event.isEnabled()) {
            // Data "0" shows the result dot and any other value hides it. A failed event leaves
            // the dot unchanged.
            if ("0".equals(event.getBloodNotify().getData())) {
                resultRedDot.setVisibility(View.VISIBLE);
            } else {
                resultRedDot.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 客服系统初始化
     */
    private void initMeiqia() {
        MQManager.setDebugMode(true);
        // Initialises the chat SDK with the app key, and the outcome is only logged. The theme is
        // applied right after, whatever the init result.
        MQConfig.init(this, "YOUR_MEIQIA_APP_KEY", new OnInitCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtils.debug(TAG, "meiqia init success");
            }

            @Override
            public void onFailure(int code, String message) {
                LogUtils.debug(TAG, "meiqia init failure message = " + message);
            }
        });
        applyMeiqiaTheme();
    }

    /**
     * 定制客服系统主题
     */
    private void applyMeiqiaTheme() {
        // MQConfig.ui fields are static, so every chat screen opened after this uses the
        // left-aligned title and these colours. isShowClientAvatar lets the avatar sent from
        // startMeiqiaChat be shown.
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
     * 检查提示是否显示
     */
    public void onEventMainThread(HospitalGuideEvent event) {
        // The banner shows only for a successful event whose guide value is "0". Other values and
        // failures hide it.
        if (event.isEnabled()) {
            if ("0".equals(event.getGuide())) {
                guideLayout.setVisibility(View.VISIBLE);
            } else {
                guideLayout.setVisibility(View.GONE);
            }
        } else {
            guideLayout.setVisibility(View.GONE);
        }
    }
}
