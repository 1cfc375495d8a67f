package com.cyvofen.android.slimcoach.ui.program;

import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.alarm.AlarmConf;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.data.UserData;
import com.cyvofen.android.slimcoach.db.entity.Plan;
import com.cyvofen.android.slimcoach.db.entity.RecipeBean;
import com.cyvofen.android.slimcoach.db.entity.RecipeFoodBean;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.db.impl.Dao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.StandInServer;

import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.closeAll;
import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.next;
import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.show;
import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.startServer;
import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * G4: the plan tab (ProgramActivity) fetches today's four meal recipes from the (stand-in) server, keeps them
 * and lists them; a tap on breakfast opens its plan (DietProgramActivity) with the recipe's foods.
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

	@Test
	public void todaysRecipesAreListedAndShown() throws Exception {
		// the survey's local user with a plan; the tab host has set up the reminders
		User user = UserData.get().getUser(true);
		user.setGender(1);
		user.setBirthday("1990-05-01");
		user.setHeight(165);
		user.setWeight(70f);
		Dao.getUserDao().saveUser(user);
		Plan plan = UserData.get().getPlan(true);
		plan.setTargetWeight("60");
		Dao.getPlanDao().save(plan);
		AlarmConf.initAlarms(RuntimeEnvironment.getApplication(), PrefConf.getUid());

		ProgramActivity program = show(ProgramActivity.class, null);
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
	}
}
