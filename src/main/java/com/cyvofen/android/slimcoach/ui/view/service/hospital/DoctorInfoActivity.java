/*
 * Shows an expert's profile from a HospitalDoctorInfoBean handed over as a Serializable intent
 * extra; the screen makes no request of its own. initData reads the bean and builds the avatar
 * image options. initView then sets the layout, binds the views and fills them in that order. If
 * the bean or its data is missing, the whole root is hidden instead.
 */
package com.cyvofen.android.slimcoach.ui.view.service.hospital;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.HospitalDoctorInfoBean;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;

import listener.EmptyActionBarListener;

/**
 * 专家个人主页
 */
public class DoctorInfoActivity extends BaseFragmentActivity {

    private HospitalDoctorInfoBean doctorInfo;
    private DisplayImageOptions imageOptions;

    private ImageView avatarView;
    private TextView nameView;
    private TextView professionView;
    private TextView companyView;
    private TextView specialityView;
    private TextView resumeView;

    public static void start(Context context, HospitalDoctorInfoBean doctorInfoBean) {
        Intent starter = new Intent(context, DoctorInfoActivity.class);
        // The bean travels as a Serializable under "data", the key initData reads back.
        starter.putExtra("data", doctorInfoBean);
        context.startActivity(starter);
    }

    @Override
    protected void initData() {
        super.initData();
        doctorInfo = (HospitalDoctorInfoBean) getIntent().getSerializableExtra("data");
        // The default avatar is shown while the image loads, when loading fails and when the URL
        // is empty. Images are cached in memory and on disk and decoded as RGB_565, which uses two
        // bytes per pixel and drops transparency.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.user_avatar_default)
                .showImageOnLoading(R.drawable.user_avatar_default)
                .showImageForEmptyUri(R.drawable.user_avatar_default)
                .cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_doctor_info);
        initActionBar();
        initViews();
        // fillData depends on initViews having bound the fields, so the two calls must stay in
        // this order.
        fillData();
    }

    private void initActionBar() {
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle("专家主页");
        actionBar.setActionBarListener(new EmptyActionBarListener() {
            @Override
            public void onLeftBtnClick() {
                super.onLeftBtnClick();
                finish();
            }
        });
    }

    private void initViews() {
        avatarView = (ImageView) findViewById(R.id.iv_avatar);
        nameView = (TextView) findViewById(R.id.tv_name);
        professionView = (TextView) findViewById(R.id.tv_profession);
        companyView = (TextView) findViewById(R.id.tv_company);
        specialityView = (TextView) findViewById(R.id.tv_speciality);
        resumeView = (TextView) findViewById(R.id.tv_resume);
    }

    private void fillData() {
        // Both the bean and its inner data must be present, since every field below is read from
        // getData().
        if (doctorInfo != null && doctorInfo.getData() != null) {
            findViewById(R.id.root).setVisibility(View.VISIBLE);

            ImageLoader.getInstance().displayImage(doctorInfo.getData().getIcon(), avatarView, imageOptions);
            nameView.setText(doctorInfo.getData().getName());
            // Profession and company get fixed label prefixes, while the name, speciality and
            // introduction are shown as received.
            professionView.setText("职称：" + doctorInfo.getData().getProfessional());
            companyView.setText("机构：" + doctorInfo.getData().getCompany());
            specialityView.setText(doctorInfo.getData().getSpeciality());
            resumeView.setText(doctorInfo.getData().getIntroduction());
        } else {
            // Hiding the root leaves only the views outside it, such as the action bar if it lies
            // outside, rather than a page of empty labels.
            findViewById(R.id.root).setVisibility(View.GONE);
        }
    }
}
