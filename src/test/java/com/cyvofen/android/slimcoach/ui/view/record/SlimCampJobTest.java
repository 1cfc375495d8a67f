package com.cyvofen.android.slimcoach.ui.view.record;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.GroupPost;
import com.cyvofen.android.slimcoach.ui.view.MainActivity;
import com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs;
import com.cyvofen.android.slimcoach.ui.view.record.fragments.DiscoverActivityFragment;
import com.cyvofen.android.slimcoach.ui.view.record.fragments.GroupPostListFragment;
import com.cyvofen.android.slimcoach.util.TimeUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import app.prefs.AppPref;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * J20: the camp card of Discover's activity page tells the camp's start and signs the user up; the card then opens
 * the camp, whose post lists load; the user checks in for today and posts to the camp, whose list shows the post, and
 * replies to it as a member.
 * Home's camp entry opens the sign-up.
 */
@RunWith(RobolectricTestRunner.class)
public class SlimCampJobTest {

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

	/** The camp card once it shows the button text. */
	private static View campCard(View page, final String button) throws Exception {
		final View card = page.findViewById(R.id.ll_slim_camp);
		AccountJobs.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return card.getVisibility() == View.VISIBLE && button.contentEquals(((TextView) card.findViewById(R.id.btn_camp)).getText());
			}
		});
		return card;
	}

	/** The camp's "all" post list (the pager's first page, added first). */
	private static GroupPostListFragment campPosts(SlimCampDetailActivity camp) {
		for (Fragment f : camp.getSupportFragmentManager().getFragments()) {
			if (f instanceof GroupPostListFragment) {
				return (GroupPostListFragment) f;
			}
		}
		throw new AssertionError("no post list");
	}

	@Test
	public void campJoinedCheckedInAndPostedTo() throws Exception {
		MainActivity main = ContentJobs.main();
		View page = ContentJobs.discoverPage(main, 3, DiscoverActivityFragment.class).getView();
		View card = campCard(page, "点击报名");
		assertEquals(page.getContext().getString(R.string.slim_camp_start_time, TimeUtils.formatChineseDate(TimeUtils.getTodayDate() + " 00:00:00")),
				((TextView) card.findViewById(R.id.tv_camp_subtitle)).getText().toString());
		ContentJobs.drain(main);
		card.findViewById(R.id.btn_camp).performClick();
		SlimCampSignUpActivity signUp = AccountJobs.next(main, SlimCampSignUpActivity.class);
		final TextView sign = (TextView) signUp.findViewById(R.id.sign_btn);
		AccountJobs.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "现在报名".contentEquals(sign.getText());
			}
		});
		sign.performClick();
		AccountJobs.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "已报名，等待开始".contentEquals(sign.getText());
			}
		});
		assertEquals("报名成功", ShadowToast.getTextOfLatestToast());

		// the joined camp runs: a pull on the activity page refreshes the card, which opens the camp
		page = ContentJobs.discoverPage(main, 3, DiscoverActivityFragment.class).getView();
		((com.markmao.pulltorefresh.widget.XScrollView) page.findViewById(R.id.scrollView)).autoRefresh();
		card = campCard(page, "点击查看");
		card.findViewById(R.id.btn_camp).performClick();
		final SlimCampDetailActivity camp = AccountJobs.next(main, SlimCampDetailActivity.class);
		assertEquals("901", camp.getIntent().getStringExtra("campId"));
		final GroupPostListFragment all = campPosts(camp);
		final ListView posts = all.getListView();
		AccountJobs.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// loaded: the empty list's own text shows, not the loading view's error
				TextView empty = (TextView) all.getView().findViewById(R.id.tv_empty);
				return empty.getVisibility() == View.VISIBLE && camp.getString(R.string.str_group_post_empty).contentEquals(empty.getText());
			}
		});

		// today's check-in from the camp's clock page
		AccountJobs.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				camp.findViewById(R.id.tv_sign_in).performClick();
				return shadowOf(camp).peekNextStartedActivity() != null;
			}
		});
		final SlimCampClockActivity clock = AccountJobs.next(camp, SlimCampClockActivity.class);
		final TextView checkIn = (TextView) clock.findViewById(R.id.btn_sign);
		AccountJobs.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return checkIn.isEnabled() && checkIn.isShown();
			}
		});
		checkIn.performClick();
		AccountJobs.waitUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				JSONObject days = new JSONObject(AccountJobs.post("/api/slim_camp_mark_detail", "", AppPref.getToken()));
				return days.toString().contains("\"1\":\"1\"");
			}
		});

		// a post to the camp, listed on its page
		ContentJobs.drain(camp);
		camp.findViewById(R.id.tv_send_topic).performClick();
		Intent editIntent = ContentJobs.nextForResult(camp);
		SlimCampEditPostActivity edit = AccountJobs.show(SlimCampEditPostActivity.class, editIntent);
		((EditText) edit.findViewById(R.id.et_title)).setText("打卡第一天");
		((EditText) edit.findViewById(R.id.et_content)).setText("今天走了八千步");
		ContentJobs.tapUntilFinished(edit, R.id.actionbar_btn_right);
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		shadowOf(camp).receiveResult(editIntent, Activity.RESULT_OK, null);
		ContentJobs.waitRows(posts, 1);
		assertEquals("打卡第一天", ((GroupPost) posts.getAdapter().getItem(posts.getHeaderViewsCount())).getTitle());

		// a camp member replies to the camp's post without joining it again
		posts.performItemClick(posts.getAdapter().getView(posts.getHeaderViewsCount(), null, posts), posts.getHeaderViewsCount(), 0);
		final GroupPostDetailActivity detail = AccountJobs.next(camp, GroupPostDetailActivity.class);
		AccountJobs.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) detail.findViewById(R.id.tv_normal_content)).getText().toString().endsWith("今天走了八千步");
			}
		});
		assertEquals(View.GONE, detail.findViewById(R.id.joinLayout).getVisibility());
		((EditText) detail.findViewById(R.id.et_commentEdit)).setText("一起加油");
		detail.findViewById(R.id.iv_send).performClick();
		ContentJobs.waitRows((ListView) detail.findViewById(R.id.list), 1);

		// back on the camp, a post written next is listed beside the one opened
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(camp);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(camp);
		ContentJobs.drain(camp);
		camp.findViewById(R.id.tv_send_topic).performClick();
		editIntent = ContentJobs.nextForResult(camp);
		edit = AccountJobs.show(SlimCampEditPostActivity.class, editIntent);
		((EditText) edit.findViewById(R.id.et_title)).setText("打卡第二天");
		((EditText) edit.findViewById(R.id.et_content)).setText("今天走了一万步");
		ContentJobs.tapUntilFinished(edit, R.id.actionbar_btn_right);
		shadowOf(camp).receiveResult(editIntent, Activity.RESULT_OK, null);
		ContentJobs.waitRows(posts, 2);
	}

	@Test
	public void homeCampEntryOpensTheSignUp() throws Exception {
		MainActivity main = ContentJobs.main();
		// the server's first entry is the camp (act_type 4)
		ContentJobs.tapHomeEntry(main, 0);
		AccountJobs.next(main, SlimCampSignUpActivity.class);
	}
}
