package org.beltaza.core.util;

/** Same JSON as GoogleJsonUtil, so data written by one is read by the other. */
public final class GsonUtil {

	public static <T> T fromJson(String json, Class<T> clazz) {
		return GoogleJsonUtil.fromJson(json, clazz);
	}

	public static String toJson(Object obj) {
		return GoogleJsonUtil.toJson(obj);
	}
}
