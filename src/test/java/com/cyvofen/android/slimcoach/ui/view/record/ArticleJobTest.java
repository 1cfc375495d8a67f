/*
 * Checks that a user's comment on another user's article is sent and shown. The setup has one
 * account upload an article through the server's API, keeps its id, and then logs a second, fresh
 * account into the app. The test opens the article's detail screen by that id and waits for the
 * title. It checks that a blank comment is refused with a toast. It then sends a real comment,
 * waits until the server's comment list for the article holds it, and waits until the comment tag
 * shows.
 */
package com.cyvofen.android.slimcoach.ui.view.record;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs;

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

/** J15 (reading): a user's share article opens in its detail screen, where a comment is sent and shown. */
@RunWith(RobolectricTestRunner.class)
public class ArticleJobTest {

	private StandInServer server;
	/**
	 * Set by setUp from the upload reply's data.blogid; the test uses it to open the screen and to
	 * query the comments.
	 */
	private String blogId;

	@Before
	public void setUp() throws Exception {
		server = AccountJobs.startServer();
		AccountJobs.clearUser();
		String author = AccountJobs.register(server);
		// The login reply's "data" field is the token that post takes as its third argument.
		String token = new JSONObject(AccountJobs.post("/api/login", "account=" + author + "&password=123456", null)).getString("data");
		// The body is a JSON array of content blocks, URL-encoded because it travels inside a
		// form-encoded request.
		String body = URLEncoder.encode("[{\"content\":\"每天早上喝一杯温水\",\"pics\":[]}]", "UTF-8");
		blogId = new JSONObject(AccountJobs.post("/api/upload_article", "title=" + URLEncoder.encode("我的瘦身心得", "UTF-8")
				+ "&topic=11&body=" + body, token)).getJSONObject("data").getString("blogid");
		// This runs after the upload, so the app's session is a second account and not the author.
		AccountJobs.logIn(AccountJobs.register(server), AccountJobs.PROFILE_WITH_PLAN);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void commentIsSentAndShown() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ArticleDetailActivity.start(host, blogId);
		// The detail screen is not built directly: it is taken as the next activity the host
		// started.
		final ArticleDetailActivity detail = AccountJobs.next(host, ArticleDetailActivity.class);
		final TextView title = (TextView) detail.findViewById(R.id.tv_article_title);
		// Waiting for the title means the article has loaded before any comment is typed.
		AccountJobs.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "我的瘦身心得".contentEquals(title.getText());
			}
		});

		EditText comment = (EditText) detail.findViewById(R.id.et_commentEdit);
		// Text of spaces alone must count as empty, since the toast asserted below is the one for
		// empty content.
		comment.setText("  ");
		detail.findViewById(R.id.iv_send).performClick();
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());

		comment.setText("写得真好，学习了");
		detail.findViewById(R.id.iv_send).performClick();
		AccountJobs.waitUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Asks the server with the reader's token and matches the raw reply text, so the
				// wait ends only once the comment is stored.
				return AccountJobs.post("/api/article_comments", "blogid=" + blogId, AppPref.getToken()).contains("写得真好，学习了");
			}
		});
		final TextView tag = (TextView) detail.findViewById(R.id.tv_comment_tag);
		// The comment tag shows only after the send has gone through.
		AccountJobs.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return tag.getVisibility() == android.view.View.VISIBLE;
			}
		});
	}
}
