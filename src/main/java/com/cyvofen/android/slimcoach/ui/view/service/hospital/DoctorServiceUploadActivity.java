/*
 * Lets a user pick a test-result photo and a test date, upload the photo to Qiniu storage and post
 * it as a report against their hospital service order, with a refund action in the action bar. On
 * start a loading view covers the page while two async requests run: the order request fills
 * orderId through HospitalGetOrderEvent, and the token request fills uploadToken and uploadDomain
 * through PicTokenEvent. Submitting checks photo, date and token, uploads the photo under a random
 * file name, builds its URL from the domain and the returned key, then posts order id, URL and
 * date in seconds. HospitalPostTableEvent then ends the page, and refund needs a non-empty
 * orderId.
 */
package com.cyvofen.android.slimcoach.ui.view.service.hospital;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.android.http.ResponseInfo;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.HospitalServiceGetOrderBean;
import com.cyvofen.android.slimcoach.event.HospitalGetOrderEvent;
import com.cyvofen.android.slimcoach.event.HospitalPostTableEvent;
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
import com.cyvofen.android.slimcoach.util.TimeUtils;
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
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as the click listener for the photo, the date row and the next button, and as the loading
 * view's reload listener.
 */
public class DoctorServiceUploadActivity extends BaseFragmentActivity implements View.OnClickListener, LoadingView.OnReloadingListener {

    private ImageView resultImage;
    private TextView timeText;

    private LoadingView loadingView;

    private static final int REQUEST_CHOOSE_PHOTO = 1;
    private String resultPath;
    private String uploadToken;
    private String uploadDomain;
    private String uploadedPicUrl;

    private String orderId;
    private String price;

    /**
     * Passed to the preview screen; it is cleared when the preview returns, so repeated previews
     * do not pile up copies of resultPath.
     */
    private ArrayList<String> selectedImages = new ArrayList<>();

    /**
     * Picker state; year 0 means the picker has not opened yet, and month is zero-based as in
     * Calendar.
     */
    private int year;
    private int month;
    private int day;

    /**
     * No memory or disk cache, so a replaced photo at a reused path is read afresh; RGB_565 halves
     * the bytes per pixel of ARGB_8888.
     */
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(false)
            .cacheOnDisk(false)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    // ------------ create page start ------------

    public static void start(Context context, String price) {
        Intent intent = new Intent(context, DoctorServiceUploadActivity.class);
        intent.putExtra("price", price);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {
        super.initData();
        price = getIntent().getStringExtra("price");
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_doctor_service_upload);
        // Both helpers look up views, so they must run after setContentView.
        createPasswordTipDialog();
        checkAutoLogin();

        loadingView = new LoadingView(this);
        loadingView.attachTo(findViewById(R.id.root));
        loadingView.setOnReloadingListener(this);
        // The page stays in loading state until HospitalGetOrderEvent sets it to loaded or error.
        loadingView.setStatus(LoadingView.STATUS_LOADING);

        HospitalApi.getInstance().getServiceOrder(DoctorServiceUploadActivity.class.getSimpleName());
        ArticleManager.getInstance().loadPicToken();
    }

