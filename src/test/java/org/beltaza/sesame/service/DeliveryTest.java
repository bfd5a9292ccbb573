/*
 * Starts the delivery records screen with no extras and checks that its list is empty, then builds
 * the details screen from an intent carrying six string extras and checks that four of them reach
 * their text views. Each screen goes through Robolectric's buildActivity(...).setup(), which runs
 * create, start and resume before any view is read.
 */
package org.beltaza.sesame.service;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.beltaza.sesame.R;
import org.beltaza.sesame.activity.SendReceive;
import org.beltaza.sesame.activity.SendReceiveDetails;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The delivery records and a delivery's details, screens that the host starts. */
@RunWith(RobolectricTestRunner.class)
public class DeliveryTest {

	/**
	 * Converts the CharSequence to a String so assertEquals compares plain text; an id missing
	 * from the layout makes findViewById return null and this throws a NullPointerException.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void recordsOpenAndDetailsShowTheDelivery() {
		SendReceive records = Robolectric.buildActivity(SendReceive.class).setup().get();
		// No looper wait runs before this check, so it reads the adapter exactly as setup left it.
		assertEquals(0, ((ListView) records.findViewById(R.id.listview)).getAdapter().getCount());

		Intent intent = new Intent(records, SendReceiveDetails.class).putExtra("companyName", "顺丰速运")
				.putExtra("deliveryTime", "2024-05-06 10:20").putExtra("boxName", "3栋快递柜")
				.putExtra("cellCode", "A12").putExtra("expressNumber", "SF1234567890").putExtra("retrievalCode", "865213");
		SendReceiveDetails details = Robolectric.buildActivity(SendReceiveDetails.class, intent).setup().get();
		assertEquals("顺丰速运", text(details, R.id.title));
		assertEquals("2024-05-06 10:20", text(details, R.id.sd_time));
		assertEquals("A12", text(details, R.id.cellCode));
		assertEquals("865213", text(details, R.id.retrievalCode));
	}
}
