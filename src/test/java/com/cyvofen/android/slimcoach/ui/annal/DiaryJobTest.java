package com.cyvofen.android.slimcoach.ui.annal;

import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.energy.FoodSearchBase;
import com.cyvofen.android.slimcoach.bean.energy.SportSearchBase;
import com.cyvofen.android.slimcoach.bean.cookbook.RecordBean;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.db.entity.WeightLog;
import com.cyvofen.android.slimcoach.db.impl.Dao;
import com.cyvofen.android.slimcoach.ui.IndexActivity;
import com.cyvofen.android.slimcoach.ui.MainTabActivity;
import com.cyvofen.android.slimcoach.ui.program.FoodInfoActivity;
import com.cyvofen.android.slimcoach.ui.program.SportInfoActivity;
import com.cyvofen.android.slimcoach.ui.search.SearchCategryActivity;
import com.cyvofen.android.slimcoach.ui.search.SearchCategrySubActivity;
import com.cyvofen.android.slimcoach.ui.search.SearchFoodSportActivity;
import com.cyvofen.android.slimcoach.ui.view.home.SportDetailsVideoActivity;
import com.cyvofen.android.slimcoach.view.WheelTripleView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import standin.StandInServer;

import static com.cyvofen.android.slimcoach.ui.OldJobs.allowTabs;
import static com.cyvofen.android.slimcoach.ui.OldJobs.logIn;
import static com.cyvofen.android.slimcoach.ui.OldJobs.register;
import static com.cyvofen.android.slimcoach.ui.OldJobs.surveyUser;
import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.closeAll;
import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.next;
import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.post;
import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.show;
import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.startServer;
import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.touch;
import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * G5: the day diary (AnnalActivity) first downloads the records the server holds from another phone and lists
 * them; it adds to breakfast through the food search (SearchFoodSportActivity, a keyword on the stand-in's data
 * set), the food's page (FoodInfoActivity) and the record page (RecordActivity); the record is kept, sent to the
 * server. A sport is found the same way and recorded from its page (SportInfoActivity, which the server fills);
 * both are listed when the diary opens again, and the day's forecast is sent. The weights kept on the server
 * reach the home tab (IndexActivity, tab 0 of MainTabActivity), which shows the weight lost since the oldest and
 * keeps the others for its chart; the forecast another phone kept for yesterday shows in the diary's yesterday.
 */
