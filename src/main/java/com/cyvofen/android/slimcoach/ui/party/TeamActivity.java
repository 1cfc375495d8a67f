/*
 * Drives the team screen, which shows exactly one of four layouts at a time: welcome, self-setup
 * (nickname and avatar), invite number, or the team view with partner avatars and a task feed.
 * Each time the activity starts, init reads the local user row and checkWhichView asks the server
 * through GroupCheckReq whether a group exists. mGroupObserver and jumpTo turn that answer and the
 * stored "team_state" preference into uiHandler codes 2 to 5, and each of those codes picks a
 * layout and rewrites "team_state". In the team view, getMessageThread requests task pages off the
 * main thread, and mHandleNetWork parses each reply on the main thread into the slogan, the
 * partner slots and the list. Pull-to-refresh replaces the list and scrolling to the bottom
 * appends to it. Self-setup captures or picks a photo, crops it, saves it to the avatar file, then
 * uploads the avatar and nickname on a worker thread.
 */
package com.cyvofen.android.slimcoach.ui.party;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syviza.transaction.Observer;
import com.syviza.transaction.gson.GsonBase;
import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.adapter.FriendsAdapter;
import com.cyvofen.android.slimcoach.bean.PartnersBean;
import com.cyvofen.android.slimcoach.bean.TaskMessage;
import com.cyvofen.android.slimcoach.bean.UserBean;
import com.cyvofen.android.slimcoach.bean.party.SlimNumBean;
import com.cyvofen.android.slimcoach.bean.party.TaskMsg;
import com.cyvofen.android.slimcoach.bean.party.UploadAvatarBean;
import com.cyvofen.android.slimcoach.bean.party.UserTasksBean;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.data.TeamMemberData;
import com.cyvofen.android.slimcoach.data.UserInfo;
import com.cyvofen.android.slimcoach.db.api.IUser;
import com.cyvofen.android.slimcoach.db.impl.Dao;
import com.cyvofen.android.slimcoach.listener.OnSelectListener;
import com.cyvofen.android.slimcoach.manager.BitmapManager;
import com.cyvofen.android.slimcoach.manager.DataManager;
import com.cyvofen.android.slimcoach.manager.DialogManager;
import com.cyvofen.android.slimcoach.manager.MenuItemManager;
import com.cyvofen.android.slimcoach.manager.ToastManager;
import com.cyvofen.android.slimcoach.net.HttpTool;
import com.cyvofen.android.slimcoach.net.NetWork;
import com.cyvofen.android.slimcoach.net.ServerUrl;
import com.cyvofen.android.slimcoach.service.GroupCheckReq;
import com.cyvofen.android.slimcoach.ui.ActivityBase;
import com.cyvofen.android.slimcoach.ui.MainTabActivity;
import com.cyvofen.android.slimcoach.ui.common.UserInfoActivity;
import com.cyvofen.android.slimcoach.ui.login.LoginActivity;
import com.cyvofen.android.slimcoach.utils.FileUtils;
import com.cyvofen.android.slimcoach.utils.MediaUtils;
import com.cyvofen.android.slimcoach.view.CircleBgView;
import com.cyvofen.android.slimcoach.view.CircularImage;
import com.cyvofen.android.slimcoach.view.CurtainView;
import com.cyvofen.android.slimcoach.view.ExtendedListView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 组队
 */

