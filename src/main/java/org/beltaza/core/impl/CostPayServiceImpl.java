/*
 * CostPay calls use the same build, sign, execute and parse steps as the other services, each on a
 * fresh POST wrapper to API_SERVER with the inherited auth. balanceQuery and order copy a map
 * built by the caller into the request after "c". syncPayCallback and officeQuery add named fields
 * instead. Answers are read into entities through GoogleJsonUtil, except in order, which picks one
 * field out with the inherited jsonParser.
 */
package org.beltaza.core.impl;

import java.util.Map;

import org.beltaza.core.LibException;
import org.beltaza.core.api.CostPayService;
import org.beltaza.core.entity.BalanceQueryEntity;
import org.beltaza.core.entity.ProductListsLink;
import org.beltaza.core.entity.SysParams;
import org.beltaza.core.http.HttpMethod;
import org.beltaza.core.http.HttpRequestHelper;
import org.beltaza.core.http.HttpRequestWrapper;
import org.beltaza.core.http.auth.Authorization;
import org.beltaza.core.util.GoogleJsonUtil;

/**
 * "CostPay::" calls for utility fees. Parameters are named after the values the callers pass.
 */
public class CostPayServiceImpl extends BaseSelfService implements CostPayService {

	public CostPayServiceImpl(Authorization auth, SysParams sysParams) {
		super(auth, sysParams);
	}

	@Override
	public BalanceQueryEntity balanceQuery(Map<String, Object> map) throws LibException {
		HttpRequestWrapper httpRequestWrapper = new HttpRequestWrapper(HttpMethod.POST, API_SERVER, auth);
		httpRequestWrapper.addParameter("c", "CostPay::balanceQuery");
		// The map's keys become parameter names as they stand, so the caller must use the server's
		// field names. Nothing here checks the keys or the values.
		httpRequestWrapper.addParameters(map);
		sign(httpRequestWrapper);
		String response = HttpRequestHelper.execute(httpRequestWrapper, responseHandler);
		return GoogleJsonUtil.fromJson(response, BalanceQueryEntity.class);
	}

	/** Returns the new order's number, read from {"order_no"}; null when there is no answer. */
	@Override
	public String order(Map<String, Object> map) throws LibException {
		HttpRequestWrapper httpRequestWrapper = new HttpRequestWrapper(HttpMethod.POST, API_SERVER, auth);
		httpRequestWrapper.addParameter("c", "CostPay::order");
		httpRequestWrapper.addParameters(map);
		sign(httpRequestWrapper);
		String response = HttpRequestHelper.execute(httpRequestWrapper, responseHandler);
		// Only null is screened out, so empty text still reaches the parser. A non-object answer,
		// or an object with no order_no, ends in a runtime exception rather than a LibException.
		// Example: {"order_no":"A1"} gives "A1".
		return response == null ? null : jsonParser.parse(response).getAsJsonObject().get("order_no").getAsString();
	}

	/** True whenever no LibException is thrown. */
	@Override
	public boolean syncPayCallback(String order_no, String status, String out_trade_no) throws LibException {
		HttpRequestWrapper httpRequestWrapper = new HttpRequestWrapper(HttpMethod.POST, API_SERVER, auth);
		httpRequestWrapper.addParameter("c", "CostPay::syncPayCallback");
		httpRequestWrapper.addParameter("order_no", order_no);
		httpRequestWrapper.addParameter("status", status);
		httpRequestWrapper.addParameter("out_trade_no", out_trade_no);
		sign(httpRequestWrapper);
		HttpRequestHelper.execute(httpRequestWrapper, responseHandler);
		return true;
	}

	@Override
	public ProductListsLink officeQuery(String provinceid, String cityid, int fee_type) throws LibException {
		HttpRequestWrapper httpRequestWrapper = new HttpRequestWrapper(HttpMethod.POST, API_SERVER, auth);
		httpRequestWrapper.addParameter("c", "CostPay::officeQuery");
		// The province and city ids go as text and fee_type as an int, each unchanged.
		httpRequestWrapper.addParameter("provinceid", provinceid);
		httpRequestWrapper.addParameter("cityid", cityid);
		httpRequestWrapper.addParameter("fee_type", fee_type);
		sign(httpRequestWrapper);
		String response = HttpRequestHelper.execute(httpRequestWrapper, responseHandler);
		// A null or empty answer gives null instead of a ProductListsLink.
		return GoogleJsonUtil.fromJson(response, ProductListsLink.class);
	}
}
