/*
 * Exercises the Me tab and the screens reached from it under Robolectric against a local server
 * created fresh in setUp. Most tests register an account, log it in with AccountJobs and start
 * StartActivity, then open MainActivity's user tab through showMe and follow taps from screen to
 * screen with next, nextForResult and show. Asynchronous work is awaited by polling a condition
 * with waitUntil, and idle runs between taps. Results are checked both on the screens and on the
 * server, through serverProfile and direct posts to its /api paths with the user's token. Helpers
 * drag wheels with synthetic touches, pick device pictures, find fragments and count list items.
 */
package com.cyvofen.android.slimcoach.ui.view.user;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.webkit.WebView;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.ui.ChoosePhotoActivity;
import com.cyvofen.android.slimcoach.ui.view.MainActivity;
import com.cyvofen.android.slimcoach.ui.view.record.DiscoverFragment2;
import com.cyvofen.android.slimcoach.ui.view.record.fragments.DiscoverMomentsFragment;
import com.cyvofen.android.slimcoach.ui.view.PicturesJobTest;
import com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs;
import com.cyvofen.android.slimcoach.ui.view.guide.StartActivity;
import com.cyvofen.android.slimcoach.bean.FoodDetail;
import com.cyvofen.android.slimcoach.bean.MomentsAllListBean;
import com.cyvofen.android.slimcoach.bean.ShareContentInfo;
import com.cyvofen.android.slimcoach.bean.WelfareListBean;
import com.cyvofen.android.slimcoach.ui.view.home.OperationArticleActivity;
import com.cyvofen.android.slimcoach.ui.view.home.SetNickNameActivity;
import com.cyvofen.android.slimcoach.ui.view.home.WebViewActivity;
import com.cyvofen.android.slimcoach.ui.view.user.fragments.ArticleCollectFragment;
import com.cyvofen.android.slimcoach.ui.view.user.fragments.BaseCollectFragment;
import com.cyvofen.android.slimcoach.ui.view.user.fragments.FoodCollectFragment;
import com.cyvofen.android.slimcoach.ui.view.user.fragments.OtherUserPublishContentFragment;
import com.cyvofen.android.slimcoach.ui.view.user.fragments.OtherUserPublishPostFragment;
import com.cyvofen.android.slimcoach.ui.view.user.fragments.SportCollectFragment;
import com.cyvofen.android.slimcoach.ui.view.user.fragments.UserPraiseContentFragment;
import com.cyvofen.android.slimcoach.ui.view.user.fragments.UserPraisePostFragment;
import com.cyvofen.android.slimcoach.ui.view.user.fragments.WelfareListFragment;
import com.cyvofen.android.slimcoach.ui.view.user.userInfoSituation.ManifestoActivity;
import com.cyvofen.android.slimcoach.ui.view.user.userInfoSituation.NicknameActivity;
import com.cyvofen.android.slimcoach.ui.view.user.userInfoSituation.PasswordActivity;
import com.cyvofen.android.slimcoach.ui.widget.SettingBar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;
import java.util.zip.ZipInputStream;

import api.FavoritesApi;
import app.prefs.AppPref;
import com.markmao.pulltorefresh.widget.XListView;
import com.soundcloud.android.crop.CropImageActivity;
import kankan.wheel.widget.WheelView;
import standin.StandInServer;

import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.idle;
import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.next;
import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Me tab jobs (J29-J31): the profile, favourites, invites, welfare and apps, entered from MainActivity's fourth tab. */
@RunWith(RobolectricTestRunner.class)
public class UserJobsTest {

