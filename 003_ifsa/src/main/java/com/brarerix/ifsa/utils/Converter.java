package com.brarerix.ifsa.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Static conversions between the text forms found in messages and configuration and their values.
 */
public class Converter {
	private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

	private Converter() {
	}

	/**
	 * @return two upper-case hex digits for each byte
	 */
	public static String byteToHex(byte[] bytes) {
		StringBuffer result = new StringBuffer(bytes.length * 2);
		for (int i = 0; i < bytes.length; i++) {
			result.append(HEX_DIGITS[(bytes[i] >> 4) & 0x0F]).append(HEX_DIGITS[bytes[i] & 0x0F]);
		}
		return result.toString();
	}

	/**
	 * The inverse of byteToHex.
	 * 
	 * @return the bytes, or null for null (an absent property)
	 */
	public static byte[] hexToByte(String hex) {
		if (hex == null) return null;
		byte[] result = new byte[hex.length() / 2];
		for (int i = 0; i < result.length; i++) {
			result[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return result;
	}

	/**
	 * @return a HashSet of the trimmed, non-empty parts of value split on separator; an empty
	 *         set for null or an empty value
	 */
	public static Set separatedStringToSet(String value, String separator) {
		Set result = new HashSet();
		if (value == null) return result;
		StringTokenizer tokens = new StringTokenizer(value, separator);
		while (tokens.hasMoreTokens()) {
			String token = tokens.nextToken().trim();
			if (token.length() > 0) result.add(token);
		}
		return result;
	}

	/**
	 * @return the numbers of a set of number strings, in ascending order
	 */
	public static int[] stringSetToIntegerArray(Set values) {
		int[] result = new int[values.size()];
		int i = 0;
		for (Iterator it = values.iterator(); it.hasNext();) {
			result[i++] = Integer.parseInt(((String) it.next()).trim());
		}
		java.util.Arrays.sort(result);
		return result;
	}

	/**
	 * @return the date that value gives in pattern, or null when value is null or does not
	 *         match the pattern
	 */
	public static Date stringToDate(String value, String pattern) {
		if (value == null) return null;
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setLenient(false);
		try {
			return format.parse(value.trim());
		} catch (ParseException e) {
			return null;
		}
	}
}
