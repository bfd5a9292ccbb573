// Stand-in for the Umeng social SDK (com.umeng.socialize): the share service; no share service is here, so the panel says so.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.widget.Toast;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.UMImage;

public class UMSocialService {

	private final SocializeConfig config = new SocializeConfig();

	public void setShareContent(String content) {
	}

	public void setShareMedia(UMImage image) {
	}

	public SocializeConfig getConfig() {
		return config;
	}

	public void openShare(Activity activity, boolean forceShowPanel) {
		Toast.makeText(activity, "分享服务不可用", Toast.LENGTH_SHORT).show();
	}
}
