/*
 * Holds string constants used as event ids for the Umeng statistics service, as the class comment
 * says, plus two helpers that build ids from numbers. The class keeps no state and records nothing
 * itself; it only supplies the exact id text. Each value is matched as written, with case and
 * spaces, so editing one yields a different event id rather than renaming the old one. Some ids
 * are plain constants and others, for ads and plan stages, are built at call time.
 */
package com.cyvofen.android.slimcoach.cfg;

/**
 * describe:本类用于管理umeng统计事件
 */
public class UmengMessage {
    /** 提示更新 */
    public static final String UMENG_UPDATE = "umeng_update";
    /**
     * Two more update event ids, each a string distinct from UMENG_UPDATE.
     */
    public static final String HIAPK_UPDATE = "hiapk_update";
    public static final String QIHOO_UPDATE = "qihoo_update";

    /** 点云服务图标 */
    public static final String UMENG_CLICK_XIKANGCLOUD = "click_xikangcloud";

    /** 刷新 */
    public static final String UMENG_REFRESH = "refresh";

    /** 关注 */
    public static final String UMENG_IN_ATTENTION = "in_attention";
    /** 伙伴 */
    public static final String UMENG_IN_PARTNER = "in_partner";
    /** 推荐 */
    public static final String UMENG_IN_RECOMMEND = "in_recommendation";
    /** 检索同伴 */
    public static final String UMENG_SEARCH_PARTNER = "partner_search";
    /** 展示同伴情况 */
    public static final String UMENG_SHOW_PARTNER = "show_partner";

    /** 刷新 */
    public static final String UMENG_IN_REFRESH = "in_refresh";
    /** 邀请 */
    public static final String UMENG_IN_INVITE = "in_inviting";
    /** 邀请号 */
    public static final String UMENG_IN_INVITENUMBER = "in_invite no.";
    /** 手机推送 */
    public static final String UMENG_IN_NOTICE = "in_notice";
    /** 记录体重时通知 */
    public static final String UMENG_IN_NOTICE_ONWEIGHT = "in_notice on weight recorded";
    /** 群宣言 */
    public static final String UMENG_IN_MANIFESTO = "in_manifesto";
    /** 我的群 */
    public static final String UMENG_IN_GROUP = "in_group";
    /** 群设置 */
    public static final String UMENG_IN_GROUP_SETTING = "in_group setting";
    /** 成员签名 */
    public static final String UMENG_IN_GROUP_SIGN = "in_group sign";
    /** 设置昵称 */
    public static final String UMENG_IN_SET_NICKNAME = "in_set nickname";
    /** 退出群 */
    public static final String UMENG_IN_GROUP_QUIT = "in_group quit";
    /**
     * The value starts with a capital letter, so it is a different id from any lowercase
     * "click_wechat".
     */
    public static final String UMENG_CLICK_WECHAT = "Click_wechat";
    /** 云服务网站 */
    public static final String UMENG_IN_CYVOFEN = "In_Cyvofen";

    /** 记录体重 */
    public static final String UMENG_WEIGHT_RECORDED = "weightRecorded";

    /** 时间改变 */
    public static final String UMENG_TIME_CHANGED = "timeChanged";

    /** 重复时间改变 */
    public static final String UMENG_REPEAT_CHANGED = "repeatChanged";

    /** 退出群 */
    public static final String UMENG_QUIT_GROUP = "quit group";

    /** 分享计划 */
    public static final String UMENG_ALARM_SHARE_PLAN = "share_plan";

    /**
     * Alarm-group ids with no doc comment of their own; the values mix camel case and underscores
     * exactly as written.
     */
    public static final String UMENG_ALARM_IN_MAKEPLAN = "in_makePlan";
    public static final String UMENG_ALARM_CHANGE_ALERT_RING = "change_alert_ring";
    public static final String UMENG_ALARM_RESETPLAN = "resetPlan";

    /** 提醒是否开启改变 */
    public static final String UMENG_ALARM_ENABLE_CHANGEDE = "alarmEnableChanged";

