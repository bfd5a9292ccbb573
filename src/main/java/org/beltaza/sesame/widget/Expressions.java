/*
 * Maps the 72 comment emoji to their drawables and text codes. The three int arrays hold pages of
 * 24 drawables, and the three name arrays built by names() hold the matching codes. Index i of a
 * page's picture array and index i of its name array describe the same emoji.
 */
package org.beltaza.sesame.widget;

import org.beltaza.sesame.R;

/** The comment emoji: three pages of 24 pictures, each named [fNNN] in the text. */
public class Expressions {

	/**
	 * Order matters: an emoji's code is derived from its position alone, so inserting a picture
	 * would shift every later code.
	 */
	public static int[] expressionImgs = {
			R.drawable.emoji_00, R.drawable.emoji_01, R.drawable.emoji_02, R.drawable.emoji_03, R.drawable.emoji_04, R.drawable.emoji_05,
			R.drawable.emoji_06, R.drawable.emoji_07, R.drawable.emoji_08, R.drawable.emoji_09, R.drawable.emoji_10, R.drawable.emoji_11,
			R.drawable.emoji_12, R.drawable.emoji_13, R.drawable.emoji_14, R.drawable.emoji_15, R.drawable.emoji_16, R.drawable.emoji_17,
			R.drawable.emoji_18, R.drawable.emoji_19, R.drawable.emoji_20, R.drawable.emoji_21, R.drawable.emoji_22, R.drawable.emoji_23 };
	public static int[] expressionImgs1 = {
			R.drawable.emoji_24, R.drawable.emoji_25, R.drawable.emoji_26, R.drawable.emoji_27, R.drawable.emoji_28, R.drawable.emoji_29,
			R.drawable.emoji_30, R.drawable.emoji_31, R.drawable.emoji_32, R.drawable.emoji_33, R.drawable.emoji_34, R.drawable.emoji_35,
			R.drawable.emoji_36, R.drawable.emoji_37, R.drawable.emoji_38, R.drawable.emoji_39, R.drawable.emoji_40, R.drawable.emoji_41,
			R.drawable.emoji_42, R.drawable.emoji_43, R.drawable.emoji_44, R.drawable.emoji_45, R.drawable.emoji_46, R.drawable.emoji_47 };
	public static int[] expressionImgs2 = {
			R.drawable.emoji_48, R.drawable.emoji_49, R.drawable.emoji_50, R.drawable.emoji_51, R.drawable.emoji_52, R.drawable.emoji_53,
			R.drawable.emoji_54, R.drawable.emoji_55, R.drawable.emoji_56, R.drawable.emoji_57, R.drawable.emoji_58, R.drawable.emoji_59,
			R.drawable.emoji_60, R.drawable.emoji_61, R.drawable.emoji_62, R.drawable.emoji_63, R.drawable.emoji_64, R.drawable.emoji_65,
			R.drawable.emoji_66, R.drawable.emoji_67, R.drawable.emoji_68, R.drawable.emoji_69, R.drawable.emoji_70, R.drawable.emoji_71 };

	/**
	 * Built once when the class loads; page 0 gives the codes [f000] to [f023].
	 */
	public static String[] expressionImgNames = names(0);
	public static String[] expressionImgNames1 = names(1);
	public static String[] expressionImgNames2 = names(2);

	private static String[] names(int page) {
		String[] names = new String[24];
		for (int i = 0; i < 24; i++) {
			// Codes run on across pages: page 2, index 5 gives 2*24+5 = 53, formatted to three
			// digits as [f053], matching emoji_53.
			names[i] = String.format("[f%03d]", page * 24 + i);
		}
		return names;
	}
}
