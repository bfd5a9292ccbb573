package org.beltaza.core.impl;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

import org.beltaza.core.entity.User;

/** Turns answers that have no entity of their own into objects. */
public class JsonEntityConverter {

	/** A login answer {uid, token, sessionid, user}: its user, with the ids as user.common. */
	public static User createUser(String json) {
		if (json == null) {
			return null;
		}
		JsonObject link = JsonParser.parseString(json).getAsJsonObject();
		JsonObject user = link.has("user") && link.get("user").isJsonObject() ? link.getAsJsonObject("user") : new JsonObject();
		JsonObject common = new JsonObject();
		common.add("uid", link.get("uid"));
		common.add("token", link.get("token"));
		common.add("sessionId", link.get("sessionid"));
		user.add("common", common);
		return new Gson().fromJson(user, User.class);
	}

	public static Map<String, Object> createMap(String json) {
		return new Gson().fromJson(json, new TypeToken<Map<String, Object>>() {
		}.getType());
	}
}
