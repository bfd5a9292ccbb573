package org.beltaza.core.util;

public final class StringUtil {

	/** True for null or text that is blank once trimmed. */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	public static boolean isEquals(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	/** True for a plain decimal number such as "12" or "0.00". */
	public static boolean isNumeric(String s) {
		return s != null && s.matches("\\d+(\\.\\d+)?");
	}
}