    /**
     * These three ids share the "alarm_alert_action_" text and differ only in the final word.
     */
    public static final String UMENG_ALARM_ALERT_ACTION_RECEIVE = "alarm_alert_action_receive";
    public static final String UMENG_ALARM_ALERT_ACTION_SET = "alarm_alert_action_set";
    public static final String UMENG_ALARM_ALERT_ACTION_CANCEL = "alarm_alert_action_cancel";

    /**
     * Recipe page ids for breakfast, lunch and added meal; the dinner page id is
     * UMENG_ALARM_IN_RECIPEDINNER, whose value starts with "In_" in capitals.
     */
    public static final String UMENG_IN_RECIPEBREAK = "in_RecipeBreak";
    public static final String UMENG_IN_RECIPELUNCH = "in_RecipeLunch";
    public static final String UMENG_IN_RECIPEADDED = "in_RecipeAdded";

    /** 习惯改变 */
    public static final String UMENG_HABBIT_CHANGE = "habbitChange";

    /** 播放第1段音频 */
    public static final String UMENG_INTR_PLAY1 = "play_Sound1";

    /** 播放第2段音频 */
    public static final String UMENG_INTR_PLAY2 = "play_Sound2";

    /** 播放第3段音频 */
    public static final String UMENG_INTR_PLAY3 = "play_Sound3";

    /** 播放第4段音频 */
    public static final String UMENG_INTR_PLAY4 = "play_Sound4";
    /** 播放第5段音频 */
    public static final String UMENG_INTR_PLAY5 = "play_Sound5";

    /** 游戏墙下载 */
    public static final String UMENG_YJF_WALL_DOWNLOAD = "yjf_wall_download";
    /** 游戏墙点击 */
    public static final String UMENG_YJF_WALL_CLICK = "yjf_wall_click";

    /** 进入创建自定义食物页面 */
    public static final String UMENG_RECIPE_INSELFCREATE = "in_RecipeSelf";

    /** 保存自定义食物页面 */
    public static final String UMENG_SELFFOOD_SAVED = "save self_food";

    /** 食谱比例设置 */
    public static final String UMENG_SETTING_RECIPE_PERCENT = "in_Scale";

    /** 锁定早餐比例 */
    public static final String UMENG_SETTING_RECIPE_BREAKLOCK = "Scale1 locked";

    /** 保存食谱比例设置 */
    public static final String UMENG_SETTING_RECIPE_PERCENT_SAVED = "save selfscale setting";

    /** 保存食谱自定义摄入热量设置 */
    public static final String UMENG_SETTING_RECIPE_SELFINTAK_SAVED = "save selfintake setting";

    /** 三餐热量比例改变 */
    public static final String UMENG_SETTING_TARGETRECIPE_PERCENT = "scale changed";

    /** 进入食谱营养摄入设置页面 */
    public static final String UMENG_SETTING_RECIPE_INTAKE = "in_Intake";

    /** 关闭自动摄入热量功能 */
    public static final String UMENG_SETTING_RECIPE_CLOSEAUTOIN = "close_autointake";

    /**
     * Event id kept with the recipe settings ids, with no doc comment of its own.
     */
    public static final String UMENG_ENERGY_QUERY = "energy_query";

    /** 进入设置界面的设置头像 */
    public static final String UMENG_SET_FACE_PIC = "set_face_pic";

    /** 设置头像 */
    public static final String UMENG_SETTING_FACEPIC = "set_face pic";

    /**
     * Ids for diy and the two formulate selections, as plain snake-case strings.
     */
    public static final String UMENG_DIY = "diy";
    public static final String UMENG_FORMULATE_BODY = "select_body";
    public static final String UMENG_FORMULATE_SOMEWHERE = "select_somewhere";

