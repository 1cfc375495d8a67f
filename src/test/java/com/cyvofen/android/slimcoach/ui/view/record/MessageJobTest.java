package com.cyvofen.android.slimcoach.ui.view.record;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.service.SavePushDataService;
import com.cyvofen.android.slimcoach.ui.view.PushMessageManageActivity;
import com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs;
import com.cyvofen.android.slimcoach.ui.view.user.MessageBoxCommentDetailActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;
import java.util.concurrent.Callable;

import app.prefs.AppPref;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * J28: another user comments on the user's article; the comment's push is kept in the message box,
 * whose comments tab opens the comment, where the user replies. A tapped comment push opens the same
 * comment screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageJobTest {

	private StandInServer server;
	private String blogId;
	private String commentId;

	@Before
	public void setUp() throws Exception {
		server = AccountJobs.startServer();
		AccountJobs.clearUser();
		AccountJobs.logIn(AccountJobs.register(server), AccountJobs.PROFILE_WITH_PLAN);
		String body = URLEncoder.encode("[{\"content\":\"晚饭后散步半小时\",\"pics\":[]}]", "UTF-8");
		blogId = new JSONObject(AccountJobs.post("/api/upload_article", "title=" + URLEncoder.encode("散步减肥", "UTF-8")
				+ "&body=" + body, AppPref.getToken())).getJSONObject("data").getString("blogid");
		String other = AccountJobs.register(server);
		String token = new JSONObject(AccountJobs.post("/api/login", "account=" + other + "&password=123456", null)).getString("data");
		commentId = new JSONObject(AccountJobs.post("/api/add_comment", "blogid=" + blogId + "&msg="
				+ URLEncoder.encode("坚持就是胜利", "UTF-8"), token)).getJSONObject("data").getString("id");
	}

	@After
	public void tearDown() throws Exception {
		AccountJobs.stop(server);
	}

	private Intent commentPush() {
		return new Intent().putExtra("type", "2").putExtra("blog_id", blogId).putExtra("comment_id", commentId)
				.putExtra("nickname", "瘦友").putExtra("text", "坚持就是胜利").putExtra("md5_id", "m" + commentId)
				.putExtra("time", String.valueOf(System.currentTimeMillis() / 1000));
	}

	@Test
	public void commentFromTheMessageBoxIsAnswered() throws Exception {
		Robolectric.buildIntentService(SavePushDataService.class, commentPush()).handleIntent();

		MessageBoxActivity box = Robolectric.buildActivity(MessageBoxActivity.class).setup().get();
		AccountJobs.idle();
		ListView comments = (ListView) box.findViewById(R.id.fragment_comments).findViewById(R.id.lv_message);
		assertEquals(1, comments.getAdapter().getCount());
		comments.performItemClick(null, 0, 0);
		final MessageBoxCommentDetailActivity detail = AccountJobs.next(box, MessageBoxCommentDetailActivity.class);
		final TextView content = (TextView) detail.findViewById(R.id.content);
		AccountJobs.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return content.getText().toString().contains("坚持就是胜利");
			}
		});

		detail.findViewById(R.id.commentLayout).performClick();
		((EditText) detail.findViewById(R.id.et_commentEdit)).setText("谢谢鼓励");
		detail.findViewById(R.id.iv_send).performClick();
		AccountJobs.waitUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return AccountJobs.post("/api/article_comments", "blogid=" + blogId, AppPref.getToken()).contains("谢谢鼓励");
			}
		});
	}

	@Test
	public void tappedCommentPushOpensTheComment() throws Exception {
		PushMessageManageActivity push = Robolectric.buildActivity(PushMessageManageActivity.class, commentPush()).setup().get();
		Intent next = AccountJobs.nextIntent(push);
		assertEquals(MessageBoxCommentDetailActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(push.isFinishing());
	}
}
