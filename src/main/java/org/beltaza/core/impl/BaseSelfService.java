/*
 * Shared setup for the services of the app's server. The constructor reads the server base once
 * and derives three endpoints from it. sign appends the caller's SysParams identity to a request.
 * Subclasses build a wrapper, add their own parameters, call sign, and then pass the wrapper with
 * responseHandler to HttpRequestHelper.
 */
package org.beltaza.core.impl;

import com.google.gson.JsonParser;

import org.beltaza.core.LibConstants;
import org.beltaza.core.entity.SysParams;
import org.beltaza.core.http.HttpRequestWrapper;
import org.beltaza.core.http.ResponseHandler;
import org.beltaza.core.http.auth.Authorization;

/** Base of the services of the app's own server: endpoints, response handling and signing. */
public abstract class BaseSelfService {

	protected final String API_SERVER;
	protected final String PIC_SERVER;
	protected final String IMG_SESAME_TEST;
	protected Authorization auth;
	protected SysParams sysParams;
	protected ResponseHandler responseHandler = new ResponseHandler();
	protected JsonParser jsonParser = new JsonParser();

	public BaseSelfService(Authorization auth, SysParams sysParams) {
		this.auth = auth;
		this.sysParams = sysParams;
		String server = LibConstants.getServer();
		API_SERVER = server + "api.php";
		PIC_SERVER = server + "upload.php";
		IMG_SESAME_TEST = server + "lock.php";
	}

	/** Adds the caller's identity from SysParams; must follow the last addParameter. */
	protected void sign(HttpRequestWrapper wrapper) {
		put(wrapper, "sys_uid", sysParams.getSysUid());
		put(wrapper, "sys_token", sysParams.getSysToken());
		put(wrapper, "sys_app_id", sysParams.getSysAppId());
		put(wrapper, "sys_app_version", sysParams.getSysAppVersion());
		put(wrapper, "sys_device_id", sysParams.getSysDeviceId());
		put(wrapper, "sys_channel", sysParams.getSysChannel());
		put(wrapper, "sys_width", sysParams.getSysWidth());
		put(wrapper, "sys_height", sysParams.getSysHeight());
		put(wrapper, "sys_community_id", sysParams.getSysCommunityId());
	}

	private static void put(HttpRequestWrapper wrapper, String name, String value) {
		// Null values are skipped, so the server gets no key at all instead of the text "null".
		if (value != null) {
			wrapper.addParameter(name, value);
		}
	}
}
