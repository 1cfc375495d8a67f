package com.cyvofen.android.slimcoach.ui.view.service;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.bean.DietitianListBean;
import com.cyvofen.android.slimcoach.bean.EvaluateAdviceReportItem;
import com.cyvofen.android.slimcoach.bean.GroupPost;
import com.cyvofen.android.slimcoach.bean.HabitReport;
import com.cyvofen.android.slimcoach.bean.HospitalWeightListBean;
import com.cyvofen.android.slimcoach.bean.ISlimComment;
import com.cyvofen.android.slimcoach.bean.Stakeholder;
import com.cyvofen.android.slimcoach.bean.StakeholderParticipator;
import com.cyvofen.android.slimcoach.bean.UserServiceListBean;
import com.cyvofen.android.slimcoach.ui.view.MainActivity;
import com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs;
import com.cyvofen.android.slimcoach.ui.view.guide.StartActivity;
import com.cyvofen.android.slimcoach.ui.view.guide.UserGenderActivity;
import com.cyvofen.android.slimcoach.ui.view.home.WebViewActivity;
import com.cyvofen.android.slimcoach.ui.view.record.DiscoverFragment2;
import com.cyvofen.android.slimcoach.ui.view.record.MyStakeholderActivity;
import com.cyvofen.android.slimcoach.ui.view.record.SlimCampEditPostActivity;
import com.cyvofen.android.slimcoach.ui.view.record.StakeHolderActivity;
import com.cyvofen.android.slimcoach.ui.view.record.StakeholderLiveActivity;
import com.cyvofen.android.slimcoach.ui.view.record.SuperviseCampDetailActivity;
import com.cyvofen.android.slimcoach.ui.view.record.SuperviseCampSignInShareActivity;
import com.cyvofen.android.slimcoach.ui.view.record.fragments.DiscoverActivityFragment;
import com.cyvofen.android.slimcoach.ui.view.record.fragments.GroupPostListFragment;
import com.cyvofen.android.slimcoach.ui.view.service.fragments.DietitianListFragment;
import com.cyvofen.android.slimcoach.ui.view.service.fragments.QAExpandRadioFragment_2;
import com.cyvofen.android.slimcoach.ui.view.service.hospital.DoctorServiceActivity;
import com.cyvofen.android.slimcoach.ui.view.service.hospital.DoctorServiceBuyActivity;
import com.cyvofen.android.slimcoach.ui.view.service.hospital.DoctorServiceUploadActivity;
import com.cyvofen.android.slimcoach.ui.view.service.hospital.FeedbackAddActivity;
import com.cyvofen.android.slimcoach.ui.view.service.hospital.FeedbackListActivity;
import com.cyvofen.android.slimcoach.ui.view.service.hospital.WeightAddActivity;
import com.cyvofen.android.slimcoach.ui.view.service.hospital.WeightListActivity;
import com.cyvofen.android.slimcoach.ui.view.service.hospital.WeightUpdateActivity;
import com.cyvofen.android.slimcoach.ui.view.user.ServiceRecordActivity650;
import com.cyvofen.android.slimcoach.ui.view.user.ServiceRecordScoreActivity;
import com.cyvofen.android.slimcoach.ui.view.user.fragments.ServiceRecordFragment;
import com.cyvofen.android.slimcoach.ui.widget.VerticalTextview;
import com.cyvofen.android.slimcoach.wxapi.WXPayEntryActivity;
import com.markmao.pulltorefresh.widget.XListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import adapter.GenericListAdapter;
import app.prefs.AppPref;
import standin.StandInServer;

import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.idle;
import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.next;
import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Service tab jobs, from the program's start: the paid supervised camp (J21), enterprise camps (J22), the iSlim evaluation (J23), the dietitian service (J24), the doctor service (J25), my service orders (J26),
 * a shop order paid from a web page (J27). */