    private void checkAutoLogin() {
        resultImage = (ImageView) findViewById(R.id.iv_result);
        timeText = (TextView) findViewById(R.id.tv_time);
        // The date text starts at today, so submit's empty-date check passes even if the user
        // never opens the picker.
        timeText.setText(TimeUtils.getTodayDate());

        resultImage.setOnClickListener(this);

        findViewById(R.id.rl_time).setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_result:
                onResultImageClick();
                break;
            case R.id.rl_time:
                showDatePicker();
                break;
            case R.id.btn_next:
                // The submit flow is only started when a connection exists; otherwise only a toast
                // is shown.
                if (NetWork.isConnected(this)) {
                    submit();
                } else {
                    ToastUtil.show(R.string.network_error);
                }
                break;
        }
    }

    // ------------ create page end ------------.

    // ------------ refund start ------------.

    private void createPasswordTipDialog() {
        ActionBar actionBar = ((ActionBar) findViewById(R.id.actionbar));
        actionBar.setTitle("多囊卵巢综合征健康管理平台");
        actionBar.setShowRightText(true);
        actionBar.setRightText("退款");

        TextView rightText = (TextView) actionBar.getRootView().findViewById(R.id.actionbar_btn_right);
        rightText.setTextColor(getResources().getColor(R.color.gray_4));
        actionBar.setActionBarListener(new EmptyActionBarListener() {
            @Override
            public void onLeftBtnClick() {
                super.onLeftBtnClick();
                DoctorServiceUploadActivity.this.finish();
            }

            @Override
            public void onRightTextClick() {
                super.onRightTextClick();
                if (NetWork.isConnected(DoctorServiceUploadActivity.this)) {
                    showRefundConfirm();
                } else {
                    ToastUtil.show(R.string.network_error);
                }
            }
        });
        // Only the exact string "0" hides the refund text; any other value, null included, keeps
        // it shown.
        if ("0".equals(price)) {
            actionBar.setShowRightText(false);
        } else {
            actionBar.setShowRightText(true);
        }
    }

    private void showRefundConfirm() {
        // Without an order id from HospitalGetOrderEvent the tap does nothing, since a refund
        // needs an order to name.
        if (!TextUtils.isEmpty(orderId)) {
            final SelectDialog2 dialog = new SelectDialog2(this);
            dialog.setContent("确认退款？");
            dialog.setLeftText("取消");
            dialog.setRightText("确认");
            dialog.setListener(new TouchListener() {
                @Override
                public void onDown(View view, int index, int id, Object data) {
                    dialog.dismiss();
                }

                @Override
                public void onUp(View view, int index, int id, Object data) {
                    dialog.dismiss();
                    showLoading(R.string.loading_save_data);
                    HospitalApi.getInstance().refund(orderId);
                }
            });
            dialog.show();
        }
    }

    /**
     * Loading is dismissed in every case; on success the result page opens and this page finishes,
     * and a finished failure may ask the user to log in again.
     */
    public void onEventMainThread(HospitalRefundEvent event) {
        dismissLoading();
        if (event.isEnabled()) {
            DoctorServiceBuyResultActivity.start(this, "3", price, orderId);
            finish();
        } else if (event.isFinished()) {
            showLoginIfNeeded();
        }
    }

    // ------------ refund end ------------.

    // ------------ action start ------------.

    private void submit() {
        // Checks run in order photo, date, token, and the first one that fails stops the submit
        // with a toast.
        if (TextUtils.isEmpty(resultPath)) {
            ToastUtil.show("请上传结果");
            return;
        }

        if (TextUtils.isEmpty(timeText.getText().toString())) {
            ToastUtil.show("请选择测试时间");
            return;
        }

        // A missing token triggers a new token request; the user must tap again once PicTokenEvent
        // has stored it.
        if (TextUtils.isEmpty(uploadToken)) {
            ArticleManager.getInstance().loadPicToken();
            ToastUtil.show(R.string.network_error);
            return;
        }

        showLoading(R.string.authenticate_submit_data_hint);
        uploadImage(resultPath);
    }

    private void uploadImage(String imagePath) {
        String realImgPath = null;
        if (imagePath.contains("file://")) {
            realImgPath = imagePath.replace("file://", "");
        } else {
            realImgPath = imagePath;
        }

        if (new File(realImgPath).exists()) {
            // Random number plus the current time keeps names apart; for i = 42 and time 1000 the
            // name is "42_1000.jpg".
            int i = (int) (Math.random() * 100000000);
            String fileName = i + "_" + System.currentTimeMillis() + ".jpg";
            // A copy scaled to at most 720 by 1280 is saved through ImageUtils; the upload call
            // below is given realImgPath.
            ImageUtils.saveImage(ImageUtils.scaleImage(realImgPath, 720f, 1280f));
            QiniuUploader mUploader = new QiniuUploader();
            mUploader.upload(realImgPath, fileName, uploadToken, new UploadCallback() {
                @Override
                public void onComplete(String key, ResponseInfo info, JSONObject response) {
                    synchronized (this) {
                        if (info.isOK()) {
                            // uploadDomain and uploadToken come only from PicTokenEvent; submit
                            // uploads only once the token is there.
                            uploadedPicUrl = uploadDomain + "/" + key;
                            submitReport();
                        } else {
                            ToastUtil.show("网络异常，上传图片失败");
                            // On upload failure loading is dismissed here; on success it stays up
                            // until HospitalPostTableEvent arrives.
                            dismissLoading();
                        }
                    }
                }
            }, null);
        } else {
            ToastUtil.show("图片不存在");
            dismissLoading();
        }
    }

    private void submitReport() {
        Map<String, String> params = new HashMap<>();
        params.put("order_id", orderId);
        params.put("pic_report", uploadedPicUrl);
        // The date text is parsed to a date and sent as seconds, the form that postTable receives
        // under "time".
        params.put("time", String.valueOf(TimeUtils.toSeconds(TimeUtils.parseDate(timeText.getText().toString()))));
        HospitalApi.getInstance().postTable(params);
    }

    /**
     * Success always finishes this page; the next page opens only when the response holds data.
     */
    public void onEventMainThread(HospitalPostTableEvent event) {
        dismissLoading();
        if (event.isEnabled()) {
            ToastUtil.show("上传成功");
            if (event.getPostTable() != null && event.getPostTable().getData() != null) {
                Intent intent = new Intent(DoctorServiceUploadActivity.this, DoctorServiceUpload2Activity.class);
                startActivity(intent);
            }
            finish();
        } else if (event.isFinished()) {
            showLoginIfNeeded();
        }
    }

    private void onResultImageClick() {
        // With no photo yet a tap opens the photo chooser, which needs a connection; with a photo
        // it opens the preview.
        if (TextUtils.isEmpty(resultPath)) {
            if (NetWork.isConnected()) {
                StartupManager.initLockTimeout();
                startChoosePhoto(REQUEST_CHOOSE_PHOTO);
            } else {
                ToastUtil.showMessage("没有网络无法上传测试表，请检查网络");
            }
        } else {
            // The preview gets the single current photo at index 0.
            selectedImages.add(resultPath);
            ShowSelectedImagesActivity.launch(this, selectedImages, 0, false);
        }
    }

    private void startChoosePhoto(int requestCode) {
        startActivityForResult(new Intent(this, ChoosePhotoActivity.class), requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CHOOSE_PHOTO:
                    // A missing intent or missing Uri leaves resultPath as it was.
                    if (null != data) {
                        Uri uri = data.getData();
                        if (uri == null) {
                            break;
                        }
                        String pathName = uri.getPath();
                        // The picked file is passed through prepareImage and the path it returns
                        // becomes the new resultPath.
                        String path = ImageUtils.prepareImage(pathName, 3);

                        resultPath = "file://" + path;
                        ImageLoader.getInstance().displayImage(resultPath, resultImage, imageOptions);
                    }
                    break;
                case ShowSelectedImagesActivity.REQUEST_CODE:
                    //返回时退出的，需要把临时保存的结果删除
                    if (null != data) {
                        ArrayList<String> list = (ArrayList<String>) data.getSerializableExtra("intent_selected_picture");
                        // An empty list back from the preview means the photo was removed there,
                        // so the path is cleared and the placeholder image is restored.
                        if (!selectedImages.isEmpty()) {
                            selectedImages.clear();
                            if (list.isEmpty()) {
                                resultPath = "";
                                resultImage.setImageResource(R.drawable.ic_hospital_report_upload);
                            }
                        }
                    }
                    break;
            }
        }
    }

    // ------------ action end ------------.

    // ------------ util button start ------------.

    private void showDatePicker() {
        // The first open starts at today; later opens start at the last picked date kept in these
        // fields.
        if (year == 0) {
            Calendar c = Calendar.getInstance();
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH);// 月份从0开始
            day = c.get(Calendar.DAY_OF_MONTH);
        }

        DatePickerDialog dialog = new DatePickerDialog(this, new DateSelectListener(), year, month, day);
        //设置时间选择的最大值
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        dialog.show();
    }

    private class DateSelectListener implements android.app.DatePickerDialog.OnDateSetListener {
        @Override
        public void onDateSet(DatePicker datePicker, int y, int m, int d) {
            year = y;
            month = m;
            day = d;
            // Month is zero-based, so index 0 for day 5 shows as "y-1-5".
            timeText.setText(y + "-" + (month + 1) + "-" + d);
        }
    }

    // ------------ util button end ------------.

    // ------------ use service start ------------.

    public void onEventMainThread(HospitalGetOrderEvent event) {
        if (event.isEnabled()) {
            loadingView.setStatus(LoadingView.STATUS_LOADED);
            final HospitalServiceGetOrderBean serviceBean = event.getOrder();
            final HospitalServiceGetOrderBean.DataBean order = (serviceBean != null ? serviceBean.getData() : null);
            // An empty or missing order leaves orderId as "", which makes the refund tap do
            // nothing.
            this.orderId = order != null ? order.getId() : "";
        } else {
            loadingView.setStatus(LoadingView.STATUS_ERROR);
        }
    }

    @Override
    public void reloading(View view) {
        // This repeats the order request and the picture token request.
        loadingView.setStatus(LoadingView.STATUS_LOADING);
        HospitalApi.getInstance().getServiceOrder(DoctorServiceUploadActivity.class.getSimpleName());
        ArticleManager.getInstance().loadPicToken();
    }

    // ------------ use service end ------------.

    public void onEventMainThread(PicTokenEvent event) {
        if (event.isEnabled()) {
            // The token gates submit, and the domain is the prefix of the uploaded picture URL.
            uploadToken = event.getToken();
            uploadDomain = event.getPicUrl();
            LogUtils.debug("-----------", "mDomain = " + uploadDomain);
        } else if (event.isFinished()) {
            // A finished failure may ask the user to log in again; the token stays unset, so
            // submit keeps asking for it.
            showLoginIfNeeded();
        }
    }
}
