/*
 * Client for the Sesame commands on API_SERVER: door opening, location checks, index pages and the
 * message center. Every method builds a signed POST request with the inherited auth and executes
 * it through the shared responseHandler. It then either parses the response with GoogleJsonUtil
 * into an entity, or returns true or nothing once execution completes without an exception.
 */
package org.beltaza.core.impl;

import org.beltaza.core.LibException;
import org.beltaza.core.api.SesameOpenService;
import org.beltaza.core.entity.Index;
import org.beltaza.core.entity.MessageLink;
import org.beltaza.core.entity.PmServiceIndex;
import org.beltaza.core.entity.SysParams;
import org.beltaza.core.http.HttpMethod;
import org.beltaza.core.http.HttpRequestHelper;
import org.beltaza.core.http.HttpRequestWrapper;
import org.beltaza.core.http.auth.Authorization;
import org.beltaza.core.util.GoogleJsonUtil;

public class SesameOpenServiceImpl extends BaseSelfService implements SesameOpenService {

	public SesameOpenServiceImpl(Authorization auth, SysParams sysParams) {
		super(auth, sysParams);
	}
	
	@Override
	public boolean openDoor(double longitude, double latitude) throws LibException {
		HttpRequestWrapper httpRequestWrapper = new HttpRequestWrapper(HttpMethod.POST, API_SERVER, auth);
		httpRequestWrapper.addParameter("c", "Sesame::openDoor");
		// Coordinates are joined longitude first, with a comma, in Double's default text form, so
		// 120.5 and 30.25 become "120.5,30.25".
		String location = longitude + "," + latitude;
		httpRequestWrapper.addParameter("geolocation", location);
		sign(httpRequestWrapper);
		HttpRequestHelper.execute(httpRequestWrapper, responseHandler);
		// True does not reflect the response body, which is ignored.
		return true;
	}

	@Override
	public void checkLocation(double longitude, double latitude) throws LibException {
		HttpRequestWrapper httpRequestWrapper = new HttpRequestWrapper(HttpMethod.POST, API_SERVER, auth);
		httpRequestWrapper.addParameter("c", "Sesame::checkLocation");
		String location = longitude + "," + latitude;
		httpRequestWrapper.addParameter("geolocation", location);
		sign(httpRequestWrapper);
		HttpRequestHelper.execute(httpRequestWrapper, responseHandler);
	}

	@Override
	public Index index() throws LibException {
		HttpRequestWrapper httpRequestWrapper = new HttpRequestWrapper(HttpMethod.POST, API_SERVER, auth);
		httpRequestWrapper.addParameter("c", "Sesame::index");
		sign(httpRequestWrapper);
		String response = HttpRequestHelper.execute(httpRequestWrapper, responseHandler);
		// index and pmServiceIndex send only the command name and differ only in the entity class
		// the JSON is read into.
		return GoogleJsonUtil.fromJson(response, Index.class);
	}

	@Override
	public PmServiceIndex pmServiceIndex() throws LibException {
		HttpRequestWrapper httpRequestWrapper = new HttpRequestWrapper(HttpMethod.POST, API_SERVER, auth);
		httpRequestWrapper.addParameter("c", "Sesame::pmServiceIndex");
		sign(httpRequestWrapper);
		String response = HttpRequestHelper.execute(httpRequestWrapper, responseHandler);
		return GoogleJsonUtil.fromJson(response, PmServiceIndex.class);
	}

	@Override
	public MessageLink messageCenter(int pagination_id) throws LibException {
		HttpRequestWrapper httpRequestWrapper = new HttpRequestWrapper(HttpMethod.POST, API_SERVER, auth);
		httpRequestWrapper.addParameter("c", "Sesame::messageCenter");
		httpRequestWrapper.addParameter("pagination_id", pagination_id);
		sign(httpRequestWrapper);
		String response = HttpRequestHelper.execute(httpRequestWrapper, responseHandler);
		// Unlike the other parsed calls here, a null response is not parsed and the method returns
		// null, so callers must handle that case.
		MessageLink messageLink=null;
		if(response!=null){
			messageLink = GoogleJsonUtil.fromJson(response, MessageLink.class);
		}
		
		return messageLink;
	}

	@Override
	public boolean postMessage(String content) throws LibException {
		// Only null content is rejected with code 3; an empty string is still posted.
		if (content == null) {
			throw new LibException(3);
		}
		HttpRequestWrapper httpRequestWrapper = new HttpRequestWrapper(HttpMethod.POST, API_SERVER, auth);
		httpRequestWrapper.addParameter("c", "Sesame::postMessage");
		httpRequestWrapper.addParameter("content", content);
		sign(httpRequestWrapper);
		HttpRequestHelper.execute(httpRequestWrapper, responseHandler);
		return true;
	}

}
