/*
 * Tests the typed feed screens and the user share grids through Robolectric. It pages lists to
 * their end, opens rows and the top article, favourites before and after login, switches tabs
 * while a page is pending, and rebinds a recycled row to a share without images. Tap positions are
 * in full-list terms: the life feed has one row before its items, the user grid two and the pack
 * list none. Most tests start activities through BroadcastTest.start; the one that runs its own
 * ApiServer builds its activity directly.
 */
package org.beltaza.sesame.broadcast;

import static org.beltaza.sesame.broadcast.BroadcastTest.rows;
import static org.beltaza.sesame.broadcast.BroadcastTest.start;
import static org.beltaza.sesame.broadcast.BroadcastTest.tap;
import static org.beltaza.sesame.broadcast.BroadcastTest.text;
import static org.beltaza.sesame.broadcast.BroadcastTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.beltaza.TestEnv;
import org.beltaza.core.ApiFactory;
import org.beltaza.core.ServiceProvider;
import org.beltaza.core.entity.Share;
import org.beltaza.core.entity.SysParams;
import org.beltaza.core.entity.UserLink;
import org.beltaza.core.http.auth.Authorization;
import org.beltaza.core.util.GoogleJsonUtil;
import org.beltaza.sesame.R;
import org.beltaza.sesame.activity.BaLeHuiActivity;
import org.beltaza.sesame.activity.LifeBigBangActivity;
import org.beltaza.sesame.activity.LifeBigBangDetailsActivity;
import org.beltaza.sesame.activity.MyBroadcastActivity;
import org.beltaza.sesame.activity.SesamePackActivity;
import org.beltaza.sesame.activity.SesanePackDetailsActivity;
import org.beltaza.sesame.activity.TaBroadcastActivity;
import org.beltaza.widget.BaseListAdapter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;

/** The typed feeds (types 6, 7, 8) and another user's and my shares: paged to the end, tabs switched, opened, favourited. */
@RunWith(RobolectricTestRunner.class)
public class FeedsTest {

	@Test
	public void lifeBigBangPagesToTheEndAndOpensArticles() {
		LifeBigBangActivity life = start(LifeBigBangActivity.class, null);
		ListView list = (ListView) life.findViewById(R.id.myListView);
		// The top article appears in its own title view, apart from the list.
		TestEnv.waitFor(() -> !text(life, R.id.firstTiele).isEmpty());
		String top = text(life, R.id.firstTiele);
		// Item 0 of the list is therefore the second article.
		Share second = (Share) rows(life, R.id.myListView).getItem(0);
		TestEnv.waitFor(() -> list.getChildAt(1) != null);
		// With rows laid out, an idle scroll asks for the next page, and the end-of-data toast is
		// expected, so no further page exists.
		life.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		toast("数据加载完毕");
		// Position 1 is item 0, one row below the list's header, so the details must show the
		// second article's title.
		tap(list, 1);
		Intent open = shadowOf(life).getNextStartedActivity();
		LifeBigBangDetailsActivity details = start(LifeBigBangDetailsActivity.class, open);
		assertEquals(second.getTitle(), text(details, R.id.tvTitle));
		// The top article's own entry opens details carrying the title read first.
		life.findViewById(R.id.newsNow).performClick();
		details = start(LifeBigBangDetailsActivity.class, shadowOf(life).getNextStartedActivity());
		assertEquals(top, text(details, R.id.tvTitle));
		life.findViewById(R.id.isFavorite).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		// Clicked with no assertion, so the test fails here only if sharing throws.
		life.findViewById(R.id.lifeShare).performClick();
	}

	@Test
	public void lifeBigBangSharesATopArticleWithoutImages() throws Exception {
		// Started on port 0, with its real port read back through getPort() for the server
		// property.
		ApiServer own = ApiServer.start(0);
		System.setProperty("sesame.server", "http://127.0.0.1:" + own.getPort() + "/");
		try {
			Authorization auth = new Authorization(ServiceProvider.SelfService);
			SysParams p = new SysParams();
			// Logs in through the API and copies the uid and token into the parameters, so the
			// post below is made as that user.
			UserLink u = ApiFactory.getUserService(auth, p).login("13800138000", "sesame2024");
			p.setSysUid(u.getUid());
			p.setSysToken(u.getToken());
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("share_type", "6");
			map.put("title", "无图的生活小贴士");
			// images is an empty JSON array, which is the case under test.
			map.put("images", "[]");
			ApiFactory.getShareService(auth, p).postShare(map);
			// Built directly, because start calls TestEnv.server() first, the same call the
			// finally block uses to leave this test's server.
			LifeBigBangActivity life = Robolectric.buildActivity(LifeBigBangActivity.class).setup().get();
			// The posted share must become the top article, shown in its title view.
			TestEnv.waitFor(() -> "无图的生活小贴士".equals(text(life, R.id.firstTiele)));
			life.findViewById(R.id.lifeShare).performClick();
		} finally {
			own.stop();
			// Stops this test's server and calls TestEnv.server() again even if a wait above
			// failed.
			TestEnv.server();
		}
	}

