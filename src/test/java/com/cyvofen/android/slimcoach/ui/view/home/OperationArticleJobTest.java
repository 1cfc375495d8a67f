package com.cyvofen.android.slimcoach.ui.view.home;

import android.content.Intent;
import android.widget.ListView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import app.prefs.AppPref;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J14: an inspirational article opened from its category's list earns the reader a star. */
@RunWith(RobolectricTestRunner.class)
public class OperationArticleJobTest {

	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = AccountJobs.startServer();
		AccountJobs.clearUser();
		AccountJobs.logIn(AccountJobs.register(server), AccountJobs.PROFILE_WITH_PLAN);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void articleFromTheListEarnsAStar() throws Exception {
		OperationMoreArticleActivity more = Robolectric.buildActivity(OperationMoreArticleActivity.class,
				new Intent().putExtra("article_type", "lizhi")).setup().get();
		final ListView list = (ListView) more.findViewById(R.id.fragment_more_article).findViewById(R.id.list_view);
		AccountJobs.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
			}
		});
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		OperationLiZhiActivity article = AccountJobs.next(more, OperationLiZhiActivity.class);

		ShadowToast.reset();
		article.findViewById(R.id.btn_operation).performClick();
		AccountJobs.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		assertEquals(article.getString(R.string.add_star), ShadowToast.getTextOfLatestToast());
		String stars = AccountJobs.post("/api/stars", "", AppPref.getToken());
		assertTrue(stars, stars.contains("\"stars\":1"));
	}
}
