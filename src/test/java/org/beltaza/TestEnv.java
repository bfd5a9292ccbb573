package org.beltaza;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import org.beltaza.sesame.R;
import org.beltaza.sesame.activity.LoginActivity;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.ApiServer;

/** The stand-in API server, started once per JVM on a free loopback port, and waiting for the app's background work. */
public final class TestEnv {
	private static ApiServer server;

	private TestEnv() {
	}

	/** Starts the stand-in server once and points the app's server setting at it. */
	public static synchronized ApiServer server() {
		if (server == null) {
			try {
				server = ApiServer.start(0);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		System.setProperty("sesame.server", "http://127.0.0.1:" + server.getPort() + "/");
		return server;
	}

	/** Runs the main looper until the condition holds (AsyncTasks work on real threads and post back to it). */
	public static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 15000;
		try {
			while (true) {
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return;
				}
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("timed out waiting");
				}
				Thread.sleep(20);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Logs in through the app's own login screen, as a person would, and waits until it has finished. */
	public static void login(String phone, String password) {
		server();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.evAccount)).setText(phone);
		((EditText) login.findViewById(R.id.evPassword)).setText(password);
		login.findViewById(R.id.btnLogin).performClick();
		waitFor(login::isFinishing);
	}

	/** Runs what sends an SMS code and reads the code the server printed for that phone (the SMS gateway is outside). */
	public static String smsCode(String purpose, String phone, Callable<?> send) {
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
			send.call();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		} finally {
			System.setOut(out);
		}
		Matcher m = Pattern.compile("\\[sms\\] " + purpose + " code for " + phone + ": (\\d+)").matcher(seen.toString());
		if (!m.find()) {
			throw new AssertionError("no code in: " + seen);
		}
		return m.group(1);
	}
}
