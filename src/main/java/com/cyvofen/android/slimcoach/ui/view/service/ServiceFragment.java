/*
 * Shows the service tab as a set of cards and opens the matching screen when one is tapped.
 * Creating the view requests the service list, the auth status and the online course. Each resume
 * also requests the camp check, plus the evaluation count while the fragment is visible. The
 * onEventMainThread handlers receive these replies through EventBus, which is registered in init
 * and unregistered in onDestroy. They update card text and visibility and store authStatus,
 * campCheck, onlineCourseUrl and serviceList, which onClick and its helpers read to pick where to
 * go. The hospital card makes a further request whose reply is routed by status.
 */
package com.cyvofen.android.slimcoach.ui.view.service;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.bean.AuthStatusBean;
import com.cyvofen.android.slimcoach.bean.EnterpriseCampCheckBean;
import com.cyvofen.android.slimcoach.bean.HospitalEntryBean;
import com.cyvofen.android.slimcoach.bean.ServiceInfo;
import com.cyvofen.android.slimcoach.event.AuthStatusEvent;
import com.cyvofen.android.slimcoach.event.EnterpriseCampCheckEvent;
import com.cyvofen.android.slimcoach.event.EvaluateNumberEvent;
import com.cyvofen.android.slimcoach.event.HospitalEntryEvent;
import com.cyvofen.android.slimcoach.event.ServiceListEvent;
import com.cyvofen.android.slimcoach.event.ServiceOnlineCourseEvent;
import com.cyvofen.android.slimcoach.manager.FragBase;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.SwitchHostActivity;
import com.cyvofen.android.slimcoach.ui.view.home.WebViewActivity;
import com.cyvofen.android.slimcoach.ui.view.service.hospital.DoctorServiceActivity;
import com.cyvofen.android.slimcoach.ui.view.service.hospital.DoctorServiceBuyActivity;
import com.cyvofen.android.slimcoach.ui.view.service.hospital.DoctorServiceBuyResultActivity;
import com.cyvofen.android.slimcoach.ui.view.service.hospital.DoctorServiceUpload2Activity;
import com.cyvofen.android.slimcoach.ui.view.service.hospital.DoctorServiceUploadActivity;
import com.cyvofen.android.slimcoach.ui.view.service.hospital.DoctorWebViewActivity;
import com.cyvofen.android.slimcoach.ui.view.user.ServiceRecordActivity650;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.net.NetWork;
import com.cyvofen.android.slimcoach.util.NumberUtils;
import com.cyvofen.android.slimcoach.util.ToastUtil;

import de.greenrobot.event.EventBus;

import api.AuthApi;
import api.EnterpriseCampApi;
import api.EvaluateApi;
import api.HospitalApi;
import api.ServiceApi;

import listener.EmptyActionBarListener;

import java.util.ArrayList;

/**
 * 服务
 */
public class ServiceFragment extends FragBase implements View.OnClickListener {

    private static final String TAG = ServiceFragment.class.getSimpleName();

    private View islimEvaluateView;
    private View islimShoppingView;
    private View islimLzView;
    private View islimCampView;
    private View hospitalView;
    private View sportDietView;
    private TextView idietTitle;
    private TextView idietContent;
    private TextView islimPeopleText;
    private TextView shopPeopleText;
    private TextView lzPeopleText;
    private TextView shopTitle;
    private TextView shopContent;
    private TextView lzTitle;
    private TextView lzContent;
    /**
     * Null until an AuthStatusEvent delivers it; while it is null, tapping the dietitian card
     * fetches it again instead of navigating.
     */
    private AuthStatusBean authStatus;
    /**
     * Refreshed on every resume; openCamp does nothing while it is null.
     */
    private EnterpriseCampCheckBean campCheck;
    /**
     * Set only when ServiceOnlineCourseEvent makes the online course card visible; before that it
     * stays null.
     */
    private String onlineCourseUrl;
    /**
     * Index 0 feeds the shop card and index 1 the second service card. The list is kept across
     * saved state under the key "service".
     */
    private ArrayList<ServiceInfo> serviceList = new ArrayList<>();

