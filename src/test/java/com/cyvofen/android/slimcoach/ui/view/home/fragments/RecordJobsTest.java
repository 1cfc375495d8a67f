/*
 * Robolectric journeys through the daily records a planned user keeps: weight and body measures,
 * food and sport found by search and recorded, the combined search, the data centre's analyses,
 * and the custom-food calorie picker. Most tests begin with startMain, which registers on the
 * StandInServer, logs in with PROFILE and follows StartActivity to MainActivity. Each later screen
 * is reached by clicking a view and taking the next started activity through AccountJobs.next.
 * Saving and loading happen off the test thread, so checks poll with waitUntil. Records are read
 * back through RecordSyncManager by date and type, and tearDown stops the server.
 */
package com.cyvofen.android.slimcoach.ui.view.home.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.bean.UserAlarm;
import com.cyvofen.android.slimcoach.db.entity.FavoritesData;
import com.cyvofen.android.slimcoach.db.entity.Record;
import com.cyvofen.android.slimcoach.service.AlarmService;
import com.cyvofen.android.slimcoach.ui.view.AlarmDialogActivity;
import com.cyvofen.android.slimcoach.ui.view.MainActivity;
import com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs;
import com.cyvofen.android.slimcoach.ui.view.guide.LoginActivity;
import com.cyvofen.android.slimcoach.ui.view.guide.StartActivity;
import com.cyvofen.android.slimcoach.ui.view.home.FoodDetailsActivity;
import com.cyvofen.android.slimcoach.ui.view.home.FoodRecordActivity;
import com.cyvofen.android.slimcoach.ui.view.home.QueryAllResultActivity;
import com.cyvofen.android.slimcoach.ui.view.home.QueryRecordActivity;
import com.cyvofen.android.slimcoach.ui.view.home.QueryResultActivity;
import com.cyvofen.android.slimcoach.ui.view.home.RecordFoodActivity;
import com.cyvofen.android.slimcoach.ui.view.home.RecordHabitActivity;
import com.cyvofen.android.slimcoach.ui.view.home.RecordSportActivity;
import com.cyvofen.android.slimcoach.ui.view.home.RecordWeightActivity;
import com.cyvofen.android.slimcoach.ui.view.home.ShowWeightActivity;
import com.cyvofen.android.slimcoach.ui.view.home.SportDetailsActivity;
import com.cyvofen.android.slimcoach.ui.view.home.SportDetailsVideoActivity;
import com.cyvofen.android.slimcoach.ui.view.home.SportRecordActivity;
import com.cyvofen.android.slimcoach.ui.view.home.SportSchemeActivity;
import com.cyvofen.android.slimcoach.ui.view.home.TodayAnalysisActivity;
import com.cyvofen.android.slimcoach.ui.view.home.WeightShareActivity;
import com.cyvofen.android.slimcoach.ui.view.record.FoodCustomizationActivity;
import com.cyvofen.android.slimcoach.ui.view.user.DataCenterActivity;
import com.cyvofen.android.slimcoach.ui.view.user.DeviceWeighActivity;
import com.cyvofen.android.slimcoach.ui.view.user.DeviceYolandaBindActivity;
import com.cyvofen.android.slimcoach.ui.view.user.UserFragment;
import com.cyvofen.android.slimcoach.ui.view.user.fragments.AllAnalysisFragment;
import com.cyvofen.android.slimcoach.ui.view.user.fragments.WeekAnalysisFragment;
import com.cyvofen.android.slimcoach.util.TimeUtils;
import com.yolanda.health.qnblesdk.out.StandInScale;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import api.RecordSyncManager;
import api.StartupManager;
import app.db.AlarmDatabase;
import app.prefs.AppPref;
import kankan.wheel.widget.WheelView;
import standin.StandInServer;

import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.idle;
import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.next;
import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J6, J7, J10, J12, J13: the daily records a user with a plan keeps from the home tab. */
@RunWith(RobolectricTestRunner.class)
public class RecordJobsTest {

