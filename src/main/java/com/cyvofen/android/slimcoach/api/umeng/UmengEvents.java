/*
 * Holds analytics event keys as string constants, grouped into static nested classes by app area.
 * The areas are account setup, home, food and exercise records, services, discovery and community,
 * the user's own page, floating ads, and the Ycj and Honor groups. Nothing here runs logic: a
 * caller reads a constant such as UmengEvents.HomeEvents.inHome to name an event. The keys follow
 * a prefix scheme that the existing comments bear out: pg_ for pages, btn_ and clk_ for taps, in_
 * for entering a section, and tips_ for prompts. Only the three top-level fields are not final.
 */
package com.cyvofen.android.slimcoach.api.umeng;

/**
 *
 * 友盟事件分析常量
 */
public class UmengEvents {

    // type
    public static String networkError = "network_error";
    /**
     * Unlike every nested key, these three top-level fields are static but not final. Each holds
     * the value assigned here only until some code assigns another.
     */
    public static String messageRecv = "message_recv"; // 接收到的消息
    /**
     * Forms a pair with messageRecv: one key for a message arriving and one for it being handled.
     */
    public static String messageDeal = "message_deal"; // 处理的消息

    // 账户
    public static class AccountEvents {

        /**
         * The account keys cover the sign-up and login pages, the profile questions, then region
         * and plan selection and the start button. The profile questions are sex, birth month,
         * height, activity level, weight and goal weight.
         */
        public static final String pgReg = "pg_reg"; // 注册页
        public static final String btnGetCode = "btn_getcode"; // 接收验证码
        public static final String btnRegSuccess = "btn_regsuccess";; // 完成
        public static final String btnForgetPswd = "btn_forgetpswd"; // 忘记密码
        /**
         * Each pg_ key in this group names a whole screen, while each btn_ key names one control
         * on a screen.
         */
        public static final String pgLog = "pg_log"; // 登录页
        public static final String pgScanWhyFat = "pg_scanwhyfat"; // 扫描
        public static final String pgWhyFat = "pg_whyfat"; // 为什么肥
        public static final String pgSex = "pg_sex"; // 性别
        public static final String pgBirth = "pg_birth"; // 年月
        public static final String pgHeight = "pg_height"; // 身高
        public static final String pgPal = "pg_pal"; // 活动水平
        public static final String pgWt = "pg_wt"; // 体重
        public static final String pgGoalWt = "pg_goalwt"; // 目标体重
        public static final String pgThin = "pg_thin"; // 我想变瘦页
        public static final String btnThinBack = "btn_thinback"; // 我想变瘦页返回按钮
        public static final String pgRegion = "pg_region";  // 选区域
        public static final String pgPlan = "pg_plan";  // 选择计划
        public static final String btnStart = "btn_start"; // 开始按钮
        /**
         * clkBoot and pgSplash cover app launch and the splash screen, yet they are declared in
         * the account group.
         */
        public static final String clkBoot = "clk_boot"; // 启动
        public static final String pgSplash = "pg_splash"; // 闪屏

    }

    // 首页
    public static class HomeEvents {
        /**
         * Home keys mix two styles. Some are short and camel-cased after the prefix (clk_RgstWc);
         * others are all lowercase words (clk_home_theme). Java string comparison is
         * case-sensitive, so each key must be used exactly as written.
         */
        public static final String inOneMinute = "in_OneMinute"; // 1分钟
        public static final String clkSkip = "clk_Skip"; // 跳过
        public static final String clkGetIt = "clk_GetIt"; // 我知道了
        /**
         * Three registration keys, one each for WeChat, QQ and Weibo sign-in, plus clkRgstLogin
         * for the plain login path.
         */
        public static final String clkRgstWc = "clk_RgstWc"; // 微信注册
        public static final String clkRgstQq = "clk_RgstQQ";// QQ注册
        public static final String clkRgstWb = "clk_RgstWb";// 微博注册
        public static final String clkRgstLogin = "clk_RgstLogin";// 登录
        public static final String clkVoiceSerch = "clk_VoiceSerch";// 语音搜索
        public static final String clkFoodAnalysis = "clk_FoodAnalysis";// 饮食分析
        public static final String clkRefresh = "clk_Refresh";// 刷新
        public static final String clkForbid = "clk_forbid";// 禁忌
        public static final String clkMark = "clk_mark";// 标记
        public static final String clkCollection1 = "clk_collection1";// 收藏
        /**
         * The three tips_ keys cover the reminder prompt: switching it on, confirming, and
         * switching it off.
         */
        public static final String tipsMcOn = "tips_mc_on";// 提醒开启
        public static final String tipsMcOnOk = "tips_mc_on_ok";// 提醒开启/确定
        public static final String tipsMcOff = "tips_mc_off";// 提醒关闭
        /**
         * A yes/no pair for the rest prompt; each answer has its own key.
         */
        public static final String clkYesRest = "clk_YesRest";// 是的休息下
        public static final String clkNoRest = "clk_NoRest";// 不用
        public static final String btnAdHome = "btn_ad_home"; // 首页广告
        public static final String btnGifeHome = "btn_gife_home"; // 首页礼品
        public static final String inPlan = "in_plan"; // 计划
        public static final String inHome = "in_home";  // 首页
        public static final String btnInPlan = "btn_inplan"; // 进入计划按钮
        public static final String btnTipsMore = "btn_tipsmore"; // 更多

