package com.cyvofen.android.slimcoach.ui.view.record;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import app.prefs.AppPref;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J15 (writing): a share article with a cover and a picture part is uploaded, published and listed among the user's shares. */
@RunWith(RobolectricTestRunner.class)
public class ShareArticleJobTest {

	/** The phone's pictures as the picker reads them: one PNG the run wrote. */
	public static class Pictures extends ContentProvider {
		/**
		 * Static because Robolectric builds the provider itself, so the test cannot pass it a
		 * value. setUp sets it before registering the provider, so each query sees the written
		 * file.
		 */
		static String path;

		public boolean onCreate() {
			return true;
		}

		/**
		 * The URI, columns, selection and sort order are ignored: each query returns one row whose
		 * DATA column holds path, so any picker query finds exactly one picture.
		 */
		public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
			cursor.addRow(new Object[]{path});
			return cursor;
		}

		/**
		 * The provider is only read from, so the remaining operations return null or zero and
		 * change nothing.
		 */
		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String where, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String where, String[] args) {
			return 0;
		}
	}

	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = AccountJobs.startServer();
		AccountJobs.clearUser();
		AccountJobs.logIn(AccountJobs.register(server), AccountJobs.PROFILE_WITH_PLAN);
		// The picture is written before the provider is registered, so the path that queries
		// return points to a file that exists.
		Pictures.path = png(new File(RuntimeEnvironment.getApplication().getCacheDir(), "walk.png")).getPath();
		Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
		// The storage permission is granted up front, so any runtime check for it finds it already
		// given.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	@After
	public void tearDown() {
		AccountJobs.closeAll();
		server.stop();
	}

	/**
	 * mkdirs lets the file land in a directory that does not exist yet, such as the crop's output
	 * folder. The 32-pixel width is what the share row's cover check later looks for.
	 */
	static File png(File file) throws Exception {
		file.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(32, 18, BufferedImage.TYPE_INT_RGB), "png", file);
		return file;
	}

	@Test
	public void articleIsPublishedAndListed() throws Exception {
		SlimShareArticleListActivity list = AccountJobs.show(SlimShareArticleListActivity.class, null);
		// 推荐 shows four of the six topics; its 更多话题 shows the other two, which open
		final GridView shownTopics = (GridView) list.findViewById(R.id.gv_topic);
		AccountJobs.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shownTopics.getChildCount() > 0;
			}
		});
		// The footer tap must come first: before it, the grid shows four topics, so child 5 (the
		// sixth topic) exists only after the tap.
		AccountJobs.touch(list.findViewById(R.id.tv_footer));
		AccountJobs.touch(shownTopics.getChildAt(5));
		assertEquals(SlimShareTopicContentActivity.class.getName(), AccountJobs.nextIntent(list).getComponent().getClassName());

		list.findViewById(R.id.actionbar_ibtn_right).performClick();
		final EditArticleShareActivity edit = AccountJobs.next(list, EditArticleShareActivity.class);
		((EditText) edit.findViewById(R.id.et_title)).setText("三个月瘦了十斤");

		// cover: one picture picked and cropped
		edit.findViewById(R.id.rly_cover).performClick();
		// The cover tap starts the picker for a result. The picker is then built by hand from that
		// intent, because Robolectric does not launch started activities.
		Intent pick = AccountJobs.nextForResult(edit);
		SelectPictureActivity picker = AccountJobs.show(SelectPictureActivity.class, pick);
		GridView grid = (GridView) picker.findViewById(R.id.gv_pic);
		shadowOf(grid).performItemClick(0);
		Intent crop = AccountJobs.nextForResult(picker);
		// No crop app runs here, so the test writes a PNG at the crop intent's EXTRA_OUTPUT path
		// itself, then reports RESULT_OK to the picker.
		png(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(picker).receiveResult(crop, Activity.RESULT_OK, new Intent());
		// The picker's result is passed to the editor under the original pick intent, so the
		// editor gets it as the answer to its own request.
		shadowOf(edit).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		// the chosen cover shows full screen, and its change control opens the picker again
		AccountJobs.touch(edit.findViewById(R.id.rly_cover));
		AccountJobs.touch(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tv_actionbar_right));
		assertEquals(SelectPictureActivity.class.getName(), AccountJobs.nextForResult(edit).getComponent().getClassName());

		// a part: a picture and its text
		edit.findViewById(R.id.lly_footer_root).performClick();
		picker = AccountJobs.next(edit, SelectPictureActivity.class);
		grid = (GridView) picker.findViewById(R.id.gv_pic);
		// The adapter builds a separate row view for position 0, and that row's checkbox is
		// clicked, not a child the grid has laid out.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.cb_status).performClick();
		picker.findViewById(R.id.tv_actionbar_right_title).performClick();
		EditPartActivity editPart = AccountJobs.next(picker, EditPartActivity.class);
		((EditText) editPart.findViewById(R.id.et_content)).setText("每天快走一小时");
		editPart.findViewById(R.id.actionbar_btn_right).performClick();
		assertPictureShows(edit);
		// 发布 without a topic is refused
		AccountJobs.touch(edit.findViewById(R.id.tv_actionbar_right));
		assertEquals("请完成文章信息", ShadowToast.getTextOfLatestToast());

		// topic, from the server's topics, tapped in the popup
		AccountJobs.touch(edit.findViewById(R.id.tv_add_topic));
		final ListView topics = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.lv_content);
		AccountJobs.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return topics.getAdapter().getCount() > 0;
			}
		});
		// a touch below the rows closes the popup; it opens again
		AccountJobs.touch(topics.getRootView().findViewById(R.id.lly_root));
		assertTrue("a touch below the topics leaves their popup open", !topics.isShown());
		AccountJobs.touch(edit.findViewById(R.id.tv_add_topic));
		// After the popup reopens, child 0 is its first laid-out topic row. The message reports
		// the list's size in case no row was laid out.
		View topic = topics.getChildAt(0);
		assertTrue("no topic shows in the popup's list of " + topics.getWidth() + "x" + topics.getHeight(), topic != null);
		AccountJobs.touch(topic);

		edit.findViewById(R.id.tv_actionbar_second_right).performClick();
		PreArticleActivity preview = AccountJobs.next(edit, PreArticleActivity.class);
		assertEquals("三个月瘦了十斤", ((TextView) ((ListView) preview.findViewById(R.id.lv_content))
				.getAdapter().getView(0, null, null).findViewById(R.id.tv_article_title)).getText().toString());
		assertPictureShows(preview);

		// Keeps tapping publish until the editor finishes, so the article has reached the server
		// before it is looked up.
		ContentJobs.tapUntilFinished(edit, R.id.tv_actionbar_right);
		// The first entry of the user's share contents is taken as the article just published.
		String blogId = new JSONObject(AccountJobs.post("/api/share_contents", "", AppPref.getToken()))
				.getJSONArray("data").getJSONObject(0).getString("blogid");
		JSONObject article = new JSONObject(AccountJobs.post("/api/article_detail", "blogid=" + blogId, AppPref.getToken()))
				.getJSONObject("data");
		// body and cover_pic are JSON encoded inside strings, so each is parsed a second time
		// before its fields are read.
		JSONObject part = new JSONArray(article.getString("body")).getJSONObject(0);
		assertEquals("每天快走一小时", part.getString("content"));
		// the cover and the part's picture were uploaded and are served under the keys the article names
		for (String url : new String[]{new JSONObject(article.getString("cover_pic")).getString("url"),
				part.getJSONArray("pics").getJSONObject(0).getString("url")}) {
			// Fetching each URL proves the upload is actually served; try-with-resources closes
			// the stream even when the assertion fails.
			try (InputStream in = new URL(url).openStream()) {
				assertTrue(url, in.readAllBytes().length > 0);
			}
		}

		// the user's shares list it; its detail shows it
		list.findViewById(R.id.rbtn_right).performClick();
		AccountJobs.idle();
		// The second fragment is the user's shares page, which the right tab shows; idle lets the
		// tab switch finish first.
		final ListView shares = (ListView) list.getSupportFragmentManager().getFragments().get(1).getView().findViewById(android.R.id.list);
		AccountJobs.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Waits for more than two rows, because the checks below use row 1.
				return shares.getAdapter().getCount() > 2;
			}
		});
		// its row shows its cover
		final ImageView cover = (ImageView) shares.getAdapter().getView(1, null, shares).findViewById(R.id.iv_cover);
		AccountJobs.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// A width of 32 matches the PNG written by png, so a placeholder drawable of a
				// different size does not pass.
				return cover.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth() == 32;
			}
		});
		shadowOf(shares).performItemClick(1);
		ArticleDetailActivity detail = AccountJobs.next(list, ArticleDetailActivity.class);
		final TextView title = (TextView) detail.findViewById(R.id.tv_article_title);
		AccountJobs.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "三个月瘦了十斤".contentEquals(title.getText());
			}
		});
		assertPictureShows(detail);
		// the writer's own article offers its delete
		AccountJobs.touch(detail.findViewById(R.id.iv_del_article));
		assertEquals(View.VISIBLE, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_del).getVisibility());
	}

	/** The screen's first part picture grid is built: it has a size and holds the picture. */
	static void assertPictureShows(Activity screen) {
		// Idling first lets layout run; a height of 0 means the grid was never measured, and an
		// empty grid has no ImageView at child 0.
		AccountJobs.idle();
		View grid = screen.findViewById(R.id.miv_content);
		assertTrue("picture grid " + grid.getWidth() + "x" + grid.getHeight(),
				grid.getHeight() > 0 && ((ViewGroup) grid).getChildAt(0) instanceof ImageView);
	}
}
