package com.cyvofen.android.slimcoach.ui.view.service.hospital;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.android.http.ResponseInfo;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.HospitalServiceGetOrderBean;
import com.cyvofen.android.slimcoach.event.HospitalGetOrderEvent;
import com.cyvofen.android.slimcoach.event.HospitalPostCardiogramEvent;
import com.cyvofen.android.slimcoach.event.HospitalRefundEvent;
import com.cyvofen.android.slimcoach.event.PicTokenEvent;
import com.cyvofen.android.slimcoach.ui.ChoosePhotoActivity;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.ShowSelectedImagesActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.ui.widget.LoadingView;
import com.cyvofen.android.slimcoach.ui.widget.SelectDialog2;
import com.cyvofen.android.slimcoach.util.ImageUtils;
import com.cyvofen.android.slimcoach.util.LogUtils;
import com.cyvofen.android.slimcoach.net.NetWork;
import com.cyvofen.android.slimcoach.util.ToastUtil;

import api.ArticleManager;
import api.HospitalApi;
import api.StartupManager;

import listener.EmptyActionBarListener;
import listener.TouchListener;

import upload.QiniuUploader;
import upload.UploadCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 付款成功后
 */
public class DoctorServiceUpload2Activity extends BaseFragmentActivity implements View.OnClickListener,
        LoadingView.OnReloadingListener{
    private static final int REQUEST_CHOOSE_PHOTO = 2;
    private ImageView ivCardiogram;
    private String imagePath;
    private String cardiogramUrl;
    private LoadingView loadingView;
    private String orderId;
    /**
     * upToken and domain are set only by the PicTokenEvent handler; the upload uses whatever
     * values that handler last stored.
     */
    private String upToken;
    private String domain;
    private String price;
    /**
     * Paths handed to the preview screen by pickCardiogram.
     */
    private ArrayList<String> selectedImages = new ArrayList<>();
    /**
     * Preview options skip both memory and disk caching and decode as RGB_565, which takes two
     * bytes per pixel instead of four.
     */
    private DisplayImageOptions options = new DisplayImageOptions
            .Builder()
            .cacheInMemory(false)
            .cacheOnDisk(false)
            .bitmapConfig(Bitmap.Config.RGB_565)
        .build();

    public static void start(Context context, String price) {
        Intent intent = new Intent(context, DoctorServiceUpload2Activity.class);
        intent.putExtra("price", price);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {
        super.initData();
        price = getIntent().getStringExtra("price");
        // The order id read from the Intent is replaced by the id from the service-order reply
        // once that reply arrives.
        orderId = getIntent().getStringExtra("orderId");
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_doctor_service_upload2);
        setupActionBar();
        findViews();
        loadingView = new LoadingView(this);
            // The LoadingView covers the whole root layout until the order reply arrives.
            loadingView.attachTo(findViewById(R.id.root));
        loadingView.setOnReloadingListener(this);
        loadingView.setStatus(LoadingView.STATUS_LOADING);
        HospitalApi.getInstance().getServiceOrder(DoctorServiceUploadActivity.class.getSimpleName());
        ArticleManager.getInstance().loadPicToken();
    }

    private void findViews() {
        ivCardiogram = (ImageView) findViewById(R.id.iv_cardiogram);
        ivCardiogram.setOnClickListener(this);
        findViewById(R.id.rl_time).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    private void setupActionBar() {
        ActionBar bar = (ActionBar) findViewById(R.id.actionbar);
        bar.setTitle("");
        bar.setShowRightText(true);
        bar.setRightText("退款");

        TextView summit = (TextView) bar.getRootView().findViewById(R.id.actionbar_btn_right);
        summit.setTextColor(getResources().getColor(R.color.gray_4));
        bar.setActionBarListener(new EmptyActionBarListener() {
            @Override
            public void onLeftBtnClick() {
                super.onLeftBtnClick();
                finish();
            }

            @Override
            public void onRightTextClick() {
                super.onRightTextClick();
                // A refund needs a network connection; without one, only a network-error toast
                // appears.
                boolean available = NetWork.isConnected(DoctorServiceUpload2Activity.this);
                if (available) {
                    showRefundDialog();
                } else {
                    ToastUtil.showToast(R.string.network_error);
                }
            }
        });
        // A price of "0" hides the refund action; any other value, including null, shows it.
        if ("0".equals(price)) {
            bar.setShowRightText(false);
        }
        else {
            bar.setShowRightText(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                boolean available = NetWork.isConnected(this);
                if (available) {
                    submit();
                } else {
                    ToastUtil.showToast(R.string.network_error);
                }
                break;
            case R.id.iv_cardiogram:
                // 检查心电图
                pickCardiogram();
                break;
            default:
                break;
        }
    }

    private void showRefundDialog() {
        // Tapping refund does nothing while orderId is empty, for example before the order reply
        // arrives or when that reply carried no data.
        if(!TextUtils.isEmpty(orderId)) {
            final SelectDialog2 dialog = new SelectDialog2(DoctorServiceUpload2Activity.this);
            dialog.setContent("确认退款？");
            dialog.setLeftText("取消");
            dialog.setRightText("确认");
            dialog.setListener(new TouchListener() {
                @Override
                public void onDown(View v, int arg1, int arg2, Object tag) {
                    dialog.dismiss();
                }

                @Override
                public void onUp(View v, int arg1, int arg2, Object tag) {
                    dialog.dismiss();
                    // The loading indicator stays up until the HospitalRefundEvent handler
                    // dismisses it.
                    showLoading(R.string.loading_save_data);
                    HospitalApi.getInstance().refund(orderId);
                }
            });
            dialog.show();
        }
    }

    private void pickCardiogram() {
        // With no photo chosen, a tap opens the picker, but only when there is a network
        // connection. Once a photo is chosen, taps open a preview of it instead.
        if (TextUtils.isEmpty(imagePath)) {
            if (NetWork.isConnected()) {
                StartupManager.initLockTimeout();
                startChoosePhoto(REQUEST_CHOOSE_PHOTO);
            } else {
                ToastUtil.showCenterToast("没有网络无法上传心电图，请检查网络");
            }
        }
        else {
            selectedImages.add(imagePath);
            ShowSelectedImagesActivity.launch(this, selectedImages, 0, false);
        }
    }

    private void startChoosePhoto(int requestCode) {
        startActivityForResult(new Intent(this, ChoosePhotoActivity.class), requestCode);
    }

    private void uploadCardiogram(String path) {
        final String filePath;
        if (path.contains("file://")) {
            filePath = path.replace("file://", "");
        }
        else {
            filePath = path;
        }

        File file = new File(filePath);
        if (file.exists()) {
            // The upload key is a random number below 100000000, an underscore, the current time
            // in milliseconds and ".jpg", for example "4821_123456.jpg", which makes two uploads
            // unlikely to share a key.
            String randomSuffix = (int) (Math.random() * 100000000) + "";
            final String fn = randomSuffix + "_"+ System.currentTimeMillis()+".jpg";
            Bitmap original = ImageUtils.compressImage(filePath, 720, 1280);
            ImageUtils.saveBitmap(original);
            QiniuUploader qiniuUploader = new QiniuUploader();
            qiniuUploader.upload(filePath, fn, upToken, new UploadCallback() {
                @Override
                public void onComplete(String key, ResponseInfo info, JSONObject response) {
                    synchronized (this) {
                        if (info.isOK()) {
                            // The public address joins the token's domain and the stored key with
                            // a slash; postCardiogram then sends it to the server.
                            cardiogramUrl = domain + "/" + key;
                            postCardiogram();
                        } else {
                            ToastUtil.showToast("");
                            // The loading indicator shown by submit has to be dismissed on this
                            // path, because no event will arrive to dismiss it.
                            dismissLoading();
                        }
                    }
                }
            }, null);
        } else {
            ToastUtil.showToast("");
            dismissLoading();
        }
    }

    private void submit() {
        // Nothing is uploaded until a photo has been chosen.
        if (TextUtils.isEmpty(imagePath)) {
            ToastUtil.showToast("");
        }
        else {
            showLoading(R.string.authenticate_submit_data_hint);
            uploadCardiogram(imagePath);
        }
    }

    private void postCardiogram() {
        Map<String, String> map = new HashMap<>();
        // The request pairs the order id with the uploaded image's URL.
        map.put("order_id", orderId);
        map.put("", cardiogramUrl);
        HospitalApi.getInstance().postCardiogram(map);
    }

    public void onEventMainThread(HospitalGetOrderEvent event) {
        if (event.isSuccess()) {
            loadingView.setStatus(LoadingView.STATUS_LOADED);
            HospitalServiceGetOrderBean order = event.getOrder();
            HospitalServiceGetOrderBean.DataBean data = null;
            if (order != null) {
                data = order.getData();
            }
            // A reply without order data leaves orderId empty, which turns refund taps into
            // no-ops.
            orderId = (data != null ? data.getId() : "");
        }
        else {
            loadingView.setStatus(LoadingView.STATUS_ERROR);
        }
    }

    @Override
    public void reloading(View view) {
        loadingView.setStatus(LoadingView.STATUS_LOADING);
        HospitalApi.getInstance().getServiceOrder(DoctorServiceUpload2Activity.class.getSimpleName());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or preview changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CHOOSE_PHOTO:
                    // 设置心电图照片
                    if (data != null) {
                        Uri uri = data.getData();
                        if (uri != null) {
                            String picturePath = uri.getPath();
                            picturePath = ImageUtils.getImagePath(picturePath, 3);
                            imagePath = "file://" + picturePath;
                            ImageLoader.getInstance().displayImage(imagePath, ivCardiogram, options);
                        }
                    }
                    break;
                // If photos were queued for preview, the queue is cleared. When the returned
                // selection is also empty, the chosen photo is dropped and the placeholder
                // restored, so the next tap opens the picker again.
                case 4001:
                    if (data != null) {
                        ArrayList<String> serializable = (ArrayList<String>) data
                                .getSerializableExtra("intent_selected_picture");
                        if (!selectedImages.isEmpty()) {
                            selectedImages.clear();
                            if (serializable.isEmpty()) {
                                imagePath = "";
                                ivCardiogram.setImageResource(R.drawable.ic_hospital_cardiogram_upload);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * A successful refund replaces this screen with the result screen in status "3", which shows
     * the refund text and hides the refund and upload actions. Failures defer to
     * showLoginIfNeeded.
     */
    public void onEventMainThread(HospitalRefundEvent event) {
        dismissLoading();
        if (event.isSuccess()) {
            DoctorServiceBuyResultActivity.start(this, "3", price, orderId);
            finish();
        }
        else if (event.isFailure()) {
            showLoginIfNeeded();
        }
    }

    public void onEventMainThread(PicTokenEvent event) {
        if (event.isSuccess()) {
            upToken = event.getToken();
            domain = event.getPicUrl();
            LogUtils.debug("-----------", "mDomain = " + domain);
        }
        else if (event.isFailure()) {
            showLoginIfNeeded();
        }
    }

    /**
     * Once the cardiogram is posted, the result screen opens in status "1", which shows the
     * waiting text, and this screen closes.
     */
    public void onEventMainThread(HospitalPostCardiogramEvent event) {
        dismissLoading();
        if (event.isSuccess()) {
            ToastUtil.showToast("");
            DoctorServiceBuyResultActivity.start(this, "1", price, orderId);
            finish();
        }
        else if (event.isFailure()) {
            showLoginIfNeeded();
        }
    }
}
