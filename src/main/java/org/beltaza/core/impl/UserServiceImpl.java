/*
 * Implements the user-account calls of the client library as signed POST requests to a remote API.
 * Each method builds an HttpRequestWrapper with the shared auth, aimed at API_SERVER or, for the
 * head image upload, PIC_SERVER. It names the remote action in the "c" parameter, adds its own
 * arguments, then calls sign and only after that HttpRequestHelper.execute with the inherited
 * responseHandler. JSON replies become entities through GoogleJsonUtil, JsonEntityConverter or the
 * inherited jsonParser, while the void methods discard the reply.
 */
package org.beltaza.core.impl;

import com.google.gson.JsonElement;

import java.io.File;
import java.util.Map;

import org.beltaza.core.LibException;
import org.beltaza.core.api.UserService;
import org.beltaza.core.entity.NeighbourLink;
import org.beltaza.core.entity.SysParams;
import org.beltaza.core.entity.User;
import org.beltaza.core.entity.UserLink;
import org.beltaza.core.http.HttpMethod;
import org.beltaza.core.http.HttpRequestHelper;
import org.beltaza.core.http.HttpRequestWrapper;
import org.beltaza.core.http.auth.Authorization;
import org.beltaza.core.util.GoogleJsonUtil;
import org.beltaza.core.util.StringUtil;

/**
 * Holds no state of its own; auth, the server addresses, responseHandler and jsonParser all come
 * from its supertypes.
 */
public class UserServiceImpl extends BaseSelfService implements UserService {

	/**
	 * Every request built by this instance carries the auth given here.
	 */
	public UserServiceImpl(Authorization auth,SysParams sysParams) {
		super(auth,sysParams);
	}

	public UserLink login(String account, String password)
			throws LibException {
		// Rejects an empty account or password with LibException code 3 before any network call;
		// register applies the same check and also requires code.
		if (StringUtil.isEmpty(account) || StringUtil.isEmpty(password)) {
			throw new LibException(3);
		}
		HttpRequestWrapper httpRequestWrapper = new HttpRequestWrapper(
				HttpMethod.POST, API_SERVER, auth);
		httpRequestWrapper.addParameter("c", "User::login");
		httpRequestWrapper.addParameter("account", account);
		httpRequestWrapper.addParameter("password", password);
		sign(httpRequestWrapper);

		String response = HttpRequestHelper.execute(httpRequestWrapper,
				responseHandler);
		// The reply goes to GoogleJsonUtil.fromJson as is, whereas socialLogin and resetPassword
		// skip conversion when the reply is null.
		return GoogleJsonUtil.fromJson(response, UserLink.class);
	}
	
	public User register(String account, String password, String code)
			throws LibException {
		if (StringUtil.isEmpty(account) || StringUtil.isEmpty(password)
				|| StringUtil.isEmpty(code)) {
			throw new LibException(3);
		}
		HttpRequestWrapper httpRequestWrapper = new HttpRequestWrapper(
				HttpMethod.POST, API_SERVER, auth);
		httpRequestWrapper.addParameter("c", "User::register");
		httpRequestWrapper.addParameter("account", account);
		httpRequestWrapper.addParameter("password", password);
		httpRequestWrapper.addParameter("code", code);
		sign(httpRequestWrapper);

		String response = HttpRequestHelper.execute(httpRequestWrapper,
				responseHandler);
		// Produces a User through JsonEntityConverter rather than the UserLink that login returns.
		return JsonEntityConverter.createUser(response);
	}

	/**
	 * Sends the User::socialLogin action with nothing but the signature and converts the reply
	 * into a User, not the UserLink that socialLogin returns.
	 */
	public User quickLogin() throws LibException {
		HttpRequestWrapper httpRequestWrapper = new HttpRequestWrapper(
				HttpMethod.POST, API_SERVER, auth);
		httpRequestWrapper.addParameter("c", "User::socialLogin");
		sign(httpRequestWrapper);

		String response = HttpRequestHelper.execute(httpRequestWrapper,
				responseHandler);
		return JsonEntityConverter.createUser(response);
	}

