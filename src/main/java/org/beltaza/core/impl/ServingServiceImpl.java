/*
 * Client for the server's Service commands: parking requests, business maps, common numbers, car
 * pooling and business files. Each method builds a POST wrapper for API_SERVER with the inherited
 * auth and names the remote command in the "c" parameter. It then adds its own arguments, calls
 * the inherited sign step and executes the request through HttpRequestHelper with the shared
 * responseHandler. Methods that return data parse the response string with GoogleJsonUtil into an
 * entity class. The rest return true once execution comes back without an exception, and ignore
 * the response body. The class keeps no fields of its own beyond what BaseSelfService holds.
 */
package org.beltaza.core.impl;

import java.util.Map;

import org.beltaza.core.LibException;
import org.beltaza.core.api.ServingService;
import org.beltaza.core.entity.BusinessMapIndex;
import org.beltaza.core.entity.BusinessMapLink;
import org.beltaza.core.entity.CarPoolingLink;
import org.beltaza.core.entity.CheckParking;
import org.beltaza.core.entity.CommonNumberLink;
import org.beltaza.core.entity.ParkingRequirement;
import org.beltaza.core.entity.SysParams;
import org.beltaza.core.http.HttpMethod;
import org.beltaza.core.http.HttpRequestHelper;
import org.beltaza.core.http.HttpRequestWrapper;
import org.beltaza.core.http.auth.Authorization;
import org.beltaza.core.util.GoogleJsonUtil;
import org.beltaza.core.util.StringUtil;

/**
 * <p>
 * 服务接口
 * </p>
 * 
 */
public class ServingServiceImpl extends BaseSelfService implements ServingService {
	
	/**
	 * Hands the authorization and system parameters to BaseSelfService, whose auth, sign and
	 * responseHandler every method here relies on.
	 */
	public ServingServiceImpl(Authorization auth, SysParams sysParams) {
		super(auth, sysParams);
	   }
	@Override
	public ParkingRequirement parkingRequirement(int buildingId, int cellId,int roomId, String car_number,String mobile)throws LibException{
		// Car number and mobile are checked up front, so a request with either one empty is never
		// sent. The three ids are ints and pass through unchecked, so 0 goes to the server as is.
		if (StringUtil.isEmpty(car_number) || StringUtil.isEmpty(mobile)) {
			throw new LibException(3);
		}
		HttpRequestWrapper httpRequestWrapper = new HttpRequestWrapper(HttpMethod.POST, API_SERVER, auth);
		// The "c" value selects the server command, and every method in this class sets it first.
		// The other parameter names, such as building_id, are sent exactly as spelled here.
		httpRequestWrapper.addParameter("c", "Service::parkingRequirement");
		httpRequestWrapper.addParameter("building_id", buildingId);
		httpRequestWrapper.addParameter("cell_id", cellId);
		httpRequestWrapper.addParameter("room_id", roomId);
		httpRequestWrapper.addParameter("mobile", mobile);
		httpRequestWrapper.addParameter("car_number", car_number);
		// All parameters are added before sign is called, and sign runs before execute; every
		// method in this class keeps that order.
		sign(httpRequestWrapper);
		String response = HttpRequestHelper.execute(httpRequestWrapper, responseHandler);
		// The raw response string is parsed as JSON into a ParkingRequirement.
		return GoogleJsonUtil.fromJson(response, ParkingRequirement.class);
	}
	
	
	/* (non-Javadoc)
	 * @see org.beltaza.core.api.ServingService#businessMap(int)
	 */
	@Override
	public BusinessMapLink businessMap(int businessType) throws LibException {
		HttpRequestWrapper httpRequestWrapper = new HttpRequestWrapper(HttpMethod.POST, API_SERVER, auth);
		httpRequestWrapper.addParameter("c", "Service::businessMap");
		httpRequestWrapper.addParameter("business_type", businessType);
		sign(httpRequestWrapper);
		String response = HttpRequestHelper.execute(httpRequestWrapper, responseHandler);
		return GoogleJsonUtil.fromJson(response, BusinessMapLink.class);
	}

	/* (non-Javadoc)
	 * @see org.beltaza.core.api.ServingService#commonNumber()
	 */
	@Override
	public CommonNumberLink commonNumber() throws LibException {
		HttpRequestWrapper httpRequestWrapper = new HttpRequestWrapper(HttpMethod.POST, API_SERVER, auth);
		httpRequestWrapper.addParameter("c", "Service::commonNumber");
		sign(httpRequestWrapper);
		String response = HttpRequestHelper.execute(httpRequestWrapper, responseHandler);
		return GoogleJsonUtil.fromJson(response, CommonNumberLink.class);
	}

