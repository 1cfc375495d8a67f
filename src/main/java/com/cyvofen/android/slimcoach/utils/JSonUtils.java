/*
 * Turns server JSON into app objects and maps, and turns a map back into JSON text through Gson.
 * parseJSonGeneric builds a JSONObject from raw text, hands it to parseJSonBase for the shared
 * success, error and syn_time fields, then attaches the raw "data" value. The list and map parsers
 * take an already extracted array or object. Every parser catches its own exceptions and returns
 * what it built before the failure, so callers may get a partly filled result rather than an
 * exception.
 */
package com.cyvofen.android.slimcoach.utils;

import android.util.Log;

import com.google.gson.Gson;
import com.cyvofen.android.slimcoach.bean.ReqError;
import com.cyvofen.android.slimcoach.bean.ReqResult;
import com.cyvofen.android.slimcoach.db.entity.AppRec;
import com.cyvofen.android.slimcoach.db.entity.RecipeFoodBean;
import com.cyvofen.android.slimcoach.db.entity.RecipeImageBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON字符串解析辅助类
 */
public class JSonUtils {
    private final static String TAG = "JSonUtils";

    /**
     * 解析返回结果中的 success、error 和 syn_time
     * 
     * @param jsobj
     * @return
     */
    public static ReqResult parseJSonBase(JSONObject jsobj) {
    	ReqResult result = null;
    	
    	if(jsobj == null) {
    	    return null;
    	}
    	result = new ReqResult();
		try {
		    // Each field is set only when its key is present and not JSON null, so an absent field
		    // leaves the ReqResult default untouched.
		    if(!jsobj.isNull("success")) {
		        result.setSuccess(jsobj.getInt("success"));
		    }
		    if(!jsobj.isNull("error")) {
		        result.setError(new ReqError(jsobj.getJSONObject("error")));
		    }
            if(!jsobj.isNull("syn_time")) {
                result.setSynTime(jsobj.getString("syn_time"));
            }

        } catch (JSONException e) {
            // A wrongly typed value, such as "success":"abc", lands here; the result is still
            // returned with the fields set before the failing one.
            Log.e(TAG, "parseJSonBase jsobj: "+jsobj);
            e.printStackTrace();
        } catch(Exception e) {
            e.printStackTrace();
        }
    	
    	return result;
    }