        // 情境分享
        public static final String pgContextShare = "pg_contextshare";

        // 绑定
        public static final String btnBinding = "btn_binding";
        /**
         * btnSmartMeasure and btnClkSmart have no description, so only their key strings identify
         * them.
         */
        public static final String btnSmartMeasure = "btn_smartmeasure";

        public static final String btnClkSmart = "btn_clksmart";

        /**
         * From here on, keys spell out whole lowercase words, for example clk_home_topic_ad,
         * instead of the short forms above.
         */
        public static final String clkHomeTopicAd = "clk_home_topic_ad"; //首页专题广告
        public static final String pgTopicListPage ="pg_topic_list_page"; //专题列表页
        public static final String clkHomeTheme ="clk_home_theme"; //首页主题点击
        /**
         * These two interview keys put the action word last (_clk, _pg) instead of using a leading
         * prefix.
         */
        public static final String homePageInterviewClk = "home_page_interview_clk"; // 首页访谈
        public static final String allInterviewPg = "all_interview_pg"; // 全部访谈页
        public static final String showClk = "show_clk";
        public static final String clkTrainingVideo = "clk_training_video"; // 训练视频
        public static final String clkDirectFood = "clk_direct_food";
        public static final String clkWeightCurve = "clk_weight_curve"; // 体重曲线
        public static final String clkFoodClock = "clk_food_clock"; // 饮食打卡
    }

