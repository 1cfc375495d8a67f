/*
 * Wraps each hospital-service endpoint in a call that returns nothing and reports its result
 * later. A method builds the endpoint URL with the token and version appended, sends its
 * parameters through ApiClient2, and in the callback posts an event on the default EventBus.
 * Success events carry the parsed response bean, while failure events carry only whether the
 * callback's result came from cache, so a screen must be registered for the matching event type to
 * see the outcome. The class keeps no per-request state, and one lazily created instance is shared
 * through getInstance, so calls can be made in any order. Two submit methods post no event at all,
 * and getGuide alone reads a field from raw JSON instead of a bean.
 */
package api;

import com.cyvofen.android.slimcoach.bean.BaseJsonBean;
import com.cyvofen.android.slimcoach.bean.HospitalBloodDetailBean;
import com.cyvofen.android.slimcoach.bean.HospitalBloodListBean;
import com.cyvofen.android.slimcoach.bean.HospitalBloodNotifyBean;
import com.cyvofen.android.slimcoach.bean.HospitalBuyHistoryBean;
import com.cyvofen.android.slimcoach.bean.HospitalDoctorInfoBean;
import com.cyvofen.android.slimcoach.bean.HospitalEntryBean;
import com.cyvofen.android.slimcoach.bean.HospitalFeedbackDetailBean;
import com.cyvofen.android.slimcoach.bean.HospitalFeedbackListBean;
import com.cyvofen.android.slimcoach.bean.HospitalPostTableBean;
import com.cyvofen.android.slimcoach.bean.HospitalPrescriptionDetailBean;
import com.cyvofen.android.slimcoach.bean.HospitalPrescriptionListBean;
import com.cyvofen.android.slimcoach.bean.HospitalQuestionDetailBean;
import com.cyvofen.android.slimcoach.bean.HospitalQuestionListBean;
import com.cyvofen.android.slimcoach.bean.HospitalReportListBean;
import com.cyvofen.android.slimcoach.bean.HospitalServiceGetOrderBean;
import com.cyvofen.android.slimcoach.bean.HospitalServiceOrderBean;
import com.cyvofen.android.slimcoach.bean.HospitalStartTimeBean;
import com.cyvofen.android.slimcoach.bean.HospitalWeightListBean;
import com.cyvofen.android.slimcoach.constant.ApiKeys;
import com.cyvofen.android.slimcoach.event.HospitalBloodDetailEvent;
import com.cyvofen.android.slimcoach.event.HospitalBloodListEvent;
import com.cyvofen.android.slimcoach.event.HospitalBloodNotifyEvent;
import com.cyvofen.android.slimcoach.event.HospitalBuyHistoryEvent;
import com.cyvofen.android.slimcoach.event.HospitalDoctorInfoEvent;
import com.cyvofen.android.slimcoach.event.HospitalEntryEvent;
import com.cyvofen.android.slimcoach.event.HospitalFeedbackAddEvent;
import com.cyvofen.android.slimcoach.event.HospitalFeedbackDetailEvent;
import com.cyvofen.android.slimcoach.event.HospitalFeedbackListEvent;
import com.cyvofen.android.slimcoach.event.HospitalFeedbackUpdateEvent;
import com.cyvofen.android.slimcoach.event.HospitalGetOrderEvent;
import com.cyvofen.android.slimcoach.event.HospitalGuideEvent;
import com.cyvofen.android.slimcoach.event.HospitalInsertWeightEvent;
import com.cyvofen.android.slimcoach.event.HospitalPostCardiogramEvent;
import com.cyvofen.android.slimcoach.event.HospitalPostTableEvent;
import com.cyvofen.android.slimcoach.event.HospitalPrescriptionDetailEvent;
import com.cyvofen.android.slimcoach.event.HospitalPrescriptionListEvent;
import com.cyvofen.android.slimcoach.event.HospitalQuestionAllListEvent;
import com.cyvofen.android.slimcoach.event.HospitalQuestionDetailEvent;
import com.cyvofen.android.slimcoach.event.HospitalQuestionListEvent;
import com.cyvofen.android.slimcoach.event.HospitalRefundEvent;
import com.cyvofen.android.slimcoach.event.HospitalReportListEvent;
import com.cyvofen.android.slimcoach.event.HospitalServiceBuyEvent;
import com.cyvofen.android.slimcoach.event.HospitalStartTimeEvent;
import com.cyvofen.android.slimcoach.event.HospitalUploadReportEvent;
import com.cyvofen.android.slimcoach.event.HospitalWeightListEvent;
import com.cyvofen.android.slimcoach.event.HospitalWeightUpdateEvent;
import com.cyvofen.android.slimcoach.net.ApiClient;
import com.cyvofen.android.slimcoach.net.ApiClient2;
import com.cyvofen.android.slimcoach.net.ApiUrls;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds no fields besides the singleton reference and a name constant, and every public method
 * returns void, so callers learn results only by subscribing to the event each method posts.
 */
