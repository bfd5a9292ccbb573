package org.beltaza.sesame.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Relative time labels. */
public class TimeUtils {

	/** A time given in Unix seconds, as the server sends it. */
	public static String format(long seconds) {
		return format(new Date(seconds * 1000));
	}

	public static String format(Date date) {
		long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
		if (minutes < 1) {
			return "刚刚";
		}
		if (minutes < 60) {
			return minutes + "分钟前";
		}
		if (minutes < 24 * 60) {
			return minutes / 60 + "小时前";
		}
		if (minutes < 30 * 24 * 60) {
			return minutes / (24 * 60) + "天前";
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}
}
