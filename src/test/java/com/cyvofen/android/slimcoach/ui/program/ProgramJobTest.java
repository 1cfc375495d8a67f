package com.cyvofen.android.slimcoach.ui.program;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.alarm.AlarmConf;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.data.UserData;
import com.cyvofen.android.slimcoach.db.entity.Plan;
import com.cyvofen.android.slimcoach.db.entity.RecipeBean;
import com.cyvofen.android.slimcoach.db.entity.RecipeFoodBean;
import com.cyvofen.android.slimcoach.db.entity.SportInfoBean;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.db.impl.Dao;
import com.cyvofen.android.slimcoach.manager.DataManager;
import com.cyvofen.android.slimcoach.ui.MainTabActivity;
import com.cyvofen.android.slimcoach.ui.OldJobs;
import com.cyvofen.android.slimcoach.bean.cookbook.RecipeInfo;
import com.cyvofen.android.slimcoach.ui.recipe.AdjustActivity;
import com.cyvofen.android.slimcoach.ui.recipe.DiyRecipeAddActivity;
import com.cyvofen.android.slimcoach.ui.recipe.DiyRecipeListActivity;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

import static com.cyvofen.android.slimcoach.ui.OldJobs.logIn;
import static com.cyvofen.android.slimcoach.ui.OldJobs.register;
import static com.cyvofen.android.slimcoach.ui.OldJobs.surveyUser;
import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.closeAll;
import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.idle;
import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.next;
import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.nextForResult;
import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.post;
import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.show;
import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.startServer;
import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.touch;
import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * G4: the plan tab (ProgramActivity) fetches today's four meal recipes from the (stand-in) server, keeps them
 * and lists them; a tap on breakfast opens its plan (DietProgramActivity) with the recipe's foods. The signed-in
 * user's meal ratio, set on AdjustActivity (the tab's left button) and sent to the server, is kept when the app
 * starts again and the tab host asks the server for it (QueryScaleTask). Two DIY recipes made on the add screen
 * (DiyRecipeAddActivity) are sent, and a phone without them lists them apart from the server (DiyRecipeListActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramJobTest {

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

	/** The survey's local user with a plan; the tab host has set up the reminders. */
	private static void localUserWithPlan() {
		User user = UserData.get().getUser(true);
		user.setGender(1);
		user.setBirthday("1990-05-01");
		user.setHeight(165);
		user.setWeight(70f);
		user.setLabor_level(1);
		Dao.getUserDao().saveUser(user);
		Plan plan = UserData.get().getPlan(true);
		plan.setTargetWeight("60");
		plan.setDegree(2);
		Dao.getPlanDao().save(plan);
		AlarmConf.initAlarms(RuntimeEnvironment.getApplication(), PrefConf.getUid());
	}

	@Test
	public void todaysRecipesAreListedAndShown() throws Exception {
		localUserWithPlan();
		ProgramActivity program;
		// the server answers nothing while the test holds it: while today's recipes load the tab offers no retry
		synchronized (server) {
			program = show(ProgramActivity.class, null);
			assertFalse(program.findViewById(R.id.program_reload_layout).isShown());
		}
		ListView list = program.findViewById(R.id.program_list);
		// header, four meals, the sport row and the footer
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 6);
		List<RecipeBean> kept = Dao.getRecipeDao().get("category = 1 and creater = 2");
		assertEquals(1, kept.size());
		List<RecipeFoodBean> foods = Dao.getRecipeFoodDetailsDao().get("recipe_id=" + kept.get(0).getId());
		assertFalse(foods.isEmpty());

		list.performItemClick(list.getAdapter().getView(1, null, list), 1, list.getAdapter().getItemId(1));
		DietProgramActivity breakfast = next(program, DietProgramActivity.class);
		LinearLayout rows = breakfast.findViewById(R.id.diet_program_layout);
		assertEquals(foods.size(), rows.getChildCount());
		assertEquals(foods.get(0).getName(),
				((TextView) rows.getChildAt(0).findViewById(R.id.program_meal_name)).getText().toString());

		// the sport row: each of today's sports has a suggested time, so each keeps its time-based energy
		list.setSelection(5);
		idle();
		touch(list.getChildAt(5 - list.getFirstVisiblePosition()));
		DietProgramActivity sport = next(program, DietProgramActivity.class);
		LinearLayout sports = sport.findViewById(R.id.diet_program_layout);
		waitUntil(() -> sports.getChildCount() == 4);
		SportInfoBean last = Dao.getSportInfoDao().get("u_id = " + PrefConf.getUid()).get(3);
		assertEquals(DataManager.getInstance().getThirtyMin(Float.valueOf(last.getMets()), Float.valueOf(UserData.get().getWeight()),
				last.getSuggDuration()) + sport.getString(R.string.killc),
				((TextView) sports.getChildAt(3).findViewById(R.id.program_meal_carloire)).getText().toString());
	}

	/** After a failed load the tab shows its retry area; a tap there loads the recipes. */
	@Test
	public void failedLoadIsTriedAgainFromItsArea() throws Exception {
		localUserWithPlan();
		int port = server.port();
		server.stop();
		ProgramActivity program = show(ProgramActivity.class, null);
		View reload = program.findViewById(R.id.program_reload_layout);
		waitUntil(reload::hasOnClickListeners);
		server.start(port);
		touch(reload);
		ListView list = program.findViewById(R.id.program_list);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 6);
		assertEquals(View.GONE, reload.getVisibility());
	}

	/** Makes a recipe of one food on the add screen, the food as the food search hands it over, and saves it. */
	private static void addRecipe(int meal, String foodId, String name, int energy) throws Exception {
		Map<String, String> food = new HashMap<>();
		food.put("food_id", foodId);
		food.put("name", name);
		food.put("energy", energy + "千卡");
		food.put("mount", "100克");
		food.put("percent", "100");
		food.put("energy_per_gram", String.valueOf(energy / 100f));
		RecipeInfo.get().getDiyList().add(food);
		DiyRecipeAddActivity add = show(DiyRecipeAddActivity.class, null);
		add.findViewById(meal).performClick();
		idle();
		// a double tap on save keeps one recipe
		touch(add.findViewById(R.id.action_btn_3));
		touch(add.findViewById(R.id.action_btn_3));
		waitUntil(add::isFinishing);
	}

	@Test
	public void mealRatioIsSentAndKept() throws Exception {
		register("13800000022");
		surveyUser();
		logIn(null, "13800000022");
		ProgramActivity program = show(ProgramActivity.class, null);
		program.findViewById(R.id.left_btn).performClick();
		AdjustActivity adjust = show(AdjustActivity.class, nextForResult(program));
		// the bars rise to the ratio kept (30/40/10/20); breakfast is dragged to 40 %, the other meals share the rest
		SeekBar breakfast = adjust.findViewById(R.id.seekbar_ad1);
		SeekBar dinner = adjust.findViewById(R.id.seekbar_ad4);
		waitUntil(() -> breakfast.getProgress() == 30 && dinner.getProgress() == 20);
		breakfast.setPressed(true);
		for (int step = 31; step <= 40; step++) {
			breakfast.setProgress(step);
		}
		breakfast.setPressed(false);
		adjust.findViewById(R.id.action_btn_3).performClick();
		assertEquals(40, PrefConf.getInt("percent_break", 30));
		waitUntil(() -> new JSONObject(post("/recordapi/queryScale", "token=" + PrefConf.getToken(), null))
				.optJSONObject("data") != null);

		// the app starts again: the tab host asks the server for the ratio (it asks until the server has one)
		OldJobs.allowTabs();
		show(MainTabActivity.class, null);
		waitUntil(() -> !PrefConf.getBoolean("scale_query", true));
		assertEquals(40, PrefConf.getInt("percent_break", 30));
		assertEquals(20, PrefConf.getInt("percent_lunch", 40));
		assertEquals(20, PrefConf.getInt("percent_added", 10));
		assertEquals(20, PrefConf.getInt("percent_dinner", 20));

		// two DIY recipes are sent; on a phone without them, the list comes from the server: each with its own food
		addRecipe(R.id.recipe_btn_breakfirst, "105", "鸡蛋", 144);
		addRecipe(R.id.recipe_btn_launch, "101", "米饭", 116);
		waitUntil(() -> new JSONObject(post("/schemeapi/diyQueryScheme", "token=" + PrefConf.getToken() + "&update=0", null))
				.getJSONObject("data").getJSONArray("scheme").length() == 2);

		Dao.getRecipeDiyDao().delete("creater = 1");
		DiyRecipeListActivity recipes = show(DiyRecipeListActivity.class, null);
		ListView rows = recipes.findViewById(R.id.diyrecipe_list);
		waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
		assertEquals("鸡蛋", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.program_meal_name)).getText().toString());
		assertEquals("米饭", ((TextView) rows.getAdapter().getView(1, null, rows).findViewById(R.id.program_meal_name)).getText().toString());

		// one made while the server is away is kept here with its food once
		server.stop();
		addRecipe(R.id.recipe_btn_dinner, "102", "牛奶", 54);
		waitUntil(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getClass().getSimpleName().equals("uploadAsynTask")));
		DiyRecipeListActivity kept = show(DiyRecipeListActivity.class, null);
		ListView keptRows = kept.findViewById(R.id.diyrecipe_list);
		waitUntil(() -> keptRows.getAdapter() != null && keptRows.getAdapter().getCount() == 3);
		assertEquals("牛奶", ((TextView) keptRows.getAdapter().getView(2, null, keptRows).findViewById(R.id.program_meal_name)).getText().toString());
	}
}