public class HospitalApi {

    /**
     * Private, so getInstance is the only way to obtain an object and every caller shares the same
     * one.
     */
    private HospitalApi() {
    }

    /**
     * Stays null until the first getInstance call creates the object, and nothing in this class
     * resets it afterwards.
     */
    private static HospitalApi instance = null;
    /**
     * The simple class name, "HospitalApi", exposed as a public constant so other classes can
     * reuse it.
     */
    public static final String TAG = HospitalApi.class.getSimpleName();

    /**
     * Synchronized on the class so two threads calling at once cannot both see null and each build
     * an instance; the lock is taken on every call, not only the first.
     */
    public synchronized static HospitalApi getInstance() {
        if (instance == null)
            instance = new HospitalApi();
        return instance;
    }

    /**
     * 下单,购买服务
     *
     * @param hospitalId 医院Id
     */
    public void createServiceOrder(Map<String, String> map, String hospitalId) {
        // hospitalId only selects the endpoint and is never added to map, so the caller must
        // already have put every order field into map.
        String url;
        // Only the exact string "0" picks the default-order endpoint. Any other id, including
        // null, goes to the regular one, because the literal is the receiver of equals and the
        // null check cannot throw. For example "0" gives HOSPITAL_ORDER_CREATE_DEFAULT and "12"
        // gives HOSPITAL_ORDER_CREATE.
        if ("0".equals(hospitalId)) {
            url = ApiUrls.appendTokenAndVersion(ApiKeys.HOSPITAL_ORDER_CREATE_DEFAULT);
        } else {
            url = ApiUrls.appendTokenAndVersion(ApiKeys.HOSPITAL_ORDER_CREATE);
        }
        // The bean class is passed twice, once to pick the JSON client and once as the type the
        // body is parsed into. Here both name the same class as the callback's type parameter.
        ApiClient2.getJsonClient(HospitalServiceOrderBean.class).requestDefault(url, map, HospitalServiceOrderBean.class, new ApiClient.SimpleCallback<HospitalServiceOrderBean>() {
            @Override
            public void onResult(boolean success, HospitalServiceOrderBean response, boolean fromCache) {
                // Success posts the parsed order. Failure posts the fromCache flag in its place,
                // so a subscriber can tell a failure served from cache from a live one.
                if (success) {
                    EventBus.getDefault().post(new HospitalServiceBuyEvent(true, response));
                } else {
                    EventBus.getDefault().post(new HospitalServiceBuyEvent(false, fromCache));
                }
            }
        });
    }
    /**
     * 直接购买服务
     */
    public void createServiceOrderDirect(Map<String,String> map){
        // Uses the direct-purchase endpoint but posts the same HospitalServiceBuyEvent as
        // createServiceOrder, so a subscriber cannot tell from the event which of the two methods
        // sent it.
        String url= ApiUrls.appendTokenAndVersion(ApiKeys.HOSPITAL_ORDER_CREATE_DIRECT);
        ApiClient2.getJsonClient(HospitalServiceOrderBean.class).requestDefault(url,map,HospitalServiceOrderBean.class,new ApiClient.SimpleCallback<HospitalServiceOrderBean>() {
            @Override
            public void onResult(boolean success, HospitalServiceOrderBean response, boolean fromCache) {
                if(success){
                    EventBus.getDefault().post(new HospitalServiceBuyEvent(true,response));
                }else{
                    EventBus.getDefault().post(new HospitalServiceBuyEvent(false,fromCache));
                }
            }
        });
    }

