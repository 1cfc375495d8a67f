/*
 * An order form for a dietitian or sport guidance service offered by the expert passed in the
 * launch intent. initView reads the expert and the service type. It uses the type to choose a
 * product id (1 for dietitian, anything else for sport), requests the service description and
 * product price, fills in the expert card and shows a loading dialog. onResume requests the 7-day
 * assessment state each time. Results come back as events to the onEventMainThread handlers, and
 * the loading dialog closes once the description, the price and the assessment have all arrived,
 * or as soon as one of them fails. Submitting checks the form, posts it, and on success opens
 * PayActivity with the returned order. A TitleCountEvent with count 1 and index 4 or 6 closes the
 * screen.
 */
package com.cyvofen.android.slimcoach.ui.view.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.DietitianListBean;
import com.cyvofen.android.slimcoach.bean.ProductInfo;
import com.cyvofen.android.slimcoach.event.DietitianStartServiceEvent;
import com.cyvofen.android.slimcoach.event.Evaluate7DReportEvent;
import com.cyvofen.android.slimcoach.event.ProductInfoEvent;
import com.cyvofen.android.slimcoach.event.SendSMSEvent;
import com.cyvofen.android.slimcoach.event.ServiceExplainEvent;
import com.cyvofen.android.slimcoach.event.TitleCountEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.guide.UserGenderActivity;
import com.cyvofen.android.slimcoach.ui.view.user.OtherUserInfoActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.util.LogUtils;
import com.cyvofen.android.slimcoach.net.NetWork;
import com.cyvofen.android.slimcoach.util.NumberUtils;
import com.cyvofen.android.slimcoach.util.ToastUtil;

import api.AccountService;
import api.DietitianApi;
import api.EvaluateApi;
import api.OrderService;

import app.area.CityDao;
import app.model.Region;

import listener.EmptyActionBarListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/***
 * 营养师服务页面，包含购买服务功能
 */
public class DietitianServiceActivity extends BaseFragmentActivity implements View.OnClickListener{

    /**
     * The extra key read from the result of UserGenderActivity (request code 1). A value of 0
     * shows 男 and 1 shows 女.
     */
    public static final String KEY_GENDER = "key_gender";

    /**
     * Only a serviceType of 1 selects the dietitian product, title and labels. Any other value,
     * including the 0 used when the extra is missing, selects the sport variants.
     */
    private static final int TYPE_DIETITIAN_DEFAULT = 1;

    /**
     * These ids pick the product to request in initView and filter which price showPrice displays.
     */
    private static final String PRODUCT_ID_DIETITIAN = "10001";
    private static final String PRODUCT_ID_SPORT = "10006";
    /**
     * Sent under the "appkey" parameter with each service request in submitService.
     */
    private String appKey = "YOUR_APP_KEY";

    private static final String KEY_EXPERT = "key_expert";
    private static final String KEY_TYPE = "key_type";


    private DietitianListBean.DataBean expert;
    private int serviceType;

    private EditText etPhone;
    private EditText etCode;
    private EditText etName;
    private EditText etAge;
    private TextView tvGender;
    private EditText etHeight;
    private EditText etWeight;
    private TextView tvStartService;
    private TextView tvServiceExplain;

    private TextView tvInstitution;
    private TextView tvAddress;
    private TextView tvSummary;
    private TextView tvName;
    private TextView tvIslim;
    private TextView tvSendCode;
    private ImageView ivAvatar;
    private TextView tvMoney;
    private CheckBox cbAccept;
    private ImageView ivBanner;

    /**
     * Counts countdown ticks from 0 to 60. It is only read and written inside runOnUiThread, so it
     * is never touched from two threads at once.
     */
    private int countdownSeconds;
    /**
     * Kept in a field so that onDestroy can stop a countdown that is still running.
     */
    private Timer countdownTimer;

    private CityDao areaManager;
    private DisplayImageOptions imageOptions;
    /**
     * Set by the first assessment event. Together with non-empty description and price text, it
     * decides when the loading dialog can close.
     */
    private boolean evaluated;

