/*
 * Collects the second step of an authentication application: company, job title, a province and
 * city picked on two wheels in a popup, and photos of an ID card and of a work proof, plus the
 * real name, phone and ID number passed in by the launching intent. Text edits, photo results,
 * address confirmation and the agreement checkbox all lead to updateSubmitState, which enables
 * submit only when every field, both photos and the checkbox are set. Submitting needs an upload
 * token and domain delivered earlier by a PicTokenEvent. The photos are compressed and uploaded,
 * their keys are turned into domain/key URLs, and those URLs are sent with the form through
 * AuthApi. The server's answer arrives as an AuthAddEvent, which closes the screen with RESULT_OK
 * on success.
 */
package com.cyvofen.android.slimcoach.ui.view.user;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.android.http.ResponseInfo;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.event.AuthAddEvent;
import com.cyvofen.android.slimcoach.event.PicTokenEvent;
import com.cyvofen.android.slimcoach.ui.ChoosePhotoActivity;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.ShowSelectedImagesActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.util.ImageUtils;
import com.cyvofen.android.slimcoach.util.DataUtils;
import com.cyvofen.android.slimcoach.util.LogUtils;
import com.cyvofen.android.slimcoach.net.NetWork;
import com.cyvofen.android.slimcoach.util.ToastUtil;

import api.AuthApi;
import api.ArticleManager;
import api.StartupManager;

import app.area.CityDao;

import app.model.Region;

import adapter.WheelArrayAdapter;

import upload.QiniuUploader;
import upload.UploadCallback;

import listener.EmptyActionBarListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

import org.json.JSONObject;

/**
 * 填写认证信息界面
 */