    /**
     * 订单查询
     *
     * @param payId 支付id
     */
    public void getServiceOrder(String payId) {
        // The request carries a null map, so payId is never sent to the server. The anonymous
        // callback captures it and copies it into both the success and the failure event, which
        // lets a subscriber match a result to the payment it asked about.
        String url = ApiUrls.appendTokenAndVersion(ApiKeys.HOSPITAL_ORDER_GET);
        ApiClient2.getJsonClient(HospitalServiceGetOrderBean.class).requestDefault(url, null, HospitalServiceGetOrderBean.class,
                new ApiClient.SimpleCallback<HospitalServiceGetOrderBean>() {
                    @Override
                    public void onResult(boolean success, HospitalServiceGetOrderBean response, boolean fromCache) {
                        if (success) {
                            EventBus.getDefault().post(new HospitalGetOrderEvent(true, response, payId));
                        } else {
                            EventBus.getDefault().post(new HospitalGetOrderEvent(false, fromCache, payId));
                        }
                    }
                });
    }

    /**
     * 上传健康报告
     */
    public void uploadReport(Map<String, String> map) {
        // The parsed BaseJsonBean body is not read. Success is reported as a bare flag and failure
        // as the flag plus fromCache, a pattern the other upload and update methods share.
        String url = ApiUrls.appendTokenAndVersion(ApiKeys.HOSPITAL_REPORT_UPLOAD);
        ApiClient2.getJsonClient(BaseJsonBean.class).requestDefault(url, map, BaseJsonBean.class, new ApiClient.SimpleCallback<BaseJsonBean>() {
            @Override
            public void onResult(boolean success, BaseJsonBean response, boolean fromCache) {
                if(success){
                    EventBus.getDefault().post(new HospitalUploadReportEvent(true));
                }else{
                    EventBus.getDefault().post(new HospitalUploadReportEvent(false,fromCache));
                }
            }
        });
    }
    /**
     * 获取健康报告
     */
    public void getReportList(){
        // List fetches like this one pass a null map, so the token and version appended to the URL
        // are the request's only inputs.
        String url=ApiUrls.appendTokenAndVersion(ApiKeys.HOSPITAL_REPORT_LIST);
        ApiClient2.getJsonClient(HospitalReportListBean.class).requestDefault(url,null,HospitalReportListBean.class,new ApiClient.SimpleCallback<HospitalReportListBean>() {
            @Override
            public void onResult(boolean success, HospitalReportListBean response, boolean fromCache) {
                if(success){
                    EventBus.getDefault().post(new HospitalReportListEvent(true,response));
                }else{
                    EventBus.getDefault().post(new HospitalReportListEvent(false,fromCache));
                }
            }
        });
    }
    /**
     * 获取开护时间
     */

    public void getStartTime(){
        // The start-time bean goes straight into the event unchanged. A subscriber needs this
        // method's success event to get the bean, because no field here keeps it.
        String url=ApiUrls.appendTokenAndVersion(ApiKeys.HOSPITAL_START_TIME);
        ApiClient2.getJsonClient(HospitalStartTimeBean.class).requestDefault(url,null,HospitalStartTimeBean.class,new ApiClient.SimpleCallback<HospitalStartTimeBean>() {
            @Override
            public void onResult(boolean success, HospitalStartTimeBean response, boolean fromCache) {
                if(success){
                    EventBus.getDefault().post(new HospitalStartTimeEvent(true,response));
                }else{
                    EventBus.getDefault().post(new HospitalStartTimeEvent(false,fromCache));
                }
            }
        });
    }