@SuppressLint({ "HandlerLeak", "SimpleDateFormat" }) public class TeamActivity extends ActivityBase implements
        ExtendedListView.OnPositionChangedListener {

    // Code for a handler2 message that re-runs init and refreshAvatar. onPause and onNewIntent
    // drop any queued message with this code, so a stale one cannot run after the activity leaves
    // the foreground.
    final int INIT_DATA_CODE = 100;

    // One dialog is shared by the group check, the welcome button and the upload. Every show is
    // guarded by isShowing. jumpTo, uiHandler cases 2 to 5 and the page-reply handler dismiss it.
    ProgressDialog c_pd;

    /**
     * to show user's avatar
     */
    private CircularImage mUserImage;

    // Invite layout field that shows the user's slim number. It is filled by uiHandler case 4 from
    // the cached user, or later by mHandleNetWork GETSLIMID after a fetch.
    private TextView mShouShouId ;

    /**
     * get into TeamSettingActivity
     */
    private ImageButton mImageSetting;

    /**
     * the first friend's avatar which is in team
     */
    private CircleBgView mUserImage1;

    /**
     * the second friend's avatar which is in team
     */
    private CircleBgView mUserImage2;

    /**
     * the third friend's avatar which is in team
     */
    private CircleBgView mUserImage3;

    // The add-partner slot is visible only while one or two partners are shown. Clicking it opens
    // SearchActivity.
    private CircleBgView mUserImageAdd;

    // Holds the three partner slots in order, so setUserImage can pair slot i with
    // partners.get(i).
    private CircleBgView[] mUsersImage = new CircleBgView[3];

    /**
     * team's slogan
     */
    private TextView mTeamSlogan;

    /**
     * click to welcome page for searching friend to form a team
     */
    private Button mWelcome;

    // Header back button. It is hidden, because this screen is reached as a tab.
    private ImageButton mBack;

    // Header title, set to the self-setup title by init.
    private TextView mHeadText;

    // The welcome layout's own back button, found by searching inside mWelcomRl and hidden.
    private ImageButton mBackWel;

    // Title text inside the welcome layout.
    private TextView mTv;

    // Welcome-layout button. It leads to team creation, or to login when the user is signed out.
    private Button mBt;

    // Self-setup confirm button. It validates the avatar and nickname, then starts the two-step
    // upload.
    private Button mConfig;

    // Avatar preview in self-setup. uiHandler case 7 sets the round cropped bitmap here, and
    // refreshAvatar loads the stored avatar here.
    private CircularImage mImage;

    // Shown together with mImage and mTipImg once an avatar image exists, as recorded by the
    // "self_img_should_show" preference.
    private ImageView mCoverImg;

    // Touch target in the invite layout that opens UserInfoActivity.
    private ImageView touchRl;

    // Placeholder shown before any avatar is chosen. Clicking it opens the photo menu, the same as
    // clicking mImage.
    private ImageView mDefaultImg;

    // Edit hint that is toggled with mCoverImg and mImage.
    private ImageView mTipImg;

    // Welcome layout, made visible by uiHandler case 5.
    private RelativeLayout mWelcomRl;

    // Team layout, made visible by uiHandler case 2.
    private FrameLayout mFrameLayout;

    // Self-setup layout, made visible by uiHandler case 3.
    private RelativeLayout mSelfLayout;

    // Invite-number layout, made visible by uiHandler case 4.
    private RelativeLayout mLogSuccess;

    // Curtain view in the welcome layout that shows the welcome image.
    private CurtainView mIv;

    // Rebuilt from scratch on every successful page reply. The static partners field is then
    // pointed at this same list object.
    private List<PartnersBean> partnerList = new ArrayList<PartnersBean>();

    // Number of partner slots. It bounds the loop in setUserImage and is the fallback slot count
    // when no partner data is cached.
    public static final int TEAMMEMBERSIZE = 3;

    // Last page number accepted with tasks, or 1 after a refresh. It is only ever set to 1 or to a
    // reply's page number, so it is never zero when the scroll listener divides by it.
    public static int mPages = 1;

    // Compared against resultCode in onActivityResult. The value 0 equals
    // Activity.RESULT_CANCELED, so a cancelled camera, gallery or crop result stops processing
    // there.
    public final static int NONE = 0;

    // Request code for the camera capture. The image is written to avator.jpg under the avatar
    // path.
    public final static int PHOTOHRAPH = 1;

    // Request code for the gallery pick. The picked URI is then cropped.
    public final static int PHOTOZOOM = 2;

    // Request code for the crop activity, whose bitmap comes back in the "data" extra.
    public final static int PHOTORESOULT = 3;

    // MIME filter used for both the gallery pick and the crop input.
    public final static String IMAGE_UNSPECIFIED = "image/*";

    // Nickname field. The watcher in initRes keeps its trimmed length at 10 characters or fewer.
    private EditText mName;

    // Parsed reply of the avatar upload. It is written on the upload thread and read later inside
    // a runnable posted to uiHandler.
    private UploadAvatarBean base;

    // Number of tasks received since the list was last replaced. A replacing reply sets it to that
    // page's length, and a next-page reply adds its length.
    private int currentNum = 0;

    // Adapter over messages. It is recreated only on the first load or on a pull-to-refresh;
    // otherwise it is just notified.
    private FriendsAdapter chatHistoryAdapter;

    // Pull-to-refresh list of task messages. The scroll bar panel of this list shows the date of
    // the top item.
    private ExtendedListView dataListView;

    // Stays true until the first reply attaches an adapter to the list.
    private boolean isFirstTime = true;

    // Updated by onPositionChanged. When it is false, a later page reply is treated as an append.
    private boolean isHeadPostion = true;

    // Set when a pull-to-refresh starts, and cleared once the reply finishes the refresh.
    private boolean isUpShow = false;

    // Own avatar in the team view. Clicking it opens TeammemberActivity with the cached user's
    // avatar and slim number.
    private CircularImage avatar;

    // Loads remote avatars into image views. The default user image decoded in initRes is its
    // fallback bitmap.
    private BitmapManager mBitmapManager;

    // Upload endpoint for the avatar file. It is used as-is, while the other calls prefix
    // ServerUrl.siteUrl.
    private String url = ServerUrl.uploadAvatar;

    // Text before the latest edit, restored when an edit makes the nickname too long.
    private String mTextBefore = "";

    // Copy of "team_state" taken at the start of checkWhichView. mGroupObserver reads it later,
    // because jumpTo rereads the preference itself.
    private String whichview = "init";

    // Loading footer at the bottom of the list. It is shown when a next page is requested.
    View footer1;

    // Date of the first visible message, rebuilt on every position change.
    private Date date;

    // User DAO, set in onCreate before any lookup.
    IUser<User> mIUser = null;

    // Current user row, loaded in init. It stays null when no row matches the stored uid.
    User mUser = null;

    // Static, so the last known partner list outlives the activity. Offline paths and setUserImage
    // draw from it.
    public static List<PartnersBean> partners = new ArrayList<PartnersBean>();

    // The layout must be set before initRes looks up views. Data loading waits for onStart, so it
    // runs again each time the screen returns to the front.
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.team_layout);

        mIUser = Dao.getUserDao();
        initRes();
    }

    // Looks up and wires views and listeners once. It makes no network calls; those start from
    // init via checkWhichView.
    void initRes() {

        mBitmapManager = new BitmapManager(this, BitmapFactory.decodeResource(getResources(),
                R.drawable.default_userimg));

        c_pd = DataManager.getInstance().getProgressDialog(this, getString(R.string.chosing_team), false);

        // 欢迎页
        mWelcomRl = (RelativeLayout) findViewById(R.id.welcom_layout);
        // 我已经有队友， 自己就不是队长
        mFrameLayout = (FrameLayout) findViewById(R.id.team_l);
        // 自己是队长
        mSelfLayout = (RelativeLayout) findViewById(R.id.self_layout);
        // 自己是队长， 但不是第一次登陆
        mLogSuccess = (RelativeLayout) findViewById(R.id.success_layout);

        // These lookups are scoped to mSelfLayout, so each view is taken from the self-setup
        // layout only.
        mCoverImg = (ImageView) mSelfLayout.findViewById(R.id.cover_owner_bg);
        mDefaultImg = (ImageView) mSelfLayout.findViewById(R.id.default_set_iv);
        mTipImg = (ImageView) mSelfLayout.findViewById(R.id.tip_edit_iv);
        mDefaultImg.setOnClickListener(this);

        mBack = (ImageButton) findViewById(R.id.back);
        mBack.setVisibility(View.GONE);
        mHeadText = (TextView) findViewById(R.id.head_text);
        mHeadText.setTextSize(15);

        mImage = (CircularImage) mSelfLayout.findViewById(R.id.friendsimageset);
        mName = (EditText) mSelfLayout.findViewById(R.id.friendsnickname);
        mConfig = (Button) mSelfLayout.findViewById(R.id.self_setted);

        mImage.setOnClickListener(this);
        mConfig.setOnClickListener(this);
        mName.setOnClickListener(this);

        // Caps the nickname length by undoing any edit that pushes it over the limit.
        mName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                // Captures the text before each change, so afterTextChanged can put it back.
                mTextBefore = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Typing an eleventh non-space character reverts to the ten-character text and
                // shows a toast. The setText call fires the watcher again, but with the accepted
                // text, so the revert does not loop.
                if (s.toString().trim().length() > 10) {
                    ToastManager.show(TeamActivity.this, R.string.name_textlength);
                    mName.setText(mTextBefore);
                }

            }
        });

        mShouShouId = (TextView) findViewById(R.id.tv_idinput);
        mUserImage = (CircularImage) findViewById(R.id.user_image);

        mWelcome = (Button) findViewById(R.id.bt_welcome);
        touchRl = (ImageView) findViewById(R.id.cover_owner_bg_log);
        touchRl.setOnClickListener(this);
        // Opens the partner search screen and logs the "in_inviting" analytics event.
        mWelcome.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                startActivity(new Intent(TeamActivity.this, SearchActivity.class));

                MobclickAgent.onEvent(TeamActivity.this, "in_inviting");
            }
        });

        // back and head_text are also looked up at activity level above. Searching inside
        // mWelcomRl picks the welcome layout's own copies.
        mBackWel = (ImageButton) mWelcomRl.findViewById(R.id.back);
        mIv = (CurtainView) mWelcomRl.findViewById(R.id.iv_party_in);
        mTv = (TextView) mWelcomRl.findViewById(R.id.head_text);
        mBt = (Button) mWelcomRl.findViewById(R.id.bt_party_one);

        mTv.setText(R.string.slim_together);
        mIv.setImage(R.drawable.with_map_together);
        mBackWel.setVisibility(View.GONE);

        // When online and logged in, this marks the state as "setting" and reopens MainTabActivity
        // on tab 2, so the next checkWhichView can choose the self-setup layout. When logged out,
        // online or not, it opens LoginActivity with extras that name the team screen as the next
        // stop. When offline and logged in, it only shows the not-connected toast through
        // uiHandler case 6.
        mBt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                if (NetWork.isConnected(TeamActivity.this)) {

                    if (PrefConf.getLoginState()) {

                        try {
                            if (c_pd != null && !c_pd.isShowing()) {
                                c_pd.show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // 未组队， 显示[创建]界面
                        PrefConf.setString("team_state", "setting");

                        intent.setClass(TeamActivity.this, MainTabActivity.class);
                        intent.putExtra("tab_which", 2);
                        startActivity(intent);
                    } else {

                        intent.setClass(TeamActivity.this, LoginActivity.class);

                        intent.putExtra("jumpOrLater", 1);
                        intent.putExtra("logsuccess_next", "team");

                        startActivity(intent);
                    }

                } else {

                    if (PrefConf.getLoginState()) {

                        uiHandler.sendEmptyMessage(6);

                    } else {

                        intent.setClass(TeamActivity.this, LoginActivity.class);

                        intent.putExtra("jumpOrLater", 1);
                        intent.putExtra("logsuccess_next", "team");

                        startActivity(intent);
                    }

                }

            }
        });

        // new listview
        dataListView = (ExtendedListView) findViewById(R.id.list_view);
        // 关联团队数据

        mImageSetting = (ImageButton) findViewById(R.id.bt_setting);
        mTeamSlogan = (TextView) findViewById(R.id.cover_requests_text);
        avatar = (CircularImage) findViewById(R.id.cover_owner_photo);
        mUserImage1 = (CircleBgView) findViewById(R.id.partner1);
        mUserImage2 = (CircleBgView) findViewById(R.id.partner2);
        mUserImage3 = (CircleBgView) findViewById(R.id.partner3);
        mUserImageAdd = (CircleBgView) findViewById(R.id.partneradd);
        mUsersImage[0] = mUserImage1;
        mUsersImage[1] = mUserImage2;
        mUsersImage[2] = mUserImage3;

        mImageSetting.setOnClickListener(this);
        mUserImageAdd.setOnClickListener(this);
        avatar.setOnClickListener(this);

        // A refresh always asks for page 1 with isUpShow set. The reply handler then replaces the
        // list and calls onRefreshComplete.
        dataListView.setOnRefreshListener(new ExtendedListView.OnRefreshListener() {
            @Override
            public void onRefresh() {

                if (NetWork.isRealConnected(TeamActivity.this)) {
                    isUpShow = true;
                    mPages = 1;

                    new getMessageThread(1).start();
                } else {
                    toastNotConnected();
                }

            }
        });

        // The footer is attached once, before the reply handler sets any adapter, and stays hidden
        // until a next page is requested.
        footer1 = getLayoutInflater().inflate(R.layout.footer, null);
        footer1.setVisibility(View.GONE);
        dataListView.addFooterView(footer1);

        // A cache colour hint of 0 is transparent, so the list background shows while scrolling.
        dataListView.setCacheColorHint(0);
        dataListView.setOnPositionChangedListener(this);
        dataListView.setOnScrollListener(listen);

    }

    // init runs on every start, so coming back from login, search or settings re-checks which
    // layout applies.
    @Override
    protected void onStart() {

        super.onStart();

        init();
    }

    // Fills the nickname from the cached user, or the givename placeholder when the name is empty,
    // and shows the avatar views only if an image was chosen before. It then lets checkWhichView
    // pick the layout.
    void init() {

        boolean isImgExist = PrefConf.getBoolean("self_img_should_show", false);
        mUser = mIUser.getUserByID(PrefConf.getUid());

        if (mUser != null) {

            String name = mUser.getName();
            // The placeholder text is rejected later by the self_setted check, so the user must
            // type a real name.
            if (TextUtils.isEmpty(name)) {
                mName.setText(R.string.givename);
            } else {
                mName.setText(name);
            }
        }

        // Focuses the nickname field on every start.
        mName.requestFocus();

        mHeadText.setText(R.string.slef_set_title);

        // The "self_img_should_show" preference becomes true in onActivityResult, after the first
        // camera, gallery or crop return.
        if (isImgExist) {
            mDefaultImg.setVisibility(View.GONE);
            mCoverImg.setVisibility(View.VISIBLE);
            mImage.setVisibility(View.VISIBLE);
            mTipImg.setVisibility(View.VISIBLE);
        } else {
            mDefaultImg.setVisibility(View.VISIBLE);
            mCoverImg.setVisibility(View.GONE);
            mImage.setVisibility(View.GONE);
            mTipImg.setVisibility(View.GONE);
        }

        checkWhichView();
    }

    // Shared not-connected toast, used by every offline branch in this class.
    public void toastNotConnected() {

        ToastManager.showNetworkNotConnected(this);
    }

    // Opens a two-item menu. Item 0 takes a photo and item 1 picks one from the gallery. Both
    // return through onActivityResult, where the image goes on to the crop step.
    private void capturePhoto() {

        List<Map<String, Object>> data = MenuItemManager.getPhotoOptions(this);
        OnSelectListener alertDo = new OnSelectListener() {
            @Override
            public void onSelect(View view, int position, int id, Object objs) {

                // Position 0 captures with the camera into the fixed avatar file. Position 1 picks
                // from the external media store. Both results come back to onActivityResult.
                switch (position) {
                    case 0:
                        // The camera writes straight to the avatar file on external storage, so
                        // the capture is offered only when that storage is mounted.
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");

                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(MediaUtils.getAvatarPath()
                                    + "avator.jpg")));
                            startActivityForResult(intent, PHOTOHRAPH);
                        } else {
                            Toast.makeText(TeamActivity.this, getString(R.string.sdcard_missing), Toast.LENGTH_LONG)
                                    .show();
                        }
                        break;
                    case 1:
                        try {
                            Intent intentPick = new Intent(Intent.ACTION_PICK, null);
                            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                            intentPick.setDataAndType(uri, IMAGE_UNSPECIFIED);

                            startActivityForResult(intentPick, PHOTOZOOM);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                }
            }
        };

        // Menu title. The items come from MenuItemManager and are handled by alertDo.
        String title = getString(R.string.set_avatar);

        DialogManager.showGridMenuDlg(this, title, data, 2, alertDo, null);

    }

    // Every branch runs inside one try block, so an exception here, such as a null mUser in the
    // cover_owner_photo branch, is printed instead of crashing the click.
    @Override
    public void onClick(View v) {

        super.onClick(v);

        try {

            switch (v.getId()) {

            case R.id.cover_owner_bg_log:
                Intent intent = new Intent(TeamActivity.this, UserInfoActivity.class);
                startActivity(intent);
                break;
            // Clicking the nickname field clears it for typing. A toast warns when offline,
            // because saving later needs the network.
            case R.id.friendsnickname:
                mName.setText("");
                if (!NetWork.isRealConnected(TeamActivity.this)) {
                    toastNotConnected();
                }
                break;
            // Both the placeholder and the avatar preview open the photo menu, but only when
            // online.
            case R.id.friendsimageset:
            case R.id.default_set_iv:
                if (NetWork.isRealConnected(TeamActivity.this)) {
                    capturePhoto();
                } else {
                    toastNotConnected();
                }
                break;

            case R.id.self_setted:
                String temp = UserInfo.get().getAvatorNameSet(TeamActivity.this);
                if (NetWork.isRealConnected(TeamActivity.this)) {

                    // The upload starts only when the avatar name setting is not "avatar" and the
                    // trimmed nickname is neither empty nor the givename placeholder. Each failed
                    // check shows its own team toast and sends nothing.
                    if ("avatar".equals(temp)) {

                        ToastManager.showTeamToast(TeamActivity.this, getText(R.string.alert_avatar).toString());

                    } else if (mName.getText().toString().trim() == null || "".equals(mName.getText().toString().trim())
                            || getText(R.string.givename).toString().equals(mName.getText().toString().trim())) {

                        ToastManager.showTeamToast(TeamActivity.this, getText(R.string.alert_name).toString());

                    } else {
                        if (c_pd != null && !c_pd.isShowing()) {
                            c_pd.show();
                        }
                        // Two requests run in order on one worker thread. First the avatar file is
                        // posted. If that succeeds, the returned URL is stored and posted with the
                        // nickname. If that also succeeds, the nickname is stored and uiHandler
                        // case 4 switches to the invite layout and dismisses the dialog. A success
                        // value of 0 from either step shows the server's error message.
                        new Thread() {
                            @Override
                            public void run() {

                                try {
                                    // Posts the file saved by the crop or fallback path. With no
                                    // such file, the reply or an exception decides the outcome.
                                    String result = new HttpTool(TeamActivity.this).postImage(url,
                                            MediaUtils.getAvatarPath() + "avator.jpg");

                                    Gson gson = new Gson();
                                    Type type = new TypeToken<UploadAvatarBean>() {
                                    }.getType();

                                    base = (UploadAvatarBean) gson.fromJson(result, type);

                                    if (base != null) {
                                        if (base.getSuccess() == 1) {

                                            // The URL is written locally before the nickname call,
                                            // so the stored avatar changes even if the nickname
                                            // step fails.
                                            mIUser.updateAvatarUrl(PrefConf.getUid(), base.getData().getUrl());
                                            Map<String, String> map = new HashMap<String, String>();
                                            map.put("token", PrefConf.getToken());
                                            map.put("avatar", base.getData().getUrl());
                                            map.put("nickname", mName.getText().toString().trim());

                                            final String temp = new HttpTool(TeamActivity.this).post(ServerUrl.siteUrl
                                                    + ServerUrl.uploadAvatarNickname, map);
                                            try {

                                                Gson gson1 = new Gson();
                                                Type type1 = new TypeToken<GsonBase>() {
                                                }.getType();

                                                final GsonBase base1 = (GsonBase) gson1.fromJson(temp, type1);

                                                if (base1 != null) {
                                                    if (base1.getSuccess() == 1) {
                                                        mIUser.updateNickName(PrefConf.getUid(), mName.getText()
                                                                .toString().trim());
                                                        // Toasts must run on the main thread, so they are
                                                        // posted to uiHandler from this worker thread.
                                                        uiHandler.post(new Runnable() {

                                                            @Override
                                                            public void run() {

                                                                ToastManager.showTeamToast(TeamActivity.this,
                                                                        getText(R.string.self_set_success).toString());

                                                            }
                                                        });

                                                        uiHandler.sendEmptyMessage(4);
                                                    } else if (base1.getSuccess() == 0) {
                                                        uiHandler.post(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                ToastManager.showTeamToast(TeamActivity.this,
                                                                        base1.getError().getMsg());
                                                            }
                                                        });
                                                    }
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        } else if (base.getSuccess() == 0) {
                                            uiHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ToastManager.showTeamToast(TeamActivity.this, base.getError()
                                                            .getMsg());
                                                }
                                            });

                                        }

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }.start();

                    }

                } else {
                    // Runs on the main thread already; the post just queues the toast after the
                    // current click.
                    uiHandler.post(new Runnable() {

                        @Override
                        public void run() {

                            toastNotConnected();
                        }
                    });
                }

                break;
            // mUser comes from init. If no user row was found, this branch throws and the outer
            // catch swallows it.
            case R.id.cover_owner_photo:
                if (NetWork.isRealConnected(TeamActivity.this)) {
                    startActivity(new Intent(TeamActivity.this, TeammemberActivity.class).putExtra("partnerAvatar",
                            mUser.getAvatarUrl()).putExtra("slimnum", mUser.getSlimNum()));
                } else {
                    toastNotConnected();

                }

                break;
            // Opens the search screen for inviting another partner.
            case R.id.partneradd:
                Intent intent1 = new Intent(TeamActivity.this, SearchActivity.class);
                startActivity(intent1);
                break;

            // Team settings open only when online, and log the "in_group setting" analytics event.
            case R.id.bt_setting:
                if (NetWork.isRealConnected(TeamActivity.this)) {
                    MobclickAgent.onEvent(this, "in_group setting");
                    Intent intent2 = new Intent(TeamActivity.this, TeamSettingActivity.class);
                    startActivity(intent2);
                } else {
                    toastNotConnected();
                }
                break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Handles the results of the camera, gallery and crop requests in turn. The camera and gallery
    // results start the crop. If the crop cannot start, handleResultOfUnZoom uses the uncropped
    // image directly. The crop result is saved and shown.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // These lines run before the resultCode check, so even a cancelled return clears
        // isSelfRefresh, shows the avatar views and stores "self_img_should_show". Clearing
        // isSelfRefresh keeps the next uiHandler case 3 from reloading the stored avatar over a
        // freshly set bitmap. A resultCode of NONE returns straight after, without calling super.
        isSelfRefresh = false;

        mDefaultImg.setVisibility(View.GONE);
        mCoverImg.setVisibility(View.VISIBLE);
        mImage.setVisibility(View.VISIBLE);
        mTipImg.setVisibility(View.VISIBLE);

        PrefConf.setBoolean("self_img_should_show", true);

        // 如果返回数据
        if (resultCode == NONE)
            return;

        // The camera wrote to the fixed avatar file, so that same file is cropped, or used as-is
        // if the crop throws.
        if (requestCode == PHOTOHRAPH) {

            // 设置文件保存路径
            File picture = new File(MediaUtils.getAvatarPath() + "avator.jpg");

            try {
                startPhotoZoom(Uri.fromFile(picture));
            } catch (SecurityException se) {
                se.printStackTrace();
                handleResultOfUnZoom(picture);
            } catch (Exception e) {
                e.printStackTrace();
                handleResultOfUnZoom(picture);
            }
        }

        // The path is resolved before cropping, so both fallback branches have a file to decode.
        if (requestCode == PHOTOZOOM) {

            try {
                // fileStorePath is still the previous path, or empty, if this line throws.
                fileStorePath = getPickedPath(data.getData());

                startPhotoZoom(data.getData());
            } catch (SecurityException se) {
                se.printStackTrace();
                handleResultOfUnZoom(new File(fileStorePath));
            } catch (Exception e) {
                e.printStackTrace();
                handleResultOfUnZoom(new File(fileStorePath));
            }

        }

        // The crop was asked for return-data, so the 150 by 150 bitmap comes back in the "data"
        // extra.
        if (requestCode == PHOTORESOULT) {

            try {
                // 返回数据
                Bundle extras = data.getExtras();
                if (extras != null) {
                    Bitmap photo = extras.getParcelable("data");
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    photo.compress(Bitmap.CompressFormat.JPEG, 75, stream);

                    // The bitmap is saved both to the system store and to the avatar file. The
                    // avatar file is what self_setted uploads later.
                    boolean success = FileUtils.getInstance().putBitmapToSys(this, photo);
                    FileUtils.getInstance().putBitmapToSd(photo, MediaUtils.getAvatarPath() + "avator.jpg");

                    // Records that the avatar changed, under the "isAvatorChange" preference key.
                    PrefConf.setBoolean("isAvatorChange", true);

                    // The round preview reaches mImage through uiHandler case 7, and only when the
                    // system save succeeded.
                    if (success) {
                        photo = BitmapManager.toRoundBitmap(photo);

                        Message message = uiHandler.obtainMessage();
                        message.what = 7;
                        message.obj = photo;
                        message.sendToTarget();
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Reached for every result except a cancelled one, which returns early.
        super.onActivityResult(requestCode, resultCode, data);
    }

    // Fallback when cropping fails. It decodes the file, then saves and previews it exactly like a
    // crop result. Any decode or save error is printed and the preview stays unchanged.
    public void handleResultOfUnZoom(File picture) {

        try {

            Bitmap photo = BitmapManager.getBitmap(picture);

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            photo.compress(Bitmap.CompressFormat.JPEG, 75, stream);

            boolean success = FileUtils.getInstance().putBitmapToSys(this, photo);
            FileUtils.getInstance().putBitmapToSd(photo, MediaUtils.getAvatarPath() + "avator.jpg");
            PrefConf.setBoolean("isAvatorChange", true);

            if (success) {
                photo = BitmapManager.toRoundBitmap(photo);

                Message message = uiHandler.obtainMessage();
                message.what = 7;
                message.obj = photo;
                message.sendToTarget();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Resolves a picked image URI to a file path, querying the media store for content URIs.
    private String getPickedPath(Uri uri) {

        String path = "content".equals(uri.getScheme()) ? FileUtils.getFilePath(this, uri) : null;
        return path != null ? path : uri.getPath();
    }

    // Starts a square 1:1 crop that returns a 150 by 150 bitmap as data. Any failure is rethrown,
    // so onActivityResult can fall back to the uncropped file.
    public void startPhotoZoom(Uri uri) throws Exception {

        try {

            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
            // 设置裁减
            intent.putExtra("crop", "true");
            // aspectX aspectY 是宽高的比例
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            // outputX outputY 是裁剪图片宽高
            intent.putExtra("outputX", 150);
            intent.putExtra("outputY", 150);
            intent.putExtra("return-data", true);

            startActivityForResult(intent, PHOTORESOULT);
        } catch (Exception e) {
            throw e;
        }
    }

    // Copies "team_state" into whichview before the asynchronous check, so mGroupObserver later
    // sees the state as it was when the check began. When online and logged in, it shows the
    // dialog and runs GroupCheckReq. Otherwise it goes straight to the welcome layout, code 5.
    void checkWhichView() {

        whichview = PrefConf.getString("team_state", "init");

        if (NetWork.isConnected(this)) {

            if (PrefConf.getLoginState()) {

                if (c_pd != null && !c_pd.isShowing()) {
                    c_pd.show();
                }

                // group_check
                GroupCheckReq groupCheckReq = new GroupCheckReq(this, mGroupObserver);
                groupCheckReq.execute("");

            } else {
                uiHandler.sendEmptyMessage(5);
            }

        } else {
            uiHandler.sendEmptyMessage(5);

        }

    }

    // setIntent makes getIntent return this newest intent. A queued INIT_DATA_CODE message is
    // dropped before the layout is chosen again.
    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);

        setIntent(intent);

        handler2.removeMessages(INIT_DATA_CODE);

        checkWhichView();

    }

    // Drops any queued INIT_DATA_CODE message, so init and refreshAvatar do not run while paused.
    @Override
    protected void onPause() {

        super.onPause();
        handler2.removeMessages(INIT_DATA_CODE);

    }

    // Handles main-thread work that is not about layouts. Code 0 comes from the scroll listener
    // and loads the next page. INIT_DATA_CODE re-runs init and refreshAvatar.
    Handler handler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:

                    if (NetWork.isRealConnected(TeamActivity.this)) {
                        // mPages is static, so the page count is shared by every instance of this
                        // activity. It advances when the next page's reply arrives with tasks.
                        new getMessageThread(mPages + 1).start();
                        footer1.setVisibility(View.VISIBLE);
                    } else {
                        toastNotConnected();
                    }

                    // The loading footer is shown only when a page is requested. The page handler
                    // hides it when a next-page result arrives.
                    break;
                case INIT_DATA_CODE:

                    init();
                    refreshAvatar();

                    break;
            }
        }

    };

    // Fetches one page of the team's task feed on a worker thread and hands the raw reply to
    // mHandleNetWork as GETNEWMESSAGE, with the page number in arg1. The handler uses arg1 to tell
    // page 1 from later pages.
    private class getMessageThread extends Thread {

        int num = 0;

        public getMessageThread(int num) {
            this.num = num;
        }

        @Override
        public void run() {

            Map<String, String> map = new HashMap<String, String>();
            map.put("token", PrefConf.getToken());

            map.put("p", String.valueOf(num));

            // The reply may not be JSON. A null or empty reply parses to null in the handler,
            // which then draws the cached partners instead.
            String result = new HttpTool(TeamActivity.this).post(ServerUrl.siteUrl + ServerUrl.getTeamMemberTask, map);

            Message msg = mHandleNetWork.obtainMessage();
            msg.what = 3;
            msg.arg1 = num;
            msg.obj = result;
            msg.sendToTarget();

        }
    }

    // Dismisses the dialog, then maps the stored state to a layout code: "team" gives 2, "setting"
    // gives 3, "self_set" gives 4, and anything else, including the "init" default, gives 5.
    void jumpTo() {

        if (c_pd != null && c_pd.isShowing()) {

            c_pd.dismiss();
        }

        // 先看队伍是否已创建（slogan, 队友）

        final String bo = PrefConf.getString("team_state", "init");

        if (bo.equals("team")) {

            uiHandler.sendEmptyMessage(2);

        } else if (bo.equals("setting")) {

            uiHandler.sendEmptyMessage(3);

        } else if (bo.equals("self_set")) {

            uiHandler.sendEmptyMessage(4);

        } else {
            uiHandler.sendEmptyMessage(5);
        }

    }

    // Message codes for mHandleNetWork. GETNEWMESSAGE equals 3, the what value that
    // getMessageThread sends.
    public final int GETSLIMID = 0;
    public final int SERVICEBUSY = 1;
    public final int GETSLIMIDWRONG = 2;
    public final int GETNEWMESSAGE = 3;

    // Receives results from worker threads, so the parsing and every view update for them run on
    // the main thread. The outer catch keeps a malformed message from crashing the handler.
    Handler mHandleNetWork = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case GETSLIMID:
                        // The slim number travels in arg1 as an int and is shown as decimal text.
                        int id = msg.arg1;
                        mShouShouId.setText(String.valueOf(id));
                        break;
                    case SERVICEBUSY:
                        ToastManager.show(TeamActivity.this, getText(R.string.service_busy).toString());
                        break;
                    case GETSLIMIDWRONG:
                        ToastManager.show(TeamActivity.this, (String) msg.obj);
                        break;
                    // Parses a task page. On success it refreshes the slogan, the partners, the
                    // user's own data and the task list, in that order.
                    case GETNEWMESSAGE:
                        String result = (String) msg.obj;
                        try {
                            Gson gson = new Gson();
                            Type type = new TypeToken<UserTasksBean>() {
                            }.getType();

                            UserTasksBean base = (UserTasksBean) gson.fromJson(result, type);

                            if (base != null) {
                                if (base.getSuccess() == 1) {
                                    // 组队成功
                                    UserBean[] users = base.getData().getGroup().getUsers();
                                    String kouhao = base.getData().getGroup().getKouhao();
                                    // A slogan goes to uiHandler case 0, which displays and stores
                                    // it, only when it is non-blank and differs from the stored
                                    // "team_slogan".
                                    if (kouhao != null && !"".equals(kouhao.trim())) {
                                        if (!(kouhao.equals(PrefConf.getString("team_slogan",
                                                getString(R.string.hint_slogan))))) {
                                            Message message = new Message();
                                            message.obj = kouhao;
                                            message.what = 0;
                                            uiHandler.sendMessage(message);
                                        }
                                    }

                                    String group_id = base.getData().getGroup().getId();

                                    TeamMemberData tmd = new TeamMemberData();
                                    partnerList.clear();
                                    // Members whose self flag is "0" are partners and are stored
                                    // in TeamMemberData. Any other member is the current user,
                                    // whose avatar, slim number and nickname overwrite the local
                                    // row and preferences.
                                    for (int j = 0, userLength = users.length; j < userLength; j++) {
                                        if ("0".equals(users[j].getSelf())) {
                                            partnerList.add(new PartnersBean(users[j].getSlimnum(), users[j]
                                                    .getAvatar(), users[j].getNickname(), users[j].getStatus()));
                                            UserBean ub = new UserBean(users[j].getSlimnum(), users[j].getAvatar(),
                                                    users[j].getNickname(), users[j].getStatus(), group_id);
                                            tmd.insertTeamMember(ub);
                                            partners = partnerList;
                                        } else {

                                            mIUser.updateAvatarUrl(PrefConf.getUid(), users[j].getAvatar());
                                            mIUser.updateSlimNum(PrefConf.getUid(), users[j].getSlimnum());
                                            mIUser.updateNickName(PrefConf.getUid(), users[j].getNickname());
                                            PrefConf.setSlimNum(users[j].getSlimnum());
                                        }
                                    }
                                    // Loaded after the loop, so it can use the avatar URL just
                                    // written for the current user.
                                    mBitmapManager.loadBitmap(UserInfo.get().getAvatarUrl(), avatar, false);
                                    // uiHandler case 1 redraws the slots from the partners list
                                    // set in the loop.
                                    uiHandler.sendEmptyMessage(1);

                                    // save new task
                                    TaskMsg[] tasks = base.getData().getTasks();

                                    if (tasks != null) {
                                        int taskLength = tasks.length;
                                        // An empty later page leaves mPages alone. For example,
                                        // with mPages 2, an empty reply for page 3 keeps it at 2,
                                        // while page 1 always resets it to 1.
                                        if (taskLength > 0 || msg.arg1 == 1) {
                                            mPages = msg.arg1;
                                        }

                                        // A later page's reply, scrolled away from the top with no
                                        // pull-to-refresh running, is a next-page result: its tasks are
                                        // appended and counted on top of currentNum (10 then 10
                                        // gives 20). Otherwise the list is replaced and currentNum
                                        // restarts at this page's length.
                                        if (!isHeadPostion && !isUpShow && msg.arg1 != 1) {
                                            currentNum = currentNum + taskLength;
                                        } else {
                                            messages.clear();
                                            currentNum = taskLength;
                                        }
                                        for (int i = 0; i < taskLength; i++) {
                                            if (tasks[i] != null) {
                                                String slimnum = tasks[i].getSlimnum();
                                                String tasktype = tasks[i].getTask_type();
                                                Long completetime = tasks[i].getComplete_time();
                                                // Tasks with a blank slim number, a blank type or a
                                                // zero completion time are left out, so currentNum
                                                // can be larger than the number of rows added.
                                                if (slimnum != null && !"".equals(slimnum) && tasktype != null
                                                        && !"".equals(tasktype) && completetime != 0) {
                                                    messages.add(new TaskMessage(tasks[i].getSlimnum(), tasks[i]
                                                            .getTask_type(), DataManager.getInstance().getTaskMsgTeam(
                                                            TeamActivity.this, tasks[i].getTask_type(),
                                                            tasks[i].getParam()), tasks[i].getComplete_time()));
                                                }
                                            }
                                        }
                                        // Only the first load and a pull-to-refresh build a new
                                        // adapter. Other replies reuse the existing adapter, which
                                        // wraps the same messages list and is just notified.
                                        if (isUpShow || isFirstTime) {
                                            chatHistoryAdapter = new FriendsAdapter(TeamActivity.this, messages);
                                        }
                                        // refresh listview
                                        if (isUpShow) {
                                            dataListView.setAdapter(chatHistoryAdapter);
                                            dataListView.onRefreshComplete(getString(R.string.pull_to_refresh_update)
                                                    + new Date().toLocaleString());
                                            dataListView.setSelection(0);
                                            isUpShow = false;
                                        } else {
                                            if (!isFirstTime) {
                                                // 刷新数据
                                                chatHistoryAdapter.notifyDataSetChanged();
                                            } else {

                                                dataListView.setAdapter(chatHistoryAdapter);

                                                isFirstTime = false;
                                            }

                                            if (footer1.getVisibility() == View.VISIBLE) {
                                                footer1.setVisibility(View.GONE);
                                            }
                                        }
                                    } else {
                                        // With no tasks array, one placeholder row with the
                                        // team_none text and the current time is added. The
                                        // adapter is replaced so the row shows.
                                        TeamMemberData tmda = new TeamMemberData();
                                        messages.add(new TaskMessage(tmda.getSlimNumById(), "1", getText(
                                                R.string.team_none).toString(), Calendar.getInstance()
                                                .getTimeInMillis()));
                                        chatHistoryAdapter = new FriendsAdapter(TeamActivity.this, messages);
                                        dataListView.setAdapter(chatHistoryAdapter);
                                        chatHistoryAdapter.notifyDataSetChanged();
                                    }
                                } else if (base.getSuccess() == 0) {
                                    // A failure without data switches to the invite layout through
                                    // case 4. The server's message is toasted, or team_not_exist
                                    // if the error is missing.
                                    if (base.getData() == null) {
                                        uiHandler.sendEmptyMessage(4);
                                    }
                                    try {
                                        ToastManager.show(TeamActivity.this, base.getError().getMsg());
                                    } catch (Exception e) {
                                        ToastManager.show(TeamActivity.this, R.string.team_not_exist);
                                    }

                                }
                            } else {

                                // An unparsable reply draws the user's cached avatar and the
                                // cached partners. With no cached partners it shows all three
                                // slots.
                                mBitmapManager.loadBitmap(mUser.getAvatarUrl(), avatar, false);

                                if (!partners.isEmpty()) {
                                    setUserImage(partners.size());
                                } else {
                                    setUserImage(TEAMMEMBERSIZE);
                                }
                            }

                            if (c_pd != null && c_pd.isShowing()) {

                                c_pd.dismiss();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A reply that fills no page still hides the footer and ends a pull.
                        footer1.setVisibility(View.GONE);
                        if (isUpShow) {
                            dataListView.onRefreshComplete(getString(R.string.pull_to_refresh_update)
                                    + new Date().toLocaleString());
                            isUpShow = false;
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    // Loads the stored avatar URL into the self-setup preview. When no URL is stored, it passes
    // "avator.jpg" to the bitmap manager instead.
    void refreshAvatar() {

        String image = UserInfo.get().getAvatarUrl();

        if (image != null && !"".equals(image)) {
            mBitmapManager.loadBitmap(image, mImage, false);
        } else {
            mBitmapManager.loadBitmap("avator.jpg", mImage, false);
        }

    }

    // Rows behind the list adapter. It is changed only on the main thread, by mHandleNetWork, and
    // read by onPositionChanged.
    private List<TaskMessage> messages = new ArrayList<TaskMessage>();

    // Switches layouts and applies small UI updates. Codes 2 to 5 each show one layout and store
    // the matching "team_state". Code 0 sets the slogan, 1 redraws the partner slots, 6 toasts
    // offline and 7 sets the avatar preview.
    Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {

                    // 刷新显示， 就是创建的那个团队
                    case 2:
                        // Team layout. When online, page 1 is requested and its reply fills the
                        // view. When offline, the cached avatar and partners are drawn and the
                        // dialog is dismissed after the toast.
                        PrefConf.setString("team_state", "team");
                        PrefConf.setBoolean("team_checked", true);
                        String temp = PrefConf.getString("team_slogan", getString(R.string.hint_slogan));
                        mTeamSlogan.setText(temp);

                        mFrameLayout.setVisibility(View.VISIBLE);
                        mSelfLayout.setVisibility(View.GONE);
                        mLogSuccess.setVisibility(View.GONE);
                        mWelcomRl.setVisibility(View.GONE);
                        MobclickAgent.onEvent(TeamActivity.this, "in_group");

                        if (NetWork.isConnected(TeamActivity.this)) {
                            mPages = 1;
                            new getMessageThread(1).start();
                        } else {
                            mBitmapManager.loadBitmap(UserInfo.get().getAvatarUrl(), avatar, false);
                            if (!partners.isEmpty()) {
                                setUserImage(partners.size());
                            } else {
                                setUserImage(TEAMMEMBERSIZE);
                            }

                            try {
                                // Posting delays the toast and the dismiss until the current
                                // message has finished.
                                uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        toastNotConnected();
                                        if (c_pd != null && c_pd.isShowing()) {
                                            c_pd.dismiss();
                                        }
                                    }
                                });

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        break;

                    // self page
                    case 3:
                        // Self-setup layout. The stored avatar is reloaded unless onActivityResult
                        // has just cleared isSelfRefresh. The flag is then set again, so the skip
                        // happens only once.
                        PrefConf.setString("team_state", "setting");
                        mSelfLayout.setVisibility(View.VISIBLE);
                        mLogSuccess.setVisibility(View.GONE);
                        mFrameLayout.setVisibility(View.GONE);
                        mWelcomRl.setVisibility(View.GONE);

                        if (!NetWork.isRealConnected(TeamActivity.this)) {
                            toastNotConnected();
                        }

                        if (isSelfRefresh) {
                            refreshAvatar();
                        }

                        isSelfRefresh = true;

                        MobclickAgent.onEvent(TeamActivity.this, "in_set nickname");

                        if (c_pd != null && c_pd.isShowing()) {

                            c_pd.dismiss();
                        }
                        break;

                    // 刷新显示， 展示下自己的信息
                    case 4:
                        // Invite layout. The cached slim number is shown directly unless it is
                        // null, empty, "01" or "1". In those cases a new number is fetched when
                        // online, and a net_look_more prompt is shown when offline.
                        PrefConf.setString("team_state", "self_set");
                        mFrameLayout.setVisibility(View.GONE);
                        mSelfLayout.setVisibility(View.GONE);
                        mLogSuccess.setVisibility(View.VISIBLE);
                        mWelcomRl.setVisibility(View.GONE);

                        mBitmapManager.loadBitmap(UserInfo.get().getAvatarUrl(), mUserImage, false);
                        String slimnum = mUser != null ? mUser.getSlimNum() : null;
                        if ((slimnum == null) || "".equals(slimnum) || "01".equals(slimnum) || "1".equals(slimnum)) {
                            if (NetWork.isRealConnected(TeamActivity.this)) {
                                // The fetch runs on a worker thread and reports through
                                // mHandleNetWork. A usable number becomes GETSLIMID, a server
                                // error becomes GETSLIMIDWRONG, and an empty reply becomes
                                // SERVICEBUSY.
                                new Thread() {
                                    @Override
                                    public void run() {
                                        Map<String, String> map = new HashMap<String, String>();
                                        map.put("token", PrefConf.getToken());
                                        String result = new HttpTool(TeamActivity.this).post(ServerUrl.siteUrl
                                                + ServerUrl.getSlimNum, map);
                                        if (result != null && !"".equals(result)) {

                                            SlimNumBean base = null;
                                            try {
                                                Gson gson = new Gson();
                                                Type type = new TypeToken<SlimNumBean>() {
                                                }.getType();
                                                // A parse failure leaves base null, so nothing is
                                                // shown for a non-empty but unreadable reply.
                                                base = (SlimNumBean) gson.fromJson(result, type);
                                            } catch (Exception e) {

                                            }

                                            if (base != null) {

                                                if (base.getSuccess() == 1) {
                                                    int num = base.getData().getSlimnum();

                                                    // A returned number of 0 is ignored, and the field
                                                    // keeps its previous text.
                                                    if (num != 0) {
                                                        mIUser.updateSlimNum(PrefConf.getUid(), String.valueOf(num));
                                                        PrefConf.setSlimNum(String.valueOf(num));
                                                        Message msg = mHandleNetWork.obtainMessage();
                                                        msg.what = GETSLIMID;
                                                        msg.arg1 = num;
                                                        msg.sendToTarget();

                                                    }
                                                } else {

                                                    Message msg = mHandleNetWork.obtainMessage();
                                                    msg.what = GETSLIMIDWRONG;
                                                    msg.obj = base.getError().getMsg();
                                                    msg.sendToTarget();

                                                }

                                            }

                                        } else {
                                            mHandleNetWork.sendEmptyMessage(SERVICEBUSY);
                                        }

                                    }

                                }.start();
                            } else {
                                mShouShouId.setText(R.string.net_look_more);
                                toastNotConnected();
                            }
                        } else {
                            mShouShouId.setText(String.valueOf(slimnum));
                        }

                        MobclickAgent.onEvent(TeamActivity.this, "in_invite no.");

                        if (c_pd != null && c_pd.isShowing()) {

                            c_pd.dismiss();
                        }

                        break;

                    // 进入欢迎页
                    case 5:

                        // Welcome layout. It is used when offline, when logged out, or when no
                        // other state applies.
                        PrefConf.setString("team_state", "init");
                        mFrameLayout.setVisibility(View.GONE);
                        mSelfLayout.setVisibility(View.GONE);
                        mLogSuccess.setVisibility(View.GONE);
                        mWelcomRl.setVisibility(View.VISIBLE);
                        MobclickAgent.onEvent(TeamActivity.this, "in_partner");

                        if (c_pd != null && c_pd.isShowing()) {

                            c_pd.dismiss();
                        }
                        break;

                    // 初始化组队信息
                    case 0:
                        // The slogan arrives only when it differs from the stored one. Storing it
                        // here keeps the team view's slogan up to date offline.
                        String codeStr = (String) msg.obj;
                        // 保存Slogan
                        mTeamSlogan.setText(codeStr);
                        PrefConf.setString("team_slogan", codeStr);

                        break;
                    case 1:
                        // Slot count equals the partner count from the last reply.
                        setUserImage(partners.size());
                        break;

                    case 6:
                        toastNotConnected();
                        break;

                    // The round cropped avatar arrives here from onActivityResult or
                    // handleResultOfUnZoom.
                    case 7:
                        Bitmap bitmap = (Bitmap) msg.obj;
                        mImage.setImageBitmap(bitmap);
                        break;

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    // Asks for the next page once the last row is visible and scrolling has stopped, unless
    // currentNum is not a multiple of mPages. For example, 20 tasks with mPages 2 gives 20 % 2 ==
    // 0, so page 3 is requested, while 15 with mPages 2 leaves 1 and shows no_earlier_msg.
    public AbsListView.OnScrollListener listen = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            /**
             * 判断滚动到底部
             */
            if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)) {
                    if ((currentNum % mPages) == 0) {
                        // handler2 code 0 starts the next page's request and shows the footer.
                        handler2.sendEmptyMessage(0);

                    } else {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastManager.show(TeamActivity.this, R.string.no_earlier_msg);
                            }
                        });
                    }
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };

    // Handles the GroupCheckReq reply. Success 1 goes to the team layout. Otherwise the invite
    // layout is forced when the avatar name setting is "set" or the state was "self_set" when the
    // check began, and jumpTo decides in every other case. A null reply shows the timeout toast
    // and falls back to jumpTo.
    Observer mGroupObserver = new Observer() {

        @Override
        public void post(int id, Object result) {

            // The reply is cast without a type check, so the request must deliver a GsonBase or
            // null.
            GsonBase base = (GsonBase) result;

            // 是否有组队

            if (base != null) {
                // 检测有没有组队
                PrefConf.setBoolean("team_checked", base.isSuccess());
                // "team_checked" stores isSuccess above, and case 2 sets it to true as well.
                if ((base.getSuccess() == 1)) {

                    uiHandler.sendEmptyMessage(2);
                } else {

                    String temp = UserInfo.get().getAvatorNameSet(TeamActivity.this);
                    // 不是第一次登陆 且 点击进行再次创建 ， 不能显示欢迎界面
                    if (!("set".equals(temp) || "self_set".equals(whichview))) {

                        jumpTo();
                    } else {

                        uiHandler.sendEmptyMessage(4);

                    }
                }

            } else {

                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        if (c_pd != null && c_pd.isShowing()) {

                            c_pd.dismiss();
                        }

                        ToastManager.show(TeamActivity.this, R.string.connect_timeout);

                    }
                });

                // Runs right after queuing the toast, so the layout change is processed before the
                // toast appears.
                jumpTo();

            }

        }
    };

    // Sizes 0 to 3 each set the slot and add-button visibility, and any other size leaves them
    // unchanged. Every visible slot then gets partners.get(i)'s avatar and a click that opens that
    // partner. If fewer partners exist than visible slots, get throws, the method returns, and the
    // earlier slots stay filled.
    private void setUserImage(int size) {

        if (size == 0) {

            mUserImage1.setVisibility(View.GONE);
            mUserImage2.setVisibility(View.GONE);
            mUserImage3.setVisibility(View.GONE);
            mUserImageAdd.setVisibility(View.GONE);
        } else if (size == 1) {

            mUserImage1.setVisibility(View.VISIBLE);
            mUserImage2.setVisibility(View.GONE);
            mUserImage3.setVisibility(View.GONE);
            mUserImageAdd.setVisibility(View.VISIBLE);
        }

        else if (size == 2) {

            mUserImage1.setVisibility(View.VISIBLE);
            mUserImage2.setVisibility(View.VISIBLE);
            mUserImage3.setVisibility(View.GONE);
            mUserImageAdd.setVisibility(View.VISIBLE);
        }

        else if (size == 3) {

            mUserImage1.setVisibility(View.VISIBLE);
            mUserImage2.setVisibility(View.VISIBLE);
            mUserImage3.setVisibility(View.VISIBLE);
            mUserImageAdd.setVisibility(View.GONE);
        }
        // The loop checks visibility instead of the size, so it follows whatever the branches
        // above left visible.
        for (int i = 0; i < TEAMMEMBERSIZE; i++) {

            if (mUsersImage[i].getVisibility() == View.VISIBLE) {

                // A final copy of the index is needed for the click listener to capture.
                final int m = i;

                // set avatar and event
                if (!partners.isEmpty()) {
                    try {

                        if (partners.get(i).getImage() != null) {

                            mBitmapManager.loadBitmap(partners.get(i).getImage(), mUsersImage[i].getCoverImage(), false);
                            mUsersImage[i].setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                    startActivity(new Intent(TeamActivity.this, TeammemberActivity.class)
                                            .putExtra("partnerAvatar", partners.get(m).getImage())
                                            .putExtra("slimnum", partners.get(m).getId()));
                                }
                            });
                        }

                    } catch (IndexOutOfBoundsException e) {
                        // Stops at the first missing partner. Slots after it keep their earlier
                        // image and listener.
                        return;
                    }
                }
            }
        }

    }

    // Records whether the top row is showing, which decides between replacing and appending a
    // page. It then labels the scroll bar panel with the time of the first visible message.
    @Override
    public void onPositionChanged(ExtendedListView listView, int firstVisiblePosition, View scrollBarPanel) {

        // 如果firstVisiblePosition == 0是头部，否则是其他位置
        if (firstVisiblePosition == 0)
            isHeadPostion = true;
        else
            isHeadPostion = false;

        // With no messages there is nothing to label, and get would throw.
        if (messages.size() < 1) {
            return;
        }

        TextView datestr = (TextView) scrollBarPanel.findViewById(R.id.clock_digital_date);

        TaskMessage msg = messages.get(firstVisiblePosition);

        // The message date is read as seconds since the epoch and multiplied by 1000 for Date.
        date = new Date(msg.getmDate() * 1000L);

        String[] dayNames = getResources().getStringArray(R.array.weeks);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar numbers Sunday as 1, so subtracting 1 gives index 0 to 6 into the R.array.weeks
        // names.
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (dayOfWeek < 0)
            dayOfWeek = 0;

        Date currentDate = new Date();
        Calendar currentCalendar = Calendar.getInstance();
        currentCalendar.setTime(currentDate);

        Long currentTime = currentCalendar.getTimeInMillis();

        // Seven days is 604,800,000 ms, which fits in an int. Dates inside that window show a
        // weekday name, and older ones show yyyy-MM-dd.
        Long weekBefore = currentTime - 7 * 24 * 60 * 60 * 1000;

        Date weekBeforDate = new Date(weekBefore);

        if (date.after(weekBeforDate)) {
            datestr.setText(dayNames[dayOfWeek]);
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd ");

            String a2 = sdf.format(date);

            datestr.setText(a2);
        }

        int hour = date.getHours();
        int minit = date.getMinutes();

        String sHour = "" + hour;
        String sMinit = "" + minit;

        String tmpstr = "";
        if (hour > 12) {
            hour = hour - 12;

            tmpstr += " "; /* 下午 */
        } else if (hour >= 0 && hour < 10) {
            sHour = "0" + sHour;
            tmpstr += " "; /* 上午 */
        }

        // Minutes below 10 get a leading zero, and hours below 10 do too in the branch above. For
        // example, 9:05 is shown as " 09:05".
        if (minit >= 0 && minit < 10) {
            sMinit = "0" + sMinit;
        }

        tmpstr += sHour + ":" + sMinit;

        TextView time = (TextView) scrollBarPanel.findViewById(R.id.clock_digital_time);
        time.setText(tmpstr);
    }

    // Required by the listener interface. Panel moves need no handling here.
    @Override
    public void onScollPositionChanged(View scrollBarPanel, int top) {

    }

    // Path of the last gallery pick, used when the crop cannot start. It stays empty until a
    // pick's path is resolved.
    String fileStorePath = "";

    // Cleared by onActivityResult to skip one avatar reload in uiHandler case 3, and set back to
    // true there afterwards.
    boolean isSelfRefresh = true;

}
