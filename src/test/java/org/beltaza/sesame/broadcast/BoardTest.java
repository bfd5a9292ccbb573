/*
 * Drives the message board and the shake sign-in screens under Robolectric, using BroadcastTest's
 * static helpers to start activities, read list rows, tap rows and wait for toasts. The board
 * tests post a message and expect it at the head of both the open list and a freshly started
 * board. They also expect a page load that fails against an unreachable address to be reported,
 * and the next idle scroll to load it. The shake test signs in repeatedly and requires each of
 * four result panels to appear at least once.
 */
package org.beltaza.sesame.broadcast;

import static org.beltaza.sesame.broadcast.BroadcastTest.rows;
import static org.beltaza.sesame.broadcast.BroadcastTest.start;
import static org.beltaza.sesame.broadcast.BroadcastTest.tap;
import static org.beltaza.sesame.broadcast.BroadcastTest.text;
import static org.beltaza.sesame.broadcast.BroadcastTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import java.util.HashSet;
import java.util.Set;

import org.beltaza.TestEnv;
import org.beltaza.core.entity.Messages;
import org.beltaza.sesame.R;
import org.beltaza.sesame.activity.BroadcastDetailActivity;
import org.beltaza.sesame.activity.MessageCenterActivity;
import org.beltaza.sesame.activity.PeripheralLifeDetailActivity;
import org.beltaza.sesame.activity.YaoYiYaoActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/** The message board and the shake sign-in. */
@RunWith(RobolectricTestRunner.class)
public class BoardTest {

	@Test
	public void postAMessage() {
		TestEnv.login("13900139000", "neighbour88");
		MessageCenterActivity board = start(MessageCenterActivity.class, null);
		// Waits for the first page, so the posted message is compared against a loaded list rather
		// than an empty one.
		TestEnv.waitFor(() -> rows(board, R.id.pageList).getCount() > 0);
		shadowOf(board).clickMenuItem(R.id.sendMessage);
		assertEquals(View.VISIBLE, board.findViewById(R.id.linearSendMessage).getVisibility());
		// Sending while the input is still empty must only toast a prompt.
		board.findViewById(R.id.btnSend).performClick();
		assertEquals("请说点什么吧！", ShadowToast.getTextOfLatestToast());
		// nanoTime makes the text unique, so the first row can only match this run's post.
		String text = "周六有人打球吗 " + System.nanoTime();
		((EditText) board.findViewById(R.id.etSendmessage)).setText(text);
		board.findViewById(R.id.btnSend).performClick();
		toast("发表成功");
		assertEquals(text, ((Messages) rows(board, R.id.pageList).getItem(0)).getContent());
		// A second board loads from the server, showing the post was stored and is listed newest
		// first.
		MessageCenterActivity again = start(MessageCenterActivity.class, null);
		TestEnv.waitFor(() -> rows(again, R.id.pageList).getCount() > 0);
		assertEquals(text, ((Messages) rows(again, R.id.pageList).getItem(0)).getContent());
	}

	@Test
	public void aFailedPageIsSaidAndTheNextScrollLoadsIt() {
		int toasts = ShadowToast.shownToastCount();
		// Points the app at a local port where connections are expected to fail, as the
		// network-failure toast below confirms.
		System.setProperty("sesame.server", "http://127.0.0.1:1/");
		MessageCenterActivity board;
		ListView list;
		try {
			board = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
			list = (ListView) board.findViewById(R.id.pageList);
			// The failed first load is expected to raise exactly two toasts; counting from the
			// saved total keeps toasts from earlier tests out of the count.
			TestEnv.waitFor(() -> ShadowToast.shownToastCount() == toasts + 2);
			board.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			// While the retried page is pending, the list shows one footer row; it is removed once
			// the load fails again with a third toast.
			assertEquals(1, list.getFooterViewsCount());
			TestEnv.waitFor(() -> ShadowToast.shownToastCount() == toasts + 3);
			assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());
			assertEquals(0, list.getFooterViewsCount());
		} finally {
			// Reset in finally, so the scroll after the block reaches the working server even if
			// an assertion above failed.
			TestEnv.server();
		}
		board.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The same idle scroll, now against the working server, loads rows and removes the footer,
		// so a failed page does not block later loads.
		TestEnv.waitFor(() -> rows(board, R.id.pageList).getCount() > 0 && list.getFooterViewsCount() == 0);
	}

	/**
	 * Feeds the activity one accelerometer event that reads 20 on the first axis and 9.8 on the
	 * third, delivered straight to its listener method as a shake.
	 */
	private static void shake(YaoYiYaoActivity a) {
		a.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
				.setValues(new float[] { 20, 0, 9.8f }).setTimestamp(1).build());
	}

	@Test
	public void eachShakeSignsInOnceMore() {
		YaoYiYaoActivity yao = start(YaoYiYaoActivity.class, null);
		shake(yao);
		// Shaking while signed out only asks for a login.
		toast("请先登录");
		TestEnv.login("13800138000", "sesame2024");
		int[] panels = { R.id.linearMyNeg, R.id.linearShop, R.id.linearOthers, R.id.lineartyp4 };
		Set<Integer> seen = new HashSet<Integer>();
		for (int i = 0; i < 4; i++) {
			// Each shake must change the count text, and waiting for that change keeps the test in
			// step with the sign-in request.
			String before = text(yao, R.id.signCount);
			shake(yao);
			TestEnv.waitFor(() -> !text(yao, R.id.signCount).equals(before));
			if (i > 0) {
				// Strips non-digits to get the old count, so "已签到3次" gives 3 and the new text must
				// read "已签到4次". The first pass is skipped because its starting text is not read as
				// a count.
				int n = Integer.parseInt(before.replaceAll("\\D", ""));
				assertEquals("已签到" + (n + 1) + "次", text(yao, R.id.signCount));
			}
			for (int p : panels) {
				if (yao.findViewById(p).getVisibility() == View.VISIBLE) {
					seen.add(p);
				}
			}
			if (yao.findViewById(R.id.lineartyp4).getVisibility() == View.VISIBLE) {
				tap((ListView) yao.findViewById(R.id.listViewNotic), 0);
				// getNextStartedActivity removes the intent it returns, so the shop check below
				// sees only its own start.
				assertEquals(BroadcastDetailActivity.class.getName(), shadowOf(yao).getNextStartedActivity().getComponent().getClassName());
			}
			if (yao.findViewById(R.id.linearShop).getVisibility() == View.VISIBLE) {
				assertTrue(text(yao, R.id.tvShopOrgPrice).startsWith("原价") && text(yao, R.id.tvShopNowPrice).startsWith("￥"));
				yao.findViewById(R.id.linearShop).performClick();
				assertEquals(PeripheralLifeDetailActivity.class.getName(), shadowOf(yao).getNextStartedActivity().getComponent().getClassName());
			}
		}
		// The four shakes must together have shown all four panels; any single shake may show
		// several of them.
		assertEquals(4, seen.size());
	}
}
