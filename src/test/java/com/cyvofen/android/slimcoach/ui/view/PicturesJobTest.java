package com.cyvofen.android.slimcoach.ui.view;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs;
import com.cyvofen.android.slimcoach.ui.view.guide.StartActivity;
import com.cyvofen.android.slimcoach.ui.view.record.DiscoverFragment2;
import com.cyvofen.android.slimcoach.ui.view.record.SelectPictureActivity;
import com.cyvofen.android.slimcoach.ui.view.record.ThinMomentsPublishActivity;
import com.cyvofen.android.slimcoach.ui.view.record.fragments.DiscoverMomentsFragment;
import com.cyvofen.android.slimcoach.ui.view.home.WebViewActivity;
import com.cyvofen.android.slimcoach.ui.view.user.HelpFeedbackActivity;
import com.cyvofen.android.slimcoach.ui.view.user.SettingActivity;
import com.cyvofen.android.slimcoach.ui.view.user.UserFragment;
import com.cyvofen.android.slimcoach.ui.widget.MultiImageViewOfMoments;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import app.prefs.AppPref;
import standin.StandInServer;

import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.idle;
import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.nextForResult;
import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.show;
import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J33: pictures of the device picked for a moment, looked at large, sent, and shown again from the server. */
@RunWith(RobolectricTestRunner.class)
public class PicturesJobTest {

	/** The device's pictures as the media store lists them (newest first). */
	public static class Media extends ContentProvider {
		/**
		 * Static so the test can fill it and the provider instance Robolectric creates can read
		 * it; it outlives one test, which is why the test clears it before adding pictures.
		 */
		static final List<String> FILES = new ArrayList<String>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Uri, projection, selection, arguments and order are all ignored: every query gets
			// one DATA column with one row per path, in the list's order.
			MatrixCursor rows = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
			for (String file : FILES) {
				rows.addRow(new Object[] {file});
			}
			return rows;
		}

		@Override
		public String getType(Uri uri) {
			// Every uri is reported as a PNG, whatever it points at.
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// The provider is read-only: nothing is inserted, and delete and update report zero
			// rows.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = AccountJobs.startServer();
		AccountJobs.clearUser();
	}

	@After
	public void tearDown() throws Exception {
		AccountJobs.stop(server);
		AccountJobs.closeAll();
	}

