/*
 * Builds the client objects for each area of the server API. Each getter constructs a new
 * implementation on every call and hands it the given Authorization and SysParams. Nothing is
 * cached or shared here, so a caller that wants to reuse a service keeps the instance it got.
 * BaseUtilServiceImpl reads the server base address in its constructor, so a change to that
 * setting reaches only services created after it.
 */
package org.beltaza.core;

import org.beltaza.core.api.BaseUtilService;
import org.beltaza.core.api.BusinessAboutService;
import org.beltaza.core.api.CostPayService;
import org.beltaza.core.api.ServingService;
import org.beltaza.core.api.SesameOpenService;
import org.beltaza.core.api.ShareService;
import org.beltaza.core.api.UserService;
import org.beltaza.core.entity.SysParams;
import org.beltaza.core.http.auth.Authorization;
import org.beltaza.core.impl.BaseUtilServiceImpl;
import org.beltaza.core.impl.BusinessAboutServiceImpl;
import org.beltaza.core.impl.CostPayServiceImpl;
import org.beltaza.core.impl.ServingServiceImpl;
import org.beltaza.core.impl.SesameOpenServiceImpl;
import org.beltaza.core.impl.ShareServiceImpl;
import org.beltaza.core.impl.UserServiceImpl;

public class ApiFactory {

	public static UserService getUserService(Authorization auth, SysParams sysParams) {
		return new UserServiceImpl(auth, sysParams);
	}

	public static ShareService getShareService(Authorization auth, SysParams sysParams) {
		return new ShareServiceImpl(auth, sysParams);
	}

	public static ServingService getServingService(Authorization auth, SysParams sysParams) {
		return new ServingServiceImpl(auth, sysParams);
	}

	public static SesameOpenService getSesameOpenService(Authorization auth, SysParams sysParams) {
		return new SesameOpenServiceImpl(auth, sysParams);
	}

	public static BaseUtilService getBaseUtilService(Authorization auth, SysParams sysParams) {
		return new BaseUtilServiceImpl(auth, sysParams);
	}

	public static BusinessAboutService getBusinessAboutService(Authorization auth, SysParams sysParams) {
		return new BusinessAboutServiceImpl(auth, sysParams);
	}

	public static CostPayService getCostPayService(Authorization auth, SysParams sysParams) {
		return new CostPayServiceImpl(auth, sysParams);
	}
}