	public UserLink socialLogin(String account, int accountType, String token,
			String socialUId, String headUrl, String nickName, String name,
			int sex, String signature) throws LibException {
		HttpRequestWrapper httpRequestWrapper = new HttpRequestWrapper(
				HttpMethod.POST, API_SERVER, auth);
		httpRequestWrapper.addParameter("c", "User::socialLogin");
		httpRequestWrapper.addParameter("account", account);
		// accountType and sex use the int form of addParameter; none of the string arguments get
		// the emptiness check that login makes.
		httpRequestWrapper.addParameter("account_type", accountType);
		httpRequestWrapper.addParameter("token", token);
		httpRequestWrapper.addParameter("social_uid", socialUId);
		httpRequestWrapper.addParameter("head", headUrl);
		httpRequestWrapper.addParameter("nickname", nickName);
		httpRequestWrapper.addParameter("name", name);
		httpRequestWrapper.addParameter("sex", sex);
		httpRequestWrapper.addParameter("signature", signature);
		sign(httpRequestWrapper);

		String response = HttpRequestHelper.execute(httpRequestWrapper,
				responseHandler);
		// A null reply yields a null UserLink instead of a conversion attempt, so callers have to
		// handle null.
		UserLink userLink = null;
		if (response != null) {
			userLink = GoogleJsonUtil.fromJson(response, UserLink.class);
		}
		return userLink;
	}

	/**
	 * Community, cell, room and building ids are passed as strings here, while setCommunity sends
	 * them as ints; nothing from the reply is returned.
	 */
	public void setProfile(String name, String mobile, String address, int sex,
	                       String interest, String favoritePlate, String community_id, String cell_id, String room_id, String building_id)
			throws LibException {
		HttpRequestWrapper httpRequestWrapper = new HttpRequestWrapper(
				HttpMethod.POST, API_SERVER, auth);
		httpRequestWrapper.addParameter("c", "User::setProfile");
		httpRequestWrapper.addParameter("name", name);
		httpRequestWrapper.addParameter("mobile", mobile);
		httpRequestWrapper.addParameter("address", address);
		httpRequestWrapper.addParameter("sex", sex);
		httpRequestWrapper.addParameter("interest", interest);
		httpRequestWrapper.addParameter("favorite_place", favoritePlate);
		httpRequestWrapper.addParameter("community_id", community_id);
		httpRequestWrapper.addParameter("cell_id", cell_id);
		httpRequestWrapper.addParameter("room_id", room_id);
		httpRequestWrapper.addParameter("building_id", building_id);
		sign(httpRequestWrapper);

		HttpRequestHelper.execute(httpRequestWrapper,
				responseHandler);
	}

	public NeighbourLink getNeighbourList() throws LibException {
		HttpRequestWrapper httpRequestWrapper = new HttpRequestWrapper(
				HttpMethod.POST, API_SERVER, auth);
		httpRequestWrapper.addParameter("c", "User::getNeighbourList");
		sign(httpRequestWrapper);

		String response = HttpRequestHelper.execute(httpRequestWrapper,
				responseHandler);
		// The reply is turned into a NeighbourLink with no null check, as in login.
		return GoogleJsonUtil.fromJson(response, NeighbourLink.class);
	}

	public void setHead(int headId) throws LibException {
		HttpRequestWrapper httpRequestWrapper = new HttpRequestWrapper(
				HttpMethod.POST, API_SERVER, auth);
		httpRequestWrapper.addParameter("c", "User::setHead");
		// Only the numeric head id is sent, and the reply is ignored.
		httpRequestWrapper.addParameter("head", headId);
		sign(httpRequestWrapper);
		HttpRequestHelper.execute(httpRequestWrapper,
				responseHandler);
	}

