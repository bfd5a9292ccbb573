/*
 * Extracts from a value the key by which it is sorted or grouped.
 */
package org.beltaza.sesame.widget;

public interface KeySort<K, V> {
	public K getKey(V value);
}
