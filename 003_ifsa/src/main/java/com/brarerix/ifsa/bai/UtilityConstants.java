package com.brarerix.ifsa.bai;

/**
 * Contains the definition of constants (e.g. the convert date formats)
 */
public class UtilityConstants {
	
	// set constructor to private, so no one can instantiate this class:
	private UtilityConstants() {
	}

	/**
	 * This is the date format to be used to convert a string to a date
	 * and vice versa.
	 * The format is yyyy/MM/dd HH:mm:ss
	 */
	public static final String DATE_FORMAT = "yyyy/MM/dd HH:mm:ss";
}