public class AuthenticateApplyNextActivity extends BaseFragmentActivity implements TextWatcher,
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    public static final String TAG = AuthenticateApplyNextActivity.class.getSimpleName();
    private static final String EXTRA_KEY_NICKNAME = "EXTRA_KEY_NICKNAME";
    private static final String EXTRA_KEY_PHONE = "EXTRA_KEY_PHONE";
    private static final String EXTRA_KEY_REALNAME = "EXTRA_KEY_REALNAME";
    private static final String EXTRA_KEY_ID = "EXTRA_KEY_ID";
    /**
     * Request code under which launch starts this screen; the caller gets RESULT_OK both after a
     * successful submission and after cancel.
     */
    public static final int REQUEST_CODE = 12;
    /**
     * Request codes for the photo chooser; onActivityResult uses them to tell which of the two
     * photos came back.
     */
    private static final int REQUEST_CODE_ID_CARD = 10;
    private static final int REQUEST_CODE_JOB = 11;

    private PopupWindow addressPopup; //选择地区pop

    private int provinceIndex; //provinceIndex 选择province索引
    private int cityIndex; //cityIndex 选择city索引
    /**
     * Confirmed wheel positions, changed only in confirmAddress, while the two fields above follow
     * the wheels live; reopening the popup returns to the confirmed pair, so an unconfirmed pick
     * is discarded.
     */
    private int confirmedProvinceIndex;
    private int confirmedCityIndex;

    /**
     * Start empty so they are never null; filled from CityDao in initView, and cityNames is
     * reloaded whenever the province wheel settles.
     */
    private String[] provinceNames = new String[0];
    private String[] cityNames = new String[0];
    private TextView provinceText;
    private WheelView provinceWheel;
    private WheelView cityWheel;
    private WheelArrayAdapter<String> cityAdapter;

    private CityDao cityDao;
    /**
     * Comma-separated code whose first part is sent as province and second as city; the second
     * part is also read as an area id in initView to preselect the wheels, and confirmAddress
     * replaces the whole code.
     */
    private String addressCode = "1,100,0";

    private String idCardPath;        // 身份证照片 sdcards路径
    private String jobPath;           // 工作证照片 sdcards路径
    private String uploadToken;     // 上传token
    private String uploadDomain;
    /**
     * Single-entry lists handed to ShowSelectedImagesActivity; whichever one is non-empty in
     * onActivityResult marks which photo the viewer was showing.
     */
    private ArrayList<String> idCardPaths = new ArrayList<>();
    private ArrayList<String> jobPaths = new ArrayList<>();

    /**
     * Number of photos in the current upload run and number finished; submission fires when the
     * two match.
     */
    private int totalImageCount;
    private int uploadedImageCount;

    private ImageView idCardImage; // 身份证照片
    private ImageView jobImage; // 工作证照片

    private String realName;
    private String phone;
    private String idNumber;

    private EditText companyEdit; //公司或组织name
    private EditText jobTitleEdit; //职位/称号
    private EditText addressEdit; //所在地区
    private CheckBox agreeCheckBox;
    private Button submitButton;
    /**
     * Photo paths in upload order, ID card first and work proof second; submitApplication relies
     * on that order.
     */
    private ArrayList<String> uploadPaths = new ArrayList<String>();
    /**
     * No memory or disk caching, so a newly chosen photo is read from its file rather than from a
     * cached copy; RGB_565 uses half the pixel memory of ARGB_8888.
     */
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().cacheInMemory(false)
            .cacheOnDisk(false).bitmapConfig(Bitmap.Config.RGB_565).build();

    private TextView uploadTypeText;

    /**
     * Opens this screen for a result under REQUEST_CODE, passing the details entered in the
     * previous step.
     */
    public static void launch(Activity from, String nickname, String phone, String realname, String id) {
        Intent intent = new Intent(from, AuthenticateApplyNextActivity.class);
        intent.putExtra(EXTRA_KEY_NICKNAME, nickname);
        intent.putExtra(EXTRA_KEY_PHONE, phone);
        intent.putExtra(EXTRA_KEY_REALNAME, realname);
        intent.putExtra(EXTRA_KEY_ID, id);
        from.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void saveState(Bundle outState) {
        super.saveState(outState);
        // Keeps the upload token and domain across recreation, so a submit after a restart does
        // not have to wait for a new token.
        outState.putString("token", uploadToken);
        outState.putString("domain", uploadDomain);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        uploadToken = savedInstanceState.getString("token");
        uploadDomain = savedInstanceState.getString("domain");
        super.restoreState(savedInstanceState);
    }

    @Override
    protected void initAfterData() {
        super.initAfterData();
        // Name, phone and ID number are only stored here and sent unchanged in submitApplication.
        this.realName = getIntent().getStringExtra(EXTRA_KEY_REALNAME);
        this.phone = getIntent().getStringExtra(EXTRA_KEY_PHONE);
        this.idNumber = getIntent().getStringExtra(EXTRA_KEY_ID);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_authenticate_apply_next);
        // Requests the upload token now; it arrives later in onEventMainThread(PicTokenEvent).
        ArticleManager.getInstance().loadPicToken();
        this.checkAutoLogin();
        this.createPasswordTipDialog();

        //region province City
        cityDao = new CityDao();
        provinceNames = cityDao.getProvinceNames();
        // Preselects the wheels from the default code: its second part, 100, is looked up as an
        // area; pids are 1-based, so pid minus one is the province wheel index, and the city index
        // is the position of that area's name in its province's city list.
        Region region = cityDao.getAreaById(Integer.parseInt(addressCode.split(",")[1]));
        this.provinceIndex = region.getPid() - 1;
        cityNames = cityDao.getNamesByPid(provinceIndex + 1);
        String regionName = region.getName();
        this.cityIndex = DataUtils.indexOfItem(Arrays.asList(cityNames), regionName);
        //endregion

        this.confirmedProvinceIndex = provinceIndex;
        this.confirmedCityIndex = cityIndex;
    }

    private void checkAutoLogin() {
        // Only wires the action bar's left button to close the screen.
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setActionBarListener(new EmptyActionBarListener() {
            @Override
            public void onLeftBtnClick() {
                super.onLeftBtnClick();
                finish();
            }
        });
    }

    private void createPasswordTipDialog() {
        // Binds the form views and routes text changes, clicks and checkbox changes to this
        // activity's listener methods.
        companyEdit = (EditText) findViewById(R.id.et_company);
        companyEdit.addTextChangedListener(this);
        jobTitleEdit = (EditText) findViewById(R.id.et_job);
        jobTitleEdit.addTextChangedListener(this);
        addressEdit = (EditText) findViewById(R.id.et_address);
        addressEdit.setOnClickListener(this);

        View idCardLayout = findViewById(R.id.rl_upload_idCard);
        idCardLayout.setOnClickListener(this);
        idCardImage = (ImageView) findViewById(R.id.iv_idCard);

        View jobLayout = findViewById(R.id.rl_upload_job);
        jobLayout.setOnClickListener(this);
        jobImage = (ImageView) findViewById(R.id.iv_job);

        agreeCheckBox = (CheckBox) findViewById(R.id.cb_accept);
        agreeCheckBox.setOnCheckedChangeListener(this);

        View licenseLayout = findViewById(R.id.ll_licence);
        licenseLayout.setOnClickListener(this);

        submitButton = (Button) findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);

        View cancelButton = findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);
        this.uploadTypeText = (TextView) findViewById(R.id.tv_upload_type);

    }

    @Override
    public void onClick(View v) {
        // One handler for the form and for the address popup, whose close, empty-area and save
        // views register this activity when the popup is built.
        switch (v.getId()) {
            case R.id.et_address:
                showAddressPopup();
                break;
            case R.id.rl_upload_idCard:
                onUploadIdCardClick();
                break;
            case R.id.rl_upload_job:
                onUploadJobClick();
                break;
            case R.id.ll_licence:
                Intent intent = new Intent(this, AuthenticateLicenceActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_submit:
                onSubmitClick();
                break;
            case R.id.btn_cancel:
                finishWithResult();
                break;
            case R.id.iv_close:
                dismissAddressPopup();
                break;
            case R.id.ll_empty:
                dismissAddressPopup();
                break;
            case R.id.iv_save:
                confirmAddress();
                break;
            default:
                break;
        }
    }

    private void onUploadIdCardClick() {
        // With no photo yet, tapping picks one, but only when online; with a photo, tapping shows
        // it in the image viewer, and removing it there comes back through onActivityResult.
        if (TextUtils.isEmpty(idCardPath)) {
            if (NetWork.isConnected()) {
                StartupManager.initLockTimeout();
                startChoosePhoto(REQUEST_CODE_ID_CARD);

            } else {
                ToastUtil.showCenterToast("没有网络无法上传身份证，请检查网络");
            }
        } else {
            idCardPaths.add(idCardPath);
            ShowSelectedImagesActivity.launch(this, idCardPaths, 0, false);
        }
    }

    private void onUploadJobClick() {
        // Same flow as the ID card, for the work-proof photo.
        if (TextUtils.isEmpty(jobPath)) {
            if (NetWork.isConnected()) {
                StartupManager.initLockTimeout();
                startChoosePhoto(REQUEST_CODE_JOB);

            } else {
                ToastUtil.showCenterToast("没有网络无法上传工作证明，请检查网络");
            }
        } else {
            jobPaths.add(jobPath);
            ShowSelectedImagesActivity.launch(this, jobPaths, 0, false);
        }
    }

    private void onSubmitClick() {
        // Limits are 60 characters for company and 50 for job title; an over-long field gets focus
        // with the cursor at its end, and the submit stops.
        if (companyEdit.getText().toString().length() > 60) {
            ToastUtil.showToast("单位/组织过长，请重新输入。");
            companyEdit.requestFocus();
            companyEdit.setSelection(companyEdit.getText().toString().length());
            return;
        }
        if (jobTitleEdit.getText().toString().length() > 50) {
            ToastUtil.showToast("职位/称号过长，请重新输入。");
            jobTitleEdit.requestFocus();
            jobTitleEdit.setSelection(jobTitleEdit.getText().toString().length());
            return;
        }
        // Without a token and domain nothing is uploaded; a new token is requested, and the user
        // must tap submit again once it arrives.
        if ((!TextUtils.isEmpty(uploadToken) && !TextUtils.isEmpty(uploadDomain))) {
            // The loading dialog stays up until an upload fails, a photo is missing or the
            // AuthAddEvent arrives.
            showLoadingDialog(R.string.authenticate_submit_data_hint, false);
            uploadImages();
        } else {
            ArticleManager.getInstance().loadPicToken();
        }
    }

    private void uploadImages() {
        // Rebuilt on each submit, so a repeat tap uploads both photos again under new keys.
        this.uploadPaths.clear();
        uploadPaths.add(idCardPath);
        uploadPaths.add(jobPath);


        totalImageCount = 0;
        uploadedImageCount = 0;

        QiniuUploader uploader = new QiniuUploader();

        final ArrayList<String> uploadedKeys = new ArrayList<String>();
        final ArrayList<String> resultPaths = new ArrayList<String>();
        // resultPaths starts as a copy of the local paths, and each successful upload replaces the
        // entry at its own index with the remote URL.
        for (int i = 0; i < uploadPaths.size(); ++i) {
            resultPaths.add(uploadPaths.get(i));
            String path = uploadPaths.get(i);
            if (path.contains("file://")) {
                path = uploadPaths.get(i).replace("file://", "");
            }
            File file = new File(path);
            if (file.exists()) {
                ++totalImageCount;
                // The key is a random number below 100000000, an underscore, the current time in
                // milliseconds and .jpg, e.g. 12345678_<millis>.jpg, so two uploads rarely share a
                // key.
                int randomCode = (int) (Math.random() * 100000000);
                String key = randomCode + "_" + System.currentTimeMillis() + ".jpg";
                uploadedKeys.add(key);

                // Scaled by ImageUtils with 480 and 800 as arguments and re-encoded as JPEG before
                // upload.
                byte[] imageData = ImageUtils.toJpegBytes(ImageUtils.compressImage(path, 480f, 800f));

                uploader.upload(imageData, key, uploadToken, new UploadCallback() {
                    @Override
                    public void onComplete(String key, ResponseInfo info, JSONObject response) {
                        synchronized (this) {
                            // Finds this upload's slot by matching its key, so the order in which
                            // uploads finish does not matter; the URL is the domain, a slash and
                            // the key.
                            if (info.isOK()) {
                                for (int i = 0; i < uploadedKeys.size(); ++i) {
                                    if (key.equals(uploadedKeys.get(i))) {
                                        String uploadedPath = (uploadDomain + "/" + key);
                                        ++uploadedImageCount;

                                        resultPaths.set(i, uploadedPath);
                                        // Example: with both photos present the total is 2, and
                                        // the second success submits with both URLs.
                                        if (uploadedImageCount == totalImageCount) {
                                            submitApplication(resultPaths);
                                        }
                                    }
                                }
                            } else {
                                // A failed upload only ends the loading dialog; nothing is
                                // retried, and the user taps submit again.
                                ToastUtil.showToast("网络异常，上传图片失败");
                                dismissLoading();
                            }
                        }
                    }
                }, null);
            } else {
                // keeps uploadedKeys index-aligned with resultPaths
                uploadedKeys.add(null);
                // A missing photo stops this run's submission, also for an upload already started.
                totalImageCount = -1;
                ToastUtil.showToast("图片不存在");
                dismissLoading();
                return;
            }
        }
    }

    private void submitApplication(ArrayList<String> resultPaths) {
        // Sends only when both photo entries exist; province and city are the first and second
        // parts of addressCode, e.g. 1 and 100 for the default.
        if (resultPaths.size() == 2) {
            Map<String, String> map = new HashMap<>();
            map.put("name", realName);
            map.put("phone", phone);
            map.put("card", idNumber);
            map.put("company", companyEdit.getText().toString());
            map.put("position", jobTitleEdit.getText().toString());
            map.put("id_pic", resultPaths.get(0));
            map.put("job_pic", resultPaths.get(1));
            map.put("province", addressCode.split(",")[0]);
            map.put("city",addressCode.split(",")[1]);
            AuthApi.getInstance().submitAuth(map);
        }
    }

    private void finishWithResult() {
        // Cancel also reports RESULT_OK, the same result the caller gets after success.
        setResult(RESULT_OK, new Intent());
        finish();
    }

    private void showAddressPopup() {
        // Hides the keyboard first, since the popup covers the whole screen.
        hideKeyboard(this.getWindow().getDecorView().getWindowToken());
        // The popup is built once and reused; later opens reset the wheels instead.
        if (addressPopup == null) {
            View contentView = View.inflate(this, R.layout.popupwindow_authenticate_address,
                    null);
            addressPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // Focusable, with a background drawable and outside touches enabled, so the
            // PopupWindow is dismissed by touches outside it and by the back key.
            addressPopup.setFocusable(true);
            addressPopup.setBackgroundDrawable(new BitmapDrawable());
            addressPopup.setOutsideTouchable(true);
            contentView.findViewById(R.id.ll_empty).setOnClickListener(this);

            contentView.findViewById(R.id.iv_close).setOnClickListener(this);
            contentView.findViewById(R.id.iv_save).setOnClickListener(this);

            provinceText = (TextView) contentView.findViewById(R.id.tv_select_province);
            provinceWheel = (WheelView) contentView.findViewById(R.id.wheel_left);
            cityWheel = (WheelView) contentView.findViewById(R.id.wheel_right);
            provinceWheel.setWheelForeground(R.drawable.bg_wheel_value);
            cityWheel.setWheelForeground(R.drawable.bg_wheel_value);

            // Each wheel shows five rows; the city adapter is kept in a field so updateCityWheel
            // can swap its items.
            provinceWheel.setVisibleItems(5);
            WheelArrayAdapter<String> provinceAdapter = new WheelArrayAdapter<String>(appContext,
                    provinceNames);
            provinceWheel.setViewAdapter(provinceAdapter);

            cityWheel.setVisibleItems(5);
            cityAdapter = new WheelArrayAdapter<String>(appContext, cityNames);
            cityWheel.setViewAdapter(cityAdapter);

            //省份转动监听
            provinceWheel.addScrollingListener(new OnWheelScrollListener() {

                @Override
                public void onScrollingStarted(WheelView wheel) {
                }

                @Override
                public void onScrollingFinished(WheelView wheel) {
                    updateCityWheel(provinceIndex, cityIndex);
                }
            });

            //省份轮选择改变监听
            provinceWheel.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    // Only records the index; names are read from the arrays on confirm.
                    provinceIndex = newValue;
                }
            });

            //城市轮选择改变监听
            cityWheel.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    cityIndex = newValue;
                }
            });

            provinceWheel.setCurrentItem(provinceIndex);
            cityWheel.setCurrentItem(cityIndex);
        } else {
            // On reopen, the province and city are reset to the confirmed ones, the city after its
            // list is reloaded.
            provinceWheel.setCurrentItem(confirmedProvinceIndex);
            updateCityWheel(confirmedProvinceIndex, confirmedCityIndex);
            cityWheel.setCurrentItem(confirmedCityIndex);
        }

        provinceText.setVisibility(View.GONE);

        // Anchored to the first child of the content frame and centred.
        addressPopup.showAtLocation(getRootView(this), Gravity.CENTER, 0, 0);
    }

    private void confirmAddress() {
        // Commits the wheel positions so the next open starts from them.
        confirmedProvinceIndex = provinceIndex;
        confirmedCityIndex = cityIndex;
        String province = provinceNames[provinceIndex];
        String city = cityNames[cityIndex];

        // When the city has the same name as the province, only the province is shown; a name X
        // gives "X " in the field.
        if (province.equals(city)) {
            city = "";
        }
        String addressString = province + " " + city;
        addressEdit.setText(addressString);
        // The code is looked up by the selected city name and replaces the default.
        addressCode = cityDao.getCodeByName(cityNames[cityIndex]);
        LogUtils.debug("---------------", "addressCode:" + addressCode);
        dismissAddressPopup();
        // Filling the address field can complete the form, so the submit state is checked again.
        updateSubmitState();
    }

    private void updateCityWheel(int provinceIndex, int cityIndex) {
        // Province ids are 1-based, hence index plus one. If the kept city index is past the end
        // of the new list, the wheel moves to its last row; index 7 with a 5-city province puts
        // the wheel on index 4.
        cityNames = cityDao.getNamesByPid(provinceIndex + 1);
        cityAdapter.setItems(cityNames);
        if (cityIndex > cityAdapter.getItemsCount() - 1) {
            int lastItemIndex = cityAdapter.getItemsCount() - 1;
            cityWheel.setCurrentItem(lastItemIndex);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode,
                data);
        // Cancelled picks and viewer results leave everything as it was.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_ID_CARD:
                if (data != null) {
                    Uri originUri = data.getData();
                    if (originUri != null) {
                        String low23Path = originUri.getPath();
                        this.idCardPath = "file://" + ImageUtils.getRealPath(low23Path);
                        // Both image loader caches are cleared so that a photo at a path already
                        // shown is reloaded from its file.
                        ImageLoader.getInstance().clearDiskCache();
                        ImageLoader.getInstance().clearMemoryCache();
                        ImageLoader.getInstance().displayImage(idCardPath, idCardImage, imageOptions);
                        updateSubmitState();
                    }
                }
                break;
            case REQUEST_CODE_JOB:
                if (data != null) {
                    Uri originUri = data.getData();
                    if (originUri != null) {
                        String low23Path = originUri.getPath();
                        this.jobPath = "file://" + ImageUtils.getRealPath(low23Path);
                        ImageLoader.getInstance().clearDiskCache();
                        ImageLoader.getInstance().clearMemoryCache();
                        ImageLoader.getInstance().displayImage(jobPath, jobImage, imageOptions);
                        updateSubmitState();
                    }
                }
                break;
            // Result with the pictures left in the viewer, under intent_selected_picture; an empty
            // list means the photo was removed, so its path is cleared, its placeholder restored
            // and submit disabled. The non-empty list tells which photo was shown, and it is
            // emptied for the next view.
            case 0x0fa1:
                if (data != null) {
                    ArrayList<String> uploadedPaths = (ArrayList<String>) data.getSerializableExtra("intent_selected_picture");
                    if (!idCardPaths.isEmpty()) {
                        idCardPaths.clear();
                        if (uploadedPaths.isEmpty()) {
                            idCardPath = "";
                            idCardImage.setImageResource(R.drawable.ic_auth_upload_id);
                            submitButton.setEnabled(false);
                        }
                    }
                    if (!jobPaths.isEmpty()) {
                        jobPaths.clear();
                        if (uploadedPaths.isEmpty()) {
                            jobPath = "";
                            jobImage.setImageResource(R.drawable.ic_auth_upload_job);
                            submitButton.setEnabled(false);
                        }
                    }

                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the city lookup when the screen is destroyed.
        cityDao = null;
    }

    /**
     * Returns whether a showing popup was closed; the callers ignore the value.
     */
    private boolean dismissAddressPopup() {
        boolean dismissed = false;
        if (addressPopup != null && addressPopup.isShowing()) {
            addressPopup.dismiss();
            dismissed = true;
        }
        return dismissed;
    }

    private static View getRootView(Activity activity) {
        // First child of the content frame, used as the popup's anchor view.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any edit in company or job title checks again whether submit can be enabled.
        updateSubmitState();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking always disables submit; checking enables it only if the rest of the form is
        // complete.
        if (isChecked) {
            updateSubmitState();
        } else {
            submitButton.setEnabled(false);
        }
    }

    private void updateSubmitState() {

        // Requires non-empty company, job title and address, both photo paths, and the agreement
        // checkbox.
        if (!TextUtils.isEmpty(companyEdit.getText().toString())
                && !TextUtils.isEmpty(jobTitleEdit.getText().toString())
                && !TextUtils.isEmpty(addressEdit.getText().toString())
                && !TextUtils.isEmpty(idCardPath) && !TextUtils.isEmpty(jobPath)
                && agreeCheckBox.isChecked()) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }


    /**
     * Stores the upload token and domain that onSubmitClick needs; a failed request only prompts
     * login when needed.
     */
    public void onEventMainThread(PicTokenEvent event) {
        if (event.isEnabled()) {
            uploadToken = event.getResult();
            uploadDomain = event.getDomain();
        } else if (event.isFinished()) {
            showLoginIfNeeded();
        }
    }

    public void onEventMainThread(AuthAddEvent event) {
        // The loading dialog ends whatever the answer. Success needs an enabled event whose data
        // is not "0"; the caller then gets RESULT_OK and the screen closes, otherwise the user
        // stays on the form.
        dismissLoading();
        if (event.isEnabled()) {
            if (!"0".equals(event.getResult().getData())) {
                ToastUtil.showToast("提交成功");
                setResult(RESULT_OK, new Intent());
                finish();
            }
        } else if (event.isFinished()) {
            showLoginIfNeeded();
        }
    }

    /**
     * 切换至ChoosePhotoActivity，选择照片
     */
    private void startChoosePhoto(int requestCode) {
        Intent intent = new Intent(this, ChoosePhotoActivity.class);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
