package org.beltaza;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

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
}