    // 饮食与运动
    public static class FitEvents {
        /**
         * The exercise keys come first and the food keys follow the food heading. Adding,
         * favourites, recent and search appear as parallel fit_ and meal_ keys, for example
         * btn_fit_fav_add and btn_meal_fav_add.
         */
        public static final String pgFitAdd = "pg_fit_add"; // 添加运动页面
        public static final String btnFitFavAdd = "btn_fit_fav_add"; // 收藏页面加号按钮
        public static final String btnFitRecAdd = "btn_fit_rec_add"; // 最近页面加号按钮
        public static final String btnFitSearchAdd = "btn_fit_search_add"; // 搜索页面加号按钮
        public static final String pgSportDetail = "pg_sport_detail"; // 运动详情页面
        public static final String pgFitSug = "pg_fit_sug"; // 搜索建议页面
        public static final String pgFitSugDetail = "pg_fit_sug_detail"; // 搜索建议详情页面
        public static final String btnFitMc = "btn_fit_mc";
        public static final String btnFitMcTips = "btn_fit_mc_tips";
        public static final String pgDailyAna = "pg_dailyana"; // 当日分析page
        public static final String pgSearch = "pg_search";// 搜索页
        public static final String btnHabitRescan = "btn_habit_rescan";// 重测
        public static final String btnFeedbackSc = "btn_feedback_sc";// 反馈/收藏
        public static final String pgWtmarkOk = "pg_wtmark_ok"; // 成功界面
        public static final String btnWtmarkShare = "btn_wtmark_share";// 分享
        public static final String btnShareVia = "btn_share_via"; // 分享
        /**
         * The field name orders its words differently from the key: btnTipsTizhilv533 holds
         * btn_tips_533tizhilv. The key string is what counts.
         */
        public static final String btnTipsTizhilv533 = "btn_tips_533tizhilv";// 533---体脂率tips
        public static final String btnTipsJhmt533 = "btn_tips_533jhmt";// 533---tips
        public static final String btnCalNextday = "btn_cal_nextday"; // 热量计算页-次日
        public static final String btnOptionTzlOn = "btn_option_tzl_on"; // Option体脂率开启按钮
        /**
         * The hot-word keys end in _clk instead of starting with a prefix.
         */
        public static final String hotFoodSearchClk = "hot_food_search_clk"; // 食物热词
        public static final String hotSportSearchClk = "hot_sport_search_clk"; // 运动热词
        /**
         * The page keys for the boot and main screens are kept here with the record keys.
         */
        public static final String pgBoot = "pg_boot"; // Boot页面
        public static final String pgMain = "pg_main"; // Main页
        public static final String pgCal = "pg_cal"; // 热量记录
        public static final String btnCal = "btn_cal"; // 热量记录页面的点击
        public static final String btnCalPlan = "btn_cal_plan"; // 热量记录计划按钮
        public static final String btnMainPlan = "btn_main_plan"; // Main页计划按钮
        public static final String btnMarkMenu = "btn_markmenu"; // 记录菜单按钮
        /**
         * The weight-record keys share the wtmark stem: btn_wtmark, btn_wtmark_sc,
         * btn_wtmark_save, pg_wtmark_ok and btn_wtmark_share.
         */
        public static final String btnWtMark = "btn_wtmark";  // 体重记录
        public static final String btnGirthMark = "btn_girthmark";  // 围度记录
        public static final String btnMarkData = "btn_markdata";  // 记录数据
        public static final String btnWtmarkSc = "btn_wtmark_sc";
        public static final String btnWtmarkSave = "btn_wtmark_save"; // 保存
        public static final String btnCircle = "btn_circle";  // 圆圈
        public static final String btnOption = "btn_option"; // Option

        // 饮食
        public static final String btnMealDetail = "btn_meal_detail"; // 饮食详情
        public static final String pgMealShare = "pg_mealshare"; // 饮食分享页
        public static final String pgMealAnalyse = "pg_mealanalyse"; // 饮食分析页
        public static final String pgMealAdd = "pg_meal_add"; // 添加饮食页面
        public static final String btnMealFavAdd = "btn_meal_fav_add"; // 收藏页面加号按钮
        public static final String btnMealRecAdd = "btn_meal_rec_add"; // 最近页面加号按钮
        public static final String btnMealSearchAdd = "btn_meal_search_add"; // 搜索页面加号按钮
        /**
         * pgFoodDetail has no description; it is the food-side counterpart of pgSportDetail in the
         * exercise block.
         */
        public static final String pgFoodDetail = "pg_fooddetail";
        public static final String pgMealSug = "pg_meal_sug"; // 搜索建议页面
        public static final String pgMealSugDetail = "pg_meal_sug_detail"; // 搜索建议详情页面
        public static final String btnMealSugSug = "btn_meal_sug_sug"; // 建议搜索词
    }

    // 服务
    public static class PcosEvents {
        /**
         * The service keys start with the pcos clicks, then list the general service, payment,
         * chat and phone keys.
         */
        public static final String clkPcosPrescription = "clk_pcos_prescription"; // 处方点击
        public static final String clkPcosProfessor = "clk_pcos_professor"; // 专家点击
        public static final String clkPcosIntroduction = "clk_pcos_introduction"; // 说明点击
        public static final String clkPcosReport = "clk_pcos_report"; // 报告点击

