/*
 * Splits a bulk message into BulkAtom objects: parseBulkPayload reads nrOrAtoms atoms in turn
 * through parseNextAtom. For each atom, parseNextAtom reads a length-prefixed <usr> header from
 * atomHeaders, fills a new atom through parseAtomHeader and parseAtomHeaderValue, and then copies
 * that atom's payload bytes. A single parseIndex cursor carries the position from one atom to the
 * next, so atoms are read strictly in order, and parseBulkPayload resets the cursor to 0 first.
 * The first failure stops parsing and is recorded in errorMessage.
 */
package com.brarerix.ifsa.internal;

import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;

public class BulkPayload {
	private static final Logger LOG = Logger.getLogger(BulkPayload.class);
	
	private int nrOrAtoms;
	private String atomHeaders;
	
	private byte[] payload;
	
	private String errorMessage;
	
	private BulkAtom[] bulkAtoms;

	/**
	 * Shared cursor, advanced past each header's length prefix and header text and then by the
	 * atom's payload size; the payload copy reads the byte array at this same position.
	 */
	private int parseIndex;
	
	public BulkPayload(int nrOrAtoms, String atomHeaders, byte[] payload) {
		if (LOG.isInfoEnabled()) LOG.info(">>> IFSABulkPayload("+nrOrAtoms+", "+atomHeaders+")");

		this.nrOrAtoms = nrOrAtoms;
		this.atomHeaders = atomHeaders;
		this.payload = payload;
		
		if (LOG.isInfoEnabled()) LOG.info("<<< IFSABulkPayload()");
	}
	
	public String getErrorMessage() {
		return errorMessage;
	}
	
	/**
	 * Overwrites rather than appends, so when several checks fail only the last message is kept,
	 * though each one is logged at warn.
	 */
	private void setErrorMessage(String err) {
		errorMessage = err;
		LOG.warn(err);
	}
	
	public boolean parseBulkPayload() {
		if (LOG.isInfoEnabled()) LOG.info(">>> parseBulkPayload()");
		
		boolean valid = true;
		
		// Both checks run even when the first fails; with a negative count and a null payload, the
		// payload message is the one kept.
		if (nrOrAtoms < 0) {
			valid = false;
			setErrorMessage("Number of atoms of bulk message constructor must be positive number");
		}
		
		if (payload == null) {
			valid = false;
			setErrorMessage("Payload string of bulk message constructor may not be null");
		}
		
		parseIndex = 0;
		
		int i = 0;
		// Clamped so that a negative count gives an empty array instead of
		// NegativeArraySizeException; with a count of 0 the loop never runs and parsing succeeds
		// with an empty array.
		BulkAtom[] atoms = new BulkAtom[Math.max(nrOrAtoms, 0)];
		while (valid && (i < nrOrAtoms)) {
			atoms[i] = parseNextAtom();
			valid = valid && (atoms[i] != null);
			i++;
		}
		
		// Atoms are published only on full success; after a failure getIFSABulkAtoms keeps its
		// earlier value, which is null if no parse has succeeded yet.
		if (valid) bulkAtoms = atoms;
		
		if (LOG.isInfoEnabled()) LOG.info("<<< parseBulkPayload: return "+valid+(valid?"":(" ("+errorMessage+")")));
		return valid;
	}
	
	public BulkAtom[] getIFSABulkAtoms() {
		return bulkAtoms;
	}
	
	private BulkAtom parseNextAtom() {
		if (LOG.isInfoEnabled()) LOG.info(">>> parseNextAtom()");
		
		try {
			// each atom header is preceded by its length as a decimal number
			int startUserTagIndex = atomHeaders.indexOf("<usr>", parseIndex);
			
			// For example, from "120<usr>...", the prefix "120" is parsed, the cursor moves onto
			// "<usr>", and the header taken is the next 112 characters. If no <usr> follows,
			// indexOf gives -1 and substring throws, which is reported as "Bulk payload
			// incomplete"; a non-numeric prefix is reported as an invalid number.
			String hdrLengthString = atomHeaders.substring(parseIndex, startUserTagIndex);
			parseIndex = startUserTagIndex;
			int hdrLength = Integer.parseInt(hdrLengthString);

			String header = atomHeaders.substring(parseIndex, parseIndex+hdrLength-8);
			parseIndex += hdrLength-8;
			
			BulkAtom atom = new BulkAtom();
			boolean valid = parseAtomHeader(header, atom);
			
			if (valid) {
				int payloadLength = atom.getPayloadSize();
				// The long cast keeps cursor plus size from overflowing int before the comparison;
				// a size that runs past the array goes to the "incomplete" handler.
				if (payloadLength > 0 && (long)parseIndex + payloadLength > payload.length) {
					throw new IndexOutOfBoundsException("Atom payload size exceeds bulk payload length");
				}
				byte[] atomPayload = new byte[payloadLength];

				for (int index=0; index < payloadLength; index++) {
					atomPayload[index] = payload[parseIndex+index];
				}
				parseIndex += payloadLength;
				atom.setPayload(atomPayload);
				
				if (LOG.isInfoEnabled()) LOG.info("<<< parseNextAtom");
				return atom;
			}
		}
		catch(IndexOutOfBoundsException ex) {
			setErrorMessage("Bulk payload incomplete");
		}
		catch(NumberFormatException ex) {
			setErrorMessage("Bulk payload contains invalid number");
		}
		
		// Reached when the header is invalid, with the message already set by header parsing, or
		// after either caught exception.
		return null;
	}
	
