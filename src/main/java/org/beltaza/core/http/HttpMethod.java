/*
 * Request methods; HttpRequestHelper passes name() to setRequestMethod, so POST goes out as POST.
 */
package org.beltaza.core.http;

public enum HttpMethod {
	POST
}