    public static void start(Context context, DietitianListBean.DataBean expert, int serviceType){
        Intent i = new Intent(context, DietitianServiceActivity.class);
        i.putExtra(KEY_EXPERT, expert);
        i.putExtra(KEY_TYPE, serviceType);
        context.startActivity(i);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_dietitian_service);
        expert = (DietitianListBean.DataBean) getIntent().getSerializableExtra(KEY_EXPERT);
        // A missing extra gives 0, which goes down the sport branches below.
        serviceType = getIntent().getIntExtra(KEY_TYPE, 0);
        imageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.user_avatar_default)
                .showImageOnFail(R.drawable.user_avatar_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        areaManager =  new CityDao();

        setupActionBar();
        bindViews();
        if(TYPE_DIETITIAN_DEFAULT == serviceType){
            DietitianApi.getInstance().fetchServiceExplain(PRODUCT_ID_DIETITIAN);
            OrderService.getInstance().fetchProductById(PRODUCT_ID_DIETITIAN);
        }else{
            DietitianApi.getInstance().fetchServiceExplain(PRODUCT_ID_SPORT);
            OrderService.getInstance().fetchProductById(PRODUCT_ID_SPORT);
        }
        fillExpertInfo();
        // The loading dialog opens after the requests are sent and is closed by the
        // ServiceExplainEvent, ProductInfoEvent and Evaluate7DReportEvent handlers.
        showLoading(R.string.loading_get_data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The assessment state is requested on every resume, so coming back from ISlimActivity
        // refreshes the iSlim button and the enabled state of the start button.
        EvaluateApi.getInstance().fetch7DayReport();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops the countdown task from posting UI updates to an activity that is being
        // destroyed.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        super.onDestroy();
    }

    private void setupActionBar(){
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setActionBarListener(new EmptyActionBarListener(){
            @Override
            public void onLeftBtnClick() {
                finish();
            }
        });
        if(TYPE_DIETITIAN_DEFAULT == serviceType){
            actionBar.setTitle("营养师服务");
        }else{
            actionBar.setTitle("运动指导服务");
        }
    }

    private void bindViews(){
        etPhone = (EditText) findViewById(R.id.et_phone);
        etCode = (EditText) findViewById(R.id.et_code);
        etName = (EditText) findViewById(R.id.et_name);
        etAge = (EditText) findViewById(R.id.et_age);
        tvGender = (TextView) findViewById(R.id.et_gender);
        etHeight = (EditText) findViewById(R.id.et_height);
        etWeight = (EditText) findViewById(R.id.et_weight);
        tvStartService = (TextView) findViewById(R.id.tv_start_service);
        tvServiceExplain = (TextView) findViewById(R.id.tv_service_explain);

        tvInstitution = (TextView) findViewById(R.id.tv_institution);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        tvSummary = (TextView) findViewById(R.id.tv_summary);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvIslim = (TextView) findViewById(R.id.tv_islim);
        tvSendCode = (TextView) findViewById(R.id.tv_send_code);
        ivAvatar = (ImageView) findViewById(R.id.iv_avatar);
        cbAccept = (CheckBox) findViewById(R.id.cb_accept);
        cbAccept.setOnClickListener(this);
        tvMoney = (TextView) findViewById(R.id.tv_money);
        ivBanner = (ImageView) findViewById(R.id.iv_banner);

        tvStartService.setOnClickListener(this);
        tvSendCode.setOnClickListener(this);
        tvIslim.setOnClickListener(this);
        tvGender.setOnClickListener(this);
        ivAvatar.setOnClickListener(this);

        TextView tvAcceptLabel = (TextView) findViewById(R.id.tv_accept_label);
        TextView tvAcceptLabelMore = (TextView) findViewById(R.id.tv_accept_label_more);
        TextView tvInfoLabel = (TextView) findViewById(R.id.tv_info_label);
        if(TYPE_DIETITIAN_DEFAULT == serviceType){
            tvAcceptLabel.setText("授权营养师查看咨询者iSlim报告");
            tvAcceptLabelMore.setText("有助于营养师准确了解健康问题,我们承诺保护所有相关隐私");
            tvInfoLabel.setText("营养师介绍");
            ivBanner.setImageResource(R.drawable.ic_dietitian_service_banner);
        }else{
            tvAcceptLabel.setText("授权运动顾问查看咨询者iSlim报告");
            tvAcceptLabelMore.setText("有助于运动顾问准确了解健康问题,我们承诺保护所有相关隐私");
            tvInfoLabel.setText("运动顾问介绍");
            ivBanner.setImageResource(R.drawable.ic_sport_service_banner);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cb_accept:
                MobclickAgent.onEvent(this, "clk_view_iSlim");
                break;
            case R.id.iv_avatar:
                // expert is null when the launch intent carried no expert, and in that case the
                // avatar tap does nothing.
                if(expert != null) {
                    OtherUserInfoActivity.start(this, expert.getNickname());
                }
                break;
            case R.id.tv_send_code:
                if(NetWork.isConnected(appContext)){
                    sendVerifyCode();
                }else{
                    ToastUtil.showToast(R.string.network_error);
                }
                break;
            case R.id.et_gender:
                // Request code 1 is the one onActivityResult checks for the gender result.
                UserGenderActivity.start(this, 1, DietitianServiceActivity.class.getSimpleName());
                break;
            case R.id.tv_islim:
                MobclickAgent.onEvent(this, "btn_add_plan");
                startActivity(new Intent(this, ISlimActivity.class));
                break;
            case R.id.tv_start_service:
                MobclickAgent.onEvent(this, "btn_start_service");
                submitService();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.debug("onActivityResult", "requestCode:" + requestCode + " resultCode:" + resultCode);
        if(requestCode == 1){
            if(resultCode == Activity.RESULT_OK){
                // Any value other than 0 or 1, such as the default of -1, leaves the gender text
                // unchanged.
                int gender = data.getIntExtra(KEY_GENDER, -1);
                if(0== gender){
                    tvGender.setText("男");
                }else if(1== gender){
                    tvGender.setText("女");
                }
            }
        }
    }

    private void sendVerifyCode(){
        // The phone number is trimmed, lowercased and stripped of inner spaces before it is
        // checked, so " 139 1234 5678 " becomes "13912345678".
        String phone = etPhone.getText().toString().trim().toLowerCase().replace(" ", "");
        if(!TextUtils.isEmpty(phone) && NumberUtils.isPhoneNumber(phone)){
            showLoading(R.string.loading_get_data);
            AccountService.getInstance().sendSms(phone);
        }else{
            ToastUtil.showToast(R.string.please_leave_phone_msg);
        }
    }

    /**
     * On success the send button stays disabled until the countdown ends. On failure only the
     * loading dialog closes, and the button stays usable.
     */
    public void onEventMainThread(SendSMSEvent event) {
        dismissLoading();
        if (event.isEnabled()) {
            tvSendCode.setEnabled(false);
            startCountdown();
        }
    }

    /**
     * The timer fires at once and then every 1000 ms, with each tick posted to the UI thread.
     * Ticks with counts 0 through 59 show 60秒 down to 1秒, and the 61st tick restores the button
     * text and cancels the timer, about 60 seconds in all.
     */
    private void startCountdown() {
        countdownSeconds = 0;
        // The local final reference lets the task cancel its own Timer, whatever the field holds
        // at that moment.
        final Timer timer = new Timer();
        countdownTimer = timer;
        timer.schedule(new TimerTask() {
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (countdownSeconds < 60) {
                            tvSendCode.setText((60 - countdownSeconds) + "秒");
                            countdownSeconds++;
                        } else {
                            tvSendCode.setEnabled(true);
                            tvSendCode.setText(resources.getString(R.string.reget_verify_code));
                            timer.cancel();
                            timer.purge();
                        }
                    }
                });
            }
        }, 0, 1000);
    }

    public void onEventMainThread(Evaluate7DReportEvent event){
        evaluated = true;
        // Each of the three result handlers closes the loading dialog only when the other two
        // results are already in, so the dialog closes on whichever result arrives last.
        if(!TextUtils.isEmpty(tvServiceExplain.getText().toString()) && !TextUtils.isEmpty(tvMoney.getText().toString())){
            dismissLoading();
        }
        if(event.isEnabled()){
            updateIslimState(event.getContent());
        }else{
            dismissLoading();
        }
    }

    /****
     * 0 完成评估
     * 1 评估超过7天
     * 2 尚未评估
     * @param flag
     */
    private void updateIslimState(String flag){
        // Only "0" enables the start button and the consent checkbox. "1", "2" and any other
        // value, including null, disable both and re-enable the iSlim button so the user can be
        // assessed first.
        if("0".equals(flag)){
            tvIslim.setText(getString(R.string.dietitian_finish_islim));
            tvIslim.setEnabled(false);
            tvStartService.setEnabled(true);
            cbAccept.setEnabled(true);
        }else if("1".equals(flag)){
            tvIslim.setText("评估超过7天，请重新评估");
            tvIslim.setEnabled(true);
            tvStartService.setEnabled(false);
            cbAccept.setEnabled(false);
        }else if("2".equals(flag)){
            tvIslim.setText(getString(R.string.dietitian_start_islim));
            tvIslim.setEnabled(true);
            tvStartService.setEnabled(false);
            cbAccept.setEnabled(false);
        }else{
            tvIslim.setText(getString(R.string.dietitian_start_islim));
            tvIslim.setEnabled(true);
            tvStartService.setEnabled(false);
            cbAccept.setEnabled(false);
        }
    }

    private void fillExpertInfo(){
        if(expert != null){
            ImageLoader.getInstance().displayImage(expert.getAvatar(), ivAvatar, imageOptions);
            String name = expert.getName();
            String position = expert.getPosition();

            // The four spaces make the span start at name.length() + 4, so only the position text
            // turns grey. For example, "Li" and "RD" give "Li    RD", which has a length of 8 and
            // a span from 6 to 8.
            SpannableString sp = new SpannableString(name + "    " + position);
            ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(Color.parseColor("#666666"));
            sp.setSpan(foregroundSpan,name.length() + 4, sp.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            tvName.setText(sp);

            tvSummary.setText("简介：" + expert.getManifesto());

            // The province name always appears. The city name is dropped when it equals the
            // province name, so matching names show "X  " instead of "X  X".
            String province = areaManager.getNameById(expert.getProvince());
            String city = "";
            Region region = areaManager.getAreaById(expert.getCity());
            if(region != null){
                city = region.getName();
                if(province.equals(city)){
                    city = "";
                }
            }
            String address = province + "  " + city;
            tvAddress.setText("地址：" + address);
            tvInstitution.setText("机构：" + expert.getCompany());
        }
    }

    public void onEventMainThread(ServiceExplainEvent event){
        // The dialog closes here only when the price is already shown and the assessment has
        // arrived. A failed event closes it straight away.
        if(!TextUtils.isEmpty(tvMoney.getText().toString()) && evaluated){
            dismissLoading();
        }

        if(event.isEnabled()){
            if(event.getServiceExplain() != null){
                showServiceExplain(event.getServiceExplain().getData());
            }
        }else{
            dismissLoading();
        }
    }

    @SuppressWarnings("deprecation")
    private void showServiceExplain(String htmlString){
        // The description arrives as HTML and is rendered into styled text for the TextView.
        tvServiceExplain.setText(Html.fromHtml(htmlString));
    }

    public void onEventMainThread(ProductInfoEvent event) {
        if(!TextUtils.isEmpty(tvServiceExplain.getText().toString()) && evaluated){
            dismissLoading();
        }
        if (event.isEnabled()) {
            if(event.getProductInfo() != null){
                showPrice(event.getProductInfo());
            }
        }else{
            dismissLoading();
        }
    }

    private void showPrice(ProductInfo info){
        String pid = String.valueOf(info.getPid());
        // A price is shown only for the two known product ids. Any other pid leaves tvMoney empty,
        // so the other two handlers will not close the loading dialog.
        if(PRODUCT_ID_DIETITIAN.equals(pid) || PRODUCT_ID_SPORT.equals(pid)){
            tvMoney.setText(info.getPrice());
        }
    }

    private void submitService(){

        // The fields are checked in form order. The first empty field, or an unticked consent box,
        // shows a toast, and nothing is sent.
        if(TextUtils.isEmpty(etPhone.getText().toString())){
            ToastUtil.showToast(R.string.please_leave_phone_msg);
        }else if(TextUtils.isEmpty(etCode.getText().toString())){
            ToastUtil.showToast("请输入验证码");
        }else if(TextUtils.isEmpty(etName.getText().toString())){
            ToastUtil.showToast("请输入您的称呼");
        }else if(TextUtils.isEmpty(etAge.getText().toString())){
            ToastUtil.showToast("请输入年龄");
        }else if(TextUtils.isEmpty(tvGender.getText().toString())){
            ToastUtil.showToast("请选择性别");
        }else if(TextUtils.isEmpty(etHeight.getText().toString())){
            ToastUtil.showToast("请输入身高");
        }else if(TextUtils.isEmpty(etWeight.getText().toString())){
            ToastUtil.showToast("请输入体重");
        }else if(!cbAccept.isChecked()){
            ToastUtil.showToast("请您授权营养师查看您的iSlim报告");
        }else{
            Map<String, String> params = new HashMap<String, String>();
            params.put("expert", expert.getId());
            params.put("name", etName.getText().toString());
            params.put("phone", etPhone.getText().toString());
            params.put("age", etAge.getText().toString());
            params.put("height", etHeight.getText().toString());
            params.put("weight", etWeight.getText().toString());
            // The sex is sent as the displayed text (男 or 女), not as the numeric code that
            // UserGenderActivity returned.
            params.put("sex", tvGender.getText().toString());
            params.put("code", etCode.getText().toString());
            params.put("appkey", appKey);
            // The dialog is closed by the DietitianStartServiceEvent handler, whether the request
            // succeeds or fails.
            showLoading(R.string.loading_save_data);
            DietitianApi.getInstance().startDietitianService(params);
        }
    }

    public void onEventMainThread(DietitianStartServiceEvent event) {
        dismissLoading();
        if (event.isEnabled()) {
            // Type 1 opens payment with code 4 and type 2 with code 6, both using request code 1.
            // Any other serviceType opens no payment screen.
            if(TYPE_DIETITIAN_DEFAULT == serviceType){
                PayActivity.startForResultWithOrder(this, 4,
                        event.getOrder().getData(), 1);
            }else if(2 == serviceType){
                PayActivity.startForResultWithOrder(this, 6,
                        event.getOrder().getData(), 1);
            }
        }
    }

    public void onEventMainThread(TitleCountEvent titleCountEvent){
        // Index 4 or 6 matches the code passed to PayActivity above, and a count of exactly 1
        // closes this form.
        if(1 == titleCountEvent.getCount()
                && (4 == titleCountEvent.getIndex() ||
                    6 == titleCountEvent.getIndex())){
            finish();
        }
    }
}
