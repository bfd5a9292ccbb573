// Stand-in for the Umeng social SDK (com.umeng.socialize): a shared image.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

	public UMImage(Context context, String url) {
	}
}
