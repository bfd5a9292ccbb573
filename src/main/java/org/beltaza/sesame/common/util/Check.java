package org.beltaza.sesame.common.util;

/** Input checks. */
public class Check {

	/** A mainland mobile number: 11 digits starting 13-19. */
	public static boolean isMobileNO(String mobile) {
		return mobile != null && mobile.matches("1[3-9]\\d{9}");
	}
}
