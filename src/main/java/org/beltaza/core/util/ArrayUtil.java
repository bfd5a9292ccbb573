/*
 * A null-tolerant emptiness test for object arrays, where null and zero length both count as
 * empty.
 */
package org.beltaza.core.util;

public final class ArrayUtil {

	public static boolean isEmpty(Object[] array) {
		return array == null || array.length == 0;
	}
}
