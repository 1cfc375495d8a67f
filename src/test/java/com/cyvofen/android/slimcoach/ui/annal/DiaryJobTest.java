package com.cyvofen.android.slimcoach.ui.annal;

import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.cookbook.RecordBean;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.ui.program.FoodInfoActivity;
import com.cyvofen.android.slimcoach.ui.program.SportInfoActivity;
import com.cyvofen.android.slimcoach.ui.search.SearchFoodSportActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import standin.StandInServer;

import static com.cyvofen.android.slimcoach.ui.OldJobs.logIn;
import static com.cyvofen.android.slimcoach.ui.OldJobs.register;
import static com.cyvofen.android.slimcoach.ui.OldJobs.surveyUser;
import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.closeAll;
import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.next;
import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.post;
import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.show;
import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.startServer;
import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.waitUntil;
import static org.junit.Assert.assertTrue;

/**
 * G5: the day diary (AnnalActivity) first downloads the records the server holds from another phone and lists
 * them; it adds to breakfast through the food search (SearchFoodSportActivity, a keyword on the stand-in's data
 * set), the food's page (FoodInfoActivity) and the record page (RecordActivity); the record is kept, sent to the
 * server. A sport is found the same way and recorded from its page (SportInfoActivity, which the server fills);
 * both are listed when the diary opens again.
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
		found.performItemClick(found.getAdapter().getView(first, null, found), first, found.getAdapter().getItemId(first));

		FoodInfoActivity food = next(search, FoodInfoActivity.class);
		waitUntil(() -> "米饭".equals(((TextView) food.findViewById(R.id.food_name)).getText().toString()));
		food.findViewById(R.id.action_btn_3).performClick();
		RecordActivity record = next(food, RecordActivity.class);
		record.findViewById(R.id.action_btn_3).performClick();
		waitUntil(record::isFinishing);

		waitUntil(() -> serverRecords().contains("米饭"));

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
		SportInfoActivity info = next(sportSearch, SportInfoActivity.class);
		waitUntil(() -> "快走".equals(((TextView) info.findViewById(R.id.sport_name)).getText().toString())
				&& ((TextView) info.findViewById(R.id.sport_time_and_kcal)).getText().length() > 0);
		info.findViewById(R.id.action_btn_3).performClick();
		RecordActivity sportRecord = next(info, RecordActivity.class);
		sportRecord.findViewById(R.id.action_btn_3).performClick();
		waitUntil(sportRecord::isFinishing);
		waitUntil(() -> serverRecords().contains("快走"));

		AnnalActivity again = show(AnnalActivity.class, null);
		ListView listed = again.findViewById(R.id.annal_list);
		waitUntil(() -> listed.getAdapter() != null && listed.getAdapter().getCount() > 0);
		assertTrue(listed(listed.getAdapter(), again.getString(R.string.breakfast), "米饭"));
		assertTrue(listed(listed.getAdapter(), again.getString(R.string.breakfast), "鸡蛋"));
		assertTrue(listed(listed.getAdapter(), again.getString(R.string.sport), "快走"));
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
