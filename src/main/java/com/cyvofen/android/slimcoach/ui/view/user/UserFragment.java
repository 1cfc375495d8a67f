/*
 * Builds and drives the user profile screen: a header with avatar, background image, nickname,
 * level icon, praise counts and optional expert details, plus menu rows that open other
 * activities. loadData updates the local user fields directly and starts asynchronous honor and
 * auth-status requests, whose results return through the EventBus onEventMainThread handlers and
 * redraw the views. Changing the avatar or background runs pick, then crop, then compress, then
 * uploadImage; a successful upload stores the new URL and posts a message to UiHandler, which
 * reloads the image. The authStatus field, once filled, decides between the expert and the normal
 * layout and whether the header accepts taps. mHeaderViewHeight is captured on the first layout
 * pass and is the base for later header resizing.
 */
package com.cyvofen.android.slimcoach.ui.view.user;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ecloud.pulltozoomview.PullToZoomScrollViewEx;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.soundcloud.android.crop.Crop;
import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.bean.AuthStatusBean;
import com.cyvofen.android.slimcoach.bean.HonorGood;
import com.cyvofen.android.slimcoach.bean.HonorInfo;
import com.cyvofen.android.slimcoach.biz.base.ApiErrorHandler;
import com.cyvofen.android.slimcoach.biz.base.ErrorInfo;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.event.AuthStatusEvent;
import com.cyvofen.android.slimcoach.event.HonorGoodEvent;
import com.cyvofen.android.slimcoach.event.HonorInfoEvent;
import com.cyvofen.android.slimcoach.event.NewMessageEvent;
import com.cyvofen.android.slimcoach.event.UpHeadEvent;
import com.cyvofen.android.slimcoach.manager.AdClickHandler;
import com.cyvofen.android.slimcoach.manager.FragBase;
import com.cyvofen.android.slimcoach.net.ApiUrls;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.guide.HabitSurveyActivity;
import com.cyvofen.android.slimcoach.ui.view.home.SlimPlanActivity;
import com.cyvofen.android.slimcoach.util.FormulaUtils;
import com.cyvofen.android.slimcoach.util.LogUtils;
import com.cyvofen.android.slimcoach.util.MediaUtils;
import com.cyvofen.android.slimcoach.net.NetWork;
import com.cyvofen.android.slimcoach.util.NumberUtils;
import com.cyvofen.android.slimcoach.util.ToastUtil;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import de.greenrobot.event.EventBus;

import api.AccountService;
import api.AuthApi;
import api.HonorManager;
import api.SlimApi;
import api.StartupManager;

import app.area.CityDao;

import app.file.AppStorage;

import app.model.Region;

import app.prefs.AppPref;

import app.task.ImagePostTask;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Registered with EventBus for its whole fragment lifetime, from onCreate to onDestroy, and acts
 * as the click listener for the menu rows, the praise layouts and the edit button.
 */
