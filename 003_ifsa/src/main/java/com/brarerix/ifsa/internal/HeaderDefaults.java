/*
 * Fixed IFSA header values that MessageFactory stamps onto the messages it creates; nobody can
 * instantiate it.
 */
package com.brarerix.ifsa.internal;

public class HeaderDefaults {
	public static final String IFSA = "_IFSA_HEADER_";
	public static final String IFSA_HEADER_VERSION = "02.02.000";
	public static final String IFSA_API = "j2ee_ifsa";
		
	private HeaderDefaults() { }
}
