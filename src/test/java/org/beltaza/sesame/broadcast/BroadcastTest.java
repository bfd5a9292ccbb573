/*
 * Exercises the broadcast flow end to end through Robolectric activities. It publishes a share
 * with a picked image and audio file, finds it in my shares, opens its detail, plays its audio,
 * pages its comments, comments with an emoji and favourites it. The static helpers start, rows,
 * tap, toast and text are shared with the other tests in this package. start calls
 * TestEnv.server() before building each activity, and most waits poll a condition through
 * TestEnv.waitFor. Published texts carry System.nanoTime(), so each run can recognise its own
 * share at the head of a list.
 */
package org.beltaza.sesame.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.beltaza.TestEnv;
import org.beltaza.core.ApiFactory;
import org.beltaza.core.api.ShareService;
import org.beltaza.core.entity.Comment;
import org.beltaza.core.entity.Share;
import org.beltaza.sesame.R;
import org.beltaza.sesame.activity.BroadcastDetailActivity;
import org.beltaza.sesame.activity.LoginActivity;
import org.beltaza.sesame.activity.MyBroadcastActivity;
import org.beltaza.sesame.activity.NoticeShowActivity;
import org.beltaza.sesame.activity.PublishActivity;
import org.beltaza.sesame.common.Util;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** Posting a broadcast, finding and opening it, commenting on it and favouriting, through the screens. */
@RunWith(RobolectricTestRunner.class)
public class BroadcastTest {
	/**
	 * Holds the picture and audio files made for publishing; JUnit creates the folder and deletes
	 * it around each test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Calls TestEnv.server() first, so the activity is created under the server setting it
	 * applies, then runs the full lifecycle to a visible activity through setup().
	 */
	static <T extends Activity> T start(Class<T> type, Intent intent) {
		TestEnv.server();
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The list's own adapter, without the header and footer rows. */
	static ListAdapter rows(Activity a, int id) {
		ListAdapter l = ((ListView) a.findViewById(id)).getAdapter();
		// Positions in the returned adapter count only the list's own items, so callers passing
		// positions to tap must add any header rows back.
		return l instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) l).getWrappedAdapter() : l;
	}

	static void tap(ListView lv, int position) {
		// Converts an adapter position to a child index; for example, position 2 with row 0 first
		// visible is child 2. It waits until that row has been laid out before clicking it.
		TestEnv.waitFor(() -> lv.getChildAt(position - lv.getFirstVisiblePosition()) != null);
		lv.performItemClick(lv.getChildAt(position - lv.getFirstVisiblePosition()), position, 0);
	}

	static void toast(String text) {
		// Compares with the latest toast only, so an earlier toast with the same text also
		// satisfies the wait.
		TestEnv.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private void pick(PublishActivity publish, int button, File file) {
		// The button starts a picker activity, whose intent is answered at once with RESULT_OK and
		// the file's URI, as a picker returning that file would.
		publish.findViewById(button).performClick();
		shadowOf(publish).receiveResult(shadowOf(publish).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(file)));
	}

	private void publish(PublishActivity publish, String text) {
		((EditText) publish.findViewById(R.id.etContent)).setText(text);
		publish.findViewById(R.id.btnPublish).performClick();
		// The screen finishing marks a successful publish; if the request fails, the activity
		// stays open and the wait is never met.
		TestEnv.waitFor(publish::isFinishing);
	}

	/** Opens my newest share from my shares' grid, as a tap does. */
	private BroadcastDetailActivity openMine(String text) {
		MyBroadcastActivity mine = start(MyBroadcastActivity.class, null);
		// Waits for the first page, then checks that the newest share is the one just published.
		TestEnv.waitFor(() -> rows(mine, R.id.grid_view).getCount() > 0);
		assertEquals(text, ((Share) rows(mine, R.id.grid_view).getItem(0)).getContent());
		// Position 2 counts two rows ahead of the shares, so it is the share checked as item 0
		// just above.
		tap((ListView) mine.findViewById(R.id.grid_view), 2);
		// The intent captured from the tap is replayed to build the detail screen; it carries the
		// share under the "share" extra read later.
		return start(BroadcastDetailActivity.class, shadowOf(mine).getNextStartedActivity());
	}

	@Test
	public void publishedBroadcastIsListedOpensAndPlays() throws Exception {
		TestEnv.login("13800138000", "sesame2024");
		PublishActivity publish = start(PublishActivity.class, null);
		// Publishing with no content must toast and keep the screen open.
		publish.findViewById(R.id.btnPublish).performClick();
		toast("内容不能为空");
		assertFalse(publish.isFinishing());
		File png = tmp.newFile("p.png"), mp3 = tmp.newFile("a.mp3");
		// An 8 by 8 RGB image written as PNG gives the image pick a real picture file.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
		Files.write(mp3.toPath(), new byte[] { 73, 68, 51, 3 });
		pick(publish, R.id.btnImage, png);
		pick(publish, R.id.btnAudio, mp3);
		String text = "楼下花坛开花了 " + System.nanoTime();
		publish(publish, text);
		// The success toast is checked right after the screen finishes, so it is still the latest
		// one.
		assertEquals("发布成功！", ShadowToast.getTextOfLatestToast());

		BroadcastDetailActivity detail = openMine(text);
		Share share = (Share) detail.getIntent().getSerializableExtra("share");
		// One image id and one audio entry show that both picks were attached to the share.
		assertEquals(1, share.getImage_ids().size());
		assertEquals(1, share.getAudio().size());
		assertEquals(text, text(detail, R.id.tvContent));
		assertEquals("林晓", text(detail, R.id.tvName));
		assertEquals("刚刚", text(detail, R.id.tvTime));
		// The type label is polled because it may fill in later than the other fields.
		TestEnv.waitFor(() -> "互助".equals(text(detail, R.id.tvType)));
		// Every media source reports a 1000 ms duration and a 3000 ms preparation delay, so
		// preparing takes 3 s of the shadow clock.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 3000));
		// A one-element array lets the listener lambda hand back the shadow of the player it sees
		// created.
		ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
		ShadowMediaPlayer.setCreateListener((p, shadow) -> player[0] = shadow);
		detail.findViewById(R.id.ivShareMdedio).performClick();
		TestEnv.waitFor(() -> "正在播放音频文件".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		// Playing again prepares the stream off the UI thread, which goes on without waiting for it.
		long now = SystemClock.uptimeMillis();
		detail.findViewById(R.id.ivShareMdedio).performClick();
		// The second click returns within the 3000 ms preparation delay, showing it did not wait
		// for prepare.
		assertTrue(SystemClock.uptimeMillis() - now < 3000);
		// Advancing the main looper by 3 s completes preparation, after which the player must be
		// playing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(player[0].isReallyPlaying());
		// The share menu item is only clicked; nothing is asserted, so the test fails here only if
		// the click throws.
		shadowOf(detail).clickMenuItem(R.id.shareDetaile);
	}

	/** Scrolls the comment list to its end and waits until its loading row is gone. */
	private static void scrollToEnd(BroadcastDetailActivity d) {
		ListView lv = (ListView) d.findViewById(R.id.lvComment);
		// Reports the whole list as visible from row 0, so the activity sees its last row on
		// screen; the idle state then triggers the next page request.
		d.onScroll(lv, 0, lv.getCount(), lv.getCount());
		d.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The footer row is the loading indicator, and its removal marks the request as finished,
		// whether it failed or not.
		TestEnv.waitFor(() -> lv.getFooterViewsCount() == 0);
	}

	@Test
	public void aFailedOrLastCommentPageLetsLaterScrollsLoad() throws Exception {
		TestEnv.login("13800138000", "sesame2024");
		String text = "谁家的猫 " + System.nanoTime();
		publish(start(PublishActivity.class, null), text);
		BroadcastDetailActivity mine = openMine(text);
		// Comments are posted straight through the service with the detail screen's own
		// credentials, bypassing the UI, to give exactly six.
		ShareService shares = ApiFactory.getShareService(Util.getAuthorization(mine), Util.getSysParams(mine));
		for (int i = 0; i < 6; i++) {
			shares.postShareComment(Integer.parseInt(((Share) mine.getIntent().getSerializableExtra("share")).getShare_id()), 0, "第" + i + "楼", 0);
		}
		// A fresh detail screen for the same share loads the six comments as its first page.
		BroadcastDetailActivity detail = start(BroadcastDetailActivity.class, mine.getIntent());
		TestEnv.waitFor(() -> rows(detail, R.id.lvComment).getCount() == 6);
		// The second page fails, is asked for again and is empty; a posted comment lets it load again.
		System.setProperty("sesame.server", "http://127.0.0.1:1/");
		try {
			scrollToEnd(detail);
		} finally {
			// Reset in finally, so the retry below reaches the working server even if the failing
			// scroll's wait broke.
			TestEnv.server();
		}
		// This retry runs against the working server; the post and scroll that follow show that
		// its empty result does not stop further loads.
		scrollToEnd(detail);
		// Tapping the content opens the comment input.
		detail.findViewById(R.id.tvContent).performClick();
		((EditText) detail.findViewById(R.id.et_sendmessage)).setText("第六楼");
		detail.findViewById(R.id.btn_send).performClick();
		toast("发表成功");
		// After posting, the list still shows six rows; the new comment arrives as the seventh
		// only through the next end scroll.
		TestEnv.waitFor(() -> rows(detail, R.id.lvComment).getCount() == 6);
		scrollToEnd(detail);
		assertEquals(7, rows(detail, R.id.lvComment).getCount());
	}

	@Test
	public void commentAndFavourite() throws Exception {
		// share_type "4" selects the notice feed, and its first notice is opened without logging
		// in.
		NoticeShowActivity notices = start(NoticeShowActivity.class, new Intent().putExtra("share_type", "4"));
		TestEnv.waitFor(() -> rows(notices, R.id.lvNotice).getCount() > 0);
		Share first = (Share) rows(notices, R.id.lvNotice).getItem(0);
		assertEquals("4", first.getShare_type());
		BroadcastDetailActivity notice = start(BroadcastDetailActivity.class, new Intent().putExtra("share", first));
		notice.findViewById(R.id.tvContent).performClick();
		// While signed out, tapping the content starts the login screen instead of opening the
		// input, and the favourite icon only toasts.
		assertEquals(LoginActivity.class.getName(), shadowOf(notice).getNextStartedActivity().getComponent().getClassName());
		notice.findViewById(R.id.ivTypeDraw).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

		TestEnv.login("13800138000", "sesame2024");
		String text = "求借梯子 " + System.nanoTime();
		publish(start(PublishActivity.class, null), text);
		BroadcastDetailActivity detail = openMine(text);
		detail.findViewById(R.id.tvContent).performClick();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.linearComment).getVisibility());
		// An empty comment is refused with a prompt.
		detail.findViewById(R.id.btn_send).performClick();
		assertEquals("说点什么吧", ShadowToast.getTextOfLatestToast());
		detail.findViewById(R.id.chatting_biaoqing_btn).performClick();
		ViewPager pager = (ViewPager) detail.findViewById(R.id.viewpager);
		assertEquals(View.VISIBLE, pager.getVisibility());
		// Jumps to the second emoji page without animation; idling the main looper lets the pager
		// lay out its pages.
		pager.setCurrentItem(1, false);
		shadowOf(Looper.getMainLooper()).idle();
		GridView emoji = null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			// The page whose left edge equals the pager's scroll offset is the one on screen; if
			// none matches, emoji stays null and the click below throws.
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				emoji = (GridView) pager.getChildAt(i);
			}
		}
		// Item 2 on that page inserts "f026" into the input, and the text appended after it
		// follows that code.
		emoji.performItemClick(emoji.getChildAt(2), 2, 2);
		EditText input = (EditText) detail.findViewById(R.id.et_sendmessage);
		input.append("好的");
		assertEquals("f026好的", input.getText().toString());
		detail.findViewById(R.id.btn_send).performClick();
		toast("发表成功");
		// The new comment is item 0, with the emoji code kept as plain text.
		TestEnv.waitFor(() -> rows(detail, R.id.lvComment).getCount() > 0);
		assertEquals("f026好的", ((Comment) rows(detail, R.id.lvComment).getItem(0)).getContent());

		detail.findViewById(R.id.ivTypeDraw).performClick();
		toast("收藏成功");
		// Clears the recorded toasts, so the wait below can only be met by the second tap's toast.
		ShadowToast.reset();
		detail.findViewById(R.id.ivTypeDraw).performClick();
		toast("您已经收藏过了");
		ListView comments = (ListView) detail.findViewById(R.id.lvComment);
		// Builds row 0's view straight from the adapter and taps its favourite icon, favouriting
		// from the comment row rather than the share header.
		rows(detail, R.id.lvComment).getView(0, null, comments).findViewById(R.id.ivType).performClick();
		toast("收藏成功");

		MyBroadcastActivity mine = start(MyBroadcastActivity.class, null);
		TestEnv.waitFor(() -> rows(mine, R.id.grid_view).getCount() > 0);
		// Judging by FeedsTest, the about tab lists shares the user commented on, so the share
		// commented on here must head it.
		mine.findViewById(R.id.aboutShare).performClick();
		TestEnv.waitFor(() -> rows(mine, R.id.grid_view).getCount() > 0);
		assertEquals(text, ((Share) rows(mine, R.id.grid_view).getItem(0)).getContent());
	}
}
