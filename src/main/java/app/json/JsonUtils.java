/*
 * Converts between JSON text and the app's model objects with two toolkits: one lazily built Gson
 * instance for generic mapping, and org.json for hand-written, field-by-field parsers and
 * builders. A small group of string helpers keep a parser and a JsonObject in static fields.
 * Successive get, set and put calls therefore work on the same object until clearJsonCache or an
 * ...AndClear variant resets it. Many parsers read fields through opt getters, so missing keys
 * become empty strings, 0 or NaN, and they return null for null input or when a caught exception
 * occurs. parseObject and parseObjectList dispatch on a class to these parsers. Some parsers also
 * touch app state: record and scheme parsers stamp the current account, parseOperationInfo reads
 * and saves operation status, and parseGroups rewrites a stored group map in preferences.
 */
package app.json;

import android.text.TextUtils;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.bean.AdPicInfo;
import com.cyvofen.android.slimcoach.bean.ArticlePartInfo;
import com.cyvofen.android.slimcoach.bean.BaseReport;
import com.cyvofen.android.slimcoach.bean.BodyReport;
import com.cyvofen.android.slimcoach.bean.ComprehensiveReport;
import com.cyvofen.android.slimcoach.bean.CustomReport;
import com.cyvofen.android.slimcoach.bean.DietaryReport;
import com.cyvofen.android.slimcoach.bean.EvaluateReport;
import com.cyvofen.android.slimcoach.bean.FoodDetail;
import com.cyvofen.android.slimcoach.bean.Group;
import com.cyvofen.android.slimcoach.bean.GroupPost;
import com.cyvofen.android.slimcoach.bean.HonorGood;
import com.cyvofen.android.slimcoach.bean.HonorInfo;
import com.cyvofen.android.slimcoach.bean.HonorLevel;
import com.cyvofen.android.slimcoach.bean.ISlimComment;
import com.cyvofen.android.slimcoach.bean.Introduction;
import com.cyvofen.android.slimcoach.bean.Nutrition;
import com.cyvofen.android.slimcoach.bean.OperationArticle;
import com.cyvofen.android.slimcoach.bean.OperationArticleJFZS;
import com.cyvofen.android.slimcoach.bean.OperationArticlePK;
import com.cyvofen.android.slimcoach.bean.OperationInfo;
import com.cyvofen.android.slimcoach.bean.OtherUserInfo;
import com.cyvofen.android.slimcoach.bean.Result;
import com.cyvofen.android.slimcoach.bean.ServiceInfo;
import com.cyvofen.android.slimcoach.bean.ShareContentInfo;
import com.cyvofen.android.slimcoach.bean.SlimCampMarkBean;
import com.cyvofen.android.slimcoach.bean.SportAdvise;
import com.cyvofen.android.slimcoach.bean.SportDetail;
import com.cyvofen.android.slimcoach.bean.SportRegulate;
import com.cyvofen.android.slimcoach.bean.SportReport;
import com.cyvofen.android.slimcoach.bean.Stakeholder;
import com.cyvofen.android.slimcoach.bean.StakeholderParticipator;
import com.cyvofen.android.slimcoach.bean.Stature;
import com.cyvofen.android.slimcoach.bean.Status;
import com.cyvofen.android.slimcoach.bean.Step;
import com.cyvofen.android.slimcoach.db.entity.Record;
import com.cyvofen.android.slimcoach.db.entity.SchemeRecord;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.exception.ParamException;
import com.cyvofen.android.slimcoach.util.DataUtils;
import com.cyvofen.android.slimcoach.util.LogUtils;
import com.cyvofen.android.slimcoach.util.NumberUtils;
import com.cyvofen.android.slimcoach.util.TimeUtils;

import api.FavoritesApi;
import api.OperationManager;

import app.prefs.AppPref;
import app.prefs.AppPrefs;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json工具类
 * 
 */
public class JsonUtils {
	public static final String TAG = JsonUtils.class.getSimpleName();

	/** Json解析 */
	public static JsonParser jsonParserCache;
	/**
	 * Shared working object for the getJsonValue, setJsonValue and putJsonValue families. It
	 * persists between calls until clearJsonCache nulls it, and while it is set, the text passed
	 * to a later call is not parsed.
	 */
	public static JsonObject jsonObjectCache;
	/**
	 * Null until the first getGson call; read it through getGson rather than directly.
	 */
	public static Gson gsonCache;
    
    /**
     * Holds only static members, so no instances are made.
     */
    private JsonUtils() {	}
    
    /**
     * Builds the Gson once, registering IntHolderAdapter so IntHolder values go through that
     * adapter, and returns the same cached instance on every later call.
     */
    public static Gson getGson() {
    	if (gsonCache == null) {
			GsonBuilder gsonBuilder = new GsonBuilder();
			gsonBuilder.registerTypeAdapter(IntHolder.class, new IntHolderAdapter());
			gsonCache = gsonBuilder.create(); // 在 gsonBuilder配置完成后才能调用 create()
    	}
    	return gsonCache;
    }
    
    /**
     * 将Java实体类对象转换为Json字符串
     * @param src 要转换的对象,如User对象等
     * @return Json格式字符串
     */
    public static String toJson(Object src) {
        // Uses the shared Gson, so any IntHolder fields in src are written by IntHolderAdapter.
        return getGson().toJson(src);
    }
    
    /**
     * 将Json字符串转换为Java实体类对象
     * @param json json格式字符串
     * @param typeOfT Java实体类类型
     * @return Java实体类
     */
    public static Object fromJson(String json, Type typeOfT) {
        try {
			// Both Gson failure types are logged and turn into a null result, so null can mean
			// malformed text as well as a JSON null; callers cast the Object to the type they
			// asked for.
			return getGson().fromJson(json, typeOfT);
		} catch (JsonIOException e) {
			LogUtils.error(AppRoot.getContext(), TAG, e.getMessage(), e);
		} catch (JsonSyntaxException e) {
			LogUtils.error(AppRoot.getContext(), TAG, e.getMessage(), e);
		}
		return null;
    }
    