        /**
         * These keys keep their capitals (in_Service, in_iSlimPayOK), so the exact case is part of
         * each key.
         */
        public static final String inService = "in_Service"; // 服务
        public static final String inWcSvc = "in_WcSvc"; // 微信服务号
        public static final String clkFollowWeChat = "clk_FollowWeChat"; // 关注微信
        public static final String clkCopyWeChat = "clk_CopyWeChat"; // 复制微信公众号
        public static final String inISlim = "in_iSlim"; // iSlim
        /**
         * The payment keys come as an entry key plus separate keys for success, failure and the
         * free path.
         */
        public static final String inISlimPay = "in_iSlimPay"; // iSlim付费入口
        public static final String inISlimPayOk = "in_iSlimPayOK"; // iSlim付费成功
        public static final String inISlimPayErr = "in_iSlimPayErr"; // iSlim付费失败
        public static final String inISlimPayFree = "in_iSlimPayFree"; // iSlim免费
        public static final String inISlimPayFree1 = "in_iSlimPayFree1";
        public static final String inISlimReview = "in_iSlimReview"; // 复查
        public static final String inISlimDoc = "in_iSlimDoc";
        public static final String inISlimQ = "in_iSlimQ"; // 问题
        public static final String inISlimA = "in_iSlimA"; // 回答
        public static final String inPayLog = "in_PayLog"; // 付款记录
        public static final String inPayHelp = "in_PayHelp"; // 需要帮助
        public static final String inPayAddReview = "in_PayAddReview";
        public static final String clkAddReview = "clk_AddReview";

        public static final String inDieticianService = "in_dietician_service"; // 营养师服务
        public static final String clkServiceBar = "clk_service_bar"; // 服务栏点击
        public static final String btnPurchaseService = "btn_purchase_service";// 购买服务
        public static final String btnAddPlan = "btn_add_plan"; // 添加计划
        public static final String clkViewISlim = "clk_view_iSlim";
        public static final String btnStartService = "btn_start_service"; // 开始服务
        public static final String btnPay = "btn_pay"; // 付款
        /**
         * These field names are shorter than their keys: clkChat holds clk_pcos_chat, clkTraining
         * holds clk_online_training and clkUser holds clk_view_user.
         */
        public static final String clkChat = "clk_pcos_chat"; // 聊天点击
        public static final String clkBuyPcos = "clk_buy_pcos"; // 购买点击
        public static final String clkTraining = "clk_online_training"; // 线上训练点击
        public static final String clkUser = "clk_view_user"; // 查看用户点击
        public static final String pgPcos = "pg_pcos";
        public static final String btnCall = "btn_call"; // 电话
        public static final String clkWeight = "clk_pcos_weight"; // 体重
        public static final String clkFoodSport = "clk_food_sport"; // 饮食运动
        /**
         * The key starts with in_, not clk_ as the field name suggests.
         */
        public static final String clkUserService = "in_user_sevice"; // 用户服务
    }

    // 发现
    public static class DiscoverEvents {
        /**
         * The discover keys cover entries, topics, groups and posts, the ad slots, sharing, likes,
         * the message box and knowledge pages.
         */
        public static final String inInspiring = "in_inspiring";
        public static final String inPK = "in_PK";
        public static final String clkContentFrom = "clk_ContentFrom";// 内容来源
        public static final String inTopic = "in_topic";
        public static final String inTopicAll = "in_TopicAll";// 全部话题
        public static final String inTopShare = "in_TopShare";// 精选分享
        public static final String clkTopUser = "clk_TopUser"; // 精选分享/头像
        public static final String inMyPost = "in_MyPost";
        public static final String clkPushPost1 = "clk_PushPost1";// 发帖
        public static final String clkReplyPost = "clk_ReplyPost"; // 回复
        public static final String inMoreGroup = "in_MoreGroup";// 更多小组页面
        public static final String inGroup = "in_group";
        public static final String clkGroupIntroduce = "clk_GroupIntroduce"; // 小组介绍
        public static final String clkPost = "clk_post";
        public static final String clkTalk = "clk_talk";
        /**
         * These keys differ from clkPushPost1 and from each other only by the trailing digit, so
         * each numbered key is a separate string.
         */
        public static final String clkPushPost2 = "clk_PushPost2"; // 发帖
        public static final String clkJoinGroup1 = "clk_JoinGroup1"; // 加入小组
        public static final String clkJoinGroup2 = "clk_JoinGroup2"; // 加入小组
        public static final String clkJoinGroup3 = "clk_JoinGroup3"; // 加入小组
        public static final String clkCommentUser = "clk_CommentUser";
        public static final String clkPushComment = "clk_PushComment";
        /**
         * Five ad-slot keys numbered 1 to 5; only the first has a description.
         */
        public static final String btnAdDiscovery1 = "btn_ad_discovery1"; // 发现页广告
        public static final String btnAdDiscovery2 = "btn_ad_discovery2";
        public static final String btnAdDiscovery3 = "btn_ad_discovery3";
        public static final String btnAdDiscovery4 = "btn_ad_discovery4";
        public static final String btnAdDiscovery5 = "btn_ad_discovery5";
        public static final String clkDiscover = "clk_Discover"; // 发现入口
        public static final String pgDiscoverCollage = "pg_discover_collage"; // 发现页拼团
        public static final String pgDiscoverActivity = "pg_discover_activity"; // 发现页活动
        public static final String pgDiscoverGroup = "pg_discover_group"; // 发现页小组
        public static final String clkDiscoverTopics = "clk_discover_topics"; // 发现页话题
        public static final String clkDieticianForum = "clk_dietician_forum";//营养师论坛
        public static final String clkSportCoachingForum = "clk_sport_coaching_forum";//运动辅导论坛

