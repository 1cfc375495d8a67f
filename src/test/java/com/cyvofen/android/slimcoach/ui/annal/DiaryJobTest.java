package com.cyvofen.android.slimcoach.ui.annal;

import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.cookbook.RecordBean;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.ui.program.FoodInfoActivity;
import com.cyvofen.android.slimcoach.ui.search.SearchFoodSportActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * G5: the day diary (AnnalActivity) adds to breakfast through the food search (SearchFoodSportActivity, a
 * keyword on the stand-in's data set), the food's page (FoodInfoActivity) and the record page (RecordActivity);
 * the record is kept, sent to the server and listed under breakfast when the diary opens again.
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
	public void foodFoundRecordedListedAndSent() throws Exception {
		register("13800000004");
		surveyUser();
		logIn(null, "13800000004");

		AnnalActivity diary = show(AnnalActivity.class, null);
		ListView rows = diary.findViewById(R.id.annal_list);
		waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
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
		waitUntil(() -> "米饭".equals(((android.widget.TextView) food.findViewById(R.id.food_name)).getText().toString()));
		food.findViewById(R.id.action_btn_3).performClick();
		RecordActivity record = next(food, RecordActivity.class);
		record.findViewById(R.id.action_btn_3).performClick();
		waitUntil(record::isFinishing);

		waitUntil(() -> new JSONObject(post("/recordapi/queryRecord", "token=" + PrefConf.getToken(), null))
				.getJSONArray("data").toString().contains("米饭"));
		AnnalActivity again = show(AnnalActivity.class, null);
		ListView listed = again.findViewById(R.id.annal_list);
		waitUntil(() -> listed.getAdapter() != null && listed.getAdapter().getCount() > 0);
		int header = row(listed.getAdapter(), again.getString(R.string.breakfast));
		RecordBean kept = (RecordBean) listed.getAdapter().getItem(header + 1);
		assertEquals("米饭", kept.getRecord().getFoodSportName());
		assertTrue(kept.getRecord().getCalorie() > 0);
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
