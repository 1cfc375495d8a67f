/*
 * Shows one day's food records grouped into four meals and lets the user open, delete or share
 * them. The date and daily calorie target come from the arguments set in newInstance. Each time
 * the page becomes visible, it asks RecordSyncManager to load that date, and the RecordBatchEvent
 * delivered through EventBus rebuilds the adapter's meal list in refreshMeals. Deleting goes from
 * selectRecordForDelete through a confirmation dialog to RecordSyncManager, and the resulting
 * DeleteRecordEvent refreshes the list. Sharing shows a popup card for one meal, captures it as a
 * bitmap, builds a ShareAction for the chosen platform and fires it once storage write permission
 * is granted on API 23 and above.
 */
package com.cyvofen.android.slimcoach.ui.view.home.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.bean.RecordFoodBean;
import com.cyvofen.android.slimcoach.db.entity.Record;
import com.cyvofen.android.slimcoach.event.DeleteRecordEvent;
import com.cyvofen.android.slimcoach.event.RecordBatchEvent;
import com.cyvofen.android.slimcoach.manager.FragBase;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.home.DietAnalysisActivity;
import com.cyvofen.android.slimcoach.ui.view.home.FoodRecordActivity;
import com.cyvofen.android.slimcoach.ui.widget.SelectDialog2;
import com.cyvofen.android.slimcoach.util.DataUtils;
import com.cyvofen.android.slimcoach.util.ImageUtils;
import com.cyvofen.android.slimcoach.util.FormulaUtils;
import com.cyvofen.android.slimcoach.util.LogUtils;
import com.cyvofen.android.slimcoach.util.ToastUtil;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import de.greenrobot.event.EventBus;

import api.RecordSyncManager;

import listener.TouchListener;

import adapter.MealGroupAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 饮食记录首页
 * <p/>
 */
public class RecordFoodFragment645 extends FragBase implements View.OnClickListener {

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult so a
     * deferred share can resume after the permission dialog.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;

    private ListView listView;

    private BaseFragmentActivity activity;
    /**
     * Records keyed by meal index 1 to 4. The whole map is replaced from RecordSyncManager after
     * each load or delete, and it may be null, which refreshMeals checks.
     */
    private SparseArray<List<Record>> foodsByType = new SparseArray<>();

    private String date;
    /**
     * Set only when a batch load completes. Until then refreshMeals treats it as empty and shows
     * no meals.
     */
    private String userId;
    private MealGroupAdapter adapter;
    private SelectDialog2 deleteDialog;
    /**
     * Record awaiting delete confirmation. It is cleared when the dialog is cancelled or when the
     * matching DeleteRecordEvent succeeds.
     */
    private Record selectedRecord;
    private LinearLayout analysisLayout;

    /**
     * Daily calorie target from the arguments, 0 if absent. FormulaUtils uses it to derive each
     * meal's suggested value.
     */
    private int recommendCalorie;

    // 分享相关开始
    private PopupWindow clockPopup;
    private RelativeLayout shareContent;
    /**
     * Built by the most recent share method and kept so doShare can run it later, after the
     * permission result arrives.
     */
    private ShareAction shareAction;
    private ImageView closeButton;
    // 分享相关结束
    private View rootView;
    /**
     * setUserVisibleHint can be called before onCreate. This flag, set in onCreate, keeps a load
     * from starting before the fragment exists.
     */
    private boolean created;

    /**
     * Stores the date and calorie target in the arguments so they survive recreation. onCreateView
     * reads them back under the same keys.
     */
    public static RecordFoodFragment645 newInstance(String date, int recommendCalorie) {
        RecordFoodFragment645 fragment = new RecordFoodFragment645();
        Bundle b = new Bundle();
        b.putString("dateStr", date);
        b.putInt("recommendCalorie", recommendCalorie);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be a BaseFragmentActivity, whose loading and login helpers
        // are used by the delete flow.
        this.activity = (BaseFragmentActivity) activity;
        // Registering here and unregistering in onDetach means the event handlers run only while
        // an activity is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        created = true;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = ViewUtil2.inflateView(R.layout.fragment_record_food645);

        // Arguments are read before the adapter is built because the adapter receives the date.
        Bundle b = getArguments();
        if (b != null) {
            date = b.getString("dateStr");
            recommendCalorie = b.getInt("recommendCalorie", 0);
        }

        // initViews must run first, since the listener and adapter setup below use the views it
        // finds.
        initViews(view);
        setupAnalysisListener();
        initDeleteDialog();
        // The adapter starts empty. Rows appear after the first RecordBatchEvent reports a
        // finished load.
        adapter = new MealGroupAdapter(this, new ArrayList<RecordFoodBean>(), date);
        listView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This runs on every switch to visible, not just the first. It resets the home record
        // value and starts an async load for this date, whose result arrives as a
        // RecordBatchEvent.
        if (created && isVisibleToUser) {
            HomeFragment3.setRecordValue(false);
            RecordSyncManager.getInstance().loadRecordsAsync(date, false);
        }
    }