    /**
     * 获取点击的广告
     *
     * @param adId
     * @return
     */
    public static String getClickAdId(int adId) {
        // Appends the number to a fixed prefix, so each ad gets its own id: adId 7 gives
        // "click_ad_7" and -3 gives "click_ad_-3".
        return "click_ad_" + String.valueOf(adId);
    }

    /** 减肥评估录入界面 */
    /** 进入生日界面 */
    public static final String UMENG_IN_BIRTHDATE = "in_birthdate";
    /** 进入姓别 */
    public static final String UMENG_IN_GENDER = "in_gender";
    /** 进入昵称 */
    public static final String UMENG_IN_NICKNAME = "in_nickname";
    /** 进入用户信息 */
    public static final String UMENG_IN_USERINFO = "in_userinfo";
    /** 进入人群类型 */
    public static final String UMENG_IN_PEOPLE_TYPE = "in_people_type";
    /** 关联账号改变 */
    public static final String UMENG_IN_PASSPORT_CHANGED = "in_passport_changed";
    /** 进入疾病史 */
    public static final String UMENG_IN_DISEASES_HISTORY = "in_diseases_history";
    /** 进入当前体重 */
    public static final String UMENG_IN_CURRENT_WEIGHT = "in_current_weight";
    /** 进入身高 */
    public static final String UMENG_IN_HEIGHT = "in_height";
    /** 进入目标体重 */
    public static final String UMENG_IN_TARGET_WEIGHT = "in_target_weight";
    /** 进入计划强度 */
    public static final String UMENG_IN_PROGRAM_INTENSITY = "in_program_intensity";

    /** 生日改变 */
    public static final String UMENG_IN_BIRTHDATE_CHANGED = "in_birthdate_changed";
    /** 姓别改变 */
    public static final String UMENG_IN_GENDER_CHANGED = "in_gender_changed";
    /** 人群类型改变 */
    public static final String UMENG_IN_PEOPLE_TYPE_CHANGED = "in_people_type_changed";
    /** 疾病史改变 */
    public static final String UMENG_IN_DISEASES_HISTORY_CHANGED = "in_diseases_history_changed";
    /** 身高改变 */
    public static final String UMENG_IN_HEIGHT_CHANGED = "in_height_changed";
    /** 目标体重改变 */
    public static final String UMENG_IN_TARGETWEIGHT_CHANGED = "in_targetweight_changed";
    /** 计划强度改变 */
    public static final String UMENG_IN_PROGRAM_INTENSITY_CHANGED = "in_program_intensity_changed";
    /** 日常活动改变 */
    public static final String UMENG_IN_DALIY_ACTIVITY_LEVEL_CHANGED = "in_daliy_activity_level_changed";
    /** 进入日常运动 */
    public static final String UMENG_IN_DAILY_ACTIVITY_LEVEL = "in_daily_activity_level";

    /**
     * "More" section ids; the "Oneminite" spelling is part of the value and must stay as is to
     * match earlier events.
     */
    public static final String UMENG_ALARM_IN_MOREABOUT = "in_MoreAbout";
    public static final String UMENG_ALARM_IN_MOREFATREASON = "in_MoreFatReason";
    public static final String UMENG_ALARM_IN_MORESELFINFO = "in_MoreSelfInfo";
    public static final String UMENG_ALARM_IN_MOREONEMINITE = "in_MoreOneminite";

    /** 计划 */
    public static final String UMENG_IN_RESET_PLAN = "in_resetPlan";
    /**
     * Step ids follow the pattern "in_step N", with a single space before the number.
     */
    public static final String UMENG_IN_STEP_1 = "in_step 1";
    public static final String UMENG_IN_STEP_2 = "in_step 2";
    public static final String UMENG_IN_STEP_3 = "in_step 3";
    public static final String UMENG_IN_STEP_4 = "in_step 4";
    public static final String UMENG_IN_STEP_5 = "in_step 5";
    public static final String UMENG_IN_STEP_6 = "in_step 6";
    public static final String UMENG_IN_STEP_7 = "in_step 7";
    /**
     * Stage constants 1 to 4 hold the same strings that getStageEventId builds for those numbers.
     */
    public static final String UMENG_IN_STAGE_1 = "in_stage 1";
    public static final String UMENG_IN_STAGE_2 = "in_stage 2";
    public static final String UMENG_IN_STAGE_3 = "in_stage 3";
    public static final String UMENG_IN_STAGE_4 = "in_stage 4";
    public static final String UMENG_IN_FEEDBACK = "in_feedback";

