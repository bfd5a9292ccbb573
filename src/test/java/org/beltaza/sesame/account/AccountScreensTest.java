/*
 * Drives the account screens with Robolectric against the test API server. Helpers type into
 * fields, tap buttons, wait on the main looper through TestEnv.waitFor and read the SMS codes the
 * server prints. Tests follow each screen to the next started Intent. They then check both the
 * app's saved state (APP_SETTING preferences, Util's login and community) and the server's record
 * of the user, fetched by a direct User::login request. Each account gets a fresh phone number, so
 * the tests can share one server.
 */
package org.beltaza.sesame.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kankan.wheel.widget.WheelView;

import org.beltaza.TestEnv;
import org.beltaza.core.LibConstants;
import org.beltaza.core.http.HttpMethod;
import org.beltaza.core.http.HttpRequestHelper;
import org.beltaza.core.http.HttpRequestWrapper;
import org.beltaza.core.http.ResponseHandler;
import org.beltaza.sesame.R;
import org.beltaza.sesame.activity.BuiltChooseActivity;
import org.beltaza.sesame.activity.ChoiceCommunitiesActivity;
import org.beltaza.sesame.activity.LoginActivity;
import org.beltaza.sesame.activity.RegisterActivity;
import org.beltaza.sesame.activity.ResetPasswordActivity;
import org.beltaza.sesame.common.Util;
import org.beltaza.sesame.widget.ExpandPageListView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;

