package org.beltaza;

import android.os.AsyncTask;
import android.view.Choreographer;

import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowPausedLooper;

/**
 * Before each test: ends the banner timers that earlier tests' screens left running, lets their background
 * tasks finish, and drops what they posted to the main looper and the old screens' pending layouts, so that
 * nothing of an old screen runs before the new test's application exists.
 */
public final class EndLeftoverWork implements TestEnvironmentLifecyclePlugin {
	/** Before the first test there is no display, and so no choreographer to clear yet. */
	private static boolean testsRan;

	@Override
	public void onSetupApplicationState() {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			for (StackTraceElement frame : thread.getStackTrace()) {
				if (frame.getClassName().startsWith("org.beltaza.sesame.pagemove.")) {
					thread.interrupt();
					join(thread);
					break;
				}
			}
		}
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		long end = System.currentTimeMillis() + 15000;
		while (tasks.getActiveCount() > 0 && System.currentTimeMillis() < end) {
			sleep();
		}
		ShadowPausedLooper.resetLoopers();
		if (!testsRan) {
			testsRan = true;
			return;
		}
		Choreographer choreographer = Choreographer.getInstance();
		for (int type = Choreographer.CALLBACK_INPUT; type <= Choreographer.CALLBACK_COMMIT; type++) {
			choreographer.removeCallbacks(type, null, null);
		}
	}

	private static void join(Thread thread) {
		try {
			thread.join(5000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private static void sleep() {
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
