/*
 * Every call here follows one pattern: build a fresh POST request to API_SERVER bound to the
 * inherited auth, put the call name under "c" with the call's own fields, sign it, run it through
 * HttpRequestHelper with the inherited responseHandler, and read the answer text into an entity
 * with GoogleJsonUtil. The methods keep no state of their own between calls. All instance data
 * comes through the constructor into BaseSelfService, so every method of one instance shares the
 * same authorization and system parameters. Where the answer text is null or empty, the entity
 * methods return null rather than an empty entity.
 */
package org.beltaza.core.impl;

import org.beltaza.core.LibException;
import org.beltaza.core.api.BusinessAboutService;
import org.beltaza.core.entity.GrouponListLink;
import org.beltaza.core.entity.OrderLink;
import org.beltaza.core.entity.ProductInfo;
import org.beltaza.core.entity.ProductList;
import org.beltaza.core.entity.ShopInfo;
import org.beltaza.core.entity.ShopLink;
import org.beltaza.core.entity.SurroundingLifeLink;
import org.beltaza.core.entity.SysParams;
import org.beltaza.core.http.HttpMethod;
import org.beltaza.core.http.HttpRequestHelper;
import org.beltaza.core.http.HttpRequestWrapper;
import org.beltaza.core.http.auth.Authorization;
import org.beltaza.core.util.GoogleJsonUtil;

/**
 * "Business::" calls: nearby goods and shops, group buys, shop orders and products. Parameters are
 * named after the values the callers pass.
 */
public class BusinessAboutServiceImpl extends BaseSelfService implements BusinessAboutService {

	/**
	 * Both values go to BaseSelfService. The requests below use the inherited auth, and they are
	 * signed through the base class.
	 */
	public BusinessAboutServiceImpl(Authorization auth, SysParams sysParams) {
		super(auth, sysParams);
	}

	@Override
	public SurroundingLifeLink surroundingLife() throws LibException {
		// A new wrapper per call keeps parameters from one request out of the next.
		HttpRequestWrapper httpRequestWrapper = new HttpRequestWrapper(HttpMethod.POST, API_SERVER, auth);
		// Every method posts to the same API_SERVER, so only this "c" value tells the calls apart.
		httpRequestWrapper.addParameter("c", "Business::surroundingLife");
		// Each method signs only after its last addParameter call. Keep that order when adding a
		// parameter.
		sign(httpRequestWrapper);
		// Runs on the calling thread and returns the answer text. Callers such as
		// PeripheralLifeDetailActivity therefore call this service from AsyncTask.doInBackground.
		String response = HttpRequestHelper.execute(httpRequestWrapper, responseHandler);
		// GoogleJsonUtil turns null or empty text into null here, not into an empty
		// SurroundingLifeLink.
		return GoogleJsonUtil.fromJson(response, SurroundingLifeLink.class);
	}

	@Override
	public ProductList productList(int category_id, int sort, int page, int pagesize) throws LibException {
		HttpRequestWrapper httpRequestWrapper = new HttpRequestWrapper(HttpMethod.POST, API_SERVER, auth);
		httpRequestWrapper.addParameter("c", "Business::productList");
		// The four ints are sent exactly as passed, with no range check. A page or pagesize of 0
		// or below reaches the server unchanged.
		httpRequestWrapper.addParameter("category_id", category_id);
		httpRequestWrapper.addParameter("sort", sort);
		httpRequestWrapper.addParameter("page", page);
		httpRequestWrapper.addParameter("pagesize", pagesize);
		sign(httpRequestWrapper);
		String response = HttpRequestHelper.execute(httpRequestWrapper, responseHandler);
		return GoogleJsonUtil.fromJson(response, ProductList.class);
	}

	@Override
	public ShopLink surroundingShop() throws LibException {
		HttpRequestWrapper httpRequestWrapper = new HttpRequestWrapper(HttpMethod.POST, API_SERVER, auth);
		httpRequestWrapper.addParameter("c", "Business::surroundingShop");
		sign(httpRequestWrapper);
		String response = HttpRequestHelper.execute(httpRequestWrapper, responseHandler);
		return GoogleJsonUtil.fromJson(response, ShopLink.class);
	}

