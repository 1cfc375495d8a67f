/*
 * Collects server endpoint strings in public static fields. siteUrl is read once from
 * AppPref.getHost() when the class initialises; it is declared first, and since static fields
 * initialise in textual order, every field below sees it already set. Fields prefixed with siteUrl
 * are complete URLs, while bare "/..." paths must be joined to a host by the caller, and both
 * kinds are mixed through the file. Most fields are non-final, and reassigning siteUrl later does
 * not update strings already built from it.
 */
package com.cyvofen.android.slimcoach.net;

/**
 * 服务器接口.
 */
public class ServerUrl {

    // 正式地址
    public static String siteUrl = app.prefs.AppPref.getHost();

    /** 用户上传头像 */
    public static String uploadAvatar = siteUrl + "/userapi/uploadAvatar";
    /** 精选应用 */
    public static String getAppRec = siteUrl + "/messageapi/getNewCooperation";
    /**
     * Complete URL: siteUrl plus path, fixed at class initialisation.
     */
    public static String searchEnergy = siteUrl + "/otherapi/searchEnergy";
    /** 应用点击计数 */
    public static String appClickCount = siteUrl + "/otherapi/increaseAppDowloadTimes2";

    /** 用户保存问卷关联接口 */
    public static String saveUserQuestionRelation = "/userapi/saveUserQuestionRelation";
    /** 用户重置方案 */
    public static String resetPlanByUid = "/userapi/resetPlanByUid";
    /**
     * Bare path, like the two fields just above and most below; it has no scheme or host, so
     * callers must prefix one.
     */
    public static String getRecipe = "/cookbookapi/fetch_new";
    public static String getRecipeByCategory = "/cookbookapi/getCookbookByRand";
    public static String getProgramRecipe = "/schemeapi/getScheme";
    public static String uploadRecipe = "/schemeapi/diySaveScheme";
    public static String updateRecipe = "/schemeapi/diyupdataScheme";
    public static String deleteRecipe = "/schemeapi/diydeleteScheme";
    /**
     * Declared final, unlike most neighbours, so these paths cannot be reassigned at runtime.
     */
    public static final String getRandFoodfangan="/schemeapi/get_rand_foodfangan";
    public static final String getRandSportfangan="/schemeapi/get_rand_sportfangan";
    public static String saveUserQA = "/userapi/saveUserQA";
    public static String saveUserinfo = "/userapi/saveUserinfo";
    public static final String saveScale = "/recordapi/saveScale";
    public static final String queryScale = "/recordapi/queryScale";
    public static String saveUserPlan = "/userapi/saveUserPlan";
    /**
     * Same path as UserApi.saveUserinfoPlanQa, which holds it as a complete URL instead.
     */
    public static String saveUserinfoPlanQa = "/userapi/saveUserinfoPlanQa";
    public static String updateUserPlan = "/userapi/updateUserPlan";
    public static String setAvatarNickname = "/userapi/setAvatarNickname";
    public static String getSlimNum = "/userapi/getSlimnum";
    public static String getUserInfo = "/userapi/getUserinfo";
    public static String getAppNewVersion = "/otherapi/getAppNewVersion";

    public static String login = "/userapi/login";
    public static String regist = "/userapi/regist";
    public static String changePwd = "/userapi/cyvofenChangePwd";
    public static String bindData = "/userapi/bindData";

    public static String getUserinfoPlanQa = "/userapi/getUserinfoPlanQa";
    public static String getAudioInfo = "/otherapi/sounds";

    public static String getSelfRecipe = "/schemeapi/diyQueryScheme";

    /**
     * Absolute base that does not use siteUrl; its trailing slash lets a file name be appended
     * directly.
     */
    public static String audioUrl = "http://oss.example/yinpin/";
    
    public static String getIndexPic = "/otherapi/getIndexpic";

    /**
     * 获取运动方案.
     */
    public static String getSportProgram = "/sportapi/getFangan";

