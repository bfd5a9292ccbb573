package org.beltaza.sesame.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 分享回调Activity
 */
public class WXEntryActivity extends WXCallbackActivity {

}
