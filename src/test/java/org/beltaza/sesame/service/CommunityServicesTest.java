/*
 * Exercises the phone book, the work map and the door opener. After each submission,
 * PropertyServiceTest.last(table, column) reads the newest stored row to check what reached the
 * server. There is no @Before here, so each test logs in itself where needed. Tests that switch to
 * an unreachable server restore it with TestEnv.server() in finally.
 */
package org.beltaza.sesame.service;

import static org.beltaza.sesame.service.PropertyServiceTest.last;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import org.beltaza.TestEnv;
import org.beltaza.sesame.R;
import org.beltaza.sesame.activity.AddPhoneNumberActivity;
import org.beltaza.sesame.activity.OpenDoorActivity;
import org.beltaza.sesame.activity.PhoneNumberActivity;
import org.beltaza.sesame.activity.SesameOpenDoorActivity;
import org.beltaza.sesame.activity.WorkMapActivity;
import org.beltaza.sesame.activity.WorkMapDetailActivity;
import org.beltaza.sesame.activity.WorkMapListActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Phone book, work map and the door against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CommunityServicesTest {

	private static void setText(android.app.Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** The latest confirm dialog, leaving out the progress spinner. */
	private static AlertDialog confirm() {
		// ProgressDialog is an AlertDialog, so the latest alert may be the loading spinner.
		// Returning null then lets callers treat it as "no confirm shown".
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d instanceof ProgressDialog ? null : d;
	}

	@Test
	public void addPhoneNumberToCategory() throws Exception {
		TestEnv.login("13800138000", "sesame2024");
		PhoneNumberActivity book = Robolectric.buildActivity(PhoneNumberActivity.class).setup().get();
		ExpandableListView groups = (ExpandableListView) book.findViewById(R.id.elvPhone);
		// The phone groups load asynchronously; the first group must be the property-service
		// category.
		TestEnv.waitFor(() -> groups.getChildCount() > 0);
		assertEquals("物业服务", ((TextView) groups.getChildAt(0).findViewById(R.id.tvPhoneGroup)).getText().toString());
		// nothing in the app starts the add screen: the host does, with the category
		Intent intent = new Intent(book, AddPhoneNumberActivity.class).putExtra("type_id", "1").putExtra("type_name", "物业服务");
		AddPhoneNumberActivity add = Robolectric.buildActivity(AddPhoneNumberActivity.class, intent).setup().get();
		// The title is built from the type_name extra.
		assertEquals("添加物业服务号码", add.getSupportActionBar().getTitle());

		// A name of spaces only counts as empty: the screen toasts a request for a name and shows
		// no confirm.
		setText(add, R.id.evName, "  ");
		setText(add, R.id.evPhone, "13612345678");
		setText(add, R.id.evAddr, "阳光路1号");
		setText(add, R.id.evRemark, "水电维修");
		add.findViewById(R.id.btnBubmitPhone).performClick();
		assertEquals("请输入名称", ShadowToast.getTextOfLatestToast());
		assertNull(confirm());

		setText(add, R.id.evName, "王师傅水电");
		System.setProperty("sesame.server", "http://127.0.0.1:1/");
		try {
			// The submission fails after confirming: a network-failure toast, and the screen stays
			// open so the user can retry.
			add.findViewById(R.id.btnBubmitPhone).performClick();
			confirm().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			TestEnv.waitFor(() -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(add.isFinishing());
		} finally {
			TestEnv.server();
		}
		// The retry succeeds. The stored number keeps the category id, and approved is "0".
		add.findViewById(R.id.btnBubmitPhone).performClick();
		confirm().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestEnv.waitFor(add::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertEquals("王师傅水电", last("numbers", "name"));
		assertEquals("13612345678", last("numbers", "telephone"));
		assertEquals("1", last("numbers", "type_id"));
		assertEquals("0", last("numbers", "approved"));
	}

	@Test
	public void workMapCategoryAndFileRequest() throws Exception {
		TestEnv.login("13800138000", "sesame2024");
		WorkMapActivity map = Robolectric.buildActivity(WorkMapActivity.class).setup().get();
		TextView first = (TextView) map.findViewById(R.id.tvUnemployment);
		// The categories load asynchronously; the test waits until the first one is shown.
		TestEnv.waitFor(() -> "家政保洁".equals(first.getText().toString()));
		first.performClick();
		WorkMapListActivity list = Robolectric.buildActivity(WorkMapListActivity.class,
				shadowOf(map).getNextStartedActivity()).setup().get();
		assertEquals("家政保洁", list.getSupportActionBar().getTitle());
		ListView rows = (ListView) list.findViewById(R.id.lv);
		TestEnv.waitFor(() -> rows.getChildCount() > 0);
		assertEquals(2, rows.getAdapter().getCount());
		assertEquals("小蜜蜂保洁", ((TextView) rows.getChildAt(1).findViewById(R.id.tvWorkMapTitle)).getText().toString());
		// Opens the second of the two entries.
		rows.performItemClick(rows.getChildAt(1), 1, 1);

		WorkMapDetailActivity detail = Robolectric.buildActivity(WorkMapDetailActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		assertEquals("010-65550002", ((TextView) detail.findViewById(R.id.tvTelephone)).getText().toString());
		setText(detail, R.id.evEmail, "lin@example.com");
		// Sending the request stores the email with the business id of the chosen entry.
		detail.findViewById(R.id.btnSend).performClick();
		TestEnv.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertEquals("lin@example.com", last("file_requests", "email"));
		assertEquals("2", last("file_requests", "business_id"));
	}

	@Test
	public void workMapEntryAfterFailedLoadOpensNothing() {
		System.setProperty("sesame.server", "http://127.0.0.1:1/");
		try {
			WorkMapActivity map = Robolectric.buildActivity(WorkMapActivity.class).setup().get();
			// Waits until the loading dialog is dismissed. With no categories loaded, tapping the
			// entry then opens nothing.
			TestEnv.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
			map.findViewById(R.id.tvUnemployment).performClick();
			assertNull(shadowOf(map).getNextStartedActivity());
		} finally {
			TestEnv.server();
		}
	}

	/**
	 * Enables GPS on the shadow LocationManager and feeds it a fix before the screen starts, then
	 * taps the open button. It waits for one of the two outcomes: a started activity or a confirm
	 * dialog.
	 */
	private static OpenDoorActivity doorAt(double lon, double lat) {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLongitude(lon);
		here.setLatitude(lat);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).simulateLocation(here);
		OpenDoorActivity door = Robolectric.buildActivity(OpenDoorActivity.class).setup().get();
		door.findViewById(R.id.btnOpenDoor).performClick();
		TestEnv.waitFor(() -> shadowOf(door).peekNextStartedActivity() != null || confirm() != null);
		return door;
	}

	@Test
	public void openDoorInsideCommunityAskFirstOutside() throws Exception {
		TestEnv.login("13800138000", "sesame2024");
		// Outside the community, a dialog says so and no screen starts.
		OpenDoorActivity away = doorAt(116.3100, 39.9900);
		assertEquals("您不在小区范围内", shadowOf(confirm()).getMessage().toString());
		assertNull(shadowOf(away).getNextStartedActivity());

		// Records the newest door event, so a new one can be told apart.
		String before = last("door_events", "id");
		OpenDoorActivity home = doorAt(116.4075, 39.9040);
		Intent opened = shadowOf(home).getNextStartedActivity();
		assertEquals(SesameOpenDoorActivity.class.getName(), opened.getComponent().getClassName());
		assertFalse(last("door_events", "id").equals(before));
		// The event stores longitude and latitude joined by a comma, with 39.9040 written as
		// 39.904.
		assertEquals("116.4075,39.904", last("door_events", "geolocation"));
	}
}
