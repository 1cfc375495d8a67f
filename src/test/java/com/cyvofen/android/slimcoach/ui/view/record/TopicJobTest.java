package com.cyvofen.android.slimcoach.ui.view.record;

import android.widget.EditText;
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

/** J18: the topic list opens a topic, whose post editor publishes a post into it. */
@RunWith(RobolectricTestRunner.class)
public class TopicJobTest {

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
	public void topicPostIsPublishedFromTheTopicList() throws Exception {
		TopicListActivity list = Robolectric.buildActivity(TopicListActivity.class).setup().get();
		final ListView listView = (ListView) list.findViewById(R.id.list_view);
		AccountJobs.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return listView.getAdapter().getCount() > listView.getHeaderViewsCount() + listView.getFooterViewsCount();
			}
		});
		listView.performItemClick(null, listView.getHeaderViewsCount(), 0);
		final TopicDetailActivity detail = AccountJobs.next(list, TopicDetailActivity.class);

		// the write button opens the editor once the topic's group has loaded
		AccountJobs.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				detail.findViewById(R.id.tv_send_topic).performClick();
				return org.robolectric.Shadows.shadowOf(detail).peekNextStartedActivity() != null;
			}
		});
		final TopicEditPostActivity edit = AccountJobs.next(detail, TopicEditPostActivity.class);

		edit.findViewById(R.id.actionbar_btn_right).performClick();
		assertEquals(edit.getString(R.string.str_edit_group_content_title_null), ShadowToast.getTextOfLatestToast());

		((EditText) edit.findViewById(R.id.et_title)).setText("第一周打卡");
		EditText content = (EditText) edit.findViewById(R.id.et_content);
		content.append("每天走一万步，瘦了两斤");
		ContentJobs.tapUntilFinished(edit, R.id.actionbar_btn_right);
		String posts = AccountJobs.post("/api/group_posts", "groupid=" + detail.getIntent().getStringExtra("topicId")
				+ "&size=10", AppPref.getToken());
		assertTrue(posts, posts.contains("第一周打卡"));
	}
}
