/*
 * Holds a HashList whose key for each name comes from the platform's alphabetic index for the
 * China locale.
 */
package org.beltaza.sesame.widget;

import android.icu.text.AlphabeticIndex;

import java.util.Locale;

/**
 * Names grouped by the initial letter of their pinyin (A-Z, "#" for the rest).
 */
public class AssortPinyinList {
	private final AlphabeticIndex.ImmutableIndex<String> index = new AlphabeticIndex<String>(Locale.CHINA).buildImmutableIndex();
	private HashList<String, String> hashList = new HashList<String, String>(new KeySort<String, String>() {
		@Override
		public String getKey(String value) {
			String label = index.getBucket(index.getBucketIndex(value)).getLabel();
			// Only single labels A to Z are kept as keys; any other bucket label, such as the
			// overflow or underflow bucket's, becomes "#".
			return label.length() == 1 && label.charAt(0) >= 'A' && label.charAt(0) <= 'Z' ? label : "#";
		}
	});

	public HashList<String, String> getHashList() {
		return hashList;
	}
}