	/**
	 * 解析JSON字符串，其中可带有错误对象
	 * 
	 * @param jsonData
	 * @return
	 */
	public static ReqResult parseJSonGeneric(String jsonData) {
		ReqResult result = null;
		try {
			// Malformed text throws here before result is assigned, so the method returns null;
			// once parsing succeeds, parseJSonBase cannot return null because jsobj is non-null.
			JSONObject jsobj = new JSONObject(jsonData);

			result = parseJSonBase(jsobj);
	        if(!jsobj.isNull("data")) {
	            // Stored as whatever org.json produced (JSONObject, JSONArray, String or number),
	            // so callers must check its type.
	            result.setData(jsobj.get("data"));
	        }
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

   

    /**
     * 解析推荐应用列表
     * 
     * @param jsonArray
     * @return
     */
    public static List<AppRec> parseJSonAppRec(JSONArray jsonArray) {
        List<AppRec> msgList = new ArrayList<AppRec>();
        int i;

        try {
            for (i = 0; i < jsonArray.length(); i++) {
                // An element that is not an object throws ClassCastException, caught by the
                // generic handler below, which ends the loop.
                JSONObject o = (JSONObject) jsonArray.get(i);
                AppRec app = new AppRec();
                // Numeric fields are read as strings and converted with Integer.valueOf or
                // Long.valueOf; a non-numeric value throws NumberFormatException, caught below.
                app.setAppId(Integer.valueOf(o.getString("id")));
                app.setValid(Integer.valueOf(o.getString("is_valid")));
                app.setName(o.getString("name"));
                app.setNumber(Integer.valueOf(o.getString("number")));
                app.setDownloadUrl(o.getString("download_url"));
                app.setIconUrl(o.getString("img_path"));
                app.setDesc(o.getString("description"));
                long time = Long.valueOf(o.getString("create_time"));
                app.setTime(time);
                // Both the raw create_time and the date derived from it are kept on the record.
                app.setDate(DateTimeUtil.toAsIntDate(time));
                app.setUpdateTime(Long.valueOf(o.getString("update_time")));
                msgList.add(app);
            }
        } catch (JSONException e) {
            Log.e(TAG, "parseJSonAppRec JSONException: " + e);
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On any failure the list holds only the items parsed before the bad one; for example, if
        // the third element lacks "name", two items come back.
        return msgList;
    }

    /**
     * 解析食谱列表中的 detail
     * 
     * @return
     */
    public static List<RecipeFoodBean> parseJSonRecipeDetail(JSONArray jsonArray) {
        List<RecipeFoodBean> msgList = new ArrayList<RecipeFoodBean>();
        int i;

        try {
            for (i = 0; i < jsonArray.length(); i++) {
                JSONObject o = (JSONObject) jsonArray.get(i);
                int id = o.getInt("id");
                int recipe_id = o.getInt("recipe_id");
                String name = o.getString("name");
                int is_variable = o.getInt("is_variable");
                // energy, percentage and weight stay as strings; only id, recipe_id and
                // is_variable are read as integers, and getInt throws if they cannot be converted.
                String energy = o.getString("energy");
                String percentage = o.getString("percentage");
                String weight = o.getString("weight");
                
                RecipeFoodBean app = new RecipeFoodBean(id, recipe_id, name, energy, percentage, weight, id);
                app.setIs_var(is_variable);
                msgList.add(app);
            }
        } catch (JSONException e) {
            Log.e(TAG, "parseJSonRecipeDetail JSONException: " + e);
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgList;
    }
    
    /**
     * 解析食谱列表中的 image
     * 
     * @return
     */
    public static List<RecipeImageBean> parseJSonRecipeImage(JSONArray jsonArray) {
        List<RecipeImageBean> msgList = new ArrayList<RecipeImageBean>();
        int i;

        try {
            for (i = 0; i < jsonArray.length(); i++) {
                JSONObject o = (JSONObject) jsonArray.get(i);
                int id = o.getInt("id");
                String img = o.getString("path");
                int sort = o.getInt("sort");
                int recipe_id = o.getInt("recipe_id");
                String remark = o.getString("remark");
                
                // The constructor takes remark before sort, an order different from the order the
                // keys are read in.
                RecipeImageBean app = new RecipeImageBean(id, recipe_id, img, remark,sort);
                msgList.add(app);
            }
        } catch (JSONException e) {
            Log.e(TAG, "parseJSonRecipeImage JSONException: " + e);
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgList;
    }

    /**
     * 解析JSONObject里的data用户信息
     */
    public static Map<String, String> parseJSonGetUserInfo(JSONObject jsonObject) {

        Map<String, String> map = new HashMap<String, String>();
        JSONObject jsob = jsonObject;

        try {

            // Keys are copied under the same names as in the JSON; getString also returns
            // non-string values as text, so a numeric height of 170 becomes "170".
            map.put("id", jsob.getString("id"));
            map.put("mobel_id", jsob.getString("mobel_id"));
            map.put("name", jsob.getString("name"));
            map.put("height", jsob.getString("height"));
            map.put("weight", jsob.getString("weight"));
            map.put("gender", jsob.getString("gender"));
            map.put("labor_level", jsob.getString("labor_level"));
            map.put("create_time", jsob.getString("create_time"));
            map.put("update_time", jsob.getString("update_time"));
            map.put("syn_time", jsob.getString("syn_time"));

        } catch (JSONException e) {
            Log.e(TAG, "parseJSonGetUserInfo JSONException: " + e);
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return map;
    }
    
    /**
     * 解析JSONObject里的data计划信息
     */
    public static Map<String, String> parseJSonGetPlan(JSONObject jsonObject) {

        Map<String, String> map = new HashMap<String, String>();
        JSONObject jsob = jsonObject;

        try {

            map.put("id", jsob.getString("id"));
            map.put("u_id", jsob.getString("u_id"));
            map.put("degree", jsob.getString("degree"));
            map.put("duration", jsob.getString("duration"));
            // "initial_weigth" is used as both the JSON key and the map key, so readers of this
            // map must use that spelling.
            map.put("initial_weigth", jsob.getString("initial_weigth"));
            map.put("target_weight", jsob.getString("target_weight"));
            map.put("current_weight", jsob.getString("current_weight"));
            map.put("create_time", jsob.getString("create_time"));
            map.put("update_time", jsob.getString("update_time"));

        } catch (JSONException e) {
            Log.e(TAG, "parseJSonGetPlan JSONException: " + e);
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return map;
    }

    /**
     * 获取JSONObject中指定名称的值
     * 
     * @param jsonObj
     * @param name
     * @return
     */
    public static Object parseJSonObject(JSONObject jsonObj, String name) {
        Object o = null;
        
        if(jsonObj == null) {
            Log.e(TAG, "parseJSonObject: jsonObj is null !! ");
            return null;
        }
        JSONObject jsob = jsonObj;
        try {
            // A missing name throws and the method returns null, the same as for a null jsonObj; a
            // key holding JSON null returns the JSONObject.NULL sentinel, not Java null.
            o = jsob.get(name);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return o;
    }
    
    /**
     * 将对应的Map转换为字符串
     * 
     * @param map
     * @return
     */
    public static String toJson(Map<String, Object> map) {
        // A new Gson instance is built on each call; the map is written out as one JSON object
        // whose members are the map entries.
        Gson gson = new Gson();
        String dataJson = gson.toJson(map);
        return dataJson;
    }
}
