/*
 * Sets up the social share panel for a piece of content and opens it. setShareContent fetches a
 * UMSocialService, sets the text and an image made from the url, then registers QQ, QZone, WeChat,
 * WeChat Moments and Sina handlers that each point at the same url. Only after all the handlers
 * are added does it open the panel, so that every platform is on offer.
 */
package org.beltaza.sesame.common;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

public class SocietyShare {
	private UMSocialService mController = UMServiceFactory
			.getUMSocialService("org.beltaza.sesame");

	public static void setShareContent(Context context, String title,
			String content, String url) {
		// The local service is the one configured and opened here; the field above is not used by
		// this method.
		UMSocialService mController = UMServiceFactory
				.getUMSocialService("com.umeng.share");
		mController.setShareContent(content);
		
		// The context must be an Activity, because it is cast here and again for the QQ, QZone and
		// panel calls; any other Context throws ClassCastException.
		UMImage uMImage = new UMImage((Activity)context,url);
		mController.setShareMedia(uMImage);
		UMQQSsoHandler qqSsoHandler;

		// 添加QQ
		mController.getConfig().removePlatform(SHARE_MEDIA.TENCENT);
		// The title parameter reaches only the QQ handler; the WeChat handlers below use the
		// content text as their title.
		qqSsoHandler = new UMQQSsoHandler((Activity) context,
				Constants.QQ_APP_ID, Constants.QQ_APP_KEY);
		qqSsoHandler.setTargetUrl(url);
		qqSsoHandler.setTitle(title);
		qqSsoHandler.addToSocialSDK();
		// 添加QQ空间
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(
				(Activity) context, Constants.QQ_APP_ID, Constants.QQ_APP_KEY);
		qZoneSsoHandler.setTargetUrl(url);
		qZoneSsoHandler.addToSocialSDK();

		// 添加微信
		UMWXHandler wxHandler = new UMWXHandler(context,
				Constants.WEIXIN_APP_ID, Constants.WEIXIN_APP_SECRET);
		// WeChat is given the content as its title, so a long content string becomes the card
		// heading.
		wxHandler.setTitle(content);
		wxHandler.setTargetUrl(url);
		wxHandler.addToSocialSDK();

		// 添加微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(context,
				Constants.WEIXIN_APP_ID, Constants.WEIXIN_APP_SECRET);
		wxCircleHandler.setTitle(content);
		wxCircleHandler.setTargetUrl(url);
		// Moments reuses the same WeChat credentials; this flag alone is what separates it from
		// the chat handler.
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		
		// 添加新浪
		SinaSsoHandler sinaSsoHandler = new SinaSsoHandler();
		sinaSsoHandler.setTargetUrl(url);
		sinaSsoHandler.addToSocialSDK();
		
		// 设置新浪回调地址
		mController.getConfig().setSinaCallbackUrl(
				"http://sns.whalecloud.com/sina2/callback");
		// The panel opens only after every handler is registered.
		mController.openShare((Activity) context, false);
	}
}