    /** 第 stageId 阶段的事件 id, 如 "in_stage 2" */
    public static String getStageEventId(int stageId) {
        // Joins the prefix and number with one space: getStageEventId(3) returns "in_stage 3",
        // equal to UMENG_IN_STAGE_3. Numbers outside 1 to 4 still build an id with no constant
        // here; for example, 5 gives "in_stage 5".
        return "in_stage " + stageId;
    }

    /**
     * Ids for body measurements, obesity result, meals, exercise and their alarms, all starting
     * with "in_".
     */
    public static final String UMENG_IN_HIPLINE_CHANGED = "in_hipline_changed";
    public static final String UMENG_IN_WAIST_CHANGED = "in_waist_changed";
    public static final String UMENG_IN_OBESITY_RESULT = "in_obesity_result";
    public static final String UMENG_IN_BREAK = "in_break";
    public static final String UMENG_IN_DINNER = "in_dinner";
    public static final String UMENG_IN_LUNCH = "in_lunch";
    public static final String UMENG_IN_MEAL_ADDED = "in_meal_added";
    public static final String UMENG_IN_BREAK_ALARM = "in_break_alarm";
    public static final String UMENG_IN_DINNER_ALARM = "in_dinner_alarm";
    public static final String UMENG_IN_LUNCH_ALARM = "in_lunch_alarm";
    public static final String UMENG_IN_EXERCISE = "in_exercise";
    public static final String UMENG_IN_EXERCISE_ALARM = "in_exercise_alarm";
    /**
     * This value ends with one space and UMENG_IN_DINNER_WALK_ALARM's with two; the spaces are
     * part of each id string.
     */
    public static final String UMENG_IN_LUNCH_WALK_ALARM = "in_lunch_walk_alarm ";
    public static final String UMENG_IN_DINNER_WALK_ALARM = "in_dinner_walk_alarm  ";

    /**
     * Ids for main pages, recipe pages and history views; several use capital letters after "in_",
     * and the dinner recipe one starts with "In_".
     */
    public static final String UMENG_ALARM_IN_ALARM = "in_Alarm";
    public static final String UMENG_ALARM_IN_MESSAGE = "in_Message";
    public static final String UMENG_ALARM_IN_FATREASON = "in_fatReason";
    public static final String UMENG_ALARM_IN_HISTORYWEIGHT = "in_HistoryWeight";
    public static final String UMENG_ALARM_IN_PLAN = "in_basicPlan";
    public static final String UMENG_ALARM_IN_RECORD = "in_Record";
    public static final String UMENG_ALARM_IN_MORE = "in_More";
    public static final String UMENG_ALARM_IN_ONEMINITE = "in_oneMinite";
    public static final String UMENG_ALARM_IN_RECIPEMAP = "in_RecipeMap";
    public static final String UMENG_ALARM_IN_RECIPESETTING = "in_RecipeSetting";
    public static final String UMENG_ALARM_IN_RECIPEPRINCIPLE = "in_RecipePrinciple";
    public static final String UMENG_ALARM_IN_RECIPEDINNER = "In_RecipeDinner";
    public static final String UMENG_ALARM_IN_RECIPEDETAIL = "in_RecipeDetail";
    public static final String UMENG_ALARM_IN_HISTORYHABBIT = "in_HistoryHabbit";

    /**
     * Ids for the weight-recording and fat-result pages.
     */
    public static final String UMENG_ALARM_IN_RECORDWEIGHT = "in_RecordWeight";
    public static final String UMENG_ALARM_IN_FATRESULT = "in_fatResult";

}
