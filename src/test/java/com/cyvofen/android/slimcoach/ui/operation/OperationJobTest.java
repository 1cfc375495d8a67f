package com.cyvofen.android.slimcoach.ui.operation;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.db.entity.Operation;
import com.cyvofen.android.slimcoach.db.impl.Dao;
import com.cyvofen.android.slimcoach.manager.OperManager;
import com.cyvofen.android.slimcoach.ui.IndexActivity;
import com.cyvofen.android.slimcoach.ui.MainTabActivity;
import com.cyvofen.android.slimcoach.ui.common.LogListActivity;
import com.cyvofen.android.slimcoach.util.DataUtils;
import com.google.gson.JsonObject;
import com.syviza.entity.OperItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandInServer;

import static com.cyvofen.android.slimcoach.ui.OldJobs.allowTabs;
import static com.cyvofen.android.slimcoach.ui.OldJobs.surveyUser;
import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.closeAll;
import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.idle;
import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.next;
import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.nextIntent;
import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.show;
import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.startServer;
import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.touch;
import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * G7: the list of slimming-knowledge articles (LogListActivity, type 0), opened by the day's article's 更多 from Home,
 * comes page by page from the (stand-in) server, each page asked once, and is kept; the day's article, Home's row,
 * stays out of it; a tap opens the article (KnowlagdeActivity), whose page loads the article's address; once the page
 * has loaded, the article is marked read. The home tab (IndexActivity) lists the day's knowledge, inspiration and
 * sport articles under their module names, and each opens its own screen.
 */
@RunWith(RobolectricTestRunner.class)
public class OperationJobTest {

	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = startServer();
	}

	@After
	public void tearDown() {
		closeAll();
		server.stop();
	}

	@Test
	public void articleListedOpenedAndRead() throws Exception {
		surveyUser();
		// 45 knowledge articles on the server
		List<JsonObject> reading = ReflectionHelpers.getField(ReflectionHelpers.getField(server, "activities"), "reading");
		for (int i = 2; i <= 45; i++) {
			JsonObject more = reading.get(0).deepCopy();
			more.addProperty("nid", String.valueOf(90000 + i));
			reading.add(more);
		}
		// the pages the 更多 list asks
		Map<String, StandInServer.Route> routes = ReflectionHelpers.getField(server, "routes");
		StandInServer.Route more = routes.get("/otherapi/yunyingMore");
		List<String> asked = new CopyOnWriteArrayList<>();
		routes.put("/otherapi/yunyingMore", (StandInServer.Route) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {StandInServer.Route.class}, (proxy, method, args) -> {
					asked.add(ReflectionHelpers.<Map<String, String>>getField(args[0], "params").get("p"));
					return method.invoke(more, args);
				}));
		// from Home, which keeps the day's article as its real-time row, to the article and its 更多
		allowTabs();
		MainTabActivity tabs = show(MainTabActivity.class, null);
		IndexActivity home = (IndexActivity) tabs.getLocalActivityManager().getCurrentActivity();
		ListView homeRows = home.findViewById(R.id.list_view);
		waitUntil(() -> row(homeRows, 0) >= 0);
		View dayRow = homeRows.getChildAt(row(homeRows, 0) - homeRows.getFirstVisiblePosition());
		// the page scrolled till the row shows
		dayRow.requestRectangleOnScreen(new Rect(0, 0, dayRow.getWidth(), dayRow.getHeight()), true);
		idle();
		touch(dayRow);
		KnowlagdeActivity day = next(home, KnowlagdeActivity.class);
		touch(day.findViewById(R.id.action_btn_3));
		LogListActivity list = next(day, LogListActivity.class);
		ListView rows = list.findViewById(R.id.log_list);
		waitUntil(() -> rows.getAdapter().getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount());
		// scrolled to the end again and again, a page comes each time: every article but the day's one is listed
		for (int scroll = 0; scroll < 40 && articles(rows) < 44; scroll++) {
			rows.scrollListBy(rows.getHeight());
			waitUntil(() -> server.quietFor(100));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		assertEquals("pages asked " + asked, 44, articles(rows));
		assertEquals(List.of("1", "2", "3", "4", "5"), asked);
		// at the end, once loaded, the hidden load-more footer leaves no band below the last row
		waitUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			View lastRow = rows.getChildAt(rows.getAdapter().getCount() - rows.getFooterViewsCount() - 1 - rows.getFirstVisiblePosition());
			if (lastRow == null) {
				rows.scrollListBy(rows.getHeight());
			}
			return lastRow != null && lastRow.getBottom() + rows.getDividerHeight() == rows.getHeight();
		});

		int last = rows.getAdapter().getCount() - rows.getFooterViewsCount() - 1;
		Operation article = (Operation) rows.getAdapter().getItem(last);
		assertFalse(Dao.getOperationsDao().isRead(article.getNid()));
		touch(rows.getChildAt(last - rows.getFirstVisiblePosition()));
		KnowlagdeActivity page = next(list, KnowlagdeActivity.class);

		WebView web = page.findViewById(R.id.panel_webview);
		assertEquals(article.getContenturl(), shadowOf(web).getLastLoadedUrl());
		// the page has loaded
		shadowOf(web).getWebViewClient().onPageFinished(web, article.getContenturl());
		idle();
		assertTrue(Dao.getOperationsDao().isRead(article.getNid()));
	}

	@Test
	public void homeListOpensEachModule() throws Exception {
		surveyUser();
		allowTabs();
		MainTabActivity tabs = show(MainTabActivity.class, null);
		IndexActivity home = (IndexActivity) tabs.getLocalActivityManager().getCurrentActivity();
		ListView rows = home.findViewById(R.id.list_view);
		Class<?>[] screens = {KnowlagdeActivity.class, InspirationalActivity.class, SportRecommendActivity.class};
		for (int type = 0; type < screens.length; type++) {
			int t = type;
			waitUntil(() -> row(rows, t) >= 0);
			int i = row(rows, type);
			String name = DataUtils.toCategoryName(OperManager.decodeServerCatagory(type));
			assertEquals(name, ((OperItem) rows.getAdapter().getItem(i)).getTitle());
			rows.performItemClick(null, i, i);
			Intent open = nextIntent(home);
			assertEquals(screens[type].getName(), open.getComponent().getClassName());
			assertEquals(name, open.getStringExtra("head_text"));
		}
	}

	private static int articles(ListView rows) {
		return rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount();
	}

	/** The list row of the module type, or -1. */
	private static int row(ListView rows, int type) {
		for (int i = rows.getHeaderViewsCount(); i < rows.getAdapter().getCount() - rows.getFooterViewsCount(); i++) {
			if (((OperItem) rows.getAdapter().getItem(i)).getType() == type) {
				return i;
			}
		}
		return -1;
	}
}
