package com.cyvofen.android.slimcoach.ui.view.record;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.ui.view.MainActivity;
import com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs;
import com.cyvofen.android.slimcoach.ui.view.record.fragments.DiscoverActivityFragment;
import com.cyvofen.android.slimcoach.ui.view.record.fragments.GroupPostListFragment;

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
 * J18: a topic of Discover's activity page opens; its post editor publishes a post, which the topic's list shows
 * (with its time); the post opens and takes a reply.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicJobTest {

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

	/** The topic's "all" list (the pager's first page, added first). */
	private static ListView allPosts(TopicDetailActivity topic) {
		for (Fragment f : topic.getSupportFragmentManager().getFragments()) {
			if (f instanceof GroupPostListFragment) {
				return ((GroupPostListFragment) f).getListView();
			}
		}
		throw new AssertionError("no post list");
	}

	@Test
	public void topicPostIsListedOpenedAndAnswered() throws Exception {
		MainActivity main = ContentJobs.main();
		View page = ContentJobs.discoverPage(main, 3, DiscoverActivityFragment.class).getView();
		final RecyclerView topics = (RecyclerView) page.findViewById(R.id.rv_topic);
		AccountJobs.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return topics.getAdapter() != null && topics.findViewHolderForAdapterPosition(0) != null;
			}
		});
		ContentJobs.drain(main);
		topics.findViewHolderForAdapterPosition(0).itemView.performClick();
		final TopicDetailActivity topic = AccountJobs.next(main, TopicDetailActivity.class);
		final ListView posts = allPosts(topic);
		AccountJobs.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "我的瘦身故事".contentEquals(((TextView) topic.findViewById(R.id.tv_title)).getText());
			}
		});

		// the write button opens the editor once the topic's group has loaded
		topic.findViewById(R.id.tv_send_topic).performClick();
		Intent editIntent = ContentJobs.nextForResult(topic);
		TopicEditPostActivity edit = AccountJobs.show(TopicEditPostActivity.class, editIntent);
		edit.findViewById(R.id.actionbar_btn_right).performClick();
		assertEquals(edit.getString(R.string.str_edit_group_content_title_null), ShadowToast.getTextOfLatestToast());
		((EditText) edit.findViewById(R.id.et_title)).setText("第一周打卡");
		((EditText) edit.findViewById(R.id.et_content)).append("每天走一万步，瘦了两斤");
		ContentJobs.tapUntilFinished(edit, R.id.actionbar_btn_right);
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

		// back on the topic, its list shows the post with its time
		shadowOf(topic).receiveResult(editIntent, Activity.RESULT_OK, null);
		ContentJobs.waitRows(posts, 1);
		View row = posts.getAdapter().getView(posts.getHeaderViewsCount(), null, posts);
		assertEquals("第一周打卡", ((TextView) row.findViewById(R.id.title)).getText().toString());
		assertEquals("刚刚", ((TextView) row.findViewById(R.id.time)).getText().toString());

		// the post opens with its content and takes a reply
		posts.performItemClick(row, posts.getHeaderViewsCount(), 0);
		final GroupPostDetailActivity detail = AccountJobs.next(topic, GroupPostDetailActivity.class);
		AccountJobs.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// the editor starts the content with the topic's name
				return ((TextView) detail.findViewById(R.id.tv_normal_content)).getText().toString().endsWith("每天走一万步，瘦了两斤");
			}
		});
		((EditText) detail.findViewById(R.id.et_commentEdit)).setText("坚持下去");
		detail.findViewById(R.id.iv_send).performClick();
		final String postId = detail.getIntent().getStringExtra("EXTRA_KEY_POST_ID");
		AccountJobs.waitUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return AccountJobs.post("/api/article_comments", "type=2&blogid=" + postId, AppPref.getToken()).contains("坚持下去");
			}
		});
		ContentJobs.waitRows((ListView) detail.findViewById(R.id.list), 1);
	}
}
