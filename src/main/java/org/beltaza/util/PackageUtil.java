package org.beltaza.util;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;

import org.beltaza.core.entity.AppInfo;

public final class PackageUtil {

	/** Never null; versionCode stays null when the package is not installed. */
	public static AppInfo getAppInfo(Context context, String packageName) {
		AppInfo appInfo = new AppInfo();
		try {
			appInfo.setVersionCode(String.valueOf(context.getPackageManager().getPackageInfo(packageName, 0).versionCode));
		} catch (NameNotFoundException e) {
			// not installed
		}
		return appInfo;
	}
}
