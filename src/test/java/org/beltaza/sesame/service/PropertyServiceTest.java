/*
 * Drives the property office screen, its banner web page and the fee payment chain through
 * Robolectric, with TestEnv pointing the app at the local API server. Robolectric records started
 * activities rather than launching them, so each test passes every started intent to the next
 * screen's buildActivity by hand. Server answers arrive from real background threads, so every
 * check that depends on one waits through TestEnv.waitFor, which idles the main looper until the
 * condition holds. last() reads the server's tables by reflection to check what the payment steps
 * wrote.
 */
package org.beltaza.sesame.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.etsy.android.grid.StaggeredGridView;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.beltaza.TestEnv;
import org.beltaza.core.LibConstants;
import org.beltaza.sesame.R;
import org.beltaza.sesame.activity.CostPayActivity;
import org.beltaza.sesame.activity.CostPayDetailActivity;
import org.beltaza.sesame.activity.CostPayOrderActivity;
import org.beltaza.sesame.activity.PropertyServiceActivity;
import org.beltaza.sesame.activity.WebActivity;
import org.beltaza.sesame.wxapi.WXPayEntryActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;

/** The property office screen, its banner page and the fee payment chain against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PropertyServiceTest {

	/** A field of the stand-in server's newest row in a table (no call lists pay orders, numbers under review or door events). */
	@SuppressWarnings("unchecked")
	static String last(String table, String key) throws Exception {
		// Called first so the server exists and the app's server property points at it, even when
		// this runs before any other setup.
		ApiServer server = TestEnv.server();
		// The db field is private, so reflection with setAccessible is needed; the last row of a
		// table's list is taken as the newest.
		Field db = ApiServer.class.getDeclaredField("db");
		db.setAccessible(true);
		synchronized (server) {
			List<JsonObject> rows = ((Map<String, List<JsonObject>>) db.get(server)).get(table);
			// Gives null for an unknown or empty table; a newest row without the key makes
			// get(key) return null and getAsString throw.
			return rows == null || rows.isEmpty() ? null : rows.get(rows.size() - 1).get(key).getAsString();
		}
	}

	@Test
	public void officePhoneCallAndBannerPage() {
		TestEnv.server();
		PropertyServiceActivity a = Robolectric.buildActivity(PropertyServiceActivity.class).setup().get();
		TextView phone = (TextView) a.findViewById(R.id.ivPhone);
		// The phone text is filled in only after the office request answers, so this wait comes
		// before both assertions.
		TestEnv.waitFor(() -> phone.getText().length() > 0);
		assertEquals("阳光花园物业服务中心（3栋底商）", ((TextView) a.findViewById(R.id.ivAddress)).getText().toString());
		assertEquals("010-61234567", phone.getText().toString());

		a.findViewById(R.id.ivTel).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("010-61234567", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The wait uses peek so the intent stays queued for getNextStartedActivity to take on the
		// next line.
		TestEnv.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:010-61234567", call.getDataString());

		ViewPager banner = (ViewPager) a.findViewById(R.id.posterview);
		// The adapter is set only once the banner list arrives; instantiateItem builds the page
		// view for position 0, and clicking it starts WebActivity.
		TestEnv.waitFor(() -> banner.getAdapter() != null);
		((View) banner.getAdapter().instantiateItem(banner, 0)).performClick();
		Intent page = shadowOf(a).getNextStartedActivity();
		WebActivity web = Robolectric.buildActivity(WebActivity.class, page).setup().get();
		assertEquals("物业服务月", web.getSupportActionBar().getTitle());
		// Built from getServer() at check time, so the expected URL follows whatever port
		// TestEnv.server() put in the property.
		assertEquals(LibConstants.getServer() + "img.php?width=0&height=0&id=5",
				shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());

		a.findViewById(R.id.textViewFour).performClick();
		assertEquals(CostPayActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Drags down 100 dp from near the grid's top (down, move, up, 50 ms apart) and returns the
	 * toast count taken right after the drag. Example: density 2.0 gives a 200 px pull, from y 5
	 * to 205.
	 */
	private static int pullToRefresh(StaggeredGridView grid) {
		float pull = 100 * grid.getResources().getDisplayMetrics().density;
		long t = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 5, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 5 + pull, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 5 + pull, 0));
		return ShadowToast.shownToastCount();
	}

	@Test
	public void sharesLoadAgainAfterAFailedRefresh() {
		TestEnv.server();
		PropertyServiceActivity a = Robolectric.buildActivity(PropertyServiceActivity.class).setup().get();
		StaggeredGridView grid = (StaggeredGridView) a.findViewById(R.id.grid_view);
		ListAdapter shares = ((HeaderViewListAdapter) grid.getAdapter()).getWrappedAdapter();
		TestEnv.waitFor(() -> shares.getCount() > 0);
		// A loopback connection to port 1 is expected to be refused, so the refresh fails with the
		// network error message. The finally resets the property through TestEnv.server() so later
		// steps and tests reach the server again.
		System.setProperty("sesame.server", "http://127.0.0.1:1/");
		try {
			// The count is taken when the drag ends, so the wait below ends only on a toast shown
			// after it.
			int toasts = pullToRefresh(grid);
			TestEnv.waitFor(() -> ShadowToast.shownToastCount() > toasts);
			assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());
		} finally {
			TestEnv.server();
		}
		// A second pull with the server back must load shares again after the failure.
		pullToRefresh(grid);
		TestEnv.waitFor(() -> shares.getCount() > 0);
	}

	@Test
	public void feeQueryOrderAndUnpaidResultReported() throws Exception {
		TestEnv.login("13800138000", "sesame2024");
		CostPayActivity fees = Robolectric.buildActivity(CostPayActivity.class).setup().get();
		fees.findViewById(R.id.linPowerPay).performClick();
		CostPayDetailActivity detail = Robolectric.buildActivity(CostPayDetailActivity.class,
				shadowOf(fees).getNextStartedActivity()).setup().get();
		TextView unit = (TextView) detail.findViewById(R.id.tvChoPay);
		TestEnv.waitFor(unit::hasOnClickListeners);
		detail.findViewById(R.id.tvNext).performClick();
		// Pressing next before a unit is chosen must toast and start nothing.
		assertEquals("请选择缴交单位和商品", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(detail).getNextStartedActivity());
		unit.performClick();
		// Picks the first unit in the list dialog; its item then shows in tvShowItem.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("居民生活用电", ((TextView) detail.findViewById(R.id.tvShowItem)).getText().toString());
		detail.findViewById(R.id.tvNext).performClick();

		ActivityController<CostPayOrderActivity> order = Robolectric.buildActivity(CostPayOrderActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup();
		CostPayOrderActivity o = order.get();
		assertEquals("市供电公司", ((TextView) o.findViewById(R.id.tvChoPay)).getText().toString());
		EditText account = (EditText) o.findViewById(R.id.etHomeNum);
		View channel = o.findViewById(R.id.llPayChannel);
		account.setText("2999999");
		// Account 2999999 must give "该户号不存在" and keep the pay channels hidden; 2000001 must give a
		// bill of 128.45, shown as "￥128.45".
		o.findViewById(R.id.tvQuery).performClick();
		TestEnv.waitFor(() -> "该户号不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, channel.getVisibility());
		account.setText("2000001");
		o.findViewById(R.id.tvQuery).performClick();
		TextView money = (TextView) o.findViewById(R.id.tvMoney);
		TestEnv.waitFor(() -> money.getText().length() > 0);
		assertEquals("￥128.45", money.getText().toString());
		assertEquals(View.VISIBLE, channel.getVisibility());

		ViewGroup box = (ViewGroup) channel;
		// The last child of llPayChannel acts as the pay button; the order row it leaves on the
		// server is checked through last() once the result screen's intent has been started.
		box.getChildAt(box.getChildCount() - 1).performClick();
		TestEnv.waitFor(() -> shadowOf(o).peekNextStartedActivity() != null);
		String orderNo = last("pay_orders", "order_no");
		assertEquals("128.45", last("pay_orders", "sum"));
		WXPayEntryActivity result = Robolectric.buildActivity(WXPayEntryActivity.class,
				shadowOf(o).getNextStartedActivity()).setup().get();
		assertEquals(View.GONE, result.findViewById(R.id.linFirst).getVisibility());
		assertEquals(View.VISIBLE, result.findViewById(R.id.linSecond).getVisibility());
		result.findViewById(R.id.tvFinish).performClick();
		// The finish button's intent goes back to the order screen, which is still running,
		// through newIntent; after that the test waits for the order to leave "pending". The
		// payment stub always answers resultStatus 4000, so "failed" is expected.
		order.newIntent(shadowOf(result).getNextStartedActivity());
		TestEnv.waitFor(() -> !"pending".equals(last("pay_orders", "status")));
		assertEquals(orderNo, last("pay_orders", "order_no"));
		assertEquals("failed", last("pay_orders", "status"));
		assertEquals(orderNo, last("pay_orders", "out_trade_no"));

		// Child 1 selects the other channel, whose toast and empty started-activity queue show it
		// stops before leaving the screen.
		box.getChildAt(1).performClick();
		box.getChildAt(box.getChildCount() - 1).performClick();
		TestEnv.waitFor(() -> "微信支付不可用".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(o).getNextStartedActivity());
	}
}
