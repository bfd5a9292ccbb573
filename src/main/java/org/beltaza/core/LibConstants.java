package org.beltaza.core;

public class LibConstants {

	/** Base address of the app's server, with a trailing slash. */
	public static String getServer() {
		return System.getProperty("sesame.server", "http://127.0.0.1:8080/");
	}
}
