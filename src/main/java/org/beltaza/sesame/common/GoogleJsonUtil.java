package org.beltaza.sesame.common;

import com.google.gson.Gson;

/** Gson wrapper for the screens; null JSON gives null. */
public class GoogleJsonUtil {

	private static final Gson gson = new Gson();

	public static <T> T fromJson(String json, Class<T> clazz) {
		return gson.fromJson(json, clazz);
	}

	public static String toJson(Object obj) {
		return gson.toJson(obj);
	}
}
