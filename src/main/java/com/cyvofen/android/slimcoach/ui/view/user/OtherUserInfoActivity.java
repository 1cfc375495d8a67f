/*
 * Shows another user's profile, looked up by the nickname passed to start. The profile comes
 * either from saved state or from a ShareContentBiz request, and replies arrive through the
 * onEventMainThread handlers. An OtherUserInfoEvent fills the header and the diet and sport
 * section, then requests auth status, and the AuthOtherStatusEvent switches the header between the
 * expert layout and the default one. A separate MomentsOtherPicEvent fills a row of up to four
 * square thumbnails. The fields userInfo, user, foodRecords and sportRecords hold the loaded data
 * the fill methods read, and requestTime ties each reply to the latest request.
 */
package com.cyvofen.android.slimcoach.ui.view.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.AuthStatusBean;
import com.cyvofen.android.slimcoach.bean.MomentsOtherPicBean;
import com.cyvofen.android.slimcoach.bean.OtherUserInfo;
import com.cyvofen.android.slimcoach.constant.Configs;
import com.cyvofen.android.slimcoach.db.entity.Record;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.event.AuthOtherStatusEvent;
import com.cyvofen.android.slimcoach.event.MomentsOtherPicEvent;
import com.cyvofen.android.slimcoach.event.OtherUserInfoEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.ShowNetImagesActivity;
import com.cyvofen.android.slimcoach.ui.widget.DateGridView;
import com.cyvofen.android.slimcoach.ui.widget.LoadingView;
import com.cyvofen.android.slimcoach.ui.widget.RoundImageView;
import com.cyvofen.android.slimcoach.ui.widget.SettingBar;
import com.cyvofen.android.slimcoach.util.DataUtils;
import com.cyvofen.android.slimcoach.util.FormulaUtils;
import com.cyvofen.android.slimcoach.net.NetWork;
import com.cyvofen.android.slimcoach.util.ToastUtil;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import api.AuthApi;
import api.MomentsManager;
import api.ShareContentBiz;

import app.area.CityDao;

import adapter.SportConsumeAdapter;

import app.model.Region;

import java.util.List;

/**
 * 用户信息
 */
public class OtherUserInfoActivity extends BaseFragmentActivity implements View.OnClickListener, LoadingView.OnReloadingListener {
    public static final String TAG = OtherUserInfoActivity.class.getSimpleName();

    /**
     * 从动态进入时的来源标记
     */
    public static final String FROM_MOMENTS = "from_moments";

    /**
     * Moments entry row; at bind time it is shown only when the screen was opened with
     * FROM_MOMENTS, and the moments picture reply can later show or hide it.
     */
    private LinearLayout momentsEntry;
    /**
     * Source tag from the "fromview" extra; it is null when the two-argument start was used, and
     * it is not kept in saved state.
     */
    private String fromView;
    private View rootView;
    private View contentView;
    private View headerView;

    private View todayAnalysisLayout;
    private View emptyLayout;
    private TextView emptyTextView;
    private TextView introduceView;
    private TextView addressView;
    private TextView institutionView;

    private CityDao regionHelper;
    private TextView nicknameView;
    private TextView manifestoView;
    private ImageView vipView;
    private ImageView avatarView;
    private ImageView headerBgView;
    private ImageView levelView;
    private TextView insistDaysView;
    private TextView praiseTimesView;
    private TextView beenPraisedTimesView;


    private TextView weightView;
    private TextView dietControlView;
    private TextView sportControlView;
    private ListView sportConsumeList;
    private SettingBar publishBar;
    private SettingBar praiseBar;
    private LinearLayout expertInfoLayout;
    private LinearLayout picContainer;
    private DateGridView dateGridView;
    /**
     * Side length in pixels of each moments thumbnail and the height of the thumbnail row; it is
     * set in initAfterData, so it must be computed before bindSettingBars and the picture handler
     * read it.
     */
    private int picSize;
    private int reserved;

    private String nickname;
    /**
     * Timestamp sent with the latest user info request; a reply is applied only when its time
     * equals this value, so replies to older requests are dropped. It is saved and restored with
     * the state.
     */
    private long requestTime;
    /**
     * Created only when no user info is available at startup; the restored-data path leaves it
     * null.
     */
    private LoadingView loadingView;

