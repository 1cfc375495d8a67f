/*
 * Fetches recommended diet and exercise schemes from the server through ApiClient2, caches them in
 * greenDAO tables (UserScheme, FoodSchemeDetail, SportSchemeDetail) and keeps per-day SchemeRecord
 * rows in step with the scheme-data endpoint. Each public method that contacts the server reports
 * its outcome asynchronously by posting an event on the default EventBus rather than returning a
 * value. The Local loaders read the cached UserScheme rows (sport under CalorieTarget 5, meals
 * under 1 to 4) and fall back to a network request when any referenced detail row is missing.
 * requestScheme, changeMealScheme and changeSportScheme read the weight from RecordSyncManager and
 * parse responses into FoodScheme and SportScheme beans without touching the tables.
 */
package api;

import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.bean.DailyScheme;
import com.cyvofen.android.slimcoach.bean.FoodScheme;
import com.cyvofen.android.slimcoach.bean.SportInfo;
import com.cyvofen.android.slimcoach.bean.SportScheme;
import com.cyvofen.android.slimcoach.core.event.result.MealSchemeEvent;
import com.cyvofen.android.slimcoach.db.entity.FoodInfo;
import com.cyvofen.android.slimcoach.event.SportSchemeEvent;
import com.cyvofen.android.slimcoach.logic.event.scheme.RequestSchemeEvent;
import com.cyvofen.android.slimcoach.bean.HomeFoodScheme;
import com.cyvofen.android.slimcoach.bean.HomeSportScheme;
import com.cyvofen.android.slimcoach.db.dao.FoodSchemeDetailDao;
import com.cyvofen.android.slimcoach.db.dao.SchemeRecordDao;
import com.cyvofen.android.slimcoach.db.dao.SportSchemeDetailDao;
import com.cyvofen.android.slimcoach.db.dao.UserSchemeDao;
import com.cyvofen.android.slimcoach.db.entity.FoodSchemeDetail;
import com.cyvofen.android.slimcoach.db.entity.SchemeRecord;
import com.cyvofen.android.slimcoach.db.entity.SportSchemeDetail;
import com.cyvofen.android.slimcoach.db.entity.UserScheme;
import com.cyvofen.android.slimcoach.event.DeleteSchemeDataEvent;
import com.cyvofen.android.slimcoach.event.HomeFoodSchemeEvent;
import com.cyvofen.android.slimcoach.event.HomeSchemeDataEvent;
import com.cyvofen.android.slimcoach.event.HomeSportSchemeEvent;
import com.cyvofen.android.slimcoach.net.ApiClient2;
import com.cyvofen.android.slimcoach.net.ApiClient2.ResultCallback;
import com.cyvofen.android.slimcoach.net.ApiUrls;
import com.cyvofen.android.slimcoach.util.NumberUtils;
import com.cyvofen.android.slimcoach.util.TimeUtils;