    /**
     * 上传体重
     */
    public void insertWeight(Map<String,String> map){
        // map must already hold every field of the weight entry; the callback reports only whether
        // the insert succeeded, so to show the new entry the caller fetches the list again with
        // getWeightList.
        String url=ApiUrls.appendTokenAndVersion(ApiKeys.HOSPITAL_WEIGHT_INSERT);
        ApiClient2.getJsonClient(BaseJsonBean.class).requestDefault(url,map,BaseJsonBean.class,new ApiClient.SimpleCallback<BaseJsonBean>() {
            @Override
            public void onResult(boolean success, BaseJsonBean response, boolean fromCache) {
                if(success){
                    EventBus.getDefault().post(new HospitalInsertWeightEvent(true));
                }else{
                    EventBus.getDefault().post(new HospitalInsertWeightEvent(false,fromCache));
                }
            }
        });
    }
    /**
     * 获取体重列表
     */
    public void getWeightList(){
        // Posts the whole parsed list bean on success; the failure event holds no partial data.
        String url=ApiUrls.appendTokenAndVersion(ApiKeys.HOSPITAL_WEIGHT_LIST);
        ApiClient2.getJsonClient(HospitalWeightListBean.class).requestDefault(url,null,HospitalWeightListBean.class,new ApiClient.SimpleCallback<HospitalWeightListBean>() {
            @Override
            public void onResult(boolean success, HospitalWeightListBean response, boolean fromCache) {
                if(success){
                    EventBus.getDefault().post(new HospitalWeightListEvent(true,response));
                }else{
                    EventBus.getDefault().post(new HospitalWeightListEvent(false,fromCache));
                }
            }
        });
    }
    /**
     * 更新体重
     */
    public void updateWeight(Map<String,String> map){
        // Same shape as insertWeight, but on its own endpoint and event type, so subscribers can
        // tell an edit from an insert.
        String url=ApiUrls.appendTokenAndVersion(ApiKeys.HOSPITAL_WEIGHT_UPDATE);
        ApiClient2.getJsonClient(BaseJsonBean.class).requestDefault(url,map,BaseJsonBean.class,new ApiClient.SimpleCallback<BaseJsonBean>() {
            @Override
            public void onResult(boolean success, BaseJsonBean response, boolean fromCache) {
                if(success){
                    EventBus.getDefault().post(new HospitalWeightUpdateEvent(true));
                }else{
                    EventBus.getDefault().post(new HospitalWeightUpdateEvent(false,fromCache));
                }
            }
        });
    }

