/*
 * Null-tolerant string helpers plus a letter-based similarity score built on a
 * longest-common-subsequence table.
 */
package com.b.config.http;

public class StringUtil {

	public static boolean isNotEmpty(String res) {
		return !isEmpty(res);
	}

	/**
	 * Text that trims to nothing, such as "  ", counts as empty; trim removes characters up to
	 * U+0020.
	 */
	public static boolean isEmpty(String res) {
		if (res == null)
			return true;
		res = res.trim();
		if ("".equals(res))
			return true;
		return false;
	}

	public static String ensureNoNull(String res) {
		if (res == null)
			return "";
		return res;
	}

	/**
	 * Two nulls compare equal; null against any non-null string counts as different.
	 */
	public static boolean notEquals(String res1, String res2) {
		if (res1 == null) {
			return res2 != null;
		} else {
			return !res1.equals(res2);
		}
	}

	public static boolean isEquals(String res1, String res2) {
		return !notEquals(res1, res2);
	}

	/**
	 * Keeps only CJK ideographs in U+4E00–U+9FA5 and ASCII letters, then divides the LCS length by
	 * the longer filtered length. E.g. "abc1" and "a-c" filter to "abc" and "ac": LCS 2, 2/3 ≈
	 * 0.667. Two inputs with no kept characters give 0/0, which is NaN.
	 */
	public static double isSimilar(String res1, String res2) {
		res1 = toLetters(res1);
		res2 = toLetters(res2);
		if (res1.length() < res2.length()) {
			String temp = res1;
			res1 = res2;
			res2 = temp;
		}

		return lcsLength(res1, res2) * 1.0 / res1.length();

	}

	private static String toLetters(String str) {
		StringBuffer sb = new StringBuffer();
		char[] chs = str.toCharArray();
		for (char ch : chs) {
			if (isChineseOrLetter(ch)) {
				sb.append(ch);
			}
		}
		return sb.toString();
	}

	private static boolean isChineseOrLetter(char ch) {
		return (ch >= 0x4e00 && ch <= 0x9fa5) || (ch >= 'a' && ch <= 'z')
				|| (ch >= 'A' && ch <= 'Z');
	}

	/**
	 * Compares one-character substrings; substrLen[x][y] holds the LCS length of the first x and
	 * first y characters, so the bottom-right cell is the answer.
	 */
	private static int lcsLength(String str1, String str2) {
		String[] str1Array = new String[str1.length()];
		for (int i = 0; i < str1.length(); i++) {
			str1Array[i] = str1.substring(i, i + 1);
		}
		String[] str2Array = new String[str2.length()];
		for (int j = 0; j < str2.length(); j++) {
			str2Array[j] = str2.substring(j, j + 1);
		}
		int[][] substrLen = new int[str1Array.length + 1][str2Array.length + 1];

		for (int x = 1; x <= str1Array.length; x++) {
			for (int y = 1; y <= str2Array.length; y++) {
				if (str1Array[x - 1].equals(str2Array[y - 1])) {
					substrLen[x][y] = substrLen[x - 1][y - 1] + 1;
				} else {
					substrLen[x][y] = Math.max(substrLen[x][y - 1],
							substrLen[x - 1][y]);
					substrLen[x][y] = Math.max(substrLen[x][y],
							substrLen[x - 1][y - 1]);
				}
			}
		}
		return substrLen[str1Array.length][str2Array.length];
	}
}
