/*
 * Shared helpers for the API tests. Each builds SysParams for community 1, and login additionally
 * calls UserService.login to add the uid and token. refused runs a call that must throw
 * LibException, so a test can check the exception's code and message.
 */
package org.beltaza.core.api;

import org.beltaza.TestEnv;
import org.beltaza.core.ApiFactory;
import org.beltaza.core.LibException;
import org.beltaza.core.ServiceProvider;
import org.beltaza.core.entity.SysParams;
import org.beltaza.core.entity.UserLink;
import org.beltaza.core.http.auth.Authorization;

/** The app's services against the in-process stand-in server. */
final class Live {
	static final Authorization AUTH = new Authorization(ServiceProvider.SelfService);

	interface Call {
		void run() throws Exception;
	}

	private Live() {
	}

	/** The server's base URL, set again each time since other tests may clear the setting. */
	static String server() {
		String s = "http://127.0.0.1:" + TestEnv.server().getPort() + "/";
		System.setProperty("sesame.server", s);
		return s;
	}

	static SysParams anonymous() {
		server();
		SysParams p = new SysParams();
		p.setSysCommunityId("1");
		return p;
	}

	static SysParams login(String phone, String password) throws LibException {
		SysParams p = anonymous();
		UserLink link = ApiFactory.getUserService(AUTH, p).login(phone, password);
		p.setSysUid(link.getUid());
		p.setSysToken(link.getToken());
		return p;
	}

	static SysParams seeded() throws LibException {
		return login("13800138000", "sesame2024");
	}

	static String newPhone() {
		// The prefix 135 plus the last eight digits of nanoTime gives an 11-digit number that is
		// very likely new on each call; for example, nanoTime 123456789012 gives 13556789012.
		return String.format("135%08d", System.nanoTime() % 100000000L);
	}

	static LibException refused(Call call) throws Exception {
		try {
			call.run();
		} catch (LibException e) {
			return e;
		}
		throw new AssertionError("not refused");
	}
}
