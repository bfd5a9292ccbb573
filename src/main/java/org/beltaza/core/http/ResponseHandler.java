package org.beltaza.core.http;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.beltaza.core.LibException;

/**
 * Reads the server's envelope {"error_code","error_msg","data"}: returns data as JSON text (a
 * JSON string as its plain value, null for JSON null) or throws the server's error.
 */
public class ResponseHandler {

	public String handleResponse(int status, String body) throws LibException {
		if (status != 200) {
			throw new LibException(2, "服务器响应错误(" + status + ")");
		}
		JsonObject envelope;
		int errorCode;
		try {
			envelope = JsonParser.parseString(body).getAsJsonObject();
			errorCode = envelope.get("error_code").getAsInt();
		} catch (RuntimeException e) {
			throw new LibException(2);
		}
		if (errorCode != 0) {
			JsonElement msg = envelope.get("error_msg");
			throw new LibException(errorCode, msg == null || msg.isJsonNull() ? null : msg.getAsString());
		}
		JsonElement data = envelope.get("data");
		if (data == null || data.isJsonNull()) {
			return null;
		}
		return data.isJsonPrimitive() ? data.getAsString() : data.toString();
	}
}