        /**
         * The camp and clock-in keys put the action word last, like the interview keys on the home
         * page.
         */
        public static final String inCampClk = "in_camp_clk"; // 训练营入口点击
        public static final String clockInClk = "clock_in_clk"; // 打卡点击

        public static final String clkFriends = "clk_friends"; // 朋友
        public static final String clkStars = "clk_stars"; // 明星

        public static final String clkCollection2 = "clk_collection2"; // 收藏
        public static final String clkShare1 = "clk_share1"; // 分享
        public static final String clkFocusMap = "clk_FocusMap"; // 焦点图

        public static final String inSlimmingShare = "in_SlimmingShare"; // 瘦身分享

        public static final String clkTopWritings = "clk_TopWritings"; // 精选文章
        public static final String clkMyShare = "clk_MyShare"; // 我的分享
        public static final String clkWriteShare = "clk_WriteShare";// 写分享
        public static final String clkPreview = "clk_preview"; // 预览
        public static final String clkPublish = "clk_publish"; // 发布
        public static final String clkWriteReview = "clk_WriteReview"; // 写评论
        public static final String clkMoreReview = "clk_MoreReview"; // 更多评论
        public static final String clkUserImage = "clk_UserImage"; // 头像
        public static final String clkPublish1 = "clk_publish1";
        /**
         * clk_like1 and clk_like are two distinct keys, even though both carry the same
         * description.
         */
        public static final String clkLike1 = "clk_like1"; // 点赞
        public static final String clkLike = "clk_like"; // 点赞
        /**
         * The share keys come one per target: WeChat (two keys), Weibo and QQ Zone.
         */
        public static final String clkShareWechat = "clk_ShareWechat"; // 分享到微信
        public static final String clkShareWechat2 = "clk_ShareWechat2";
        public static final String clkShareWebo = "clk_ShareWebo"; // 分享到微博
        public static final String clkShareQzone = "clk_ShareQzone"; // 分享到QQ空间
        public static final String clkReport = "clk_report"; // 举报
        public static final String clkBoxNews = "clk_BoxNews"; // 消息盒子/消息
        public static final String clkBoxComment = "clk_BoxComment"; // 消息盒子/评论

        /**
         * inSportProposal is an exercise-related page, yet it sits in the discover group.
         */
        public static final String inKnowledge = "in_knowledge"; // 知识
        public static final String inSportProposal = "in_SportProposal"; // 运动建议页面


    }

    // 我
    public static class MineEvents {

        // 我的设备
        public static final String myDevice = "btn_mydevice"; // 我的设备
        /**
         * Device keys: the device list, binding a device and unbinding it.
         */
        public static final String smartBinding = "btn_smartbinding"; // 绑定设备
        public static final String cancelBinding = "btn_cancelbinding"; // 解绑

        /**
         * pg_dcurce and the two bottom-plan buttons have no description, so only their key strings
         * identify them.
         */
        public static final String dcurcePage = "pg_dcurce";
        public static final String cBottomPlan = "btn_cbottomplan";
        public static final String dBottomPlan = "btn_dbottomplan";