	/**
	 * Shared by setUp, the tests and tearDown; some tests call server-side helpers on it, such as
	 * approveDietitian and quietFor.
	 */
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = AccountJobs.startServer();
		AccountJobs.clearUser();
	}

	@After
	public void tearDown() throws Exception {
		// Unlike SettingsJobTest, this class clears no gesture; it only stops the server through
		// AccountJobs.
		AccountJobs.stop(server);
	}

	/** J29: the profile's nickname page saves the new name on the server and the profile shows it again. */
	@Test
	public void nicknameSavedAndShown() throws Exception {
		UserFragment me = openMe();
		me.getView().findViewById(R.id.update_info_btn).performClick();
		// idle lets the click's start of the profile screen run before next picks it up.
		idle();
		UserInfoActivity info = next(me.getActivity(), UserInfoActivity.class);
		// only the program's profile views, its action bar on top
		assertFalse(info.findViewById(R.id.quitlogonbtn).isShown());
		// getTop is measured inside the parent, so 0 means nothing sits above the action bar
		// there.
		assertEquals(0, info.findViewById(R.id.actionbar).getTop());
		info.findViewById(R.id.sb_name).performClick();
		final NicknameActivity page = next(info, NicknameActivity.class);

		// empty: the code's own message, nothing sent
		((EditText) page.findViewById(R.id.et_content)).setText("");
		page.findViewById(R.id.actionbar_btn_right).performClick();
		idle();
		assertEquals(page.getString(R.string.toast_nickname_null), ShadowToast.getTextOfLatestToast());
		assertFalse(page.isFinishing());

		((EditText) page.findViewById(R.id.et_content)).setText("小瘦");
		page.findViewById(R.id.actionbar_btn_right).performClick();
		// Saving goes to the server before the page finishes, so finishing marks that the round
		// trip is done.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return page.isFinishing();
			}
		});
		assertEquals("小瘦", AccountJobs.serverProfile().getString("nickname"));
		assertEquals("小瘦", AppRoot.getUser().getNickname());
		// A new profile screen built after the save reads the name back, which shows the name was
		// stored and not only shown on the old screen.
		UserInfoActivity again = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		idle();
		assertEquals("小瘦", ((SettingBar) again.findViewById(R.id.sb_name)).getRightText());
	}

	/** J29: a picture of the device picked for the avatar, cut by the crop screen, uploaded; the profile shows the server's copy. */
	@Test
	public void avatarCroppedAndUploaded() throws Exception {
		UserFragment me = openMe();
		me.getView().findViewById(R.id.update_info_btn).performClick();
		idle();
		UserInfoActivity info = next(me.getActivity(), UserInfoActivity.class);
		info.findViewById(R.id.iv_avatar).performClick();
		Intent pick = AccountJobs.nextForResult(info);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The test answers the pick request as a gallery would, with a file Uri to a picture it
		// writes under DCIM.
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(devicePicture("me.png")))));
		Intent cut = AccountJobs.nextForResult(info);
		final CropImageActivity crop = AccountJobs.show(CropImageActivity.class, cut);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Done is tapped again on every poll until the crop screen finishes, so a tap that
				// comes too early is simply repeated.
				crop.findViewById(com.soundcloud.android.crop.R.id.btn_done).performClick();
				return crop.isFinishing();
			}
		});
		// The crop screen's result is handed back to the profile for the request it made, which
		// starts the upload.
		shadowOf(info).receiveResult(cut, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
		// shown: the profile loads the server's picture and keeps it with its url
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The null check keeps equals from throwing before the upload has stored a url.
				return AppPref.getAvatarUrl() != null && AppPref.getAvatarUrl().equals(AppRoot.getUser().getAvatar());
			}
		});
		assertEquals(AppRoot.getUser().getAvatar(), AccountJobs.serverProfile().getString("avatar"));
		// A url under the server's /files/ shows that the picture came back from the upload and
		// not from the device.
		assertTrue(AppPref.getAvatarUrl().startsWith(AppPref.getHost() + "/files/"));
	}

	/** J29: expert certification: the form with its photos is sent, and the profile and the result page show it under review. */
	@Test
	public void certificationSentAndShown() throws Exception {
		// Camera and storage permissions are granted up front so that the photo choosers open
		// without a permission prompt.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		String account = AccountJobs.register(server);
		// The account is kept because approveDietitian needs it at the end.
		UserFragment me = openMe(account);
		me.getView().findViewById(R.id.update_info_btn).performClick();
		idle();
		UserInfoActivity info = next(me.getActivity(), UserInfoActivity.class);
		info.findViewById(R.id.rlyt_authenticate).performClick();
		AuthenticateApplyActivity apply = next(info, AuthenticateApplyActivity.class);
		((EditText) apply.findViewById(R.id.et_phone)).setText("1234");
		((EditText) apply.findViewById(R.id.et_realname)).setText("王小明");
		((EditText) apply.findViewById(R.id.et_id)).setText("110101199001011234");
		apply.findViewById(R.id.btn_next).performClick();
		// A four-digit phone number is refused on the page itself, with this exact toast, and
		// nothing moves on.
		assertEquals("手机号码不正确，请重新输入。", ShadowToast.getTextOfLatestToast());
		((EditText) apply.findViewById(R.id.et_phone)).setText("13912345678");
		apply.findViewById(R.id.btn_next).performClick();
		// The form is started for a result from the apply page, and that result is handed back
		// after submission.
		Intent toNext = AccountJobs.nextForResult(apply);
		final AuthenticateApplyNextActivity form = AccountJobs.show(AuthenticateApplyNextActivity.class, toNext);
		((EditText) form.findViewById(R.id.et_company)).setText("市人民医院");
		((EditText) form.findViewById(R.id.et_job)).setText("营养师");
		form.findViewById(R.id.et_address).performClick();
		idle();
		// the address popup, on a background of its own: from 北京市 北京 the city wheel is turned to 丰台区 (the 6th), then
		// the province to 四川省 with its 3 cities, where the city falls back to the last; save takes it
		View address = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertTrue(address.getBackground() != null);
		WheelView cities = (WheelView) address.findViewById(R.id.wheel_right);
		// Five rows up from the first city lands on index 5, the sixth entry, which the next line
		// checks.
		turn(cities, 5);
		assertEquals("丰台区", cities.getViewAdapter().getItemText(cities.getCurrentItem()));
		turn(address.findViewById(R.id.wheel_left), 5);
		AccountJobs.touch(address.findViewById(R.id.iv_save));
		// Save writes the province and city joined by one space into the address field.
		assertEquals("四川省 乐山市", ((EditText) form.findViewById(R.id.et_address)).getText().toString());
		// opened again, turned to 北京市 丰台区 and closed: the next opening is back on 四川省 乐山市, which save keeps
		AccountJobs.touch(form.findViewById(R.id.et_address));
		// A negative count drags the finger down, turning the province wheel back five rows.
		turn(address.findViewById(R.id.wheel_left), -5);
		turn(cities, 3);
		assertEquals("丰台区", cities.getViewAdapter().getItemText(cities.getCurrentItem()));
		// Close throws away the turned wheels, so the reopened popup starts again from the saved
		// 四川省 乐山市.
		AccountJobs.touch(address.findViewById(R.id.iv_close));
		AccountJobs.touch(form.findViewById(R.id.et_address));
		AccountJobs.touch(address.findViewById(R.id.iv_save));
		assertEquals("四川省 乐山市", ((EditText) form.findViewById(R.id.et_address)).getText().toString());
		// Each box gets its own picture file, both written under DCIM.
		choosePhoto(form, R.id.rl_upload_idCard, "id.png");
		choosePhoto(form, R.id.rl_upload_job, "job.png");
		form.findViewById(R.id.ll_licence).performClick();
		next(form, AuthenticateLicenceActivity.class);
		form.findViewById(R.id.cb_accept).performClick();
		// Submit is enabled only after the licence is accepted.
		assertTrue(form.findViewById(R.id.btn_submit).isEnabled());
		// the first taps wait for the upload token; the photos go up, then the form
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				android.app.Dialog shown = ShadowDialog.getLatestDialog();
				// Submit is tapped again only while the form is open and no dialog is showing, so
				// no tap lands while an upload dialog is up.
				if (!form.isFinishing() && (shown == null || !shown.isShowing())) {
					form.findViewById(R.id.btn_submit).performClick();
				}
				return form.isFinishing();
			}
		});
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		// Once the form's result reaches the apply page, that page finishes too.
		shadowOf(apply).receiveResult(toNext, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		assertTrue(apply.isFinishing());
		// The server's auth status echoes what was sent, including a job photo url under /files/.
		JSONObject sent = new JSONObject(AccountJobs.post("/api/auth_status", "", AppPref.getToken())).getJSONObject("data");
		assertEquals("市人民医院", sent.getString("company"));
		assertTrue(sent.getString("job_pic").startsWith(AppPref.getHost() + "/files/"));

		// A new profile screen fetches the status again, and it shows as under review until the
		// server approves it.
		UserInfoActivity again = AccountJobs.show(UserInfoActivity.class, null);
		final TextView state = (TextView) again.findViewById(R.id.tv_auth_state);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "正在认证中...".equals(state.getText().toString());
			}
		});
		again.findViewById(R.id.rlyt_authenticate).performClick();
		AuthenticateResultActivity result = next(again, AuthenticateResultActivity.class);
		assertEquals(result.getString(R.string.authenticate_result_waiting),
				((TextView) result.findViewById(R.id.tv_result_msg)).getText().toString());

		// once certified, the Me tab shows the expert's position and institution
		assertTrue(server.approveDietitian(account));
		// A new Me tab is built so that it loads the approved state.
		final UserFragment meAgain = showMe();
		final TextView institution = (TextView) meAgain.getView().findViewById(R.id.tv_institution);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "市人民医院".equals(institution.getText().toString());
			}
		});
		assertEquals(View.VISIBLE, meAgain.getView().findViewById(R.id.ll_expert_info).getVisibility());
		// The manifesto line shows the formatted position from the institution and job sent in the
		// form.
		assertEquals(meAgain.getString(R.string.authenticate_position, "市人民医院", "营养师"),
				((TextView) meAgain.getView().findViewById(R.id.tv_manifesto)).getText().toString());
	}

	/** Drags the wheel up by a finger over the given number of its rows (40 dp each). */
	private static void turn(View wheel, int rows) {
		// The drag starts at the wheel's centre in window coordinates and ends rows times 40 dp
		// higher, converted with the display density. For example, at density 1.5 five rows move
		// the finger 300 px up.
		int[] at = new int[2];
		wheel.getLocationInWindow(at);
		float x = at[0] + wheel.getWidth() / 2f, y = at[1] + wheel.getHeight() / 2f;
		float to = y - rows * 40 * wheel.getResources().getDisplayMetrics().density;
		// Events go through the root view so that normal dispatch reaches a wheel inside a popup.
		// Down, move and up are 50 ms apart.
		wheel.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		wheel.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, x, to, 0));
		wheel.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, x, to, 0));
	}

	/** J29: another user's moment leads to their page, and from there to their moments and what they published. */
	@Test
	public void otherUserPageOpened() throws Exception {
		// A second account, logged in only on the server, gets a nickname, a manifesto and one
		// moment that the user opened below will see.
		String token = new JSONObject(AccountJobs.post("/api/login", "account=" + AccountJobs.register(server) + "&password=123456", null))
				.getString("data");
		AccountJobs.post("/api/modify_user_info", "data=" + URLEncoder.encode("{\"nickname\":\"阿瘦\",\"manifesto\":\"一年瘦十斤\"}", "UTF-8"), token);
		AccountJobs.post("/api/moments_publish", "content=" + URLEncoder.encode("第一周瘦了两斤", "UTF-8"), token);

		UserFragment me = openMe();
		MainActivity main = (MainActivity) me.getActivity();
		main.findViewById(R.id.tab_discover).performClick();
		idle();
		DiscoverFragment2 discover = fragment(main, DiscoverFragment2.class);
		((ViewPager) discover.getView().findViewById(R.id.viewPager)).setCurrentItem(1);
		idle();
		// The last match is kept. If there is none, moments stays null and the next line throws.
		DiscoverMomentsFragment moments = null;
		for (Fragment f : discover.getChildFragmentManager().getFragments()) {
			if (f instanceof DiscoverMomentsFragment) {
				moments = (DiscoverMomentsFragment) f;
			}
		}
		final XListView list = (XListView) moments.getView().findViewById(R.id.list_view);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shown(list) == 1;
			}
		});
		// Position 1 skips the list's header at position 0; the row's avatar opens its author's
		// page.
		list.getAdapter().getView(1, null, list).findViewById(R.id.iv_avatar).performClick();
		final OtherUserInfoActivity page = next(main, OtherUserInfoActivity.class);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "阿瘦".equals(((TextView) page.findViewById(R.id.tv_nickname)).getText().toString());
			}
		});
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "一年瘦十斤".equals(((TextView) page.findViewById(R.id.tv_manifesto)).getText().toString());
			}
		});
		page.findViewById(R.id.ll_moments).performClick();
		MyThinMomentsActivity theirMoments = next(page, MyThinMomentsActivity.class);
		final XListView theirs = (XListView) theirMoments.findViewById(R.id.list_view);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shown(theirs) == 1;
			}
		});
		// getItem(0) is asked of the wrapped adapter, so no header offset applies.
		assertEquals("第一周瘦了两斤", ((MomentsAllListBean.DataBean) ((HeaderViewListAdapter) theirs.getAdapter()).getWrappedAdapter()
				.getItem(0)).getContent());
		page.findViewById(R.id.sb_publish_content).performClick();
		assertTabs(next(page, OtherUserPublishContentActivity.class), "帖子", OtherUserPublishPostFragment.class, "文章",
				OtherUserPublishContentFragment.class);
		page.findViewById(R.id.sb_praise_content).performClick();
		assertTabs(next(page, UserPraiseContentActivity.class), "帖子", UserPraisePostFragment.class, "文章",
				UserPraiseContentFragment.class);
	}

	/** Each tab's label names what its page lists: labels and page classes in tab order. */
	private static void assertTabs(FragmentActivity screen, Object... labelsAndPages) {
		// The arguments alternate label and page class, so four arguments give two tabs with ids 1
		// and 2; an odd trailing argument is dropped by the halving. The screen must give its
		// RadioButtons ids 1, 2, 3 and so on in tab order.
		for (int i = 0; i < labelsAndPages.length / 2; i++) {
			RadioButton tab = (RadioButton) screen.findViewById(i + 1);
			assertEquals(labelsAndPages[2 * i], tab.getText().toString());
			tab.performClick();
			idle();
			assertTrue(fragment(screen, ((Class<?>) labelsAndPages[2 * i + 1]).asSubclass(Fragment.class)).isVisible());
		}
	}

	/** J29: an article of the user that another user liked is listed among what the user was praised for. */
	@Test
	public void beenPraisedListed() throws Exception {
		// Everything is set up on the server with tokens: the user posts an article and a second
		// user likes it.
		String mine = AccountJobs.register(server);
		String token = token(mine);
		AccountJobs.post("/api/modify_user_info", "data=" + URLEncoder.encode("{\"nickname\":\"小瘦\"}", "UTF-8"), token);
		String blog = new JSONObject(AccountJobs.post("/api/upload_article", "title=" + URLEncoder.encode("我的减脂早餐", "UTF-8")
				+ "&body=" + URLEncoder.encode("[{\"text\":\"燕麦\"}]", "UTF-8"), token)).getJSONObject("data").getString("blogid");
		String fan = token(AccountJobs.register(server));
		AccountJobs.post("/api/modify_user_info", "data=" + URLEncoder.encode("{\"nickname\":\"小胖\"}", "UTF-8"), fan);
		AccountJobs.post("/api/like", "blogid=" + blog, fan);

		UserFragment me = openMe(mine);
		me.getView().findViewById(R.id.rlyt_been_praised).performClick();
		idle();
		UserBeenPraisedActivity praised = next(me.getActivity(), UserBeenPraisedActivity.class);
		final XListView list = (XListView) praised.findViewById(R.id.list_view);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shown(list) == 1;
			}
		});
		// getItemAtPosition and getChildAt both count the header, so index 1 is the first praised
		// item.
		assertEquals("我的减脂早餐", ((ShareContentInfo) list.getItemAtPosition(1)).getTitle());
		// the row names who praised and what
		assertEquals("小胖", ((TextView) list.getChildAt(1).findViewById(R.id.user_name)).getText().toString());
		assertTrue(((TextView) list.getChildAt(1).findViewById(R.id.content)).getText().toString().contains("我的减脂早餐"));
	}

	private static String token(String account) throws Exception {
		// Logs in with 123456, the password used for accounts in these tests, and returns the
		// reply's data field as the token.
		return new JSONObject(AccountJobs.post("/api/login", "account=" + account + "&password=123456", null)).getString("data");
	}

	/** Taps the photo box, picks a device picture on the choice sheet and hands it back to the form. */
	private static void choosePhoto(Activity form, int box, String name) throws Exception {
		form.findViewById(box).performClick();
		Intent toChoose = AccountJobs.nextForResult(form);
		ChoosePhotoActivity choose = AccountJobs.show(ChoosePhotoActivity.class, toChoose);
		// The look-photo button on the choice sheet asks the gallery for a picture; its request is
		// answered with a file under DCIM.
		choose.findViewById(R.id.lookPhotoBtn).performClick();
		Intent gallery = AccountJobs.nextForResult(choose);
		shadowOf(choose).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(devicePicture(name)))));
		assertTrue(choose.isFinishing());
		// The choice sheet's result is handed back to the form for the request the box tap made,
		// and idle lets the form handle it.
		shadowOf(form).receiveResult(toChoose, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
		idle();
	}

	private static String devicePicture(String name) throws Exception {
		// Returns the path that PicturesJobTest.picture gives for the named picture under DCIM on
		// external storage; callers turn it into a file Uri.
		return PicturesJobTest.picture(new File(Environment.getExternalStorageDirectory(), "DCIM"), name, 0x88aa44);
	}

	/** J29: the profile's level page shows the user's level from the server, and its explanation lists the server's levels. */
	@Test
	public void levelShown() throws Exception {
		UserFragment me = openMe();
		// the day's check-in, which the program sends at its start, counts to the score: once the server holds it, the Me
		// tab shown again loads the score with it
		waitUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return AccountJobs.serverProfile().getInt("daily") == 1;
			}
		});
		// A new Me tab is needed because the first one loaded before the check-in reached the
		// server.
		me = showMe();
		me.getView().findViewById(R.id.update_info_btn).performClick();
		idle();
		UserInfoActivity info = next(me.getActivity(), UserInfoActivity.class);
		info.findViewById(R.id.rlyt_title).performClick();
		UserInfoLevelActivity level = next(info, UserInfoLevelActivity.class);
		final TextView exp = (TextView) level.findViewById(R.id.tv_current_exp);
		JSONObject honor = new JSONObject(AccountJobs.post("/api/honor_info", "", AppPref.getToken())).getJSONObject("data");
		// The expected text is built from the server's score and up values through the same string
		// resource and Html.fromHtml, so it compares as plain text with the TextView.
		final String shown = android.text.Html.fromHtml(level.getString(R.string.user_info_level_exp, honor.getInt("score"),
				honor.getInt("up"))).toString();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shown.equals(exp.getText().toString());
			}
		});
		level.findViewById(R.id.llyt_exp_explain).performClick();
		ExpAndLevelActivity explain = next(level, ExpAndLevelActivity.class);
		final ListView levels = (ListView) explain.findViewById(R.id.lv_level);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The explanation list is filled from the server, and the test waits until it
				// holds that server's six levels.
				return levels.getAdapter().getCount() == 6;
			}
		});
	}

	/** J30: a saved article is listed in the favourites, opens its page, and a long press removes it here and on the server. */
	@Test
	public void favouriteListedOpenedAndRemoved() throws Exception {
		UserFragment me = openMe();
		FavoritesApi.getInstance().saveFavorite(FavoritesApi.getInstance().addArticleFavorite("12", "七天轻断食", "1", "article"));
		FoodDetail rice = new FoodDetail();
		rice.setId(1L);
		rice.setName("米饭");
		// Here the food has an empty logo; the last test saves one with none.
		rice.setLogo("");
		FavoritesApi.getInstance().saveFavorite(FavoritesApi.getInstance().addFoodFavorite(rice));
		// The favourites are saved on the phone first and reach the server after that, so the test
		// polls the server until both are there.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return favourites(BaseCollectFragment.TYPE_ARTICLE).length() == 1 && favourites(BaseCollectFragment.TYPE_FOOD).length() == 1;
			}
		});
		// a new log-in replaces the phone's favourites with the server's
		AppRoot.getDaoSession().getFavoritesDataDao().deleteAll();
		FavoritesApi.getInstance().syncFavorites();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Polls until the sync has put the server's one article back in the emptied local
				// table.
				return FavoritesApi.getInstance().queryFavorites(BaseCollectFragment.TYPE_ARTICLE, 0, 20).size() == 1;
			}
		});
		me.getView().findViewById(R.id.sb_collect).performClick();
		idle();
		FavoritesActivity favourites = next(me.getActivity(), FavoritesActivity.class);
		final ArticleCollectFragment articles = fragment(favourites, ArticleCollectFragment.class);
		final XListView list = (XListView) articles.getView().findViewById(R.id.list_view);
		// The list reads the local table, so it is full at once without waiting.
		assertEquals(1, shown(list));

		// Position 1 is the first article under the header; tapping it starts the article page.
		list.performItemClick(list.getChildAt(1), 1, 1);
		idle();
		assertEquals(OperationArticleActivity.class.getName(),
				shadowOf(favourites).getNextStartedActivity().getComponent().getClassName());

		// every tab opened before the delete: only the shown page takes the answer, once
		assertTabs(favourites, "文章", ArticleCollectFragment.class, "食物", FoodCollectFragment.class, "运动", SportCollectFragment.class);
		// Tab 1 brings the article page back before the long press.
		favourites.findViewById(1).performClick();
		idle();
		final XListView shownList = (XListView) fragment(favourites, ArticleCollectFragment.class).getView().findViewById(R.id.list_view);
		// Reset so that the toast count counts only the delete.
		ShadowToast.reset();
		// The long-click listener is called directly, as a long press would call it, and then the
		// dialog's right button confirms.
		shownList.getOnItemLongClickListener().onItemLongClick(shownList, shownList.getChildAt(1), 1, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shown(shownList) == 0;
			}
		});
		// Exactly one toast shows that only the shown page answered the delete, although every tab
		// was opened.
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, favourites(BaseCollectFragment.TYPE_ARTICLE).length());
		assertTrue(FavoritesApi.getInstance().queryFavorites(BaseCollectFragment.TYPE_ARTICLE, 0, 20).isEmpty());
		favourites.findViewById(2).performClick();
		idle();
		// The food tab still lists its one favourite, so the delete removed only the article.
		assertEquals(1, shown((XListView) fragment(favourites, FoodCollectFragment.class).getView().findViewById(R.id.list_view)));
	}

	/** J31: the invite page shows the user's code; a short code, one's own code and a friend's code each get the code's answer. */
	@Test
	public void inviteCodeReceived() throws Exception {
		// The first account is logged in only to read its invite code. The code is kept as the
		// friend's, and the user is cleared before a second account opens the page.
		AccountJobs.logIn(AccountJobs.register(server), AccountJobs.PROFILE_WITH_PLAN);
		InviteCodeActivity mine = Robolectric.buildActivity(InviteCodeActivity.class).setup().get();
		final TextView codeView = (TextView) mine.findViewById(R.id.tv_your_code);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// A code of at least five characters means the page has loaded it from the server.
				return codeView.getText().length() >= 5;
			}
		});
		String friendsCode = codeView.getText().toString();
		AccountJobs.clearUser();

		UserFragment me = openMe();
		me.getView().findViewById(R.id.sb_invite).performClick();
		idle();
		InviteCodeActivity page = next(me.getActivity(), InviteCodeActivity.class);
		final View receive = page.findViewById(R.id.ll_receive);
		final TextView ownCode = (TextView) page.findViewById(R.id.tv_your_code);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ownCode.getText().length() >= 5;
			}
		});
		assertEquals(View.VISIBLE, receive.getVisibility());
		EditText input = (EditText) page.findViewById(R.id.et_input_code);
		input.setText("AB1");
		page.findViewById(R.id.btn_receive_code).performClick();
		// AB1 is too short and is refused on the page, so its toast is checked at once.
		assertEquals(page.getString(R.string.invite_code_short), ShadowToast.getTextOfLatestToast());

		input.setText(ownCode.getText());
		page.findViewById(R.id.btn_receive_code).performClick();
		// The user's own code goes to the server, so the test waits for the answer's toast; the
		// receive area stays.
		waitForToast(page.getString(R.string.invite_code_myself));
		assertEquals(View.VISIBLE, receive.getVisibility());

		input.setText(friendsCode);
		page.findViewById(R.id.btn_receive_code).performClick();
		waitForToast(page.getString(R.string.invite_code_success));
		// Once a friend's code is accepted, the receive area is hidden.
		assertEquals(View.GONE, receive.getVisibility());
	}

	/**
	 * J29: the profile's manifesto and password pages: empty or unmatched input gets the code's own message and stays;
	 * a wrong old password gets the server's and can be corrected; the manifesto is saved on the server and shown, the
	 * new password logs in.
	 */
	@Test
	public void manifestoAndPasswordSaved() throws Exception {
		String account = AccountJobs.register(server);
		// a manifesto longer than the page allows (typed elsewhere) stays the user's once Me and the profile know the auth status
		String longer = "每天走一万步，晚饭只吃七分饱，十点以前睡觉";
		// String.replace puts the manifesto key in front of every "{gender" in the profile JSON.
		AccountJobs.logIn(account, AccountJobs.PROFILE_WITH_PLAN.replace("{gender", "{manifesto:'" + longer + "',gender"));
		UserFragment me = showMe();
		me.getView().findViewById(R.id.update_info_btn).performClick();
		idle();
		UserInfoActivity info = next(me.getActivity(), UserInfoActivity.class);
		// The test waits until quietFor(300) holds on the server and then idles, so the loads
		// started by Me and the profile are done before the manifesto is checked.
		waitUntil(() -> server.quietFor(300));
		idle();
		assertEquals(longer, AppRoot.getUser().getManifesto());
		info.findViewById(R.id.sb_status).performClick();
		final ManifestoActivity manifesto = next(info, ManifestoActivity.class);
		EditText words = (EditText) manifesto.findViewById(R.id.et_content);
		words.setText("");
		manifesto.findViewById(R.id.actionbar_btn_right).performClick();
		// An empty manifesto is refused on the page, which stays open.
		idle();
		assertEquals(manifesto.getString(R.string.toast_manifesto_null), ShadowToast.getTextOfLatestToast());
		assertFalse(manifesto.isFinishing());
		words.setText("每天走一万步");
		manifesto.findViewById(R.id.actionbar_btn_right).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return manifesto.isFinishing();
			}
		});
		assertEquals("每天走一万步", AccountJobs.serverProfile().getString("manifesto"));
		// A new profile screen reads the saved manifesto back.
		UserInfoActivity again = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		idle();
		assertEquals("每天走一万步", ((SettingBar) again.findViewById(R.id.sb_status)).getRightText());
		final TextView onMe = (TextView) showMe().getView().findViewById(R.id.tv_manifesto);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "每天走一万步".equals(onMe.getText().toString());
			}
		});
		// logged in again: the profile the server sends holds it
		AccountJobs.clearUser();
		// With a null profile, the manifesto can only come from what the server sends at log-in.
		AccountJobs.logIn(account, null);
		UserInfoActivity afterLogin = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		idle();
		assertEquals("每天走一万步", ((SettingBar) afterLogin.findViewById(R.id.sb_status)).getRightText());

		// The earlier profile screen is still open and is used again for the password page.
		info.findViewById(R.id.sb_psw).performClick();
		final PasswordActivity password = next(info, PasswordActivity.class);
		EditText old = (EditText) password.findViewById(R.id.et_psw_old);
		// the page submits only while a field holds focus, as a tap on the field gives it
		shadowOf(password).setCurrentFocus(old);
		old.setText("123456");
		((EditText) password.findViewById(R.id.et_psw_new)).setText("654321");
		((EditText) password.findViewById(R.id.et_psw_confirm)).setText("654320");
		password.findViewById(R.id.actionbar_btn_right).performClick();
		idle();
		// A confirmation that differs from the new password is refused on the page before any
		// request is made.
		assertEquals(password.getString(R.string.toast_pwd_confirm_error), ShadowToast.getTextOfLatestToast());
		assertFalse(password.isFinishing());
		((EditText) password.findViewById(R.id.et_psw_confirm)).setText("654321");
		old.setText("123450");
		password.findViewById(R.id.actionbar_btn_right).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// A wrong old password is refused by the server, so its own message is waited for.
				return "原密码错误".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertFalse(password.isFinishing());
		old.setText("123456");
		password.findViewById(R.id.actionbar_btn_right).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return password.isFinishing();
			}
		});
		// Logging in with the new password through the API succeeds, so the change reached the
		// server.
		assertEquals(1, new JSONObject(AccountJobs.post("/api/login", "account=" + account + "&password=654321", null)).getInt("success"));
	}

	/** J29: a user whose login says the nickname is still to be set is asked for it at start; the name is saved. */
	@Test
	public void nicknameAskedAtStartIsSaved() throws Exception {
		// Sets nickname_enabled to false inside the profile, which the program takes as the
		// nickname still to be set.
		AccountJobs.logIn(AccountJobs.register(server), AccountJobs.PROFILE_WITH_PLAN.replace("{gender", "{nickname_enabled:false,gender"));
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		MainActivity main = next(start, MainActivity.class);
		idle();
		// The nickname page is started from MainActivity once it has started, so it is taken from
		// main after idle.
		final SetNickNameActivity ask = next(main, SetNickNameActivity.class);
		EditText name = (EditText) ask.findViewById(R.id.et_nickname);
		// A single space counts as empty and gets the same message as an empty name.
		name.setText(" ");
		ask.findViewById(R.id.actionbar_btn_right).performClick();
		idle();
		assertEquals(ask.getString(R.string.toast_nickname_null), ShadowToast.getTextOfLatestToast());
		name.setText("小胖");
		ask.findViewById(R.id.actionbar_btn_right).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ask.isFinishing();
			}
		});
		assertEquals("小胖", AccountJobs.serverProfile().getString("nickname"));
		assertEquals("小胖", AppRoot.getUser().getNickname());
	}

	/** The items the list shows (without its header and footer). */
	private static int shown(XListView list) {
		// ListView wraps its adapter in a HeaderViewListAdapter only when it has header or footer
		// views; without them this cast throws ClassCastException.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/** J31: the welfare list shows what the user can receive; opening one receives it, on the server too; a gift pack shows its code. */
	@Test
	public void welfareReceived() throws Exception {
		UserFragment me = openMe();
		me.getView().findViewById(R.id.my_welfare).performClick();
		idle();
		MyWelfareListActivity welfare = next(me.getActivity(), MyWelfareListActivity.class);
		final XListView list = (XListView) fragment(welfare, WelfareListFragment.class).getView().findViewById(R.id.list_view);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The test waits for the server's three welfare items.
				return shown(list) == 3;
			}
		});
		final ListAdapter items = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// The first item's use value before it is opened, which opening changes to 2.
		assertEquals(1, ((WelfareListBean.DataBean.ListBean) items.getItem(0)).getUse());
		// a row tells what the welfare is and how it is earned, each once
		assertFalse(((TextView) list.getChildAt(1).findViewById(R.id.welfare_content)).getText().toString()
				.equals(((TextView) list.getChildAt(1).findViewById(R.id.welfare_time)).getText().toString()));

		// Position 1 is the first item under the header; it opens a web page for it.
		list.performItemClick(list.getChildAt(1), 1, 1);
		WebViewActivity web = next(welfare, WebViewActivity.class);
		String url = shadowOf((WebView) web.findViewById(R.id.panel_webview)).getLastLoadedUrl();
		assertEquals(AppPref.getHost() + "/welfare/701.html", url);
		assertTrue(fetch(url).contains("新人礼包"));
		// The item shown in the list is updated in place, so the adapter's own item is polled.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((WelfareListBean.DataBean.ListBean) items.getItem(0)).getUse() == 2;
			}
		});
		JSONObject first = new JSONObject(AccountJobs.post("/api/welfare_list", "", AppPref.getToken()))
				.getJSONObject("data").getJSONArray("list").getJSONObject(0);
		assertEquals(2, first.getInt("use"));

		// a partner's gift pack opens its page, whose code is copied
		list.performItemClick(list.getChildAt(3), 3, 3);
		GiftPacksActivity gift = next(welfare, GiftPacksActivity.class);
		assertEquals("GIFT703", ((TextView) gift.findViewById(R.id.tv_password)).getText().toString());
		gift.findViewById(R.id.btn_copy_password).performClick();
		// The copy button puts the code on the clipboard exactly as it is shown.
		assertEquals("GIFT703", ((android.content.ClipboardManager) gift.getSystemService(android.content.Context.CLIPBOARD_SERVICE))
				.getText().toString());
		// its link opens the partner's page
		gift.findViewById(R.id.btn_copy_url).performClick();
		// The link button starts an activity with the partner page's address, and fetching it
		// shows its text.
		assertTrue(fetch(shadowOf(gift).getNextStartedActivity().getDataString()).contains("合作伙伴礼包"));
	}

	/** J31: the recommended apps are listed from the server; tapping one starts its download and opens its address. */
	@Test
	public void appRecommendedAndOpened() throws Exception {
		UserFragment me = openMe();
		me.getView().findViewById(R.id.sb_app_recommend).performClick();
		idle();
		AppRecommendActivity apps = next(me.getActivity(), AppRecommendActivity.class);
		final ListView list = (ListView) apps.findViewById(R.id.lv_content);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 1;
			}
		});
		// This is a plain ListView with no header, so position 0 is the first app.
		list.performItemClick(null, 0, 0);
		Intent download;
		// Started services are taken in order until the queue one. If none matches,
		// getNextStartedService returns null and getAction throws.
		do {
			download = shadowOf(apps).getNextStartedService();
		} while (!"lib.queue.transaction.service".equals(download.getAction()));
		assertEquals(901, download.getIntExtra("app_id", 0));
		Intent browser = shadowOf(apps).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(AppPref.getHost() + "/files/app-901.apk", browser.getDataString());
		HttpURLConnection file = (HttpURLConnection) new URL(browser.getDataString()).openConnection();
		assertEquals("application/vnd.android.package-archive", file.getContentType());
		// An APK is a zip file, so reading one entry shows that a real package is served.
		try (ZipInputStream zip = new ZipInputStream(file.getInputStream())) {
			assertTrue(zip.getNextEntry() != null);
		}
	}

	/** What the stand-in serves at the address. */
	private static String fetch(String url) throws Exception {
		// Any status other than 200 fails the test before the body is read; the body is decoded as
		// UTF-8.
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, c.getResponseCode());
		try (java.io.InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
		}
	}


	/**
	 * This matches only the latest toast, so if an identical earlier toast is still the latest, it
	 * passes at once.
	 */
	private static void waitForToast(final String text) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** The user's favourites of the type (article, food or sport) as the server keeps them. */
	private static JSONArray favourites(String type) throws Exception {
		// The server's list reply holds one array for each favourite type under data, keyed by the
		// type.
		return new JSONObject(AccountJobs.post("/api/favorites_list", "", AppPref.getToken())).getJSONObject("data").getJSONArray(type);
	}

	/** Logs a user with a plan in, starts the program and opens its fourth tab. */
	private UserFragment openMe() throws Exception {
		// Each call registers a new account on this test's server.
		return openMe(AccountJobs.register(server));
	}

	private UserFragment openMe(String account) throws Exception {
		AccountJobs.logIn(account, AccountJobs.PROFILE_WITH_PLAN);
		return showMe();
	}

	/** Starts the program and opens its fourth tab. */
	private static UserFragment showMe() throws Exception {
		// Each call builds a new StartActivity, so the returned UserFragment is new and loads its
		// data again.
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		MainActivity main = next(start, MainActivity.class);
		main.findViewById(R.id.tab_user).performClick();
		idle();
		return fragment(main, UserFragment.class);
	}

	/**
	 * Only top-level fragments of the support manager are searched, and the first instance of the
	 * class is returned. Child fragments need their own search, as the discover test does. If
	 * there is no instance, AssertionError is thrown.
	 */
	private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> cls) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (cls.isInstance(f)) {
				return cls.cast(f);
			}
		}
		throw new AssertionError("no " + cls.getSimpleName());
	}

	/** J30: a food saved without a picture is kept by the server without one; a new log-in's sync keeps the phone's favourites. */
	@Test
	public void favouritesStayWhenTheServersCopyLacksAPicture() throws Exception {
		UserFragment me = openMe();
		FavoritesApi.getInstance().saveFavorite(FavoritesApi.getInstance().addArticleFavorite("12", "七天轻断食", "1", "article"));
		FoodDetail rice = new FoodDetail();
		rice.setId(1L);
		rice.setName("米饭");
		// The food gets no logo at all, unlike the empty one in the earlier test.
		FavoritesApi.getInstance().saveFavorite(FavoritesApi.getInstance().addFoodFavorite(rice));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return favourites(BaseCollectFragment.TYPE_ARTICLE).length() == 1 && favourites(BaseCollectFragment.TYPE_FOOD).length() == 1;
			}
		});
		// This sync runs without clearing the local table first, so the phone's rows are there
		// when the server's copy comes back without a picture.
		FavoritesApi.getInstance().syncFavorites();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// quietFor(500) is polled until it holds on the server, and idle then lets the
				// sync's results settle before the list is opened.
				return server.quietFor(500);
			}
		});
		idle();
		me.getView().findViewById(R.id.sb_collect).performClick();
		idle();
		FavoritesActivity favourites = next(me.getActivity(), FavoritesActivity.class);
		XListView list = (XListView) fragment(favourites, ArticleCollectFragment.class).getView().findViewById(R.id.list_view);
		// The article favourite is still listed after the sync.
		assertEquals(1, shown(list));
	}
}
