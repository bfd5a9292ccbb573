/*
 * Thin lookups on a Context: the display metrics of its resources and the device's ANDROID_ID
 * secure setting, returned as the platform gives them.
 */
package org.beltaza.util;

import android.content.Context;
import android.provider.Settings;
import android.util.DisplayMetrics;

public final class HardwareUtil {

	public static DisplayMetrics getDisplay(Context context) {
		return context.getResources().getDisplayMetrics();
	}

	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