/** Register, log in, reset the password and choose community and flat, through the screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

	/**
	 * The preferences file whose LOCAL_BUILDING and location keys the tests read and seed.
	 */
	private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("APP_SETTING", Context.MODE_PRIVATE);

	@Before
	public void setUp() {
		// Starts the server if needed and points sesame.server at it again before every test.
		TestEnv.server();
	}

	@Test
	public void registerWithTheIssuedCodeOpensTheChooser() throws Exception {
		String phone = newPhone();
		RegisterActivity reg = fromLogin(R.id.tvRegister, RegisterActivity.class);
		type(reg, R.id.evPhoneNum, phone);
		type(reg, R.id.evPassword, "pw1");
		String code = sendCode(reg, "register", phone);
		// Picks a code sure to differ from the issued one: 111111 if the issued code is 000000,
		// otherwise 000000.
		type(reg, R.id.evIdentifyingCode, code.equals("000000") ? "111111" : "000000");
		reg.findViewById(R.id.btnRegister).performClick();
		// The wrong code must show a toast and leave the screen open for a retry.
		waitToast("验证码错误");
		assertFalse(reg.isFinishing());
		type(reg, R.id.evIdentifyingCode, code);
		reg.findViewById(R.id.btnRegister).performClick();
		TestEnv.waitFor(reg::isFinishing);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		// After registration the app opens the chooser with request code 21, and the server must
		// hold the new mobile number.
		Intent next = shadowOf(reg).getNextStartedActivity();
		assertEquals(ChoiceCommunitiesActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(21, next.getIntExtra("REQUEST_CODE", 0));
		assertEquals(phone, serverUser(phone, "pw1").get("mobile").getAsString());
	}

	@Test
	public void emptyOrMalformedPhoneIsRefused() {
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(reg, R.id.evPassword, "pw");
		type(reg, R.id.evIdentifyingCode, "123456");
		reg.findViewById(R.id.btnRegister).performClick();
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		assertTrue(reg.findViewById(R.id.btnRegister).isEnabled());
		ShadowToast.reset();
		type(reg, R.id.evPhoneNum, "1380013800");
		reg.findViewById(R.id.btnSend).performClick();
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		assertTrue(reg.findViewById(R.id.btnSend).isEnabled());
		assertNull(shadowOf(reg).getNextStartedActivity());
		reg.findViewById(R.id.ivBack).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void newUserLandsInTheChooserAndOneWithACommunityGetsItsBuildings() throws Exception {
		String phone = register("pw2");
		LoginActivity login = login(phone, "pw2");
		TestEnv.waitFor(login::isFinishing);
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(ChoiceCommunitiesActivity.class.getName(), next.getComponent().getClassName());
		// 0x15 is 21, the same request code that registration uses.
		assertEquals(0x15, next.getIntExtra("REQUEST_CODE", 0));
		assertEquals(phone, Util.getLoginUserLink(login).getUser().getMobile());

		// The second account already has a community, so its login finishes without starting the
		// chooser and saves that community's buildings under LOCAL_BUILDING.
		login = login("13900139000", "neighbour88");
		// Waits until the saved buildings mention the expected community; only then are finishing
		// and the current community checked.
		TestEnv.waitFor(() -> prefs.getString("LOCAL_BUILDING", "").contains("阳光花园"));
		assertTrue(login.isFinishing());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals("1", Util.getCurrentCommunity(login).getCommunity_id());
	}

	@Test
	public void wrongPasswordIsRefused() {
		LoginActivity login = login("13800138000", "wrong");
		waitToast("账号或密码错误");
		// A refused login keeps the screen open with the login button enabled again.
		assertFalse(login.isFinishing());
		assertTrue(login.findViewById(R.id.btnLogin).isEnabled());
	}

	@Test
	public void chooseCityCommunityAndFlat() throws Exception {
		String phone = register("pw3");
		TestEnv.login(phone, "pw3");
		// Seeding longitude and latitude makes the chooser locate the city from these coordinates,
		// expected to be area code 021.
		prefs.edit().putString("lontitude", "121.47").putString("latitude", "31.23").commit();
		ChoiceCommunitiesActivity choose = Robolectric.buildActivity(ChoiceCommunitiesActivity.class).setup().get();
		ListView cities = (ListView) choose.findViewById(R.id.lvCity);
		ExpandPageListView communities = choose.getElvCommunity();
		// Waits until the first community groups arrive before checking the located city and the
		// three listed cities.
		TestEnv.waitFor(() -> choose.getCommunityAdapter().getGroupCount() > 0);
		assertEquals("021", choose.getCityCode());
		assertEquals(3, cities.getCount());

		// Tapping the second city (position 1) reloads the communities for area 010. The list then
		// shows 4 rows, with a letter header at position 2 before the community row at position 3.
		cities.performItemClick(null, 1, 0);
		TestEnv.waitFor(() -> communities.getCount() == 4);
		assertEquals("010", choose.getCityCode());
		assertEquals("Y", communities.getItemAtPosition(2));
		assertEquals("阳光花园", communities.getItemAtPosition(3));
		// Reporting an idle scroll asks for the next page and adds a loading footer. With no more
		// data, a toast shows and the footer is removed.
		choose.onScrollStateChanged(communities, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(1, communities.getFooterViewsCount());
		TestEnv.waitFor(() -> !choose.isLoadMore());
		assertEquals("无更多数据", ShadowToast.getTextOfLatestToast());
		assertEquals(0, communities.getFooterViewsCount());

		// Choosing the community finishes the chooser at once. The user's community update and the
		// building list arrive later, so they are awaited.
		communities.performItemClick(null, 3, 0);
		assertTrue(choose.isFinishing());
		TestEnv.waitFor(() -> "1".equals(Util.getLoginUserLink(choose).getUser().getCommunity_id())
				&& prefs.getString("LOCAL_BUILDING", "").contains("2栋"));
		// The server must also record community 1 for this user.
		assertEquals("1", serverUser(phone, "pw3").get("community_id").getAsString());

		BuiltChooseActivity built = Robolectric.buildActivity(BuiltChooseActivity.class).setup().get();
		WheelView building = (WheelView) built.findViewById(R.id.id_province);
		WheelView cell = (WheelView) built.findViewById(R.id.id_city);
		WheelView room = (WheelView) built.findViewById(R.id.id_area);
		// Setting the cell before the building shows that moving the building wheel resets the
		// cell wheel to 0.
		cell.setCurrentItem(1);
		building.setCurrentItem(1);
		assertEquals(0, cell.getCurrentItem());
		// The rooms shown follow building 1, cell 0.
		assertEquals("[101, 201]", Arrays.toString(room.getDisplayedValues()));
		room.setCurrentItem(1);
		ArrayList<View> ok = new ArrayList<View>();
		// The confirm button is found by its visible text and then tapped.
		built.getWindow().getDecorView().findViewsWithText(ok, "确定", View.FIND_VIEWS_WITH_TEXT);
		ok.get(0).performClick();
		waitToast("修改成功");
		JsonObject user = serverUser(phone, "pw3");
		// The server's community, building, cell and room ids must be 1/2/3/8 for the positions
		// the wheels chose.
		assertEquals("1/2/3/8", user.get("community_id").getAsString() + "/" + user.get("building_id").getAsString() + "/"
				+ user.get("cell_id").getAsString() + "/" + user.get("room_id").getAsString());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void noCityForTheLocationAndNoSavedBuildingsLeaveTheChoosersEmpty() throws Exception {
		ApiServer server = TestEnv.server();
		// Reaches the server's private db map by reflection, to empty its city list for this part
		// of the test only.
		Field db = ApiServer.class.getDeclaredField("db");
		db.setAccessible(true);
		List<JsonObject> cities = ((Map<String, List<JsonObject>>) db.get(server)).get("cities");
		List<JsonObject> saved = new ArrayList<JsonObject>(cities);
		// The list is edited under the server's monitor, and the finally block restores the cities
		// so later tests still find them.
		synchronized (server) {
			cities.clear();
		}
		try {
			ChoiceCommunitiesActivity choose = Robolectric.buildActivity(ChoiceCommunitiesActivity.class).setup().get();
			// Waits for the chooser's dialog to close, then expects an empty city list.
			TestEnv.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
			assertEquals(0, ((ListView) choose.findViewById(R.id.lvCity)).getCount());
		} finally {
			synchronized (server) {
				cities.addAll(saved);
			}
		}

		// With no buildings saved, confirming the flat must give some toast other than the success
		// one.
		BuiltChooseActivity built = Robolectric.buildActivity(BuiltChooseActivity.class).setup().get();
		ArrayList<View> ok = new ArrayList<View>();
		built.getWindow().getDecorView().findViewsWithText(ok, "确定", View.FIND_VIEWS_WITH_TEXT);
		ok.get(0).performClick();
		TestEnv.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertFalse("修改成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void resetThePasswordThenLogInWithTheNewOne() throws Exception {
		String phone = register("old");
		// Opened from the forget-password link and filled with the reset code; the new password is
		// then proven by logging in with it.
		ResetPasswordActivity reset = fromLogin(R.id.tvForgetPassword, ResetPasswordActivity.class);
		type(reset, R.id.evPhoneNum, phone);
		type(reset, R.id.evIdentifyingCode, sendCode(reset, "reset", phone));
		type(reset, R.id.evPassword, "new");
		reset.findViewById(R.id.btnNewPassword).performClick();
		TestEnv.waitFor(reset::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		TestEnv.login(phone, "new");
	}

	private static String newPhone() {
		// The prefix 136 keeps these numbers apart from the 135 numbers of the API tests; for
		// example, nanoTime 987654321 gives 13687654321.
		return String.format("136%08d", System.nanoTime() % 100000000L);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Waits until the latest toast equals the text; earlier toasts do not count.
	 */
	private static void waitToast(String text) {
		TestEnv.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The screen that a link of the login screen opens. */
	private static <T extends Activity> T fromLogin(int link, Class<T> screen) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(link).performClick();
		// Asserts the link started the expected screen, then builds that screen from the same
		// Intent so its extras carry over.
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	/**
	 * Only taps login; callers wait for the outcome themselves.
	 */
	private static LoginActivity login(String phone, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.evAccount, phone);
		type(login, R.id.evPassword, password);
		login.findViewById(R.id.btnLogin).performClick();
		return login;
	}

	/** A new account made through the register screen. */
	private static String register(String password) {
		String phone = newPhone();
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(reg, R.id.evPhoneNum, phone);
		type(reg, R.id.evPassword, password);
		type(reg, R.id.evIdentifyingCode, sendCode(reg, "register", phone));
		reg.findViewById(R.id.btnRegister).performClick();
		// Waits for the register screen to finish, so the account exists before the phone number
		// is returned.
		TestEnv.waitFor(reg::isFinishing);
		shadowOf(reg).getNextStartedActivity();
		return phone;
	}

	/** Taps btnSend and reads the code the server printed. */
	private static String sendCode(Activity a, String purpose, String phone) {
		String code = TestEnv.smsCode(purpose, phone, () -> {
			a.findViewById(R.id.btnSend).performClick();
			waitToast("发送成功");
			return null;
		});
		// After a successful send, the button must stay disabled, which blocks a repeat request.
		assertFalse(a.findViewById(R.id.btnSend).isEnabled());
		return code;
	}

	/** The user as the server holds it (the login answer, with the flat's ids the app's entity does not read). */
	private static JsonObject serverUser(String phone, String password) throws Exception {
		// Posts straight to api.php with the app's HTTP helper, bypassing UserService, and returns
		// the user object from the answer.
		HttpRequestWrapper w = new HttpRequestWrapper(HttpMethod.POST, LibConstants.getServer() + "api.php", null);
		w.addParameter("c", "User::login");
		w.addParameter("account", phone);
		w.addParameter("password", password);
		return JsonParser.parseString(HttpRequestHelper.execute(w, new ResponseHandler())).getAsJsonObject().getAsJsonObject("user");
	}
}