	@Test
	public void picturesPickedSentAndShown() throws Exception {
		// The pictures go under a DCIM folder, so the picker has a second folder besides all
		// pictures, checked further down.
		File camera = new File(Environment.getExternalStorageDirectory(), "DCIM");
		Media.FILES.clear();
		Media.FILES.add(picture(camera, "a.png", 0xff8800));
		Media.FILES.add(picture(camera, "b.png", 0x0088ff));
		Media.FILES.add(picture(camera, "c.png", 0x00ff88));
		// Registered only after the list is filled, under the media store's authority, so the
		// picker's queries reach this provider.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		// The camera and storage permissions are granted before any screen opens.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

		MainActivity main = openMain();
		main.findViewById(R.id.tab_discover).performClick();
		idle();
		DiscoverFragment2 discover = (DiscoverFragment2) fragment(main.getSupportFragmentManager().getFragments(), DiscoverFragment2.class);
		((ViewPager) discover.getView().findViewById(R.id.viewPager)).setCurrentItem(1);
		// The idle lets the pager attach its second page, whose moments fragment is looked up
		// next.
		idle();
		DiscoverMomentsFragment moments = (DiscoverMomentsFragment) fragment(discover.getChildFragmentManager().getFragments(),
				DiscoverMomentsFragment.class);
		// In this flow the moments page's button with this id is what starts the publish screen,
		// taken here as a request for a result.
		moments.getView().findViewById(R.id.iv_back_to_top).performClick();
		Intent toPublish = nextForResult(main);
		ThinMomentsPublishActivity publish = show(ThinMomentsPublishActivity.class, toPublish);

		// the add cell -> the choice sheet -> the device's pictures
		GridView chosen = (GridView) publish.findViewById(R.id.gv_content);
		// With nothing chosen yet, item 0 of the grid is the add cell.
		chosen.performItemClick(null, 0, 0);
		Intent toTake = nextForResult(publish);
		TakePhotoActivity take = show(TakePhotoActivity.class, toTake);
		take.findViewById(R.id.lookPhotoBtn).performClick();
		Intent toPick = nextForResult(take);
		SelectPictureActivity pick = show(SelectPictureActivity.class, toPick);
		GridView grid = (GridView) pick.findViewById(R.id.gv_pic);
		// One grid cell per path in Media.FILES.
		assertEquals(3, grid.getAdapter().getCount());
		// the folders, each by its name: all pictures and the camera's
		pick.findViewById(R.id.btn_select).performClick();
		ListView folders = (ListView) pick.findViewById(R.id.lv_folder);
		// Item 1 is the camera folder; choosing it puts the folder's name on the select button.
		assertEquals(2, folders.getAdapter().getCount());
		folders.performItemClick(null, 1, 1);
		assertEquals("DCIM", ((TextView) pick.findViewById(R.id.btn_select)).getText().toString());
		idle();

		// two ticked in the grid, one of them unticked again in the large view
		tick(grid, 0);
		tick(grid, 1);
		TextView confirm = (TextView) pick.findViewById(R.id.tv_actionbar_right_title);
		// The title reads as two chosen out of a limit of 9.
		assertEquals(String.format(pick.getString(R.string.str_select_picture_right_title), 2, 9), confirm.getText().toString());
		// Tapping the second picture itself, not its check box, opens the large view, where the
		// check box unticks it again and the right button closes the view.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent toLarge = nextForResult(pick);
		ShowLocalImagesActivity large = show(ShowLocalImagesActivity.class, toLarge);
		large.findViewById(R.id.checkBox).performClick();
		large.findViewById(R.id.actionbar_btn_right).performClick();
		handBack(large, pick, toLarge);
		// Back from the large view the count has dropped to one; a third picture then brings it to
		// two, a.png and c.png.
		assertEquals(String.format(pick.getString(R.string.str_select_picture_right_title), 1, 9), confirm.getText().toString());
		tick(grid, 2);
		confirm.performClick();
		handBack(pick, take, toPick);
		handBack(take, publish, toTake);
		// Two pictures are chosen and the grid counts three items, one more than the pictures.
		assertEquals(3, chosen.getAdapter().getCount());

		// the second one looked at and removed
		chosen.performItemClick(null, 1, 1);
		Intent toSelected = nextForResult(publish);
		ShowSelectedImagesActivity selected = show(ShowSelectedImagesActivity.class, toSelected);
		selected.findViewById(R.id.actionbar_btn_delete).performClick();
		// The dialog's right button confirms the removal.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right).performClick();
		selected.findViewById(R.id.actionbar_ibtn_left).performClick();
		handBack(selected, publish, toSelected);
		assertEquals(2, chosen.getAdapter().getCount());
		// Only the first picture is left, as a file uri of its path.
		assertEquals("file://" + Media.FILES.get(0), chosen.getAdapter().getItem(0));

		// sent: the picture goes up to the server, and the moment lists it
		((EditText) publish.findViewById(R.id.et_content)).setText("午饭");
		final ThinMomentsPublishActivity sending = publish;
		// The send button is pressed only while no dialog shows and the screen is still open, so a
		// retry does not stack on a send in progress; the wait ends once the screen is finishing.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				android.app.Dialog shown = ShadowDialog.getLatestDialog();
				if (!sending.isFinishing() && (shown == null || !shown.isShowing())) {
					sending.findViewById(R.id.actionbar_btn_right).performClick();
				}
				return sending.isFinishing();
			}
		});
		String all = AccountJobs.post("/api/moments_all_list", "", AppPref.getToken());
		assertTrue(all, all.contains(AppPref.getHost() + "/files/"));
		handBack(publish, main, toPublish);

		// the moment's picture opens large, loaded from the server
		ListView list = (ListView) moments.getView().findViewById(R.id.list_view);
		// The first row past the list's header views is the first moment row.
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		MultiImageViewOfMoments pictures = find(row);
		// measured in its row as the list measures it, the moment shows its picture
		row.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), 0);
		assertTrue(pictures.findViewWithTag(0) != null);
		pictures.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), 0);
		pictures.findViewWithTag(0).performClick();
		ShowNetImagesActivity net = AccountJobs.next(main, ShowNetImagesActivity.class);
		final View image = net.findViewById(R.id.iv_image);
		// The image view turns visible once the picture has come from the server.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return image.getVisibility() == View.VISIBLE;
			}
		});
	}

	/** J33: the help page's feedback button opens the server's feedback page in the app's web screen, whose Back steps to the page before. */
	@Test
	public void feedbackPageOpened() throws Exception {
		MainActivity main = openMain();
		main.findViewById(R.id.tab_user).performClick();
		idle();
		UserFragment me = (UserFragment) fragment(main.getSupportFragmentManager().getFragments(), UserFragment.class);
		me.getView().findViewById(R.id.actionbar_iv_right).performClick();
		SettingActivity setting = AccountJobs.next(main, SettingActivity.class);
		setting.findViewById(R.id.sb_contact_us).performClick();
		HelpFeedbackActivity help = AccountJobs.next(setting, HelpFeedbackActivity.class);
		help.findViewById(R.id.btn_feedback).performClick();
		WebViewActivity web = AccountJobs.next(help, WebViewActivity.class);
		// the page under the bar of title, back and close, and taking the rest of the screen
		View page = web.findViewById(R.id.llyt_root);
		// The page starts below the title and the back button has a width, so the bar is laid out
		// above it.
		assertTrue(page.getTop() > web.findViewById(R.id.actionbar_tv_title).getBottom() && web.findViewById(R.id.actionbar_ibtn_back).getWidth() > 0);
		// The page's bottom meets its parent's height, so it fills the rest of the screen.
		assertEquals(((View) page.getParent()).getHeight(), page.getBottom());
		String url = shadowOf((WebView) web.findViewById(R.id.panel_webview)).getLastLoadedUrl();
		assertTrue(url, url.startsWith(AppPref.getHost() + "/"));
		assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());

		// links to page one, page two and page one again, then Back: page two shows again
		WebView view = (WebView) web.findViewById(R.id.panel_webview);
		// Fires the page-loaded callbacks for the first page before any link is followed.
		shadowOf(view).performSuccessfulPageLoadClientCallbacks();
		String one = AppPref.getHost() + "/one";
		String two = AppPref.getHost() + "/two";
		for (String link : new String[] {one, two, one}) {
			// Each link goes through the client's override hook as a tap would, building the
			// history one, two, one; Back must then load two.
			shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link);
			idle();
		}
		web.findViewById(R.id.actionbar_ibtn_back).performClick();
		assertEquals(two, shadowOf(view).getLastLoadedUrl());
	}

	/** Logs a user with a complete profile in and starts the program. */
	private MainActivity openMain() throws Exception {
		// the profile the plan check takes as complete
		AccountJobs.logIn(AccountJobs.register(server), AccountJobs.PROFILE_WITH_PLAN);
		return AccountJobs.next(Robolectric.buildActivity(StartActivity.class).setup().get(), MainActivity.class);
	}

	private static void tick(GridView grid, int position) {
		// getChildAt counts visible children only, so the position must be on screen; the grid
		// here has three cells.
		grid.getChildAt(position).findViewById(R.id.cb_status).performClick();
	}

	/** What {@code from} handed back on closing, given to {@code to} for the request {@code request}. */
	private static void handBack(Activity from, Activity to, Intent request) {
		// The result is read only once the screen is finishing, so it is the one it closes with.
		assertTrue(from.isFinishing());
		// The opener receives the request with the closing screen's result code and intent, as its
		// onActivityResult would.
		shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		idle();
	}

	private static Fragment fragment(List<Fragment> fragments, Class<?> cls) {
		// Returns the first fragment of the class; a missing one fails the test rather than
		// returning null.
		for (Fragment f : fragments) {
			if (cls.isInstance(f)) {
				return f;
			}
		}
		throw new AssertionError("no " + cls.getSimpleName());
	}

	/**
	 * Depth-first through child views, returning the first picture view found, or null when the
	 * tree has none.
	 */
	private static MultiImageViewOfMoments find(View view) {
		if (view instanceof MultiImageViewOfMoments) {
			return (MultiImageViewOfMoments) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				MultiImageViewOfMoments found = find(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** A small picture file of one colour, as a camera leaves it on the device. */
	public static String picture(File dir, String name, int rgb) throws Exception {
		dir.mkdirs();
		// A 64 by 48 image of one colour, written as PNG; the returned path is what the provider
		// serves.
		BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 64; x++) {
			for (int y = 0; y < 48; y++) {
				image.setRGB(x, y, rgb);
			}
		}
		File file = new File(dir, name);
		ImageIO.write(image, "png", file);
		return file.getPath();
	}
}
