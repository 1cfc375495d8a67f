package com.cyvofen.android.slimcoach.ui.view.record;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.MomentsAllListBean;
import com.cyvofen.android.slimcoach.bean.MomentsPublishBean;
import com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs;
import com.cyvofen.android.slimcoach.ui.view.record.fragments.DiscoverMomentsFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.concurrent.Callable;

import app.prefs.AppPref;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J16: a moment written on the publish screen is sent and comes back in everyone's moments; Discover's moments list,
 * pulled down, shows another user's comment on it.
 */
@RunWith(RobolectricTestRunner.class)
public class MomentsJobTest {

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
	public void momentIsPublishedAndListed() throws Exception {
		// five older moments, so that the list scrolls
		for (int i = 0; i < 5; i++) {
			AccountJobs.post("/api/moments_publish", "content=" + i, AppPref.getToken());
		}
		final ThinMomentsPublishActivity publish = Robolectric.buildActivity(ThinMomentsPublishActivity.class).setup().get();
		AccountJobs.idle();
		publish.findViewById(R.id.actionbar_btn_right).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

		((EditText) publish.findViewById(R.id.et_content)).setText("今天晚饭只吃了沙拉");
		ContentJobs.tapUntilFinished(publish, R.id.actionbar_btn_right);
		assertEquals(Activity.RESULT_OK, shadowOf(publish).getResultCode());
		MomentsPublishBean bean = (MomentsPublishBean) shadowOf(publish).getResultIntent()
				.getSerializableExtra(ThinMomentsPublishActivity.EXTRA_PUBLISH_DATA);
		assertNotNull(bean);
		String all = AccountJobs.post("/api/moments_all_list", "", AppPref.getToken());
		assertTrue(all, all.contains("今天晚饭只吃了沙拉"));

		// the moment opened: its "more" popup offers the author delete and cancel, in words
		String key = new JSONObject(all).getJSONArray("data").getJSONObject(0).getString("key");
		final ThinMomentsDetailActivity detail = Robolectric.buildActivity(ThinMomentsDetailActivity.class,
				new Intent().putExtra("key", key)).setup().get();
		// no comment yet: the page says so
		final View none = detail.findViewById(R.id.tv_comment_not_exist_tag);
		AccountJobs.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return none.isShown();
			}
		});
		AccountJobs.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				detail.findViewById(R.id.actionbar_ibtn_right).performClick();
				return shadowOf(detail.getApplication()).getLatestPopupWindow() != null;
			}
		});
		View more = shadowOf(detail.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals(detail.getString(R.string.btn_delete), ((Button) more.findViewById(R.id.btn_del)).getText().toString());
		assertEquals(detail.getString(R.string.btn_cancel), ((Button) more.findViewById(R.id.btn_cancel)).getText().toString());

		// Discover's moments list it; another user comments, and the list pulled down shows the count
		DiscoverMomentsFragment page = ContentJobs.discoverPage(ContentJobs.main(), 1, DiscoverMomentsFragment.class);
		final ListView list = (ListView) page.getView().findViewById(R.id.list_view);
		ContentJobs.waitRows(list, 6);
		String other = AccountJobs.register(server);
		String token = new JSONObject(AccountJobs.post("/api/login", "account=" + other + "&password=123456", null)).getString("data");
		AccountJobs.post("/api/moments_comment_send", "key=" + key + "&comment=" + URLEncoder.encode("加油", "UTF-8"), token);
		// scrolled 45 dp down, a 70 dp drag down from a row passes the list's top by some 10 dp (after the touch
		// slop): no refresh
		list.scrollListBy((int) (45 * list.getResources().getDisplayMetrics().density));
		drag(list, 70, 10);
		AccountJobs.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return server.quietFor(500);
			}
		});
		assertEquals("0", ((MomentsAllListBean.DataBean) list.getAdapter().getItem(list.getHeaderViewsCount())).getComments());
		// pulled 100 dp in five moves from the list's top
		drag(list, 100, 5);
		AccountJobs.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ContentJobs.rows(list) == 6
						&& "1".equals(((MomentsAllListBean.DataBean) list.getAdapter().getItem(list.getHeaderViewsCount())).getComments());
			}
		});
		// with the server gone, a pull fails and leaves the rows
		final View header = ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(0);
		AccountJobs.stop(server);
		drag(list, 100, 5);
		AccountJobs.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return header.getVisibility() == View.GONE;
			}
		});
		assertEquals(6, ContentJobs.rows(list));
	}

	/** Drags the list down by {@code dp} dp in {@code moves} even moves from its middle, where a row takes the down. */
	private static void drag(ListView list, int dp, int moves) {
		float y = list.getHeight() / 2f, step = dp * list.getResources().getDisplayMetrics().density / moves;
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, y, 0));
		for (int i = 1; i <= moves; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, y + step * i, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, y + step * moves, 0));
	}
}
