/*
 * Static helpers, most of them built around one private SharedPreferences file named "APP_SETTING"
 * that holds login state, the user link, the chosen community and its buildings as JSON.
 * saveLoginUser and loginOut write the uid and token that getSysParams reads back, and
 * getSysParams picks a community id from getCurrentCommunity first, then getLoginUserLink. A
 * single Authorization, created when the class loads, is shared by every caller. Other helpers
 * read package information, scale bitmaps, format numbers, build image URLs and start the web
 * screen.
 */
package org.beltaza.sesame.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.List;

import org.beltaza.core.LibConstants;
import org.beltaza.core.ServiceProvider;
import org.beltaza.core.entity.AppInfo;
import org.beltaza.core.entity.Building;
import org.beltaza.core.entity.Community;
import org.beltaza.core.entity.InitPageLink;
import org.beltaza.core.entity.SysParams;
import org.beltaza.core.entity.UserLink;
import org.beltaza.core.http.auth.Authorization;
import org.beltaza.core.util.GoogleJsonUtil;
import org.beltaza.core.util.GsonUtil;
import org.beltaza.core.util.StringUtil;
import org.beltaza.sesame.activity.WebActivity;
import org.beltaza.util.CompatUtil;
import org.beltaza.util.HardwareUtil;
import org.beltaza.util.PackageUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Util {
	private static Logger logger = LoggerFactory.getLogger(Util.class);
	private static Toast mToast;
	/**
	 * Built once in the static block and handed to all callers; getSysParams also takes the app id
	 * from its OAuth consumer key.
	 */
	private static Authorization auth;
	static {
		auth = new Authorization(ServiceProvider.SelfService);
	}

	/**
	 * 返回当前程序版本名
	 */
	public static String getVersionName(Context context) {
		// Stays null when the context is null or the package lookup fails; the failure is only
		// logged at debug level.
		String versionName = null;
		if (context != null) {
			try {
				String pkName = context.getPackageName();
				versionName = context.getPackageManager().getPackageInfo(pkName,
						0).versionName;
			} catch (NameNotFoundException e) {
				logger.debug(e.getMessage(), e);
			}
		}
		return versionName;
	}

	/**
	 * 返回当前程序版本号
	 */
	public static int getVersionCode(Context context) {
		// Returns 0 when the context is null or the lookup fails.
		int versionCode = 0;
		if (context != null) {
			try {
				String pkName = context.getPackageName();
				versionCode = context.getPackageManager().getPackageInfo(
						pkName, 0).versionCode;
			} catch (NameNotFoundException e) {
				logger.debug(e.getMessage(), e);
			}
		}
		return versionCode;
	}

	/**
	 * Reads a meta-data entry from the application manifest and returns its toString, so a numeric
	 * entry comes back as text; the result is null for a null context, an empty name or an absent
	 * key.
	 */
	public static String getApplicationMetaData(Context context,
			String metaDataName) {
		String metaDataValue = null;
		if (context != null && !StringUtil.isEmpty(metaDataName)) {
			String pkName = context.getPackageName();
			try {
				ApplicationInfo appInfo = context.getPackageManager()
						.getApplicationInfo(pkName,
								PackageManager.GET_META_DATA);
				Object obj = appInfo.metaData.get(metaDataName);
				if (obj != null) {
					metaDataValue = obj.toString();
				}
			} catch (NameNotFoundException e) {
				logger.debug(e.getMessage(), e);
			}
		}
		return metaDataValue;
	}

	/**
	 * 获取APP相关系统参数
	 * 
	 * @param context
	 * @return
	 */
	public static SysParams getSysParams(Context context) {
		// Returns null only when the context is null; otherwise every field is filled, and values
		// that were never stored come back as null.
		SysParams params = null;
		if (context != null) {
			params = new SysParams();
			SharedPreferences perferences_regist = context.getSharedPreferences(
					"APP_SETTING", Context.MODE_PRIVATE);
			params.setSysAccount(perferences_regist.getString("SYS_ACCOUNT",
					null));
			params.setSysUid(perferences_regist.getString("SYS_UID", null));
			params.setSysToken(perferences_regist.getString("SYS_TOKEN", null));
			DisplayMetrics metric = HardwareUtil.getDisplay(context);
			// Screen size is sent as decimal strings, for example "1080" and "1920".
			params.setSysWidth(metric.widthPixels + "");
			params.setSysHeight(metric.heightPixels + "");
			AppInfo appInfo = getAppInfo(context);
			// The app id comes from the shared Authorization's consumer key, not from the package.
			params.setSysAppId(auth.getoAuthConfig().getConsumerKey());
			params.setSysAppVersion(appInfo.getVersionCode());
			params.setSysDeviceId(HardwareUtil.getDeviceId(context));
			params.setSysChannel(getApplicationMetaData(context,
					"umeng_channel"));
			// Fallback order: the chosen community, then the logged-in user's community, then "1".
			// With neither LOCAL_COMMUNITY nor LOCAL_USER_LINK_MSG stored, the id sent is "1".
			String communityId = "1";
			Community community = getCurrentCommunity(context);
			if (community != null) {
				communityId = community.getCommunity_id();
			} else {
				UserLink userLink = getLoginUserLink(context);
				if (userLink != null) {
					communityId = userLink.getUser().getCommunity_id();
				}
			}
			params.setSysCommunityId(communityId);
		}
		return params;
	}

	/**
	 * 获取APP信息
	 * 
	 * @param context
	 * @return
	 */
	public static AppInfo getAppInfo(Context context) {
		return context == null ? null : PackageUtil.getAppInfo(context,
				context.getPackageName());
	}

	public static Authorization getAuthorization(Context context) {
		// Returns the same shared instance for any non-null context; the context is only checked
		// for null.
		return context == null ? null : auth;
	}

	/**
	 * 判断当前是否有网络
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isNetworkConnected(Context context) {
		// False for a null context, when there is no active network, or when the active network is
		// not available.
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);// 获取网络连接管理器
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable(); // 返回是否有网络
			}
		}
		return false;
	}

	/**
	 * 返回系统登录用户信息
	 * 
	 * @param context
	 * @return
	 */
	public static UserLink getLoginUserLink(Context context) {
		// Parses the JSON that saveLoginUser stores; null when nothing is stored or after
		// loginOut. Unlike the methods above, the context must not be null.
		UserLink userLink = null;
		SharedPreferences perferences_regist = context.getSharedPreferences(
				"APP_SETTING", Context.MODE_PRIVATE);
		String userMsg = perferences_regist.getString("LOCAL_USER_LINK_MSG",
				null);
		if (StringUtil.isNotEmpty(userMsg)) {
			userLink = GsonUtil.fromJson(userMsg, UserLink.class);
		}
		return userLink;
	}

	/**
	 * 保存系统登录用户的token信息
	 */
	public static void saveLoginUser(Context context, UserLink link) {
		// Stores the uid and token as plain strings, which getSysParams reads, and also stores the
		// user and the whole link as JSON. It marks both isChoose and isLogin, and commit writes
		// synchronously. The link must not be null.
		SharedPreferences perferences_regist = context.getSharedPreferences(
				"APP_SETTING", Context.MODE_PRIVATE);
		Editor editor = perferences_regist.edit();
		editor.putString("SYS_UID", link.getUid());
		editor.putString("SYS_TOKEN", link.getToken());
		editor.putString("LOCAL_USER_MSG", GsonUtil.toJson(link.getUser()));
		editor.putString("LOCAL_USER_LINK_MSG", GsonUtil.toJson(link));
		editor.putBoolean("isChoose", true);
		editor.putBoolean("isLogin", true);
		editor.commit();
	}

	/**
	 * 退出
	 */
	public static void loginOut(Context context) {
		// On an Android editor, putting a null string removes the key. The chosen community and
		// isChoose are kept, so after logout getSysParams still uses the selected community.
		SharedPreferences perferences_regist = context.getSharedPreferences(
				"APP_SETTING", Context.MODE_PRIVATE);
		Editor editor = perferences_regist.edit();
		editor.putString("SYS_UID", null);
		editor.putString("SYS_TOKEN", null);
		editor.putString("LOCAL_USER_MSG", null);
		editor.putString("LOCAL_USER_LINK_MSG", null);
		editor.putBoolean("isLogin", false);
		editor.commit();
	}

	/**
	 * 返回选择的小区信息
	 * 
	 * @param context
	 * @return
	 */
	public static Community getCurrentCommunity(Context context) {
		// Reads the JSON written by saveCurrentCommunity; null when nothing has been chosen.
		Community community = null;
		SharedPreferences perferences_regist = context.getSharedPreferences(
				"APP_SETTING", Context.MODE_PRIVATE);
		String communityMsg = perferences_regist.getString("LOCAL_COMMUNITY",
				null);
		if (StringUtil.isNotEmpty(communityMsg)) {
			community = GsonUtil.fromJson(communityMsg, Community.class);
		}
		return community;
	}

	/**
	 * 保存选择的小区
	 * 
	 * @param community
	 *            小区信息
	 */
	public static void saveCurrentCommunity(Context context, Community community) {
		// A null community is ignored, and the stored choice stays as it was.
		if (community != null) {
			SharedPreferences perferences_regist = context
					.getSharedPreferences("APP_SETTING",
							Context.MODE_PRIVATE);
			Editor editor = perferences_regist.edit();

			// 缓存小区信息
			editor.putBoolean("isChoose", true);
			editor.putString("LOCAL_COMMUNITY", GsonUtil.toJson(community));
			editor.commit();
		}
	}

	/**
	 * 保存小区楼栋信息
	 * 
	 * @param community
	 *            小区信息
	 */
	public static void saveCommunityBuilding(Context context,
			Community community) {
		// The whole Community is kept under LOCAL_BUILDING; getCommunityBuilding later takes only
		// its building list.
		if (community != null) {
			SharedPreferences perferences_regist = context
					.getSharedPreferences("APP_SETTING",
							Context.MODE_PRIVATE);
			Editor editor = perferences_regist.edit();

			// 缓存小区信息
			editor.putString("LOCAL_BUILDING", GsonUtil.toJson(community));
			editor.commit();
		}
	}

	public static List<Building> getCommunityBuilding(Context context) {
		List<Building> buildingList = null;
		SharedPreferences perferences_regist = context.getSharedPreferences(
				"APP_SETTING", Context.MODE_PRIVATE);
		String buildingMsg = perferences_regist.getString("LOCAL_BUILDING",
				null);
		if (StringUtil.isNotEmpty(buildingMsg)) {
			Community community = GsonUtil.fromJson(buildingMsg,
					Community.class);
			// Can be null if the stored community carried no buildings.
			buildingList = community.getBuilding();
		}
		return buildingList;
	}

	/**
	 * 对图片做适屏
	 * 
	 * @param bitmap
	 * @param ivWidth
	 * @param ivHeight
	 * @return
	 */
	public static Bitmap getNewBitmap(Context context, Bitmap bitmap,
			int ivWidth, int ivHeight) {
		// Each axis is scaled on its own, so the aspect ratio can change: a 200x100 bitmap fitted
		// to 100x100 gets scales 0.5 and 1.0. The context is not used.
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		float scaleWidth = ((float) ivWidth) / width;
		float scaleHeight = ((float) ivHeight) / height;

		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// The last argument turns on bilinear filtering for smoother scaling.
		return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,
				true);
	}

	/**
	 * 保留小数点后2位
	 * 
	 * @param value
	 * @return
	 */
	public static String getBackDouble(double value) {
		// The pattern forces at least one integer digit and exactly two decimals: 3.14159 becomes
		// "3.14" and 0.5 becomes "0.50". The decimal separator follows the default locale.
		DecimalFormat df = new DecimalFormat("######0.00");
		return df.format(value);
	}

	public static boolean isLogin(Context context) {
		SharedPreferences perferences_regist = context.getSharedPreferences(
				"APP_SETTING", Context.MODE_PRIVATE);
		// Defaults to false when no login has been saved.
		return perferences_regist.getBoolean("isLogin", false);
	}

	// 从SharedPreference获取对应的数据
	@SuppressWarnings("unchecked")
	public static <T> T getSharedPreference(Context context, String key,
			Class<T> tClass) {
		// Returns null on a null context, an empty key or a null class. A missing key reads as -1
		// for Integer, false for Boolean and 0.0 for Float, so those values can't be told apart
		// from a stored one. Any other class reads the stored string.
		T var = null;
		if (context == null || StringUtil.isEmpty(key) || tClass == null) {
			return var;
		}
		SharedPreferences perferences_regist = context.getSharedPreferences(
				"APP_SETTING", Context.MODE_PRIVATE);
		if (tClass == String.class) {
			var = (T) perferences_regist.getString(key, null);
		} else if (tClass == Integer.class) {
			var = (T) Integer.valueOf(perferences_regist.getInt(key, -1));
		} else if (tClass == Boolean.class) {
			var = (T) Boolean.valueOf(perferences_regist.getBoolean(key, false));
		} else if (tClass == Float.class) {
			var = (T) Float.valueOf(perferences_regist.getFloat(key, 0.0f));
		} else if (tClass == Double.class) {
			// A Double is kept as text, matching saveSharedPreference; text that is not a number
			// makes parseDouble throw NumberFormatException.
			String temp = perferences_regist.getString(key, null);
			if (temp != null) {
				var = (T) Double.valueOf(Double.parseDouble(temp));
			}
		} else {
			var = (T) perferences_regist.getString(key, null);
		}
		return var;
	}

	// 保存数据到SharedPreference
	public static void saveSharedPreference(Context context, String key,
			Object value) {
		// An empty key or a null value is ignored, so a key can't be cleared here; use
		// removeSharedPreference. Doubles and any other objects are stored through toString, so
		// 1.5 is stored as "1.5".
		if (StringUtil.isEmpty(key) || value == null) {
			return;
		}
		SharedPreferences perferences_regist = context.getSharedPreferences(
				"APP_SETTING", Context.MODE_PRIVATE);
		Editor editor = perferences_regist.edit();
		if (value instanceof String) {
			editor.putString(key, (String) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else if (value instanceof Double) {
			editor.putString(key, value.toString());
		} else {
			editor.putString(key, value.toString());
		}

		editor.commit();
	}

	// 移除缓存中对应的数据
	public static void removeSharedPreference(Context context, String key) {
		// Does nothing for a null context or an empty key.
		if (context != null && !StringUtil.isEmpty(key)) {
			SharedPreferences perferences_regist = context
					.getSharedPreferences("APP_SETTING",
							Context.MODE_PRIVATE);
			Editor editor = perferences_regist.edit();
			editor.remove(key);
			editor.commit();
		}
	}

	public static boolean getMessage(Context context){
		SharedPreferences perferences_regist = context.getSharedPreferences(
				"APP_SETTING", Context.MODE_PRIVATE);
		// Defaults to true when the flag has never been stored.
		return perferences_regist.getBoolean("getMessage", true);
	}
	
	public static InitPageLink getInitPage(Context context){
		SharedPreferences perferences_regist = context.getSharedPreferences(
				"APP_SETTING", Context.MODE_PRIVATE);
		// This entry is parsed with GoogleJsonUtil rather than GsonUtil; the result is null when
		// nothing is stored.
		String initPageJson = perferences_regist.getString("getInitPage", null);
		InitPageLink initPageLink = null;
		if (StringUtil.isNotEmpty(initPageJson)) {
			initPageLink = GoogleJsonUtil.fromJson(initPageJson,
					InitPageLink.class);
		}
		return initPageLink;
	}
	
	public static void goWebActivity(String title, String url,
			Context context) {
		// The context must be a FragmentActivity because of the cast below; the screen is started
		// for a result with request code 0.
		Intent intent = new Intent(context, WebActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		((FragmentActivity) context).startActivityForResult(intent, 0);
	}

	/**
	 * 字符传出截取
	 * 
	 * @param str
	 * @return
	 */
	public static String strOmit(String str) {
		// Keeps the first 9 characters and adds "...": "abcdefghij" becomes "abcdefghi...".
		// Strings of 9 characters or fewer, and null, are returned unchanged.
		if (str != null && str.length() > 9)
			str = str.substring(0, 9) + "...";
		return str;
	}

	/**
	 * 图片服务器地址
	 * 
	 * @param width
	 * @param heigth
	 * @param id
	 * @return
	 */
	public static String getPicUrl(Context context, int width, int heigth,
			String id) {
		// The requested sizes are in dp and are turned into device pixels, so the server is asked
		// for an image at the screen's actual resolution.
		int newWidth = CompatUtil.dip2px(context, width);
		int newHeigth = CompatUtil.dip2px(context, heigth);
		// The server address is concatenated into the format string, so a '%' in it would break the
		// formatting.
		return String.format(LibConstants.getServer() + "img.php?width=%d&height=%d&id=%s",
				newWidth, newHeigth, id);
	}
	/**
	 * 创建ProgressDialog
	 * 
	 * @param context
	 * @return
	 */
	public static ProgressDialog createProgressDialog(Context context) {
		// Returns the dialog without showing it, so the caller must call show(). The back key can
		// cancel it, but a touch outside it cannot.
		ProgressDialog mypDialog = new ProgressDialog(context);
		mypDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mypDialog.setMessage("数据请求中...");
		mypDialog.setIndeterminate(false);
		mypDialog.setCancelable(true);
		mypDialog.setCanceledOnTouchOutside(false);
		return mypDialog;
	}
}