	private boolean parseAtomHeader(String header, BulkAtom atom) {
		boolean valid = true;
		
		if (valid && !header.startsWith("<usr>")) {
			valid = false;
			setErrorMessage("Bulk atom header does not start with <usr>");
		}
		
		if (valid && !header.endsWith("</usr>")) {
			valid = false;
			setErrorMessage("Bulk atom header does not end with </usr>");
		}
		
		// Only the text between the opening and closing usr tags is scanned. The loop stops at the
		// first character that is not '<', so anything after it is skipped rather than rejected.
		int hdrParseIndex = "<usr>".length();
		int endIndex = header.length()-"</usr>".length();
		
		Set parsedFields = new HashSet();
		
		// Trace for "<usr><atom_version>1</atom_version></usr>" (length 41, endIndex 35): the
		// cursor starts at 5, the tag is "atom_version" and the value is "1", then the cursor
		// moves to 35 and the loop ends.
		while (valid && (hdrParseIndex < endIndex) && header.charAt(hdrParseIndex) == '<') {
			int startValueIndex = header.indexOf(">", hdrParseIndex)+1;
			String tag = header.substring(hdrParseIndex+1, startValueIndex-1);
			String endTag = "</"+tag+">";
			// If the end tag is missing, indexOf gives -1 and the substring throws; parseNextAtom
			// catches this as an incomplete payload.
			int endValueIndex = header.indexOf(endTag, hdrParseIndex);
			String value = header.substring(startValueIndex, endValueIndex);
			
			valid = valid && parseAtomHeaderValue(tag, value, atom);
			
			hdrParseIndex = endValueIndex + endTag.length();
			
			// Every tag is recorded, recognised or not; a repeated tag is simply parsed again and
			// its setter called again.
			parsedFields.add(tag);
		}

		if (valid && !parsedFields.containsAll(BulkAtom.MANDATORY_FIELDS)) {
			valid = false;
			setErrorMessage("Not all mandatory atom header fields are present");
		}
		
		return valid;
	}

	/**
	 * Returns false only when a validator returns a message. Bif id, node id and zone tags are
	 * stored unchecked, and unknown tags are ignored. Zone tags lose their prefix, so
	 * "ifsa_udz_ref" is stored under the key "ref".
	 */
	private boolean parseAtomHeaderValue(String tag, String value, BulkAtom atom) {
		String errmsg = null;
		
		if (tag.equals("atom_version")) {
			errmsg = MessageValidator.validateVersionString(tag, value);
			if (errmsg == null) {
				atom.setVersion(value);
			}
		}
		else if (tag.equals("atom_payload_size")) {
			errmsg = MessageValidator.validateNotEmptyMaxLength(tag, value, BulkAtom.MAX_PAYLOADSIZE_FIELD_LENGTH);
			if (errmsg == null) errmsg = MessageValidator.validatePositiveNumber(tag, value);
			// parseInt runs only after both validators have accepted the value.
			if (errmsg == null)
				atom.setPayloadSize(Integer.parseInt(value));
		}
		else if (tag.equals("atom_msgid")) {
			errmsg = MessageValidator.validateLength(tag, value, BulkAtom.MSGID_FIELD_LENGTH);
			if (errmsg == null) {
				atom.setMsgId(value);
			}
		}
		else if (tag.equals("atom_instid")) {
			errmsg = MessageValidator.validateNotEmpty(tag, value);
			if (errmsg == null) {
				atom.setInstId(value);
			}
		}
		else if (tag.equals("atom_source")) {
			errmsg = MessageValidator.validateNotEmptyMaxLength(tag, value, IFSAMessage.MSG_HDR_MAX_SRC_DEST_LENGH);
			if (errmsg == null) {
				atom.setSource(value);
			}
		}
		else if (tag.equals("atom_auth_flag")) {
			errmsg = MessageValidator.validateFlag(tag, value);
			if (errmsg == null) {
				atom.setAuthorised(value.equals("1"));
			}
		}
		else if (tag.equals("atom_priority")) {
			errmsg = MessageValidator.validatePositiveNumber(tag, value);
			if (errmsg == null) {
				atom.setPriorityValue(Integer.parseInt(value));
			}
		}
		else if (tag.equals("atom_bif_type")) {
			errmsg = MessageValidator.validatePositiveNumber(tag, value);
			if (errmsg == null) {
				atom.setBifType(Integer.parseInt(value));
			}
		}
		else if (tag.equals("atom_bif_id")) {
			atom.setBifId(value);
		}
		else if (tag.equals("atom_node_id")) {
			atom.setNodeId(value);
		}
		else if (tag.startsWith("ifsa_btc_"))	{
			String key = tag.substring("ifsa_btc_".length(), tag.length());
			atom.setBTCZone(key, value);
		}
		else if (tag.startsWith("ifsa_udz_"))	{
			String key = tag.substring("ifsa_udz_".length(), tag.length());
			atom.setUserDefinedZone(key, value);
		}
		else if (tag.startsWith("ifsa_epz_"))	{
			String key = tag.substring("ifsa_epz_".length(), tag.length());
			atom.setExtensibleMarkupZone(key, value);
		}
		
		if (errmsg != null) setErrorMessage(errmsg);
		if (errmsg == null) {
			return true;
		}
		else {
			return false;
		}
	}
}