    /**
     * 添加反馈
     */
    public void addFeedback(Map<String,String> map){
        // The feedback fields come entirely from the caller's map; the response body is not read,
        // only its success flag.
        String url=ApiUrls.appendTokenAndVersion(ApiKeys.HOSPITAL_FEEDBACK_ADD);
        ApiClient2.getJsonClient(BaseJsonBean.class).requestDefault(url,map,BaseJsonBean.class,new ApiClient.SimpleCallback<BaseJsonBean>() {
            @Override
            public void onResult(boolean success, BaseJsonBean response, boolean fromCache) {
                if(success){
                    EventBus.getDefault().post(new HospitalFeedbackAddEvent(true));
                }else{
                    EventBus.getDefault().post(new HospitalFeedbackAddEvent(false,fromCache));
                }
            }
        });
    }
    /**
     * 获取反馈列表
     */
    public void getFeedbackList(){
        // Fetches the feedback list with no parameters; single entries are then loaded by id
        // through getFeedbackDetail.
        String url=ApiUrls.appendTokenAndVersion(ApiKeys.HOSPITAL_FEEDBACK_LIST);
        ApiClient2.getJsonClient(HospitalFeedbackListBean.class).requestDefault(url,null,HospitalFeedbackListBean.class,new ApiClient.SimpleCallback<HospitalFeedbackListBean>() {
            @Override
            public void onResult(boolean success, HospitalFeedbackListBean response, boolean fromCache) {
                if(success){
                    EventBus.getDefault().post(new HospitalFeedbackListEvent(true,response));
                }else{
                    EventBus.getDefault().post(new HospitalFeedbackListEvent(false,fromCache));
                }
            }
        });
    }
    /**
     * 获取反馈详情
     */
    public void getFeedbackDetail(String rId){
        // A fresh map is built per call holding only the id under key "r_id". A null rId is still
        // stored, since HashMap accepts null values.
        Map<String,String> map=new HashMap<>();
        map.put("r_id",rId);
        String url=ApiUrls.appendTokenAndVersion(ApiKeys.HOSPITAL_FEEDBACK_DETAIL);
        ApiClient2.getJsonClient(HospitalFeedbackDetailBean.class).requestDefault(url,map,HospitalFeedbackDetailBean.class,new ApiClient.SimpleCallback<HospitalFeedbackDetailBean>() {
            @Override
            public void onResult(boolean success, HospitalFeedbackDetailBean response, boolean fromCache) {
                if(success){
                    EventBus.getDefault().post(new HospitalFeedbackDetailEvent(true,response));
                }else{
                    EventBus.getDefault().post(new HospitalFeedbackDetailEvent(false,fromCache));
                }
            }
        });
    }
    /**
     * 更改反馈
     */
    public void updateFeedback(Map<String,String> map){
        // Updates go through their own endpoint and event type, separate from addFeedback, even
        // though both send a caller-built map and ignore the body.
        String url=ApiUrls.appendTokenAndVersion(ApiKeys.HOSPITAL_FEEDBACK_UPDATE);
        ApiClient2.getJsonClient(BaseJsonBean.class).requestDefault(url,map,BaseJsonBean.class,new ApiClient.SimpleCallback<BaseJsonBean>() {
            @Override
            public void onResult(boolean success, BaseJsonBean response, boolean fromCache) {
                if(success){
                    EventBus.getDefault().post(new HospitalFeedbackUpdateEvent(true));
                }else{
                    EventBus.getDefault().post(new HospitalFeedbackUpdateEvent(false,fromCache));
                }
            }
        });
    }
    /**
     * 获取药品列表
     */
    public void getPrescriptionList(){
        // Fetches the prescription list with no parameters; details are loaded one at a time by
        // getPrescriptionDetail.
        String url=ApiUrls.appendTokenAndVersion(ApiKeys.HOSPITAL_PRESCRIPTION_LIST);
        ApiClient2.getJsonClient(HospitalPrescriptionListBean.class).requestDefault(url,null,HospitalPrescriptionListBean.class,new ApiClient.SimpleCallback<HospitalPrescriptionListBean>() {
            @Override
            public void onResult(boolean success, HospitalPrescriptionListBean response, boolean fromCache) {
                if(success){
                    EventBus.getDefault().post(new HospitalPrescriptionListEvent(true,response));
                }else{
                    EventBus.getDefault().post(new HospitalPrescriptionListEvent(false,fromCache));
                }
            }
        });
    }
    /**
     * 获取药品详情
     */
    public void getPrescriptionDetail(String mId){
        // The single id is sent under key "m_id"; nothing else goes in the map.
        Map<String,String> map=new HashMap<>();
        map.put("m_id",mId);
        String url=ApiUrls.appendTokenAndVersion(ApiKeys.HOSPITAL_PRESCRIPTION_DETAIL);
        ApiClient2.getJsonClient(HospitalPrescriptionDetailBean.class).requestDefault(url,map,HospitalPrescriptionDetailBean.class,new ApiClient.SimpleCallback<HospitalPrescriptionDetailBean>() {
            @Override
            public void onResult(boolean success, HospitalPrescriptionDetailBean response, boolean fromCache) {
                if(success){
                    EventBus.getDefault().post(new HospitalPrescriptionDetailEvent(true,response));
                }else{
                    EventBus.getDefault().post(new HospitalPrescriptionDetailEvent(false,fromCache));
                }
            }
        });
    }
    /**
     * 获取入口
     */
    public void getEntry(){
        // Asks for the entry data with no parameters and hands the parsed bean to
        // HospitalEntryEvent unchanged.
        String url=ApiUrls.appendTokenAndVersion(ApiKeys.HOSPITAL_ENTRY);
        ApiClient2.getJsonClient(HospitalEntryBean.class).requestDefault(url,null,HospitalEntryBean.class,new ApiClient.SimpleCallback<HospitalEntryBean>() {
            @Override
            public void onResult(boolean success, HospitalEntryBean response, boolean fromCache) {
                if(success){
                    EventBus.getDefault().post(new HospitalEntryEvent(true,response));
                }else{
                    EventBus.getDefault().post(new HospitalEntryEvent(false,fromCache));
                }
            }
        });
    }
    /**
     * 获取血压列表
     */
    public void getBloodList(String idCard){
        // The caller's value is sent under key "idcard"; the same key is used by getGuide and
        // submitGuide.
        Map<String,String> map=new HashMap<>();
        map.put("idcard",idCard);
        String url=ApiUrls.appendTokenAndVersion(ApiKeys.HOSPITAL_BLOOD_LIST);
        ApiClient2.getJsonClient(HospitalBloodListBean.class).requestDefault(url,map,HospitalBloodListBean.class,new ApiClient.SimpleCallback<HospitalBloodListBean>() {
            @Override
            public void onResult(boolean success, HospitalBloodListBean response, boolean fromCache) {
                if(success){
                    EventBus.getDefault().post(new HospitalBloodListEvent(true,response));
                }else{
                    EventBus.getDefault().post(new HospitalBloodListEvent(false,fromCache));
                }
            }
        });
    }
    /**
     * 获取血压详情
     */
    public void getBloodDetail(String bloodId){
        // The blood-pressure record id is sent under key "b_id".
        Map<String,String> map=new HashMap<>();
        map.put("b_id",bloodId);
        String url=ApiUrls.appendTokenAndVersion(ApiKeys.HOSPITAL_BLOOD_DETAIL);
        ApiClient2.getJsonClient(HospitalBloodDetailBean.class).requestDefault(url,map,HospitalBloodDetailBean.class,new ApiClient.SimpleCallback<HospitalBloodDetailBean>() {
            @Override
            public void onResult(boolean success, HospitalBloodDetailBean response, boolean fromCache) {
                if(success){
                    EventBus.getDefault().post(new HospitalBloodDetailEvent(true,response));
                }else{
                    EventBus.getDefault().post(new HospitalBloodDetailEvent(false,fromCache));
                }
            }
        });
    }
    /**
     * 退款
     */
    public void refund(String pId){
        // The id is sent under key "p_id". Only a flag comes back, so a caller that shows
        // purchases would reload them with getBuyHistory.
        Map<String,String> map=new HashMap<>();
        map.put("p_id",pId);
        String url=ApiUrls.appendTokenAndVersion(ApiKeys.HOSPITAL_REFUND);
        ApiClient2.getJsonClient(BaseJsonBean.class).requestDefault(url,map,BaseJsonBean.class,new ApiClient.SimpleCallback<BaseJsonBean>() {
            @Override
            public void onResult(boolean success, BaseJsonBean response, boolean fromCache) {
                if(success){
                    EventBus.getDefault().post(new HospitalRefundEvent(true));
                }else{
                    EventBus.getDefault().post(new HospitalRefundEvent(false,fromCache));
                }
            }
        });
    }
    /**
     * 购买历史
     */
    public void getBuyHistory(){
        // Fetches purchase history with no parameters and posts the parsed bean on success.
        String url=ApiUrls.appendTokenAndVersion(ApiKeys.HOSPITAL_BUY_HISTORY);
        ApiClient2.getJsonClient(HospitalBuyHistoryBean.class).requestDefault(url,null,HospitalBuyHistoryBean.class,new ApiClient.SimpleCallback<HospitalBuyHistoryBean>() {
            @Override
            public void onResult(boolean success, HospitalBuyHistoryBean response, boolean fromCache) {
                if(success){
                    EventBus.getDefault().post(new HospitalBuyHistoryEvent(true,response));
                }else{
                    EventBus.getDefault().post(new HospitalBuyHistoryEvent(false,fromCache));
                }
            }
        });
    }

