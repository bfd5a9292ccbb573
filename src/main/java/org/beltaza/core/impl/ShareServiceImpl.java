/*
 * Client for the Share commands on API_SERVER: paged share lists, posting shares and comments,
 * favorites and sign-in. Each method builds a POST request with the inherited auth, adds the
 * command name under "c" and its int or string parameters, signs it and executes it through the
 * shared responseHandler. List and sign-in calls parse the response string with GoogleJsonUtil,
 * and every share list is read into BroadcastShareLink. Post and favorite calls return true once
 * execution completes without an exception. Paging is driven by the caller through pagination_id
 * and pagesize, which are sent unchanged.
 */
package org.beltaza.core.impl;

import java.util.Map;

import org.beltaza.core.LibException;
import org.beltaza.core.api.ShareService;
import org.beltaza.core.entity.BroadcastCommentLink;
import org.beltaza.core.entity.BroadcastShareLink;
import org.beltaza.core.entity.ReturnSigninLink;
import org.beltaza.core.entity.SysParams;
import org.beltaza.core.http.HttpMethod;
import org.beltaza.core.http.HttpRequestHelper;
import org.beltaza.core.http.HttpRequestWrapper;
import org.beltaza.core.http.auth.Authorization;
import org.beltaza.core.util.GoogleJsonUtil;

public class ShareServiceImpl extends BaseSelfService implements ShareService{

	public ShareServiceImpl(Authorization auth, SysParams sysParams) {
		super(auth, sysParams);
	}

	@Override
	public BroadcastShareLink shareList(int get_type, int pagination_id, int pagesize, int image_width) throws LibException {
		// All four ints pass straight through with no range check, so a pagesize of 0 or a
		// negative pagination_id reaches the server as is.
		HttpRequestWrapper httpRequestWrapper = new HttpRequestWrapper(HttpMethod.POST, API_SERVER, auth);
		httpRequestWrapper.addParameter("c", "Share::shareList");
		httpRequestWrapper.addParameter("get_type", get_type);
		httpRequestWrapper.addParameter("pagination_id", pagination_id);
		httpRequestWrapper.addParameter("pagesize", pagesize);
		httpRequestWrapper.addParameter("image_width", image_width);
		sign(httpRequestWrapper);
		String response = HttpRequestHelper.execute(httpRequestWrapper, responseHandler);
		return GoogleJsonUtil.fromJson(response, BroadcastShareLink.class);
	}

	@Override
	public BroadcastShareLink communityShareList(int pagination_id,	int pagesize, int image_width) throws LibException {
		HttpRequestWrapper httpRequestWrapper = new HttpRequestWrapper(HttpMethod.POST, API_SERVER, auth);
		httpRequestWrapper.addParameter("c", "Share::communityShareList");
		httpRequestWrapper.addParameter("pagination_id", pagination_id);
		httpRequestWrapper.addParameter("pagesize", pagesize);
		httpRequestWrapper.addParameter("image_width", image_width);
		sign(httpRequestWrapper);
		String response = HttpRequestHelper.execute(httpRequestWrapper, responseHandler);
		return GoogleJsonUtil.fromJson(response, BroadcastShareLink.class);
	}

	/* (non-Javadoc)
	 * @see org.beltaza.core.api.ShareService#postShare(java.util.Map)
	 */
	@Override
	public boolean postShare(Map<String, Object> map) throws LibException {
		HttpRequestWrapper httpRequestWrapper = new HttpRequestWrapper(HttpMethod.POST, API_SERVER, auth);
		httpRequestWrapper.addParameter("c", "Share::postShare");
		// Map entries become request parameters after "c" is set and before signing; no keys or
		// values are validated here.
		httpRequestWrapper.addParameters(map);
		sign(httpRequestWrapper);
		HttpRequestHelper.execute(httpRequestWrapper, responseHandler);
		// True is returned whenever execute returns without throwing; the response body is not
		// read.
		return true;
	}