	@Test
	public void taBroadcastPagesToTheEnd() {
		TaBroadcastActivity ta = start(TaBroadcastActivity.class, new Intent().putExtra("uId", "3"));
		ListView grid = (ListView) ta.findViewById(R.id.grid_view);
		ListAdapter rows = rows(ta, R.id.grid_view);
		// The first page holds five shares of user 3, whose name fills the header.
		TestEnv.waitFor(() -> rows.getCount() == 5);
		assertEquals("阳光花园物业", text(ta, R.id.textView1));
		// Each poll scrolls by one list height, so the list keeps moving until its end triggers
		// the next page.
		TestEnv.waitFor(() -> {
			grid.scrollListBy(grid.getHeight());
			return rows.getCount() > 5;
		});
		for (int i = 1; i < rows.getCount(); i++) {
			// Ids must fall strictly from row to row across the page boundary, so the second page
			// follows the first with nothing repeated or reordered.
			assertTrue(Integer.parseInt(((Share) rows.getItem(i)).getShare_id()) < Integer.parseInt(((Share) rows.getItem(i - 1)).getShare_id()));
		}
		int last = rows.getCount() - 1;
		// Two rows precede the shares, so last + 2 is the final share; selecting it first brings
		// that row on screen for tap's wait.
		grid.setSelection(last + 2);
		tap(grid, last + 2);
		Share opened = (Share) shadowOf(ta).getNextStartedActivity().getSerializableExtra("share");
		assertEquals(((Share) rows.getItem(last)).getShare_id(), opened.getShare_id());
	}

	/** Taps the about tab while the first tab's page is held at the server: only share 2, which user 3 commented on, shows. */
	private static void aboutTabWhileTheFirstLoads(Class<? extends Activity> type, Intent intent) {
		Activity a;
		// Holding this monitor holds the first tab's page at the server, so the about tab is
		// tapped before that page arrives.
		synchronized (TestEnv.server()) {
			a = Robolectric.buildActivity(type, intent).setup().get();
			a.findViewById(R.id.aboutShare).performClick();
		}
		ListAdapter rows = rows(a, R.id.grid_view);
		// Waits until the about tab's last row is share 2, then requires it to be the only row, so
		// the late first-tab page must not have been added.
		TestEnv.waitFor(() -> rows.getCount() > 0 && "2".equals(((Share) rows.getItem(rows.getCount() - 1)).getShare_id()));
		assertEquals(1, rows.getCount());
	}

	@Test
	public void aTabTappedWhileTheOtherLoadsShowsOnlyItsShares() {
		aboutTabWhileTheFirstLoads(TaBroadcastActivity.class, new Intent().putExtra("uId", "3"));
		// The second case logs in and repeats the check on my shares' screen, which has the same
		// two tabs.
		TestEnv.login("13700137000", "property01");
		aboutTabWhileTheFirstLoads(MyBroadcastActivity.class, null);
	}

	@Test
	public void sesamePackOpensItsDetails() {
		SesamePackActivity pack = start(SesamePackActivity.class, null);
		TestEnv.waitFor(() -> rows(pack, R.id.lvPack).getCount() > 0);
		Share first = (Share) rows(pack, R.id.lvPack).getItem(0);
		// This list has no header row, so position 0 is item 0.
		tap((ListView) pack.findViewById(R.id.lvPack), 0);
		SesanePackDetailsActivity details = start(SesanePackDetailsActivity.class, shadowOf(pack).getNextStartedActivity());
		assertEquals(first.getTitle(), text(details, R.id.tvTitle));
		assertEquals(first.getContent(), text(details, R.id.tvContent));
	}

	@Test
	public void baLeHuiFavouritesAnItem() {
		BaLeHuiActivity ba = start(BaLeHuiActivity.class, null);
		ListView list = (ListView) ba.findViewById(R.id.myListView);
		TestEnv.waitFor(() -> list.getChildAt(0) != null);
		// While signed out, favouriting the first row only prompts for login; after login the same
		// tap succeeds.
		list.getChildAt(0).findViewById(R.id.isFavorite).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		list.getChildAt(0).findViewById(R.id.balehuiShare).performClick();
		TestEnv.login("13900139000", "neighbour88");
		list.getChildAt(0).findViewById(R.id.isFavorite).performClick();
		toast("收藏成功");
	}

	/** The first row, once its picture shows, bound again to a share without images, as the list does when it scrolls. */
	@SuppressWarnings("unchecked")
	private static View reusedWithoutImages(Activity a, int list, int pic) {
		ListView lv = (ListView) a.findViewById(list);
		TestEnv.waitFor(() -> rows(a, list).getCount() > 0);
		BaseListAdapter<Share> rows = (BaseListAdapter<Share>) rows(a, list);
		// Makes a new row for item 0 and waits for its picture, so its image view holds a
		// drawable.
		View row = rows.getView(0, null, lv);
		TestEnv.waitFor(() -> ((ImageView) row.findViewById(pic)).getDrawable() != null);
		// Appends a share with empty images and image_ids to the end of the adapter.
		rows.addToLast(Collections.singletonList(GoogleJsonUtil.fromJson(
				"{\"share_id\":\"0\",\"title\":\"无图\",\"time\":\"1700000000000\",\"images\":[],\"image_ids\":[]}", Share.class)));
		// Passes the filled row as the recycled view for that share; its picture must be cleared
		// rather than left over from item 0.
		View again = rows.getView(rows.getCount() - 1, row, lv);
		assertNull(((ImageView) again.findViewById(pic)).getDrawable());
		return again;
	}

	@Test
	public void aRowReusedForAShareWithoutImagesShowsNoPictureAndShares() {
		reusedWithoutImages(start(LifeBigBangActivity.class, null), R.id.myListView, R.id.lifePic);
		reusedWithoutImages(start(SesamePackActivity.class, null), R.id.lvPack, R.id.packPic);
		// Keeps the third rebound row and clicks its share button; the latest toast must then
		// report that the share service is unavailable.
		reusedWithoutImages(start(BaLeHuiActivity.class, null), R.id.myListView, R.id.baPic).findViewById(R.id.balehuiShare).performClick();
		assertEquals("分享服务不可用", ShadowToast.getTextOfLatestToast());
	}
}
