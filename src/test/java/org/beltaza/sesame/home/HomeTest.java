/*
 * Drives the app's launcher under Robolectric and checks the home screen against what the server
 * itself returns. The helpers fetch the expected data straight through ApiFactory services:
 * serverIds pages through the community's shares, and post adds a share as a logged-in user. Other
 * helpers (grid, adapter, shownIds, footer) read back what the StaggeredGridView shows. Loading
 * runs asynchronously, so each test polls with TestEnv.waitFor before asserting. Tests that point
 * the "sesame.server" property at an unreachable address call TestEnv.server() in a finally block,
 * and the @Before does the same, so the next test starts from the usual server.
 */
package org.beltaza.sesame.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.etsy.android.grid.StaggeredGridView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.beltaza.TestEnv;
import org.beltaza.core.ApiFactory;
import org.beltaza.core.ServiceProvider;
import org.beltaza.core.api.ShareService;
import org.beltaza.core.entity.BroadcastShareLink;
import org.beltaza.core.entity.Share;
import org.beltaza.core.entity.SysParams;
import org.beltaza.core.entity.UserLink;
import org.beltaza.core.http.auth.Authorization;
import org.beltaza.sesame.R;
import org.beltaza.sesame.activity.BroadcastDetailActivity;
import org.beltaza.sesame.activity.MainActivity;
import org.beltaza.sesame.adapter.StaggeredAdapter;
import org.beltaza.sesame.pagemove.MainMyPosterView;
import org.beltaza.sesame.pagemove.MainMyPosterViewt;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The launcher: start page image, the home page's banner and the community's shares, paged and refreshed. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	/**
	 * Shared by every ApiFactory call in this class, so the expected data is fetched with the same
	 * authorization in every test.
	 */
	private static final Authorization AUTH = new Authorization(ServiceProvider.SelfService);

	@Before
	public void server() {
		TestEnv.server();
	}

	/**
	 * Resolves the package's real launch intent and asserts that it names MainActivity, so the
	 * test also checks the launcher entry. Robolectric's setup() then drives the activity through
	 * create, start and resume.
	 */
	private MainActivity launch() {
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	/**
	 * Builds parameters for community "1". When login is true, it signs in a seeded user and adds
	 * that user's uid and token, so postShare is made as that user. The call to TestEnv.server()
	 * first keeps these direct calls on the test server.
	 */
	private static ShareService shares(boolean login) throws Exception {
		TestEnv.server();
		SysParams p = new SysParams();
		p.setSysCommunityId("1");
		if (login) {
			UserLink u = ApiFactory.getUserService(AUTH, p).login("13800138000", "sesame2024");
			p.setSysUid(u.getUid());
			p.setSysToken(u.getToken());
		}
		return ApiFactory.getShareService(AUTH, p);
	}

	/** The ids of all the community's shares the server holds, in its order. */
	private static List<String> serverIds() throws Exception {
		List<String> ids = new ArrayList<String>();
		ShareService s = shares(false);
		BroadcastShareLink page;
		// The cursor starts at 0, and each next cursor is the previous page's pagination_id. The
		// loop ends at the first empty page, so with 23 shares in pages of 10, 10 and 3, the
		// fourth call returns nothing and 23 ids come back.
		int cursor = 0;
		while (!(page = s.communityShareList(cursor, 10, 240)).getList().isEmpty()) {
			for (Share x : page.getList()) {
				ids.add(x.getShare_id());
			}
			cursor = Integer.parseInt(page.getPagination_id());
		}
		return ids;
	}

	/**
	 * Posts a text-only share with an empty image list.
	 */
	private static void post(String content) throws Exception {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("share_type", "2");
		map.put("content", content);
		map.put("images", "[]");
		shares(true).postShare(map);
	}

	private static StaggeredGridView grid(MainActivity a) {
		return (StaggeredGridView) a.findViewById(R.id.grid_view);
	}

	/**
	 * The grid has header and footer views, so its adapter is a HeaderViewListAdapter. Unwrapping
	 * it gives counts and items for the shares alone.
	 */
	private static StaggeredAdapter adapter(StaggeredGridView grid) {
		return (StaggeredAdapter) ((HeaderViewListAdapter) grid.getAdapter()).getWrappedAdapter();
	}

	private static List<String> shownIds(StaggeredGridView grid) {
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < adapter(grid).getCount(); i++) {
			ids.add(((Share) adapter(grid).getItem(i)).getShare_id());
		}
		return ids;
	}

	/** The grid's footer text while shown, else null. */
	private static String footer(StaggeredGridView grid) {
		// The last position of the wrapped adapter is the footer row, and its first child is the
		// status text. Returning null when the text is hidden lets tests tell "no footer" apart
		// from any text.
		View box = grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid);
		TextView text = (TextView) ((LinearLayout) box).getChildAt(0);
		return text.getVisibility() == View.VISIBLE ? text.getText().toString() : null;
	}

	/**
	 * True only once a bitmap has been loaded into the ImageView; a drawable of any other type
	 * does not count.
	 */
	private static boolean shown(View v) {
		return v instanceof ImageView && ((ImageView) v).getDrawable() instanceof BitmapDrawable;
	}

	@Test
	public void launcherShowsStartImageBannerAndFirstPageOfShares() throws Exception {
		TestEnv.server();
		int banners = ApiFactory.getSesameOpenService(AUTH, new SysParams()).index().getBanner().size();
		String startImage = ApiFactory.getBaseUtilService(AUTH, new SysParams()).initPage().getCurrent().get(0).getImage();
		List<String> ids = serverIds();
		MainActivity a = launch();
		ViewPager pager = (ViewPager) a.findViewById(R.id.posterview);
		ImageView start = (ImageView) a.findViewById(R.id.ivInitPage);
		// Three separate asynchronous loads must all finish: the banner adapter, the first page of
		// shares, and the start image.
		TestEnv.waitFor(() -> pager.getAdapter() != null && adapter(grid(a)).getCount() > 0 && shown(start));
		assertEquals(banners, pager.getAdapter().getCount());
		assertEquals(banners, ((LinearLayout) a.findViewById(R.id.showPointLayout)).getChildCount());
		// A ViewPager keeps only the neighbours of its current page as child views. Raising the
		// limit to the banner count lets every page exist at once, so the count below can reach
		// banners.
		pager.setOffscreenPageLimit(banners);
		TestEnv.waitFor(() -> {
			int n = 0;
			for (int i = 0; i < pager.getChildCount(); i++) {
				n += shown(pager.getChildAt(i)) ? 1 : 0;
			}
			return n == banners;
		});
		// The first page holds the server's first 10 shares, or all of them if there are fewer.
		assertEquals(ids.subList(0, Math.min(10, ids.size())), shownIds(grid(a)));
		int last = adapter(grid(a)).getCount() - 1;
		// Grid positions count the header rows, so the header count is added to reach the last
		// share.
		grid(a).performItemClick(null, grid(a).getHeaderViewsCount() + last, 0);
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(BroadcastDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(ids.get(last), ((Share) open.getSerializableExtra("share")).getShare_id());
		// The start-page response is cached as JSON under "getInitPage" in the "APP_SETTING"
		// preferences.
		String cached = a.getSharedPreferences("APP_SETTING", Context.MODE_PRIVATE).getString("getInitPage", "");
		assertTrue(cached, cached.contains("\"image\":\"" + startImage + "\""));
		// Advances the main looper by three seconds so that the delayed hiding of the start image
		// runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(View.GONE, start.getVisibility());
	}

	@Test
	public void loadMoreReachesTheEnd() throws Exception {
		// Posts until the server holds at least 11 shares, so there is more than one page. For
		// example, with 4 shares on the server, i runs from 4 to 10, making 7 posts.
		for (int i = serverIds().size(); i <= 10; i++) {
			post("楼下有只猫 " + i);
		}
		List<String> ids = serverIds();
		StaggeredGridView grid = grid(launch());
		TestEnv.waitFor(() -> adapter(grid).getCount() == 10);
		// Each poll scrolls to the last row, which loads the next page and adds rows. The scroll
		// is repeated until the footer shows the end-of-list text.
		TestEnv.waitFor(() -> {
			grid.setSelection(grid.getHeaderViewsCount() + adapter(grid).getCount() - 1);
			return "没有更多了".equals(footer(grid));
		});
		// Every server share appears once, in server order, after all the pages are appended.
		assertEquals(ids, shownIds(grid));
	}

	@Test
	public void pullToRefreshReloadsFirstPage() throws Exception {
		StaggeredGridView grid = grid(launch());
		// a load-more still running would add its page after the refresh's
		TestEnv.waitFor(() -> adapter(grid).getCount() > 0 && !"正在加载…".equals(footer(grid)));
		// nanoTime makes the text unique, so the newest share can be recognised in the first row.
		String text = "刚发的新鲜事 " + System.nanoTime();
		post(text);
		// A drag of 100 dp from near the top, scaled by density so the pixel distance matches the
		// dp value on any screen.
		float y = 5, pull = 100 * grid.getResources().getDisplayMetrics().density;
		long t = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, y + pull, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, y + pull, 0));
		// The refresh has replaced the list once the fresh post is the first item.
		TestEnv.waitFor(() -> adapter(grid).getCount() > 0 && text.equals(((Share) adapter(grid).getItem(0)).getContent()));
		List<String> ids = serverIds();
		assertEquals(ids.subList(0, Math.min(10, ids.size())), shownIds(grid));
	}

	@Test
	public void unreachableServerShowsNoSharesAndSaysSo() {
		System.setProperty("sesame.server", "http://127.0.0.1:1/");
		try {
			MainActivity a = launch();
			// The test waits for the network-failure toast and for exactly three toasts in all.
			TestEnv.waitFor(() -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()) && ShadowToast.shownToastCount() == 3);
			assertEquals(0, adapter(grid(a)).getCount());
			// With nothing loaded, the banner pager never gets an adapter and the footer stays
			// hidden.
			assertNull(((ViewPager) a.findViewById(R.id.posterview)).getAdapter());
			assertNull(footer(grid(a)));
		} finally {
			TestEnv.server();
		}
	}

	/**
	 * Three page URLs on an unreachable address. The pager still gets one page per URL, and the
	 * tests only count pages and taps.
	 */
	private static final List<String> BANNERS = Arrays.asList("http://127.0.0.1:1/a.png", "http://127.0.0.1:1/b.png", "http://127.0.0.1:1/c.png");

	/** Shows the poster on the screen so that its pager holds pages, and taps the first page it holds. */
	private static void tapPage(MainActivity a, ViewGroup poster) {
		a.addContentView(poster, new ViewGroup.LayoutParams(480, 200));
		// Idling lets the attached view lay out, which is when the pager creates its page
		// children. Without it, getChildAt(0) below would find no page.
		shadowOf(Looper.getMainLooper()).idle();
		((ViewGroup) poster.findViewById(R.id.posterview)).getChildAt(0).performClick();
	}

	@Test
	public void bannerWithoutDotsReportsTheShownPageWhenTapped() {
		MainActivity a = launch();
		List<Integer> tapped = new ArrayList<Integer>();
		// Both poster classes, built with false as the second setData argument, must report index
		// 0 when their first page is tapped; tapped collects the reported indexes.
		MainMyPosterViewt home = new MainMyPosterViewt(a, null);
		home.setData(BANNERS, false);
		home.setMyOnClickListener(tapped::add);
		tapPage(a, home);
		MainMyPosterView other = new MainMyPosterView(a, null);
		other.setData(BANNERS, false);
		other.setMyOnClickListener(tapped::add);
		tapPage(a, other);
		assertEquals(Arrays.asList(0, 0), tapped);
	}

	@Test
	public void bannerSetAgainReplacesItsPagesAndDots() {
		MainMyPosterView poster = new MainMyPosterView(launch(), null);
		poster.setData(BANNERS.subList(0, 2));
		// A second setData replaces the first: 3 pages and 3 dots, not 2 + 3.
		poster.setData(BANNERS);
		assertEquals(3, ((ViewPager) poster.findViewById(R.id.posterview)).getAdapter().getCount());
		assertEquals(3, ((LinearLayout) poster.findViewById(R.id.showPointLayout)).getChildCount());
	}
}