	@Override
	public BroadcastCommentLink shareCommentList(int pagination_id, int share_id, int pagesize) throws LibException {
		HttpRequestWrapper httpRequestWrapper = new HttpRequestWrapper(HttpMethod.POST, API_SERVER, auth);
		httpRequestWrapper.addParameter("c", "Share::shareCommentList");
		httpRequestWrapper.addParameter("pagination_id", pagination_id);
		httpRequestWrapper.addParameter("share_id", share_id);
		httpRequestWrapper.addParameter("pagesize", pagesize);
		sign(httpRequestWrapper);
		String response = HttpRequestHelper.execute(httpRequestWrapper, responseHandler);
		return GoogleJsonUtil.fromJson(response, BroadcastCommentLink.class);
	}

	
	@Override
	public boolean postShareComment(int share_id, int comment_id, String content, int isano) throws LibException {
		HttpRequestWrapper httpRequestWrapper = new HttpRequestWrapper(HttpMethod.POST, API_SERVER, auth);
		httpRequestWrapper.addParameter("c", "Share::postShareComment");
		httpRequestWrapper.addParameter("share_id", share_id);
		httpRequestWrapper.addParameter("comment_id", comment_id);
		httpRequestWrapper.addParameter("content", content);
		httpRequestWrapper.addParameter("isano", isano);
		sign(httpRequestWrapper);
		HttpRequestHelper.execute(httpRequestWrapper, responseHandler);
		return true;
	}
	@Override
	public ReturnSigninLink signin(int get_type, String geolocation) throws LibException {
		HttpRequestWrapper httpRequestWrapper = new HttpRequestWrapper(HttpMethod.POST, API_SERVER, auth);
		httpRequestWrapper.addParameter("c", "Share::signin");
		httpRequestWrapper.addParameter("get_type", get_type);
		httpRequestWrapper.addParameter("geolocation", geolocation);
		sign(httpRequestWrapper);
		String response = HttpRequestHelper.execute(httpRequestWrapper, responseHandler);
		return GoogleJsonUtil.fromJson(response, ReturnSigninLink.class);
	}

	@Override
	public BroadcastShareLink typedShareList(int pagination_id,int pagesize, int share_type, int image_width) throws LibException {
		HttpRequestWrapper httpRequestWrapper = new HttpRequestWrapper(HttpMethod.POST, API_SERVER, auth);
		httpRequestWrapper.addParameter("c", "Share::typedShareList");
		httpRequestWrapper.addParameter("pagination_id", pagination_id);
		httpRequestWrapper.addParameter("pagesize", pagesize);
		httpRequestWrapper.addParameter("share_type", share_type);
		httpRequestWrapper.addParameter("image_width", image_width);
		sign(httpRequestWrapper);
		String response = HttpRequestHelper.execute(httpRequestWrapper, responseHandler);
		return GoogleJsonUtil.fromJson(response, BroadcastShareLink.class);
	}

	@Override
	public boolean favorite(int share_id, int comment_id) throws LibException {
		HttpRequestWrapper httpRequestWrapper = new HttpRequestWrapper(HttpMethod.POST, API_SERVER, auth);
		httpRequestWrapper.addParameter("c", "Share::favorite");
		httpRequestWrapper.addParameter("share_id", share_id);
		httpRequestWrapper.addParameter("comment_id", comment_id);
		sign(httpRequestWrapper);
		HttpRequestHelper.execute(httpRequestWrapper, responseHandler);
		return true;
	}

	@Override
	public BroadcastShareLink userShareList(int uid, int get_type,	int pagination_id, int pagesize, int image_width) throws LibException {
		HttpRequestWrapper httpRequestWrapper = new HttpRequestWrapper(HttpMethod.POST, API_SERVER, auth);
		httpRequestWrapper.addParameter("c", "Share::userShareList");
		httpRequestWrapper.addParameter("uid", uid);
		httpRequestWrapper.addParameter("get_type", get_type);
		httpRequestWrapper.addParameter("pagination_id", pagination_id);
		httpRequestWrapper.addParameter("pagesize", pagesize);
		httpRequestWrapper.addParameter("image_width", image_width);
		sign(httpRequestWrapper);
		String response = HttpRequestHelper.execute(httpRequestWrapper, responseHandler);
		return GoogleJsonUtil.fromJson(response, BroadcastShareLink.class);
	}

}
