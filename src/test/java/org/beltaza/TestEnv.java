package org.beltaza;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import org.beltaza.sesame.R;
import org.beltaza.sesame.activity.LoginActivity;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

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
}
