/*
 * Checks the client's request encoding and error handling against a JDK HttpServer on a loopback
 * port. Each test sets status and answer before calling a service, and the handler records the
 * request's Content-Type and body in request. The assertions then inspect both the parsed result
 * and what was sent. The sesame.server property points the services at this server and is cleared
 * after each test.
 */
package org.beltaza.core.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.beltaza.core.ApiFactory;
import org.beltaza.core.LibException;
import org.beltaza.core.ServiceProvider;
import org.beltaza.core.api.UserService;
import org.beltaza.core.entity.SysParams;
import org.beltaza.core.entity.User;
import org.beltaza.core.http.auth.Authorization;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Service calls against a one-answer HTTP server on loopback. */
public class ServiceCallTest {

	private HttpServer server;
	private int status = 200;
	private String answer;
	/**
	 * Stays null until the handler runs, which lets a test prove that no request was sent.
	 */
	private String request;
	private final Authorization auth = new Authorization(ServiceProvider.SelfService);
	private final SysParams sysParams = new SysParams();

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the OS choose a free port, which is read back from getAddress to build the
		// sesame.server URL.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// Stores the header value and the body joined by a newline, so a test can check the
			// content type with startsWith and the parameters with contains.
			request = exchange.getRequestHeaders().getFirst("Content-Type") + "\n" + new String(readAll(exchange.getRequestBody()), "UTF-8");
			byte[] out = answer.getBytes("UTF-8");
			exchange.sendResponseHeaders(status, out.length);
			OutputStream os = exchange.getResponseBody();
			os.write(out);
			os.close();
		});
		server.start();
		System.setProperty("sesame.server", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
		// These values are expected in form posts as sys_uid=7 and sys_token=tk.
		sysParams.setSysUid("7");
		sysParams.setSysToken("tk");
	}

	@After
	public void stopServer() {
		server.stop(0);
		System.clearProperty("sesame.server");
	}

	@Test
	public void emptyLoginFieldFailsLocallyWithCode3() {
		answer = "{}";
		try {
			// A blank password must fail locally with code 3, and the null request proves nothing
			// reached the server.
			ApiFactory.getUserService(auth, sysParams).login("13800000000", " ");
			fail();
		} catch (LibException e) {
			assertEquals(3, e.getErrorCode());
			assertEquals("参数错误", e.getErrorDescr());
		}
		assertEquals(null, request);
	}

	@Test
	public void serverErrorEnvelopeIsThrownWithItsCodeAndMessage() {
		answer = "{\"error_code\":422,\"error_msg\":\"密码错误\",\"data\":null}";
		try {
			ApiFactory.getUserService(auth, sysParams).login("13800000000", "bad");
			fail();
		} catch (LibException e) {
			assertEquals(422, e.getErrorCode());
			assertEquals("密码错误", e.getErrorDescr());
		}
		assertTrue(request, request.startsWith("application/x-www-form-urlencoded"));
		// The form body carries the method name User::login with its colons percent-encoded as
		// %3A, followed by the fields and the session ids.
		assertTrue(request, request.contains("c=User%3A%3Alogin&account=13800000000&password=bad&sys_uid=7&sys_token=tk"));
	}

	@Test
	public void nonOkStatusAndUnreachableServerGiveNonZeroCodes() throws Exception {
		status = 500;
		answer = "oops";
		UserService service = ApiFactory.getUserService(auth, sysParams);
		try {
			service.updatePassword("x");
			fail();
		} catch (LibException e) {
			assertNotEquals(0, e.getErrorCode());
		}
		// Stopping the server makes the second call fail to connect, and both the HTTP 500 and the
		// connection failure must give a non-zero code.
		server.stop(0);
		try {
			service.updatePassword("x");
			fail();
		} catch (LibException e) {
			assertNotEquals(0, e.getErrorCode());
		}
	}

	@Test
	public void registerAnswerGivesUserWithLoginIds() throws Exception {
		// A successful envelope has error_code 0 and a data object holding the login ids, which
		// register maps into the user's common part.
		answer = "{\"error_code\":0,\"error_msg\":\"\",\"data\":{\"uid\":\"9\",\"token\":\"t9\",\"sessionid\":\"s9\",\"user\":{\"community_id\":\"0\"}}}";
		User user = ApiFactory.getUserService(auth, sysParams).register("13800000000", "pw", "1234");
		assertEquals("9", user.getCommon().getUid());
		assertEquals("t9", user.getCommon().getToken());
		assertEquals("s9", user.getCommon().getSessionId());
		assertEquals("0", user.getCommunity_id());
	}

	@Test
	public void imageUploadIsMultipartAndAnswersTheId() throws Exception {
		answer = "{\"error_code\":0,\"error_msg\":\"\",\"data\":{\"id\":\"42\"}}";
		File image = File.createTempFile("head", ".jpg");
		Files.write(image.toPath(), "JPEGDATA".getBytes("UTF-8"));
		// The answer gives the id 42 as a string, and the service returns it as a number.
		assertEquals(42, ApiFactory.getBaseUtilService(auth, sysParams).uploadImage(image));
		assertTrue(request, request.startsWith("multipart/form-data; boundary="));
		assertTrue(request, request.contains("name=\"image\"; filename=\"" + image.getName() + "\""));
		assertTrue(request, request.contains("JPEGDATA"));
		assertTrue(request, request.contains("Util::uploadImage"));
		image.delete();
	}

	/**
	 * Reads the stream to its end in 4 KB chunks.
	 */
	private static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) != -1;) {
			bos.write(buf, 0, n);
		}
		return bos.toByteArray();
	}
}
