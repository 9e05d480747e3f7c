package com.brarerix.ifsa;

/** Holds the common configuration data shared by all IFSA classes.
 */
class  IFSACommonConfig {

	/**
	 * These static settings have no initialiser here, so each is 0 until assigned.
	 */
	static int MaxUdz;
	static int MaxUDZLength;
	static int ExpiryMultiplier;
	static int MaxRequestReplyLength;
	static int MaxFireForgetLength;

}