    /**
     * 查询提醒状态
     */
    public void getBloodNotify(String identity,String pId){
        // Both p_id and identity go into the map. The order of the two put calls does not matter,
        // because HashMap keeps no order.
        Map<String,String> map=new HashMap<>();
        map.put("p_id",pId);
        map.put("identity",identity);
        String url=ApiUrls.appendTokenAndVersion(ApiKeys.HOSPITAL_BLOOD_NOTIFY);
        ApiClient2.getJsonClient(HospitalBloodNotifyBean.class).requestDefault(url,map,HospitalBloodNotifyBean.class,new ApiClient.SimpleCallback<HospitalBloodNotifyBean>() {
            @Override
            public void onResult(boolean success, HospitalBloodNotifyBean response, boolean fromCache) {
                if(success){
                    EventBus.getDefault().post(new HospitalBloodNotifyEvent(true,response));
                }else{
                    EventBus.getDefault().post(new HospitalBloodNotifyEvent(false,fromCache));
                }
            }
        });
    }

    /**
     * 提交提醒设置
     */
    public void submitBloodNotify(String identity,String pId){
        // Sends the same two parameters as getBloodNotify, but to the submit endpoint.
        Map<String,String> map=new HashMap<>();
        map.put("p_id",pId);
        map.put("identity",identity);
        String url=ApiUrls.appendTokenAndVersion(ApiKeys.HOSPITAL_BLOOD_NOTIFY_SUBMIT);
        ApiClient2.getJsonClient(BaseJsonBean.class).requestDefault(url,map,BaseJsonBean.class,new ApiClient.SimpleCallback<BaseJsonBean>() {
            // The callback body is empty, so no event reaches subscribers for either success or
            // failure.
            @Override
            public void onResult(boolean success, BaseJsonBean response, boolean fromCache) {

            }
        });
    }

