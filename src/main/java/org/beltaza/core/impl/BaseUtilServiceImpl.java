/*
 * Sends the server's Util:: commands. Each method builds a POST wrapper with its own c command and
 * parameters, signs it with SysParams, and runs it through HttpRequestHelper and ResponseHandler.
 * The returned data text then becomes the result: an id through readId for the SMS and upload
 * calls, or an entity mapped by GoogleJsonUtil for the lists, banners and start page. Failures
 * arrive as LibException, including code 3 for a missing upload file before anything is sent.
 */
package org.beltaza.core.impl;

import java.io.File;
import java.util.List;

import org.beltaza.core.LibException;
import org.beltaza.core.api.BaseUtilService;
import org.beltaza.core.entity.BannerList;
import org.beltaza.core.entity.CityCommunity;
import org.beltaza.core.entity.CityCommunityLink;
import org.beltaza.core.entity.Community;
import org.beltaza.core.entity.CommunityListLink;
import org.beltaza.core.entity.InitPageLink;
import org.beltaza.core.entity.SysParams;
import org.beltaza.core.http.HttpMethod;
import org.beltaza.core.http.HttpRequestHelper;
import org.beltaza.core.http.HttpRequestWrapper;
import org.beltaza.core.http.auth.Authorization;
import org.beltaza.core.util.GoogleJsonUtil;

/**
 * "Util::" calls: SMS codes, uploads, city/community/building lists, start page and banners.
 */
public class BaseUtilServiceImpl extends BaseSelfService implements BaseUtilService {

	public BaseUtilServiceImpl(Authorization auth, SysParams sysParams) {
		super(auth, sysParams);
	}

	/**
	 * Asks the server to send a code to mobile; the result is the id from {"id": n}, or 0 when
	 * data is null.
	 */
	@Override
	public long sendSmsCode(String mobile) throws LibException {
		HttpRequestWrapper httpRequestWrapper = new HttpRequestWrapper(HttpMethod.POST, API_SERVER, auth);
		// c selects the server command; every call here posts to api.php except the two uploads,
		// which use upload.php.
		httpRequestWrapper.addParameter("c", "Util::sendSmsCode");
		httpRequestWrapper.addParameter("mobile", mobile);
		sign(httpRequestWrapper);
		return readId(HttpRequestHelper.execute(httpRequestWrapper, responseHandler));
	}

	/**
	 * Same request shape as sendSmsCode, differing only in the c command.
	 */
	@Override
	public long sendRegisterSmsCode(String mobile) throws LibException {
		HttpRequestWrapper httpRequestWrapper = new HttpRequestWrapper(HttpMethod.POST, API_SERVER, auth);
		httpRequestWrapper.addParameter("c", "Util::sendRegisterSmsCode");
		httpRequestWrapper.addParameter("mobile", mobile);
		sign(httpRequestWrapper);
		return readId(HttpRequestHelper.execute(httpRequestWrapper, responseHandler));
	}

	@Override
	public long uploadImage(File image) throws LibException {
		// A missing file fails with code 3 before any request, as in SesamaDoorServiceImpl.
		if (image == null || !image.exists()) {
			throw new LibException(3);
		}
		// Uses PIC_SERVER, not API_SERVER, so uploads go to upload.php.
		HttpRequestWrapper httpRequestWrapper = new HttpRequestWrapper(HttpMethod.POST, PIC_SERVER, auth);
		httpRequestWrapper.addParameter("c", "Util::uploadImage");
		// A File value makes HttpRequestHelper send multipart, with the file bytes in the part
		// named image.
		httpRequestWrapper.addParameter("image", image);
		sign(httpRequestWrapper);
		return readId(HttpRequestHelper.execute(httpRequestWrapper, responseHandler));
	}

	@Override
	public long uploadFile(File file, int fileType) throws LibException {
		// Same check as uploadImage: a null or absent file fails with code 3, and nothing is sent.
		if (file == null || !file.exists()) {
			throw new LibException(3);
		}
		HttpRequestWrapper httpRequestWrapper = new HttpRequestWrapper(HttpMethod.POST, PIC_SERVER, auth);
		httpRequestWrapper.addParameter("c", "Util::uploadFile");
		httpRequestWrapper.addParameter("file", file);
		// In the multipart body fileType becomes a text part holding its decimal form, so 2 is
		// sent as "2".
		httpRequestWrapper.addParameter("file_type", fileType);
		sign(httpRequestWrapper);
		return readId(HttpRequestHelper.execute(httpRequestWrapper, responseHandler));
	}

