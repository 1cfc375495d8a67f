/*
 * Robolectric tests that Discover's articles award stars and that a PK page shows its sides and,
 * after a vote, its verdict. setUp starts a server through AccountJobs, clears the user, and
 * registers and logs in with ContentJobs.PROFILE. article walks from Discover's first page to an
 * entry, then to its category list and that list's first article, and leaves the list screen in
 * more for later steps. Awarded stars are checked twice: in the toast the screen shows, and on the
 * server through assertStars. tearDown closes the open activities before stopping the server.
 */
package com.cyvofen.android.slimcoach.ui.view.home;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.ui.view.MainActivity;
import com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs;
import com.cyvofen.android.slimcoach.ui.view.record.ContentJobs;
import com.cyvofen.android.slimcoach.ui.view.record.DiscoverAchievementActivity;
import com.cyvofen.android.slimcoach.ui.view.record.fragments.DiscoverPrimeFragment;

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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * J14: the articles of Discover's first page, each opened from its category's list, earn the reader a star: the
 * inspirational one by its star button, the knowledge one by the right answer to its quiz, the sport one by its
 * "done" button.
 */
@RunWith(RobolectricTestRunner.class)
public class OperationArticleJobTest {

	private StandInServer server;
	/**
	 * The list screen the last article was opened from. The first test reads its star count after
	 * the article awards a star.
	 */
	private OperationMoreArticleActivity more;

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

