/*
 * Null-tolerant emptiness tests for lists. Null counts the same as an empty list, and isNotEmpty
 * is the exact negation of isEmpty.
 */
package org.beltaza.core.util;

import java.util.List;

public final class ListUtil {

	public static boolean isEmpty(List<?> list) {
		return list == null || list.isEmpty();
	}

	public static boolean isNotEmpty(List<?> list) {
		return !isEmpty(list);
	}
}