        public static final String clkDynamic = "clk_dynamic"; // 我的动态
        public static final String inWo = "in_Wo"; // 我
        public static final String clkHead = "clk_head"; // 头像
        public static final String inPersonInfo = "in_PersonInfo"; // 个人资料
        public static final String inRptBox = "in_RptBox"; // 报告盒子
        public static final String clkRevise = "clk_revise"; // 重新编辑
        public static final String clkReset = "clk_reset"; // 重置
        public static final String inData = "in_data"; // 数据记录
        public static final String inCollection = "in_collection"; // 收藏
        public static final String inSet = "in_set"; // 设置
        public static final String clkAllAlarmOff ="clk_AllAlarmOff";
        public static final String clkCacheClean = "clk_CacheClean"; // 设置/清空缓存
        public static final String clkLogOut = "clk_LogOut"; // 设置/退出登录
        public static final String inUserFeed = "in_UserFeed"; // 用户反馈
        public static final String inVote = "in_Vote"; // 投票
        public static final String inRptOneMin = "in_RptOneMin"; // 1分钟报告
        public static final String inRptMyPlan = "in_RptMyPlan"; // 我的计划报告
        public static final String inAppBox = "in_AppBox"; // 应用盒子
        public static final String clkBackground = "clk_background"; // 更换背景点击
        public static final String clkMessageBox = "clk_MessageBox"; // 消息盒子
        public static final String clkMeLike = "clk_MeLike";
        public static final String clkLikeMe = "clk_LikeMe";

        // 礼品码
        public static final String pgGiftCode = "pg_giftcode"; // 礼品码
        /**
         * The gift-code page is followed by its copy and use buttons, then the welfare and coupon
         * keys.
         */
        public static final String btnGiftCodeCopy = "btn_giftcode_copy"; // 复制礼品码
        public static final String btnGiftCodeUse = "btn_giftcode_use"; // 去使用
        public static final String clkMyWelfare = "clk_my_welfare"; // 福利点击
        public static final String btnCoupon = "btn_coupon"; // 优惠券


    }

    // 广告浮框
    public static class FloatAdEvents {
        /**
         * Two floating-ad keys, one for the home screen and one for the discover screen.
         */
        public static final String mainFloatAd = "btn_main_floatad"; // 首页浮框
        public static final String discoveryFloatAd = "btn_discovery_floatad"; // 发现页面浮框
    }

    /**
     * The Ycj keys mix btn_ keys with tips_ keys for prompts. The sign keys run from the check-in
     * through the success prompt to sharing.
     */
    public static class YcjEvents {
        public static final String discoveryYcj = "btn_discovery_ycj"; // 发现页面入口
        public static final String ycjMy = "btn_ycj_my";
        public static final String ycjMyDetail = "btn_ycj_my_detail";
        public static final String ycjMyMyDetail = "btn_ycj_my_mydetail";
        public static final String ycjAbout = "btn_ycj_about"; // 说明
        public static final String ycjLive = "btn_ycj_live"; // 直播
        public static final String tipsYcjPreFull = "tips_ycj_prefull";
        public static final String tipsYcjFull = "tips_ycj_full";  // 人满提示
        public static final String tipsYcjJoin = "tips_ycj_join";  // 加入提示
        public static final String ycjSign = "btn_ycj_sign";  // 打卡
        public static final String tipsSignSuc = "tips_sign_suc"; // 打卡成功提示
        public static final String signSucDoIt = "btn_sign_suc_doit"; // 立刻行动
        public static final String signSucShare = "btn_sign_suc_share"; // 分享
        public static final String signShareExit = "btn_sign_share_exit"; // 分享时退出
        public static final String signShare = "btn_sign_share"; // 分享按钮
        public static final String ycjEndShare = "btn_ycj_end_share"; // 结束页面分享点击
        public static final String tipsYcjKiss = "tips_ycj_kiss"; // kiss弹窗
        public static final String tipsYcjKissYes = "tips_ycj_kiss_yes"; // kiss应允
    }

    // 荣耀活动
    public static class HonorEvents {
        /**
         * The Honor keys cover the discover entry, joining, the gift page, turning the board on
         * and off, exchanging, and the certificate share page.
         */
        public static final String discoveryHonor = "btn_discovery_honor"; // 发现页面荣耀入口
        public static final String honorJoin = "btn _honor_join"; // 加入活动
        public static final String honorGiftPage = "pg_honor_gift"; // 礼品页面
        public static final String honorBoardOn = "btn_honor_board_on"; // 榜单开启
        public static final String honorBoardOff = "btn_honor_board_off"; // 榜单关闭
        public static final String valueExchange = "btn_value_exchange"; // 兑换
        public static final String credentialSharePage = "pg_credential_share"; // 证书分享页面
    }

}