	/** Discover's first page, its entry tapped, the category's list open and its first article opened. */
	private <T extends Activity> T article(int entryId, Class<T> cls) throws Exception {
		MainActivity main = ContentJobs.main();
		// The first Discover page is waited on until its card shows, because its content loads
		// from the server before the entry can be tapped.
		final View page = ContentJobs.discoverPage(main, 0, DiscoverPrimeFragment.class).getView();
		AccountJobs.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return page.findViewById(R.id.lizhi_card).isShown();
			}
		});
		ContentJobs.drain(main);
		page.findViewById(entryId).performClick();
		// The tapped entry must start OperationMoreArticleActivity. Its list is then waited on
		// until it has one row.
		more = AccountJobs.next(main, OperationMoreArticleActivity.class);
		ListView list = (ListView) more.findViewById(R.id.fragment_more_article).findViewById(R.id.list_view);
		ContentJobs.waitRows(list, 1);
		// Position getHeaderViewsCount is the first data row, because a ListView counts its header
		// views first.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		return AccountJobs.next(more, cls);
	}

	/**
	 * Waits for any toast at all. Callers reset ShadowToast before their action, so an earlier
	 * toast cannot satisfy the wait.
	 */
	private static void waitToast() throws Exception {
		AccountJobs.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
	}

	private static void assertStars(int n) throws Exception {
		// Reads the server's star count with the app's own token. The check is a substring of the
		// raw JSON, so n = 1 looks for "stars":1, and the response body becomes the failure
		// message.
		String stars = AccountJobs.post("/api/stars", "", AppPref.getToken());
		assertTrue(stars, stars.contains("\"stars\":" + n));
	}

	@Test
	public void articleFromTheListEarnsAStar() throws Exception {
		OperationLiZhiActivity article = article(R.id.tv_today_more, OperationLiZhiActivity.class);
		ShadowToast.reset();
		article.findViewById(R.id.btn_operation).performClick();
		waitToast();
		assertEquals(article.getString(R.string.add_star), ShadowToast.getTextOfLatestToast());
		assertStars(1);

		// the list's star count opens the star page, which shows the same stars
		final TextView count = (TextView) more.findViewById(R.id.tv_actionbar_star);
		// The list's count updates asynchronously, so the test waits until it reads 1 before
		// tapping it.
		AccountJobs.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "1".contentEquals(count.getText());
			}
		});
		count.performClick();
		DiscoverAchievementActivity stars = AccountJobs.next(more, DiscoverAchievementActivity.class);
		assertEquals("1", ((TextView) stars.findViewById(R.id.tv_star_number)).getText().toString());
	}

	@Test
	public void pkShowsItsSidesDeadlineAndVotes() throws Exception {
		// the PK category's list (Discover's PK entry), its PK opened
		more = AccountJobs.show(OperationMoreArticleActivity.class, new Intent().putExtra("article_type", "pk"));
		// This list screen was opened directly with article_type pk rather than through Discover.
		// Its first row is opened the same way article does it.
		ListView list = (ListView) more.findViewById(R.id.fragment_more_article).findViewById(R.id.list_view);
		ContentJobs.waitRows(list, 1);
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		OperationPKActivity pk = AccountJobs.next(more, OperationPKActivity.class);
		final TextView votes = (TextView) pk.findViewById(R.id.positive_votes_tv);
		final TextView title = (TextView) pk.findViewById(R.id.title_tv);
		// Votes and title fill in once the PK has loaded, so both must be non-empty before the
		// checks below.
		AccountJobs.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return votes.getText().length() > 0 && title.getText().length() > 0;
			}
		});
		assertEquals("正方票数：0", votes.getText().toString());
		assertEquals("吃", ((TextView) pk.findViewById(R.id.positive_desc_tv)).getText().toString());
		assertEquals("不吃", ((TextView) pk.findViewById(R.id.negative_desc_tv)).getText().toString());
		assertTrue(((TextView) pk.findViewById(R.id.deadline_tv)).getText().length() > 0);

		// the editor's verdict shows once the user voted, not before
		final TextView verdict = (TextView) pk.findViewById(R.id.tv_xbdh);
		assertFalse(verdict.isShown());
		// A vote for the positive side makes the verdict appear, and the test polls for it because
		// it shows asynchronously.
		pk.findViewById(R.id.positive_btn).performClick();
		AccountJobs.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return verdict.isShown();
			}
		});
		assertEquals("不吃早餐，午饭容易吃得更多：早餐要吃，选低脂高蛋白的。", verdict.getText().toString());
	}

	@Test
	public void knowledgeQuizAnsweredEarnsAStar() throws Exception {
		OperationJFZSActivity article = article(R.id.jfzs_2, OperationJFZSActivity.class);
		article.findViewById(R.id.btn_operation).performClick();
		// The quiz is the application's latest PopupWindow.
		PopupWindow quiz = org.robolectric.Shadows.shadowOf(article.getApplication()).getLatestPopupWindow();
		assertTrue(quiz.isShowing());
		View content = quiz.getContentView();
		assertEquals("少吃多餐的关键是什么？", ((TextView) content.findViewById(R.id.tv_question)).getText().toString());
		RadioGroup answers = (RadioGroup) content.findViewById(R.id.rdg_answer);
		assertEquals(3, answers.getChildCount());

		// a wrong answer is told and earns nothing
		ShadowToast.reset();
		// Submitting with no answer picked is treated as wrong and the toast is checked at once.
		// assertStars(1) after the right answer shows that this try earned nothing.
		content.findViewById(R.id.btn_submit).performClick();
		assertEquals("答错了，再想想", ShadowToast.getTextOfLatestToast());

		// The second of the three answers is the right one.
		answers.getChildAt(1).performClick();
		ShadowToast.reset();
		content.findViewById(R.id.btn_submit).performClick();
		waitToast();
		assertEquals(article.getString(R.string.add_star_answer), ShadowToast.getTextOfLatestToast());
		assertStars(1);
	}

	@Test
	public void sportArticleDoneEarnsAStar() throws Exception {
		OperationYDTJActivity article = article(R.id.ydtj_2, OperationYDTJActivity.class);
		TextView done = (TextView) article.findViewById(R.id.btn_operation);
		// Before the tap, the done button is labelled with the finish string.
		assertEquals(article.getString(R.string.ydtj_finish), done.getText().toString());
		ShadowToast.reset();
		done.performClick();
		waitToast();
		assertEquals(article.getString(R.string.add_star), ShadowToast.getTextOfLatestToast());
		assertStars(1);
	}
}