import app.prefs.AppPref;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchemeManager {

    public static final String TAG = SchemeManager.class.getSimpleName();

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile SchemeManager instance;

    /**
     * Set by uploadRecord to whether a record for that day already existed; it is written and read
     * only inside uploadRecord.
     */
    private boolean hasRecord = false;

    /**
     * Lazily creates the single instance with double-checked locking; the lock is the ApiClient2
     * class object, the same monitor SearchManager.getInstance uses.
     */
    public static SchemeManager getInstance() {
        if (instance == null) {
            synchronized (ApiClient2.class) {
                // The second check inside the lock stops two threads that both passed the first
                // check from each creating an instance.
                if (instance == null) {
                    instance = new SchemeManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the first row, sorted descending on CreateTime, that matches the AppPref account, the given
     * level and the given date. Returns null when date is null or when no row matches.
     */
    public SchemeRecord findRecord(int level, String date) {
        SchemeRecord slimRecord = null;
        if (date != null) {
            // list() runs the query at once and returns every match; only the newest by CreateTime
            // is kept.
            List<SchemeRecord> list = AppRoot.getDaoSession()
                    .getSchemeRecordDao()
                    .queryBuilder()
                    .where(SchemeRecordDao.Properties.Account.eq(AppPref.getAccount()),
                            SchemeRecordDao.Properties.Type.eq(level), SchemeRecordDao.Properties.Date.eq(date))
                    .orderDesc(SchemeRecordDao.Properties.CreateTime)
                    .list();
            // An empty result leaves slimRecord null, which callers read as no record for that
            // day.
            if (list.size() > 0) {
                slimRecord = list.get(0);
            }
        }
        return slimRecord;
    }

    /**
     * Sends one scheme record to the scheme-data endpoint; on success it stores the record
     * locally, passes its day to InsistDayApi and posts HomeSchemeDataEvent, and on failure posts
     * the event with a null record. The JSON sends days under "type" and level under "value", and
     * the local row stores sid in days, days in level and level in count.
     */
    public void uploadRecord(final int sid, final int days, final int level, final int calories, final
    long schemeId) {
        // The day key is TimeUtils.formatDate(schemeId), and days is passed in findRecord's level
        // slot, matching the "type" field sent below.
        final SchemeRecord existing = findRecord(days, TimeUtils.formatDate(schemeId));
        hasRecord = existing != null;
        JSONObject rdata = new JSONObject();
        try {
            rdata.put("sid", sid);
            rdata.put("type", days);
            rdata.put("value", level);
            rdata.put("calorie", calories);
            // An existing record keeps its stored scheme id as create_time, so repeated uploads
            // for the same day send the same key.
            if (hasRecord && existing != null) {
                rdata.put("create_time", existing.getSchemeId());
            } else {
                rdata.put("create_time", schemeId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Same URL and type as deleteRecord; this call sends the record as a JSON string under
        // data, where deleteRecord sends del.
        Map<String, String> params = new HashMap<>();
        params.put("type", "scheme");
        params.put("data", rdata.toString());
        ApiClient2.getDefaultInstance().request(ApiUrls.getSchemeDataUrl(), params, new ResultCallback() {
            @Override
            public void onResult(boolean isRequestSuccess, JSONObject response, boolean isNetworkError) {
                if (isRequestSuccess) {
                    // This placeholder is always replaced by the saveRecord result in one of the
                    // two branches below.
                    SchemeRecord record = new SchemeRecord();
                    if (existing != null) {
                        // Existing rows are updated in place with the same field mapping used for
                        // new rows.
                        existing.setDays(sid);
                        existing.setLevel(days);
                        existing.setCount(level);
                        existing.setCalories(calories);
                        // saveRecord re-reads the row through findRecord, so record is what that
                        // lookup returns rather than the object passed in.
                        record = saveRecord(existing);
                    } else {
                        SchemeRecord temp = new SchemeRecord();
                        // A new row takes the account from AppRoot.getUser(), and its remark holds
                        // the formatted day, which saveRecord and recordInsistDay both use as the
                        // date key.
                        temp.setName(AppRoot.getUser().getAccount());
                        temp.setCalories(calories);
                        temp.setRemark(TimeUtils.formatDate(schemeId));
                        temp.setSchemeId(schemeId);
                        temp.setCount(level);
                        temp.setLevel(days);
                        temp.setDays(sid);
                        record = saveRecord(temp);
                    }
                    try {
                        // A JSONException from InsistDayApi is only printed, so the success event
                        // below is still posted.
                        InsistDayApi.getInstance().recordInsistDay(record.getRemark());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Listeners receive the stored record together with the scheme id that was
                    // uploaded.
                    EventBus.getDefault().post(new HomeSchemeDataEvent(isRequestSuccess, record, schemeId,
                            isNetworkError));
                } else {
                    EventBus.getDefault().post(new HomeSchemeDataEvent(isRequestSuccess, null, schemeId,
                            isNetworkError));
                }
            }
        });
    }

    /**
     * Returns the first FoodSchemeDetail whose FoodId equals foodId, or null if there is none.
     */
    private FoodSchemeDetail getFoodDetail(int foodId) {
        FoodSchemeDetail detail = null;
        List<FoodSchemeDetail> details = AppRoot.getDaoSession()
                .getFoodSchemeDetailDao()
                .queryBuilder()
                .where(FoodSchemeDetailDao.Properties.FoodId.eq(foodId))
                .list();
        if (details.size() > 0) {
            detail = details.get(0);
        }
        return detail;
    }

    /**
     * Returns the first SportSchemeDetail whose SchemeId equals schemeId, or null if there is none.
     */
    private SportSchemeDetail getSportDetail(int schemeId) {
        SportSchemeDetail detail = null;
        List<SportSchemeDetail> details = AppRoot.getDaoSession()
                .getSportSchemeDetailDao()
                .queryBuilder()
                .where(SportSchemeDetailDao.Properties.SchemeId.eq(schemeId))
                .list();
        if (details.size() > 0) {
            detail = details.get(0);
        }
        return detail;
    }

    /**
     * Returns the first UserScheme where SchemeName equals the logged-in user's account and CalorieTarget equals type,
     * or null if there is none.
     */
    public UserScheme getUserScheme(int type) {
        UserScheme scheme = null;
        List<UserScheme> list = AppRoot.getDaoSession()
                .getUserSchemeDao()
                .queryBuilder()
                .where(UserSchemeDao.Properties.SchemeName.eq(AppRoot.getUser().getAccount()), UserSchemeDao
                        .Properties.CalorieTarget.eq(type))
                .list();
        if (list.size() > 0) {
            scheme = list.get(0);
        }
        return scheme;
    }

    /**
     * Always the non-male variant: ismale 0 leaves out the is_m parameter, and the cache is not
     * consulted.
     */
    public void loadSportScheme(int weight) {
        requestSportScheme(weight, 0);
    }

    /**
     * Fetches the sport scheme for the weight, replaces the account's cached CalorieTarget 5
     * UserScheme, upserts one SportSchemeDetail per entry in params, then posts
     * HomeSportSchemeEvent carrying the parsed scheme.
     */
    public void requestSportScheme(int weight, final int ismale) {
        Map<String, String> params = new HashMap<String, String>();
        // drop carries the weight as a string; every scheme request in this class uses the same
        // key.
        params.put("drop", "" + weight);
        // Only ismale == 1 adds is_m; any other value, not just 0, sends the request without it.
        if (ismale == 1) {
            params.put("is_m", String.valueOf(ismale));
        }
        ApiClient2.getDefaultInstance().request(ApiUrls.getSportSchemeUrl(), params, new ResultCallback() {
            @Override
            public void onResult(boolean isRequestSuccess, JSONObject response, boolean isNetworkError) {
                if (isRequestSuccess) {
                    try {
                        String account = AppRoot.getUser().getAccount();
                        HomeSportScheme scheme = new HomeSportScheme();
                        // A missing data object makes data.optInt below throw, which the catch
                        // reports as a failed event.
                        JSONObject data = response.optJSONObject("data");
                        UserSchemeDao userSchemeDao = AppRoot.getDaoSession().getUserSchemeDao();
                        // Deletes the account's previous scheme stored under CalorieTarget = 5 before parsing
                        // the rest. If a later step throws, the account is left with no stored
                        // sport scheme.
                        userSchemeDao.queryBuilder()
                                .where(UserSchemeDao.Properties.SchemeName.eq(account), UserSchemeDao.Properties.CalorieTarget.eq(5))
                                .buildDelete().executeDeleteWithoutDetachingEntities();
                        // The sport scheme reuses UserScheme columns: StartDate holds the scheme
                        // name and ImageUrl the comma list of sport ids that loadSportSchemeLocal
                        // splits.
                        UserScheme userScheme = new UserScheme();
                        userScheme.setSchemeName(AppRoot.getUser().getAccount());
                        userScheme.setSchemeType(data.optInt("id"));// 运动方案ID
                        userScheme.setCalorieTarget(5);// 方案类型：5
                        userScheme.setStartDate(data.optString("name"));
                        userScheme.setDuration(0);
                        userScheme.setDescription(data.optString("description"));
                        userScheme.setImageUrl(data.optString("sport_ids"));// 运动ID列表
                        userSchemeDao.insertOrReplace(userScheme);
                        scheme.setUserScheme(userScheme);
                        // A missing params array makes params.length() throw, which ends in the
                        // failed event after the UserScheme row above has already been inserted.
                        JSONArray params = data.optJSONArray("params");
                        List<SportSchemeDetail> detailList = new ArrayList<>();
                        for (int j = 0; j < params.length(); j++) {
                            // Each detail is upserted with insertOrReplace; getSportDetail later
                            // finds it by SchemeId, which holds sport_id.
                            SportSchemeDetailDao schemeDetailDao = AppRoot.getDaoSession().getSportSchemeDetailDao();
                            JSONObject param = params.optJSONObject(j);
                            SportSchemeDetail detail = new SportSchemeDetail();
                            detail.setSchemeId(param.optLong("sport_id"));
                            detail.setName(param.optString("sport_name"));
                            detail.setIntensity(NumberUtils.parseFloatOrZero(param.optString("sport_mets")));
                            // anbilituijian goes into Duration and anshijiantuijian into Calories;
                            // parseSportScheme reads anbilituijian as the recommended time.
                            detail.setDuration(param.optInt("anbilituijian"));
                            detail.setCalories(param.optInt("anshijiantuijian"));
                            detail.setImage(param.optString("dongzuo_pic"));
                            detail.setDescription(param.optString("shipin"));
                            detail.setNote(param.optString("shipin_iframe"));
                            schemeDetailDao.insertOrReplace(detail);
                            detailList.add(detail);
                        }
                        scheme.setSportSchemeDetailList(detailList);
                        EventBus.getDefault().post(new HomeSportSchemeEvent(isRequestSuccess, scheme,
                                isNetworkError));
                    } catch (Exception e) {
                        EventBus.getDefault().post(new HomeSportSchemeEvent(false, null, false));
                    }
                } else {
                    EventBus.getDefault().post(new HomeSportSchemeEvent(isRequestSuccess, null ,
                            isNetworkError));
                }
            }
        });
    }

    /**
     * Fetches food schemes, caches each as a UserScheme stored under its meals_type together with
     * its FoodSchemeDetail rows, then posts HomeFoodSchemeEvent with the list. type 0 sends no
     * type parameter, the case loadFoodSchemesLocal treats as all four meals, and the event echoes
     * the requested type.
     */
    public void requestFoodSchemes(final int type, int size, int weight) {
        Map<String, String> params = new HashMap<>();
        if (type != 0) {
            params.put("type", "" + type);
        }
        params.put("size", "" + size);
        params.put("drop", "" + weight);
        ApiClient2.getDefaultInstance().request(ApiUrls.getFoodSchemeUrl(), params, new ResultCallback() {
            @Override
            public void onResult(boolean isRequestSuccess, JSONObject response, boolean isNetworkError) {
                if (isRequestSuccess) {
                    try {
                        // A missing data array makes data.length() throw, which the catch turns
                        // into a failed event.
                        JSONArray data = response.optJSONArray("data");
                        List<UserScheme> schemeList = new ArrayList<>();
                        String account = AppRoot.getUser().getAccount();
                        List<HomeFoodScheme> foodSchemes = new ArrayList<>();
                        for (int i = 0; i < data.length(); i++) {
                            HomeFoodScheme scheme = new HomeFoodScheme();
                            UserScheme userScheme = new UserScheme();
                            UserSchemeDao userSchemeDao = AppRoot.getDaoSession().getUserSchemeDao();
                            JSONObject foodSchemeObject = data.optJSONObject(i);
                            // Food schemes use UserScheme columns differently from the sport
                            // scheme: Stage is total calories, Duration the meal tag, and
                            // CalorieTarget the meal type that loadFoodSchemesLocal looks up as 1
                            // to 4.
                            userScheme.setSchemeName(AppRoot.getUser().getAccount());
                            userScheme.setSchemeType(foodSchemeObject.optInt("id"));// 方案id
                            userScheme.setStartDate(foodSchemeObject.optString("cookbook_name"));// 方案名称
                            userScheme.setDescription(foodSchemeObject.optString("description"));// 方案描述
                            userScheme.setStage(foodSchemeObject.optInt("total_calory"));// 方案总热量
                            userScheme.setDuration(foodSchemeObject.optInt("meals_tag"));// 方案标签
                            userScheme.setCalorieTarget(foodSchemeObject.optInt("meals_type"));// 方案类型
                            // loadFoodSchemesLocal splits this raw foods string on commas and
                            // parses each piece as a food id, so the cached copy is readable only
                            // when it is a comma list of integers.
                            userScheme.setImageUrl(foodSchemeObject.optString("foods"));
                            schemeList.add(userScheme);
                            scheme.setUserScheme(userScheme);
                            // Deletes the account's stored scheme whose CalorieTarget equals this scheme's
                            // meals_type, then inserts the new one. If the response holds two
                            // schemes with the same meals_type, the later one wins.
                            userSchemeDao.queryBuilder()
                                    .where(UserSchemeDao.Properties.SchemeName.eq(account), UserSchemeDao.Properties.CalorieTarget.eq
                                            (userScheme.getCalorieTarget())).buildDelete()
                                    .executeDeleteWithoutDetachingEntities();
                            userSchemeDao.insertOrReplace(userScheme);
                            JSONArray foodsArray = foodSchemeObject.optJSONArray("data");
                            List<FoodSchemeDetail> foodSchemeDetails = new ArrayList<>();
                            for (int j = 0; j < foodsArray.length(); j++) {
                                FoodSchemeDetailDao dao = AppRoot.getDaoSession().getFoodSchemeDetailDao();
                                JSONObject foodCom = foodsArray.optJSONObject(j);
                                FoodSchemeDetail detail = new FoodSchemeDetail();
                                // FoodId is the key getFoodDetail later searches on.
                                detail.setFoodId(foodCom.optInt("id"));
                                detail.setFoodName(foodCom.optString("name"));
                                // Weight receives the calory field and Calories the weight field;
                                // parseFoodScheme likewise reads weight as the energy value.
                                detail.setWeight(foodCom.optInt("calory"));
                                detail.setCalories(foodCom.optInt("weight"));
                                // description goes into MealType, ban_foods_str into both Unit and
                                // Category, and ban_foods into Image.
                                detail.setMealType(foodCom.optString("description"));
                                detail.setUnit(foodCom.optString("ban_foods_str"));
                                detail.setImage(foodCom.optString("ban_foods"));
                                JSONArray pics = foodCom.optJSONArray("food_pic");
                                // Joins the pictures into a comma list, so entries a, b, c give
                                // "a,b,c"; a comma goes before every entry except the one at index
                                // 0.
                                String photos = "";
                                // A missing food_pic array throws here and fails the whole
                                // response through the outer catch.
                                for (int k = 0; k < pics.length(); k++) {
                                    try {
                                        // A non-string entry makes the cast throw and is skipped;
                                        // when that is the entry at index 0 the result starts with
                                        // a comma, so [1, "b"] gives ",b".
                                        String pic = (String) pics.get(k);
                                        if (k > 0) {
                                            photos += ",";
                                        }
                                        photos += pic;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // The joined picture list is stored in Description.
                                detail.setDescription(photos);
                                detail.setCategory(foodCom.optString("ban_foods_str"));
                                dao.insertOrReplace(detail);
                                foodSchemeDetails.add(detail);
                            }
                            scheme.setFoodSchemeDetailList(foodSchemeDetails);
                            foodSchemes.add(scheme);
                        }
                        // This branch runs only when isRequestSuccess is true, so success is
                        // posted as a literal true.
                        EventBus.getDefault().post(new HomeFoodSchemeEvent(true, type, foodSchemes,
                                isNetworkError));
                    } catch (Exception e) {
                        EventBus.getDefault().post(new HomeFoodSchemeEvent(false, type, null, false));
                    }
                } else {
                    EventBus.getDefault().post(new HomeFoodSchemeEvent(false, type, null, isNetworkError));
                }
            }
        });
    }

    /**
     * Deletes the newest record for the level and date on the server, then locally, and passes its
     * remark to InsistDayApi.clearInsistDay; DeleteSchemeDataEvent echoes level and date so
     * listeners can tell which day was handled.
     */
    public void deleteRecord(final int level, final String date) {
        final SchemeRecord schemeRecord = findRecord(level, date);
        if (schemeRecord != null) {
            Map<String, String> params = new HashMap<>();
            params.put("type", "scheme");
            // The server key is the record's scheme id, the same value uploadRecord sends as
            // create_time for an existing record.
            params.put("del", String.valueOf(schemeRecord.getSchemeId()));
            ApiClient2.getDefaultInstance().request(ApiUrls.getSchemeDataUrl(), params, new ResultCallback() {
                @Override
                public void onResult(boolean isRequestSuccess, JSONObject response, boolean isNetworkError) {
                    if (isRequestSuccess) {
                        // The local row is removed only after the server confirms, so a failed
                        // request leaves it in place.
                        removeRecord(schemeRecord);
                        InsistDayApi.getInstance().clearInsistDay(schemeRecord.getRemark());
                        EventBus.getDefault().post(new DeleteSchemeDataEvent(true, level, date));
                    } else {
                        EventBus.getDefault().post(new DeleteSchemeDataEvent(false, level, date));
                    }
                }
            });
        } else {
            // With no local record there is nothing to delete, so success is posted without any
            // request.
            EventBus.getDefault().post(new DeleteSchemeDataEvent(true, level, date));
        }
    }


    /**
     * greenDAO's delete(entity) removes by key, so the record must carry its database key, as rows
     * read through findRecord do.
     */
    private void removeRecord(SchemeRecord record) {
        AppRoot.getDaoSession().getSchemeRecordDao().delete(record);
    }

    /**
     * Identical to loadSportScheme: always requests from the network and never reads the cache.
     */
    public void reloadSportScheme(int weight) {
        loadSportScheme(weight);
    }

    /**
     * ismale 1 adds is_m=1 to the sport request.
     */
    public void loadMaleSportScheme(int weight) {
        requestSportScheme(weight, 1);
    }

    /**
     * Maps the boolean to the 1 or 0 flag and tries the cache before the network.
     */
    public void loadSportSchemeFlag(int weight, boolean ismale) {
        loadSportSchemeLocal(weight, ismale ? 1 : 0);
    }

    /**
     * The stored CalorieTarget = 5 scheme is used only when every id in its comma list resolves to a stored
     * detail. Otherwise the scheme is fetched again. A non-numeric id makes parseInt throw
     * NumberFormatException, and nothing here catches it.
     */
    public void loadSportSchemeLocal(int weight, int ismale) {
        UserScheme userScheme = getUserScheme(5);
        // An empty id list skips the cache and requests from the network directly.
        if (userScheme != null && !"".equals(userScheme.getImageUrl())) {
            HomeSportScheme scheme = new HomeSportScheme();
            List<SportSchemeDetail> details = new ArrayList<>();
            scheme.setUserScheme(userScheme);
            String imageUrl = userScheme.getImageUrl();
            // For example ImageUrl "3,7" looks up details 3 and 7; if only 3 is stored, one of two
            // is found and the scheme is fetched again.
            String[] strings = imageUrl.split(",");
            for (int i = 0; i < strings.length; i++) {
                SportSchemeDetail detail = getSportDetail(Integer.parseInt(strings[i]));
                if (detail != null) {
                    details.add(detail);
                }
            }
            if (strings.length == details.size()) {
                scheme.setSportSchemeDetailList(details);
                // Events served from the cache report isNetworkError false.
                EventBus.getDefault().post(new HomeSportSchemeEvent(true, scheme, false));
            } else {
                requestSportScheme(weight, ismale);
            }
        } else {
            requestSportScheme(weight, ismale);
        }
    }

    /**
     * Always fetches from the network; no cache check.
     */
    public void loadFoodSchemes(final int type, int size, int weight) {
        requestFoodSchemes(type, size, weight);
    }

    /**
     * Only type 0 is served from the cache; for any other type schemecount stays 1, and the method
     * returns without requesting or posting anything.
     */
    public void loadFoodSchemesLocal(final int type, int size, int weight) {
        int schemecount = 1;
        if (type == 0) {
            schemecount = 4;
        }
        if (schemecount == 4) {
            List<HomeFoodScheme> foodSchemeList = new ArrayList<>();
            for (int i = 0; i < schemecount; i++) {
                // Meal types 1 to 4 are read from UserScheme rows whose CalorieTarget holds
                // meals_type, as requestFoodSchemes writes them.
                UserScheme userScheme = getUserScheme(i + 1);
                if (userScheme != null && !"".equals(userScheme.getImageUrl())) {
                    HomeFoodScheme scheme = new HomeFoodScheme();
                    List<FoodSchemeDetail> details = new ArrayList<>();
                    scheme.setUserScheme(userScheme);
                    String imageUrl = userScheme.getImageUrl();
                    String[] strings = imageUrl.split(",");
                    for (int j = 0; j < strings.length; j++) {
                        // Integer.parseInt throws NumberFormatException for a non-numeric id, and
                        // nothing here catches it.
                        FoodSchemeDetail foodDetail = getFoodDetail(Integer.parseInt(strings[j]));
                        if (foodDetail != null) {
                            details.add(foodDetail);
                        }
                    }
                    // A scheme missing any food detail is left out, which then makes the count
                    // check below fail.
                    if (strings.length == details.size()) {
                        scheme.setFoodSchemeDetailList(details);
                        foodSchemeList.add(scheme);
                    }
                }
            }
            // All four meals must be complete; with three of four cached, a full request for every
            // meal type is made.
            if (foodSchemeList.size() == schemecount) {
                EventBus.getDefault().post(new HomeFoodSchemeEvent(true, type, foodSchemeList, false));
            } else {
                requestFoodSchemes(type, size, weight);
            }
        }
    }

    /**
     * Upserts the row and returns it re-read through findRecord with level as the type and remark
     * as the date: the newest row for the AppPref account, that type and that day, or null when
     * nothing matches.
     */
    public SchemeRecord saveRecord(SchemeRecord record) {
        AppRoot.getDaoSession().getSchemeRecordDao().insertOrReplace(record);
        return findRecord(record.getLevel(), record.getRemark());
    }

    /**
     * Expects at most one row where CreateTime equals id and Type equals type. greenDAO's unique() throws when
     * several rows match.
     */
    public void deleteRecordById(long id, int type) {
        SchemeRecordDao recordDao = AppRoot.getDaoSession().getSchemeRecordDao();
        SchemeRecord unique = recordDao.queryBuilder().where(SchemeRecordDao.Properties.CreateTime.eq(id), SchemeRecordDao
                .Properties.Type.eq(type)).unique();
        // With no match unique() returns null, and that null is passed straight to delete.
        recordDao.delete(unique);
    }

    /**
     * Static because it needs no instance state. Filters on day and the AppPref account, with rows
     * sorted descending on CreateTime.
     */
    public static List<SchemeRecord> listRecords(String day) {
        return AppRoot.getDaoSession().getSchemeRecordDao().queryBuilder().where(SchemeRecordDao.Properties.Date.eq
                (day), SchemeRecordDao.Properties.Account.eq(AppPref.getAccount())).orderDesc(SchemeRecordDao.Properties
                .CreateTime).list();
    }

    /**
     * 今天的推荐方案: 四餐的食谱 (food_scheme, 按 meals_type 1-4) 和运动方案 (sport_scheme), 都按用户当前的
     * 体重请求; 两者都返回后以 RequestSchemeEvent 发出, 任一失败则发出失败
     */
    public void requestScheme() {
        // The weight is read once and reused for both the food and the sport request.
        final int weight = currentWeight();
        Map<String, String> params = new HashMap<>();
        params.put("drop", "" + weight);
        ApiClient2.getDefaultInstance().request(ApiUrls.getFoodSchemeUrl(), params, new ResultCallback() {
            @Override
            public void onResult(boolean isRequestSuccess, JSONObject response, boolean isNetworkError) {
                // A failed food request ends here and the sport scheme is never requested.
                if (!isRequestSuccess) {
                    EventBus.getDefault().post(new RequestSchemeEvent(false, null, isNetworkError));
                    return;
                }
                final DailyScheme dailyScheme = new DailyScheme();
                JSONArray data = response.optJSONArray("data");
                // A missing data array yields a DailyScheme with no meals instead of an exception.
                for (int i = 0; data != null && i < data.length(); i++) {
                    JSONObject object = data.optJSONObject(i);
                    FoodScheme scheme = parseFoodScheme(object);
                    // Meal types outside 1 to 4 are ignored; a later scheme with the same meal
                    // type overwrites an earlier one.
                    switch (object.optInt("meals_type")) {
                        case 1:
                            dailyScheme.setBreakfastScheme(scheme);
                            break;
                        case 2:
                            dailyScheme.setLunchScheme(scheme);
                            break;
                        case 3:
                            dailyScheme.setSupperScheme(scheme);
                            break;
                        case 4:
                            dailyScheme.setSnackScheme(scheme);
                            break;
                    }
                }
                // The private overload is used, so is_m comes from the user's sex rather than a
                // flag, and nothing is cached.
                requestSportScheme(weight, new ResultCallback() {
                    @Override
                    public void onResult(boolean isRequestSuccess, JSONObject response, boolean isNetworkError) {
                        if (isRequestSuccess) {
                            // parseSportScheme returns null for a missing data object, so a
                            // successful event can carry a DailyScheme without a sport scheme.
                            dailyScheme.setSportScheme(parseSportScheme(response.optJSONObject("data")));
                        }
                        // When the sport request fails, the food schemes already parsed are
                        // dropped and null is posted.
                        EventBus.getDefault().post(new RequestSchemeEvent(isRequestSuccess, isRequestSuccess ?
                                dailyScheme : null, isNetworkError));
                    }
                });
            }
        });
    }

    /**
     * 换一餐 (1-4) 的推荐食谱: 取服务器给出的该餐食谱中与当前 (currentId) 不同的一份, 没有别的则仍是这份;
     * 以 MealSchemeEvent 发出
     */
    public void changeMealScheme(final int mealType, final String currentId) {
        Map<String, String> params = new HashMap<>();
        params.put("type", "" + mealType);
        params.put("drop", "" + currentWeight());
        ApiClient2.getDefaultInstance().request(ApiUrls.getFoodSchemeUrl(), params, new ResultCallback() {
            @Override
            public void onResult(boolean isRequestSuccess, JSONObject response, boolean isNetworkError) {
                // A failed request and an empty list both end as a failed MealSchemeEvent.
                JSONArray data = isRequestSuccess ? response.optJSONArray("data") : null;
                if (data == null || data.length() == 0) {
                    EventBus.getDefault().post(new MealSchemeEvent(false, mealType, null, isNetworkError));
                    return;
                }
                FoodScheme scheme = parseFoodScheme(data.optJSONObject(0));
                // Ids are compared as strings through optString: ids 5 and 8 with currentId "5"
                // pick 8, and 5 alone keeps 5.
                for (int i = 0; i < data.length(); i++) {
                    if (!data.optJSONObject(i).optString("id").equals(currentId)) {
                        scheme = parseFoodScheme(data.optJSONObject(i));
                        break;
                    }
                }
                // Success events report isNetworkError false.
                EventBus.getDefault().post(new MealSchemeEvent(true, mealType, scheme, false));
            }
        });
    }

    /**
     * 换运动方案: 服务器按用户当前的体重给出的运动方案, 以 SportSchemeEvent 发出
     */
    public void changeSportScheme(String currentId) {
        // The private overload is used, so is_m follows AppRoot.getUser().isMale() and the
        // response is parsed without touching the cached tables.
        requestSportScheme(currentWeight(), new ResultCallback() {
            @Override
            public void onResult(boolean isRequestSuccess, JSONObject response, boolean isNetworkError) {
                if (isRequestSuccess) {
                    EventBus.getDefault().post(new SportSchemeEvent(true, parseSportScheme(response.optJSONObject("data"))));
                } else {
                    EventBus.getDefault().post(new SportSchemeEvent(false, null, isNetworkError));
                }
            }
        });
    }

    /**
     * Unlike requestSportScheme(int, int), this overload only builds and sends the request,
     * handing the raw response to the caller's callback without caching or posting events.
     */
    private void requestSportScheme(int weight, ResultCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("drop", "" + weight);
        if (AppRoot.getUser().isMale()) {
            params.put("is_m", "1");
        }
        ApiClient2.getDefaultInstance().request(ApiUrls.getSportSchemeUrl(), params, callback);
    }

    /**
     * Weight recorded for the current time, rounded to the nearest integer, so 62.5 becomes 63;
     * with no weight it is 0.
     */
    private static int currentWeight() {
        Float weight = RecordSyncManager.getInstance().getWeightByTime(System.currentTimeMillis());
        return weight == null ? 0 : Math.round(weight);
    }

    /** food_scheme 的一份食谱: 名称 cookbook_name, 食物的 "weight" 是热量 (同 requestFoodSchemes), food_pic 是重量参考图 */
    private static FoodScheme parseFoodScheme(JSONObject object) {
        FoodScheme scheme = new FoodScheme();
        scheme.setId(object.optString("id"));
        scheme.setTitle(object.optString("cookbook_name"));
        List<FoodInfo> foods = new ArrayList<>();
        JSONArray foodsArray = object.optJSONArray("data");
        // Unlike requestFoodSchemes, a missing data or food_pic array is passed over by the null
        // checks and yields an empty list.
        for (int j = 0; foodsArray != null && j < foodsArray.length(); j++) {
            JSONObject foodCom = foodsArray.optJSONObject(j);
            FoodInfo food = new FoodInfo();
            // Both id and foodId take the food's id.
            food.setId(foodCom.optInt("id"));
            food.setFoodId(foodCom.optInt("id"));
            food.setFoodName(foodCom.optString("name"));
            food.setFoodEnergy(String.valueOf(foodCom.optInt("weight")));
            food.setFoodEnergyunit("千卡");
            JSONArray pics = foodCom.optJSONArray("food_pic");
            for (int k = 0; pics != null && k < pics.length(); k++) {
                // optString turns each entry into text, so non-string entries are added in their
                // string form rather than skipped.
                food.getImages().add(pics.optString(k));
            }
            foods.add(food);
        }
        scheme.setFoods(foods);
        return scheme;
    }

    /** sport_scheme 的运动方案: 各项运动及建议时长 (anbilituijian, 同 requestSportScheme) */
    private static SportScheme parseSportScheme(JSONObject data) {
        // Callers pass this null straight into their event or DailyScheme.
        if (data == null) {
            return null;
        }
        SportScheme scheme = new SportScheme();
        scheme.setId(data.optString("id"));
        scheme.setName(data.optString("name"));
        List<SportInfo> sports = new ArrayList<>();
        JSONArray params = data.optJSONArray("params");
        for (int j = 0; params != null && j < params.length(); j++) {
            JSONObject param = params.optJSONObject(j);
            SportInfo sport = new SportInfo();
            sport.setSportId(param.optLong("sport_id"));
            sport.setSportName(param.optString("sport_name"));
            // sport_mets is kept as the raw string here, while requestSportScheme parses it into a
            // float.
            sport.setSportMets(param.optString("sport_mets"));
            sport.setTimeRecomend(param.optInt("anbilituijian"));
            sports.add(sport);
        }
        scheme.setSportInfo(sports);
        return scheme;
    }

}