	public Map<String, Object> signin(int get_type, double longitude,
									  double latitude) throws LibException {
		HttpRequestWrapper httpRequestWrapper = new HttpRequestWrapper(
				HttpMethod.POST, API_SERVER, auth);
		// The only action here under Share:: rather than User::.
		httpRequestWrapper.addParameter("c", "Share::signin");
		httpRequestWrapper.addParameter("get_type", get_type);
		// Longitude comes first, joined by a comma with Java's default double formatting, so 120.5
		// and 30.25 send "120.5,30.25".
		httpRequestWrapper.addParameter("geolocation", longitude + ","
				+ latitude);
		sign(httpRequestWrapper);
		String response = HttpRequestHelper.execute(httpRequestWrapper,
				responseHandler);
		// JsonEntityConverter.createMap turns the reply into a map of field names to values.
		return JsonEntityConverter.createMap(response);
	}

	public void setCommunity(int community_id, int building_id, int cell_id,
			int room_id) throws LibException {
		HttpRequestWrapper httpRequestWrapper = new HttpRequestWrapper(
				HttpMethod.POST, API_SERVER, auth);
		httpRequestWrapper.addParameter("c", "User::setCommunity");
		httpRequestWrapper.addParameter("community_id", community_id);
		httpRequestWrapper.addParameter("building_id", building_id);
		httpRequestWrapper.addParameter("cell_id", cell_id);
		httpRequestWrapper.addParameter("room_id", room_id);
		sign(httpRequestWrapper);
		HttpRequestHelper.execute(httpRequestWrapper,
				responseHandler);
	}

	/**
	 * Sends only the community id, unlike setCommunity, which also sends building, cell and room.
	 */
	public void setCommunityOnly(int community_id) throws LibException {
		HttpRequestWrapper httpRequestWrapper = new HttpRequestWrapper(
				HttpMethod.POST, API_SERVER, auth);
		httpRequestWrapper.addParameter("c", "User::setCommunityOnly");
		httpRequestWrapper.addParameter("community_id", community_id);
		sign(httpRequestWrapper);
		HttpRequestHelper.execute(httpRequestWrapper,
				responseHandler);
	}

	public void updatePassword(String password) throws LibException {
		HttpRequestWrapper httpRequestWrapper = new HttpRequestWrapper(
				HttpMethod.POST, API_SERVER, auth);
		httpRequestWrapper.addParameter("c", "User::updatePassword");
		// The new password is sent without the emptiness check that login and register make.
		httpRequestWrapper.addParameter("password", password);
		sign(httpRequestWrapper);
		HttpRequestHelper.execute(httpRequestWrapper,
				responseHandler);
	}

	public UserLink resetPassword(String account, String password, String code)
			throws LibException {
		HttpRequestWrapper httpRequestWrapper = new HttpRequestWrapper(
				HttpMethod.POST, API_SERVER, auth);
		httpRequestWrapper.addParameter("c", "User::resetPassword");
		httpRequestWrapper.addParameter("account", account);
		httpRequestWrapper.addParameter("password", password);
		httpRequestWrapper.addParameter("code", code);
		sign(httpRequestWrapper);
		String response = HttpRequestHelper.execute(httpRequestWrapper,
				responseHandler);
		UserLink userLink = null;
		if (response != null) {
			// Conversion runs only when a reply arrived; otherwise null is returned.
			userLink = GoogleJsonUtil.fromJson(response, UserLink.class);
		}
		return userLink;
	}

	public long uploadHead(File file) throws LibException {
		HttpRequestWrapper httpRequestWrapper = new HttpRequestWrapper(
				HttpMethod.POST, PIC_SERVER, auth);
		httpRequestWrapper.addParameter("c", "User::uploadHead");
		httpRequestWrapper.addParameter("image",file);
		sign(httpRequestWrapper);
		String response = HttpRequestHelper.execute(httpRequestWrapper,
				responseHandler);
		// Stays 0 when the reply is null, so 0 means no reply; the int is widened to the long
		// return type.
		int image_id = 0;
		if (response != null) {
			JsonElement json = jsonParser.parse(response);
			// Expects a JSON object with a numeric "id" member; a non-object reply or a missing id
			// raises a runtime exception, not LibException.
			image_id = json.getAsJsonObject().get("id").getAsInt();
		}
		return image_id;
	}
	
}