	/** Answers of the form {"id": n}; 0 when there is no answer. */
	private long readId(String response) {
		// An answer that is not a JSON object, or that lacks id, ends in an unchecked exception,
		// not a LibException.
		return response == null ? 0 : jsonParser.parse(response).getAsJsonObject().get("id").getAsLong();
	}

	/**
	 * Fetches one page of communities for area_code; pagination_id is sent as its decimal text.
	 */
	@Override
	public CommunityListLink getCommunityList(int pagination_id, String area_code) throws LibException {
		HttpRequestWrapper httpRequestWrapper = new HttpRequestWrapper(HttpMethod.POST, API_SERVER, auth);
		httpRequestWrapper.addParameter("c", "Util::getCommunityList");
		httpRequestWrapper.addParameter("pagination_id", pagination_id);
		httpRequestWrapper.addParameter("area_code", area_code);
		sign(httpRequestWrapper);
		String response = HttpRequestHelper.execute(httpRequestWrapper, responseHandler);
		return GoogleJsonUtil.fromJson(response, CommunityListLink.class);
	}

	/**
	 * The answer maps to one Community, whose building list nests cells and rooms.
	 */
	@Override
	public Community getBuildingList(String community_id) throws LibException {
		HttpRequestWrapper httpRequestWrapper = new HttpRequestWrapper(HttpMethod.POST, API_SERVER, auth);
		httpRequestWrapper.addParameter("c", "Util::getBuildingList");
		httpRequestWrapper.addParameter("community_id", community_id);
		sign(httpRequestWrapper);
		String response = HttpRequestHelper.execute(httpRequestWrapper, responseHandler);
		return GoogleJsonUtil.fromJson(response, Community.class);
	}

	/**
	 * Sends no parameters beyond c and the signing fields.
	 */
	@Override
	public InitPageLink initPage() throws LibException {
		HttpRequestWrapper httpRequestWrapper = new HttpRequestWrapper(HttpMethod.POST, API_SERVER, auth);
		httpRequestWrapper.addParameter("c", "Util::initPage");
		sign(httpRequestWrapper);
		String response = HttpRequestHelper.execute(httpRequestWrapper, responseHandler);
		return GoogleJsonUtil.fromJson(response, InitPageLink.class);
	}

	/**
	 * ad_position is sent as decimal text, and the answer maps to BannerList.
	 */
	@Override
	public BannerList bannerList(int ad_position) throws LibException {
		HttpRequestWrapper httpRequestWrapper = new HttpRequestWrapper(HttpMethod.POST, API_SERVER, auth);
		httpRequestWrapper.addParameter("c", "Util::bannerList");
		httpRequestWrapper.addParameter("ad_position", ad_position);
		sign(httpRequestWrapper);
		String response = HttpRequestHelper.execute(httpRequestWrapper, responseHandler);
		return GoogleJsonUtil.fromJson(response, BannerList.class);
	}

	/**
	 * getCityList and userDataInit send the same request apart from c, so both go through
	 * cityList.
	 */
	@Override
	public List<CityCommunityLink> getCityList(double longitude, double latitude) throws LibException {
		return cityList("Util::getCityList", longitude, latitude);
	}

	@Override
	public List<CityCommunityLink> userDataInit(double longitude, double latitude) throws LibException {
		return cityList("Util::userDataInit", longitude, latitude);
	}

	/** Both answer {"city": [...]}; the list is returned, null when there is no answer. */
	private List<CityCommunityLink> cityList(String c, double longitude, double latitude) throws LibException {
		HttpRequestWrapper httpRequestWrapper = new HttpRequestWrapper(HttpMethod.POST, API_SERVER, auth);
		httpRequestWrapper.addParameter("c", c);
		// Longitude comes first, joined to latitude by a comma through double concatenation: 120.5
		// and 30.25 give "120.5,30.25", and a value below 0.001 prints in exponent form, such as
		// 1.0E-4.
		httpRequestWrapper.addParameter("geolocation", longitude + "," + latitude);
		sign(httpRequestWrapper);
		String response = HttpRequestHelper.execute(httpRequestWrapper, responseHandler);
		CityCommunity cityCommunity = GoogleJsonUtil.fromJson(response, CityCommunity.class);
		// A null data answer gives null here, not an empty list.
		return cityCommunity == null ? null : cityCommunity.getCity();
	}
}
