package org.beltaza.core.api;

import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
		return String.format("135%08d", System.nanoTime() % 100000000L);
	}

	/** Runs the call and reads the SMS code the server printed for it. */
	static String smsCode(String purpose, String phone, Call call) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream seen = new ByteArrayOutputStream();
		System.setOut(new PrintStream(new OutputStream() {
			@Override
			public void write(int b) {
				out.write(b);
				seen.write(b);
			}
		}, true));
		try {
			call.run();
		} finally {
			System.setOut(out);
		}
		Matcher m = Pattern.compile("\\[sms\\] " + purpose + " code for " + phone + ": (\\d+)").matcher(seen.toString());
		if (!m.find()) {
			fail("no code in: " + seen);
		}
		return m.group(1);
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
