// Stand-in for the Umeng social SDK (com.umeng.socialize): share platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	TENCENT
}
