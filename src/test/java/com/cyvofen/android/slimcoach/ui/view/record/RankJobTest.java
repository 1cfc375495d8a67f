package com.cyvofen.android.slimcoach.ui.view.record;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.ui.view.MainActivity;
import com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs;
import com.cyvofen.android.slimcoach.ui.view.record.fragments.DiscoverActivityFragment;
import com.cyvofen.android.slimcoach.ui.widget.SelectDialog2;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import app.prefs.AppPref;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J19: the rank card of Discover's activity page leads to the challenge's intro and its declaration, where the user
 * signs up; once the challenge runs, the card opens its detail and exchange. Home's rank entry opens the same intro.
 */
@RunWith(RobolectricTestRunner.class)
public class RankJobTest {

	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = AccountJobs.startServer();
		AccountJobs.clearUser();
		AccountJobs.logIn(AccountJobs.register(server), ContentJobs.PROFILE);
	}

	@After
	public void tearDown() throws Exception {
		AccountJobs.closeAll();
		AccountJobs.stop(server);
	}

	@Test
	@Config(qualifiers = "w412dp-h915dp")
	public void userSignsUpFromTheRankCard() throws Exception {
		MainActivity main = ContentJobs.main();
		View page = ContentJobs.discoverPage(main, 3, DiscoverActivityFragment.class).getView();
		final View card = page.findViewById(R.id.rank_list_signup);
		AccountJobs.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return card.getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("坚持记录，赢取奖品", ((TextView) card.findViewById(R.id.rank_list_title)).getText().toString());
		ContentJobs.drain(main);
		card.findViewById(R.id.sign_btn).performClick();
		final RankListExplainActivity explain = AccountJobs.next(main, RankListExplainActivity.class);
		final TextView sign = (TextView) explain.findViewById(R.id.sign_btn);
		AccountJobs.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				sign.performClick();
				return shadowOf(explain).peekNextStartedActivity() != null;
			}
		});
		// the sign-up window is the week before the challenge starts (next Monday)
		java.time.LocalDate start = java.time.LocalDate.now().with(java.time.temporal.TemporalAdjusters.next(java.time.DayOfWeek.MONDAY));
		java.time.format.DateTimeFormatter day = java.time.format.DateTimeFormatter.ofPattern("MM月dd日 00:00");
		assertEquals(explain.getString(R.string.rank_rule_enroll_time, day.format(start.minusDays(7)), day.format(start)),
				((TextView) explain.findViewById(R.id.tv_rule_enroll_time)).getText().toString());
		final RankListDeclareActivity declare = AccountJobs.next(explain, RankListDeclareActivity.class);
		declare.findViewById(R.id.sign_btn).performClick();
		AccountJobs.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return declare.isFinishing();
			}
		});
		assertEquals("已报名", sign.getText().toString());
		assertEquals("报名成功！获得200荣耀值！", ShadowToast.getTextOfLatestToast());
		JSONObject info = new JSONObject(AccountJobs.post("/api/rank_list_info", "", AppPref.getToken()));
		assertEquals(1, info.getJSONObject("data").getInt("ifjoin"));

		// once the challenge runs, the card opens its detail: the user's place, the list not yet open, the exchange
		server.startRank();
		page = ContentJobs.discoverPage(main, 3, DiscoverActivityFragment.class).getView();
		// pulled down 100 dp from the card, which takes the down, on a phone's screen where the page fits
		View scroll = page.findViewById(R.id.scrollView);
		int[] at = new int[2], from = new int[2];
		page.findViewById(R.id.content).getLocationInWindow(at);
		scroll.getLocationInWindow(from);
		float x = at[0] - from[0] + 1, y = at[1] - from[1] + 1, dp = scroll.getResources().getDisplayMetrics().density;
		drag(scroll, x, y, 100 * dp);
		final View running = page.findViewById(R.id.rank_list_finish);
		AccountJobs.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return running.getVisibility() == View.VISIBLE;
			}
		});
		// the running card makes the page scroll: pushed to its end, a drag down that only just passes the top is no pull
		drag(scroll, x, y, -100 * dp);
		assertTrue(scroll.getScrollY() > 0);
		drag(scroll, x, y, scroll.getScrollY() + 30 * dp);
		assertEquals(View.VISIBLE, running.getVisibility());
		running.findViewById(R.id.check_btn).performClick();
		final RankDetailActivity detail = AccountJobs.next(main, RankDetailActivity.class);
		AccountJobs.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "你当前为第一名".contentEquals(((TextView) detail.findViewById(R.id.tv_rank_place)).getText());
			}
		});
		// a running challenge offers neither the prize nor the certificate
		assertEquals(View.GONE, detail.findViewById(R.id.rl_get_reward).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.iv_certificate).getVisibility());
		detail.findViewById(R.id.rl_list).performClick();
		assertEquals(detail.getString(R.string.rank_list_open_time), ShadowToast.getTextOfLatestToast());
		// the day's check-in, which the program sends at its start, counts too: the points are read once the server holds it
		AccountJobs.waitUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return AccountJobs.serverProfile().getInt("daily") == 1;
			}
		});
		// the points are brought to exactly 200, the cup's price, at the server (spent on a 50-point item, earned by check-ins)
		int num = new JSONObject(AccountJobs.post("/api/exchange_status", "", AppPref.getToken())).getJSONObject("data").getInt("num");
		for (; num > 200; num -= 50) {
			AccountJobs.post("/api/exchange_result", "id=603", AppPref.getToken());
		}
		for (int d = 10; num < 200; d++, num += 10) {
			AccountJobs.post("/api/insist_day", "date=2000-01-" + d, AppPref.getToken());
		}
		detail.findViewById(R.id.rl_exchange).performClick();
		final RankExchangeActivity exchange = AccountJobs.next(detail, RankExchangeActivity.class);
		final String points = new JSONObject(AccountJobs.post("/api/exchange_status", "", AppPref.getToken())).getJSONObject("data").getString("num");
		// signing up earned 200
		assertTrue(points, Integer.parseInt(points) >= 200);
		AccountJobs.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ("现有" + points + "积分，兑换还剩28天").contentEquals(((TextView) exchange.findViewById(R.id.tv_hint)).getText());
			}
		});
		// a balance equal to the price suffices: the cup's exchange asks for confirmation
		assertEquals("200", points);
		final ListView gifts = (ListView) exchange.findViewById(R.id.list_view);
		AccountJobs.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ContentJobs.rows(gifts) == 3 && !gifts.isLayoutRequested() && gifts.getChildCount() > gifts.getHeaderViewsCount();
			}
		});
		View cup = gifts.getChildAt(gifts.getHeaderViewsCount());
		assertEquals("运动水杯", ((TextView) cup.findViewById(R.id.tv_gift_name)).getText().toString());
		AccountJobs.touch(cup.findViewById(R.id.tv_exchange));
		assertNotEquals("可用荣耀值不足", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowDialog.getLatestDialog() instanceof SelectDialog2 && ShadowDialog.getLatestDialog().isShowing());
	}

	/** Drags a finger on {@code scroll} from (x, y) by dy in ten moves. */
	private static void drag(View scroll, float x, float y, float dy) {
		scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
		}
		scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y + dy, 0));
	}

	@Test
	public void homeRankEntryOpensTheIntro() throws Exception {
		MainActivity main = ContentJobs.main();
		// the server's second entry is the rank list (act_type 2)
		ContentJobs.tapHomeEntry(main, 1);
		RankListExplainActivity explain = AccountJobs.next(main, RankListExplainActivity.class);
		assertEquals(0, ((com.cyvofen.android.slimcoach.bean.RankListInfoBean) explain.getIntent().getSerializableExtra("bean")).getData().getIfjoin());
	}
}