    /**
     * Runs on the main thread for each batch event. When the load has finished, it reads the user
     * profile and this date's grouped records, then rebuilds the meal rows. Events that are not
     * marked as loaded are ignored.
     */
    public void onEventMainThread(RecordBatchEvent event) {
        if (event.getLoaded()) {
            userId = AppRoot.getUser().getProfile();
            foodsByType = RecordSyncManager.getInstance().getRecordsByDate(date, false);
            refreshMeals();
        }
    }

    private void initViews(View view) {
        analysisLayout = (LinearLayout) view.findViewById(R.id.ll_go_analysis);
        listView = (ListView) view.findViewById(R.id.ll_eat);
        rootView = view.findViewById(R.id.root);
    }


    /**
     * Opens the diet analysis screen for the same date this page shows.
     */
    private void setupAnalysisListener() {

        analysisLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DietAnalysisActivity.start(RecordFoodFragment645.this, date);

            }
        });

    }

    /**
     * Public entry point that opens FoodRecordActivity with the given record stored under its data
     * key, so an existing entry can be edited.
     */
    public void startFoodRecord(Record record) {
        Intent intent = new Intent(activity, FoodRecordActivity.class);
        intent.putExtra(FoodRecordActivity.KEY_RECORD_DATA, record);
        startActivity(intent);
    }

    public void selectRecordForDelete(Record record) {
        // The parent is told to stop intercepting touches before the dialog opens, so a gesture in
        // progress is not taken over by it. A null record does nothing beyond this step.
        rootView.getParent().requestDisallowInterceptTouchEvent(true);
        selectedRecord = record;
        if (selectedRecord != null) {
            showDeleteDialog();
        }
    }

    /**
     * Created once per view and reused for every delete. Touching outside is disabled, so the
     * selection changes only through the buttons: onDown acts as cancel and clears the selection,
     * and onUp confirms the delete.
     */
    private void initDeleteDialog() {
        deleteDialog = new SelectDialog2(getActivity());
        deleteDialog.setCanceledOnTouchOutside(false);
        deleteDialog.setContentRes(R.string.slim_record_delete_alert_content);
        deleteDialog.setRightTextRes(R.string.btn_delete);
        deleteDialog.setListener(new TouchListener() {
            @Override
            public void onDown(View view, int x, int y, Object obj) {
                deleteDialog.dismiss();
                selectedRecord = null;
            }

            @Override
            public void onUp(View view, int x, int y, Object obj) {
                deleteDialog.dismiss();
                deleteSelectedRecord();
            }
        });
    }

    private void showDeleteDialog() {
        deleteDialog.show();
    }

    /**
     * Shows a loading indicator that the DeleteRecordEvent handler dismisses. The null check
     * covers a confirm that arrives after the selection was cleared.
     */
    private void deleteSelectedRecord() {
        if (selectedRecord != null) {
            activity.showLoading(R.string.loading_save_data);
            RecordSyncManager.getInstance().deleteRecord(selectedRecord);
        }
    }

    /**
     * Every delete event dismisses the loading indicator. On success, the list is refreshed only
     * if the deleted record's start time equals the selected one. For example, a selected start of
     * 1000 and an event start of 2000 leave the list and selection unchanged. A failure that needs
     * login opens the activity's login flow instead.
     */
    public void onEventMainThread(DeleteRecordEvent event) {
        activity.dismissLoading();
        if (event.isSuccess()) {
            // 删除首页饮食值
            if (selectedRecord != null && event.getRecord().getStartTime() == selectedRecord.getStartTime()) {
                foodsByType = RecordSyncManager.getInstance().getRecordsByDate(date, false);
                refreshMeals();
                HomeFragment3.setRecordValue(false);
                selectedRecord = null;
                ToastUtil.showToast(R.string.delete_success);
            }
        } else if (event.isNeedLogin()) {
            activity.showLoginIfNeeded();
        }
    }

    /**
     * Clears the rows first, so a null map or missing user leaves an empty list rather than stale
     * meals. Otherwise it builds four beans in fixed order for indices 1 to 4. Each holds its
     * records, their calorie sum, and a suggested value derived from the target and user. A
     * missing index passes null to sumCalories and setFoods.
     */
    private void refreshMeals() {
        adapter.setMeals(new ArrayList<RecordFoodBean>());
        if (foodsByType != null && !TextUtils.isEmpty(userId)) {
            RecordFoodBean breakfast = new RecordFoodBean();
            breakfast.setType("早餐");
            breakfast.setTypeIndex(1);
            breakfast.setTotal(DataUtils.sumCalories(foodsByType.get(1)));
            breakfast.setSuggest(FormulaUtils.getJsonIntValue(recommendCalorie, userId, 1));
            breakfast.setFoods(foodsByType.get(1));

            RecordFoodBean lunch = new RecordFoodBean();
            lunch.setType("午餐");
            lunch.setTypeIndex(2);
            lunch.setTotal(DataUtils.sumCalories(foodsByType.get(2)));
            lunch.setSuggest(FormulaUtils.getJsonIntValue(recommendCalorie, userId, 2));
            lunch.setFoods(foodsByType.get(2));

            RecordFoodBean dinner = new RecordFoodBean();
            dinner.setType("晚餐");
            dinner.setTypeIndex(3);
            dinner.setTotal(DataUtils.sumCalories(foodsByType.get(3)));
            dinner.setSuggest(FormulaUtils.getJsonIntValue(recommendCalorie, userId, 3));
            dinner.setFoods(foodsByType.get(3));

            RecordFoodBean snack = new RecordFoodBean();
            snack.setType("加餐");
            snack.setTypeIndex(4);
            snack.setTotal(DataUtils.sumCalories(foodsByType.get(4)));
            snack.setSuggest(FormulaUtils.getJsonIntValue(recommendCalorie, userId, 4));
            snack.setFoods(foodsByType.get(4));

            List<RecordFoodBean> meals = new ArrayList<>();
            meals.add(breakfast);
            meals.add(lunch);
            meals.add(dinner);
            meals.add(snack);

            adapter.setMeals(meals);
        }
    }


    // 分享相关
    public void showSharePopup(RecordFoodBean bean) {

        // Builds a full-screen focusable popup showing the meal's image, title and total with a
        // Kcal suffix. The transparent background drawable lets outside touches dismiss it.
        MobclickAgent.onEvent(getActivity(), "clk_food_clock");
        View view = ViewUtil2.inflateView(R.layout.popupwindow_food_clock);
        clockPopup = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        clockPopup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
        clockPopup.setOutsideTouchable(true);
        clockPopup.setTouchable(true);
        //预览背景
        ImageView preview = (ImageView) view.findViewById(R.id.iv_bg);
        TextView mealCalorie = (TextView) view.findViewById(R.id.tv_calorie);
        TextView mealType = (TextView) view.findViewById(R.id.tv_type);
        closeButton = (ImageView) view.findViewById(R.id.iv_close);
        shareContent = (RelativeLayout) view.findViewById(R.id.rl_content);

        // Makes the preview square by setting its height to the screen width.
        ViewGroup.LayoutParams layoutParams = preview.getLayoutParams();
        layoutParams.height = ViewUtil2.getScreenWidth(getActivity());
        preview.setLayoutParams(layoutParams);

        // The bean's index picks both the image and the title. For example, index 3 gives the
        // dinner drawable and the matching title; an unknown index falls back to index 1.
        preview.setImageDrawable(getMealDrawable(bean.getTypeIndex(), getActivity()));
        mealCalorie.setText(bean.getTotal() + "Kcal");
        mealType.setText(getMealTitle(bean.getTypeIndex()));

        // All five buttons route to onClick, which switches on the view id.
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        view.findViewById(R.id.iv_weixin).setOnClickListener(this);
        view.findViewById(R.id.iv_pengyouquan).setOnClickListener(this);
        view.findViewById(R.id.iv_qzone).setOnClickListener(this);
        view.findViewById(R.id.iv_weibo).setOnClickListener(this);
        // Anchored to rootView, so the fragment's view must exist. shareContent and closeButton
        // are kept in fields for the share methods to use.
        clockPopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);


    }

    /**
     * Maps indices 1 to 4 to per-meal share images. Any other value falls back to the index 1
     * image, just as getMealTitle does for titles.
     */
    private Drawable getMealDrawable(int typeIndex, Context context) {
        Drawable drawable = null;
        switch (typeIndex) {
            case 1:
                drawable = context.getResources().getDrawable(R.drawable.ic_record_share_breakfast);
                break;
            case 2:
                drawable = context.getResources().getDrawable(R.drawable.ic_record_share_lunch);
                break;
            case 3:
                drawable = context.getResources().getDrawable(R.drawable.ic_record_share_dinner);
                break;
            case 4:
                drawable = context.getResources().getDrawable(R.drawable.ic_record_share_extra);
                break;
            default:
                drawable = context.getResources().getDrawable(R.drawable.ic_record_share_breakfast);
        }
        return drawable;
    }

    private String getMealTitle(int typeIndex) {
        String title = "";
        switch (typeIndex) {
            case 1:
                title = "早餐打卡";
                break;
            case 2:
                title = "午餐打卡";
                break;
            case 3:
                title = "晚餐打卡";
                break;
            case 4:
                title = "加餐打卡";
                break;
            default:
                title = "早餐打卡";
        }
        return title;
    }

    /**
     * Applies the given alpha to the host window and enables dimming behind it.
     */
    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        params.alpha = alpha;
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getActivity().getWindow().setAttributes(params);
    }

    private void dismissPopup() {
        if (clockPopup != null) {
            clockPopup.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Ids not listed fall through and do nothing.
        switch (v.getId()) {
            case R.id.iv_close:
                dismissPopup();
                break;
            case R.id.iv_weixin:
                shareToWeixin();
                break;
            case R.id.iv_pengyouquan:
                shareToWeixinCircle();
                break;
            case R.id.iv_qzone:
                shareToQzone();
                break;
            case R.id.iv_weibo:
                shareToWeibo();
                break;
        }
    }

    /**
     * Dismisses the popup and hides the close button before capturing shareContent, so the icon
     * does not appear in the shared image. The bitmap becomes the share media, and any failure is
     * logged rather than thrown.
     */
    private void shareToWeixin() {
        try {
            dismissPopup();
            closeButton.setVisibility(View.GONE);
            Bitmap b = ImageUtils.captureView(shareContent);
            shareAction = new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(shareListener);
            UMImage image = new UMImage(getActivity(), b);
            shareAction.withMedia(image);
            checkPermissionAndShare();
        } catch (Throwable t) {
            LogUtils.error(getActivity(), LOG_TAG, "微信分享", t);
        }
    }

    /**
     * Same capture-and-share sequence as shareToWeixin, with the WEIXIN_CIRCLE platform.
     */
    private void shareToWeixinCircle() {
        try {
            dismissPopup();
            closeButton.setVisibility(View.GONE);
            Bitmap b = ImageUtils.captureView(shareContent);
            shareAction = new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(shareListener);
            UMImage image = new UMImage(getActivity(), b);
            shareAction.withMedia(image);
            checkPermissionAndShare();
        } catch (Throwable t) {
            LogUtils.error(getActivity(), LOG_TAG, "朋友圈分享", t);
        }
    }

    /**
     * Same sequence for QZONE, which additionally sets a description on the image before attaching
     * it.
     */
    private void shareToQzone() {
        try {
            dismissPopup();
            closeButton.setVisibility(View.GONE);
            Bitmap b = ImageUtils.captureView(shareContent);
            shareAction = new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.QZONE).setCallback(shareListener);
            UMImage image = new UMImage(getActivity(), b);
            image.setDescription("我的打卡");
            shareAction.withMedia(image);
            checkPermissionAndShare();
        } catch (Throwable t) {
            LogUtils.error(getActivity(), LOG_TAG, "qq空间分享", t);
        }
    }

    /**
     * Same capture-and-share sequence, with the SINA platform.
     */
    private void shareToWeibo() {
        try {
            dismissPopup();
            closeButton.setVisibility(View.GONE);
            Bitmap b = ImageUtils.captureView(shareContent);
            shareAction = new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.SINA).setCallback(shareListener);
            UMImage image = new UMImage(getActivity(), b);
            shareAction.withMedia(image);
            checkPermissionAndShare();
        } catch (Throwable t) {
            LogUtils.error(getActivity(), LOG_TAG, "微博分享", t);
        }
    }

    /**
     * Each callback reports the outcome with a short toast on the attached activity; onStart does
     * nothing.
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
    public void onDestroy() {
        super.onDestroy();
        // Releases the share API instance for the host activity when the fragment is destroyed.
        UMShareAPI.get(getActivity()).release();
    }

    /**
     * On API 23 and above without storage write permission, the share is deferred: the permission
     * result arrives in onRequestPermissionsResult, which calls doShare only if it was granted, so
     * a denial drops the share without a message. In every other case the share runs at once.
     */
    protected void checkPermissionAndShare() {
        if (Build.VERSION.SDK_INT >= 23) {
            String writePermission = "android.permission.WRITE_EXTERNAL_STORAGE";

            int permissionCheck = ContextCompat.checkSelfPermission(getActivity(), writePermission);

            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{writePermission},
                        PERMISSION_REQUEST_CODE);
            } else {
                doShare();
            }
        } else {
            doShare();
        }
    }

    /**
     * Does nothing if no share method has built an action yet.
     */
    private void doShare(){
        if(shareAction != null){
            shareAction.share();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // Only the first result is checked because a single permission is requested. An
                // empty result array shares nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    doShare();
                }
                break;
        }
    }
}