    /**
     * uploadAlarm targets the singular saveAlert path, while saveAlerts below targets the plural
     * one; both are bare paths.
     */
    public static String uploadAlarm = "/otherapi/saveAlert";
    public static String loadAlarm = "/otherapi/alerts";
    
    public static String saveAlerts = "/otherapi/saveAlerts";
    
    public static String getSportInfo = "/sportapi/getSport";
     

    public static String getSportInfoById = "/sportapi/postSportid";
    public static String getFoodInfo = "/foodsapi/getfoodinfo";
    public static String saveUserAddress = "/userapi/savaAddress";
    /**
     * These four are complete URLs again, unlike the bare paths around them.
     */
    public static String searchFoodlist = siteUrl + "/foodsapi/getlistforkey";
    public static String searchSportlist = siteUrl + "/sportapi/postlistforkey";
    public static String searchFoodgroup = siteUrl + "/foodsapi/getlistforgroup";
    public static String searchSportgroup = siteUrl + "/sportapi/postlistforgroup";

    public static String saveRecord = "/recordapi/saveRecord";
    public static String getAllRecord = "/recordapi/queryRecord";
    public static String deleteRecord = "/recordapi/deleteRecord";
    public static String updateRecord = "/recordapi/updataRecord";
    public static String insertRecords = "/recordapi/insertRecord";
                          
    public static String saveForecast = "/recordapi/insertForecast";
    public static String getForecast = "/recordapi/selectForecast";

    /**
     * Complete URLs; diyRecipesdeleteScheme points at the same path as the bare deleteRecipe
     * above.
     */
    public static String diyRecipesInsertScheme = siteUrl + "/schemeapi/diyInsertScheme";
    public static String diyRecipesdeleteScheme = siteUrl + "/schemeapi/diydeleteScheme";
    
    public static String signInUserDay = siteUrl + "/userapi/signInUserDay";
    
    

    // 以下接口地址按服务器设置拼成（旧版本使用）
    public static String adclicknum = siteUrl + "/api/adclicknum";
    /**
     * This /api group holds complete URLs down to xikanglogin.
     */
    public static String adlist = siteUrl + "/api/adlist";
    public static String clearTasks = siteUrl + "/api/cleartasks";
    public static String completeTasks = siteUrl + "/api/completetasks";
    public static String findDayTasks = siteUrl + "/api/finddaytasks";
    public static String getCyvofenAccount = siteUrl + "/api/getcyvofenaccount";
    public static String getFriendTask = siteUrl + "/api/getfriendtask";
    public static String getKnowledge = siteUrl + "/api/getknowledge";
    public static String getLizhi = siteUrl + "/api/getlizhi";
    public static String getNewBulletins = siteUrl + "/api/getnewbulletins";
    public static String getSlimday = siteUrl + "/api/getslimday";
    public static String getStarNum = siteUrl + "/api/getstarnum";
    public static String uploadAvatarNickname = siteUrl + "/api/uploadavatarnickname";
    public static String uploadPhoto = siteUrl + "/api/uploadphoto";
    public static String xikanglogin = siteUrl + "/api/xikanglogin";
    /**
     * From here the /api group switches to bare paths that need a host prefix.
     */
    public static String checkGroup = "/api/checkgroup";
    public static String getGroupInfo = "/api/getgroupinfo";
    public static String getTeamMemberTask = "/api/getteammembertask";
    public static String inviteFriend = "/api/invitefriend";
    public static String searchFriend = "/api/searchfriend";
    public static String setTeamLeave = "/api/setteamleave";
    public static String setTeamSlogan = "/api/setteamslogan";
    public static String uploadPlan = "/api/uploadplan";
    public static String uploadReason = "/api/uploadreason";
    public static String uploadUserInfo = "/api/uploaduserinfo";
    public static String uploadUserinfoPlanQa = "/api/uploaduserinfoplanqa";
}
