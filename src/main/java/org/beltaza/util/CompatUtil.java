/*
 * Converts dp to pixels, rounding to nearest by adding 0.5.
 */
package org.beltaza.util;

import android.content.Context;

public final class CompatUtil {

	public static int dip2px(Context context, int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
