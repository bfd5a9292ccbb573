/*
 * Groups values into lists by the key KeySort derives from each value; keyArr holds each key once,
 * in first-seen order until sortKeyComparator reorders it, and map holds the lists. Every index
 * getter resolves a position in keyArr before it reads map.
 */
package org.beltaza.sesame.widget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Values grouped under the key that KeySort gives them, groups kept in key order.
 */
public class HashList<K, V> {
	private KeySort<K, V> keySort;
	private List<K> keyArr = new ArrayList<K>();
	private Map<K, List<V>> map = new HashMap<K, List<V>>();

	public HashList(KeySort<K, V> keySort) {
		this.keySort = keySort;
	}

	public void add(V value) {
		K key = keySort.getKey(value);
		List<V> list = map.get(key);
		// A null list means the key is new, and registering it in both map and keyArr keeps the
		// two in step.
		if (list == null) {
			list = new ArrayList<V>();
			map.put(key, list);
			keyArr.add(key);
		}
		list.add(value);
	}

	public void sortKeyComparator(Comparator<K> comparator) {
		Collections.sort(keyArr, comparator);
	}

	public int size() {
		return keyArr.size();
	}

	public K getKeyIndex(int index) {
		return keyArr.get(index);
	}

	public List<V> getValueListIndex(int index) {
		return map.get(keyArr.get(index));
	}

	public V getValueIndex(int keyIndex, int valueIndex) {
		return getValueListIndex(keyIndex).get(valueIndex);
	}

	/** -1 when the key has no group */
	public int indexOfKey(K key) {
		return keyArr.indexOf(key);
	}
}