    /**
     * 解析Json字符串到JSONObject
     * 
     * @param jsonString
     *            Json格式字符串
     * @return JSONObject 如果返回NULL则说明解析失败
     */
    public static JSONObject parseJsonObject(String jsonString) {
    	JSONObject joRet = null;
    	try {
			// Malformed text leaves joRet null after the stack trace is printed, and callers such
			// as getString test for that null.
			joRet = new JSONObject(jsonString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return joRet;
    }
    
    /**
     * 解析Json字符串到JSONArray
     * 
     * @param jsonString
     *            Json格式字符串
     * @return 如果返回NULL则说明解析失败
     */
    public static JSONArray parseJsonArray(String jsonString) {
    	JSONArray jaRet = null;
    	try {
    		// As with parseJsonObject, a JSONException is swallowed and null is returned.
    		jaRet = new JSONArray(jsonString);
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
    	return jaRet;
    }
    
    /**
     * 将Json字符串转换为Java实体类对象
     * 
     * @param jsonString
     *            json格式字符串
     * @param clazz
     *            Java实体类类型
     * @return Java实体类
     */
    public static Object fromJsonClass(String jsonString, Class clazz) {
    	try {
			// Same handling as fromJson, but the target is a raw Class instead of a Type.
			return getGson().fromJson(jsonString, clazz);
		} catch (JsonIOException e) {
			LogUtils.error(AppRoot.getContext(), TAG, e.getMessage(), e);
		} catch (JsonSyntaxException e) {
			LogUtils.error(AppRoot.getContext(), TAG, e.getMessage(), e);
		}
		return null;
    }
    
    /**
     * 获取json指定key的值
     * 
     * @param jsonString
     *            要解析的json字符串
     * @param key
     *            key
     * @return 返回该key对应的value
     */
    public static String getJsonValue(String jsonString, String key) {
    	String value = null;
    	try {
			// Empty or null arguments raise ParamException, which is caught below, so the method
			// logs and returns null instead of throwing.
			if (TextUtils.isEmpty(jsonString)) {
				throw new ParamException("jsonString不能为空");
			}
			if (TextUtils.isEmpty(key)) {
				throw new ParamException("key不能为空");
			}
			
			// Parser and object are created only when absent. Because the parsed object is cached,
			// jsonString is read only on the first call after a clear, and later calls look keys
			// up in that earlier object even if they pass different text.
			if (jsonParserCache == null) {
				jsonParserCache = new JsonParser();
			}
			if (jsonObjectCache == null) {
				// Malformed text, or a root that is not an object, makes Gson throw a runtime
				// exception that the ParamException catch does not cover, so it reaches the
				// caller.
				jsonObjectCache = jsonParserCache.parse(jsonString).getAsJsonObject();
			}
			
			JsonElement ele = jsonObjectCache.get(key);
			// A missing key and an explicit JSON null both give null; a number such as 12 comes
			// back as "12".
			if (ele != null && !ele.isJsonNull()) {
				value = ele.getAsString();
			}
			
		} catch (ParamException e) {
			LogUtils.error(AppRoot.getContext(), TAG, e.getMessage(), e);
		}
    	return value;
    }
    /**
     * Same lookup as getJsonValue, followed by clearJsonCache, so the next call parses its own
     * jsonString. When an argument is empty the method exits through the catch before the clear,
     * and any earlier cache stays.
     */
    public static String getJsonValueAndClear(String jsonString, String key) {
    	String value = null;
    	try {
    		if (TextUtils.isEmpty(jsonString)) {
    			throw new ParamException("jsonString不能为空");
    		}
    		if (TextUtils.isEmpty(key)) {
    			throw new ParamException("key不能为空");
    		}
    		
    		if (jsonParserCache == null) {
    			jsonParserCache = new JsonParser();
    		}
    		if (jsonObjectCache == null) {
    			jsonObjectCache = jsonParserCache.parse(jsonString).getAsJsonObject();
    		}
    		
    		JsonElement ele = jsonObjectCache.get(key);
    		if (ele != null && !ele.isJsonNull()) {
    			value = ele.getAsString();
    		}
    		clearJsonCache();
    		
    	} catch (ParamException e) {
			LogUtils.error(AppRoot.getContext(), TAG, e.getMessage(), e);
		}
    	return value;
    }
    
    /**
     * 修改json中指定key的值
     * 
     * @param jsonString
     *            要解析的json字符串
     * @param key
     *            key
     * @param value
     *            value
     * @return String 返回修改过的jsonString
     */
    public static String setJsonValue(String jsonString, String key, String value) {
    	String newJsonString = null;
    	try {
			if (TextUtils.isEmpty(jsonString)) {
				throw new ParamException("jsonString不能为空");
			}
			if (TextUtils.isEmpty(key)) {
				throw new ParamException("key不能为空");
			}
			// An empty value is rejected as well, so this method cannot set a property to "".
			if (TextUtils.isEmpty(value)) {
				throw new ParamException("value不能为空");
			}
			
			if (jsonParserCache == null) {
				jsonParserCache = new JsonParser();
			}
			if (jsonObjectCache == null) {
				jsonObjectCache = jsonParserCache.parse(jsonString).getAsJsonObject();
			}
			// addProperty replaces an existing key or appends a new one on the cached object. The
			// edit stays in the cache, so calls setting a and then b before a clear give text
			// holding both.
			jsonObjectCache.addProperty(key, value);
			// Serializes the whole cached object, not only the changed key.
			newJsonString = jsonObjectCache.toString();

		} catch (ParamException e) {
			LogUtils.error(AppRoot.getContext(), TAG, e.getMessage(), e);
		}
    	
    	return newJsonString;
    }
    
    /**
     * 修改json中指定key的值，并且每次修改后自动清空Json缓存
     * 
     * @param jsonString
     *            要解析的json字符串
     * @param key
     *            key
     * @param value
     *            value
     * @return String 返回修改过的jsonString
     */
    public static String setJsonValueAndClear(String jsonString, String key, String value) {
    	String newJsonString = null;
    	try {
    		if (TextUtils.isEmpty(jsonString)) {
    			throw new ParamException("jsonString不能为空");
    		}
    		if (TextUtils.isEmpty(key)) {
    			throw new ParamException("key不能为空");
    		}
    		if (TextUtils.isEmpty(value)) {
    			throw new ParamException("value不能为空");
    		}
    		
    		if (jsonParserCache == null) {
    			jsonParserCache = new JsonParser();
    		}
    		if (jsonObjectCache == null) {
    			jsonObjectCache = jsonParserCache.parse(jsonString).getAsJsonObject();
    		}
    		jsonObjectCache.addProperty(key, value);
    		newJsonString = jsonObjectCache.toString();
    		// Clearing after serialization means the returned text keeps the change, while the
    		// next call starts from its own jsonString.
    		clearJsonCache();
    		
    	} catch (ParamException e) {
			LogUtils.error(AppRoot.getContext(), TAG, e.getMessage(), e);
		}
    	
    	return newJsonString;
    }
    
    /**
     * 添加内容到Json数据
     * @param key 要添加的键 keyName
     * @param value 要添加的值 value
     * @return 字符串
     */
    public static String putJsonValue(String key, String value) {
    	String jsonResult = null;
    	try {
    		if (TextUtils.isEmpty(key)) {
    			throw new ParamException("key不能为空");
    		}
    		if (TextUtils.isEmpty(value)) {
    			throw new ParamException("value不能为空");
    		}
    		
    		// With no cache, starts from an empty object. For example, putJsonValue("a","1") gives
    		// {"a":"1"}, and a following putJsonValueAndClear("b","2") gives {"a":"1","b":"2"} and
    		// then resets.
    		if (jsonObjectCache == null) {
    			jsonObjectCache = new JsonObject();
    		}
    		jsonObjectCache.addProperty(key, value);
    		jsonResult = jsonObjectCache.toString();
    		
    	} catch (ParamException e) {
			LogUtils.error(AppRoot.getContext(), TAG, e.getMessage(), e);
		}
    	return jsonResult;
    }
    
    /**
     * 添加内容到Json数据，并且每次修改后自动清空Json缓存
     * @param key 要添加的键 keyName
     * @param value 要添加的值 value
     * @return 字符串
     */
    public static String putJsonValueAndClear(String key, String value) {
    	String jsonResult = null;
    	try {
    		if (TextUtils.isEmpty(key)) {
    			throw new ParamException("key不能为空");
    		}
    		if (TextUtils.isEmpty(value)) {
    			throw new ParamException("value不能为空");
    		}
    		
    		if (jsonObjectCache == null) {
    			jsonObjectCache = new JsonObject();
    		}
    		jsonObjectCache.addProperty(key, value);
    		jsonResult = jsonObjectCache.toString();
    		// Reset after the result is built, so the next put starts again from an empty object.
    		clearJsonCache();
    		
    	} catch (ParamException e) {
			LogUtils.error(AppRoot.getContext(), TAG, e.getMessage(), e);
		}
    	
    	return jsonResult;
    }
    
    /**
     * 清空所有引用
     * 
     */
    public static void clearJsonCache() {
    	// After this, the next get or set parses the text passed to it, and the next put starts
    	// from an empty object.
    	if (jsonParserCache != null) {
			jsonParserCache = null;
		}
    	if (jsonObjectCache != null) {
			jsonObjectCache = null;
		}
    }
    
    /**
     * 填充用户对象
     * @param jUser JSON用户对象
     * @param user 用户对象
     * @return 用户信息的校验结果
     */
    public static int fillUser(JSONObject jUser, User user) {
    	// 0 means one of the arguments was null. Otherwise the value comes from
    	// DataUtils.getUserStatus().
    	int flag = 0;
    	
    	// Fields are copied from the server object. Keys absent there become empty strings or 0
    	// through the opt getters and overwrite what the user held, except where a check below
    	// guards the write.
    	if (jUser != null && user != null) {
    		// The token comes from stored preferences, not from jUser.
    		user.setToken(AppPref.getToken());
    		user.setAccount(jUser.optString("xk_account"));
    		user.setNickname(jUser.optString("nickname"));

    		user.setAvatar(jUser.optString("avatar"));
    		user.setManifesto(jUser.optString("manifesto"));
    		
    		// Email and phone are written only when DataUtils accepts them, so an invalid or empty
    		// value leaves the user's earlier email or phone in place.
    		String email = jUser.optString("email");
    		if (email != null) {
				if (DataUtils.isValidEmail(email)) {
	    			user.setEmail(email);
				}
			}
    		
    		String phone = jUser.optString("phone");
    		if (phone != null) {
				if (DataUtils.isValidPhone(phone)) {
					user.setPhone(phone);
				}
			}
    		
    		user.setGender(jUser.optInt("gender"));
    		user.setAge(jUser.optInt("age"));
    		user.setBirthday(jUser.optString("birthday"));
    		user.setHeight(jUser.optInt("height"));
    		// Weight arrives as text and is converted by NumberUtils.toFloat, while height is read
    		// directly as an int.
    		user.setWeight(NumberUtils.toFloat(jUser.optString("weight")));
    		user.setSlimQa(jUser.optString("slim_qa"));
    		
    		// 从接口返回参数中取出最新的身份信息
    		JSONObject jSlimPlan = jUser.optJSONObject("slim_plan");
    		
    		// Without a slim_plan object, degree, target weight and part keep their old values,
    		// but the meal ratio is still reset to the default.
    		if (jSlimPlan != null) {
    			user.setDegree(jSlimPlan.optInt("degree"));
    			user.setTargetWeight(NumberUtils.toFloat(jSlimPlan.optString("target_weight")));
    			user.setPart(jSlimPlan.optString("part"));
    			// The default ratio splits the day 30/40/10/20 across breakfast, lunch, supper and
    			// snack, which sums to 100. A present meal_ratio object is stored as its JSON
    			// text.
    			if(jSlimPlan.optJSONObject("meal_ratio")==null){
    				user.setMealRatio("{\"breakfast\":30,\"lunch\":40,\"supper\":10,\"snack\":20}");
    			}else{
    				user.setMealRatio(jSlimPlan.optJSONObject("meal_ratio").toString());
    			}
    			LogUtils.debug(TAG, "meal_ratio = "+user.getMealRatio());
    		}else{
    			user.setMealRatio("{\"breakfast\":30,\"lunch\":40,\"supper\":10,\"snack\":20}");
    		}
    		
    		JSONObject jSlimBak1 = jUser.optJSONObject("slim_bak1");
    		
    		// Without slim_bak1, cover, HD avatar and plan time keep their previous values.
    		if (jSlimBak1 != null) {
				user.setCover(jSlimBak1.optString("cover"));
				user.setAvatarHd(jSlimBak1.optString("avatar_hd"));
				user.setPlanTime(jSlimBak1.optLong("plan_time"));
			}
    		
    		user.setAddress(jUser.optString("address"));
    		user.setLaborLevel(jUser.optInt("labor_level"));
    		user.setDiseaseType(jUser.optString("disease_type"));
			
			// A disease type of exactly "6," is stored as "0", and a crowd type of 6 becomes 0
			// just below in the same way.
			if ("6,".equals(user.getDiseaseType())) {
				user.setDiseaseType("0");
			}
			
    		user.setCrowdType(jUser.optInt("crowd_type"));
    		if (user.getCrowdType() == 6) {
    			user.setCrowdType(0);
    		}
    		
    		user.setDateAdd(jUser.optString("date_add"));
    		user.setDateUpd(jUser.optString("date_upd"));
    		String resetString=jUser.optString("date_reset");
    		// date_reset is kept only when DataUtils accepts it as a date-time; otherwise the
    		// previous value stays.
    		if (resetString!=null) {
				if (DataUtils.isValidDateTime(resetString)) {
					user.setDateReset(jUser.optString("date_reset"));
				}
			}
    		int d = jUser.optInt("daily");
    		// Negative daily counts are clamped, e.g. -3 is stored as 0.
    		user.setDaily(d >= 0 ? d : 0);
    		
    		// The result is whatever DataUtils.getUserStatus computes from the filled user;
    		// parseOtherUserInfo compares it against 2457.
    		flag = DataUtils.getUserStatus(user);
    	}
    	
		return flag;
	}
    
    /**
     * 根据JsonArray转化为相应的对象列表-通用版
     * @param array
     * @return 注意：当返回值为null或空时，业务逻辑应当自行区分这两者差别
     */
    public static <T extends Object> ArrayList<T> parseObjectList(JSONArray array, Class<T> clazz) {
    	// A null array or class gives null, while an array whose elements all fail gives an empty
    	// list.
    	if (array == null || clazz == null) {
			return null;
		}
    	
    	int length = array.length();
    	ArrayList<T> list = new ArrayList<T>(length);
    	for (int i = 0; i < length; i++) {
			// Non-object elements, and classes parseObject does not handle, yield null and are
			// skipped, so the list can be shorter than the array; e.g. three elements with one
			// string give two entries.
			T object = parseObject(array.optJSONObject(i), clazz);
			if (object != null) {
				list.add(object);
			}
		}
    	return list;
    }
    
    /**
     * 根据JsonObject转化为相应的对象-通用版
     * @param object
     * @param clazz
     *            参数实际不支持范型化
     * @return
     */	
    @SuppressWarnings("unchecked")
	public static <T extends Object> T parseObject(JSONObject object, Class<T> clazz) {
    	T ret = null;
    	// Null inputs, or a class missing from the chain below, give null.
    	if (clazz == null || object == null) {
			return ret;
		}
    	try {
			// Dispatch compares the exact class, so a subclass does not match. OperationArticle is
			// parsed as type "lhyy", and ServiceInfo is parsed with a null platform, which
			// disables the platform filter.
			if (clazz == FoodDetail.class) { // 转换为食物详情
				ret = (T) parseFoodDetail(object);
			} else if (clazz == SportDetail.class) { // 转换为运动详情
				ret = (T) parseSportDetail(object);
			} else if (clazz == OperationArticle.class) { // 转换为运营文章
				ret = (T) parseOperationArticle(object, "lhyy");
			} else if (clazz == Step.class) {
				ret = (T) parseStep(object);
			} else if (clazz == Introduction.class) {
				ret = (T) parseIntroduction(object);
			} else if (clazz == ISlimComment.class) { // 转化为我爱瘦评论
				ret = (T) parseSlimComment(object);
			} else if (clazz == Group.class) { // 圈子信息
				ret = (T) parseGroup(object);
			} else if (clazz == GroupPost.class) { // 圈子条目
				ret = (T) parseGroupPost(object);
			} else if (clazz == ServiceInfo.class) { // 广告
				ret = (T) parseService(object, null);
			} else if (clazz == Stakeholder.class) {
				ret = (T) parseStakeholder(object);
			} else if (clazz == StakeholderParticipator.class) {
				ret = (T) parseStakeholderParticipator(object);
			} else if (clazz == GroupPost.class) {
				ret = (T) parseGroupPost(object);
			} else if (clazz == ShareContentInfo.class) { //微觐圈-分享内容信息
				ret = (T) parseShareContent(object);
			}
		} catch (Exception e) {
			// 解析失败返回空
			LogUtils.error(AppRoot.getContext(), TAG, "Json解析失败", e);
		}
    	return ret;
    }
    

    /*---------------------------------  针对每一常用对象的工具函数  ---------------------------------*/ 
    
    public static List<SportDetail> parseSportDetails(JSONArray array) {
		// A null or empty array gives null. Otherwise each element is parsed in order, and a
		// non-object element is added as a null entry, so for a non-empty array the list length
		// equals the array length.
		List<SportDetail> details = null;
		if (array != null) {
			int length = array.length();
			if (length != 0) {
				details = new ArrayList<SportDetail>(length);
			}
			SportDetail sportDetail;
			for (int i = 0; i < length; i++) {
				sportDetail = parseSportDetail(array.optJSONObject(i));
				details.add(sportDetail);
			}
		}
		return details;
	}
    
	/**
	 * Fills a FoodDetail and returns null for null input or when any step throws. Nutrition
	 * entries are reordered by parseNutritions, and unit weights have their values cut down to
	 * digits and dots.
	 */
	public static FoodDetail parseFoodDetail(JSONObject jsonFood) {
		FoodDetail foodDetail = null;
		if (jsonFood != null) {
			try {
				FoodDetail detail = new FoodDetail();
				detail.setId(jsonFood.optLong("id"));
				detail.setName(jsonFood.optString("name"));
				detail.setLogo(jsonFood.optString("logo"));
				detail.setGrade(jsonFood.optInt("grade"));
				detail.setCalorie(jsonFood.optInt("calorie"));
				detail.setNutritions(parseNutritions(jsonFood.optJSONArray("nutri")));
				detail.setImages(parseStringList(jsonFood.optJSONArray("image")));
				// unit_weight holds JSON as a string, so it is parsed a second time. A missing or
				// malformed value makes parseJsonObject return null, which toFormattedStringMap
				// passes on as a null map.
				detail.setUnitWeights(toFormattedStringMap(parseJsonObject(jsonFood.optString("unit_weight"))));
				foodDetail = detail;
			} catch (Exception e) {
				// 解析失败返回空
				LogUtils.error(AppRoot.getContext(), TAG, "Json解析失败", e);
			}
		}
		return foodDetail;
	}
	
	/**
	 * 解析JsonObject为SportDetail对象
	 * @param jsonSport
	 * @return SportDetail
	 */
	public static SportDetail parseSportDetail(JSONObject jsonSport) {
		SportDetail sportDetail = null;
		// There is no try here because every read uses an opt getter with a default; a missing
		// mets becomes NaN.
		if (jsonSport != null) { // 判断
			sportDetail = new SportDetail();
			sportDetail.setTypeId(jsonSport.optInt("type_id"));
			sportDetail.setTypeName(jsonSport.optString("type_name"));
			sportDetail.setId(jsonSport.optLong("id"));
			sportDetail.setName(jsonSport.optString("name"));
			sportDetail.setLaborDescription(jsonSport.optString("labor_desc"));
			sportDetail.setMets(jsonSport.optDouble("mets"));
			sportDetail.setUnit(jsonSport.optInt("unit"));
			sportDetail.setNeedTime(jsonSport.optString("need_time"));
			sportDetail.setIndexPicture(jsonSport.optString("index_pic"));
			sportDetail.setVideoUrl(jsonSport.optString("video"));
			sportDetail.setVideoIframeCode(jsonSport.optString("shipin_iframe"));
			sportDetail.setEffect(jsonSport.optString("effect"));
			sportDetail.setActionPicture(jsonSport.optString("act_pic"));
			sportDetail.setActionDescription(jsonSport.optString("act_desc"));
			sportDetail.setNoticeTitle(jsonSport.optString("notice_title"));
			sportDetail.setNoticeDescription(jsonSport.optString("notice_desc"));
		}
		return sportDetail;
	}
	
	/**
	 * 转换为字符串列表
	 * @param jarray
	 * @return
	 */
	public static ArrayList<String> parseStringList(JSONArray jarray) {
		// A null or empty array gives null rather than an empty list. Non-string elements are
		// turned into text by optString.
		ArrayList<String> list = null;
		if (jarray != null) {
			int length = jarray.length();
			if (length != 0) {
				list = new ArrayList<String>(length);
			}
			for (int i = 0; i < length; i++) {
				list.add(jarray.optString(i));
			}
		}
		return list;
	}
	
	/**
	 * 转换为Map<String,String> JSONObject的值必须是可序列化为String的；关键字转换后保留大小写
	 * @param jsonObject
	 * @return Map<String, String>
	 */
	public static Map<String, String> toStringMap(JSONObject jsonObject) {
		// Keys keep their case and values are read by optString, so numbers become text, e.g.
		// {"a":1} gives a → "1". An object with no keys yields null, the same as a null argument.
		Map<String, String> ret = null;
		if (jsonObject == null) {
			return ret;
		}
		JSONArray keysNames = jsonObject.names();
		int size = 0;
		if (keysNames == null) {
			size = 0;
		} else {
			size = keysNames.length();
			ret = new HashMap<String, String>(size);
		}
		
		String str = null;
		for (int i = 0; i < size; i++) {
			str = keysNames.optString(i);
			ret.put(str, jsonObject.optString(str));
		}
		return ret;
	}
	
	/**
	 * 转换为Map<String,String> JSONObject的值必须是可序列化为String的；非空的值去除非数字字符；关键字保持原有大小写
	 * @param jsonObject
	 * @return Map<String, String>
	 */
	public static Map<String, String> toFormattedStringMap(JSONObject jsonObject) {
		Map<String, String> ret = null;
		if (jsonObject == null) {
			return ret;
		}
		JSONArray keysNames = jsonObject.names();
		int size = 0;
		if (keysNames == null) {
			size = 0;
		} else {
			size = keysNames.length();
			ret = new HashMap<String, String>(size);
		}
		
		String str = null;
		for (int i = 0; i < size; i++) {
			str = keysNames.optString(i);
			// Each non-empty value is stripped to digits and dots, e.g. "200克" becomes "200";
			// values NumberUtils.isEmpty treats as empty are stored unchanged.
			str = jsonObject.optString(str);
			if (!NumberUtils.isEmpty(str)) {
				str = stripNonNumeric(str);
			}
			// The key is read again because str now holds the value.
			ret.put(keysNames.optString(i), str);
		}
		return ret;
	}

	/**
	 * 转换为营养成分列表
	 * @param jarray
	 * @return
	 */
	public static List<Nutrition> parseNutritions(JSONArray jarray) {
		List<Nutrition> list = null;
		
		if (jarray != null) {
			int length = jarray.length();
			// An empty array also gives null, and the loop below does not run.
			if (length == 0) {
				list = null;
			} else {
				list = new ArrayList<Nutrition>(length);
			}
			
			Nutrition nutrition;
			Nutrition carbo = null;
			Nutrition fat = null;
			Nutrition protein = null;
			Nutrition fibre = null;
			Nutrition calorie = null;
			String str = null;
			for (int i = 0; i < length; i++) {
				nutrition = parseNutrition(jarray.optJSONObject(i));
				if (nutrition != null) {
					str = nutrition.getName();
					// The first entries whose names contain 碳水化合物, 脂肪, 蛋白质 and 纤维素 are held aside,
					// and a second match for a name already held stays in the list in its place.
					// The first entry containing 热量 is also held aside but is not added back, so
					// it drops out of the result.
					if (carbo == null && str.contains("碳水化合物")) {
						carbo = nutrition;
					} else if (fat == null && str.contains("脂肪")) {
						fat = nutrition;
					} else if (protein == null && str.contains("蛋白质")) {
						protein = nutrition;
					} else if (fibre == null && str.contains("纤维素")) {
						fibre = nutrition;
					} else if (calorie == null && str.contains("热量")) {
						calorie = nutrition;
					} else {
						list.add(nutrition);
					}
				}
			}
			// 按特定顺序重新加入
			if (list != null) {
				// Each insertion goes to index 0, so inserting fibre, protein, fat and then carbo
				// leaves carbo first. For example, [维生素, 脂肪, 碳水化合物, 蛋白质] ends as [碳水化合物, 脂肪, 蛋白质,
				// 维生素].
				if (fibre != null) {
					list.add(0, fibre);
				}
				if (protein != null) {
					list.add(0, protein);
				}
				if (fat != null) {
					list.add(0, fat);
				}
				if (carbo != null) {
					list.add(0, carbo);
				}
			}
		}
		return list;
	}

	/**
	 * 转换为营养成分
	 * @param jObject
	 */
	public static Nutrition parseNutrition(JSONObject jObject) {
		Nutrition nutrition = null;
		if (jObject != null) {
			try {
				Nutrition parsed = new Nutrition();
				// The name is read from the nutr key, and the quantity is kept as text with its
				// unit.
				parsed.setName(jObject.optString("nutr"));
				parsed.setQuantity(jObject.optString("quantity"));
				nutrition = parsed;
			} catch (Exception e) {
				// 解析失败返回空
				LogUtils.error(AppRoot.getContext(), TAG, "JSON解析失败", e);
			}
		}
		return nutrition;
	}
    
    /**
     * Writes the five scheme fields that parseSchemeRecord reads back. Returns null for a null
     * record or when a put throws.
     */
    public static JSONObject schemeRecordToJson(SchemeRecord schemeRecord) {
    	JSONObject jsonObject = null;
    	if (schemeRecord != null) {
			JSONObject schemeJson = new JSONObject();
			try {
				schemeJson.put("sid", schemeRecord.getSid());
				schemeJson.put("type", schemeRecord.getType());
				schemeJson.put("value", schemeRecord.getValue());
				schemeJson.put("calorie", schemeRecord.getCalorie());
				schemeJson.put("create_time", schemeRecord.getCreateTime());
				jsonObject = schemeJson;
			} catch (JSONException e) {
				LogUtils.error(AppRoot.getContext(), TAG, "JSON异常", e);
			}
		}
    	return jsonObject;
    }

    /**
     * 解析方案记录
     * 
     * @param jsonObject
     * @return SchemeRecord
     */
    public static SchemeRecord parseSchemeRecord(JSONObject jsonObject) {
    	SchemeRecord schemeRecord = null;
    	if (jsonObject != null) {
    		schemeRecord = new SchemeRecord();
			// The date is derived from create_time, so the two always agree. Account and status
			// are not read from the JSON: the account comes from AppRoot.getUser(), which must
			// return a user, and the status is fixed at 1.
			schemeRecord.setCreateTime(jsonObject.optLong("create_time"));
			schemeRecord.setDate(TimeUtils.formatDate(schemeRecord.getCreateTime()));
			schemeRecord.setType(jsonObject.optInt("type"));
			schemeRecord.setCalorie(jsonObject.optInt("calorie"));
			schemeRecord.setValue(jsonObject.optInt("value"));
			schemeRecord.setSid(jsonObject.optInt("sid"));
			schemeRecord.setAccount(AppRoot.getUser().getAccount());
			schemeRecord.setStatus(1);
		}
		return schemeRecord;
    }
    
    /**
     * Turns a stored Record back into the per-type JSON that parseRecord reads, adding create_time
     * in every handled case. Types outside the listed cases give null.
     */
    public static JSONObject recordToJson(Record record) {
    	JSONObject jsonObject = null;
    	if (record != null) {
			try {
				JSONObject recordJson = null;
				switch (record.getType()) {
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
					// For types 0 to 4 the stored value is already JSON text with type, itemId and
					// itemName removed by parseRecord, so those keys are put back here.
					recordJson = parseJsonObject(record.getValue());
					recordJson.put("type", record.getType());
					recordJson.put("itemName", record.getItemName());
					if (record.getCustomFlag() != 1) { // 临时添加的项目没有itemId
						recordJson.put("itemId", record.getItemId());
					}
					break;
				case 5:
				// Types 5, 7 and 22 store a plain value, which is wrapped as {"value": ...}.
				case 7:
				case 22:
					recordJson = new JSONObject();
					recordJson.put("value", record.getValue());
					break;
				case 6:
					// Type 6 stores the whole remaining object as its value, so it is parsed back
					// as it is.
					recordJson = parseJsonObject(record.getValue());
					break;
				default:
					LogUtils.debug(TAG, "recordType: " + record.getType());
					break;
				}
				
				// In the default branch recordJson is still null, so the result is null and no
				// create_time is added.
				if (recordJson != null) {
					recordJson.put("create_time", record.getCreateTime());
				}
				jsonObject = recordJson;
			} catch (JSONException e) {
				LogUtils.error(AppRoot.getContext(), TAG, "JSON异常", e);
			}
		}
    	return jsonObject;
    }
    
    /**
     * 
     * @param jsonObject
     * @param recordType 记录类型：record,weight,fat,habit,circumference
     * @return
     */
    public static Record parseRecord(JSONObject jsonObject, String recordType) {
    	Record record = null;
		if (jsonObject != null) {
			LogUtils.debug("test", "JsonUtils.parseRecord() param jsonObject:" + jsonObject.toString() + ", recordType:" + recordType);
			record = new Record();
			record.setCreateTime(jsonObject.optLong("create_time"));
			// The caller's object is modified: create_time is removed here, and for "record" the
			// type, itemId and itemName keys are removed too, so only what remains becomes the
			// stored value.
			jsonObject.remove("create_time");
			record.setStatus(0);
			
			// Maps the server list name to a branch. Any other name leaves -1, and the record
			// keeps its default type in the default branch.
			int typeFlag = -1;
			switch (recordType) {
			case "record":
				typeFlag = 0;
				break;
			case "weight":
				typeFlag = 1;
				break;
			case "fat":
				typeFlag = 2;
				break;
			case "habit":
				typeFlag = 3;
				break;
			case "circumference":
				typeFlag = 4;
				break;
			}
			
			switch (typeFlag) {
			// Entries from the "record" list keep their own type from the JSON. For type 0 a unit
			// of 7 is added before storing, e.g. {"type":0,"itemId":3,"itemName":"x","time":30}
			// stores {"time":30,"unit":7}.
			case 0:
				record.setType(jsonObject.optInt("type"));
				jsonObject.remove("type");
				record.setItemId(jsonObject.optLong("itemId"));
				jsonObject.remove("itemId");
				record.setItemName(jsonObject.optString("itemName"));
				jsonObject.remove("itemName");
				if (record.getType() == 0) { // 对于运动，补上单位
					try {
						jsonObject.put("unit", 7);
					} catch (JSONException e) {
						LogUtils.logAndReport(AppRoot.getContext(), TAG, "parseRecord", e);
					}
				}
				record.setValue(jsonObject.toString());
				break;
			case 1:
				// The weight, fat, habit and circumference lists get fixed types 5, 22, 7 and 6.
				// The first three keep only the value field, while circumference keeps the whole
				// remaining object.
				record.setType(5);
				record.setValue(jsonObject.optString("value"));
				break;
			case 2:
				LogUtils.debug("test", "JsonUtils.parseRecord() recordType:" + recordType);
				record.setType(22);
				record.setValue(jsonObject.optString("value"));
				break;
			case 3:
				record.setType(7);
				record.setValue(jsonObject.optString("value"));
				break;
			case 4:
				record.setType(6);
				record.setValue(jsonObject.toString());
				break;
			default:
				LogUtils.debug(TAG, "recordType: " + record.getType());
				break;
			}
			
			// The account comes from preferences and the state is set to "finish", whatever the
			// JSON holds.
			record.setAccount(AppPref.getAccount());
			record.setState("finish");
			// 根据创建时间和类型生成log_id
			record.setLogId(DataUtils.buildLogId(record.getCreateTime(), record.getType()));
		}
		return record;
    }
    
    /**
     * JsonArray到SchemeRecord列表的转换
     * 注意：这里修改传入的tempRecordLogIds集合
     * @param dbJsonArray
     *            保存的将要进行操作的scheme
     * @param tempRecordLogIds
     *            用于存放参与此次传送的record的logId，以便保证计划的正确存取，若等于空，则此过程内不用对这
     *            些特殊数据进行处理
     * @return List<SchemeRecord>
     * @throws JSONException
     */
    public static List<SchemeRecord> parseSchemeRecords(JSONArray dbJsonArray, JSONObject tempRecordLogIds) throws JSONException {
    	// Walks the array from last to first, so the list comes out in reverse array order. Each
    	// scheme's logId is added to tempRecordLogIds with an empty value when it is not yet
    	// present.
    	List<SchemeRecord> list = new ArrayList<SchemeRecord>();
    	if (dbJsonArray != null) {
			SchemeRecord schemeRecord = null;
			for (int i = dbJsonArray.length() - 1; i >= 0; i--) {
				schemeRecord = parseSchemeRecord(dbJsonArray.optJSONObject(i));
				list.add(schemeRecord);
				if (tempRecordLogIds != null && !tempRecordLogIds.has(schemeRecord.getLogId())) {
					tempRecordLogIds.put(schemeRecord.getLogId(), "");
				}
			}
		}
    	return list;
    }

    /**
     * JsonArray到record列表的转换
     * 注意：这里修改传入的tempRecordLogIds集合
     * @param dbJsonArray
     *            保存的将要进行操作的数据源
     * @param tempRecordLogIds
     *            用于存放参与此次传送的record的logId，以便保证计划的正确存取，若等于空，则此过程内不用对这
     *            些特殊数据进行处理
     * @param recordType
     * @return List<Record>
     * @throws JSONException
     */
    public static List<Record> parseRecords(JSONObject dbJsonArray, String recordType, JSONObject tempRecordLogIds) throws JSONException {
    	LogUtils.debug("test", "JsonUtils.parseRecordList() recordType:" + recordType);
    	List<Record> list = new ArrayList<Record>();
    	// A missing or non-array entry under recordType gives an empty list, never null.
    	if (dbJsonArray == null || dbJsonArray.optJSONArray(recordType) == null) {
			return list;
		}
    	JSONArray array = dbJsonArray.optJSONArray(recordType);
    	Record record;
    	String logId;
    	// Iterates from the end, so unless the sort below runs, the list is in reverse array
    	// order.
    	for (int i = array.length() - 1; i >= 0; i--) {
    		record = parseRecord(array.optJSONObject(i), recordType);
    		LogUtils.debug("test", "JsonUtils.parseRecordList() recordType:" + recordType + ", record == null?" + (record == null));
    		// Records that DataUtils.isRecordValid rejects are dropped and are not registered in
    		// tempRecordLogIds.
    		if (record != null && DataUtils.isRecordValid(record)) { // 校验失败则不采用
    			LogUtils.debug(TAG, " record = " + recordToJson(record));
    			LogUtils.debug(TAG, " record type = " + record.getType());
    			LogUtils.debug(TAG, " record account = " + record.getAccount());
    			LogUtils.debug(TAG, " record valid = " + DataUtils.isRecordValid(record));
    			record.setDate(TimeUtils.formatDate(record.getCreateTime()));
    			list.add(record);
    			// 采用key/value存储，无value则只存key
    			if (tempRecordLogIds != null) {
    				logId = record.getLogId();
    				// The first occurrence of a logId wins. A weight record (type 5) stores its
    				// value, e.g. "60.5", and other types store "".
    				if (!tempRecordLogIds.has(logId)) {
    					tempRecordLogIds.put(logId, (record.getType() == 5 ? record.getValue() : "")); // 体重记录需要保留值
    				}
    			}
    		}
    	}
    	
    	// 第一条记录类型不小于5时重新排序
    	if (!list.isEmpty()) {
    		// Only the first element's type is checked. Weight, fat, habit and circumference lists
    		// carry types 5, 22, 7 or 6 and are sorted, while a list whose first entry is below 5
    		// keeps its reverse order.
    		if (list.get(0).getType() >= 5) {
    			DataUtils.sortRecords(list);
    		}
    	}
    	return list;
    }
    
	/*---------------------------------  针对每一功能模块的工具函数  ---------------------------------*/ 
    
    //获取运营文章信息
	public static ArrayList<OperationInfo> parseOperationInfos(JSONObject jobj) {
		// Yields four entries in the order jfzs, ydtj, lizhi, pk. Each is non-null even when its
		// sub-object is missing, because parseOperationInfo then returns one that carries only the
		// type.
		if (jobj == null) {
			return null;
		}
		ArrayList<OperationInfo> list = new ArrayList<>();
		list.add(parseOperationInfo(jobj.optJSONObject("jfzs"), "jfzs"));
		list.add(parseOperationInfo(jobj.optJSONObject("ydtj"), "ydtj"));
		list.add(parseOperationInfo(jobj.optJSONObject("lizhi"), "lizhi"));
		list.add(parseOperationInfo(jobj.optJSONObject("pk"), "pk"));
		return list;
	}
	
	
	//获取运营文章具体信息
	public static ArrayList<OperationArticle> parseOperationArticles(JSONArray jarray,String type) {
		// Null elements are skipped. A type that parseOperationArticle does not handle makes every
		// element null, so the result is an empty list.
		if (jarray == null) {
			return null;
		}
		int length = jarray.length();
		ArrayList<OperationArticle> list = new ArrayList<OperationArticle>(length);
		OperationArticle operationArticle = null;
		for (int i = 0; i < length; i++) {
			operationArticle = parseOperationArticle(jarray.optJSONObject(i),type);
			if (operationArticle != null) {
				list.add(operationArticle);
			}
		}
		return list;
	}
	
	/**
	 * Builds the summary of one operation module and works out its status from stored state
	 * through OperationManager, and for non-pk modules also from favorites.
	 */
	public static OperationInfo parseOperationInfo(JSONObject jobj, String type){
		OperationInfo operationInfo = new OperationInfo();
		operationInfo.setType(type);
		// A missing object returns an info with only the type and the default status.
		if (jobj == null) {
			return operationInfo;
		}
		operationInfo.setNid(jobj.optString("nid"));
		operationInfo.setUpdateTime(jobj.optString("update_time"));
		operationInfo.setDate(jobj.optString("date"));
		operationInfo.setType(type);
		
		int status;
		// For pk the stored status is kept, except that 0 becomes 1 when this nid equals the nid
		// cached for pk.
		if ("pk".equals(type)) {
			status = OperationManager.getOperationValue(operationInfo.getNid(), type);
			if (status == 0 && operationInfo.getNid().equals(OperationManager.getCachedNid(type))) {
				// 当前NID等于缓存中的NID，但未完成
				status = 1;
			}
		} else {
			status = OperationManager.getOperationValue(operationInfo.getNid(), type);
			// For other modules a stored 2 is final. Otherwise a star other than 2 sets 2 and
			// saves it, which is the only write in this method. With star 2, a nid that differs
			// from the cached one and has no favorite entry gives 0, and anything else gives 1;
			// e.g. stored 0, star 2 and a nid equal to the cached one gives 1.
			if (status != 2) {
				if (jobj.optInt("star") != 2) {
					// 未“点亮”->已完成
					status = 2;
					OperationManager.saveOperation(operationInfo.getNid(), type, status);
				} else if (!operationInfo.getNid().equals(OperationManager.getCachedNid(type))
						&& FavoritesApi.getInstance().findArticleFavorite(operationInfo.getNid(), type) == null) {
					// 当前NID与缓存NID不同，且收藏中没有记录
					status = 0;
				} else {
					status = 1;
				}
			}
		}
		operationInfo.setStatus(status);
		
		return operationInfo;
	}
	
	/**
	 * 解析运营文章
	 * @param jObject
	 * @param type
	 * @return
	 */
	public static OperationArticle parseOperationArticle(JSONObject jObject, String type) {
		OperationArticle operationArticle = null;
		if (jObject == null) {
			return operationArticle;
		}
		try {
			// The subclass and module name are chosen by type. A type not listed here creates
			// nothing, and null is returned.
			if ("jfzs".equals(type)) {
				OperationArticleJFZS operationArticleJFZS = new OperationArticleJFZS();
				operationArticleJFZS.setModuleName("减肥知识");
				String question = jObject.optString("field_question_value"); // 问题
				operationArticleJFZS.setQuestion(question);
				String answers = jObject.optString("field_answers_value"); // 选项
				operationArticleJFZS.setAnswers(answers);
				int rightAnswer = jObject.optInt("field_zhengda_value"); // 正确答案
				operationArticleJFZS.setRightAnswer(rightAnswer);
				operationArticle = operationArticleJFZS;
			} else if ("lizhi".equals(type)) {
				operationArticle = new OperationArticle();
				operationArticle.setModuleName("每日励志");
				
			} else if ("ydtj".equals(type)) {
				operationArticle = new OperationArticle();
				operationArticle.setModuleName("运动推荐");
				
			} else if ("jfdrx".equals(type)) {
				
				operationArticle = new OperationArticle();
				operationArticle.setModuleName("减肥达人秀");
				
			} else if ("mrss".equals(type)) {
				
				operationArticle = new OperationArticle();
				operationArticle.setModuleName("名人瘦瘦");
				
			} else if ("pk".equals(type)) {
				OperationArticlePK operationArticlePK = new OperationArticlePK();
				operationArticlePK.setModuleName("大家来PK");
				operationArticlePK.setPic(jObject.optString("pic")); //PK图片
				operationArticlePK.setZfgd(jObject.optString("zfgd"));
				operationArticlePK.setFfgd(jObject.optString("ffgd"));
				operationArticlePK.setXbdh(jObject.optString("xbdh"));
				operationArticlePK.setJzrq(jObject.optString("jzrq"));
				operationArticle = operationArticlePK;
			} else if ("lhyy".equals(type)) {
				operationArticle = new OperationArticle();
				operationArticle.setModuleName(jObject.optString("module_name"));
			}
			
			// Common fields are filled for every subclass after the type-specific ones.
			if (operationArticle != null) {
				//所有文章的共性内容
				operationArticle.setType(type);
				operationArticle.setNid(jObject.optString("nid")); // nid
				operationArticle.setUpdateTime(jObject.optLong("update_time")); // 更新时间
				operationArticle.setTitle(jObject.optString("title")); // 标题
				operationArticle.setDate(jObject.optString("date")); // 日期
				operationArticle.setPv(jObject.optInt("pv")); // PV
				operationArticle.setContentUrl(jObject.optString("url")); // url
				operationArticle.setIconUnselected(jObject.optString("icon_unselected")); // 未点击图
				operationArticle.setIconSelected(jObject.optString("icon_selected")); // 选中图
				operationArticle.setShowType(jObject.optInt("show_type")); // 显示类型	
				operationArticle.setBigImage(jObject.optString("b_image")); // 大图
				operationArticle.setSmallImage(jObject.optString("s_image")); // 小图
				operationArticle.setStar(jObject.optInt("star")); // 是否“点亮”
				
				// 显示类型须在1~5之间，否则按5处理
				if (operationArticle.getShowType() < 1 || operationArticle.getShowType() > 5) {
					// For example, a missing show_type reads as 0 and becomes 5.
					operationArticle.setShowType(5);
				}
			}
			
		} catch (Exception e) {
			// 强制返回空，不处理
			operationArticle = null;
		}
		return operationArticle;
	}
	
	/**
	 * 构造NID的JSON对象
	 * @return
	 */
	public static JSONObject buildNidJson(String nid) {
		// A JSONException is only printed, and the object is returned either way.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("nid", nid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	
	/*---------------------------------  针对每一功能模块的工具函数  ---------------------------------*/ 
	
	public static EvaluateReport parseEvaluateReport(String json) {
		EvaluateReport report = null;
		try {
			if (TextUtils.isEmpty(json)) {
				return report;
			}
			// The report is created before parsing, so unparsable text ends in the catch with an
			// empty report rather than null; only empty input returns null.
			report = new EvaluateReport();
			JSONObject jsonReport = parseJsonObject(json);
			
			// The map uses five fixed keys, and a section missing from the JSON maps to null.
			Map<String, BaseReport> reports = new HashMap<String, BaseReport>();
			reports.put("body", parseBodyReport(jsonReport.optJSONObject("body")));
			reports.put("dietary", parseDietaryReport(jsonReport.optJSONObject("dietary")));
			reports.put("sport", parseSportReport(jsonReport.optJSONObject("sport")));
			reports.put("custom", parseCustomReport(jsonReport.optJSONObject("custom")));
			reports.put("comprehensive", parseComprehensiveReport(jsonReport.optJSONObject("comprehensive")));
			report.setReports(reports);
			// Steps go through parseObject's Step dispatch, so non-object elements are skipped.
			report.setSteps(parseObjectList(jsonReport.optJSONArray("steps"), Step.class));
		} catch (Exception e) {
			LogUtils.error(AppRoot.getContext(), TAG, e.getMessage(), e);
		}
		return report;
	}

	/**
	 * Called last by each section parser to add the shared status and total. Returns the same
	 * report, or null when either argument is null.
	 */
	private static <T extends BaseReport> T fillBaseReport(T report, JSONObject jsonObject) {
		if (jsonObject != null && report != null) {
			report.setStatus(parseStatus(jsonObject.optJSONObject("status")));
			report.setTotal(jsonObject.optInt("total"));
		} else {
			report = null;
		}
		return report;
	}
	
	private static Status parseStatus(JSONObject jsonObject) {
		Status status = null;
		// A missing status object leaves the report's status null.
		if (jsonObject == null) {
			return status;
		}
		status = new Status();
		status.setName(jsonObject.optString("name"));
		status.setWord(jsonObject.optString("word"));
		status.setDesc(jsonObject.optString("desc"));
		status.setFlag(jsonObject.optInt("flag"));
		status.setScore(jsonObject.optInt("score"));
		return status;
	}

	private static BodyReport parseBodyReport(JSONObject jsonObject) {
		BodyReport report = null;
		if (jsonObject == null) {
			return report;
		}
		report = new BodyReport();
		// Missing float fields become NaN, because optDouble defaults to NaN.
		report.setWeight((float) jsonObject.optDouble("weight"));
		report.setBestWeight((float) jsonObject.optDouble("bestWeight"));
		report.setHeight(jsonObject.optInt("height"));
		report.setSex(jsonObject.optInt("sex"));
		report.setAge(jsonObject.optInt("age"));
		report.setBMR(jsonObject.optInt("BMR"));
		report.setLowestCaloryControl(jsonObject.optInt("lowestCalCtrl"));
		report.setBMI(jsonObject.optString("BMI"));
		report.setBMIStatus(jsonObject.optString("BMIStatus"));
		report.setBMIStatusDesc(jsonObject.optString("BMISdisc"));
		report.setBMIStatusFlag(jsonObject.optInt("BMISflag"));
		report.setBodyFatPercentage(jsonObject.optString("bodyFatPercentage"));
		report.setFatPercentageStandard(jsonObject.optString("FatPctST"));
		report.setFatPercentageFlag(jsonObject.optInt("fatPctFlag"));
		report.setFatPercentageStatus(jsonObject.optString("fatPctStatus"));
		report.setFatPercentageDesc_1(jsonObject.optString("fatPctdisc1"));
		report.setFatPercentageDesc_2(jsonObject.optString("fatPctdisc2"));
		// A sex of 1 selects the measurement branch of parseStature; any other value reads only
		// BMIsd.
		Stature stature = parseStature(jsonObject.optJSONObject("stature"),
				report.getSex() == 1 ? true : false);
		report.setStature(stature);
		return fillBaseReport(report, jsonObject);
	}

	private static Stature parseStature(JSONObject jsonObject, boolean isMale) {
		Stature stature = null;
		if (jsonObject == null) {
			return stature;
		}
		stature = new Stature();
		stature.setTitle(jsonObject.optString("title"));
		// The measurement fields and BMIsd are mutually exclusive; the fields of the branch not
		// taken stay unset.
		if (isMale) {
			stature.setScale(jsonObject.optString("scale"));
			stature.setWaist(jsonObject.optString("waist"));
			stature.setChest(jsonObject.optString("chest"));
			stature.setHipline(jsonObject.optString("hipline"));
			stature.setThigh(jsonObject.optString("thigh"));
			stature.setCalf(jsonObject.optString("calf"));
		} else {
			stature.setBMIsd(jsonObject.optString("BMIsd"));
		}
		return stature;
	}

	private static DietaryReport parseDietaryReport(JSONObject jsonObject) {
		DietaryReport report = null;
		if (jsonObject == null) {
			return report;
		}
		report = new DietaryReport();
		report.setDietaryStatusMap(parseResultMap(jsonObject.optJSONObject("dietaryStatus")));
		// caloriesCtrl and extraMeal pass their own key as type so parseResult reads the extra
		// field each one carries. repastPlan and the dietaryStatus entries read only the common
		// fields.
		report.setCaloriesControl(parseResult(jsonObject.optJSONObject("caloriesCtrl"),  "caloriesCtrl"));
		report.setExtraMeal(parseResult(jsonObject.optJSONObject("extraMeal"),  "extraMeal"));
		report.setRepastPlan(parseResultSimple(jsonObject.optJSONObject("repastPlan")));
		return fillBaseReport(report, jsonObject);
	}
	
	private static Map<String, Result> parseResultMap(JSONObject jsonObject) {
		Map<String, Result> resultMap = null;
		if (jsonObject == null) {
			return resultMap;
		}
		resultMap = new HashMap<String, Result>();
		JSONArray jsonKeys = jsonObject.names();
		if (jsonKeys != null) {
			String key;
			// Keys are read from last to first into a HashMap, so order is not kept. Empty keys
			// are skipped, and a non-object value maps to null.
			for (int i = jsonKeys.length() - 1; i >= 0; i--) {
				key = jsonKeys.optString(i);
				if (!TextUtils.isEmpty(key)) {
					resultMap.put(key, parseResultSimple(jsonObject.optJSONObject(key)));
				}
			}
		}
		return resultMap;
	}

	private static Result parseResult(JSONObject jsonObject, String type) {
		Result result = null;
		if (jsonObject == null) {
			return result;
		}
		result = new Result();
		result.setFlag(jsonObject.optInt("flag"));
		result.setResult(jsonObject.optString("result"));
		result.setAdvise(jsonObject.optString("advise"));
		// Calories, with a capital C, is read only for caloriesCtrl, and best_advise only for
		// extraMeal; a null type reads neither.
		if ("caloriesCtrl".equals(type)) {
			result.setCalories(jsonObject.optInt("Calories"));
		} else if ("extraMeal".equals(type)) {
			result.setBestAdvise(jsonObject.optString("best_advise"));
		}
		return result;
	}
	
	private static Result parseResultSimple(JSONObject jsonObject) {
		return jsonObject != null ? parseResult(jsonObject, null) : null;
	}

	private static SportReport parseSportReport(JSONObject jsonObject) {
		SportReport report = null;
		if (jsonObject == null) {
			return report;
		}
		report = new SportReport();
		report.setSportLevel(jsonObject.optString("sportLevel"));
		report.setFlag(jsonObject.optInt("flag"));
		report.setComment(jsonObject.optString("comment"));
		// advise, sportRegulate and result each map to their own sub-parser and become null when
		// absent.
		report.setAdvice(parseSportAdvise(jsonObject.optJSONObject("advise")));
		report.setRegulate(parseSportRegulate(jsonObject.optJSONObject("sportRegulate")));
		report.setReasonMap(parseReasonMap(jsonObject.optJSONObject("result")));
		// Introductions go through parseObject's Introduction dispatch.
		report.setIntroductions(parseObjectList(jsonObject.optJSONArray("introduction"), Introduction.class));
		return fillBaseReport(report, jsonObject);
	}

	private static SportAdvise parseSportAdvise(JSONObject jsonObject) {
		SportAdvise advise = null;
		if (jsonObject == null) {
			return advise;
		}
		advise = new SportAdvise();
		advise.setGuide_1(jsonObject.optString("guide1"));
		advise.setGuide_2(jsonObject.optString("guide2"));
		advise.setIntroduction(jsonObject.optString("introduction"));
		advise.setAerobics(jsonObject.optString("aerobics"));
		advise.setStrength(jsonObject.optString("strength"));
		return advise;
	}

	private static SportRegulate parseSportRegulate(JSONObject jsonObject) {
		SportRegulate regulate = null;
		if (jsonObject == null) {
			return regulate;
		}
		regulate = new SportRegulate();
		regulate.setPeriod(jsonObject.optString("period"));
		regulate.setTime(jsonObject.optString("time"));
		regulate.setLevel(jsonObject.optString("level"));
		regulate.setType(jsonObject.optString("type"));
		return regulate;
	}

	private static Map<String, Result> parseReasonMap(JSONObject jsonObject) {
		Map<String, Result> reasonMap = null;
		if (jsonObject == null) {
			return reasonMap;
		}
		reasonMap = new HashMap<String, Result>();
		// Unlike parseResultMap, the keys here are fixed. Each of status, fp, heart_lung and power
		// is built from three flat fields, e.g. fp, fpDes and fpFlag, and is present even when
		// those fields are missing.
		Result status = new Result();
		status.setResult(jsonObject.optString("status"));
		status.setAdvise(jsonObject.optString("stDes"));
		status.setFlag(jsonObject.optInt("stFlag"));
		reasonMap.put("status", status);

		Result fp = new Result();
		fp.setResult(jsonObject.optString("fp"));
		fp.setAdvise(jsonObject.optString("fpDes"));
		fp.setFlag(jsonObject.optInt("fpFlag"));
		reasonMap.put("fp", fp);

		Result heartLung = new Result();
		heartLung.setResult(jsonObject.optString("heart_lung"));
		heartLung.setAdvise(jsonObject.optString("hlDes"));
		heartLung.setFlag(jsonObject.optInt("hlFlag"));
		reasonMap.put("heart_lung", heartLung);

		Result power = new Result();
		power.setResult(jsonObject.optString("power"));
		power.setAdvise(jsonObject.optString("pDes"));
		power.setFlag(jsonObject.optInt("pFlag"));
		reasonMap.put("power", power);

		return reasonMap;
	}

	private static CustomReport parseCustomReport(JSONObject jsonObject) {
		CustomReport report = null;
		if (jsonObject == null) {
			return report;
		}
		report = new CustomReport();
		report.setBodyConsumeMap(parseResultMap(jsonObject.optJSONObject("body_consume")));
		report.setReduceCaloryMap(parseResultMap(jsonObject.optJSONObject("reduce_cal")));
		JSONObject secretion = jsonObject.optJSONObject("secretion");
		// Only the night entry of secretion is read; without a secretion object the field stays
		// unset.
		if (secretion != null) {
			report.setSecretion(parseResultSimple(secretion.optJSONObject("night")));
		}
		report.setOther(parseResultSimple(jsonObject.optJSONObject("other")));
		return fillBaseReport(report, jsonObject);
	}

	private static ComprehensiveReport parseComprehensiveReport(JSONObject jsonObject) {
		ComprehensiveReport report = null;
		if (jsonObject == null) {
			return report;
		}
		report = new ComprehensiveReport();
		// reason and mind are open-ended maps read by parseResultMap, while character is a single
		// result.
		report.setReasonMap(parseResultMap(jsonObject.optJSONObject("reason")));
		report.setMindMap(parseResultMap(jsonObject.optJSONObject("mind")));
		report.setCharacter(parseResultSimple(jsonObject.optJSONObject("character")));
		return fillBaseReport(report, jsonObject);
	}
	
	/**
	 * Reached through parseObject with Step.class, e.g. from the steps array of an evaluate
	 * report; a missing weight becomes NaN.
	 */
	private static Step parseStep(JSONObject jsonObject) {
		Step step = null;
		if (jsonObject == null) {
			return step;
		}
		step = new Step();
		step.setStep(jsonObject.optString("step"));
		step.setTitle(jsonObject.optString("title"));
		step.setTag(jsonObject.optString("tag"));
		step.setCalory(jsonObject.optInt("calory"));
		step.setFlag(jsonObject.optInt("flag"));
		step.setWeight((float) jsonObject.optDouble("weight"));
		return step;
	}
	
	private static Introduction parseIntroduction(JSONObject jsonObject) {
		Introduction introduction = null;
		if (jsonObject == null) {
			return introduction;
		}
		introduction = new Introduction();
		introduction.setName(jsonObject.optString("name"));
		// An empty or missing cats array leaves the categories null, not empty.
		introduction.setCategories(parseStringList(jsonObject.optJSONArray("cats")));
		return introduction;
	}
	
	private static ISlimComment parseSlimComment(JSONObject jsonObject) {
		ISlimComment slimComment = null;
		if (jsonObject == null) {
			return slimComment;
		}
		slimComment = new ISlimComment();
		// A comment's id is read as an int, while its time stays text.
		slimComment.setId(jsonObject.optInt("id"));
		slimComment.setTime(jsonObject.optString("time"));
		slimComment.setScore(jsonObject.optInt("score"));
		slimComment.setContent(jsonObject.optString("content"));
		slimComment.setName(jsonObject.optString("name"));
		return slimComment;
	}
	
	/**
	 * Returns an empty object for null input. Otherwise it writes the calorie plus three
	 * quantities looked up in the nutrition list by the exact names 蛋白质(克), 脂肪(克) and 碳水化合物(克).
	 */
	public static JSONObject foodDetailToJson(FoodDetail foodDetail) {
		JSONObject jsonFood = new JSONObject();
		if (foodDetail != null) {
			try {
				jsonFood.put("calorie", foodDetail.getCalorie());
				jsonFood.put("portein", DataUtils.nutritionQuantity(foodDetail.getNutritions(), "蛋白质(克)"));
				jsonFood.put("fat", DataUtils.nutritionQuantity(foodDetail.getNutritions(), "脂肪(克)"));
				jsonFood.put("carbonhydrate", DataUtils.nutritionQuantity(foodDetail.getNutritions(), "碳水化合物(克)"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jsonFood;
	}
	
	public static HonorInfo parseHonorInfo(JSONObject jsonObject) {
		HonorInfo honorInfo = null;
		if (jsonObject == null) {
			return honorInfo;
		}
		try {
			// Fields that are absent default to "" or 0 through the opt getters rather than
			// failing.
			honorInfo = new HonorInfo();
			honorInfo.setBeyondPercentage(jsonObject.optString("rank"));
			honorInfo.setUpExp(jsonObject.optInt("up"));  //距离升级所要的经验
			honorInfo.setExp(jsonObject.optInt("score")); //当前经验
			honorInfo.setCurrentLevel(jsonObject.optString("now")); //当前等级
			honorInfo.setNextLevel(jsonObject.optString("next")); //下一等级
			honorInfo.setIsMax(jsonObject.optInt("is_max")); //判断是否满级
			
		} catch (Exception e) {
			honorInfo = null;
		}
		return honorInfo;
	}
	
	public static HonorGood parseHonorGood(JSONObject jsonObject) {
		HonorGood honorGood = null;
		if (jsonObject == null) {
			return honorGood;
		}
		try {
			honorGood = new HonorGood();
			// Received and sent counts each add the blog and post counters, e.g. recv 3 and
			// post_recv 2 give "5"; the totals are stored as text.
			int recv = jsonObject.optInt("recv") + jsonObject.optInt("post_recv");
			honorGood.setReceive(String.valueOf(recv));
			int send = jsonObject.optInt("send") + jsonObject.optInt("post_send");
			honorGood.setSend(String.valueOf(send));

		} catch (Exception e) {
			honorGood = null;
		}
		return honorGood;
	}
	
	public static ArrayList<HonorLevel> parseHonorLevels(JSONArray jsonArray) {
		ArrayList<HonorLevel> levels = null;
		if(jsonArray == null){
			return levels;
		}
		HonorLevel level = null;
		// All or nothing: a non-object element makes optJSONObject return null, and the next call
		// on it throws. That level is dropped, and the size check below turns the whole result
		// into null.
		int length = jsonArray.length();
		ArrayList<HonorLevel> list = new ArrayList<HonorLevel>(length);
		
		for(int i = 0;i <length;i++){
			try {
				JSONObject jsonObject = jsonArray.optJSONObject(i);
				level = new HonorLevel();
				level.setExp(jsonObject.optString("down"));  				//level阶段所对的最低经验值
				level.setUpExp(jsonObject.optString("up"));//level所对的最高经验值
				level.setLevel(jsonObject.optString("url"));		 //经验url
				level.setLevelName(jsonObject.optString("name"));	//经验名字

			} catch (Exception e) {
				level = null;
			}
			if (level != null) {
				list.add(level);
			}
		}
		
		// For example, five elements with one failure give null, not four levels.
		if (list.size() != length) {
			levels = null;
		}else{
			levels = list;
		}
		
		return levels;
	}
	
	/**
	 * 微觐圈-分享内容信息
	 * @param jsonObject
	 * @return ShareContentInfo
	 */
	public static ShareContentInfo parseShareContent(JSONObject jsonObject) {
		ShareContentInfo share = null;
		if (jsonObject == null) {
			return share;
		}
		try {
			ShareContentInfo info = new ShareContentInfo();
			info.setAvatar(jsonObject.optString("avatar")); //用户头像
			info.setLevel(jsonObject.optString("level")); //级别
			info.setManifesto(jsonObject.optString("manifesto")); //宣言
			info.setNickname(jsonObject.optString("nickname")); //用户昵称
			info.setTitle(jsonObject.optString("title")); //标题
			info.setBlogID(jsonObject.optString("blogid")); // ID
			info.setTopicName(jsonObject.optString("topic_name")); //话题名称
			info.setTopicKey(jsonObject.optString("topic_key")); //话题标签
			info.setCreateTime(jsonObject.optLong("ctime")); // 发布时间
			info.setLastGoodTime(jsonObject.optLong("good_time")); //上一次点赞时间
			info.setViews(jsonObject.optInt("views")); //查看量
			info.setGoods(jsonObject.optInt("goods")); //被点赞量
			info.setStatus(jsonObject.optInt("status"));
			info.setDeleteStatus(jsonObject.optInt("del_status"));
			info.setProve(jsonObject.optInt("prove"));
			info.setmIsGood(jsonObject.optInt("is_good"));

			// getString, unlike the opt getters, throws when cover_pic is missing, and the catch
			// turns that into a null result. A present cover_pic is itself JSON text, and its url
			// is used only when its flag is 1; otherwise a fixed drawable resource is used.
			JSONObject coverObj = parseJsonObject(jsonObject.getString("cover_pic")); //封面图信息
			if (coverObj != null && coverObj.optInt("flag") == 1) {
				info.setCoverPic(coverObj.optString("url"));
			} else {
				//默认封面图
				info.setCoverPic("drawable://2130838276");
			}
			share = info;
		} catch (Exception e) {
			LogUtils.error(AppRoot.getContext(), TAG, e.getMessage(), e);
		}
		return share;
	}
	
	/**
	 * 解析参赛分享返回的数据-段落数据
	 * @param json
	 * @return
	 */
	public static ArrayList<ArticlePartInfo> parseArticleParts(String json) {
		// Any exception stops the loop and returns the parts parsed so far, so null or malformed
		// input gives an empty list.
		ArrayList<ArticlePartInfo> partList = new ArrayList<ArticlePartInfo>();
		try {
			JSONArray jsonArray = new JSONArray(json);
			for (int i = 0; i < jsonArray.length(); i++) {
				ArticlePartInfo part = new ArticlePartInfo();
				JSONObject jsonOBJ = jsonArray.optJSONObject(i);
				part.setContent(jsonOBJ.optString("content")); //内容
				// pics holds a JSON array as a string. A missing value reads as "", which throws
				// and ends parsing at this part.
				JSONArray array = new JSONArray(jsonOBJ.optString("pics"));//图像链接
				ArrayList<String> imgUrlList = new ArrayList<String>();
				ArrayList<String> keyList = new ArrayList<String>();
				ArrayList<String> imgNetUrlList = new ArrayList<String>();

				for (int j = 0; j < array.length(); j++) {
					JSONObject jObj = array.getJSONObject(j);
					String url = jObj.optString("url");
					if (!TextUtils.isEmpty(url)) {
						if (url.contains("file://")) {
							String sdUrlPath = url.substring(7, url.length());
							//本地加载，判断本地物理存储图片是否存在
							File file = new File(sdUrlPath);
							if (file.exists()) {
								// All three lists get the same url at the same time, so they stay
								// index-aligned, which articlePartsToJson relies on.
								imgUrlList.add(url);
								keyList.add(url);
								imgNetUrlList.add(url);
							}
						} else {
							//网络地址
							imgUrlList.add(url);
							keyList.add(url);
							imgNetUrlList.add(url);
						}
					}
				}
				part.setImgUrlList(imgUrlList);
				part.setKeyList(keyList);
				part.setImgNetUrlList(imgNetUrlList);

				partList.add(part);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return partList;
	}

	/**
	 * 段落数据转换为Json
	 * 
	 * @param partList
	 *            入参partList
	 * @param isNet
	 *            是否是服务器上的地址
	 * @return String
	 */
	public static String articlePartsToJson(ArrayList<ArticlePartInfo> partList,boolean isNet) {
		JSONArray jarr = null;
		try {
			jarr = new JSONArray();
			// A null list throws inside the try, and null is returned.
			for (int i = 0; i < partList.size(); i++) {
				JSONObject jobj = new JSONObject();
				jobj.put("content", partList.get(i).getContent());
				JSONArray picsJarr = new JSONArray();
				// Loops over the size of the local-url list. With isNet it reads the same index of
				// the net-url list, so that list must be at least as long.
				for (int j = 0; j < partList.get(i).getImgUrlList().size(); j++) {
					JSONObject picJobj = new JSONObject();
					if (isNet) {
						if (!TextUtils.isEmpty((CharSequence) partList.get(i).getImgNetUrlList().get(j))) {
							picJobj.put("url",
									partList.get(i).getImgNetUrlList().get(j));
							picJobj.put("flag", 1);
							// put at index j means that when an earlier url was empty and skipped,
							// org.json pads the gap with nulls, so positions keep matching the
							// input lists.
							picsJarr.put(j, picJobj);
						}
					} else {
						if (!TextUtils.isEmpty((CharSequence) partList.get(i).getImgUrlList().get(j))) {
							picJobj.put("url", partList.get(i).getImgUrlList().get(j));
							picJobj.put("flag", 1);
							picsJarr.put(j, picJobj);
						}
					}
				}
				jobj.put("pics", picsJarr);
				jarr.put(i, jobj);
			}
			return jarr.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}
	
	/**
	 * 解析其他用户的资料
	 * @param jsonObject
	 * @return OtherUserInfo
	 */
	public static OtherUserInfo parseOtherUserInfo(JSONObject jsonObject) {

		OtherUserInfo otherUser = null;
		try {
			if (jsonObject == null) {
				return otherUser;
			}
			// The input bundles several responses under keys named after requests, such as
			// user/get and record/today. Without user/get the result is null.
			if (jsonObject.optJSONObject("user/get") == null) {
				return otherUser;
			}
			otherUser = new OtherUserInfo();
			//用户资料信息
			User info = new User();
			//1.调用fillUser()填充基本信息
			int flag = fillUser(jsonObject.optJSONObject("user/get"), info);
			// Today's records and schemes are read only when fillUser returns 2457. The star,
			// daily and honor data below are read either way.
			if (flag == 2457) {
				//2.更新今日的体重量
				JSONObject todayObj = jsonObject.optJSONObject("record/today");
				if (todayObj != null) {
					//更新体重
					float w = (float) todayObj.optDouble("weight");
					// Overrides the profile weight only above 20. A missing weight reads as NaN,
					// which fails the test, so the profile weight stays.
					if (w > 20f) {
						info.setWeight(w);
					}
					//今日饮食和运动记录
					ArrayList<Record> foodRecords = new ArrayList<Record>();
					ArrayList<Record> sportRecords = new ArrayList<Record>();

					otherUser.setFoodRecords(foodRecords);
					otherUser.setSportRecords(sportRecords);

					//3.获取饮食和运动的记录
					List<Record> records = parseRecords(todayObj, "record", null);
					if (records != null) {
						for (Record record : records) {
							if (record.getType() == 0) {
								sportRecords.add(record);
							} else {
								foodRecords.add(record);
							}
						}
					}
					JSONArray schems = todayObj.optJSONArray("scheme");
					if (schems != null && schems.length() > 0) {

						//饮食方案与运动方案各一个
						for (int i = schems.length() - 1; i >= 0; i--) {
							SchemeRecord schemeRecord = parseSchemeRecord(schems
									.optJSONObject(i));
							if (schemeRecord != null) {
								switch (schemeRecord.getType()) {
								case 5:
									if (otherUser.getSportScheme() == null) {
										otherUser.setSportScheme(schemeRecord);
										sportRecords.add(DataUtils.toRecord(schemeRecord));
									}
									break;
								case 6:
									if (otherUser.getFoodScheme() == null) {
										otherUser.setFoodScheme(schemeRecord);
										foodRecords.add(DataUtils.toRecord(schemeRecord));
									}
									break;
								default:
									break;
								}
							}
							if (otherUser.getSportScheme() != null
									&& otherUser.getFoodScheme() != null) {
								break;
							}
						}
					}
				}
			}
			info.setStar(jsonObject.optInt("star/get"));
			// calendar/daily replaces the daily value that fillUser set from user/get.
			info.setDaily(jsonObject.optInt("calendar/daily"));
			otherUser.setUser(info);
			JSONObject honorObj = jsonObject.optJSONObject("honor/num");
			if (honorObj != null) {
				//等级
				otherUser.setLevel(honorObj.optString("level"));
				//圈子条数
				int blog_num = honorObj.optInt("blog_num");
				//回复数
				int post_num = honorObj.optInt("post_num");

				//收到好评
				int recv = honorObj.optInt("recv");
				int postRecv = honorObj.optInt("post_recv");
				//发送
				int send = honorObj.optInt("send");
				int postSend = honorObj.optInt("post_send");

				// The post count adds blogs and replies, and the good counts add blog and post
				// totals, e.g. recv 4 and post_recv 1 give 5.
				otherUser.setBlogNum(blog_num + post_num);
				otherUser.setRecv(recv + postRecv);
				otherUser.setSend(send + postSend);
			}

		} catch (Exception e) {
			LogUtils.error(AppRoot.getContext(), TAG, e.getMessage(), e);
		}
		return otherUser;

	}

	/**
	 * 去除非数字字符串
	 * @param value
	 * @return String
	 */
	public static String stripNonNumeric(String value) {
		// Keeps only digits and dots, e.g. "1.5kg" gives "1.5". The result need not be a number,
		// since "v1.2.3" gives "1.2.3". Null or empty input is returned as it is.
		return !TextUtils.isEmpty(value) ? value.replaceAll("[^\\d\\.]", "") : value;
	}

	 /**
     * 解析圈子信息
     * @param jsonObject
     * @return Group
     */
	public static Group parseGroup(JSONObject jsonObject) {
		Group group = null;
		if (jsonObject != null) {
			try {
				group =new Group();
				// The id becomes the gid, which parseGroups uses as its key in the stored group
				// map.
				group.setGid(jsonObject.optString("id"));
				group.setNums(jsonObject.optInt("member_nums"));
				group.setName(jsonObject.optString("name"));
				group.setIconUrl(jsonObject.optString("icon"));
				group.setDescription(jsonObject.optString("description"));
				group.setType(jsonObject.optString("type"));
				group.setCreateTime(jsonObject.optLong("ctime"));
				group.setHelpNums(jsonObject.optLong("help_nums"));
				group.setIsAdd(jsonObject.optBoolean("is_add")); //用户是否加入
				group.setPostNums(jsonObject.optInt("post_nums"));
				group.setRank(jsonObject.optString("rank"));
				group.setPic_0(jsonObject.optString("pic_0"));  //图片
				group.setPic_1(jsonObject.optString("pic_1"));
			} catch (Exception e) {
				// 解析失败返回空
				group = null;
			}
		}
		return group;
	}

	private static GroupPost parseGroupPost(JSONObject jsonObject) {

		GroupPost groupPost = null;
		if (jsonObject != null) {
			try {
				groupPost =new GroupPost();
				groupPost.setPostid(jsonObject.optString("postid"));
				groupPost.setTitle(jsonObject.optString("title"));
				groupPost.setGood_time(jsonObject.optString("good_time"));
				groupPost.setDel_status(jsonObject.optInt("del_status"));
				groupPost.setIs_pic(jsonObject.optLong("is_pic"));
				groupPost.setCreate_time(jsonObject.optString("create_time"));
				groupPost.setIs_hot(jsonObject.optBoolean("is_hot"));
				groupPost.setComment_nums(jsonObject.optLong("comment_nums"));
				groupPost.setLatest_comment_time(jsonObject.optString("latest_comment_time"));
				groupPost.setGoods(jsonObject.optLong("goods"));
				groupPost.setViews(jsonObject.optLong("views"));
				groupPost.setIs_help(jsonObject.optLong("is_help"));
				groupPost.setIs_essence(jsonObject.optLong("is_essence"));
				groupPost.setIs_top(jsonObject.optLong("is_top"));
				groupPost.setAvatar(jsonObject.optString("avatar"));
				groupPost.setNickname(jsonObject.optString("nickname"));
				groupPost.setManifesto(jsonObject.optString("manifesto"));
				groupPost.setLevel(jsonObject.optString("level"));
				groupPost.setUser_latest_cmt_time(jsonObject.optString("user_latest_cmt_time"));
				groupPost.setStr_time(jsonObject.optString("str_time"));
				groupPost.setIs_good(jsonObject.optLong("is_good"));
				// role and arr_pic become empty lists when absent. A role element that cannot be
				// read as an int throws, and the whole post becomes null.
				JSONArray jsonArray = jsonObject.optJSONArray("role");
				if (jsonArray == null) {
					groupPost.setRole(new ArrayList<Integer>());
				}else{
					List<Integer> mylist = new ArrayList<Integer>();
					for (int i = 0; i < jsonArray.length(); i++) {
						mylist.add(jsonArray.getInt(i));
					}
					groupPost.setRole(mylist);
				}
				JSONArray jsonArray2 = jsonObject.optJSONArray("arr_pic");
				
				if (jsonArray2 == null) {
					groupPost.setArr_pic(new ArrayList<String>());
				}else{
					List<String> mylist = new ArrayList<String>();
					for (int i = 0; i < jsonArray2.length(); i++) {
						mylist.add(jsonArray2.getString(i));
					}
					groupPost.setArr_pic(mylist);
				}
			} catch (Exception e) {
				// 解析失败返回空
				groupPost = null;
			}
		}
		
		return groupPost;
	}

	/**
     * 解析圈子列表
     * @param jsonArray
     * @return List<Group>
     */
	public static ArrayList<Group> parseGroups(JSONArray jsonArray, boolean isUncared) {
		if (jsonArray == null) {
			return null;
		}
		int length = jsonArray.length();
		StringBuilder stringBuffer = new StringBuilder();
		stringBuffer.append("&"); //"&"为方便后续命中不匹配的GID
		ArrayList<Group> groupList = new ArrayList<Group>(length);
		Group group = null;
		// The stored value maps group ids to a number. An empty value or the "string_default"
		// marker starts a fresh map.
		String tempGroupPostNums = AppPrefs.getGroupNewPost();
		LogUtils.debug(TAG, "groupPostNums : " + tempGroupPostNums);
		JSONObject groupPostObj;
		if (TextUtils.isEmpty(tempGroupPostNums)
				|| "string_default".equals(tempGroupPostNums)) {
			groupPostObj = new JSONObject();
		} else {
			groupPostObj = parseJsonObject(tempGroupPostNums);

		}

		boolean isModifier = false;
		for (int i = 0; i < length; i++) {
			group = parseGroup(jsonArray.optJSONObject(i));
			if (group != null) {
				groupList.add(group);
				// The joined ids look like &12&3&, so a stored id is searched for with & on both
				// sides, and "1" does not match inside "12".
				stringBuffer.append(group.getGid()).append("&");
				//检测是否已存在，不存在则加入
				if (!groupPostObj.has(group.getGid())) {
					try {
						 // New groups are registered with Integer.MIN_VALUE as their starting
						 // value. A failed put sets isModifier, which forces the cleanup pass
						 // below.
						 groupPostObj.put(group.getGid(), Integer.MIN_VALUE);
					} catch (JSONException e) {
						LogUtils.error(AppRoot.getContext(), TAG, "parseGroupUser",
								e);
						isModifier = true;
					}
				}
			}
		}
		// Ids no longer in the list are removed only with isUncared, and only when the stored key
		// count differs from the list size or a put failed. For example, stored {12, 3, 7} with
		// list [12, 3] gives 3 keys against 2, so 7 is removed.
		if (isUncared) {
			if ((groupPostObj.names() != null && groupPostObj.names().length() != groupList
					.size()) || isModifier) {
				JSONArray groupIds = groupPostObj.names();
				int length2 = groupIds.length();
				// 倒序遍历，移除已不在列表中的圈子
				String result = stringBuffer.toString();
				String groupId;
				while (length2 > 0) {
					length2--;
					groupId = groupIds.optString(length2);
					if (!result.contains("&" + groupId + "&")) {
						groupPostObj.remove(groupId);
					} 
				}
			}
		}
		// The map is written back on every call, so new ids are saved even when isUncared is
		// false.
		AppPrefs.setGroupNewPost(groupPostObj.toString());
		return groupList;
	}

	/**
     * 解析广告信息
     * @param jsonArray
     * @return ServiceInfo
     */
	public static ArrayList<ServiceInfo> parseServices(JSONArray jsonArray, String currentPlatform) {

		if (jsonArray == null) {
			return null;
		}
		int length = jsonArray.length();
		// Entries filtered out by parseService are skipped, so the list may be empty.
		ArrayList<ServiceInfo> list = new ArrayList<ServiceInfo>();
		ServiceInfo info = null;
		for (int i = 0; i < length; i++) {
			info = parseService(jsonArray.optJSONObject(i), currentPlatform);
			if (info != null) {
				list.add(info);
			}
		}
		
		return list;
	}

	/**
	 * jo must be non-null. An entry is built only when its type is in ServiceInfo.sSupportTypes,
	 * it passes the platform check and today lies in its date window; otherwise null is returned.
	 */
	private static ServiceInfo parseService(JSONObject jo, String currentPlatform) {
		
		ServiceInfo info = null;
		String type = jo.optString("type");
		if (ServiceInfo.sSupportTypes.contains(type)) {
			String commerce = jo.optString("commerce_type");
			String dayOn = jo.optString("day_on");
			String dayOff = jo.optString("day_off");
			// A null platform accepts any commerce_type. Today is compared with day_on and day_off
			// as strings, inclusive at both ends. A missing day_off reads as "", which a non-empty
			// today never passes, while a missing day_on always passes.
			if ((currentPlatform == null || currentPlatform.equals(commerce))
					&& TimeUtils.getTodayDate().compareTo(dayOn) >= 0
					&& TimeUtils.getTodayDate().compareTo(dayOff) <= 0) {
				info = new ServiceInfo();
				info.setName(jo.optString("name"));
				info.setDetail1(jo.optString("detail1"));
				info.setDetail2(jo.optString("detail2"));
				info.setId(jo.optString("id"));
				info.setImageUrl(jo.optString("image"));
				info.setUrl(jo.optString("addr"));
				info.setType(type);
				info.setNid(jo.optString("nid"));
			}
		}

		return info;

	}
	
	
	/**
	 * 将user信息保存到jsonObject
	 * @return JSONObject	
	 */
	public static JSONObject buildFeedbackUserInfo() {
		JSONObject jsonObject = new JSONObject();
		try {
			// AppRoot.getUser() must return a user here; the object holds only its account and
			// token.
			User user = AppRoot.getUser();
			jsonObject.put("xk_account", user.getAccount());
			jsonObject.put("token", user.getToken());
		} catch (JSONException e) {
			LogUtils.logAndReport(AppRoot.getContext(), TAG, "buildFeedBackUserInfo", e);
		}
		return jsonObject;
	}
	
	public static AdPicInfo parseAdPicInfo(JSONObject jsonObject) {
		AdPicInfo adPicInfo = null;
		try {
			String imageUrl = jsonObject.optString("image");
			// An ad is built only when image is non-empty. A null argument throws inside the try,
			// and null is returned.
			if (!TextUtils.isEmpty(imageUrl)) {
				adPicInfo = new AdPicInfo();
				adPicInfo.setImage(imageUrl);
				adPicInfo.setLink(jsonObject.optString("link"));
				adPicInfo.setDelay(jsonObject.optInt("delay"));
			}
		} catch (Exception e) {
			LogUtils.error(AppRoot.getContext(), TAG, "parseAdPicInfo", e);
		}
		return adPicInfo;
	}
	
	public static Stakeholder parseStakeholder(JSONObject jsonObject) {
		Stakeholder stakeholder = null;
		try {
			// A null argument ends in the catch and gives null. term_num is stored as the name.
			stakeholder = new Stakeholder();
			stakeholder.setName(jsonObject.optString("term_num"));
			stakeholder.setStatus(jsonObject.optInt("status"));
			stakeholder.setUserStatus(jsonObject.optString("user_status"));
			stakeholder.setDays(jsonObject.optInt("day_diff"));
			stakeholder.setLimit(jsonObject.optInt("enlist_limit"));
			stakeholder.setNum(jsonObject.optInt("enlist_num"));
			stakeholder.setSignIn(jsonObject.optInt("sign_status"));
			stakeholder.setReachNum(jsonObject.optInt("final_reach_num"));
			stakeholder.setIfEnList(jsonObject.optInt("if_enlist"));
			stakeholder.setTotalPrize(jsonObject.optDouble("total_fee"));
			stakeholder.setPrize(jsonObject.optDouble("every_fee"));
			if (!jsonObject.isNull("start_time")) {
				// start_time is converted from yyyy-MM-dd to MM月dd日 only when present and not JSON
				// null; otherwise it stays unset.
				stakeholder.setStartTime(TimeUtils.convertDateFormat(jsonObject.optString("start_time"), "yyyy-MM-dd", "MM月dd日"));
			}
		} catch (Exception e) {
			LogUtils.error(AppRoot.getContext(), TAG, "parseStakeholder", e);
			stakeholder = null;
		}
		return stakeholder;
	}

	private static StakeholderParticipator parseStakeholderParticipator(JSONObject jsonObject) {
		StakeholderParticipator stakeholderParticipator = null;
		try {
			stakeholderParticipator = new StakeholderParticipator();
			// Reached through parseObject with StakeholderParticipator.class; a null argument ends
			// in the catch and gives null.
			stakeholderParticipator.setId(jsonObject.optString("sign_id"));
			stakeholderParticipator.setName(jsonObject.optString("nickname"));
			stakeholderParticipator.setAvatar(jsonObject.optString("avatar"));
			stakeholderParticipator.setReachStatus(jsonObject.optInt("reach_or_not"));
			stakeholderParticipator.setSignStatus(jsonObject.optInt("sign_or_not"));
		} catch (Exception e) {
			LogUtils.error(AppRoot.getContext(), TAG, "parseStakeholderParticipator", e);
			stakeholderParticipator = null;
		}
		return stakeholderParticipator;
	}
	public static SlimCampMarkBean parseSlimCampMark(JSONObject jsonObject) {
		SlimCampMarkBean slimCampMarkBean = null;
		try {
			slimCampMarkBean = new SlimCampMarkBean();
			slimCampMarkBean.setSuccess(jsonObject.optInt("success"));
			slimCampMarkBean.setCur_day(jsonObject.optInt("cur_day"));
			slimCampMarkBean.setRemark_left_times(jsonObject.optInt("remark_left_times"));
			slimCampMarkBean.setTotal_day(jsonObject.optInt("total_day"));
			slimCampMarkBean.setRemark_all_times(jsonObject.optInt("remark_all_times"));
			SparseArray<String> array = new SparseArray<String>();
			JSONObject dataJo = jsonObject.optJSONObject("data");
			if (dataJo != null) {
				@SuppressWarnings("unchecked")
				Iterator<String> keys = dataJo.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					String value = dataJo.optString(key);
					// Each key of data must be an integer string, e.g. {"3":"x"} puts x at index
					// 3. A non-numeric key throws NumberFormatException, and the whole result
					// becomes null.
					array.put(Integer.parseInt(key), value);
				}
			}
			slimCampMarkBean.setData(array);
		} catch (Exception e) {
			LogUtils.error(AppRoot.getContext(), TAG, "parseSlimCampMark", e);
			slimCampMarkBean = null;
		}
		return slimCampMarkBean;
	}
	
	

    /** JSON 文本中 key 的字符串值, 没有时为 "" */
    public static String getString(String json, String key) {
        // Malformed text also gives "", because parseJsonObject returns null for it.
        JSONObject object = parseJsonObject(json);
        return object == null ? "" : object.optString(key);
    }

    /** JSON 文本中 key 的数值, 按一位小数格式化 (3.0 写为 "3") */
    public static String getNumberString(String json, String key) {
        JSONObject object = parseJsonObject(json);
        // Malformed text gives "0". A missing or non-numeric key reads as 0 through the default
        // before NumberUtils.formatFloat formats it.
        return object == null ? "0" : NumberUtils.formatFloat((float) object.optDouble(key, 0));
    }
}
