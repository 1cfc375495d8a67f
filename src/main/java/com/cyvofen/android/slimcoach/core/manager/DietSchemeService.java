/*
 * Stores the user's custom food schemes as JSON strings in a SharedPreferences file per account,
 * keyed by each scheme's create_time. The single instance opens the file for the current account
 * on every call, so switching accounts switches the data. Saving and deleting post their outcome
 * on the default EventBus, while reading parses the stored JSON back into DiyFoodScheme objects
 * and skips any that fail to parse.
 */
package com.cyvofen.android.slimcoach.core.manager;

import android.content.SharedPreferences;

import com.cyvofen.android.slimcoach.bean.DiyFoodInfo;
import com.cyvofen.android.slimcoach.bean.DiyFoodScheme;
import com.cyvofen.android.slimcoach.event.DeleteDiySchemeEvent;
import com.cyvofen.android.slimcoach.event.SetDiySchemeEvent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import app.prefs.AppPref;
import app.prefs.PrefsHelper;
import de.greenrobot.event.EventBus;

/**
 * 自定义食谱: 按帐号保存在本机, 以创建时间为 id
 * (JSON: {"create_time":..,"meal":..,"title":..,"foodProgram":[{"id":..,"foodName":..,"scale":..,"calorie":..}]})
 */
public class DietSchemeService {

	/**
	 * Prefix of the preference file name; the account is appended, giving one file per account.
	 */
	private static final String PREFS_NAME = "diy_scheme_";
	private static DietSchemeService instance;

	private DietSchemeService() {
	}

	/**
	 * Synchronized so that two threads asking at the same time cannot create two instances.
	 */
	public static synchronized DietSchemeService getInstance() {
		if (instance == null) {
			instance = new DietSchemeService();
		}
		return instance;
	}

	private SharedPreferences prefs() {
		// Looked up on each call rather than cached, so a later account change is picked up at
		// once.
		return PrefsHelper.openPrefs(PREFS_NAME + AppPref.getAccount());
	}

	/** 保存 (同一创建时间的食谱被替换), 结果以 SetDiySchemeEvent 通知 */
	public void saveScheme(JSONObject json) {
		// optLong gives 0 when create_time is missing or not a number, and the id > 0 test below
		// rejects that case.
		long id = json.optLong("create_time");
		// Short-circuit: with a non-positive id nothing is written. commit writes synchronously
		// and reports whether it succeeded, and a scheme with an existing key overwrites the old
		// one.
		boolean ok = id > 0 && prefs().edit().putString(String.valueOf(id), json.toString()).commit();
		// Posted whether or not the save worked; listeners read the ok flag.
		EventBus.getDefault().post(new SetDiySchemeEvent(ok, true));
	}

	/** 没有该食谱时为 null */
	public DiyFoodScheme getScheme(long id) {
		// The key is the decimal text of the id, matching how saveScheme stored it.
		String text = prefs().getString(String.valueOf(id), null);
		return text == null ? null : parse(text);
	}

	/** 全部食谱, 新建的在前 */
	public List<DiyFoodScheme> getAll() {
		List<DiyFoodScheme> list = new ArrayList<DiyFoodScheme>();
		// Every stored value is parsed; a value that is not valid JSON gives null and is left out.
		for (Map.Entry<String, ?> entry : prefs().getAll().entrySet()) {
			DiyFoodScheme scheme = parse(String.valueOf(entry.getValue()));
			if (scheme != null) {
				list.add(scheme);
			}
		}
		Collections.sort(list, new Comparator<DiyFoodScheme>() {
			@Override
			public int compare(DiyFoodScheme a, DiyFoodScheme b) {
				// Comparing b to a sorts in descending order, so a scheme created at 2000 comes
				// before one created at 1000.
				return b.getCreateTime().compareTo(a.getCreateTime());
			}
		});
		return list;
	}

	/** 删除, 结果以 DeleteDiySchemeEvent 通知 */
	public void delete(Long id) {
		// A null id returns false without opening the file, and the event is still posted.
		boolean ok = id != null && prefs().edit().remove(String.valueOf(id)).commit();
		EventBus.getDefault().post(new DeleteDiySchemeEvent(ok, true));
	}

	private static DiyFoodScheme parse(String text) {
		try {
			JSONObject json = new JSONObject(text);
			DiyFoodScheme scheme = new DiyFoodScheme();
			scheme.setCreateTime(json.optLong("create_time"));
			scheme.setTitle(json.optString("title"));
			scheme.setMeal(json.optInt("meal"));
			List<DiyFoodInfo> foods = new ArrayList<DiyFoodInfo>();
			JSONArray array = json.optJSONArray("foodProgram");
			// A missing or non-array foodProgram leaves an empty food list instead of failing.
			for (int i = 0; array != null && i < array.length(); i++) {
				// An element that is not an object throws JSONException, which drops the whole
				// scheme, not just that item.
				JSONObject item = array.getJSONObject(i);
				DiyFoodInfo food = new DiyFoodInfo();
				food.setId(item.optLong("id"));
				food.setFoodName(item.optString("foodName"));
				food.setScale(item.optInt("scale"));
				food.setCalorie(item.optInt("calorie"));
				foods.add(food);
			}
			scheme.setFoodInfoList(foods);
			return scheme;
		} catch (JSONException e) {
			return null;
		}
	}
}
