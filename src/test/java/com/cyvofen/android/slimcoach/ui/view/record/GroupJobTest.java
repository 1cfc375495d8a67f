/*
 * Drives the group flow from Discover through the real screens and checks the server's replies
 * along the way. The setup has another member join group 1 and post there, then logs in the user
 * under test. It also puts one picture file behind a MediaStore provider and grants the app write
 * access to external storage. The test picks a recommended group, opens it from Discover, and
 * waits for its banner. It then writes a post with the picture, which the group list must show.
 * Next it replies to the other member's post and opens the user's own post. Finally it reopens the
 * group to check the help badge, then checks the user's post list. Results between activities are
 * handed over by hand, and main's started list is drained before each tap whose screen is read
 * with next.
 */
package com.cyvofen.android.slimcoach.ui.view.record;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.GroupPost;
import com.cyvofen.android.slimcoach.ui.view.MainActivity;
import com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs;
import com.cyvofen.android.slimcoach.ui.view.record.fragments.DiscoverGroupFragment;
import com.cyvofen.android.slimcoach.ui.view.record.fragments.GroupPostListFragment1;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

import app.prefs.AppPref;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J17: on Discover's group page the user picks a recommended group and opens it from their groups; the group shows
 * its banner; the user writes a post there, which its list shows, and replies to another member's post.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupJobTest {

	/**
	 * Started fresh for each test and stopped in tearDown.
	 */
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = AccountJobs.startServer();
		AccountJobs.clearUser();
		// another member's post in the first group
		String other = AccountJobs.register(server);
		String token = new JSONObject(AccountJobs.post("/api/login", "account=" + other + "&password=123456", null)).getString("data");
		// The other member joins group 1 before posting, so its post is listed in that group.
		AccountJobs.post("/api/group_add", "gid=1", token);
		AccountJobs.post("/api/upload_post", "groupid=1&title=" + URLEncoder.encode("晚饭吃什么", "UTF-8") + "&content="
				+ URLEncoder.encode("求推荐低卡晚餐", "UTF-8"), token);
		// Logging in last leaves the app's session with the user under test and not with the
		// member who posted.
		AccountJobs.logIn(AccountJobs.register(server), ContentJobs.PROFILE);
		// a picture on the phone
		ShareArticleJobTest.Pictures.path = ShareArticleJobTest.png(new File(RuntimeEnvironment.getApplication().getCacheDir(), "egg.png")).getPath();
		Robolectric.setupContentProvider(ShareArticleJobTest.Pictures.class, MediaStore.AUTHORITY);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	@After
	public void tearDown() throws Exception {
		// Screens are closed before the server is stopped.
		AccountJobs.closeAll();
		AccountJobs.stop(server);
	}

	/** The group's "all" list, once it shows {@code n} posts. */
	private static ListView posts(GroupActivity group, int n) throws Exception {
		ViewPager pager = (ViewPager) group.findViewById(R.id.pager);
		ListView list = null;
		// Fragments whose view is not created yet are skipped, and only the first match is kept
		// because list must still be null.
		for (Fragment f : group.getSupportFragmentManager().getFragments()) {
			if (f instanceof GroupPostListFragment1 && f.getView() != null && pager.getCurrentItem() == 0 && list == null) {
				list = ((GroupPostListFragment1) f).getListView();
			}
		}
		// Blocks until the list holds n rows and only then returns it. For example, n = 2 waits
		// for both the other member's post and the user's own post.
		ContentJobs.waitRows(list, n);
		return list;
	}

	private static int rowOf(ListView list, String title) {
		// The bounds skip headers and footers. The returned index is an adapter position, which is
		// the value getItem and performItemClick take. The method returns -1 when no GroupPost has
		// that title.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof GroupPost && title.equals(((GroupPost) item).getTitle())) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void postAndReplyInAGroupPickedOnDiscover() throws Exception {
		MainActivity main = ContentJobs.main();
		// Page 2 of the Discover pager is the group page.
		final DiscoverGroupFragment page = ContentJobs.discoverPage(main, 2, DiscoverGroupFragment.class);

		// the page sends a new user to pick groups
		Intent pickIntent = AccountJobs.nextIntent(main);
		assertEquals(RecommendGroupsActivity.class.getName(), pickIntent.getComponent().getClassName());
		final RecommendGroupsActivity pick = AccountJobs.show(RecommendGroupsActivity.class, pickIntent);
		final ViewGroup groups = (ViewGroup) pick.findViewById(R.id.glyt_groups);
		AccountJobs.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return groups.getChildCount() > 0;
			}
		});
		// Taps the first group tile. The check on the server's list below expects that group's
		// name, so it depends on the order the server sends.
		groups.getChildAt(0).performClick();
		pick.findViewById(R.id.tv_confirm).performClick();
		AccountJobs.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return pick.isFinishing();
			}
		});
		// An empty body with the user's token returns the groups the user has joined.
		String mine = AccountJobs.post("/api/group_user_list", "", AppPref.getToken());
		assertTrue(mine, mine.contains("减肥打卡"));

		// the page lists the joined group (and the tile that adds more); its tile opens it
		final ListView myGroups = (ListView) page.getView().findViewById(R.id.list_view);
		AccountJobs.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The first row after the headers is built with a null convert view, so its title
				// is read from a fresh row. The wait also covers the list being empty.
				return ContentJobs.rows(myGroups) > 0 && "减肥打卡".equals(((TextView) myGroups.getAdapter().getView(myGroups.getHeaderViewsCount(),
						null, myGroups).findViewById(R.id.tv_title1)).getText().toString());
			}
		});
		// The title's grandparent is the tile that takes the tap. The same view is tapped again
		// further down to reopen the group.
		final TextView name = (TextView) myGroups.getAdapter().getView(myGroups.getHeaderViewsCount(), null, myGroups).findViewById(R.id.tv_title1);
		((View) name.getParent().getParent()).performClick();
		final GroupActivity group = AccountJobs.next(main, GroupActivity.class);
		// Drained so that each later next(group, ...) returns the detail screen and not something
		// the group opened on its own.
		ContentJobs.drain(group);

		// the group's banner shows the ads the server sends for it
		final View banner = group.findViewById(R.id.llyt_banner);
		final ViewPager bannerPager = (ViewPager) banner.findViewById(R.id.viewPager);
		// The banner must be visible and its pager must hold at least one page, meaning the
		// server's ads have been bound.
		AccountJobs.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return banner.getVisibility() == View.VISIBLE && bannerPager.getChildCount() > 0;
			}
		});

		// a member writes a post: the group checks the right, the editor publishes, the list shows it
		final TextView write = (TextView) group.findViewById(R.id.actionbar).findViewById(R.id.actionbar_btn_right);
		// The right action-bar button shows the write-post text only once the right to post has
		// been checked, so it is tapped only after that.
		AccountJobs.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return group.getString(R.string.str_group_write_post).contentEquals(write.getText());
			}
		});
		write.performClick();
		// Waits for the server reply that leads the group to start the editor for a result.
		Intent editIntent = ContentJobs.nextForResult(group);
		EditGroupContentActivity edit = AccountJobs.show(EditGroupContentActivity.class, editIntent);
		((EditText) edit.findViewById(R.id.et_title)).setText("第一天打卡");
		((EditText) edit.findViewById(R.id.et_content)).setText("早餐一个鸡蛋一杯牛奶");
		// the add cell opens the picker, where the phone's picture is ticked and handed back
		((GridView) edit.findViewById(R.id.gv_content)).performItemClick(null, 0, 0);
		Intent toPick = ContentJobs.nextForResult(edit);
		SelectPictureActivity picker = AccountJobs.show(SelectPictureActivity.class, toPick);
		View done = picker.findViewById(R.id.tv_actionbar_right_title);
		assertEquals(View.VISIBLE, done.getVisibility());
		GridView phone = (GridView) picker.findViewById(R.id.gv_pic);
		// Ticks the checkbox of the first picture cell, which is the only picture the provider
		// offers.
		phone.getAdapter().getView(0, null, phone).findViewById(R.id.cb_status).performClick();
		done.performClick();
		// Robolectric does not route results between activities on its own, so the picker's code
		// and intent are handed to the editor here.
		shadowOf(edit).receiveResult(toPick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		// The send button is tapped until the editor finishes, because the first taps may come
		// before its upload token arrives.
		ContentJobs.tapUntilFinished(edit, R.id.actionbar_btn_right);
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		// Hands the editor's success back to the group so that its list reloads; posts then waits
		// for the two rows.
		shadowOf(group).receiveResult(editIntent, Activity.RESULT_OK, null);
		final ListView list = posts(group, 2);
		assertTrue(rowOf(list, "第一天打卡") >= 0);

		// the other member's post opens with its content; the user's reply is sent and listed there
		list.performItemClick(null, rowOf(list, "晚饭吃什么"), 0);
		final GroupPostDetailActivity detail = AccountJobs.next(group, GroupPostDetailActivity.class);
		AccountJobs.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "求推荐低卡晚餐".contentEquals(((TextView) detail.findViewById(R.id.tv_normal_content)).getText());
			}
		});
		((EditText) detail.findViewById(R.id.et_commentEdit)).setText("试试清蒸鱼");
		detail.findViewById(R.id.iv_send).performClick();
		// The post id is taken from the list item and queried with type=post, because a reply to a
		// post is not an article comment.
		final String postId = ((GroupPost) list.getAdapter().getItem(rowOf(list, "晚饭吃什么"))).getPostid();
		AccountJobs.waitUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return AccountJobs.post("/api/article_comments", "type=post&blogid=" + postId, AppPref.getToken()).contains("试试清蒸鱼");
			}
		});
		final ListView replies = (ListView) detail.findViewById(R.id.list);
		// The detail's own reply list must show at least the one reply.
		ContentJobs.waitRows(replies, 1);

		// the post with its picture opens with its content and picture
		list.performItemClick(null, rowOf(list, "第一天打卡"), 0);
		final GroupPostDetailActivity own = AccountJobs.next(group, GroupPostDetailActivity.class);
		AccountJobs.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "早餐一个鸡蛋一杯牛奶".contentEquals(((TextView) own.findViewById(R.id.tv_normal_content)).getText());
			}
		});
		// The stored picture address must start with http, so the local file was uploaded and not
		// kept as a path.
		String pic = ((GroupPost) list.getAdapter().getItem(rowOf(list, "第一天打卡"))).getArr_pic().get(0);
		assertTrue(pic, pic.startsWith("http"));
		ShareArticleJobTest.assertPictureShows(own);

		// the group opened again: a plain post adds nothing to the 求助 badge
		ContentJobs.drain(main);
		((View) name.getParent().getParent()).performClick();
		final GroupActivity again = AccountJobs.next(main, GroupActivity.class);
		AccountJobs.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) again.findViewById(R.id.tv_group_name)).getText().length() > 0;
			}
		});
		// Only a plain post was added, so the help badge stays hidden.
		assertTrue(again.findViewById(R.id.tv_new_help_number).getVisibility() != View.VISIBLE);

		// 我的帖子 (the page's header): its tabs name what they list; the posts tab lists the user's own post only
		ContentJobs.drain(main);
		// Walks the header views and taps the one that has a name view, which opens the user's
		// posts.
		for (int i = 0; i < myGroups.getHeaderViewsCount(); i++) {
			View header = myGroups.getAdapter().getView(i, null, myGroups);
			if (header.findViewById(R.id.tv_name) != null) {
				header.performClick();
			}
		}
		UserPostActivity myPosts = AccountJobs.next(main, UserPostActivity.class);
		RadioGroup tabs = (RadioGroup) myPosts.findViewById(R.id.rg_radio_tabs);
		assertEquals(2, tabs.getChildCount());
		assertEquals("我回复的", ((TextView) tabs.getChildAt(0)).getText().toString());
		assertEquals("我发表的", ((TextView) tabs.getChildAt(1)).getText().toString());
		tabs.getChildAt(1).performClick();
		AccountJobs.idle();
		// The fragment tagged radio_tab_1 belongs to the second tab, the one tapped above.
		ListView published = (ListView) myPosts.getSupportFragmentManager().findFragmentByTag("radio_tab_1").getView().findViewById(R.id.list_view);
		ContentJobs.waitRows(published, 1);
		// Exactly one row must show, so the other member's post in the same group is not listed as
		// the user's.
		assertEquals(1, ContentJobs.rows(published));
		assertEquals("第一天打卡", ((GroupPost) published.getAdapter().getItem(published.getHeaderViewsCount())).getTitle());
	}
}
