/*
 * Exercises the user centre against the test server: editing the profile, changing the avatar,
 * listing neighbours, the centre's links and logging out. newResident registers a new phone number
 * for each use. It gets the SMS code through TestEnv.smsCode, logs in directly to set the
 * community option, and then logs the app in with TestEnv.login. onServer logs in again with the
 * same password to read the stored user, so the screens can be compared with server state.
 * ShoppingTest's @Before also uses newResident.
 */
package org.beltaza.sesame.life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import kankan.wheel.widget.WheelView;

import org.beltaza.TestEnv;
import org.beltaza.core.ApiFactory;
import org.beltaza.core.ServiceProvider;
import org.beltaza.core.api.UserService;
import org.beltaza.core.entity.Neighbour;
import org.beltaza.core.entity.SysParams;
import org.beltaza.core.entity.User;
import org.beltaza.core.entity.UserLink;
import org.beltaza.core.http.auth.Authorization;
import org.beltaza.sesame.R;
import org.beltaza.sesame.activity.MyBroadcastActivity;
import org.beltaza.sesame.activity.MyNeighbourActivity;
import org.beltaza.sesame.activity.MyOrdersActivity;
import org.beltaza.sesame.activity.SettingActivity;
import org.beltaza.sesame.activity.TaBroadcastActivity;
import org.beltaza.sesame.activity.UserCenterActivity;
import org.beltaza.sesame.activity.UserEditActivity;
import org.beltaza.sesame.common.Util;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The user centre: editing the profile and avatar, its links, the neighbours, and logging out. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {
	/**
	 * The one password for every resident registered here, which is also what onServer logs in
	 * with.
	 */
	private static final String PASSWORD = "life2024";
	private static final Authorization AUTH = new Authorization(ServiceProvider.SelfService);

	/** A newly registered resident of community 1 (so no seeded user changes), logged in on the login screen. */
	static String newResident() throws Exception {
		TestEnv.server();
		// "136" followed by the last 8 digits of nanoTime, zero-padded. For example, a nanoTime of
		// 5000000042 gives 42 and the phone 13600000042.
		String phone = String.format("136%08d", System.nanoTime() % 100000000L);
		SysParams p = new SysParams();
		p.setSysCommunityId("1");
		// TestEnv.smsCode runs the send call and returns the code issued for this phone.
		String code = TestEnv.smsCode("register", phone, () -> ApiFactory.getBaseUtilService(AUTH, p).sendRegisterSmsCode(phone));
		UserService users = ApiFactory.getUserService(AUTH, p);
		users.register(phone, PASSWORD, code);
		UserLink link = users.login(phone, PASSWORD);
		p.setSysUid(link.getUid());
		p.setSysToken(link.getToken());
		// This call needs the uid and token just added to p, so it must come after login.
		ApiFactory.getUserService(AUTH, p).setCommunityOnly(1);
		// Logs the app itself in with the new account.
		TestEnv.login(phone, PASSWORD);
		return phone;
	}

	private static User onServer(String phone) throws Exception {
		// Logs in without a community to read the user record the server now stores.
		return ApiFactory.getUserService(AUTH, new SysParams()).login(phone, PASSWORD).getUser();
	}

	@Test
	public void editTheProfileWithTheAddressWheelsAndSeeItInTheUserCentre() throws Exception {
		String phone = newResident();
		UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		View screen = centre.getWindow().getDecorView();
		// A fresh resident's address row shows this text before any edit.
		assertEquals("阳光花园", ShoppingTest.text(screen, R.id.tvAddress));
		centre.findViewById(R.id.myself_image).performClick();
		ShadowActivity.IntentForResult edit = shadowOf(centre).getNextStartedActivityForResult();
		// receiveResult below hands the editor's result back for this same intent.
		assertEquals(22, edit.requestCode);

		UserEditActivity editor = Robolectric.buildActivity(UserEditActivity.class, edit.intent).setup().get();
		((EditText) editor.findViewById(R.id.etName)).setText("小芝");
		((EditText) editor.findViewById(R.id.etInterest)).setText("跑步");
		editor.findViewById(R.id.tvAddress).performClick();
		// The address popup is shown asynchronously, so the test waits for it.
		TestEnv.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		((WheelView) popup.getContentView().findViewById(R.id.wvBuilding)).setCurrentItem(1);
		((WheelView) popup.getContentView().findViewById(R.id.wvRoom)).setCurrentItem(1);
		// Picking the second item on both the building wheel and the room wheel yields this
		// address.
		popup.getContentView().findViewById(R.id.btnOk).performClick();
		assertEquals("2栋1单元201", ShoppingTest.text(editor.getWindow().getDecorView(), R.id.tvAddress));
		editor.findViewById(R.id.btnSave).performClick();
		TestEnv.waitFor(() -> "资料修改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());

		// Delivers the editor's OK result to the centre, which must then show the new name,
		// address and interest. The test then compares these with the server.
		shadowOf(centre).receiveResult(edit.intent, Activity.RESULT_OK, null);
		assertEquals("小芝", ShoppingTest.text(screen, R.id.tvName));
		assertEquals("2栋1单元201", ShoppingTest.text(screen, R.id.tvAddress));
		assertEquals("爱好: 跑步", ShoppingTest.text(screen, R.id.tvInterest));
		User user = onServer(phone);
		assertEquals("小芝", user.getName());
		assertEquals("2栋1单元201", user.getAddress());
		assertEquals("跑步", user.getInterest());
	}

	@Test
	public void aPickedPictureBecomesTheAvatarAndANonPictureIsRefused() throws Exception {
		String phone = newResident();
		UserEditActivity editor = Robolectric.buildActivity(UserEditActivity.class).setup().get();
		editor.findViewById(R.id.ivHead).performClick();
		Intent pick = shadowOf(editor).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// A text file picked as the avatar is refused with a toast, and the server's head stays
		// empty.
		File text = File.createTempFile("head", ".txt");
		Files.write(text.toPath(), "no picture".getBytes("UTF-8"));
		shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(text)));
		TestEnv.waitFor(() -> "不支持的图片格式".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", onServer(phone).getHead());

		// A real 4x4 PNG is accepted. The head stored in the app's login link must match the
		// server's.
		File png = File.createTempFile("head", ".png");
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
		shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		TestEnv.waitFor(() -> "图片修改成功".equals(ShadowToast.getTextOfLatestToast()));
		String head = Util.getLoginUserLink(editor).getUser().getHead();
		assertFalse(head.isEmpty());
		assertEquals(head, onServer(phone).getHead());
	}

	@Test
	public void theNeighboursAreListedAndATapOpensTheirBroadcasts() throws Exception {
		newResident();
		MyNeighbourActivity activity = Robolectric.buildActivity(MyNeighbourActivity.class).setup().get();
		ListAdapter list = ShoppingTest.filled(activity, R.id.listView);
		String me = Util.getLoginUserLink(activity).getUid();
		int wang = -1, office = -1;
		for (int i = 0; i < list.getCount(); i++) {
			Neighbour n = (Neighbour) list.getItem(i);
			// The logged-in resident never appears among the neighbours.
			assertFalse(me.equals(n.getUid()));
			// Records the rows of users "2" and "3". An index stays -1 when that user is not
			// listed.
			wang = "2".equals(n.getUid()) ? i : wang;
			office = "3".equals(n.getUid()) ? i : office;
		}
		View row = ShoppingTest.row(activity, R.id.listView, wang);
		assertEquals("王强", ShoppingTest.text(row, R.id.titleMyNeig));
		// the office's interest is empty, so a row reused for it shows none of Wang's
		assertEquals("", ShoppingTest.text(list.getView(office, row, (ViewGroup) activity.findViewById(R.id.listView)), R.id.contentMyNeig));
		// Tapping a neighbour opens their broadcasts, with the uid passed as "uId".
		Intent open = ShoppingTest.tap(activity, R.id.listView, wang);
		assertEquals(TaBroadcastActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("2", open.getStringExtra("uId"));
	}

	@Test
	public void theUserCentreLinksAndLoggingOutThereAndInTheSettings() throws Exception {
		newResident();
		UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		// The links and the screens they open are paired by index.
		int[] links = {R.id.myPublish, R.id.myOrder, R.id.myNeig, R.id.btnSet};
		Class<?>[] screens = {MyBroadcastActivity.class, MyOrdersActivity.class, MyNeighbourActivity.class, SettingActivity.class};
		for (int i = 0; i < links.length; i++) {
			centre.findViewById(links[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
		}
		centre.findViewById(R.id.isShare).performClick();
		assertEquals("分享服务不可用", ShadowToast.getTextOfLatestToast());
		// Logging out from the centre asks for confirmation first; confirming finishes the centre
		// and leaves no user logged in.
		centre.findViewById(R.id.loginOut).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestEnv.waitFor(centre::isFinishing);
		assertFalse(Util.isLogin(centre));
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// Logging out in the settings finishes at once, with no dialog, and clears the stored
		// login link.
		settings.findViewById(R.id.btnLoginOut).performClick();
		assertTrue(settings.isFinishing());
		assertNull(Util.getLoginUserLink(settings));
	}
}
