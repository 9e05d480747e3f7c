/*
 * Holds the header fields and payload of one atom inside a bulk message, plus three string-keyed
 * zone maps for user-defined, EPZ and BTC entries. Package-private setters fill the mandatory
 * header fields, while the optional priority, BIF and node fields and the BTC zone have public
 * setters. getMessageZones groups the three maps under fixed keys.
 */
package com.brarerix.ifsa.internal;

import com.brarerix.ifsa.utils.Converter;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class BulkAtom {

	// here follows all info of the msg header (pre pay load) section
	static final String MSG_BULKHDR_USR = "usr";
	/**
	 * Start and end tags are built from the usr name, so renaming MSG_BULKHDR_USR changes both.
	 */
	static final String MSG_BULKHDR_USR_STARTTAG = "<" + MSG_BULKHDR_USR + ">";
	static final String MSG_BULKHDR_USR_ENDTAG = "</" + MSG_BULKHDR_USR + ">";
	static final String MSG_BULKHDR_ATOM_VERSION = "atom_version";
	static final String MSG_BULKHDR_ATOM_PAYLOAD_SIZE = "atom_payload_size";
	static final String MSG_BULKHDR_ATOM_MSGID = "atom_msgid";
	static final String MSG_BULKHDR_ATOM_INSTID = "atom_instid";
	static final String MSG_BULKHDR_ATOM_SOURCE = "atom_source";
	static final String MSG_BULKHDR_ATOM_AUTH_FLAG = "atom_auth_flag";
	// fields below are optional
	static final String MSG_BULKHDR_ATOM_PRIORITY = "atom_priority";
	static final String MSG_BULKHDR_ATOM_BIF_TYPE = "atom_bif_type";
	static final String MSG_BULKHDR_ATOM_BIF_ID = "atom_bif_id";
	static final String MSG_BULKHDR_ATOM_NODE_ID = "atom_node_id";
	static final String UDZ_HEADER_PREFIX = "ifsa_udz_";
	public static final String EPZ_HEADER_PREFIX = "ifsa_epz_";
	public static final String BTC_HEADER_PREFIX = "ifsa_btc_";
	public static final String BTC_DATA = "data";

	/**
	 * Names of the six header fields listed as mandatory; the optional ones that follow the
	 * priority comment are left out.
	 */
	static final Set<String> MANDATORY_FIELDS = new HashSet<String>(Arrays
			.asList(new String[] { MSG_BULKHDR_ATOM_VERSION,
					MSG_BULKHDR_ATOM_PAYLOAD_SIZE, MSG_BULKHDR_ATOM_MSGID,
					MSG_BULKHDR_ATOM_INSTID, MSG_BULKHDR_ATOM_SOURCE,
					MSG_BULKHDR_ATOM_AUTH_FLAG }));

	static final int MAX_PAYLOADSIZE_FIELD_LENGTH = 10;
	static final int MSGID_FIELD_LENGTH = 48;

	private String fVersion;
	private int fPayloadSize;
	private String fMsgId;
	private String fInstId;
	private String fSource;
	private boolean fAuthorised;
	/**
	 * Raw maps; the getters return these same objects, so callers can change them without going
	 * through the setters.
	 */
	private Map fUDZ = new HashMap();
	private Map fEPZ = new HashMap();
	private Map btc = new HashMap();
	private byte[] fPayload;
	private int priorityValue;
	private int bifType;
	private String bifId;

	/**
	 * Starts as UNKNOWN, so getNodeId returns null only if setNodeId was given null.
	 */
	private String nodeId = "UNKNOWN";

	public boolean isAuthorised() {
		return fAuthorised;
	}

	public String getInstId() {
		return fInstId;
	}

	public String getMsgId() {
		return fMsgId;
	}

	public int getPayloadSize() {
		return fPayloadSize;
	}

	public String getSource() {
		return fSource;
	}

	public Map getUserDefinedZones() {
		return fUDZ;
	}

	public Map getExtensibleMarkupZones() {
		return fEPZ;
	}

	public byte[] getPayload() {
		return fPayload;
	}

	public String getVersion() {
		return fVersion;
	}

	void setAuthorised(boolean value) {
		fAuthorised = value;
	}

	void setInstId(String value) {
		fInstId = value;
	}

	void setMsgId(String value) {
		fMsgId = value;
	}

	void setPayloadSize(int value) {
		fPayloadSize = value;
	}

	void setSource(String value) {
		fSource = value;
	}

	void setUserDefinedZone(String key, String value) {

		fUDZ.put(key, value);
	}

	void setExtensibleMarkupZone(String key, String value) {
		fEPZ.put(key, value);
	}

	void setVersion(String value) {
		fVersion = value;
	}

	void setPayload(byte[] value) {
		fPayload = value;
	}

	public String getBifId() {
		return bifId;
	}

	public int getBifType() {
		return bifType;
	}

	public int getPriorityValue() {
		return priorityValue;
	}

	public void setBifId(final String bifId) {
		this.bifId = bifId;
	}

	public void setBifType(int bifType) {
		this.bifType = bifType;
	}

	public void setPriorityValue(int priorityValue) {
		this.priorityValue = priorityValue;
	}

	public Map getBtc() {
		return btc;
	}

	/**
	 * Replaces the whole BTC map; later setBTCZone calls write into the new map, and any map
	 * returned earlier by getBtc is no longer this atom's.
	 */
	public void setBtc(final Map btc) {
		this.btc = btc;
	}

	public void setBTCZone(final String key, final String value) {
		btc.put(key, value);
	}

	public String getBTCZone(String key) {
		return (String) btc.get(key);
	}

	/**
	 * Hex-decodes the BTC zone stored under the data key through Converter.hexToByte.
	 */
	public byte[] getBTCData() {
		return Converter.hexToByte(getBTCZone(BTC_DATA));
	}

	public Map getMessageZones() {

		// A new map on each call, but its three values are the live zone maps, so changes made
		// through it reach this atom.
		final Map messageZones = new HashMap();

		messageZones.put("UDZ", getUserDefinedZones());
		messageZones.put("EPZ", getExtensibleMarkupZones());
		messageZones.put("BTC", getBtc());

		return messageZones;
	}

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public boolean hasPriorityValue() {

		// Zero doubles as not set, since the int field starts at zero; a priority of 0 that was
		// explicitly stored reads as absent.
		if (priorityValue != 0) {
			return true;
		}
		return false;
	}

}
