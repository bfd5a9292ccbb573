package org.beltaza.core.util;

import com.google.gson.Gson;

/** Plain Gson (field names as JSON keys); null or empty text gives null. */
public final class GoogleJsonUtil {

	private static final Gson gson = new Gson();

	public static <T> T fromJson(String json, Class<T> clazz) {
		return json == null || json.length() == 0 ? null : gson.fromJson(json, clazz);
	}

	public static String toJson(Object obj) {
		return gson.toJson(obj);
	}
}