	@Override
	public ProductInfo productInfo(int product_id) throws LibException {
		HttpRequestWrapper httpRequestWrapper = new HttpRequestWrapper(HttpMethod.POST, API_SERVER, auth);
		httpRequestWrapper.addParameter("c", "Business::productInfo");
		// product_id is not checked here. PeripheralLifeDetailActivity parses it from a string
		// extra before calling.
		httpRequestWrapper.addParameter("product_id", product_id);
		sign(httpRequestWrapper);
		String response = HttpRequestHelper.execute(httpRequestWrapper, responseHandler);
		return GoogleJsonUtil.fromJson(response, ProductInfo.class);
	}

	/** True whenever no LibException is thrown; the answer is not read. */
	@Override
	public boolean order(String product_list, int pay_type, String address, String telephone,
			String receive_time, String remark, String name) throws LibException {
		// None of the seven strings is checked for null or emptiness before it is added.
		HttpRequestWrapper httpRequestWrapper = new HttpRequestWrapper(HttpMethod.POST, API_SERVER, auth);
		httpRequestWrapper.addParameter("c", "Business::order");
		httpRequestWrapper.addParameter("product_list", product_list);
		httpRequestWrapper.addParameter("pay_type", pay_type);
		httpRequestWrapper.addParameter("address", address);
		httpRequestWrapper.addParameter("telephone", telephone);
		httpRequestWrapper.addParameter("receive_time", receive_time);
		httpRequestWrapper.addParameter("remark", remark);
		httpRequestWrapper.addParameter("name", name);
		sign(httpRequestWrapper);
		HttpRequestHelper.execute(httpRequestWrapper, responseHandler);
		return true;
	}

	@Override
	public GrouponListLink grouponList(int type, int pagination_id, int pagesize) throws LibException {
		HttpRequestWrapper httpRequestWrapper = new HttpRequestWrapper(HttpMethod.POST, API_SERVER, auth);
		httpRequestWrapper.addParameter("c", "Business::grouponList");
		// This call pages by pagination_id, not by the page number productList takes. The value is
		// passed through unchanged.
		httpRequestWrapper.addParameter("type", type);
		httpRequestWrapper.addParameter("pagination_id", pagination_id);
		httpRequestWrapper.addParameter("pagesize", pagesize);
		sign(httpRequestWrapper);
		String response = HttpRequestHelper.execute(httpRequestWrapper, responseHandler);
		return GoogleJsonUtil.fromJson(response, GrouponListLink.class);
	}

	@Override
	public OrderLink orderList() throws LibException {
		HttpRequestWrapper httpRequestWrapper = new HttpRequestWrapper(HttpMethod.POST, API_SERVER, auth);
		// Only "c" is sent. The request differs between users only through the wrapper's auth and
		// what sign() adds.
		httpRequestWrapper.addParameter("c", "Business::orderList");
		sign(httpRequestWrapper);
		String response = HttpRequestHelper.execute(httpRequestWrapper, responseHandler);
		return GoogleJsonUtil.fromJson(response, OrderLink.class);
	}

	@Override
	public ShopInfo shopInfo(int shop_id) throws LibException {
		HttpRequestWrapper httpRequestWrapper = new HttpRequestWrapper(HttpMethod.POST, API_SERVER, auth);
		httpRequestWrapper.addParameter("c", "Business::shopInfo");
		// shop_id is sent unchanged. A null or empty answer gives null, as in the other entity
		// calls.
		httpRequestWrapper.addParameter("shop_id", shop_id);
		sign(httpRequestWrapper);
		String response = HttpRequestHelper.execute(httpRequestWrapper, responseHandler);
		return GoogleJsonUtil.fromJson(response, ShopInfo.class);
	}
}