@RunWith(RobolectricTestRunner.class)
public class DiaryJobTest {

	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = startServer();
	}

	@After
	public void tearDown() {
		closeAll();
		server.stop();
	}

	@Test
	public void recordsDownloadedFoodAndSportRecordedAndSent() throws Exception {
		register("13800000004");
		surveyUser();
		// on another phone: yesterday's forecast (as the app sends it) and weights of the last ten days
		String phone = new JSONObject(post("/userapi/login", "account=13800000004&password=123456", null)).getJSONObject("data")
				.getString("token");
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		post("/recordapi/insertForecast", "token=" + phone + "&data=" + URLEncoder.encode("[{\"foodEnergy\":{\"control\":500,"
				+ "\"record\":1300,\"suggest\":1500},\"sportEnergy\":{\"record\":270,\"suggest\":300},\"day\":\""
				+ new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(yesterday.getTime()) + "\",\"beforehand\":\"100.00\","
				+ "\"localid\":1,\"serverid\":0},{\"foodEnergy\":{\"control\":500,\"record\":1300,\"suggest\":1500},"
				+ "\"sportEnergy\":{\"record\":270,\"suggest\":300},\"day\":\"" + (yesterday.get(Calendar.YEAR) - 2)
				+ "-12-31\",\"beforehand\":\"200.00\",\"localid\":2,\"serverid\":0}]", "UTF-8"), null);
		Calendar weighed = Calendar.getInstance();
		weighed.add(Calendar.DAY_OF_MONTH, -10);
		for (String value : new String[] {"73.5", "72.8", "71"}) {
			post("/weightapi/saveWeight", "token=" + phone + "&day=" + intDate(weighed) + "&value=" + value, null);
			weighed.add(Calendar.DAY_OF_MONTH, 5);
		}
		logIn(null, "13800000004");
		// an egg recorded for today's breakfast on another phone
		String day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
		post("/recordapi/saveRecord", "token=" + PrefConf.getToken() + "&data=" + URLEncoder.encode("{\"foodId\":\"105\","
				+ "\"foodName\":\"鸡蛋\",\"recordType\":\"1\",\"day\":\"" + day + "\",\"calorie\":\"72\",\"weight\":\"50克\","
				+ "\"interval\":\"0\",\"unit\":\"1\"}", "UTF-8"), null);

		AnnalActivity diary = show(AnnalActivity.class, null);
		ListView rows = diary.findViewById(R.id.annal_list);
		waitUntil(() -> rows.getAdapter() != null && listed(rows.getAdapter(), diary.getString(R.string.breakfast), "鸡蛋"));
		int breakfast = row(rows.getAdapter(), diary.getString(R.string.breakfast));
		rows.getAdapter().getView(breakfast, null, rows).findViewById(R.id.annal_main_add).performClick();

		SearchFoodSportActivity search = next(diary, SearchFoodSportActivity.class);
		((EditText) search.findViewById(R.id.et_input)).setText("米饭");
		search.findViewById(R.id.ibtn_search).performClick();
		ListView found = search.findViewById(R.id.food_listview);
		waitUntil(() -> found.getAdapter() != null && found.getAdapter().getCount() > found.getHeaderViewsCount()
				+ found.getFooterViewsCount());
		int first = found.getHeaderViewsCount();
		// a food row reads its energy per 100 g
		assertEquals(search.getString(R.string.food_details_content, ((FoodSearchBase) found.getAdapter().getItem(first)).getFoodEnergy()),
				((TextView) found.getAdapter().getView(first, null, found).findViewById(R.id.energy_tv)).getText().toString());
		found.performItemClick(found.getAdapter().getView(first, null, found), first, found.getAdapter().getItemId(first));

		FoodInfoActivity food = next(search, FoodInfoActivity.class);
		waitUntil(() -> "米饭".equals(((TextView) food.findViewById(R.id.food_name)).getText().toString()));
		food.findViewById(R.id.action_btn_3).performClick();
		RecordActivity record = next(food, RecordActivity.class);
		record.findViewById(R.id.action_btn_3).performClick();
		waitUntil(record::isFinishing);

		waitUntil(() -> serverRecords().contains("米饭"));
		// the day's forecast is sent for today
		waitUntil(() -> post("/recordapi/selectForecast", "token=" + PrefConf.getToken() + "&update=0", null)
				.contains("\"day\":\"" + day + "\""));

		// a sport: found and recorded from its page
		AnnalActivity sports = show(AnnalActivity.class, null);
		ListView sportRows = sports.findViewById(R.id.annal_list);
		waitUntil(() -> sportRows.getAdapter() != null && sportRows.getAdapter().getCount() > 0);
		int sport = row(sportRows.getAdapter(), sports.getString(R.string.sport));
		sportRows.getAdapter().getView(sport, null, sportRows).findViewById(R.id.annal_main_add).performClick();
		SearchFoodSportActivity sportSearch = next(sports, SearchFoodSportActivity.class);
		((EditText) sportSearch.findViewById(R.id.et_input)).setText("快走");
		sportSearch.findViewById(R.id.ibtn_search).performClick();
		ListView sportsFound = sportSearch.findViewById(R.id.food_listview);
		waitUntil(() -> sportsFound.getAdapter() != null && sportsFound.getAdapter().getCount() > sportsFound.getHeaderViewsCount()
				+ sportsFound.getFooterViewsCount());
		int walk = sportsFound.getHeaderViewsCount();
		sportsFound.performItemClick(sportsFound.getAdapter().getView(walk, null, sportsFound), walk, sportsFound.getAdapter().getItemId(walk));
		// the sport's page is filled from the server: its name and how long it takes to burn the calories
		SportInfoActivity info;
		// the server answers nothing while the test holds it: while the page loads it offers no retry
		synchronized (server) {
			info = next(sportSearch, SportInfoActivity.class);
			assertFalse(info.findViewById(R.id.sportinfo_load_data_id).isShown());
		}
		waitUntil(() -> "快走".equals(((TextView) info.findViewById(R.id.sport_name)).getText().toString())
				&& ((TextView) info.findViewById(R.id.sport_time_and_kcal)).getText().length() > 0);
		// its play button opens its video page
		waitUntil(() -> info.findViewById(R.id.playvideo_click_btn).hasOnClickListeners());
		touch(info.findViewById(R.id.playvideo_click_btn));
		SportDetailsVideoActivity video = next(info, SportDetailsVideoActivity.class);
		assertEquals("快走", ((TextView) video.findViewById(R.id.actionbar_tv_title)).getText().toString());
		info.findViewById(R.id.action_btn_3).performClick();
		RecordActivity sportRecord = next(info, RecordActivity.class);
		// the food units belong to the food record only
		assertFalse(sportRecord.findViewById(R.id.killc_text).isShown());
		sportRecord.findViewById(R.id.action_btn_3).performClick();
		waitUntil(sportRecord::isFinishing);
		waitUntil(() -> serverRecords().contains("快走"));
		// a sport without a video has no play control
		((EditText) sportSearch.findViewById(R.id.et_input)).setText("游泳");
		sportSearch.findViewById(R.id.ibtn_search).performClick();
		waitUntil(() -> sportsFound.getAdapter().getItem(walk) instanceof SportSearchBase
				&& "游泳".equals(((SportSearchBase) sportsFound.getAdapter().getItem(walk)).getName()));
		sportsFound.performItemClick(sportsFound.getAdapter().getView(walk, null, sportsFound), walk, sportsFound.getAdapter().getItemId(walk));
		SportInfoActivity swim = next(sportSearch, SportInfoActivity.class);
		waitUntil(() -> "游泳".equals(((TextView) swim.findViewById(R.id.sport_name)).getText().toString()));
		assertFalse(swim.findViewById(R.id.playvideo_click_btn).isShown());

		AnnalActivity again = show(AnnalActivity.class, null);
		ListView listed = again.findViewById(R.id.annal_list);
		waitUntil(() -> listed.getAdapter() != null && listed.getAdapter().getCount() > 0);
		assertTrue(listed(listed.getAdapter(), again.getString(R.string.breakfast), "米饭"));
		assertTrue(listed(listed.getAdapter(), again.getString(R.string.breakfast), "鸡蛋"));
		assertTrue(listed(listed.getAdapter(), again.getString(R.string.sport), "快走"));

		// the home tab: 3.5 kg lost since the oldest weight (73.5, the user weighs 70); the month's weights are kept
		allowTabs();
		MainTabActivity tabs = show(MainTabActivity.class, null);
		IndexActivity home = (IndexActivity) tabs.getLocalActivityManager().getCurrentActivity();
		TextView lost = home.findViewById(R.id.lost_weight_value_tv);
		waitUntil(() -> home.getString(R.string.kgs_value, 3.5f).equals(lost.getText().toString()));
		waitUntil(() -> {
			for (WeightLog log : Dao.getWeightLogDao().getWeightAscList(PrefConf.getUid())) {
				if (log.getValue() == 72.8f) {
					return true;
				}
			}
			return false;
		});

		// yesterday in the diary: the forecast kept for it ((500 + 270) / 7.7 = 100 g)
		again.findViewById(R.id.annal_left).performClick();
		TextView forecast = again.findViewById(R.id.mid_below_txt);
		waitUntil(() -> again.getString(R.string.slim_loseweight, 100).equals(forecast.getText().toString()));
		// 1 January picked on the title's date wheels: the left arrow shows the 31 December before it
		again.findViewById(R.id.annal_title).performClick();
		WheelTripleView<Integer> wheels = ShadowDialog.getLatestDialog().findViewById(R.id.wheel_view);
		wheels.setLeftValue(yesterday.get(Calendar.YEAR) - 1);
		wheels.setMiddleValue(1);
		wheels.setRightValue(1);
		ShadowDialog.getLatestDialog().findViewById(R.id.date_confirm_btn).performClick();
		TextView title = again.findViewById(R.id.annal_title);
		waitUntil(() -> ("1" + again.getString(R.string.month) + "1" + again.getString(R.string.day)).equals(title.getText().toString()));
		again.findViewById(R.id.annal_left).performClick();
		waitUntil(() -> again.getString(R.string.slim_loseweight, 200).equals(forecast.getText().toString()));

		// the category search: fruit lists fruit; an apple recorded for tomorrow's dinner is kept as such
		SearchCategryActivity categories = show(SearchCategryActivity.class, null);
		ListView kinds = categories.findViewById(R.id.foodinfo_search_lv);
		int fruit = kinds.getHeaderViewsCount() + 2;
		kinds.performItemClick(kinds.getAdapter().getView(fruit, null, kinds), fruit, fruit);
		SearchCategrySubActivity fruits = next(categories, SearchCategrySubActivity.class);
		ListView fruitRows = fruits.findViewById(R.id.foodinfo_search_categry_lv);
		waitUntil(() -> foods(fruitRows).size() > 0);
		assertEquals(Arrays.asList("苹果", "香蕉"), foods(fruitRows));
		int apple = fruitRows.getHeaderViewsCount();
		fruitRows.performItemClick(fruitRows.getAdapter().getView(apple, null, fruitRows), apple, apple);
		FoodInfoActivity appleInfo = next(fruits, FoodInfoActivity.class);
		waitUntil(() -> "苹果".equals(((TextView) appleInfo.findViewById(R.id.food_name)).getText().toString()));
		appleInfo.findViewById(R.id.action_btn_3).performClick();
		RecordActivity appleRecord = next(appleInfo, RecordActivity.class);
		appleRecord.findViewById(R.id.tomorrw_radiobtn).performClick();
		appleRecord.findViewById(R.id.dinner_radiobtn).performClick();
		// a double tap on save keeps one apple
		touch(appleRecord.findViewById(R.id.action_btn_3));
		touch(appleRecord.findViewById(R.id.action_btn_3));
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		waitUntil(() -> serverRecords().contains("苹果"));
		waitUntil(appleRecord::isFinishing);
		assertEquals(1, Dao.getRecordDao().get("food_sport_name = '苹果'").size());
		JSONArray kept = new JSONArray(serverRecords());
		for (int i = 0; i < kept.length(); i++) {
			if ("苹果".equals(kept.getJSONObject(i).optString("foodName"))) {
				assertEquals("3", kept.getJSONObject(i).optString("recordType"));
				assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(tomorrow.getTime()), kept.getJSONObject(i).optString("day"));
			}
		}
	}

	/** The names of the foods a search list shows. */
	private static List<String> foods(ListView list) {
		List<String> names = new ArrayList<>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof FoodSearchBase) {
				names.add(((FoodSearchBase) list.getAdapter().getItem(i)).getFoodName());
			}
		}
		return names;
	}

	private static String intDate(Calendar day) {
		return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(day.getTime());
	}

	private static String serverRecords() throws Exception {
		return new JSONObject(post("/recordapi/queryRecord", "token=" + PrefConf.getToken(), null)).getJSONObject("data")
				.getJSONArray("record").toString();
	}

	/** Whether the diary lists a record of that name under the group header of that name. */
	private static boolean listed(ListAdapter adapter, String group, String name) {
		for (int i = row(adapter, group) + 1; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (!(item instanceof RecordBean) || ((RecordBean) item).getRecord() == null) {
				return false;
			}
			if (name.equals(((RecordBean) item).getRecord().getFoodSportName())) {
				return ((RecordBean) item).getRecord().getCalorie() > 0;
			}
		}
		return false;
	}

	/** The position of the diary's group header with that name. */
	private static int row(ListAdapter adapter, String name) {
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (item instanceof RecordBean && ((RecordBean) item).getRecord() == null && name.equals(((RecordBean) item).getName())) {
				return i;
			}
		}
		throw new AssertionError("no row " + name);
	}
}
