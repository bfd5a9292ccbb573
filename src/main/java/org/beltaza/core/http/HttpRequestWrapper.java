package org.beltaza.core.http;

import java.util.LinkedHashMap;
import java.util.Map;

import org.beltaza.core.http.auth.Authorization;

/** One request: method, url and its parameters in the order added (a java.io.File is a file part). */
public class HttpRequestWrapper {

	private final HttpMethod method;
	private final String url;
	private final Map<String, Object> parameters = new LinkedHashMap<String, Object>();

	public HttpRequestWrapper(HttpMethod method, String url, Authorization auth) {
		this.method = method;
		this.url = url;
	}

	public void addParameter(String name, Object value) {
		parameters.put(name, value);
	}

	public void addParameters(Map<String, ?> map) {
		parameters.putAll(map);
	}

	public Map<String, Object> getParameters() {
		return parameters;
	}

	public HttpMethod getMethod() {
		return method;
	}

	public String getUrl() {
		return url;
	}
}