    /**
     * Whole profile reply; non-null means data is ready to show, and it is saved as a Parcelable
     * so a recreated screen can skip the request.
     */
    private OtherUserInfo userInfo;
    private User user;
    private List<Record> foodRecords;
    private List<Record> sportRecords;
    private AuthStatusBean authStatus;
    private boolean loaded = false;

    /**
     * Opens the profile for the given nickname with no source tag, so the moments entry starts
     * hidden.
     */
    public static void start(Context context, String nickName) {
        Intent intent = new Intent(context, OtherUserInfoActivity.class);
        intent.putExtra("nickname", nickName);
        context.startActivity(intent);
    }

    /**
     * Same as the two-argument version but also passes a source tag; FROM_MOMENTS makes the
     * moments entry visible from the start.
     */
    public static void start(Context context, String nickName, String from) {
        Intent intent = new Intent(context, OtherUserInfoActivity.class);
        intent.putExtra("nickname", nickName);
        intent.putExtra("fromview", from);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {
        super.initData();

        Intent intent = getIntent();
        nickname = intent.getStringExtra("nickname");
        fromView = intent.getStringExtra("fromview");
    }

    @Override
    protected void saveState(Bundle state) {
        super.saveState(state);
        // Saving the data and request time lets a recreated screen show the profile without a new
        // request and still match a reply to the pending one.
        state.putString("nickname", nickname);
        state.putParcelable("data", userInfo);
        state.putLong("time", requestTime);
    }

    @Override
    protected void restoreState(Bundle saved) {
        // Nickname, data and request time come back from the bundle; the source tag is not saved,
        // so it is only available from the intent.
        nickname = saved.getString("nickname");
        userInfo = (OtherUserInfo) saved.getParcelable("data");
        requestTime = saved.getLong("time");
        super.restoreState(saved);
    }

    @Override
    protected void initAfterData() {
        super.initAfterData();
        // Without data, a loading view is prepared for initView to attach; with restored data, the
        // parts the fill methods read are unpacked now.
        if (null == userInfo) {
            loadingView = new LoadingView(this);
            loadingView.setStatus(LoadingView.STATUS_LOADING);
            loadingView.setOnReloadingListener(this);
        } else {
            user = userInfo.getUser();
            foodRecords = userInfo.getFoodRecords();
            sportRecords = userInfo.getSportRecords();
        }
        regionHelper = new CityDao();
        // Four thumbnails share the row after 51dp of margin. For example, a 1080px screen at
        // density 3 gives (1080 - 153) / 4 = 231px, because integer division drops the remainder.
        picSize = (ViewUtil2.getScreenWidth(this) - ViewUtil2.dpToPx(this, 51)) / 4;
    }

    @Override
    protected void initView() {
        // 友盟统计
        MobclickAgent.onEvent(this, "clk_UserImage");

        setContentView(R.layout.activity_other_user_info);

        // Makes the action bar title close the screen.
        createPasswordTipDialog();

        // The root views must be found first, because each bind method searches inside headerView
        // or contentView.
        findRootViews();
        bindHeaderViews(headerView);
        bindSettingBars(contentView);
        bindPraiseViews(headerView);
        bindAnalysisViews(contentView);
        bindExpertViews(contentView);

        // Restored data is shown at once, and only auth status and pictures are fetched; otherwise
        // the loading view covers the screen until an OtherUserInfoEvent arrives.
        if (null != userInfo) {
            fillUserInfo();
            fillRecordSection();
            AuthApi.getInstance().fetchOtherAuthStatus(nickname);
            MomentsManager.getInstance().getOtherPics(nickname);
        } else {
            loadingView.attachTo(rootView);

            // Recorded before the request so that the reply can be matched to it.
            requestTime = System.currentTimeMillis();
            ShareContentBiz.getInstance().getOtherUserInfo(0, nickname, requestTime);
            MomentsManager.getInstance().getOtherPics(nickname);
        }
    }

    /**
     * 按键处理事件
     *
     * @param v view
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sb_publish_content:
                // 友盟统计
                MobclickAgent.onEvent(this, "clk_publish1");

                openPublishContent();
                break;
            case R.id.sb_praise_content:
                // 友盟统计
                MobclickAgent.onEvent(this, "clk_like1");

                openPraiseContent();
                break;
            // The moments row, its setting bar and the picture grid all open the same moments
            // screen for this nickname.
            case R.id.ll_moments:
                checkAutoLogin();
                break;
            case R.id.sb_moments:
                checkAutoLogin();
                break;
            case R.id.gv_pic:
                checkAutoLogin();
                break;
            default:
                break;
        }
    }

    /**
     * Opens the moments screen for this nickname directly.
     */
    private void checkAutoLogin() {
        MyThinMomentsActivity.start(this, nickname);
    }

    private void createPasswordTipDialog() {
        findViewById(R.id.tv_actionbar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void findRootViews() {
        rootView = findViewById(R.id.rootView);
        headerView = findViewById(R.id.card_user_header_other);
        contentView = findViewById(R.id.card_other_user_info_content);
        // The header layout's update info button is hidden on this screen.
        headerView.findViewById(R.id.update_info_btn).setVisibility(View.GONE);
    }

    protected void bindSettingBars(View root) {
        publishBar = (SettingBar) root.findViewById(R.id.sb_publish_content);
        praiseBar = (SettingBar) root.findViewById(R.id.sb_praise_content);
        publishBar.setOnClickListener(this);
        praiseBar.setOnClickListener(this);

        momentsEntry = (LinearLayout) root.findViewById(R.id.ll_moments);
        momentsEntry.setOnClickListener(this);
        // Initial visibility depends on the source tag; the picture reply may change it later.
        if (OtherUserInfoActivity.FROM_MOMENTS.equals(fromView)) {
            momentsEntry.setVisibility(View.VISIBLE);
        } else {
            momentsEntry.setVisibility(View.GONE);
        }

        SettingBar sendBar = (SettingBar) root.findViewById(R.id.sb_moments);
        sendBar.setOnClickListener(this);


        // The row height is fixed to one thumbnail side, and any existing children are removed
        // before the pictures arrive.
        picContainer = (LinearLayout) root.findViewById(R.id.ll_pic);
        ViewGroup.LayoutParams layoutParams = picContainer.getLayoutParams();
        layoutParams.height = picSize;
        picContainer.setLayoutParams(layoutParams);
        picContainer.removeAllViews();
    }

    /**
     * 初始化用户信息
     *
     * @param root
     */
    protected void bindHeaderViews(View root) {
        View arrowView = root.findViewById(R.id.iv_arrow);
        arrowView.setVisibility(View.GONE);

        avatarView = (ImageView) root.findViewById(R.id.iv_avatar);
        headerBgView = (ImageView) root.findViewById(R.id.header_bg);
        // Clears any touch listener on the header background.
        headerBgView.setOnTouchListener(null);
        levelView = (ImageView) root.findViewById(R.id.iv_level);
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetWork.isConnected()) {
                    if (URLUtil.isHttpUrl(user.getPushId())) {
                        showAvatar(user.getAvatar(), user.getPushId());
                    } else if (URLUtil.isHttpUrl(user.getAvatar())) {
                        showAvatar(user.getAvatar(), null);
                    } else {
                        showAvatar("drawable://" + R.drawable.user_avatar_default, null);
                    }
                } else {
                    ToastUtil.showCenterToast(getString(R.string.look_avatar_net_disable_msg, getString(R.string.other_user_info_avatar)));
                }
            }
        });
        insistDaysView = (TextView) root.findViewById(R.id.tv_insist_days);
        nicknameView = (TextView) root.findViewById(R.id.tv_nickname);
        manifestoView = (TextView) root.findViewById(R.id.tv_manifesto);
        vipView = (ImageView) root.findViewById(R.id.iv_vip);
    }

    private void bindPraiseViews(View root) {
        beenPraisedTimesView = (TextView) root.findViewById(R.id.tv_been_praised_times);
        praiseTimesView = (TextView) root.findViewById(R.id.tv_user_praise_times);
        ((TextView) root.findViewById(R.id.tv_user_praise)).setText("\u6536\u96c6\u661f\u661f");
        ((TextView) root.findViewById(R.id.tv_been_praised)).setText("\u83b7\u5f97\u559c\u6b22");
    }

    /**
     * 初始化今日分析
     *
     * @param root
     */
    private void bindAnalysisViews(View root) {
        todayAnalysisLayout = root.findViewById(R.id.llyt_today_analysis);
        dietControlView = (TextView) root.findViewById(R.id.tv_diet_control);
        sportControlView = (TextView) root.findViewById(R.id.tv_sport_control);
        sportConsumeList = (ListView) root.findViewById(R.id.lv_sport_consume);
        weightView = (TextView) root.findViewById(R.id.tv_weight_content);
    }

    /**
     * 初始化专家信息
     *
     * @param root
     */
    private void bindExpertViews(View root) {
        expertInfoLayout = (LinearLayout) root.findViewById(R.id.ll_expert_info);
        introduceView = (TextView) root.findViewById(R.id.tv_introduce);
        addressView = (TextView) root.findViewById(R.id.tv_address);
        institutionView = (TextView) root.findViewById(R.id.tv_institution);
    }

    private void fillUserInfo() {
        // A null or invalid avatar URL falls back to the default drawable.
        if ((user.getAvatar() != null) && URLUtil.isValidUrl(user.getAvatar())) {//设置头像
            ImageLoader.getInstance().displayImage(user.getAvatar(), avatarView);
        } else {
            avatarView.setImageResource(R.drawable.user_avatar_default);
        }

        String level = userInfo.getLevel();
        // The level value is passed straight to the image loader as an image URI.
        ImageLoader.getInstance().displayImage(level, levelView);

        nicknameView.setText(user.getNickname());
        // The gender icon is set only when the avatar is an http URL; gender 0 gives the male icon
        // and any other value gives the female one.
        if (URLUtil.isHttpUrl(user.getAvatar())) {
            //是否设置头像了
            if ((user != null) && (user.getGender() == 0)) {
                nicknameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_me_gender_male, 0);
            } else {
                nicknameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_me_gender_female, 0);
            }
        }

        insistDaysView.setText(String.format(getResources().getString(R.string.user_insist_days),
                FormulaUtils.getOptionalLevel(user)));
        // Each count gets a unit suffix from Configs.UnitLabels appended.
        praiseTimesView.setText(user.getLoginCount() + Configs.UnitLabels.servingUnit);
        beenPraisedTimesView.setText(userInfo.getRecv() + Configs.UnitLabels.timesUnit);
        publishBar.setRightText(userInfo.getBlogNum() + Configs.UnitLabels.articleUnit);
        praiseBar.setRightText(userInfo.getSend() + Configs.UnitLabels.articleUnit);
    }

    private void fillRecordSection() {
        // Three cases: a user status other than 2457 shows the plan message, a user with neither
        // food nor sport records shows the record message, and otherwise the analysis is shown.
        // The empty layout lives in a ViewStub that can be inflated only once, so a null
        // emptyTextView marks the first time, and later calls just make the existing layout
        // visible again.
        if (DataUtils.getUserStatus(user) != 2457) {
            // 当用户是非正常方案
            todayAnalysisLayout.setVisibility(View.GONE);

            if (emptyTextView == null) {
                ViewStub viewStub = (ViewStub) findViewById(R.id.viewStub);
                viewStub.setLayoutResource(R.layout.viewstub_textview_record_empty);
                emptyLayout = viewStub.inflate();
                emptyTextView = (TextView) emptyLayout.findViewById(R.id.tv_empty);
            } else if (emptyLayout.getVisibility() == View.GONE) {
                emptyLayout.setVisibility(View.VISIBLE);
            }

            emptyTextView.setText(R.string.other_user_info_plan_empty);
        } else if (foodRecords.isEmpty() && sportRecords.isEmpty()) {
            // 当用户是正常方案，并且未填写吃饭记录，锻炼记录时
            todayAnalysisLayout.setVisibility(View.GONE);

            if (emptyTextView == null) {
                ViewStub viewStub = (ViewStub) findViewById(R.id.viewStub);
                viewStub.setLayoutResource(R.layout.viewstub_textview_record_empty);
                emptyLayout = viewStub.inflate();
                emptyTextView = (TextView) emptyLayout.findViewById(R.id.tv_empty);
            } else if (emptyLayout.getVisibility() == View.GONE) {
                emptyLayout.setVisibility(View.VISIBLE);
            }

            emptyTextView.setText(R.string.other_user_info_record_empty);
        } else {
            // Hides the empty message if an earlier call showed it and shows the analysis again,
            // so a later reply that has records switches the section back.
            if (emptyLayout != null && emptyLayout.getVisibility() == View.VISIBLE) {
                emptyLayout.setVisibility(View.GONE);
            }

            if (todayAnalysisLayout.getVisibility() == View.GONE) {
                todayAnalysisLayout.setVisibility(View.VISIBLE);
            }

            // 饮食控制
            int limitCalories = FormulaUtils.getBaseCaloriesForUser(user, user.getWeight());

            int foodCalories = DataUtils.sumCalories(foodRecords);
            limitCalories = limitCalories - foodCalories;

            dietControlView.setText(getString(R.string.unit_calorie, limitCalories));
            if (limitCalories < 0) {
                dietControlView.setTextColor(appContext.getResources().getColor(R.color.red_2));
            }

            // 运动控制
            int sportCalories = DataUtils.sumCalories(sportRecords);
            sportControlView.setText(getString(R.string.unit_calorie, sportCalories));
            // With no sport records, the list is hidden instead of being given an empty adapter.
            if (sportRecords.isEmpty()) {
                sportConsumeList.setVisibility(View.GONE);
            } else {
                SportConsumeAdapter adapter = new SportConsumeAdapter(this, sportRecords);
                sportConsumeList.setAdapter(adapter);
            }

            // Calories burned by sport are added back before the fat figure is worked out.
            // Continuing the example, 200 burned turns -300 into -100, which calcFatGrams converts
            // to grams.
            limitCalories += sportCalories;

            // 脂肪摄取
            int ajustGrams = FormulaUtils.calcFatGrams((float) limitCalories);
            weightView.setText(ajustGrams + "g");
        }
    }

    // ================================================= 点击事件开始 =================================================

    /**
     * 跳转到点赞内容
     */
    private void openPraiseContent() {
        Intent intent = new Intent(this, UserPraiseContentActivity.class);
        intent.putExtra("nickname", nickname);
        startActivity(intent);
    }

    /**
     * 跳转到发表的内容
     */
    private void openPublishContent() {
        Intent intent = new Intent(this, OtherUserPublishContentActivity.class);
        intent.putExtra("nickname", nickname);
        startActivity(intent);
    }

    /**
     * 点击事件跳转到图片放大界面
     *
     * @param url
     * @param uri
     */
    private void showAvatar(String url, String uri) {
        // The avatar's measured size is handed to the image viewer before it starts.
        ShowNetImagesActivity.setImageSize(new ImageSize(avatarView.getMeasuredWidth(), avatarView.getMeasuredHeight()));
        // Only one image is shown: uri when it is given, else url.
        ShowNetImagesActivity.start(this, new String[]{uri != null ? uri : url});
    }

    @Override
    public void reloading(View view) {
        // Retry after an error; the new timestamp makes any reply to the earlier request be
        // ignored.
        requestTime = System.currentTimeMillis();
        ShareContentBiz.getInstance().getOtherUserInfo(16, nickname, requestTime);
        loadingView.setStatus(LoadingView.STATUS_LOADING);
    }

    //  ================================================= 点击事件结束 =================================================

    //  ================================================= 事件结构开始 =================================================
    public void onEventMainThread(OtherUserInfoEvent event) {
        // Replies that carry any other request time are ignored.
        if (requestTime == event.getTime()) {
            if (event.isSuccess()) {
                // The fields are replaced before the fill methods run, since both of those methods
                // read them.
                userInfo = event.getUserInfo();
                user = userInfo.getUser();
                sportRecords = userInfo.getSportRecords();
                foodRecords = userInfo.getFoodRecords();
                fillUserInfo();
                fillRecordSection();
                loadingView.setStatus(LoadingView.STATUS_LOADED);
                //---------刷新认证信息------------
                AuthApi.getInstance().fetchOtherAuthStatus(nickname);
            } else {
                // On failure, the base class may be asked to reinitialize; the error state
                // replaces the loading view only if nothing has been shown yet.
                if (event.isNeedReinit()) {
                    initBeforeData();
                }
                if (null == userInfo) {
                    loadingView.setStatus(LoadingView.STATUS_ERROR);
                }
            }
        }
    }

    public void onEventMainThread(AuthOtherStatusEvent event) {
        if (event.isSuccess()) {
            // Only successful replies change the header; a failure leaves it as it is.
            authStatus = event.getOtherAuthStatus();
            refreshAuthStatus();
        }
    }
    //  ================================================= 事件结构结束 =================================================

    /**
     * 更新认证信息
     */
    private void refreshAuthStatus() {
        if (authStatus != null) {
            // The expert layout is used only when the status equals 2. The first role entry picks
            // the VIP image level (0 when there are no roles), and the manifesto line shows the
            // company and position.
            if (2 == authStatus.getData().getStatus()) {
                List<Integer> r = authStatus.getData().getRole();
                if ((r == null) || r.isEmpty()) {
                    vipView.setImageLevel(0);
                } else {
                    vipView.setImageLevel(r.get(0));
                }
                vipView.setVisibility(View.VISIBLE);
                expertInfoLayout.setVisibility(View.VISIBLE);
                manifestoView.setText(getString(R.string.authenticate_position, authStatus.getData().getCompany(), authStatus.getData().getPosition()));

                if (null != user) {
                    introduceView.setText(user.getManifesto());
                } else {
                    introduceView.setText("");
                }
                // The address is the province name, two spaces, then the city. The city is dropped
                // when it is missing or equal to the province name, so a city that shares its
                // province's name appears only once.
                String provinceName = regionHelper.getNameById(authStatus.getData().getProvince());
                Region area = regionHelper.getAreaById(authStatus.getData().getCity());
                String city = "";
                if (null != area) {
                    city = area.getName();
                    if (provinceName.equals(city)) {
                        city = "";
                    }
                }
                addressView.setText(provinceName + "  " + city);
                institutionView.setText(authStatus.getData().getCompany());

                headerBgView.setImageResource(R.drawable.bg_expert);
            } else {
                showDefaultHeader();
            }
        } else {
            showDefaultHeader();
        }
    }

    /**
     * 默认头部
     */
    private void showDefaultHeader() {
        // The background image comes from deviceId when it is a valid URL, otherwise from the
        // bundled header image.
        if (user != null && URLUtil.isValidUrl(user.getDeviceId())) {//设置背景
            ImageLoader.getInstance().displayImage(user.getDeviceId(), headerBgView);
        } else {
            headerBgView.setImageResource(R.drawable.user_header_bg);
        }

        vipView.setVisibility(View.GONE);
        expertInfoLayout.setVisibility(View.GONE);

        if (user != null) {
            String address = user.getManifesto();
            // A manifesto longer than 18 characters is replaced by the hint text. The manifesto
            // must be non-null here.
            if (address.length() > 18) {
                manifestoView.setText(getString(R.string.user_info_manifesto_hint));
            } else {
                manifestoView.setText(address);
            }
        } else {
            manifestoView.setText("");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page timing for analytics starts here and ends in onPause, keyed by the class's simple
        // name.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    public void onEventMainThread(MomentsOtherPicEvent event) {
        if (event.isSuccess()) {
            MomentsOtherPicBean picBean = event.getPicBean();
            // The moments entry is hidden unless the data carries m_flag "1"; a failed reply
            // changes nothing.
            if (picBean == null) {
                momentsEntry.setVisibility(View.GONE);
            } else {
                MomentsOtherPicBean.DataBean data = picBean.getData();
                if (data == null) {
                    momentsEntry.setVisibility(View.GONE);
                } else {
                    if (!"1".equals(data.getM_flag())) {
                        momentsEntry.setVisibility(View.GONE);
                    } else {
                        momentsEntry.setVisibility(View.VISIBLE);
                        List<String> picList = data.getPics();
                        if (picList != null && !picList.isEmpty()) {
                            // At most four thumbnails fit in the row; for example, six pictures
                            // show only the first four.
                            if (picList.size() > 4) {
                                picList = picList.subList(0, 4);
                            }
                            // The row is cleared first so that a repeated reply replaces the
                            // thumbnails rather than adding to them.
                            picContainer.removeAllViews();
                            for (int i = 0; i < picList.size(); i++) {
                                View view = ViewUtil2.inflateView(R.layout.item_other_user_grid);
                                RoundImageView imageView = (RoundImageView) view.findViewById(R.id.iv_moments);
                                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                                // Each thumbnail is a picSize square, matching the row height.
                                layoutParams.width = picSize;
                                layoutParams.height = picSize;
                                imageView.setLayoutParams(layoutParams);
                                ImageLoader.getInstance().displayImage(picList.get(i), imageView);
                                picContainer.addView(view);
                            }

                        }
                    }
                }
            }
        }
    }
}