	/* (non-Javadoc)
	 * @see org.beltaza.core.api.ServingService#addCommonNumber(java.util.Map)
	 */
	@Override
	public boolean addCommonNumber(Map<String, Object> map) throws LibException {
		HttpRequestWrapper httpRequestWrapper = new HttpRequestWrapper(HttpMethod.POST, API_SERVER, auth);
		httpRequestWrapper.addParameter("c", "Service::addCommonNumber");
		// The caller's map entries are added to the request as extra parameters alongside "c". No
		// keys or values are checked here, so the map must already hold whatever the command
		// needs.
		httpRequestWrapper.addParameters(map);
		sign(httpRequestWrapper);
		HttpRequestHelper.execute(httpRequestWrapper, responseHandler);
		// True is returned whenever execute returns without throwing; the response body is not
		// read.
		return true;
	}

	/* (non-Javadoc)
	 * @see org.beltaza.core.api.ServingService#carPoolingList(int)
	 */
	@Override
	public CarPoolingLink carPoolingList(int type) throws LibException {
		HttpRequestWrapper httpRequestWrapper = new HttpRequestWrapper(HttpMethod.POST, API_SERVER, auth);
		httpRequestWrapper.addParameter("c", "Service::carPoolingList");
		httpRequestWrapper.addParameter("type", type);
		sign(httpRequestWrapper);
		String response = HttpRequestHelper.execute(httpRequestWrapper, responseHandler);
		return GoogleJsonUtil.fromJson(response, CarPoolingLink.class);
	}

	/* (non-Javadoc)
	 * @see org.beltaza.core.api.ServingService#addCarPooling(java.util.Map)
	 */
	@Override
	public boolean addCarPooling(Map<String, Object> map) throws LibException {
		HttpRequestWrapper httpRequestWrapper = new HttpRequestWrapper(HttpMethod.POST, API_SERVER, auth);
		httpRequestWrapper.addParameter("c", "Service::addCarPooling");
		httpRequestWrapper.addParameters(map);
		sign(httpRequestWrapper);
		HttpRequestHelper.execute(httpRequestWrapper, responseHandler);
		return true;
	}

	
	/* (non-Javadoc)
	 * @see org.beltaza.core.api.ServingService#businessMapIndex()
	 */
	@Override
	public BusinessMapIndex businessMapIndex() throws LibException {
		HttpRequestWrapper httpRequestWrapper = new HttpRequestWrapper(HttpMethod.POST, API_SERVER, auth);
		httpRequestWrapper.addParameter("c", "Service::businessMapIndex");
		sign(httpRequestWrapper);
		String response = HttpRequestHelper.execute(httpRequestWrapper, responseHandler);
		// Parsed into BusinessMapIndex; this method and checkParkingRequirement send nothing
		// beyond the command name.
		return GoogleJsonUtil.fromJson(response, BusinessMapIndex.class);
	}

	/* (non-Javadoc)
	 * @see org.beltaza.core.api.ServingService#checkParkingRequirement()
	 */
	@Override
	public CheckParking checkParkingRequirement() throws LibException {
		HttpRequestWrapper httpRequestWrapper = new HttpRequestWrapper(HttpMethod.POST, API_SERVER, auth);
		httpRequestWrapper.addParameter("c", "Service::checkParkingRequirement");
		sign(httpRequestWrapper);
		String response = HttpRequestHelper.execute(httpRequestWrapper, responseHandler);
		return GoogleJsonUtil.fromJson(response, CheckParking.class);
	}

	/* (non-Javadoc)
	 * @see org.beltaza.core.api.ServingService#requireBusinessFile(java.lang.String, int)
	 */
	@Override
	public Boolean requireBusinessFile(String email, int businessId) throws LibException {
		HttpRequestWrapper httpRequestWrapper = new HttpRequestWrapper(HttpMethod.POST, API_SERVER, auth);
		httpRequestWrapper.addParameter("c", "Service::requireBusinessFile");
		// Email and businessId are sent as given. The boxed Boolean result is true whenever no
		// exception escapes execute.
		httpRequestWrapper.addParameter("email", email);
		httpRequestWrapper.addParameter("business_id", businessId);
		sign(httpRequestWrapper);
		HttpRequestHelper.execute(httpRequestWrapper, responseHandler);
		return true;
	}

	
	
}