@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest {

	/** A complete profile and plan: the launcher opens the main screen. */
	private static final String PROFILE_WITH_PLAN = "{gender:1,birthday:'1990-05-01',height:165,weight:'70',slim_qa:'1;2;3;4',"
			+ "address:'6,125,0',labor_level:2,crowd_type:1,disease_type:'0',slim_plan:{degree:2,target_weight:'60',part:'1,2'}}";

	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = AccountJobs.startServer();
		AccountJobs.clearUser();
		AccountJobs.logIn(AccountJobs.register(server), PROFILE_WITH_PLAN);
	}

	@After
	public void tearDown() throws Exception {
		AccountJobs.stop(server);
	}

	/** StartActivity, then MainActivity on the service tab. */
	private MainActivity serviceTab() {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		MainActivity main = next(start, MainActivity.class);
		((RadioButton) main.findViewById(R.id.tab_service)).performClick();
		idle();
		while (shadowOf(main).getNextStartedActivity() != null) {
			// what the main screen opened on its own (daily pop-ups)
		}
		return main;
	}

	private static void waitText(final TextView view, final String text) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(view.getText().toString());
			}
		});
	}

	@Test
	public void evaluationIsBoughtThenTakenAndReported() throws Exception {
		MainActivity main = serviceTab();
		main.findViewById(R.id.rlly_islim_evaluate).performClick();
		ISlimActivity islim = next(main, ISlimActivity.class);
		TextView evaluate = (TextView) islim.findViewById(R.id.rlly_evaluate_times).findViewById(R.id.btn_evaluate_times);
		// nothing bought yet: the button sells the evaluation
		waitText(evaluate, islim.getString(R.string.buy_evaluate_times));
		evaluate.performClick();
		PayActivity pay = next(islim, PayActivity.class);
		TextView title = (TextView) pay.findViewById(R.id.tv_title);
		waitText(title, "iSlim瘦身评估");

		// the payment stand-in leaves the order unpaid
		pay.findViewById(R.id.btn_pay).performClick();
		WXPayEntryActivity result = next(pay, WXPayEntryActivity.class);
		assertEquals(result.getString(R.string.pay_result_failed), ((TextView) result.findViewById(R.id.tv_state)).getText().toString());
		String order = AppRoot.getInstance().getOutOrderNo();
		assertNotNull(order);

		// still unpaid: the purchase check keeps the button on "buy"
		islim = Robolectric.buildActivity(ISlimActivity.class).setup().get();
		evaluate = (TextView) islim.findViewById(R.id.rlly_evaluate_times).findViewById(R.id.btn_evaluate_times);
		waitText(evaluate, islim.getString(R.string.buy_evaluate_times));

		// the test pays the order at the stand-in server
		assertTrue(server.markPaid(order));
		islim = Robolectric.buildActivity(ISlimActivity.class).setup().get();
		evaluate = (TextView) islim.findViewById(R.id.rlly_evaluate_times).findViewById(R.id.btn_evaluate_times);
		waitText(evaluate, islim.getString(R.string.start_evaluate));
		evaluate.performClick();
		ISlimQAActivity qa = next(islim, ISlimQAActivity.class);
		// page 0's wheels open on a tap
		idle();
		qa.findViewById(R.id.bar_sex).performClick();
		assertTrue(shadowOf(qa.getApplication()).getLatestPopupWindow().isShowing());

		View footer = answerAllButLast(qa);
		// the last question unanswered: the code's own message
		footer.findViewById(R.id.btn_look_report).performClick();
		assertEquals(qa.getString(R.string.please_complete_question), ShadowToast.getTextOfLatestToast());

		// of rarely, sometimes and often active, "often" fits best
		qa.saveAnswer(25, "C,B,A");
		idle();
		((TextView) footer.findViewById(R.id.et_phone_msg)).setText("13800138000");
		footer.findViewById(R.id.btn_look_report).performClick();
		EvaluateReportActivity report = next(qa, EvaluateReportActivity.class);

		// the five parts, each with what follows from the answers, and each part's own report
		ViewGroup parts = (ViewGroup) report.findViewById(R.id.llyt_content);
		assertEquals(5, parts.getChildCount());
		assertEquals("超重", partStatus(parts, 0));
		assertEquals("运动不足", partStatus(parts, 2));
		assertEquals("较差", partStatus(parts, 3));
		EvaluateBodyReportActivity body = (EvaluateBodyReportActivity) part(report, parts, 0, EvaluateBodyReportActivity.class);
		assertEquals("BMI：25.7", ((TextView) body.findViewById(R.id.tv_bmi)).getText().toString());
		assertEquals("超重", ((TextView) body.findViewById(R.id.tv_weight_state)).getText().toString());
		// a woman's ideal girths for her height
		assertEquals(View.VISIBLE, body.findViewById(R.id.rly_girl).getVisibility());
		assertEquals("腰围61cm", ((TextView) body.findViewById(R.id.tv_waistline)).getText().toString());
		Activity diet = part(report, parts, 1, EvaluateDietReportActivity.class);
		assertEquals("高脂饮食", ((TextView) diet.findViewById(R.id.tv_diet_mode_status1)).getText().toString());
		assertEquals("高糖饮食", ((TextView) diet.findViewById(R.id.tv_diet_mode_status2)).getText().toString());
		assertEquals("热量超标", ((TextView) diet.findViewById(R.id.tv_diet_category_status)).getText().toString());
		assertEquals("加餐过多", ((TextView) diet.findViewById(R.id.tv_diet_extra_meal_status)).getText().toString());
		Activity sport = part(report, parts, 2, EvaluateSportReportActivity.class);
		assertEquals("缺乏运动", ((TextView) sport.findViewById(R.id.tv_sport_question_sport_title)).getText().toString());
		assertEquals("心肺功能弱", ((TextView) sport.findViewById(R.id.tv_sport_question_heart_title)).getText().toString());
		Activity habits = part(report, parts, 3, EvaluateHabitReportActivity.class);
		ListView boxes = (ListView) habits.findViewById(R.id.lv_content);
		StringBuilder found = new StringBuilder();
		for (int i = 0; i < boxes.getAdapter().getCount(); i++) {
			found.append(((HabitReport) boxes.getAdapter().getItem(i)).getContentStyle());
		}
		assertTrue(found.toString(), found.toString().contains("经常熬夜") && found.toString().contains("常吃零食")
				&& found.toString().contains("久坐娱乐多") && !found.toString().contains("饮酒"));
		Activity other = part(report, parts, 4, EvaluateOtherReportActivity.class);
		assertTrue(((TextView) other.findViewById(R.id.tv_fat_reason_title)).getText().toString().startsWith("遗传因素\n"));
		assertEquals("活跃型", ((TextView) other.findViewById(R.id.tv_body_title)).getText().toString());
		// the advice: its habit row names the habits to mend
		report.findViewById(R.id.rly_advice).performClick();
		EvaluateAdviceReportActivity advice = next(report, EvaluateAdviceReportActivity.class);
		ListView rows = (ListView) advice.findViewById(R.id.lv_content);
		assertEquals(5, rows.getAdapter().getCount());
		assertTrue(String.valueOf(((EvaluateAdviceReportItem) rows.getAdapter().getItem(3)).getContent()).contains("经常熬夜"));

		// the paid evaluation is used: the service sells the next one again
		islim = Robolectric.buildActivity(ISlimActivity.class).setup().get();
		evaluate = (TextView) islim.findViewById(R.id.rlly_evaluate_times).findViewById(R.id.btn_evaluate_times);
		waitText(evaluate, islim.getString(R.string.look_evaluate_report));

		// a second evaluation, paid by the test, taken from the report's button: its report is the one kept for the account
		String second = new JSONObject(AccountJobs.post("/api/pay_order", "pid=5&type=ali", AppPref.getToken()))
				.getJSONObject("data").getString("out_trade_no");
		assertTrue(server.markPaid(second));
		evaluate.performClick();
		report = next(islim, EvaluateReportActivity.class);
		final View again = report.findViewById(R.id.btn_evaluate);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return again.isEnabled();
			}
		});
		again.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right).performClick();
		qa = next(report, ISlimQAActivity.class);
		footer = answerAllButLast(qa);
		qa.saveAnswer(25, "A,B,C");
		idle();
		((TextView) footer.findViewById(R.id.et_phone_msg)).setText("13800138000");
		footer.findViewById(R.id.btn_look_report).performClick();
		report = next(qa, EvaluateReportActivity.class);
		assertEquals("超重", partStatus((ViewGroup) report.findViewById(R.id.llyt_content), 0));

		// both evaluations rated (J26's job, done here at the server); the pages ask for the comments before their time: a
		// second after the ratings
		for (String no : new String[] {order, second}) {
			AccountJobs.post("/api/submit_comment", "trade_id=" + no + "&score=5&comment=很专业", AppPref.getToken());
		}
		final long rated = System.currentTimeMillis() / 1000;
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return System.currentTimeMillis() / 1000 > rated;
			}
		});
		// the evaluation page, on top of its task, shows the two comments among its five rows
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(main, ISlimActivity.class);
		shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		ActivityController<ISlimActivity> page = Robolectric.buildActivity(ISlimActivity.class).setup();
		islim = page.get();
		final ListView five = (ListView) islim.findViewById(R.id.lv_comment);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return five.getAdapter().getItem(1) != null;
			}
		});
		assertNull(five.getAdapter().getItem(2));
		assertEquals(5, five.getChildCount());
		// the comment page opens on them, and a pull-down, twice, lists them once
		islim.findViewById(R.id.rlyt_islim_comment).performClick();
		ISlimCommentActivity comments = next(islim, ISlimCommentActivity.class);
		final XListView shown = (XListView) comments.findViewById(android.R.id.list);
		// the refresh header's text, hidden once a refresh ends
		final View header = ((ViewGroup) shown.getAdapter().getView(0, null, shown)).getChildAt(0);
		for (int pull = 0; pull < 2; pull++) {
			shown.autoRefresh();
			waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					return header.getVisibility() == View.GONE;
				}
			});
		}
		// laid out, the hidden header takes no room: the first comment row starts at the list's top, under one divider
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !shown.isLayoutRequested() && shown.getChildCount() > shown.getHeaderViewsCount();
			}
		});
		assertEquals(shown.getListPaddingTop() + shown.getDividerHeight(),
				shown.getChildAt(shown.getHeaderViewsCount() - shown.getFirstVisiblePosition()).getTop());
		assertEquals(2, shown.getAdapter().getCount() - shown.getHeaderViewsCount() - shown.getFooterViewsCount());
		ISlimComment first = (ISlimComment) shown.getAdapter().getItem(shown.getHeaderViewsCount());
		assertEquals("很专业", first.getContent());
		assertEquals(AppRoot.getUser().getNickname(), first.getName());

		// twenty comments held: a newer one at the server shows when the page comes back
		rateEvaluations(18, "很专业");
		page.pause().resume();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return five.getAdapter().getItem(4) != null;
			}
		});
		rateEvaluations(1, "很及时");
		page.pause().resume();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "很及时".equals(((ISlimComment) five.getAdapter().getItem(0)).getContent());
			}
		});
		// its title counts all 21 ratings, not the twenty of the page
		assertEquals("用户评价（21）",
				((TextView) islim.findViewById(R.id.rlyt_islim_comment).findViewById(R.id.tv_comments)).getText().toString());

		// a 22nd comment: once paging reached its end, a pull-down and paging to the end again list all of them
		rateEvaluations(1, "很专业");
		pageToEnd(shown);
		shown.autoRefresh();
		pageToEnd(shown);
		assertEquals(22, shown.getAdapter().getCount() - shown.getHeaderViewsCount() - shown.getFooterViewsCount());

		// after a pull that brings the newest twenty and pages again, a pull answered with no comments (a fresh server, where
		// none is rated) keeps the rows, and paging on from the last of them ends
		Callable<Boolean> pulled = new Callable<Boolean>() {
			public Boolean call() {
				return header.getVisibility() == View.GONE;
			}
		};
		shown.autoRefresh();
		waitUntil(pulled);
		AccountJobs.stop(server);
		server = AccountJobs.startServer();
		AccountJobs.clearUser();
		AccountJobs.logIn(AccountJobs.register(server), PROFILE_WITH_PLAN);
		shown.autoRefresh();
		waitUntil(pulled);
		pageToEnd(shown);
		assertEquals(20, shown.getAdapter().getCount() - shown.getHeaderViewsCount() - shown.getFooterViewsCount());
	}

	/** Taps 查看更多 at the list's end whenever it shows, until the list is neither refreshing nor paging (an empty page ends it). */
	private static void pageToEnd(final XListView list) throws Exception {
		final View header = ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(0);
		final TextView more = (TextView) ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				if (header.getVisibility() == View.GONE && more.isShown() && !list.isLayoutRequested() && !list.canScrollList(1)
						&& "查看更多".contentEquals(more.getText())) {
					AccountJobs.touch(more);
				} else {
					list.scrollListBy(list.getHeight());
				}
				return header.getVisibility() == View.GONE && more.getVisibility() == View.GONE;
			}
		});
	}

	/** Pays and rates the given number of new evaluations at the server, then waits past the second of the last rating. */
	private void rateEvaluations(int count, String comment) throws Exception {
		for (int n = 0; n < count; n++) {
			String no = new JSONObject(AccountJobs.post("/api/pay_order", "pid=5&type=ali", AppPref.getToken()))
					.getJSONObject("data").getString("out_trade_no");
			assertTrue(server.markPaid(no));
			AccountJobs.post("/api/submit_comment", "trade_id=" + no + "&score=5&comment=" + comment, AppPref.getToken());
		}
		final long rated = System.currentTimeMillis() / 1000;
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return System.currentTimeMillis() / 1000 > rated;
			}
		});
	}

	/**
	 * Answers pages 0-24 (what the question fragments hand their host; each page opens once the one before is answered) as a
	 * woman of 165 cm and 70 kg who loves fatty food, eats sweets and snacks often, stays up late, doesn't exercise and whose
	 * parents are both heavy; returns the last page's footer (the phone field and the report button).
	 */
	private static View answerAllButLast(ISlimQAActivity qa) throws Exception {
		qa.saveAnswer(0, new JSONObject("{birthday:1990,occupation:'上班族',gender:1,weight:70,stature:165,waist:88,hipline:100,bodyFatPercentage:'我不清楚'}"));
		String[] mine = {"B", "D,B,A,C,E", "B,C,D,A", "C", "A", "A", "A", "A", "A", "A", "A", "B", "C", "A", "C", "A,B", "A", "D", "C", "D",
				"A,C", "A", "B", "1,0,0,0"};
		for (int i = 1; i < 25; i++) {
			qa.saveAnswer(i, mine[i - 1]);
		}
		idle();
		ViewPager pager = (ViewPager) qa.findViewById(R.id.viewPager);
		pager.setCurrentItem(25, false);
		idle();
		Fragment last = null;
		for (Fragment f : qa.getSupportFragmentManager().getFragments()) {
			if (f instanceof QAExpandRadioFragment_2) {
				last = f;
			}
		}
		ListView questions = (ListView) last.getView().findViewById(android.R.id.list);
		return questions.getAdapter().getView(questions.getAdapter().getCount() - 1, null, questions);
	}

	/** The status shown on the report's part at index. */
	private static String partStatus(ViewGroup parts, int index) {
		return ((TextView) parts.getChildAt(index).findViewById(R.id.tv_status)).getText().toString();
	}

	/** The part's own report, opened from its row. */
	private static Activity part(Activity report, ViewGroup parts, int index, Class<? extends Activity> cls) {
		parts.getChildAt(index).findViewById(R.id.lly_root).performClick();
		return next(report, cls);
	}

	/** The discover tab's activity page (its stakeholder card opens the supervised camp). */
	private static View discoverActivities(MainActivity main) {
		((RadioButton) main.findViewById(R.id.tab_discover)).performClick();
		idle();
		for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
			if (tab instanceof DiscoverFragment2) {
				for (Fragment f : tab.getChildFragmentManager().getFragments()) {
					if (f instanceof DiscoverActivityFragment) {
						while (shadowOf(main).getNextStartedActivity() != null) {
							// what the tab opened on its own (the groups to join)
						}
						return f.getView();
					}
				}
			}
		}
		throw new AssertionError("no activity page");
	}

	/** The stakeholder page opened from the card, once the term has come back with the user's status. */
	private static StakeHolderActivity stakeholder(MainActivity main, View card, final String status) throws Exception {
		card.performClick();
		final StakeHolderActivity holder = next(main, StakeHolderActivity.class);
		final TextView shown = (TextView) holder.findViewById(R.id.tv_status);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return holder.findViewById(R.id.tv_signup).isEnabled() && status.contentEquals(shown.getText());
			}
		});
		return holder;
	}

	private static String signUpText(StakeHolderActivity holder) {
		return ((TextView) holder.findViewById(R.id.tv_signup)).getText().toString();
	}

	@Test
	public void supervisedCampIsPaidThenSignedIn() throws Exception {
		MainActivity main = serviceTab();
		View card = discoverActivities(main).findViewById(R.id.rly_card_stakeholder).findViewById(R.id.tv_lookup);
		StakeHolderActivity holder = stakeholder(main, card, Stakeholder.RECRUITING);
		holder.findViewById(R.id.tv_signup).performClick();
		PayActivity pay = next(holder, PayActivity.class);
		waitText((TextView) pay.findViewById(R.id.tv_title), "监督营押金");
		pay.findViewById(R.id.btn_pay).performClick();
		WXPayEntryActivity result = next(pay, WXPayEntryActivity.class);
		assertEquals(result.getString(R.string.pay_result_failed), ((TextView) result.findViewById(R.id.tv_state)).getText().toString());

		// unpaid: the term still recruits the user
		holder = stakeholder(main, card, Stakeholder.RECRUITING);
		assertEquals(main.getString(R.string.stakeholder_signup), signUpText(holder));
		assertTrue(server.markPaid(AppRoot.getInstance().getOutOrderNo()));
		holder = stakeholder(main, card, Stakeholder.ENROLLED);
		// the user of a hundred places, and the days until the term's first day (next week's Monday)
		assertEquals("1/100人", ((TextView) holder.findViewById(R.id.tv_people)).getText().toString());
		long days = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)).plusDays(7));
		assertEquals(days + "天后开始", ((TextView) holder.findViewById(R.id.tv_day)).getText().toString());
		holder.findViewById(R.id.actionbar_btn_right).performClick();
		MyStakeholderActivity mine = next(holder, MyStakeholderActivity.class);
		final ListView terms = (ListView) mine.findViewById(R.id.list_view);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// the user's term, then the hotline card, laid out
				return ((HeaderViewListAdapter) terms.getAdapter()).getWrappedAdapter().getCount() == 2 && !terms.isLayoutRequested()
						&& terms.getChildCount() > terms.getHeaderViewsCount();
			}
		});
		View term = terms.getChildAt(terms.getHeaderViewsCount());
		assertEquals(main.getString(R.string.stakeholder_index, "1"), ((TextView) term.findViewById(R.id.tv_stakeholder_name)).getText().toString());
		assertEquals("参加人数：1/100", ((TextView) term.findViewById(R.id.tv_people)).getText().toString());
		// its row opens the user's sign-ins (checked by its intent: a camp page left open would take the sign-in below for itself) and the term's live page
		AccountJobs.touch(term.findViewById(R.id.rlyt_my_participate_detail));
		assertEquals(SuperviseCampDetailActivity.class.getName(), AccountJobs.nextIntent(mine).getComponent().getClassName());
		AccountJobs.touch(term.findViewById(R.id.llyt_stakeholder_detail));
		next(mine, StakeholderLiveActivity.class);

		// the term begins: today's sign-in is sent from the stakeholder page and shown on the camp's page
		server.startStakeholderTerm();
		holder = stakeholder(main, card, Stakeholder.PARTICIPATING);
		assertEquals(main.getString(R.string.stakeholder_btn_signing), signUpText(holder));
		holder.findViewById(R.id.tv_signup).performClick();
		SuperviseCampDetailActivity detail = next(holder, SuperviseCampDetailActivity.class);
		waitText((TextView) detail.findViewById(R.id.tv_sign_status), detail.getString(R.string.str_camp_status_ongoing_signed));
		assertEquals("[1]", new JSONObject(AccountJobs.post("/api/person_progress", "term_num=1", AppPref.getToken()))
				.getJSONObject("data").getJSONArray("sign_info").toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_for_encourage).performClick();
		next(detail, SuperviseCampSignInShareActivity.class);
		holder = stakeholder(main, card, Stakeholder.PARTICIPATING);
		assertEquals(main.getString(R.string.stakeholder_btn_signed), signUpText(holder));
		// the term's live page lists the user as signed today
		holder.findViewById(R.id.tv_live).performClick();
		StakeholderLiveActivity live = next(holder, StakeholderLiveActivity.class);
		final ListView people = (ListView) live.findViewById(R.id.list_view);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((GenericListAdapter<?>) ((HeaderViewListAdapter) people.getAdapter()).getWrappedAdapter()).getItems().size() == 1;
			}
		});
		StakeholderParticipator me = (StakeholderParticipator) ((GenericListAdapter<?>) ((HeaderViewListAdapter) people.getAdapter())
				.getWrappedAdapter()).getItems().get(0);
		assertEquals(1, me.getSignStatus());
	}

	@Test
	public void dietitianServiceIsBookedPaidAndListed() throws Exception {
		// a paid iSlim evaluation taken today (J23's job, done here at the server): the dietitian may read it
		String token = AppPref.getToken();
		String evaluation = new JSONObject(AccountJobs.post("/api/pay_order", "pid=5&type=ali", token)).getJSONObject("data").getString("out_trade_no");
		assertTrue(server.markPaid(evaluation));
		AccountJobs.post("/api/submit_evaluate", "answers=%5B%5D", token);
		// a dietitian whose application the site approved (a test's call at the stand-in)
		String dietitian = AccountJobs.register(server);
		String itsToken = new JSONObject(AccountJobs.post("/api/login", "account=" + dietitian + "&password=123456", null)).getString("data");
		AccountJobs.post("/api/auth_add", "name=赵营养师&phone=" + dietitian + "&card=110101198001011234&province=1&city=104&company=瘦身营养中心"
				+ "&position=注册营养师&id_pic=a.jpg&job_pic=b.jpg", itsToken);
		assertTrue(server.approveDietitian(dietitian));

		final MainActivity main = serviceTab();
		// the entry opens the dietitians once the user's own auth status has come back (no dietitian)
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				main.findViewById(R.id.rlly_idiet_evaluate).performClick();
				return shadowOf(main).peekNextStartedActivity() != null;
			}
		});
		DietitianListActivity experts = next(main, DietitianListActivity.class);
		DietitianListFragment page = null;
		for (Fragment f : experts.getSupportFragmentManager().getFragments()) {
			page = f instanceof DietitianListFragment && page == null ? (DietitianListFragment) f : page;
		}
		final ListView list = (ListView) page.getView().findViewById(R.id.list_view);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
			}
		});
		int at = list.getHeaderViewsCount();
		while (!"赵营养师".equals(((DietitianListBean.DataBean) list.getAdapter().getItem(at)).getName())) {
			at++;
		}
		list.performItemClick(null, at, 0);
		final DietitianServiceActivity service = next(experts, DietitianServiceActivity.class);
		waitText((TextView) service.findViewById(R.id.tv_money), "99.00");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return service.findViewById(R.id.tv_start_service).isEnabled();
			}
		});
		// no phone: the code's own message
		service.findViewById(R.id.tv_start_service).performClick();
		assertEquals(service.getString(R.string.please_leave_phone_msg), ShadowToast.getTextOfLatestToast());

		final String phone = "13800138002";
		((TextView) service.findViewById(R.id.et_phone)).setText(phone);
		service.findViewById(R.id.tv_send_code).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return server.lastSmsCode(phone) != null;
			}
		});
		((TextView) service.findViewById(R.id.et_code)).setText(server.lastSmsCode(phone));
		((TextView) service.findViewById(R.id.et_name)).setText("李红");
		((TextView) service.findViewById(R.id.et_age)).setText("36");
		((TextView) service.findViewById(R.id.et_height)).setText("165");
		((TextView) service.findViewById(R.id.et_weight)).setText("70");
		service.findViewById(R.id.et_gender).performClick();
		Intent pick = AccountJobs.nextForResult(service);
		UserGenderActivity gender = AccountJobs.show(UserGenderActivity.class, pick);
		gender.findViewById(R.id.rbtn_female).performClick();
		shadowOf(service).receiveResult(pick, shadowOf(gender).getResultCode(), shadowOf(gender).getResultIntent());
		((CheckBox) service.findViewById(R.id.cb_accept)).setChecked(true);
		service.findViewById(R.id.tv_start_service).performClick();
		PayActivity pay = next(service, PayActivity.class);
		waitText((TextView) pay.findViewById(R.id.tv_title), "营养师一对一服务");
		pay.findViewById(R.id.btn_pay).performClick();
		WXPayEntryActivity result = next(pay, WXPayEntryActivity.class);
		assertEquals(result.getString(R.string.pay_result_failed), ((TextView) result.findViewById(R.id.tv_state)).getText().toString());
		// the second tab's rows open the sport adviser's service
		AccountJobs.touch(((ViewGroup) ((ViewGroup) experts.findViewById(R.id.indicator)).getChildAt(0)).getChildAt(1));
		final ListView sport = (ListView) experts.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":1")
				.getView().findViewById(R.id.list_view);
		waitUntil(() -> sport.getAdapter() != null && sport.getAdapter().getCount() > sport.getHeaderViewsCount() + sport.getFooterViewsCount());
		sport.performItemClick(null, sport.getHeaderViewsCount(), 0);
		assertEquals("运动顾问介绍", ((TextView) next(experts, DietitianServiceActivity.class).findViewById(R.id.tv_info_label)).getText().toString());

		// unpaid: no dietitian service among the user's orders; paid by the test: listed
		main.findViewById(R.id.actionbar_btn_right).performClick();
		ServiceRecordActivity650 records = next(main, ServiceRecordActivity650.class);
		records.findViewById(R.id.rb_diet).performClick();
		idle();
		final ListView unpaid = shownRecords(records);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return unpaid.getVisibility() == View.GONE;
			}
		});
		assertTrue(server.markPaid(AppRoot.getInstance().getOutOrderNo()));
		records.findViewById(R.id.rb_diet).performClick();
		idle();
		final ListView paid = shownRecords(records);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return paid.getAdapter() != null && paid.getAdapter().getCount() == 1;
			}
		});
		// the row names the dietitian before the service
		assertEquals("赵营养师 营养师一对一服务", ((TextView) paid.getAdapter().getView(0, null, paid).findViewById(R.id.tv_title)).getText().toString());

		// the dietitian's service entry lists the user who bought the service
		AccountJobs.clearUser();
		AccountJobs.logIn(dietitian, PROFILE_WITH_PLAN);
		final MainActivity its = serviceTab();
		// the entry turns to the users' list once the server has answered the dietitian's status
		waitText((TextView) its.findViewById(R.id.tv_idiet_title), "用户服务");
		its.findViewById(R.id.rlly_idiet_evaluate).performClick();
		UserServiceListActivity users = next(its, UserServiceListActivity.class);
		final ListView bought = (ListView) users.findViewById(R.id.fragment_user_service).findViewById(R.id.list_view);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return bought.getAdapter() != null && bought.getAdapter().getCount() > bought.getHeaderViewsCount() + bought.getFooterViewsCount();
			}
		});
		assertEquals("李红", ((UserServiceListBean.DataBean) bought.getAdapter().getItem(bought.getHeaderViewsCount())).getName());
		// the user's evaluation report opens for the dietitian
		bought.performItemClick(null, bought.getHeaderViewsCount(), 0);
		final ViewGroup parts = (ViewGroup) next(users, EvaluateReportActivity.class).findViewById(R.id.llyt_content);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return parts.getChildCount() == 5;
			}
		});
	}

	/** The list of the order tab opened last (each tab adds its page when first opened). */
	private static ListView shownRecords(ServiceRecordActivity650 records) {
		ServiceRecordFragment page = null;
		for (Fragment f : records.getSupportFragmentManager().getFragments()) {
			if (f instanceof ServiceRecordFragment) {
				page = (ServiceRecordFragment) f;
			}
		}
		return (ListView) page.getView().findViewById(R.id.lv_content);
	}

	@Test
	public void paidOrderIsListedAndRated() throws Exception {
		String no = new JSONObject(AccountJobs.post("/api/pay_order", "pid=5&type=ali", AppPref.getToken()))
				.getJSONObject("data").getString("out_trade_no");
		MainActivity main = serviceTab();
		main.findViewById(R.id.actionbar_btn_right).performClick();
		ServiceRecordActivity650 records = next(main, ServiceRecordActivity650.class);
		records.findViewById(R.id.rb_islim).performClick();
		idle();
		final ListView list = shownRecords(records);
		// unpaid orders are no service of the user's
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getVisibility() == View.GONE;
			}
		});

		assertTrue(server.markPaid(no));
		records.findViewById(R.id.rb_islim).performClick();
		idle();
		final ListView paid = shownRecords(records);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return paid.getAdapter() != null && paid.getAdapter().getCount() == 1;
			}
		});
		paid.performItemClick(null, 0, 0);
		Intent rate = shadowOf(records).getNextStartedActivityForResult().intent;
		ServiceRecordScoreActivity score = Robolectric.buildActivity(ServiceRecordScoreActivity.class, rate).setup().get();
		// no stars given: the code's own message
		score.findViewById(R.id.btn_commit).performClick();
		assertEquals(score.getString(R.string.service_record_evaluate_score_null), ShadowToast.getTextOfLatestToast());
		((RatingBar) score.findViewById(R.id.rb_star)).setRating(4);
		((EditText) score.findViewById(R.id.et_content)).setText("评估很详细");
		score.findViewById(R.id.btn_commit).performClick();
		final ServiceRecordScoreActivity rated = score;
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rated.isFinishing();
			}
		});
		JSONObject order = new JSONObject(AccountJobs.post("/api/orders_by_type", "type=1&page=0&size=10", AppPref.getToken()))
				.getJSONObject("data").getJSONArray("list").getJSONObject(0);
		assertEquals(4, order.getInt("score"));
		assertEquals("评估很详细", order.getString("content"));
	}

	@Test
	public void doctorServiceIsBoughtThenOpensTheUpload() throws Exception {
		MainActivity main = serviceTab();
		main.findViewById(R.id.rl_hospital).performClick();
		DoctorServiceBuyActivity buy = next(main, DoctorServiceBuyActivity.class);
		((TextView) buy.findViewById(R.id.et_phone)).setText("13800138000");
		((TextView) buy.findViewById(R.id.et_name)).setText("李红");
		((TextView) buy.findViewById(R.id.et_id)).setText("11010119900101");
		buy.findViewById(R.id.tv_start_service).performClick();
		// a wrong id card: the code's own message
		assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());
		((TextView) buy.findViewById(R.id.et_id)).setText("110101199001011234");
		buy.findViewById(R.id.tv_start_service).performClick();
		PayHospitalActivity pay = next(buy, PayHospitalActivity.class);
		String order = pay.getIntent().getStringExtra("orderId");
		final TextView price = (TextView) pay.findViewById(R.id.tv_price);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return price.getText().toString().contains("599");
			}
		});
		pay.findViewById(R.id.btn_pay).performClick();
		WXPayEntryActivity result = next(pay, WXPayEntryActivity.class);
		assertEquals(result.getString(R.string.pay_result_failed), ((TextView) result.findViewById(R.id.tv_state)).getText().toString());

		// unpaid: the service still sells itself, and the orders' hospital tab lists nothing
		main.findViewById(R.id.rl_hospital).performClick();
		next(main, DoctorServiceBuyActivity.class);
		final ListView none = hospitalRecords(main);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return none.getVisibility() == View.GONE;
			}
		});

		// paid by the test: the service asks for the test form, and its order is listed as not begun
		assertTrue(server.markPaid(order));
		main.findViewById(R.id.rl_hospital).performClick();
		next(main, DoctorServiceUploadActivity.class);
		final ListView paid = hospitalRecords(main);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return paid.getAdapter().getCount() == 1 && paid.getVisibility() == View.VISIBLE && paid.getChildCount() == 1;
			}
		});
		assertEquals("未开始", ((TextView) paid.getAdapter().getView(0, null, paid).findViewById(R.id.tv_status)).getText().toString());

		// the test form and ECG sent (the upload screens' calls), then the hospital's review at the stand-in approves the patient
		String token = AppPref.getToken();
		String patient = new JSONObject(AccountJobs.post("/api/hospital_entry", "", token)).getJSONObject("data").getString("p_id");
		assertFalse(server.approveHospitalService(patient));
		AccountJobs.post("/api/hospital_table_post", "order_id=" + patient, token);
		AccountJobs.post("/api/hospital_cardiogram_post", "order_id=" + patient, token);
		assertTrue(server.approveHospitalService(patient));
		main.findViewById(R.id.rl_hospital).performClick();
		DoctorServiceActivity doctor = next(main, DoctorServiceActivity.class);
		doctor.findViewById(R.id.rl_weight).performClick();
		WeightListActivity weights = next(doctor, WeightListActivity.class);
		weights.findViewById(R.id.btn_add).performClick();
		Intent add = AccountJobs.nextForResult(weights);
		final WeightAddActivity adding = AccountJobs.show(WeightAddActivity.class, add);
		// no weight: the code's own message
		adding.findViewById(R.id.btn_submit).performClick();
		assertEquals("请输入体重", ShadowToast.getTextOfLatestToast());
		// a lone point is no weight either
		((TextView) adding.findViewById(R.id.et_weight)).setText(".");
		ShadowToast.reset();
		adding.findViewById(R.id.btn_submit).performClick();
		assertEquals("请输入体重", ShadowToast.getTextOfLatestToast());
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) adding.findViewById(R.id.tv_time)).length() > 0;
			}
		});
		((TextView) adding.findViewById(R.id.et_weight)).setText("68.5");
		adding.findViewById(R.id.btn_submit).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return adding.isFinishing();
			}
		});
		shadowOf(weights).receiveResult(add, shadowOf(adding).getResultCode(), shadowOf(adding).getResultIntent());
		final ListView listed = (ListView) weights.findViewById(R.id.lv_weight);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return listed.getAdapter() != null && listed.getAdapter().getCount() == 1;
			}
		});
		assertEquals("68.5", ((HospitalWeightListBean.DataBean) listed.getAdapter().getItem(0)).getWeight());
		// muscle and body fat, not given, read 0
		View weighed = listed.getAdapter().getView(0, null, listed);
		assertEquals("肌肉0公斤", ((TextView) weighed.findViewById(R.id.tv_muscle)).getText().toString());
		assertEquals("体脂0%", ((TextView) weighed.findViewById(R.id.tv_body_fat)).getText().toString());
		// given, they are kept with a weight added and with one changed
		weights.findViewById(R.id.btn_add).performClick();
		Intent more = AccountJobs.nextForResult(weights);
		final WeightAddActivity second = AccountJobs.show(WeightAddActivity.class, more);
		waitUntil(() -> ((TextView) second.findViewById(R.id.tv_time)).length() > 0);
		((TextView) second.findViewById(R.id.et_weight)).setText("68");
		((TextView) second.findViewById(R.id.et_fat)).setText("28.5");
		((TextView) second.findViewById(R.id.et_muscle)).setText("30");
		second.findViewById(R.id.btn_submit).performClick();
		waitUntil(second::isFinishing);
		shadowOf(weights).receiveResult(more, shadowOf(second).getResultCode(), shadowOf(second).getResultIntent());
		waitUntil(() -> listed.getAdapter() != null && listed.getAdapter().getCount() == 2);
		View given = listed.getAdapter().getView(1, null, listed);
		assertEquals("体脂28.5%", ((TextView) given.findViewById(R.id.tv_body_fat)).getText().toString());
		assertEquals("肌肉30公斤", ((TextView) given.findViewById(R.id.tv_muscle)).getText().toString());
		listed.performItemClick(given, 1, 1);
		Intent change = AccountJobs.nextForResult(weights);
		final WeightUpdateActivity update = AccountJobs.show(WeightUpdateActivity.class, change);
		((TextView) update.findViewById(R.id.et_muscle)).setText("31");
		update.findViewById(R.id.btn_submit).performClick();
		waitUntil(update::isFinishing);
		shadowOf(weights).receiveResult(change, shadowOf(update).getResultCode(), shadowOf(update).getResultIntent());
		waitUntil(() -> listed.getAdapter() != null && listed.getAdapter().getCount() == 2);
		assertEquals("肌肉31公斤", ((TextView) listed.getAdapter().getView(1, null, listed).findViewById(R.id.tv_muscle)).getText().toString());

		// the day's diet and sport: a feedback added is listed under the day it was sent for
		doctor.findViewById(R.id.rl_feedback).performClick();
		FeedbackListActivity feedbacks = next(doctor, FeedbackListActivity.class);
		feedbacks.findViewById(R.id.btn_add).performClick();
		Intent feedback = AccountJobs.nextForResult(feedbacks);
		final FeedbackAddActivity form = AccountJobs.show(FeedbackAddActivity.class, feedback);
		final TextView day = (TextView) form.findViewById(R.id.tv_time);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return day.length() > 0;
			}
		});
		((TextView) form.findViewById(R.id.et_sport)).setText("快走30分钟");
		((TextView) form.findViewById(R.id.et_food)).setText("2.5");
		// a point typed first (a portion begun) counts as none
		((TextView) form.findViewById(R.id.et_meat)).setText(".");
		((TextView) form.findViewById(R.id.et_summary)).setText("按计划执行");
		form.findViewById(R.id.btn_submit).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return form.isFinishing();
			}
		});
		shadowOf(feedbacks).receiveResult(feedback, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		final ListView rows = (ListView) feedbacks.findViewById(R.id.lv_feedback);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows.getAdapter() != null && rows.getAdapter().getCount() == 1;
			}
		});
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals(day.getText().toString(), ((TextView) row.findViewById(R.id.tv_time)).getText().toString());
	}

	/** The hospital tab of the user's orders (the tab the orders screen opens on). */
	private static ListView hospitalRecords(MainActivity main) {
		main.findViewById(R.id.actionbar_btn_right).performClick();
		return (ListView) next(main, ServiceRecordActivity650.class).findViewById(R.id.lv_content);
	}

	@Test
	public void shopOrderFromWebPageIsPaidThroughThePayPage() throws Exception {
		MainActivity main = serviceTab();
		final View shop = main.findViewById(R.id.rlly_islim_shopping);
		final MainActivity host = main;
		// the entry opens the shop once the server's service list has come back
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				shop.performClick();
				return shadowOf(host).peekNextStartedActivity() != null;
			}
		});
		WebViewActivity web = next(main, WebViewActivity.class);
		WebView page = (WebView) web.findViewById(R.id.panel_webview);
		// the shop page offers its goods with their pay links: the first one carries its order
		String html = new String(new URL(shadowOf(page).getLastLoadedUrl()).openStream().readAllBytes(), StandardCharsets.UTF_8);
		Matcher link = Pattern.compile("href=\"(pay://[^\"]+)\"").matcher(html);
		assertTrue(html, link.find());
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link.group(1));
		ShoppingPayActivity pay = next(web, ShoppingPayActivity.class);
		assertEquals("营养代餐", ((TextView) pay.findViewById(R.id.tv_title)).getText().toString());
		pay.findViewById(R.id.btn_pay).performClick();
		WXPayEntryActivity result = next(pay, WXPayEntryActivity.class);
		assertEquals(result.getString(R.string.pay_result_failed), ((TextView) result.findViewById(R.id.tv_state)).getText().toString());

		// the order stands unpaid at the server until the test pays it
		String no = AppRoot.getInstance().getOutOrderNo();
		String all = "type=0&page=0&size=10";
		assertEquals(0, new JSONObject(AccountJobs.post("/api/orders_by_type", all, AppPref.getToken())).getJSONObject("data").getJSONArray("list").length());
		assertTrue(server.markPaid(no));
		JSONObject order = new JSONObject(AccountJobs.post("/api/orders_by_type", all, AppPref.getToken())).getJSONObject("data").getJSONArray("list").getJSONObject(0);
		assertEquals("营养代餐", order.getString("product"));
	}

	/** Taps the service tab's camp entry once the server's camp check has come back (the entry shows then). */
	private static void openCamp(MainActivity main) throws Exception {
		final View campEntry = main.findViewById(R.id.rlly_islim_camp);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return campEntry.getVisibility() == View.VISIBLE;
			}
		});
		campEntry.performClick();
	}

	/** The proof screen with the phone and the SMS code the stand-in sent to it: the result screen. */
	private EnterpriseCampResultActivity proved(EnterpriseCampProveActivity prove, final String phone) throws Exception {
		((TextView) prove.findViewById(R.id.et_phone)).setText(phone);
		prove.findViewById(R.id.tv_send_code).performClick();
		final String[] code = new String[1];
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				code[0] = server.lastSmsCode(phone);
				return code[0] != null;
			}
		});
		((TextView) prove.findViewById(R.id.et_code)).setText(code[0]);
		prove.findViewById(R.id.btn_submit).performClick();
		return next(prove, EnterpriseCampResultActivity.class);
	}

	@Test
	public void enterpriseCampNotBegunOpensItsSignUpPage() throws Exception {
		MainActivity main = serviceTab();
		openCamp(main);
		EnterpriseCampResultActivity result = proved(next(main, EnterpriseCampProveActivity.class), "13900139001");
		// this camp's own first day is next week's Monday: the result, the sign-up page and the service tab's entry say so
		LocalDate first = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)).plusDays(7);
		assertEquals(first + "至" + first.plusDays(20) + "有效", ((TextView) result.findViewById(R.id.tv_time)).getText().toString());
		result.findViewById(R.id.btn_enter).performClick();
		EnterpriseCampSignUpActivity signUp = next(result, EnterpriseCampSignUpActivity.class);
		assertEquals(signUp.getString(R.string.enterprise_camp_start_time, first.toString()),
				((TextView) signUp.findViewById(R.id.sign_btn)).getText().toString());
		main = serviceTab();
		openCamp(main);
		next(main, EnterpriseCampSignUpActivity.class);
		// no clock-in before its first day
		assertEquals(0, new JSONObject(AccountJobs.post("/api/enterprise_camp_mark", "group_id=802", AppPref.getToken())).getInt("success"));

		// two days after its first day: the days count from the camp's start, not from the proof
		server.startEnterpriseCamp("802", 2);
		main = serviceTab();
		openCamp(main);
		EnterpriseCampDetailActivity detail = next(main, EnterpriseCampDetailActivity.class);
		detail.findViewById(R.id.tv_sign_in).performClick();
		EnterpriseCampClockActivity clock = next(detail, EnterpriseCampClockActivity.class);
		TextView title = (TextView) clock.findViewById(R.id.actionbar_tv_title);
		waitText(title, "第3天，已打卡0天");
		clock.findViewById(R.id.btn_sign).performClick();
		waitText(title, "第3天，已打卡1天");
		// the detail's live line names the user among today's clock-ins
		main = serviceTab();
		openCamp(main);
		final VerticalTextview live = (VerticalTextview) next(main, EnterpriseCampDetailActivity.class).findViewById(R.id.tv_sign_user);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return live.getTextList().contains(AppRoot.getUser().getNickname());
			}
		});
	}

	@Test
	public void enterpriseUserIsProvedByPhoneAndCode() throws Exception {
		MainActivity main = serviceTab();
		openCamp(main);
		EnterpriseCampProveActivity prove = next(main, EnterpriseCampProveActivity.class);
		// no phone: the code's own message
		prove.findViewById(R.id.btn_submit).performClick();
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());

		EnterpriseCampResultActivity result = proved(prove, "13800138001");
		assertEquals(View.VISIBLE, result.findViewById(R.id.ll_success).getVisibility());
		// signed up with the proof: the camp runs its 21 days from today
		assertEquals(LocalDate.now() + "至" + LocalDate.now().plusDays(20) + "有效", ((TextView) result.findViewById(R.id.tv_time)).getText().toString());
		result.findViewById(R.id.btn_enter).performClick();
		final EnterpriseCampDetailActivity detail = next(result, EnterpriseCampDetailActivity.class);

		// the camp's posts: a topic sent from the detail is listed there
		detail.findViewById(R.id.tv_send_topic).performClick();
		Intent write = AccountJobs.nextForResult(detail);
		SlimCampEditPostActivity edit = AccountJobs.show(SlimCampEditPostActivity.class, write);
		((TextView) edit.findViewById(R.id.et_title)).setText("企业营第一天");
		((TextView) edit.findViewById(R.id.et_content)).setText("午饭换成了轻食沙拉");
		final SlimCampEditPostActivity sending = edit;
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				Dialog shown = ShadowDialog.getLatestDialog();
				if (!sending.isFinishing() && (shown == null || !shown.isShowing())) {
					sending.findViewById(R.id.actionbar_btn_right).performClick();
				}
				return sending.isFinishing();
			}
		});
		shadowOf(detail).receiveResult(write, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
					ListView posts = f instanceof GroupPostListFragment ? ((GroupPostListFragment) f).getListView() : null;
					for (int i = 0; posts != null && posts.getAdapter() != null && i < posts.getAdapter().getCount(); i++) {
						Object post = posts.getAdapter().getItem(i);
						if (post instanceof GroupPost && "企业营第一天".equals(((GroupPost) post).getTitle())) {
							return true;
						}
					}
				}
				return false;
			}
		});

		// today's check-in from the detail: nothing signed yet, then day 1 signed
		detail.findViewById(R.id.tv_sign_in).performClick();
		EnterpriseCampClockActivity clock = next(detail, EnterpriseCampClockActivity.class);
		final TextView title = (TextView) clock.findViewById(R.id.actionbar_tv_title);
		final TextView sign = (TextView) clock.findViewById(R.id.btn_sign);
		waitText(title, "第1天，已打卡0天");
		assertTrue(sign.isEnabled());
		assertEquals(clock.getString(R.string.slim_camp_mark), sign.getText().toString());
		sign.performClick();
		waitText(title, "第1天，已打卡1天");
		assertFalse(sign.isEnabled());
		JSONObject marks = new JSONObject(AccountJobs.post("/api/enterprise_camp_mark_detail", "group_id=801", AppPref.getToken()));
		assertEquals(1, marks.getInt("cur_day"));
		assertEquals("1", marks.getJSONObject("data").getString("1"));
	}
}