    /**
     * 获取引导信息
     */
    public void getGuide(String idCard){
        Map<String,String> map=new HashMap<>();
        map.put("idcard",idCard);
        String url=ApiUrls.appendTokenAndVersion(ApiKeys.HOSPITAL_GUIDE);
        // Goes through the default ApiClient2 instance and its raw JSONObject callback rather than
        // a bean client; the callback's cache flag is named isFromCache here.
        ApiClient2.getDefaultInstance().request(url,map,new ApiClient2.ResultCallback() {
            @Override
            public void onResult(boolean success, JSONObject response, boolean isFromCache) {
                if(success){
                    // optString returns a fallback instead of throwing when "data" is missing, so
                    // a successful call still posts an event rather than crashing the callback.
                    String guide=response.optString("data");
                    EventBus.getDefault().post(new HospitalGuideEvent(true,guide));
                }else{
                    EventBus.getDefault().post(new HospitalGuideEvent(false,isFromCache));
                }
            }
        });
    }
    /**
     * 提交引导信息
     */
    public void submitGuide(String idCard){
        Map<String,String> map=new HashMap<>();
        map.put("idcard",idCard);
        // Uses the same "idcard" parameter as getGuide but the submit endpoint.
        String url=ApiUrls.appendTokenAndVersion(ApiKeys.HOSPITAL_GUIDE_SUBMIT);
        // As with submitBloodNotify, the empty callback means no event is posted for either
        // outcome.
        ApiClient2.getDefaultInstance().request(url,map,new ApiClient2.ResultCallback() {
            @Override
            public void onResult(boolean success, JSONObject response, boolean isFromCache) {

            }
        });
    }
    /**
     * 获取问题列表
     */
    public void getQuestionList(int page,int size,String questionKey){
        // Only page and size are sent, each turned into text by String.valueOf, so page 2 and size
        // 20 become "2" and "20". questionKey is never sent to the server.
        Map<String,String> map=new HashMap<>();
        map.put("page",String.valueOf(page));
        map.put("size",String.valueOf(size));
        String url=ApiUrls.appendTokenAndVersion(ApiKeys.HOSPITAL_QUESTION_LIST);
        ApiClient2.getJsonClient(HospitalQuestionListBean.class).requestDefault(url,map,HospitalQuestionListBean.class,new ApiClient.SimpleCallback<HospitalQuestionListBean>() {
            @Override
            public void onResult(boolean success, HospitalQuestionListBean response, boolean fromCache) {
                if(success){
                    // questionKey is echoed back only in the success event. The failure event
                    // carries no key, so a subscriber waiting on several keys cannot tell which
                    // request failed.
                    EventBus.getDefault().post(new HospitalQuestionListEvent(true,response,questionKey));
                }else{
                    EventBus.getDefault().post(new HospitalQuestionListEvent(false,fromCache));
                }
            }
        });
    }
    /**
     * 获取全部问题列表
     */
    public void getAllQuestionList(int page,int size,final long cacheTime,final long time){
        // Calls the same HOSPITAL_QUESTION_LIST endpoint as getQuestionList. It posts a different
        // event type, which carries paging flags, the caller's two times and the bare data list
        // instead of the whole bean.
        Map<String,String>map=new HashMap<>();
        map.put("page",String.valueOf(page));
        map.put("size", String.valueOf(size));
        String url= ApiUrls.appendTokenAndVersion(ApiKeys.HOSPITAL_QUESTION_LIST);
        ApiClient2.getJsonClient(HospitalQuestionListBean.class).requestDefault(url,map,HospitalQuestionListBean.class,new ApiClient.SimpleCallback<HospitalQuestionListBean>() {
            @Override
            public void onResult(boolean success, HospitalQuestionListBean response, boolean fromCache) {
                if(success){
                    // page==1 marks the first page, for example page 1 gives true and page 3 gives
                    // false. cacheTime and time pass through unchanged, and response.getData() is
                    // cast raw to ArrayList for the event constructor.
                    EventBus.getDefault().post(new HospitalQuestionAllListEvent(true,page==1,cacheTime,time,(ArrayList)response.getData()));
                }else{
                    // The failure event gets time but not cacheTime, and its arguments come in a
                    // different order from the success constructor's.
                    EventBus.getDefault().post(new HospitalQuestionAllListEvent(false,page==1,time,fromCache));
                }
            }
        });
    }

