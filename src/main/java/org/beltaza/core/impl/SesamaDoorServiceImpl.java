/*
 * Client for the lock and tools commands of the endpoint held in IMG_SESAME_TEST rather than
 * API_SERVER. Each method builds a POST wrapper with the inherited auth, names the command in "c",
 * adds its parameters and executes it with the shared responseHandler, without calling sign.
 * Unlike the entity-returning services, data calls hand back the raw response string for the
 * caller to parse. The boolean calls return true once execution returns without an exception.
 * Three methods check one argument first and throw LibException code 3 before building any
 * request.
 */
package org.beltaza.core.impl;

import java.io.File;

import org.beltaza.core.LibException;
import org.beltaza.core.api.SesamaDoorService;
import org.beltaza.core.entity.SysParams;
import org.beltaza.core.http.HttpMethod;
import org.beltaza.core.http.HttpRequestHelper;
import org.beltaza.core.http.HttpRequestWrapper;
import org.beltaza.core.http.auth.Authorization;

/**
 * <p>
 * imgSesame接口
 * </p>
 * 
 */

public class SesamaDoorServiceImpl extends BaseSelfService implements SesamaDoorService{

	public SesamaDoorServiceImpl(Authorization auth, SysParams sysParams) {
		super(auth, sysParams);
	}

	@Override
	public String checkToken(String token, String screenSize)
			throws LibException {
		
		// Only null is rejected; an empty token is still sent. screenSize goes out as img_size
		// without a check.
		if(token == null) {
			throw new LibException(3);
		}
		
		HttpRequestWrapper httpRequestWrapper = new HttpRequestWrapper(HttpMethod.POST, IMG_SESAME_TEST, auth);
		httpRequestWrapper.addParameter("token", token);
		httpRequestWrapper.addParameter("c", "Lock::checkToken");
		httpRequestWrapper.addParameter("type", "1");
		httpRequestWrapper.addParameter("img_size", screenSize);
		
		return HttpRequestHelper.execute(httpRequestWrapper, responseHandler);
	}
	
	
	@Override
	public String uploadImage(File imageFile, String uid) throws LibException {
		// The file must be non-null and exist on disk at call time. A missing path fails here with
		// code 3 rather than inside the HTTP layer.
		if(imageFile == null || !imageFile.exists()){
			throw new LibException(3);
		}
		
		HttpRequestWrapper httpRequestWrapper = new HttpRequestWrapper(HttpMethod.POST, IMG_SESAME_TEST, auth);
		httpRequestWrapper.addParameter("c", "Tools::uploadImage");
		// The File object itself, not its path, is added as the image parameter; uid is sent
		// without a check.
		httpRequestWrapper.addParameter("image", imageFile);
        httpRequestWrapper.addParameter("uid", uid);
		
		return HttpRequestHelper.execute(httpRequestWrapper, responseHandler);
		
		
	}
	
	@Override
	public boolean uploadVerify(String uid, String images, String verifyContent)
			throws LibException {
		// Only uid is required; images and verifyContent may be null and are passed straight to
		// addParameter.
		if(uid == null) {
			throw new LibException(3);
		}
		
		HttpRequestWrapper httpRequestWrapper = new HttpRequestWrapper(HttpMethod.POST, IMG_SESAME_TEST, auth);
		httpRequestWrapper.addParameter("images", images);
		httpRequestWrapper.addParameter("uid", uid);
		httpRequestWrapper.addParameter("verify_content", verifyContent);
		httpRequestWrapper.addParameter("c", "Lock::uploadVerify");
		
		
		HttpRequestHelper.execute(httpRequestWrapper, responseHandler);
		
		// True is returned whenever execute returns without throwing; the response text is not
		// read.
		return true;
	}

	@Override
	public String getWeatherData() throws LibException {
		HttpRequestWrapper httpRequestWrapper = new HttpRequestWrapper(HttpMethod.POST, IMG_SESAME_TEST, auth);
        httpRequestWrapper.addParameter("c", "Tools::getWeather");
        
        // Takes no arguments, so the result depends only on the server and the auth sent with the
        // request.
        return HttpRequestHelper.execute(httpRequestWrapper, responseHandler);
	}

	@Override
	public String getBannerData(String screenSize, String type, String uid)
			throws LibException {
		
		HttpRequestWrapper httpRequestWrapper = new HttpRequestWrapper(HttpMethod.POST, IMG_SESAME_TEST, auth);
		httpRequestWrapper.addParameter("c", "Tools::getBanner");
		httpRequestWrapper.addParameter("type", type);
		httpRequestWrapper.addParameter("img_size", screenSize);
		httpRequestWrapper.addParameter("uid", uid);
		
		return HttpRequestHelper.execute(httpRequestWrapper, responseHandler);
		
	}

	@Override
	public boolean uploadOpinion(String uid, String images, String content,
			String versionId) throws LibException {
		HttpRequestWrapper httpRequestWrapper = new HttpRequestWrapper(HttpMethod.POST, IMG_SESAME_TEST, auth);
		httpRequestWrapper.addParameter("images", images);
		httpRequestWrapper.addParameter("uid", uid);
		httpRequestWrapper.addParameter("content", content);
		httpRequestWrapper.addParameter("version_id", versionId);
		// system is fixed to "1" for every opinion upload, just as checkUpdate fixes platform to
		// "1".
		httpRequestWrapper.addParameter("system", "1");
		httpRequestWrapper.addParameter("c", "Tools::uploadOpinion");
		
		HttpRequestHelper.execute(httpRequestWrapper, responseHandler);
		
		return true;
	}

	@Override
	public String checkApply(String uid) throws LibException {
		HttpRequestWrapper httpRequestWrapper = new HttpRequestWrapper(HttpMethod.POST, IMG_SESAME_TEST, auth);
		httpRequestWrapper.addParameter("c", "Lock::checkApply");
		httpRequestWrapper.addParameter("uid", uid);
		
		return HttpRequestHelper.execute(httpRequestWrapper, responseHandler);
	}

	@Override
	public String checkUpdate(String versionNo) throws LibException {
		HttpRequestWrapper httpRequestWrapper = new HttpRequestWrapper(HttpMethod.POST, IMG_SESAME_TEST, auth);
		httpRequestWrapper.addParameter("c", "Tools::checkVersion");
		httpRequestWrapper.addParameter("platform", "1");
		httpRequestWrapper.addParameter("version_no", versionNo);
		
		return HttpRequestHelper.execute(httpRequestWrapper, responseHandler);
	}

}