public class UserFragment extends FragBase
        implements OnClickListener {
    /**
     * Also passed as the "fromview" extra to most activities started from here, so they receive
     * this class's simple name as the caller.
     */
    public final static String TAG = UserFragment.class.getSimpleName();

    /**
     * Each pick request code leads to a crop started with the matching crop code, and each crop
     * code leads to an upload; onActivityResult handles all four.
     */
    public static final int REQUEST_AVATAR_PICK = 14;
    public static final int REQUEST_AVATAR_CROP = 15;
    public static final int REQUEST_BACKGROUND_PICK = 16;
    public static final int REQUEST_BACKGROUND_CROP = 17;

    /**
     * These values are both the upload type passed to uploadImage and the Message.what sent to
     * UiHandler, so the two must stay distinct.
     */
    public static final int MSG_UPLOAD_AVATAR = 8;
    public static final int MSG_UPLOAD_BACKGROUND = 296;

    private ViewGroup actionBarLayout;
    private View headerView;
    private ImageView headerBackgroundView;
    private ImageView avatarView;
    private TextView updateInfoButton;
    private TextView nicknameView;
    private TextView manifestoView, introduceView;
    private ImageView vipIconView;
    private TextView addressView;
    private TextView institutionView;
    private TextView userPraiseCountView;
    private TextView beenPraisedCountView;
    private TextView newBeenPraisedCountView;
    private View userPraiseLayout;
    private View beenPraisedLayout;
    private View contentView;
    private ScrollView scrollView;
    private ImageView levelIconView;
    private TextView insistDaysView;
    private View levelView;
    private LinearLayout expertInfoLayout;
    private Resources resources;
    /**
     * Set in onAttach; resources is derived from it there and later used for string lookups in the
     * update methods.
     */
    private Activity activity;
    /**
     * Stays null until the first successful HonorGoodEvent, and updatePraiseCounts does nothing
     * while it is null.
     */
    private HonorGood honorGood;
    /**
     * Created in onCreateView; the upload callback sends it the upload type so the image reload
     * goes through the handler.
     */
    private Handler uiHandler;

    /**
     * Read and written only by setupExpandableText: true once the header text shows all of its
     * lines, after which taps on it do nothing.
     */
    private boolean headerTextExpanded = false;

    /**
     * Null until a successful AuthStatusEvent arrives; every check treats null the same as a
     * non-expert status.
     */
    private AuthStatusBean authStatus;
    /**
     * Created in onCreateView, before any auth-status event can be handled on the main thread, and
     * used in updateExpertInfo to turn province and city ids into names.
     */
    private CityDao areaHelper;

    private ImageView actionBarTipView;
    private ImageView inviteRedDot;
    private ImageView welfareRedDot;
    private View dividerView;

    /**
     * Memory and disk caching are off for the avatar because updateAvatar keeps its own copy in
     * the avatar file and remembers its URL in AppPref; the default avatar drawable covers
     * loading, failure and empty URIs. RGB_565 stores two bytes per pixel and drops alpha.
     */
    private DisplayImageOptions avatarOptions = new DisplayImageOptions.Builder()
            .showImageOnFail(R.drawable.user_avatar_default)
            .showImageOnLoading(R.drawable.user_avatar_default)
            .showImageForEmptyUri(R.drawable.user_avatar_default)
            .cacheInMemory(false)
            .cacheOnDisk(false)
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .bitmapConfig(Bitmap.Config.RGB_565).build();

    /**
     * The background, unlike the avatar, is cached in memory and on disk by the image loader, in
     * addition to the file copy that updateAvatarBackground keeps.
     */
    private DisplayImageOptions headerBackgroundOptions = new DisplayImageOptions.Builder()
            .showImageOnFail(R.drawable.user_header_bg)
            .showImageOnLoading(R.drawable.user_header_bg)
            .showImageForEmptyUri(R.drawable.user_header_bg)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .bitmapConfig(Bitmap.Config.RGB_565).build();

    /**
     * Uses the Activity overload of onAttach; the stored activity and resources are needed before
     * onCreateView runs updateUserInfo.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        this.resources = this.activity.getResources();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens in onCreate rather than onCreateView, so events are delivered for
        // the whole fragment life and not only while a view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops any further event delivery to this fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.debug(TAG," onCreateView ");
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.activity_user, container, false);
        // The order matters: initViews fills the view fields that loadData and the update methods
        // write to, and uiHandler must exist before any upload can finish.
        initViews(view);
        areaHelper = new CityDao();
        uiHandler = new UiHandler(this);
        loadData();
        return view;
    }

    /**
     * When the fragment is shown again through show/hide, the profile is refreshed; hiding does
     * not trigger a reload.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            loadData();
        }
    }

    /**
     * Each red dot is shown unless its preference flag reads true; the check runs on every resume,
     * so a flag set by another screen hides the dot on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (AppPref.getBoolean("notShowInviteCode")) {
            inviteRedDot.setVisibility(View.GONE);
        } else {
            inviteRedDot.setVisibility(View.VISIBLE);
        }
        if (AppPref.getBoolean("my_welfare_575")) {
            welfareRedDot.setVisibility(View.GONE);
        } else {
            welfareRedDot.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the local user synchronously for name, gender, level days and avatar. The honor data
     * and auth status come back later as events. The background image is not loaded here but in
     * the AuthStatusEvent handler, after the auth status is known.
     */
    private void loadData() {
        // Paired with onPageEnd in onPause; because loadData also runs when the fragment is
        // unhidden, a page start can be recorded without the fragment being resumed again.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        HonorManager.getInstance().loadHonorInfo();
        HonorManager.getInstance().loadHonorGood();
        updateRedDot();
        updateUserInfo();
        updateAvatar(AppRoot.getUser().getAvatar());
        AuthApi.getInstance().fetchAuthStatus();
    }

    @Override
    public void onClick(View v) {
        // Each case logs an analytics event and then navigates; a clicked view whose id matches no
        // case, such as the nickname or manifesto text, does nothing.
        switch (v.getId()) {
            case R.id.actionbar_iv_right:
                MobclickAgent.onEvent(getActivity(),"in_set");
                openSettings();
                break;
            case R.id.sb_data_center:
                MobclickAgent.onEvent(getActivity(),"in_data");
                startActivity(new Intent(getActivity(), DataCenterActivity.class));
                break;
            case R.id.sb_moments:
                MobclickAgent.onEvent(getActivity(),"clk_dynamic");
                startActivity(new Intent(getActivity(), MyThinMomentsActivity.class));
                break;
            case R.id.rlyt_been_praised:
                MobclickAgent.onEvent(getActivity(),"clk_LikeMe");
                openBeenPraised();
                break;
            case R.id.sb_report:
                MobclickAgent.onEvent(getActivity(), "in_RptBox");
                // A user info state of 1 sends the user to the habit survey with the skip flag
                // set; any other value opens the slim plan screen instead.
                if (AppRoot.getUserInfoState() == 1) {
                    Intent intent = new Intent(getActivity(), HabitSurveyActivity.class);
                    intent.putExtra(HabitSurveyActivity.SKIP_THEN_SURVEY_HABIT_KEY, true);
                    startActivity(intent);
                } else {
                    openSlimPlan();
                }
                break;
            case R.id.sb_device:
                MobclickAgent.onEvent(getActivity(),"btn_mydevice");
                startActivity(new Intent(getActivity(), DeviceListActivity.class));
                break;
            case R.id.sb_collect:
                MobclickAgent.onEvent(getActivity(),"in_collection");
                startActivity(new Intent(getActivity(), FavoritesActivity.class));
                break;
            case R.id.my_welfare:
                MobclickAgent.onEvent(getActivity(),"clk_my_welfare");
                startActivity(new Intent(getActivity(),MyWelfareListActivity.class));
                break;
            case R.id.sb_invite:
                MobclickAgent.onEvent(getActivity(),"pg_giftcode");
                startActivity(new Intent(getActivity(), InviteCodeActivity.class));
                break;
            case R.id.sb_app_recommend:
                MobclickAgent.onEvent(getActivity(),"in_AppBox");
                openAppRecommend();
                break;
            case R.id.rlyt_user_praise:
                MobclickAgent.onEvent(getActivity(),"clk_MeLike");
                openUserPraise();
                break;
            case R.id.update_info_btn:
                MobclickAgent.onEvent(getActivity(),"in_PersonInfo");
                openUserInfo();
                break;
        }
    }

    /**
     * initHeaderViews must run first because it assigns headerView, contentView and levelView,
     * which the avatar, praise and expert initializers search in.
     */
    protected void initViews(View view) {
        initActionBar(view);
        initHeaderViews(view);
        initMenuViews(view);
        initAvatarViews(headerView);
        initPraiseViews(headerView);
        initExpertViews(contentView);

        // These dots are looked up here so that onResume, which runs after onCreateView, can
        // toggle them.
        inviteRedDot = (ImageView) view.findViewById(R.id.iv_invite_red);
        welfareRedDot = (ImageView) view.findViewById(R.id.iv_welfare_red);

        view.findViewById(R.id.sb_device).setOnClickListener(this);


    }

    /**
     * Only the right-hand icon is clickable; actionBarTipView is the red dot that updateRedDot
     * toggles.
     */
    private void initActionBar(View view) {
        actionBarLayout = (ViewGroup) view.findViewById(R.id.rlyt_actionbar);
        actionBarLayout.findViewById(R.id.actionbar_iv_right).setOnClickListener(this);
        actionBarTipView = (ImageView) actionBarLayout.findViewById(R.id.actionbar_iv_right_tip);
    }

    private void initHeaderViews(View view) {
        scrollView = (ScrollView) view.findViewById(R.id.scroll_view);
        // The View scroll-change listener used here requires API 23 or higher; each scroll
        // position is forwarded to onInternalScrollChanged.
        scrollView.setOnScrollChangeListener((v, l, t, oldl, oldt) -> onInternalScrollChanged(l, t, oldl, oldt));

        headerView = view.findViewById(R.id.header_view);
        contentView = view.findViewById(R.id.content_view);
        levelView = view.findViewById(R.id.level_view);

        // Runs once after the first layout: it records the measured header height, pins the header
        // to full screen width at that height, and then removes itself so later layouts keep these
        // params.
        headerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mHeaderViewHeight = headerView.getHeight();
                LogUtils.debug("-------------", "onGlobalLayout mHeaderViewHeight:" + mHeaderViewHeight);
                // The params type has to match the header's parent, a LinearLayout;
                // adjustHeaderHeight later replaces these params with the same type.
                headerView.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewUtil2.getScreenWidth(getActivity()), mHeaderViewHeight));
                ViewTreeObserver obs = headerView.getViewTreeObserver();
                obs.removeGlobalOnLayoutListener(this);
            }
        });
    }

    /**
     * Wires the fixed menu rows to onClick; the app-recommend row is wired only for channels
     * outside the excluded list.
     */
    protected void initMenuViews(View view) {
        view.findViewById(R.id.sb_moments).setOnClickListener(this);
        view.findViewById(R.id.sb_report).setOnClickListener(this);
        view.findViewById(R.id.sb_data_center).setOnClickListener(this);
        view.findViewById(R.id.sb_collect).setOnClickListener(this);
        view.findViewById(R.id.sb_invite).setOnClickListener(this);
        view.findViewById(R.id.my_welfare).setOnClickListener(this);
        final RelativeLayout rlty_app_recommend = (RelativeLayout) view.findViewById(R.id.sb_app_recommend);
        String channel = AppPref.getChannel();
        // For the three listed channel names the row is made INVISIBLE, which keeps its space in
        // the layout, and it gets no click listener.
        if (channel.equals("YANGJZ.NEARME") || channel.equals("Liantong") || channel.equals("Anzhi")) {
            rlty_app_recommend.setVisibility(View.INVISIBLE);
        } else {
            rlty_app_recommend.setVisibility(View.VISIBLE);
            rlty_app_recommend.setOnClickListener(this);
        }
    }

    /**
     * levelIconView is searched in levelView, not in the passed view, so initHeaderViews must
     * already have run.
     */
    protected void initAvatarViews(View view) {
        avatarView = (ImageView) view.findViewById(R.id.iv_avatar);
        headerBackgroundView = (ImageView) view.findViewById(R.id.header_bg);
        levelIconView = (ImageView) levelView.findViewById(R.id.iv_level);
        insistDaysView = (TextView) view.findViewById(R.id.tv_insist_days);

        // A header tap starts the background picker only for users whose auth status is not 2; for
        // status 2, updateAvatarBackground always shows a fixed drawable, so a picked image would
        // not appear.
        headerView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (authStatus == null || (2 != authStatus.getData().getStatus())) {
                    MobclickAgent.onEvent(getActivity(), "clk_background");
                    if (NetWork.isConnected()) {
                        // Called before each picker launch, in both the background and the avatar
                        // path.
                        StartupManager.initLockTimeout();
                        AdClickHandler.pickImage(UserFragment.this, REQUEST_BACKGROUND_PICK);
                    } else {
                        // When offline nothing is launched; the toast message is filled with the
                        // name of the item that could not be edited.
                        String hint = getString(R.string.user_info_avatar_background);
                        ToastUtil.showCenterToast(getString(R.string.edit_text_net_disable_msg, hint));
                    }
                }
            }
        });
        // Unlike the header, the avatar has no auth-status check; it only needs a network
        // connection.
        avatarView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "clk_head");
                if (NetWork.isConnected()) {
                    StartupManager.initLockTimeout();
                    AdClickHandler.pickImage(UserFragment.this, REQUEST_AVATAR_PICK);
                } else {
                    String hint = getString(R.string.user_info_avatar);
                    ToastUtil.showCenterToast(getString(R.string.edit_text_net_disable_msg, hint));
                }
            }
        });

        // The edit button's id is handled in onClick and opens the user info screen.
        updateInfoButton = (TextView) view.findViewById(R.id.update_info_btn);
        updateInfoButton.setOnClickListener(this);

        nicknameView = (TextView) view.findViewById(R.id.tv_nickname);
        // Both texts use this fragment as their listener, but their ids have no case in onClick.
        nicknameView.setOnClickListener(this);

        manifestoView = (TextView) view.findViewById(R.id.tv_manifesto);
        manifestoView.setOnClickListener(this);

        vipIconView = (ImageView) view.findViewById(R.id.iv_vip);

    }

    /**
     * The two praise layouts are clickable, and onInternalScrollChanged disables them while the
     * header is covered by the action bar.
     */
    private void initPraiseViews(View view) {
        userPraiseLayout = view.findViewById(R.id.rlyt_user_praise);
        userPraiseLayout.setOnClickListener(this);
        beenPraisedLayout = view.findViewById(R.id.rlyt_been_praised);
        beenPraisedLayout.setOnClickListener(this);

        userPraiseCountView = (TextView) view.findViewById(R.id.tv_user_praise_times);
        beenPraisedCountView = (TextView) view.findViewById(R.id.tv_been_praised_times);
        // The visibility of this badge, set in updatePraiseCounts, also decides the target screen
        // in openBeenPraised.
        newBeenPraisedCountView = (TextView) view.findViewById(R.id.tv_new_been_praised_times);

    }

    /**
     * These views belong to contentView and are filled only on the expert path of
     * updateExpertInfo.
     */
    private void initExpertViews(View view) {
        expertInfoLayout = (LinearLayout) view.findViewById(R.id.ll_expert_info);
        introduceView = (TextView) view.findViewById(R.id.tv_introduce);
        addressView = (TextView) view.findViewById(R.id.tv_address);
        institutionView = (TextView) view.findViewById(R.id.tv_institution);
        dividerView = view.findViewById(R.id.divider_1);
    }

    /**
     * Opens the user info screen and passes TAG as the "fromview" extra.
     */
    private void openUserInfo() {
        Intent intent = new Intent(getActivity(), UserInfoActivity.class);
        intent.putExtra("fromview", TAG);
        startActivity(intent);
    }

    /**
     * Logs its own analytics event in addition to the one already sent by the report row's click
     * case.
     */
    private void openSlimPlan() {
        MobclickAgent.onEvent(getActivity(), "in_RptMyPlan");
        Intent intent = new Intent(getActivity(), SlimPlanActivity.class);
        intent.putExtra("fromview", TAG);
        startActivity(intent);
        // Must follow startActivity: the new screen slides in from the right, and 0 means no exit
        // animation for this one.
        getActivity().overridePendingTransition(R.anim.slide_in_from_right, 0);
    }

    private void openAppRecommend() {
        Intent intent = new Intent(getActivity(), AppRecommendActivity.class);
        intent.putExtra("fromview", TAG);
        startActivity(intent);
    }

    private void openSettings() {
        Intent intent = new Intent(getActivity(), SettingActivity.class);
        intent.putExtra("fromview", TAG);
        startActivity(intent);
    }

    private void openUserPraise() {
        Intent intent = new Intent(getActivity(), UserPraiseContentActivity.class);
        intent.putExtra("fromview", TAG);
        startActivity(intent);
    }

    /**
     * A visible new-praise badge means there are unread likes, so the message box opens; otherwise
     * the full history screen opens.
     */
    private void openBeenPraised() {
        if (newBeenPraisedCountView.getVisibility() == View.VISIBLE) {
            MessageBoxLikeActivity.start(getActivity());
        } else {
            Intent intent = new Intent(getActivity(), UserBeenPraisedActivity.class);
            intent.putExtra("fromview", TAG);
            startActivity(intent);
        }
    }

    /**
     * Any result that is not RESULT_OK, such as a cancelled pick or crop, returns early without a
     * toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != android.app.Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_AVATAR_PICK:
                if (data != null) {
                    // The picked image is cropped square and capped at 720 by 720, written to the
                    // avatar file, and returned under REQUEST_AVATAR_CROP; a missing result Intent
                    // does nothing.
                    Crop.of(data.getData(), AppStorage.getAvatarImageUri())
                            .withAspect(1, 1).withMaxSize(720, 720)
                            .start(context, this, REQUEST_AVATAR_CROP);
                }
                break;
            case REQUEST_AVATAR_CROP:
                // compressAvatar works on the cropped file with a 720 limit. On true a loading
                // dialog opens and the file is uploaded; on false only a toast is shown.
                // uploadImage later dismisses the dialog.
                if (MediaUtils.compressAvatar(AppStorage.getAvatarImageUri(), 720f)) {
                    ((BaseFragmentActivity) getActivity()).showLoading(R.string.loading_upload_avatar);
                    uploadImage(MSG_UPLOAD_AVATAR, ApiUrls.getAvatarUploadUrl(), AppStorage.getAvatarImageUri()
                            .getPath());
                } else {
                    ToastUtil.showToast(R.string.toast_crop_avatar_failed);
                }
                break;
            case REQUEST_BACKGROUND_PICK:
                if (data != null) {
                    // The background uses a 16:9 aspect; the 608 height limit is 1080 × 9 / 16 =
                    // 607.5, rounded up.
                    Crop.of(data.getData(), AppStorage.getAvatarBackgroundImageUri())
                            .withAspect(16, 9).withMaxSize(1080, 608)
                            .start(context, this, REQUEST_BACKGROUND_CROP);
                }
                break;
            case REQUEST_BACKGROUND_CROP:
                // Uses the same compress helper as the avatar, with 1080 as the limit to match the
                // crop width.
                if (MediaUtils.compressAvatar(AppStorage.getAvatarBackgroundImageUri(), 1080f)) {
                    ((BaseFragmentActivity) getActivity()).showLoading(R.string.loading_upload_avatar_background);
                    uploadImage(MSG_UPLOAD_BACKGROUND, ApiUrls.getBackgroundUploadUrl(), AppStorage
                            .getAvatarBackgroundImageUri().getPath());
                } else {
                    ToastUtil.showToast(R.string.toast_crop_avatar_background_failed);
                }
                break;
            default:
                break;
        }

    }

    /**
     * type is MSG_UPLOAD_AVATAR or MSG_UPLOAD_BACKGROUND and selects where the returned URL is
     * stored. The callback routes its UI work through runOnUi and uiHandler instead of touching
     * views directly.
     */
    void uploadImage(final int type, String uploadUrl, String filePath) {
        Map<String, String> params = new HashMap<String, String>();
        // The only form parameter is the auth token; the file at filePath is sent by
        // ImagePostTask.
        params.put("token", AppPref.getToken());
        ImagePostTask task = new ImagePostTask(getActivity(), uploadUrl, filePath, params) {
            @Override
            public void onUploadFinished(final String result) {
                LogUtils.debug(TAG, "result: " + result);
                try {
                    // The reply must be JSON with an int "success" and a string "data". Because
                    // "data" is read before success is checked, a reply without it throws and goes
                    // to the catch block's generic toast rather than the error branch.
                    JSONObject json = new JSONObject(result);
                    int success = json.getInt("success");
                    String url = json.getString("data");
                    User user = AppRoot.getUser();
                    // All three must hold: a current user, success equal to 1, and a well-formed
                    // URL in "data".
                    if (user != null && success == 1 && URLUtil.isValidUrl(url)) {
                        // After an avatar upload the URL goes into AppPref and the user, so
                        // updateAvatar finds the URL equal to the stored one and the cropped file
                        // present, and shows the local file without downloading it.
                        if (type == MSG_UPLOAD_AVATAR) {
                            AppPref.setAvatarUrl(url);
                            user.setAvatar(url);
                            LogUtils.debug(TAG, "url: " + url);
                            SlimApi.getInstance(UserFragment.this.getActivity()).fetchMemberInfo();
                        } else if (type == MSG_UPLOAD_BACKGROUND) {
                            AppPref.setAvatarBackgroundUrl(url);
                            user.setDeviceId(url);
                        }

                        // Persists the changed user for both upload types before the UI is told to
                        // refresh.
                        AccountService.getInstance().saveUser(user);

                        // Message.what equals the upload type, which is how UiHandler knows which
                        // image to reload.
                        uiHandler.sendEmptyMessage(type);
                    } else {
                        // A missing "error" object throws here as well and ends in the catch
                        // block's generic upload-failure toast.
                        final ErrorInfo error = ApiErrorHandler.buildErrorInfo(UserFragment.this.getActivity(),
                                json.getJSONObject("error"));
                        if (error != null) {
                            runOnUi(UserFragment.this.getActivity(), new Runnable() {

                                @Override
                                public void run() {
                                    ToastUtil.showCenterToast(error.getMessage());
                                }
                            });

                            // Casting requires the host to be a BaseFragmentActivity; a forced
                            // logout shows the login screen after the error toast.
                            if (error.isForceLogout()) {
                                BaseFragmentActivity baseFragmentActivity = (BaseFragmentActivity) UserFragment.this.getActivity();
                                baseFragmentActivity.showLoginIfNeeded();
                            }
                        }
                    }
                } catch (Exception e) {
                    runOnUi(UserFragment.this.getActivity(), new Runnable() {

                        @Override
                        public void run() {
                            ToastUtil.showToast(R.string.toast_upload_fail);
                        }
                    });
                }
                // Runs after the try/catch, so the loading dialog is dismissed after success,
                // server errors and exceptions alike; runOnUi skips it if the fragment is no
                // longer attached.
                runOnUi(UserFragment.this.getActivity(), new Runnable() {

                    @Override
                    public void run() {
                        BaseFragmentActivity baseFragmentActivity = (BaseFragmentActivity) UserFragment.this.getActivity();
                        baseFragmentActivity.dismissLoading();
                    }
                });
            }
        };
        // The task is started once per upload and keeps no reference outside this method.
        task.execute();
    }

    /**
     * Public so it can be called from outside; the null check covers calls made before
     * initActionBar has run.
     */
    public void updateRedDot() {
        if (actionBarTipView != null) {
            // A launch count above zero shows the settings red dot; zero or below hides it.
            if (StartupManager.getInstance().getLaunchCount() > 0) {
                actionBarTipView.setVisibility(View.VISIBLE);
            } else {
                actionBarTipView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Chooses between the local avatar file and a download. An invalid or empty URL shows the
     * default drawable.
     */
    private void updateAvatar(final String url) {
        LogUtils.debug(TAG," updateAvatar ");
        if (URLUtil.isValidUrl(url)) {
            // The local copy is used only when the URL equals the last one saved in AppPref and
            // the file still exists; otherwise the image is downloaded.
            if (url.equals(AppPref.getAvatarUrl())
                    && AppStorage.isFileExists(AppStorage.getAvatarImageUri().getPath())) {
                LogUtils.debug(TAG," updateAvatar  Local ");
                ImageLoader.getInstance().displayImage(
                        NumberUtils.uriToBaseString(AppStorage.getAvatarImageUri()),
                        avatarView,
                        avatarOptions);
            } else {
                // loadImage is not bound to the view, so each callback sets avatarView itself,
                // with the default drawable while loading, on failure and on cancel.
                ImageLoader.getInstance().loadImage(url, avatarOptions, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        avatarView.setImageResource(R.drawable.user_avatar_default);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        avatarView.setImageResource(R.drawable.user_avatar_default);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // The URL is recorded only if the bitmap was saved, so a failed save leads
                        // to another download on the next call.
                        if (MediaUtils.saveBitmap(loadedImage, AppStorage.getAvatarImageUri()
                                .getPath(), false)) {
                            AppPref.setAvatarUrl(url);
                        }
                        avatarView.setImageBitmap(loadedImage);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        avatarView.setImageResource(R.drawable.user_avatar_default);
                    }
                });
            }
        } else {
            // Covers null, empty and malformed URLs.
            avatarView.setImageResource(R.drawable.user_avatar_default);
        }
    }

    /**
     * Follows the same local-file-or-download rule as updateAvatar, except that auth status 2
     * overrides any URL with the expert drawable.
     */
    private void updateAvatarBackground(final String url) {
        LogUtils.debug(TAG," updateAvatarBackground ");
        LogUtils.debug(TAG," url =  " + url);
        // A null authStatus skips this branch, so the background rule is applied again when each
        // AuthStatusEvent arrives.
        if (authStatus != null && (2 == authStatus.getData().getStatus())) {
            headerBackgroundView.setImageResource(R.drawable.bg_expert);
        } else if (URLUtil.isValidUrl(url)) {
            if (url.equals(AppPref.getAvatarBackgroundUrl())
                    && AppStorage.isFileExists(AppStorage.getAvatarBackgroundImageUri().getPath())) {
                LogUtils.debug(TAG," updateAvatarBackground  Local ");
                ImageLoader.getInstance().displayImage(
                        NumberUtils.uriToBaseString(AppStorage.getAvatarBackgroundImageUri()),
                        headerBackgroundView,
                        headerBackgroundOptions);
            } else {
                ImageLoader.getInstance().loadImage(url, headerBackgroundOptions,
                        new ImageLoadingListener() {

                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                headerBackgroundView.setImageResource(R.drawable.user_header_bg);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                headerBackgroundView.setImageResource(R.drawable.user_header_bg);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                if (MediaUtils.saveBitmap(loadedImage, AppStorage
                                        .getAvatarBackgroundImageUri().getPath(), false)) {
                                    AppPref.setAvatarBackgroundUrl(url);
                                }
                                headerBackgroundView.setImageBitmap(loadedImage);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                headerBackgroundView.setImageResource(R.drawable.user_header_bg);
                            }
                        });
            }
            // After the local or download branch, the URL is also displayed directly through the
            // loader with the caching options, so the view gets the loader's cached or fetched
            // copy as well.
            ImageLoader.getInstance().displayImage(url, headerBackgroundView, headerBackgroundOptions);
        } else {
            headerBackgroundView.setImageResource(R.drawable.user_header_bg);
        }
    }

    /**
     * Assumes AppRoot.getUser() is not null; uploadImage checks for null, but this method does
     * not.
     */
    private void updateUserInfo() {
        User user = AppRoot.getUser();
        String nickname = user.getNickname();
        if (TextUtils.isEmpty(nickname)) {
            nicknameView.setText(resources.getString(R.string.user_info_name_set));
        } else {
            nicknameView.setText(nickname);
        }

        // Gender 0 shows the male icon at the nickname's right; every other value shows the female
        // icon.
        if (user.getGender() == 0) {
            nicknameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_me_gender_male, 0);
        } else {
            nicknameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_me_gender_female, 0);
        }

        // The value from FormulaUtils is formatted into the insist-days string, which must
        // therefore take one integer argument.
        int days = FormulaUtils.getOptionalLevel(AppRoot.getUser());
        insistDaysView.setText(String.format(getResources().getString(R.string.user_insist_days), days));

    }

    /**
     * Does nothing until honorGood is set, so message events that arrive before the first
     * HonorGoodEvent leave the counts unchanged.
     */
    private void updatePraiseCounts() {
        if (honorGood != null) {
            userPraiseCountView.setText(honorGood.getSend());
            beenPraisedCountView.setText(honorGood.getReceive());
            // Element 1 of the new-message counts is used as the number of new likes received.
            long newPraiseCounts = AppRoot.getNewMessageCounts()[1];
            // Worked cases: 150 shows the max-number string, 5 shows "5", and 0 or a negative
            // value hides the badge, which also switches openBeenPraised to the history screen.
            if (newPraiseCounts > 99) {
                newBeenPraisedCountView.setVisibility(View.VISIBLE);
                newBeenPraisedCountView.setText(this.resources.getString(
                        R.string.other_user_info_new_been_praised_max_number));
            } else if (newPraiseCounts > 0) {
                newBeenPraisedCountView.setVisibility(View.VISIBLE);
                newBeenPraisedCountView.setText(String.valueOf(newPraiseCounts));
            } else {
                newBeenPraisedCountView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Status 2 fills the expert layout. Any other status, or no status yet, falls back to
     * updateNormalManifesto.
     */
    private void updateExpertInfo() {
        if (authStatus != null) {
            // For experts, the manifesto line is replaced by the formatted company and position.
            if (2 == authStatus.getData().getStatus()) {
                vipIconView.setVisibility(View.VISIBLE);
                expertInfoLayout.setVisibility(View.VISIBLE);
                dividerView.setVisibility(View.VISIBLE);

                // The format string takes the company first and the position second.
                manifestoView.setText(getString(R.string.authenticate_position, authStatus.getData().getCompany(),
                        authStatus.getData().getPosition()));
                // For experts the user's manifesto is shown as the introduction.
                // updateNormalManifesto shows the same field as the status.
                String introduce = AppRoot.getUser().getManifesto();
                if (TextUtils.isEmpty(introduce)) {
                    introduceView.setText(resources.getString(R.string.user_info_set_introduce));
                } else {
                    introduceView.setText(introduce);
                }

                // The province is looked up by id as a name only, while the city is looked up as a
                // Region, which may be null.
                String provinceName = areaHelper.getNameById(authStatus.getData().getProvince());
                String cityName = "";
                Region city = areaHelper.getAreaById(authStatus.getData().getCity());
                if (city != null) {
                    cityName = city.getName();
                    // When the city name equals the province name it is dropped, so the address
                    // shows just that name followed by two spaces.
                    if (provinceName.equals(cityName)) {
                        cityName = "";
                    }
                }
                // With no city found, cityName stays empty and the text is the province name plus
                // two spaces.
                addressView.setText(provinceName + "  " + cityName);
                institutionView.setText(authStatus.getData().getCompany());
            } else {
                updateNormalManifesto();
            }
        } else {
            updateNormalManifesto();
        }
    }

    /**
     * Hides the VIP icon and expert layout but keeps the divider visible, the same divider state
     * as the expert path.
     */
    private void updateNormalManifesto() {
        vipIconView.setVisibility(View.GONE);
        expertInfoLayout.setVisibility(View.GONE);
        // Left visible in both branches, so this method never hides it.
        dividerView.setVisibility(View.VISIBLE);

        User user = AppRoot.getUser();
        String status = user.getManifesto();
        // Empty shows the set-status prompt; for example, an 18-character status is shown as is,
        // while a 19-character one shows the hint.
        if (TextUtils.isEmpty(status)) {
            manifestoView.setText(resources.getString(R.string.user_info_status_set));
        } else if (status.length() > 18) {
            // A status longer than 18 characters is shown as the hint text; the stored value stays.
            manifestoView.setText(getString(R.string.user_info_manifesto_hint));
        } else {
            manifestoView.setText(status);
        }
    }

    /**
     * Only the vertical offset t is used. For example, with a 500 px background and a 120 px
     * action bar, t = 400 leaves 100 px visible, which is under 120, so the bar turns opaque.
     */
    public void onInternalScrollChanged(int l, int t, int oldl, int oldt) {

        // While the covered state holds, the bar gets a white background with a bottom divider and
        // a visible title, and the header controls are disabled; they are enabled again once the
        // header shows more than the bar's height.
        if ((headerBackgroundView.getHeight() - t) < actionBarLayout.getHeight()) {
            actionBarLayout.setBackgroundResource(R.drawable.bg_white_bottom_divider);
            actionBarLayout.findViewById(R.id.actionbar_tv_title).setVisibility(View.VISIBLE);

            headerBackgroundView.setEnabled(false);
            avatarView.setEnabled(false);
            userPraiseLayout.setEnabled(false);
            beenPraisedLayout.setEnabled(false);
        } else {
            // A color value of 0 is fully transparent, so the header image shows through the bar
            // again.
            actionBarLayout.setBackgroundColor(0);
            actionBarLayout.findViewById(R.id.actionbar_tv_title).setVisibility(View.GONE);

            headerBackgroundView.setEnabled(true);
            avatarView.setEnabled(true);
            userPraiseLayout.setEnabled(true);
            beenPraisedLayout.setEnabled(true);
        }
    }

    /**
     * Zero until the header's first global layout; adjustHeaderHeight adds to this base, so a
     * resize that runs earlier starts from zero.
     */
    private int mHeaderViewHeight = 0;

    /**
     * On success the honor info is shared through AppRoot, and the level icon is loaded from the
     * current-level URL; an invalid token asks the host activity to show the login.
     */
    public void onEventMainThread(HonorInfoEvent honorInfoEvent) {
        if (honorInfoEvent.isSuccess()) {
            HonorInfo honorInfo = honorInfoEvent.getHonorInfo();
            AppRoot.setHonorInfo(honorInfo);
            ImageLoader.getInstance().displayImage(honorInfo.getCurrentLevel(), levelIconView);
        } else if (honorInfoEvent.isTokenInvalid()) {
            BaseFragmentActivity activity = (BaseFragmentActivity) getActivity();
            activity.showLoginIfNeeded();
        }
    }

    /**
     * Keeps the latest praise totals in honorGood, which also lets later NewMessageEvents refresh
     * the badge.
     */
    public void onEventMainThread(HonorGoodEvent honorGoodEvent) {
        if (honorGoodEvent.isSuccess()) {
            honorGood = honorGoodEvent.getHonorGood();
            updatePraiseCounts();
        } else if (honorGoodEvent.isTokenInvalid()) {
            BaseFragmentActivity activity = (BaseFragmentActivity) getActivity();
            activity.showLoginIfNeeded();
        }
    }

    /**
     * Refreshes the badge whether or not the event succeeded, using whatever new-message counts
     * AppRoot currently holds.
     */
    public void onEventMainThread(NewMessageEvent otherEvent) {
        LogUtils.debug(TAG,"NewMessageEvent : " + otherEvent.isSuccess());
        updatePraiseCounts();
    }

    /**
     * Only a successful event replaces authStatus and redraws the expert info; a failed one keeps
     * the previous status.
     */
    public void onEventMainThread(AuthStatusEvent authStatusEvent) {
        LogUtils.debug("-----------------","UserFragment AuthStatusEvent");
        if (authStatusEvent.isSuccess()) {
            authStatus = authStatusEvent.getAuthStatus();
            updateExpertInfo();
        }
        // Runs even on failure, and this is the only place where loadData's refresh cycle reaches
        // the background image.
        updateAvatarBackground(AppRoot.getUser().getDeviceId());

    }

    /**
     * Reloads the avatar from the current user's avatar URL when another part of the app reports a
     * successful head update.
     */
    public void onEventMainThread(UpHeadEvent upHeadEvent) {
        if (upHeadEvent.isSuccess()) {
            updateAvatar(AppRoot.getUser().getAvatar());
        }
    }

    /**
     * A static class with a weak reference, so queued messages do not keep the fragment reachable;
     * the no-argument Handler constructor binds it to the thread that creates it, here the main
     * thread in onCreateView.
     */
    static class UiHandler extends Handler {
        /**
         * Cleared by the garbage collector once the fragment is unreachable, which handleMessage
         * checks for.
         */
        private WeakReference<UserFragment> fragmentRef;

        UiHandler(UserFragment fragment) {
            fragmentRef = new WeakReference<UserFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the fragment is gone, or before its image views exist,
            // are dropped.
            UserFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }

            // Both image views must be set, because each update method writes to its own view.
            if (fragment.avatarView == null) {
                return;
            }

            if (fragment.headerBackgroundView == null) {
                return;
            }
            LogUtils.debug(TAG, "handleMessage: " + msg.what);
            if (msg.what == MSG_UPLOAD_AVATAR) {
                fragment.updateAvatar(AppRoot.getUser().getAvatar());
            } else if (msg.what == MSG_UPLOAD_BACKGROUND) {
                fragment.updateAvatarBackground(AppRoot.getUser().getDeviceId());
                LogUtils.debug(TAG, "handleMessage: " + msg.what);
            }
        }
    }

    /**
     * Posts to the given activity's UI thread; a null activity, as after detach, silently skips
     * the runnable.
     */
    private void runOnUi(Activity activity, Runnable runnable) {
        if (activity != null) {
            activity.runOnUiThread(runnable);
        }
    }

    /**
     * Ends the analytics page started in loadData.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    /**
     * First shows the text fully, then collapses it to one ellipsized line if it has more than one
     * line; a tap re-expands it, and once expanded nothing collapses it again.
     */
    private void setupExpandableText(final TextView textView) {
        // Unlimited lines with no ellipsis let the TextView report its full line count for the
        // later check.
        textView.setMaxLines(Integer.MAX_VALUE);
        textView.setEllipsize(null);

        // The background step returns the constant 1, which applyLineState ignores; the real check
        // reads the TextView's own line count in onPostExecute on the main thread.
        new AsyncTask<Integer, Integer, Integer>() {

            @Override
            protected void onPostExecute(Integer result) {
                applyLineState(result);
            }

            @Override
            protected Integer doInBackground(Integer... params) {
                // computeResult always returns 1 whatever the parameters.
                return computeResult(params);
            }

            protected Integer computeResult(Integer... params) {
                return 1;
            }

            protected void applyLineState(Integer lineCount) {
                super.onPostExecute(lineCount);

                // Zero or one line counts as already expanded; two or more collapse to a single
                // ellipsized line. Either way the header is resized to the lines now shown.
                if (textView.getLineCount() <= 1) {
                    headerTextExpanded = true;
                } else {
                    textView.setMaxLines(1);
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                    headerTextExpanded = false;
                }
                adjustHeaderHeight(textView);
            }
        }.execute(1);

        // Replaces any earlier click listener on this TextView.
        textView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the collapsed state reacts to a tap; the text then shows all of its lines
                // and the header grows to fit.
                if (!headerTextExpanded) {
                    textView.setMaxLines(Integer.MAX_VALUE);
                    textView.setEllipsize(null);
                    headerTextExpanded = true;
                    adjustHeaderHeight(textView);
                }
            }
        });
    }

    /**
     * Posted so it runs after the TextView has been laid out with its new max-lines setting; the
     * header and the background image get the same new height.
     */
    private void adjustHeaderHeight(final TextView textView) {
        // Runs on the UI thread through the view's queue, after the current layout pass.
        textView.post(new Runnable() {
            @Override
            public void run() {
                final int lineHeight = textView.getLineHeight();
                LogUtils.debug("-------------", "onClick lineHeight:" + lineHeight);
                final int lineCount = textView.getLineCount();
                LogUtils.debug("-------------", "onClick lineCount:" + lineCount);
                // Each line beyond the first adds one line height. For example, a 40 px line
                // height with 3 lines adds 80, making a 300 px header 380 px.
                final int extraSize = lineHeight * (lineCount - 1);
                int headerViewHeight = (mHeaderViewHeight + extraSize);
                LogUtils.debug("-------------", "onClick mHeaderViewHeight:" + headerViewHeight);
                headerView.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewUtil2.getScreenWidth(getActivity()), headerViewHeight));
                // The background image takes FrameLayout params, so its parent must be a
                // FrameLayout; keeping its height equal to the header's lets it cover the enlarged
                // header.
                headerBackgroundView.setLayoutParams(new FrameLayout.LayoutParams(
                        ViewUtil2.getScreenWidth(getActivity()), headerViewHeight));
            }
        });
    }
}