    /**
     * 获取问题详情
     */
    public void getQuestionDetail(String id){
        // The question id is sent under the plain key "id".
        Map<String,String>map=new HashMap<>();
        map.put("id",id);
        String url= ApiUrls.appendTokenAndVersion(ApiKeys.HOSPITAL_QUESTION_DETAIL);
        ApiClient2.getJsonClient(HospitalQuestionDetailBean.class).requestDefault(url,map,HospitalQuestionDetailBean.class,new ApiClient.SimpleCallback<HospitalQuestionDetailBean>() {
            @Override
            public void onResult(boolean success, HospitalQuestionDetailBean response, boolean fromCache) {
                if(success){
                    EventBus.getDefault().post(new HospitalQuestionDetailEvent(true,response));
                }else{
                    EventBus.getDefault().post(new HospitalQuestionDetailEvent(false,fromCache));
                }
            }
        });
    }
    /**
     * 获取医生信息
     */
    public void getDoctorInfo(){
        // Fetches doctor information with no parameters; the token appended to the URL is the only
        // thing sent.
        String url=ApiUrls.appendTokenAndVersion(ApiKeys.HOSPITAL_DOCTOR_INFO);
        ApiClient2.getJsonClient(HospitalDoctorInfoBean.class).requestDefault(url,null,HospitalDoctorInfoBean.class,new ApiClient.SimpleCallback<HospitalDoctorInfoBean>() {
            @Override
            public void onResult(boolean success, HospitalDoctorInfoBean response, boolean fromCache) {
                if(success){
                    EventBus.getDefault().post(new HospitalDoctorInfoEvent(true,response));
                }else{
                    EventBus.getDefault().post(new HospitalDoctorInfoEvent(false,fromCache));
                }
            }
        });
    }

    /**
     * 上传心电
     */
    public void postCardiogram(Map<String,String>map){
        // The cardiogram fields come from the caller's map. As with the other uploads, the body is
        // not read and only a flag comes back.
        String url=ApiUrls.appendTokenAndVersion(ApiKeys.HOSPITAL_CARDIOGRAM_POST);
        ApiClient2.getJsonClient(BaseJsonBean.class).requestDefault(url,map,BaseJsonBean.class,new ApiClient.SimpleCallback<BaseJsonBean>() {
            @Override
            public void onResult(boolean success, BaseJsonBean response, boolean fromCache) {
                if(success){
                    EventBus.getDefault().post(new HospitalPostCardiogramEvent(true));
                }else{
                    EventBus.getDefault().post(new HospitalPostCardiogramEvent(false,fromCache));
                }
            }
        });
    }
    /**
     * 提交表格
     */
    public void postTable(Map<String,String>map){
        String url=ApiUrls.appendTokenAndVersion(ApiKeys.HOSPITAL_TABLE_POST);
        // Unlike the other submit calls, this one parses a dedicated HospitalPostTableBean, and
        // the success event carries it.
        ApiClient2.getJsonClient(HospitalPostTableBean.class).requestDefault(url,map,HospitalPostTableBean.class,new ApiClient.SimpleCallback<HospitalPostTableBean>() {
            @Override
            public void onResult(boolean success, HospitalPostTableBean response, boolean fromCache) {
                if(success){
                    // The success event is built with the flag alone and then given the response
                    // through setPostTable. The setter has to run before post, because EventBus
                    // may deliver to subscribers during the post call itself.
                    HospitalPostTableEvent event=new HospitalPostTableEvent(true);
                    event.setPostTable(response);
                    EventBus.getDefault().post(event);
                }else{
                    EventBus.getDefault().post(new HospitalPostTableEvent(false,fromCache));
                }
            }
        });
    }

}
