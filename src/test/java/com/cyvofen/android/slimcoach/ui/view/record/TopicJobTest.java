package com.cyvofen.android.slimcoach.ui.view.record;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.ui.view.MainActivity;
import com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs;
import com.cyvofen.android.slimcoach.ui.view.home.fragments.HomeFragment3;
import com.cyvofen.android.slimcoach.ui.view.record.fragments.GroupPostListFragment;
import com.markmao.pulltorefresh.widget.XListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import app.prefs.AppPref;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * J18: Home's "more" lists the topics, counting those taking part as the topic does; a topic opens; its post editor
 * publishes a post, which the topic's list shows (with its time); the post opens and takes replies, the newest first.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicJobTest {

	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = AccountJobs.startServer();
		AccountJobs.clearUser();
		// another user takes part in the first topic
		String other = AccountJobs.register(server);
		AccountJobs.post("/api/group_add", "gid=11", new JSONObject(AccountJobs.post("/api/login", "account=" + other + "&password=123456", null)).getString("data"));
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
		View home = null;
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			home = f instanceof HomeFragment3 ? f.getView() : home;
		}
		final View more = home.findViewById(R.id.tv_topic_more);
		AccountJobs.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return more.isShown();
			}
		});
		ContentJobs.drain(main);
		more.performClick();
		TopicListActivity list = AccountJobs.next(main, TopicListActivity.class);
		final ListView topics = (ListView) list.findViewById(R.id.list_view);
		ContentJobs.waitRows(topics, 6);
		View first = topics.getAdapter().getView(topics.getHeaderViewsCount(), null, topics);
		String taking = ((TextView) first.findViewById(R.id.tv_number)).getText().toString();
		topics.performItemClick(first, topics.getHeaderViewsCount(), 0);
		final TopicDetailActivity topic = AccountJobs.next(list, TopicDetailActivity.class);
		final ListView posts = allPosts(topic);
		AccountJobs.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "我的瘦身故事".contentEquals(((TextView) topic.findViewById(R.id.tv_title)).getText());
			}
		});
		// the list and the topic count its participants alike
		assertEquals("1人参与", taking);
		assertEquals(taking, ((TextView) topic.findViewById(R.id.tv_number)).getText().toString());

		// the write button opens the editor once the topic's group has loaded
		topic.findViewById(R.id.tv_send_topic).performClick();
		Intent editIntent = ContentJobs.nextForResult(topic);
		TopicEditPostActivity edit = AccountJobs.show(TopicEditPostActivity.class, editIntent);
		edit.findViewById(R.id.actionbar_btn_right).performClick();
		assertEquals(edit.getString(R.string.str_edit_group_content_title_null), ShadowToast.getTextOfLatestToast());
		((EditText) edit.findViewById(R.id.et_title)).setText("第一周打卡");
		((EditText) edit.findViewById(R.id.et_content)).append("每天走一万步，瘦了两斤");
		// back with a draft asks first; 取消 keeps the editor
		edit.onBackPressed();
		assertFalse(edit.isFinishing());
		AccountJobs.idle();
		AccountJobs.touch(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left));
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
		final ListView replies = (ListView) detail.findViewById(R.id.list);
		ContentJobs.waitRows(replies, 1);

		// a second reply is listed first, numbered as the second floor
		((EditText) detail.findViewById(R.id.et_commentEdit)).setText("明天继续");
		detail.findViewById(R.id.iv_send).performClick();
		ContentJobs.waitRows(replies, 2);
		View top = replies.getAdapter().getView(replies.getHeaderViewsCount(), null, replies);
		assertEquals("明天继续", ((TextView) top.findViewById(R.id.content)).getText().toString());
		assertEquals(detail.getString(R.string.str_post_detail_second_floor), ((TextView) top.findViewById(R.id.floor)).getText().toString());

		// with the server gone, a pull on the topics and one on the topic's posts fail and leave their rows
		AccountJobs.stop(server);
		for (ListView pulled : new ListView[] {topics, posts}) {
			int shown = ContentJobs.rows(pulled);
			final View header = ((ViewGroup) pulled.getAdapter().getView(0, null, pulled)).getChildAt(0);
			((XListView) pulled).autoRefresh();
			AccountJobs.waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					return header.getVisibility() == View.GONE;
				}
			});
			assertEquals(shown, ContentJobs.rows(pulled));
		}
	}
}
