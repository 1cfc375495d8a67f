/*
 * Tests how other users' comments and likes on the user's content reach the badges and message
 * boxes. The setup logs in the user and has them upload an article and a moment. A second account
 * then comments on the article and likes it, and the ids and that account's token are kept in
 * fields. The first test shows Discover and runs the SavePushDataService intents that main started
 * on the test thread. It checks the badges, adds a moment comment stamped a second later, and
 * opens the message box's comments, the comment detail and the praise list. The second test logs
 * out and logs in a new account, whose main screen must show no badges. The third builds the push
 * screen from a comment-push intent.
 */
package com.cyvofen.android.slimcoach.ui.view.record;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.db.entity.MessageBoxNews;
import com.cyvofen.android.slimcoach.service.SavePushDataService;
import com.cyvofen.android.slimcoach.ui.view.MainActivity;
import com.cyvofen.android.slimcoach.ui.view.PushMessageManageActivity;
import com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs;
import com.cyvofen.android.slimcoach.ui.view.user.MessageBoxCommentDetailActivity;
import com.cyvofen.android.slimcoach.ui.view.user.MessageBoxLikeActivity;
import com.cyvofen.android.slimcoach.ui.view.user.UserFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.concurrent.Callable;

import api.AccountService;
import app.prefs.AppPref;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J28: another user comments on the user's article and likes it, then on the user's moment. The Discover tab fetches
 * the server's messages: its badge counts the unread comments, the message box's comments tab opens each (the user
 * replies to the article's); the Me tab's badge counts the like, which its praise entry shows. A tapped comment push
 * opens the same comment screen. The next account logged in sees none of these badges.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageJobTest {

	private StandInServer server;
	/**
	 * Each id comes from the data field of a setup reply: the article's blogid, the comment's id
	 * and the moment's key.
	 */
	private String blogId;
	private String commentId;
	private String momentKey;
	/**
	 * Kept so that the first test can comment on the moment as the other account.
	 */
	private String otherToken;

	@Before
	public void setUp() throws Exception {
		server = AccountJobs.startServer();
		AccountJobs.clearUser();
		// Logging in first makes AppPref's token the user's, so the article and the moment below
		// are theirs.
		AccountJobs.logIn(AccountJobs.register(server), ContentJobs.PROFILE);
		String body = URLEncoder.encode("[{\"content\":\"晚饭后散步半小时\",\"pics\":[]}]", "UTF-8");
		blogId = new JSONObject(AccountJobs.post("/api/upload_article", "title=" + URLEncoder.encode("散步减肥", "UTF-8")
				+ "&body=" + body, AppPref.getToken())).getJSONObject("data").getString("blogid");
		momentKey = new JSONObject(AccountJobs.post("/api/moments_publish", "content=" + URLEncoder.encode("今天跑了五公里", "UTF-8"),
				AppPref.getToken())).getJSONObject("data").getString("key");
		String other = AccountJobs.register(server);
		String token = new JSONObject(AccountJobs.post("/api/login", "account=" + other + "&password=123456", null)).getString("data");
		otherToken = token;
		// The comment id feeds the push intent, both directly and inside its md5_id.
		commentId = new JSONObject(AccountJobs.post("/api/add_comment", "blogid=" + blogId + "&msg="
				+ URLEncoder.encode("坚持就是胜利", "UTF-8"), token)).getJSONObject("data").getString("id");
		AccountJobs.post("/api/like", "blogid=" + blogId, token);
	}

	@After
	public void tearDown() throws Exception {
		AccountJobs.closeAll();
		AccountJobs.stop(server);
	}

	private Intent commentPush() {
		// The push time is in whole seconds: for example, 12345678 ms becomes "12345". The md5_id
		// is "m" followed by the comment id.
		return new Intent().putExtra("type", "2").putExtra("blog_id", blogId).putExtra("comment_id", commentId)
				.putExtra("nickname", "瘦友").putExtra("text", "坚持就是胜利").putExtra("md5_id", "m" + commentId)
				.putExtra("time", String.valueOf(System.currentTimeMillis() / 1000));
	}

	/** Runs the services the screen started, as the system would. */
	private static void runStartedServices(MainActivity main) {
		Intent started;
		// Each call takes the next started service off main's list. Only SavePushDataService is
		// run, synchronously through handleIntent; any other service is dropped.
		while ((started = shadowOf(main).getNextStartedService()) != null) {
			if (SavePushDataService.class.getName().equals(started.getComponent().getClassName())) {
				Robolectric.buildIntentService(SavePushDataService.class, started).handleIntent();
			}
		}
	}

	private static void waitText(final TextView view, final String text) throws Exception {
		AccountJobs.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// isShown also requires every ancestor to be visible, so a hidden badge that still
				// holds the old text does not pass.
				return view.isShown() && text.contentEquals(view.getText());
			}
		});
	}

	/** A finger held on the view until it counts as a long press, then lifted. */
	private static void longPress(View view) {
		// Advancing the main looper first runs the tasks that are already due before the press
		// starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// Uses the view's centre in window coordinates. For example, a 400×100 view at (0, 200)
		// gives (200, 250). Dispatching to the root view sends the touch through normal
		// hit-testing.
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// Idles for twice the long-press timeout (for example, 500 ms becomes 1000 ms), so the
		// long-press callback fires before the finger lifts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() * 2));
		// The up event keeps the down time, so both events belong to one gesture.
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void commentAndLikeOfAnotherUserReachTheBoxes() throws Exception {
		MainActivity main = ContentJobs.main();
		View discover = null;
		main.findViewById(R.id.tab_discover).performClick();
		AccountJobs.idle();
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof DiscoverFragment2) {
				discover = f.getView();
			}
		}
		// Showing Discover starts the fetch service, which only runs here.
		runStartedServices(main);
		// The Discover badges count the one unread comment, and the Me badge counts the like.
		waitText((TextView) discover.findViewById(R.id.actionbar_tv_left_tip), "1");
		waitText((TextView) main.findViewById(R.id.tv_discover_msg_num), "1");
		waitText((TextView) main.findViewById(R.id.tv_user_msg_num), "1");

		// a comment on the user's moment, a second later; Discover shown again fetches only what is newer, and shown
		// twice before the answer stores it once
		AccountJobs.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The stored last message time is in seconds. Waiting until the clock has passed
				// it stamps the moment comment strictly later, so a fetch of only newer messages
				// returns it.
				return System.currentTimeMillis() / 1000 > Long.parseLong(AppPref.getLastServerMessageTime());
			}
		});
		AccountJobs.post("/api/moments_comment_send", "key=" + momentKey + "&comment=" + URLEncoder.encode("好厉害", "UTF-8"), otherToken);
		// The fetch is started twice before either runs, which checks that the same answer is
		// stored once.
		main.startService(SavePushDataService.createIntent(main, 3));
		main.startService(SavePushDataService.createIntent(main, 3));
		runStartedServices(main);
		AccountJobs.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return server.quietFor(500);
			}
		});
		// "2" means the article's comment plus the moment's. A stored duplicate would raise the
		// count further.
		waitText((TextView) main.findViewById(R.id.tv_discover_msg_num), "2");

		// the comments tab lists the comment, which opens and is answered
		ContentJobs.drain(main);
		discover.findViewById(R.id.actionbar_iv_left).performClick();
		MessageBoxActivity box = AccountJobs.next(main, MessageBoxActivity.class);
		ListView comments = (ListView) box.findViewById(R.id.fragment_comments).findViewById(R.id.lv_message);
		// Two rows, with the article's comment at index 1, so the newer moment comment is listed
		// first.
		assertEquals(2, comments.getAdapter().getCount());
		assertEquals("坚持就是胜利", ((MessageBoxNews) comments.getAdapter().getItem(1)).getTag());
		comments.performItemClick(null, 1, 1);
		final MessageBoxCommentDetailActivity detail = AccountJobs.next(box, MessageBoxCommentDetailActivity.class);
		final TextView content = (TextView) detail.findViewById(R.id.content);
		AccountJobs.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return content.getText().toString().contains("坚持就是胜利");
			}
		});
		// The comment layout is tapped first to open the input before text is typed.
		detail.findViewById(R.id.commentLayout).performClick();
		((EditText) detail.findViewById(R.id.et_commentEdit)).setText("谢谢鼓励");
		detail.findViewById(R.id.iv_send).performClick();
		AccountJobs.waitUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return AccountJobs.post("/api/article_comments", "blogid=" + blogId, AppPref.getToken()).contains("谢谢鼓励");
			}
		});
		// the moment's comment opens the moment; both read, the badge is gone
		comments.performItemClick(null, 0, 0);
		// The moment comment's row opens a screen whose "key" extra is the moment key.
		assertEquals(momentKey, AccountJobs.nextIntent(box).getStringExtra("key"));
		// Both comments have now been opened, and the Discover badge hides at zero.
		assertEquals(View.GONE, main.findViewById(R.id.tv_discover_msg_num).getVisibility());
		// the article's comment, held down, is the one its dialog deletes
		longPress(comments.getChildAt(1));
		AccountJobs.idle();
		AccountJobs.touch(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right));
		// The delete leaves only the moment's comment, which the category check confirms.
		assertEquals(1, comments.getAdapter().getCount());
		assertEquals(momentKey, ((MessageBoxNews) comments.getAdapter().getItem(0)).getCategory());

		// the Me tab's praise badge leads to the like
		main.findViewById(R.id.tab_user).performClick();
		AccountJobs.idle();
		View me = null;
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof UserFragment) {
				me = f.getView();
			}
		}
		// The praise badge shows the single like from setup.
		waitText((TextView) me.findViewById(R.id.tv_new_been_praised_times), "1");
		ContentJobs.drain(main);
		me.findViewById(R.id.rlyt_been_praised).performClick();
		MessageBoxLikeActivity likes = AccountJobs.next(main, MessageBoxLikeActivity.class);
		ListView liked = (ListView) likes.findViewById(R.id.lv_message);
		assertEquals(1, liked.getAdapter().getCount());
		MessageBoxNews like = (MessageBoxNews) liked.getAdapter().getItem(0);
		assertEquals("3", like.getContent());
		assertEquals(blogId, like.getCategory());
	}

	@Test
	public void nextAccountSeesNoBadgesOfThePrevious() throws Exception {
		MainActivity main = ContentJobs.main();
		main.findViewById(R.id.tab_discover).performClick();
		AccountJobs.idle();
		runStartedServices(main);
		waitText((TextView) main.findViewById(R.id.tv_discover_msg_num), "1");
		waitText((TextView) main.findViewById(R.id.tv_user_msg_num), "1");
		// logged out as the settings do, then another account, with no messages, logs in
		AccountService.getInstance().logout();
		AccountJobs.logIn(AccountJobs.register(server), ContentJobs.PROFILE);
		// Logging in may finish later, so the launcher is built only once isLogin holds.
		AccountJobs.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return AppRoot.isLogin();
			}
		});
		MainActivity next = ContentJobs.main();
		assertEquals(View.GONE, next.findViewById(R.id.tv_discover_msg_num).getVisibility());
		assertEquals(View.GONE, next.findViewById(R.id.tv_user_msg_num).getVisibility());
	}

	@Test
	public void tappedCommentPushOpensTheComment() throws Exception {
		// The push screen must start the comment detail and finish itself.
		PushMessageManageActivity push = Robolectric.buildActivity(PushMessageManageActivity.class, commentPush()).setup().get();
		Intent next = AccountJobs.nextIntent(push);
		assertEquals(MessageBoxCommentDetailActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(push.isFinishing());
	}
}