    @Override
    protected void init() {
        // Paired with the unregister in onDestroy; the onEventMainThread methods get events only
        // between the two calls.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void saveState(Bundle outState) {
        super.saveState(outState);
        // Saved under "service", the same key restoreState reads back.
        outState.putSerializable("service", serviceList);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        // Replaces the list from the bundle before the base class restores the rest.
        serviceList = (ArrayList<ServiceInfo>) savedInstanceState.getSerializable("service");
        super.restoreState(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Unregisters before the base destroy, so no event reaches the fragment after teardown
        // begins.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The evaluation count is fetched only while the fragment is visible. The camp check runs
        // on every resume, so the camp card follows current membership.
        if (isVisible()) {
            MobclickAgent.onPageStart(getClass().getSimpleName());

            // 请求评测人数
            EvaluateApi.getInstance().fetchEvaluateNumber();
        }
        //请求用户是否加入培训班
        EnterpriseCampApi.getInstance().fetchCampCheck();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = View.inflate(context, R.layout.activity_service, null);
        initViews(root);
        setClickListeners();
        // The three requests here run once per view creation. Their replies arrive as
        // ServiceListEvent, AuthStatusEvent and ServiceOnlineCourseEvent. Only the auth reply and
        // the camp reply dismiss the loading shown below.
        ServiceApi.getInstance().loadServiceList(16);

        // 显示loading，下同
        ((BaseFragmentActivity) getActivity()).showLoading(R.string.loading_get_data);

        //请求用户与营养师关系
        AuthApi.getInstance().fetchAuthStatus();

        //请求在线课程数据
        ServiceApi.getInstance().loadOnlineCourse();
        return root;
    }

    private void initViews(View root) {
        // The right text opens the payment log; the left text opens SwitchHostActivity.
        ActionBar actionBar = (ActionBar) root.findViewById(R.id.actionbar);
        actionBar.setActionBarListener(new EmptyActionBarListener() {
            @Override
            public void onRightTextClick() {
                openPayLog();
            }

            @Override
            public void onLeftTextClick() {
                super.onLeftTextClick();
                startActivity(new Intent(getActivity(), SwitchHostActivity.class));
            }
        });
        islimEvaluateView = root.findViewById(R.id.rlly_islim_evaluate);
        islimPeopleText = (TextView) islimEvaluateView.findViewById(R.id.tv_islim_people);

        islimShoppingView = root.findViewById(R.id.rlly_islim_shopping);
        shopPeopleText = (TextView) islimShoppingView.findViewById(R.id.tv_shop_people);
        shopContent = (TextView) islimShoppingView.findViewById(R.id.tv_shop_content);
        shopTitle = (TextView) islimShoppingView.findViewById(R.id.tv_shop_title);

        // The only card whose listener is set here rather than in setClickListeners.
        View idietEvaluateView = root.findViewById(R.id.rlly_idiet_evaluate);
        idietEvaluateView.setOnClickListener(this);

        idietContent = (TextView) root.findViewById(R.id.tv_idiet_content);
        idietTitle = (TextView) root.findViewById(R.id.tv_idiet_title);

        islimLzView = root.findViewById(R.id.rlly_islim_lz);
        lzPeopleText = (TextView) islimLzView.findViewById(R.id.tv_lz_people);
        lzContent = (TextView) islimLzView.findViewById(R.id.tv_lz_content);
        lzTitle = (TextView) islimLzView.findViewById(R.id.tv_lz_title);

        islimCampView = root.findViewById(R.id.rlly_islim_camp);
        // The camp and online course cards start hidden. EnterpriseCampCheckEvent and
        // ServiceOnlineCourseEvent decide whether to show them.
        islimCampView.setVisibility(View.GONE);

        hospitalView = root.findViewById(R.id.rl_hospital);

        sportDietView = root.findViewById(R.id.rl_sport_diet);
        sportDietView.setVisibility(View.GONE);
    }

    private void setClickListeners() {
        islimEvaluateView.setOnClickListener(this);
        islimShoppingView.setOnClickListener(this);
        islimLzView.setOnClickListener(this);
        islimCampView.setOnClickListener(this);
        hospitalView.setOnClickListener(this);
        sportDietView.setOnClickListener(this);
    }

    private void openPayLog() {
        MobclickAgent.onEvent(getActivity(), "in_PayLog");
        startActivity(new Intent(getActivity(), ServiceRecordActivity650.class));
    }

    @Override
    public void onClick(View v) {
        // Several cards read data stored by the event handlers, so a tap before that data arrives
        // either does nothing or starts a fresh request.
        switch (v.getId()) {
            case R.id.rlly_answer_private_consulant:
                MobclickAgent.onEvent(getActivity(), "in_WcSvc");
                startActivity(new Intent(getActivity(), ConsultWithPrivateAdviserActivity.class));
                break;
            case R.id.rlly_idiet_evaluate:
                // 营养师服务包和我的用户
                if (authStatus != null) {
                    if (2 == authStatus.getData().getStatus()) {
                        MobclickAgent.onEvent(getActivity(), "in_user_sevice");
                        // 用户的服务列表
                        startActivity(new Intent(getActivity(), UserServiceListActivity.class));
                    } else {
                        MobclickAgent.onEvent(getActivity(), "in_dietician_service");
                        // 营养师的服务列表
                        startActivity(new Intent(getActivity(), DietitianListActivity.class));
                    }
                } else {
                    ((BaseFragmentActivity) getActivity()).showLoading(R.string.loading_get_data);
                    AuthApi.getInstance().fetchAuthStatus();
                }
                break;
            case R.id.rlly_islim_camp:
                openCamp();
                break;
            case R.id.rlly_islim_evaluate:
                MobclickAgent.onEvent(getActivity(), "in_iSlim");
                startActivity(new Intent(getActivity(), ISlimActivity.class));
                break;
            case R.id.rlly_islim_lz:
                // The second service card uses index 1. The size check stops an out-of-range get
                // when fewer than two services have loaded.
                if (serviceList.size() > 1) {
                    ServiceInfo islimLzService = serviceList.get(1); // 获取对应服务
                    if (islimLzService != null) {
                        WebViewActivity.start(getActivity(), islimLzService.getUrl(), islimLzService.getName());
                    }
                }
                break;
            case R.id.rlly_islim_shopping:
                openShopping();
                break;
            case R.id.rl_hospital:

                MobclickAgent.onEvent(getActivity(), "pg_pcos");

                // The entry lookup runs only with a network connection; its reply is handled by
                // onEventMainThread(HospitalEntryEvent).
                if (NetWork.isConnected(getActivity())) {
                    // 查询入口信息
                    ((BaseFragmentActivity) getActivity()).showLoading(R.string.loading_get_data);
                    HospitalApi.getInstance().getEntry();
                } else {
                    ToastUtil.showCenterToast(R.string.network_error);
                }
                break;
            case R.id.rl_sport_diet:

                // onlineCourseUrl is set whenever ServiceOnlineCourseEvent made this card visible.
                MobclickAgent.onEvent(getActivity(), "clk_online_training");

                // 在线课程
                WebViewActivity.start(getActivity(), onlineCourseUrl, "在线减肥课程");
                break;
        }
    }

    /**
     * Dismisses the loading from the hospital card tap, then opens one screen chosen by the
     * entry's status string. A status outside "0" to "5" and "99" opens nothing, and a failed
     * event only hides the loading.
     */
    public void onEventMainThread(HospitalEntryEvent event) {

        ((BaseFragmentActivity) getActivity()).dismissLoading();

        if (event.isEnabled()) {

            HospitalEntryBean bean = event.getEntry();

            if (bean != null) {

                // isFreeFirst becomes "100" only for a non-empty trade number other than "free".
                // For example, "T88" gives "100", while "free" or "" keeps "0".
                String isFreeFirst = "0";
                if (!TextUtils.isEmpty(bean.getData().getTrade_no())
                        && !"free".equals(bean.getData().getTrade_no())) {
                    // 付费的
                    isFreeFirst = "100";
                }

                // Falls back to 0 when the repeat field cannot be parsed. For status "0" that
                // leads to the upload page rather than the follow-up questionnaire.
                int repeat_limit = 0;
                try {
                    repeat_limit = Integer.parseInt(bean.getData().getRepeat());
                } catch (Exception e) {
                }

                if ("99".equals(bean.getData().getStatus())) {
                    // 从未购买过
                    DoctorServiceBuyActivity.startWithPrice(getActivity(), bean.getData().getPrice());
                } else if ("0".equals(bean.getData().getStatus())) {
                    // 待填写 （可 初查待填写、复查待填写 ）
                    if (repeat_limit > 1) {
                        // 复查待填写
                        int age = NumberUtils.getAgeFromIdCard(bean.getData().getIdentity());
                        // Builds the questionnaire URL from the preference host. The URL-encoded
                        // name and the age that NumberUtils derives from the identity number fill
                        // the two %s slots in that order.
                        String url = String.format(app.prefs.AppPref.getHost() + "/wap/question/index.html?name=%s&age=%s", Uri.encode(bean.getData().getName()), String.valueOf(age));
                        DoctorWebViewActivity.startWithTitle(getActivity(), url, "复诊问卷", true, true, bean.getData().getP_id());
                    } else {
                        DoctorServiceUploadActivity.start(getActivity(), isFreeFirst);
                    }
                } else if ("1".equals(bean.getData().getStatus())) {
                    // 待审核
                    DoctorServiceBuyResultActivity
                            .start(getActivity(), bean.getData().getStatus(), isFreeFirst, bean.getData().getP_id());
                } else if ("2".equals(bean.getData().getStatus())) {
                    // 审核未通过
                    DoctorServiceBuyResultActivity
                            .startWithDetails(getActivity(), bean.getData().getStatus(), isFreeFirst,
                                    bean.getData().getP_id(), bean.getData().getMsg(), repeat_limit,
                                    bean.getData().getName(), bean.getData().getIdentity());
                } else if ("3".equals(bean.getData().getStatus())) {
                    // 审核通过（填写饮食运动记录）
                    DoctorServiceActivity
                            .start(getActivity(), bean.getData().getIdentity(), bean.getData().getP_id(),
                                    bean.getData().getName());
                } else if ("4".equals(bean.getData().getStatus())) {
                    // 复查被拒绝
                    DoctorServiceBuyResultActivity
                            .start(getActivity(), "3", isFreeFirst, bean.getData().getP_id());
                } else if ("5".equals(bean.getData().getStatus())) {
                    // 只显示填写病情页面
                    DoctorServiceUpload2Activity.start(getActivity(), isFreeFirst);
                }
            }
        }
    }

    /**
     * An empty joined list opens the proof page, and more than one camp opens the list. Exactly
     * one camp opens its detail page when its status is 1, otherwise its sign-up page. A null
     * campCheck or a null list does nothing.
     */
    private void openCamp() {
        if (campCheck != null) {
            ArrayList<EnterpriseCampCheckBean.JoinedCampBean> camps = campCheck.getJoined_camp();
            if (camps != null) {
                if (camps.isEmpty()) {
                    // 不在培训班中，进入验证码页面
                    EnterpriseCampProveActivity.start(getActivity());
                } else if (camps.size() > 1) {
                    // 培训班列表
                    EnterpriseCampListActivity.start(getActivity(), camps);
                } else {
                    // 直接进入详情
                    EnterpriseCampCheckBean.JoinedCampBean camp = camps.get(0);
                    if (camp != null) {
                        if (1 == camp.getStatus()) {
                            // 详情页面
                            EnterpriseCampDetailActivity.startWithDetails(getActivity(),
                                    camp.getCamp_id(), camp.getTitle(), camp.getBpic(), camp.getSpic());
                        } else {
                            // 报名页面
                            EnterpriseCampSignUpActivity.start(getActivity(), camp.getTitle(),
                                    camp.getBpic(), camp.getStart_time());
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens the first service's URL with its name as the title; nothing happens until at least one
     * service has loaded.
     */
    private void openShopping() {
        if (serviceList.size() > 0) {
            ServiceInfo shopService = serviceList.get(0); // 获取对应水晶商城
            if (shopService != null) {
                // 跳入水晶商城
                WebViewActivity.start(getActivity(), shopService.getUrl(), shopService.getName());
            }
        }
    }

    public void onEventMainThread(ServiceListEvent event) {
        if (event.isEnabled()) {
            ArrayList<ServiceInfo> services = event.getServices();
            // An empty or missing list hides both cards and leaves the previous serviceList
            // untouched.
            if (services == null || services.size() == 0) {
                islimShoppingView.setVisibility(View.GONE);
                islimLzView.setVisibility(View.GONE);
                return;
            }

            // 更新view
            serviceList.clear();
            // The list is replaced, not appended to, so indexes 0 and 1 refer to the latest
            // response.
            serviceList.addAll(services);
            if (serviceList.size() > 0) {
                ServiceInfo islimShopService = serviceList.get(0);
                if (islimShopService != null) {
                    islimShoppingView.setVisibility(View.VISIBLE);
                    shopTitle.setText(islimShopService.getName());
                    shopContent.setText(islimShopService.getDetail1());
                    shopPeopleText.setText(islimShopService.getDetail2());
                } else {
                    islimShoppingView.setVisibility(View.GONE);
                }
            }

            // With a one-item response this block is skipped, so the second card keeps whatever
            // visibility it had before.
            if (serviceList.size() > 1) {
                ServiceInfo islimLzService = serviceList.get(1);
                if (islimLzService != null) {
                    islimLzView.setVisibility(View.VISIBLE);
                    lzTitle.setText(islimLzService.getName());
                    lzContent.setText(islimLzService.getDetail1());
                    lzPeopleText.setText(islimLzService.getDetail2());
                } else {
                    islimLzView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    /**
     * Dismisses the loading, then stores the status for the dietitian card click. Status 2
     * switches the card text to the user service wording; any other status gives the dietitian
     * package wording.
     */
    public void onEventMainThread(AuthStatusEvent event) {
        ((BaseFragmentActivity) getActivity()).dismissLoading();
        if (event.isEnabled()) {
            authStatus = event.getAuthStatus();

            if (authStatus != null) {
                if (2 == authStatus.getData().getStatus()) {
                    // 营养师服务
                    updateIdietText(1);
                } else {
                    updateIdietText(0);
                }
            }
        }
    }

    // flag=1营养师服务、flag=其他资深会员服务
    private void updateIdietText(int flag) {
        if (1 == flag) {
            idietTitle.setText("用户服务");
            idietContent.setText("查看购买服务的用户");
        } else {
            idietTitle.setText("营养师服务包");
            idietContent.setText("营养师量身定制服务");
        }
    }

    //服务窗口评测人数
    public void onEventMainThread(EvaluateNumberEvent event) {
        // Fills the count into a format string resource. A failed but finished request asks the
        // host activity to show login if needed, after checking that the fragment still has an
        // activity.
        if (event.isEnabled()) {
            islimPeopleText.setText(
                    AppRoot.getContext().getResources().getString(R.string.service_islim_evaluate_people_format, event.getNumber())
            );
        } else {
            if (event.isFinished()) {
                if (getActivity() != null) {
                    ((BaseFragmentActivity) getActivity()).showLoginIfNeeded();
                }
            }
        }
    }

    //服务窗口企业培训班
    public void onEventMainThread(EnterpriseCampCheckEvent event) {
        ((BaseFragmentActivity) getActivity()).dismissLoading();
        // Loading is dismissed for every camp reply. The card shows only when if_camp_exist is 1,
        // and a failed request hides it.
        if (event.isEnabled()) {
            campCheck = event.getCampCheck();
            if (campCheck != null) {
                // 加入培训班
                if (1 == campCheck.getIf_camp_exist()) {
                    islimCampView.setVisibility(View.VISIBLE);
                } else {
                    islimCampView.setVisibility(View.GONE);
                }
            }
        } else {
            //查询培训班失败，隐藏相应的条目
            islimCampView.setVisibility(View.GONE);
        }
    }

    // 在线课程地址
    public void onEventMainThread(ServiceOnlineCourseEvent event) {

        if (event.isEnabled()) {

            // Visibility follows getCourseTitle being "1". The URL is updated only in that case,
            // so hiding the card leaves the earlier URL in place.
            if ("1".equals(event.getCourseTitle())) {
                // 在线课程是否可见
                sportDietView.setVisibility(View.VISIBLE);
                onlineCourseUrl = event.getCourseUrl();
            } else {
                sportDietView.setVisibility(View.GONE);
            }
        }

    }


}