	/** A profile with a plan (user-info state 2457); the address is province, city (three digits), district. */
	private static final String PROFILE = "{gender:1,birthday:'1990-05-01',height:165,weight:'70',slim_qa:'1;2;3;4',"
			+ "address:'6,125,0',labor_level:2,crowd_type:1,disease_type:'0',"
			+ "slim_plan:{degree:2,target_weight:'60',part:'1,2',days:90,calories:'1500',"
			+ "meal_ratio:{breakfast:30,lunch:40,supper:20,snack:10}}}";

	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = AccountJobs.startServer();
		AccountJobs.clearUser();
	}

	@After
	public void tearDown() throws Exception {
		AccountJobs.stop(server);
	}

	/** Logs a user with a plan in and opens the program: MainActivity on its home tab. */
	private MainActivity startMain() throws Exception {
		// Registering and logging in with PROFILE gives a planned user, so the launcher's next
		// screen must be MainActivity.
		AccountJobs.logIn(AccountJobs.register(server), PROFILE);
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		return next(start, MainActivity.class);
	}

	/**
	 * Returns the first fragment of the class in the manager's list. When none is added, the
	 * AssertionError names the class, so a lookup also serves as an assertion.
	 */
	private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> cls) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (cls.isInstance(f)) {
				return cls.cast(f);
			}
		}
		throw new AssertionError("no " + cls.getSimpleName());
	}

	/** The fragment once the screen has added it (search results arrive from the server). */
	private static <T extends Fragment> T waitFragment(final FragmentActivity activity, final Class<T> cls) throws Exception {
		// A fragment can be in the manager before its view exists, so the wait also requires
		// getView to be non-null.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
					if (cls.isInstance(f) && f.getView() != null) {
						return true;
					}
				}
				return false;
			}
		});
		return fragment(activity, cls);
	}

	private static void click(Fragment fragment, int id) {
		// The click is followed by an idle, so a screen the click starts is recorded before next
		// reads it.
		fragment.getView().findViewById(id).performClick();
		idle();
	}

	private static List<Record> todays(int type) {
		// Today's records of one type. Each caller reads the type the step before wrote: 22 after
		// the body-fat tab, 6 after a girth, 2 after food and 0 after sport.
		return RecordSyncManager.getInstance().getRecordsByType(TimeUtils.getTodayDate(), type);
	}

	private static void waitFinished(final Activity activity) throws Exception {
		// Callers wait for a screen to finish before reading what it saved.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		});
	}

	@Test
	public void j6TodaysWeightIsSavedAndShown() throws Exception {
		MainActivity main = startMain();
		click(fragment(main, HomeFragment3.class), R.id.iv_show);
		// The intent is kept so its result can be handed back to MainActivity after the weight
		// screen closes.
		Intent toShow = AccountJobs.nextForResult(main);
		ShowWeightActivity show = AccountJobs.show(ShowWeightActivity.class, toShow);

		// Submitting an empty field only shows the prompt toast asserted next.
		show.findViewById(R.id.btn_submit).performClick();
		assertEquals("请输入当前体重", ShadowToast.getTextOfLatestToast());

		((EditText) show.findViewById(R.id.et_weight_current)).setText("68.5");
		show.findViewById(R.id.btn_submit).performClick();
		waitFinished(show);
		// After the save the share screen opens, and closing it finishes it.
		WeightShareActivity share = next(show, WeightShareActivity.class);
		share.findViewById(R.id.iv_close).performClick();
		assertTrue(share.isFinishing());
		// The weight stored for today must match 68.5 within 0.01.
		assertEquals(68.5f, RecordSyncManager.getInstance().getWeightOn(TimeUtils.getTodayDate()), 0.01f);
		// Back on Home, its figures read as what they are: today's weight, the food still to eat
		shadowOf(main).receiveResult(toShow, Activity.RESULT_OK, new Intent());
		View home = fragment(main, HomeFragment3.class).getView();
		assertEquals("68.5公斤", ((TextView) home.findViewById(R.id.tv_weight_now)).getText().toString());
		assertTrue(((TextView) home.findViewById(R.id.tv_eat_calorie)).getText().toString().matches("\\d+千卡"));

		// A fresh weight screen shows the last weight, so the value is stored beyond the first
		// screen.
		ShowWeightActivity again = Robolectric.buildActivity(ShowWeightActivity.class).setup().get();
		assertTrue(((TextView) again.findViewById(R.id.tv_weight_last)).getText().toString().contains("68.5"));

		// Home's record entry keeps the weight, the body fat typed by hand and each girth under its tab's name.
		click(fragment(main, HomeFragment3.class), R.id.tv_record_weight);
		RecordWeightActivity record = AccountJobs.show(RecordWeightActivity.class, AccountJobs.nextForResult(main));
		TabLayout tabs = (TabLayout) record.findViewById(R.id.indicator);
		assertEquals("记录体重", ((TextView) record.findViewById(R.id.tv_type)).getText().toString());
		// Each save replaces today's weight: 69.5 is read back, then 59.5.
		saveCurveValue(record, "69.5");
		assertEquals(69.5f, RecordSyncManager.getInstance().getWeightOn(TimeUtils.getTodayDate()), 0.01f);
		// A weight at or below the target (60) is kept too, beside the reach-target dialog.
		saveCurveValue(record, "59.5");
		assertEquals(59.5f, RecordSyncManager.getInstance().getWeightOn(TimeUtils.getTodayDate()), 0.01f);
		// Tab 1 switches the same screen to body fat, with its own title and the % unit.
		tabs.getTabAt(1).select();
		assertEquals("记录体脂率", ((TextView) record.findViewById(R.id.tv_type)).getText().toString());
		assertEquals("%", ((TextView) record.findViewById(R.id.tv_unit)).getText().toString());
		saveCurveValue(record, "25.5");
		// The body fat is kept as the note of today's type-22 record.
		assertEquals("25.5", todays(22).get(0).getNote());
		// The girth tab is found by its label, not by its position.
		for (int i = 0; i < tabs.getTabCount(); i++) {
			if ("胸围".equals(tabs.getTabAt(i).getText().toString())) {
				tabs.getTabAt(i).select();
			}
		}
		saveCurveValue(record, "90");
		// Girths share one record whose note is JSON keyed by girth, here bust = "90".
		assertEquals("90", new JSONObject(todays(6).get(0).getNote()).getString("bust"));
	}

	/** Types the value on the record screen's current tab and saves it; the screen says so once the record is kept. */
	private static void saveCurveValue(RecordWeightActivity record, String value) throws Exception {
		// The toast is cleared first, so the wait cannot match the toast of an earlier save.
		ShadowToast.reset();
		((EditText) record.findViewById(R.id.et_value)).setText(value);
		record.findViewById(R.id.btn_save).performClick();
		// Waits for the exact success text before returning, since the save completes
		// asynchronously.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "保存成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** The add screen's two tabs: 收藏 opens the favourites, the second (常吃 or 常做) the items recorded before. */
	private static void checkTabs(QueryRecordActivity add, String recorded) {
		RadioGroup tabs = (RadioGroup) add.findViewById(R.id.rg_radio_tabs);
		assertEquals(2, tabs.getChildCount());
		assertEquals("收藏", ((TextView) tabs.getChildAt(0)).getText().toString());
		// Looking the fragment up is itself the check, because it throws if the first tab's
		// fragment is missing.
		fragment(add, RecordFavoriteFragment.class);
		assertEquals(recorded, ((TextView) tabs.getChildAt(1)).getText().toString());
		// Clicking the second tab and idling must add RecordItemFragment.
		tabs.getChildAt(1).performClick();
		idle();
		fragment(add, RecordItemFragment.class);
	}

	@Test
	public void j8FoodFoundByNameIsRecordedAndListed() throws Exception {
		recordRice(startMain());
		assertEquals("米饭", todays(2).get(0).getName());
	}

	/** Home's food entry: rice found by name on the search and recorded for lunch. */
	private static void recordRice(MainActivity main) throws Exception {
		click(fragment(main, HomeFragment3.class), R.id.rl_food);
		RecordFoodActivity food = next(main, RecordFoodActivity.class);
		final ListView meals = (ListView) fragment(food, RecordFoodFragment645.class).getView().findViewById(R.id.ll_eat);
		// the meals are listed once the day's records are loaded
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Row 1 is used next, so the adapter must hold more than one row before its add
				// button is clicked.
				return meals.getAdapter().getCount() > 1;
			}
		});
		// The row is inflated straight from the adapter and its add button clicked, without the
		// row being laid out in the list.
		meals.getAdapter().getView(1, null, meals).findViewById(R.id.tv_add_food).performClick();
		QueryRecordActivity add = next(food, QueryRecordActivity.class);
		checkTabs(add, "常吃");
		add.findViewById(R.id.tv_search).performClick();
		QueryResultActivity search = next(add, QueryResultActivity.class);
		EditText keyword = (EditText) search.findViewById(R.id.et_search_keyword);
		keyword.setText("米饭");
		// The IME search action starts the search, as the keyboard's search key does.
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		final FoodListFragment list = waitFragment(search, FoodListFragment.class);
		// Row 1 of the results is opened next, so at least two rows must be present.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.listView.getAdapter() != null && list.listView.getAdapter().getCount() > 1;
			}
		});
		// onItemClick is called directly with position 1, and the details screen opened from it
		// must name the searched food.
		list.onItemClick(list.listView, null, 1, 1);
		final FoodDetailsActivity details = next(search, FoodDetailsActivity.class);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "米饭".equals(((TextView) details.findViewById(R.id.tv_name)).getText().toString());
			}
		});
		// the row's add button opens the food's record page
		AccountJobs.touch(list.listView.getChildAt(1).findViewById(R.id.btn_record));
		final FoodRecordActivity record = next(search, FoodRecordActivity.class);
		EditText quantity = (EditText) record.findViewById(R.id.et_quantity);
		// An empty quantity is refused with a prompt. "1.5" typed as a keyboard would then reads
		// 15, and the screen finishes once the amount is saved.
		quantity.setText("");
		record.findViewById(R.id.actionbar_btn_right).performClick();
		assertEquals("请输入数量", ShadowToast.getTextOfLatestToast());
		type(quantity, "1.5");
		record.findViewById(R.id.actionbar_btn_right).performClick();
		waitFinished(record);
	}

	/** Types into the field as the keyboard does; the amount is read as a whole number, so '.' is refused. */
	private static void type(EditText field, String text) {
		// Focuses the field, then commits the text through the field's InputConnection, so the
		// field treats it as typed input. "1.5" becomes "15" because the '.' is dropped.
		AccountJobs.touch(field);
		field.onCreateInputConnection(new EditorInfo()).commitText(text, 1);
		assertEquals(text.replace(".", ""), field.getText().toString());
	}

	@Test
	public void j9SportFoundByNameIsRecordedAndListed() throws Exception {
		MainActivity main = startMain();
		click(fragment(main, HomeFragment3.class), R.id.rl_sport);
		// The sport screen is built from the intent Home started, and its controller is kept so
		// the screen can be paused and resumed later.
		ActivityController<RecordSportActivity> sportScreen = Robolectric.buildActivity(RecordSportActivity.class,
				AccountJobs.nextIntent(main)).setup();
		RecordSportActivity sport = sportScreen.get();
		click(fragment(sport, RecordSportFragment.class), R.id.rl_add_sport);
		QueryRecordActivity add = next(sport, QueryRecordActivity.class);
		checkTabs(add, "常做");
		// back on 收藏, the tab the screen opens on
		((RadioGroup) add.findViewById(R.id.rg_radio_tabs)).getChildAt(0).performClick();
		idle();
		add.findViewById(R.id.tv_search).performClick();
		QueryResultActivity search = next(add, QueryResultActivity.class);
		EditText keyword = (EditText) search.findViewById(R.id.et_search_keyword);
		keyword.setText("慢跑");
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		final SportListFragment list = waitFragment(search, SportListFragment.class);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.listView.getAdapter() != null && list.listView.getAdapter().getCount() > 1;
			}
		});
		list.onItemClick(list.listView, null, 1, 1);
		final SportDetailsActivity details = next(search, SportDetailsActivity.class);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) details.findViewById(R.id.tv_name)).getText().toString().startsWith("慢跑");
			}
		});
		// its video plays in place, a page the server holds
		assertTrue(page(shadowOf((WebView) details.findViewById(R.id.wv_video)).getLastLoadedUrl()).contains("慢跑"));
		// Collected, the sport is at once on the add screen's 收藏 tab; removed, it is gone from it.
		ListView favourites = (ListView) fragment(add, RecordFavoriteFragment.class).getView().findViewById(R.id.list_view);
		// The favourites count before collecting. Collecting adds one row, and removing the sport
		// brings the count back to this number.
		int none = favourites.getAdapter().getCount();
		final CheckedTextView collect = (CheckedTextView) details.findViewById(R.id.ctv_collect);
		collect.performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return collect.isChecked();
			}
		});
		assertEquals(none + 1, favourites.getAdapter().getCount());
		// The new favourite sits at the first data row after any header views, and getUrl holds
		// the sport's name.
		assertEquals("慢跑", ((FavoritesData) favourites.getItemAtPosition(favourites.getHeaderViewsCount())).getUrl());
		collect.performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !collect.isChecked();
			}
		});
		assertEquals(none, favourites.getAdapter().getCount());
		// the row's add button opens the sport's record page
		AccountJobs.touch(list.listView.getChildAt(1).findViewById(R.id.btn_record));
		final SportRecordActivity record = next(search, SportRecordActivity.class);
		// Here too "1.5" is typed as 15.
		type((EditText) record.findViewById(R.id.et_quantity), "1.5");
		record.findViewById(R.id.actionbar_btn_right).performClick();
		waitFinished(record);
		// Today's type-0 record names the sport.
		assertEquals("慢跑", todays(0).get(0).getName());

		// Back on the sport screen, its list names the sport recorded.
		sportScreen.pause().resume();
		// After the pause and resume above, the first row of the screen's list shows the sport
		// just recorded.
		ListView recorded = (ListView) fragment(sport, RecordSportFragment.class).getView().findViewById(R.id.ll_sport);
		assertEquals("慢跑", ((TextView) recorded.getAdapter().getView(0, null, recorded).findViewById(R.id.tv_food)).getText().toString());

		// The sport scheme page's scheme is the one for the user's 70 kg, each sport with its minutes.
		((ViewPager) sport.findViewById(R.id.viewPager)).setCurrentItem(1);
		// Page 1 of the pager holds SportRecommendFragment; idle lets the pager add it.
		idle();
		final SportRecommendFragment recommend = fragment(sport, SportRecommendFragment.class);
		// The title filling in shows that the recommendation has loaded.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) recommend.getView().findViewById(R.id.tv_title)).getText().length() > 0;
			}
		});
		click(recommend, R.id.lly_sport);
		SportSchemeActivity schemes = next(sport, SportSchemeActivity.class);
		ListView scheme = (ListView) schemes.findViewById(R.id.lv_sport_scheme);
		View first = scheme.getAdapter().getView(0, null, scheme);
		assertEquals("运动 1：快走", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
		// The first row of the scheme for the profile's 70 kg, with its name and its minutes.
		assertEquals("25分钟", ((TextView) first.findViewById(R.id.tv_calorie)).getText().toString());
		// Its details: the kcal an hour and grams of fat for 70 kg, and the intensity as the app's bands call it.
		first.findViewById(R.id.tv_detail).performClick();
		final SportDetailsActivity walk = next(schemes, SportDetailsActivity.class);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) walk.findViewById(R.id.tv_name)).getText().length() > 0;
			}
		});
		assertEquals("快走(低强度)", ((TextView) walk.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("每小时消耗316千卡，约燃烧41克脂肪 4.3METs 低强度", ((TextView) walk.findViewById(R.id.tv_detail)).getText().toString());
		// its cover opens its video, a page the server holds
		AccountJobs.touch(walk.findViewById(R.id.iv_cover));
		SportDetailsVideoActivity video = next(walk, SportDetailsVideoActivity.class);
		assertTrue(page(shadowOf((WebView) video.findViewById(R.id.wv_content)).getLastLoadedUrl()).contains("快走"));
	}

	/**
	 * Fetches the page at the URL a WebView was given, so its text is checked against what the
	 * server returns rather than against anything the WebView displays.
	 */
	private static String page(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void j11CaloriesAreLookedUpAndVoiceReportsTheStandInsError() throws Exception {
		// RECORD_AUDIO is granted to the application before the voice button is tapped.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		MainActivity main = startMain();
		click(fragment(main, HomeFragment3.class), R.id.ll_search);
		QueryAllResultActivity search = next(main, QueryAllResultActivity.class);
		search.findViewById(R.id.ibtn_voice).performClick();
		idle();
		// The toast text is asserted exactly, error code included, right after one idle.
		assertEquals("语音识别服务不可用(错误码:20001)", ShadowToast.getTextOfLatestToast());

		// a word with no food or sport says so
		EditText keyword = (EditText) search.findViewById(R.id.et_search_keyword);
		keyword.setText("巧克力");
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		final View results = waitFragment(search, QueryAllResultFragment.class).getView();
		// Results arrive asynchronously. With no hits the food card becomes hidden, and the empty
		// text must then be showing.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return results.findViewById(R.id.card_food).getVisibility() == View.GONE;
			}
		});
		assertEquals(View.VISIBLE, results.findViewById(R.id.tv_empty).getVisibility());
		assertEquals("没有搜索结果", ((TextView) results.findViewById(R.id.tv_empty)).getText().toString());

		keyword.setText("米饭");
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The result fragment is looked up again after the new search, and its first food row must
		// fill with the searched name before it is tapped.
		final View first = fragment(search, QueryAllResultFragment.class).getView().findViewById(R.id.food_first);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "米饭".equals(((TextView) first.findViewById(R.id.tv_name)).getText().toString());
			}
		});
		first.performClick();
		next(search, FoodDetailsActivity.class);

		// a word of more than three foods: 查看更多 lists them all
		keyword.setText("鸡");
		// This word matches more than three foods, so the more link appears. Touching it lists all
		// four hits.
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		final View more = fragment(search, QueryAllResultFragment.class).getView().findViewById(R.id.tv_more_food);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return more.getVisibility() == View.VISIBLE;
			}
		});
		AccountJobs.touch(more);
		assertEquals(4, waitFragment(search, FoodListForAllFragment.class).adapter.getCount());
		// the full list lies over the preview, so its first three hits show once
		idle();
		// The full list and the preview share a top, and the list is at least as tall as the
		// preview, so it covers the preview.
		View preview = search.findViewById(R.id.llyt_content);
		View all = search.findViewById(R.id.llyt_content_child);
		assertEquals(preview.getTop(), all.getTop());
		assertTrue(all.getHeight() >= preview.getHeight());
	}

	@Test
	public void j13DataCentreShowsTheUsersFigures() throws Exception {
		// A user whose plan began nine days ago logs in on the log-in screen.
		String account = AccountJobs.register(server);
		// A token from a direct login lets the test write the profile and back-date the plan
		// before the app itself logs in.
		String token = new JSONObject(AccountJobs.post("/api/login", "account=" + account + "&password=123456", null)).getString("data");
		// Nine days back in seconds is now - 9*24*3600, that is now - 777600. The same instant is
		// formatted for date_add and date_reset, and plan_time is stored in seconds.
		long begun = System.currentTimeMillis() / 1000 - 9 * 24 * 3600;
		String day = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(begun * 1000));
		// The full profile is written first, and the dates follow in a second call.
		AccountJobs.post("/api/modify_user_info", "data=" + URLEncoder.encode(new JSONObject(PROFILE).toString(), "UTF-8"), token);
		AccountJobs.post("/api/modify_user_info", "data=" + URLEncoder.encode(new JSONObject().put("date_add", day).put("date_reset", day)
				.put("slim_bak1", new JSONObject().put("plan_time", begun)).toString(), "UTF-8"), token);
		StartupManager.getInstance().setFirstRunDone();
		StartupManager.getInstance().saveAppVersion();
		// With no user logged in, the launcher opens LoginActivity, and logging in there must lead
		// to MainActivity.
		LoginActivity login = next(AccountJobs.show(StartActivity.class, null), LoginActivity.class);
		((EditText) login.findViewById(R.id.et_account)).setText(account);
		((EditText) login.findViewById(R.id.et_psw)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		MainActivity main = next(login, MainActivity.class);

		// 71 kg recorded for a week ago, 68.4 kg today, and rice today.
		click(fragment(main, HomeFragment3.class), R.id.tv_record_weight);
		RecordWeightActivity record = AccountJobs.show(RecordWeightActivity.class, AccountJobs.nextForResult(main));
		// Seven taps back land on today minus 7, which the next line checks before 71 is saved for
		// that day.
		for (int i = 0; i < 7; i++) {
			record.findViewById(R.id.iv_previous).performClick();
		}
		assertEquals(TimeUtils.addDays(TimeUtils.getTodayDate(), -7), ((TextView) record.findViewById(R.id.tv_date)).getText().toString());
		saveCurveValue(record, "71");
		// Seven taps forward return to today, where 68.4 is saved.
		for (int i = 0; i < 7; i++) {
			record.findViewById(R.id.iv_next).performClick();
		}
		saveCurveValue(record, "68.4");
		// Recording rice gives the plan one day with food.
		recordRice(main);

		// Home's today's analysis goes back, or on to the data centre.
		click(fragment(main, HomeFragment3.class), R.id.tv_today_analyze);
		TodayAnalysisActivity analysis = next(main, TodayAnalysisActivity.class);
		assertEquals(View.VISIBLE, analysis.findViewById(R.id.actionbar_ibtn_left).getVisibility());
		TextView dataCentre = (TextView) analysis.findViewById(R.id.actionbar_btn_right);
		assertEquals(View.VISIBLE, dataCentre.getVisibility());
		assertEquals("数据中心", dataCentre.getText().toString());
		dataCentre.performClick();
		// The data-centre button opens DataCenterActivity, which is closed at once.
		next(analysis, DataCenterActivity.class).finish();

		// The user tab's data-centre entry opens the same screen again.
		main.findViewById(R.id.tab_user).performClick();
		idle();
		click(fragment(main, UserFragment.class), R.id.sb_data_center);
		DataCenterActivity centre = next(main, DataCenterActivity.class);
		RadioGroup tabs = (RadioGroup) centre.findViewById(R.id.rg_radio_tabs);
		assertEquals(2, tabs.getChildCount());
		final View all = fragment(centre, AllAnalysisFragment.class).getView();
		// The whole-plan fragment fills asynchronously; its weight text appearing ends the wait.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) all.findViewById(R.id.tv_current_weight)).getText().length() > 0;
			}
		});
		// the whole plan: from the profile's 70 kg to today's 68.4, one day with food
		assertEquals("68.4kg", ((TextView) all.findViewById(R.id.tv_current_weight)).getText().toString());
		// 70 - 68.4 = 1.6 kg lost, measured from the profile's weight to today's.
		assertEquals("减重1.6公斤", ((TextView) all.findViewById(R.id.tv_weight_loss)).getText().toString());
		assertEquals("1天", ((TextView) all.findViewById(R.id.tv_has_record_days)).getText().toString());

		tabs.getChildAt(1).performClick();
		idle();
		WeekAnalysisFragment week = null;
		// The week fragment is chosen by exact class, and every fragment is also checked not to be
		// the whole-plan one.
		for (Fragment f : centre.getSupportFragmentManager().getFragments()) {
			if (f.getClass() == WeekAnalysisFragment.class) {
				week = (WeekAnalysisFragment) f;
			}
			// the first tab's page is removed when the second shows
			assertTrue(f.getClass() != AllAnalysisFragment.class);
		}
		final View first = week.getView();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) first.findViewById(R.id.tv_current_weight)).getText().length() > 0;
			}
		});
		// the plan's first week: 70 kg at its start, 71 kg at its end
		assertEquals("目标60.0公斤，第1周", ((TextView) first.findViewById(R.id.tv_target)).getText().toString());
		// The week's figure is the 71 kg saved a week ago: 71 - 70 = 1 kg gained against the
		// profile's weight.
		assertEquals("71kg", ((TextView) first.findViewById(R.id.tv_current_weight)).getText().toString());
		assertEquals("增重1公斤", ((TextView) first.findViewById(R.id.tv_weight_loss)).getText().toString());
	}

	/** A custom food's screen left at once opens no quantity picker afterwards. */
	@Test
	public void customFoodLeftAtOnceOpensNoPicker() throws Exception {
		Intent custom = new Intent(RuntimeEnvironment.getApplication(), FoodCustomizationActivity.class)
				.putExtra("food_name", "自制饭团").putExtra("record_date", TimeUtils.getTodayDate());
		// Only create runs, followed by finish and destroy, so the screen never reaches start or
		// resume.
		ActivityController<FoodCustomizationActivity> screen = Robolectric.buildActivity(FoodCustomizationActivity.class, custom).create();
		screen.get().finish();
		screen.destroy();
		// A second's sleep and an idle give any delayed task the screen posted time to run before
		// the popup is checked.
		Thread.sleep(1000);
		idle();
		PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Passes when no popup was ever made, or when the latest one is not showing.
		assertTrue(picker == null || !picker.isShowing());
	}

	/** A custom food's calories of a few hundred kcal: 350 typed on the right wheel, taken once the left one is tapped. */
	@Test
	@Config(qualifiers = "w412dp-h915dp")
	public void customFoodTakesAFewHundredKcal() throws Exception {
		Intent custom = new Intent(RuntimeEnvironment.getApplication(), FoodCustomizationActivity.class)
				.putExtra("food_name", "自制饭团").putExtra("record_date", TimeUtils.getTodayDate());
		FoodCustomizationActivity screen = AccountJobs.show(FoodCustomizationActivity.class, custom);
		// The sleep and idle let the quantity picker that opens on its own appear, so back has a
		// picker to close.
		Thread.sleep(1000);
		idle();
		// back closes the quantity picker that opens first
		screen.onBackPressed();
		// Touching the energy card makes the calorie picker the latest popup.
		AccountJobs.touch(screen.findViewById(R.id.card_food_energy));
		// In the popup's content view child 1 holds the wheels, and within that group child 1 is
		// the right wheel.
		ViewGroup wheels = (ViewGroup) ((ViewGroup) shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(1);
		NumberPicker ones = (NumberPicker) wheels.getChildAt(1);
		AccountJobs.touch(ones);
		((EditText) ones.getChildAt(0)).setText("350");
		// Touching the left wheel makes the picker take the 350 typed into the right one, and the
		// energy field then shows it.
		AccountJobs.touch(wheels.getChildAt(0));
		View kcal = screen.findViewById(R.id.card_food_energy).findViewById(R.id.item_et_content);
		assertEquals("350", ((EditText) kcal).getText().toString());
	}
}
