package com.brarerix.ifsa.internal;

import com.brarerix.ifsa.utils.StringUtil;

import java.util.Iterator;
import java.util.Map;

import javax.jms.JMSException;

import org.apache.log4j.Logger;

/**
 * <p/>
 * Validation of a IFSAMessage.<br />
 * Usage: <code>
 * <pre>
 * if (!validator.validateHeaderProperties()) { ... }
 * if (!validator.validateBody()) { ... }
 * if (!validator.validateMessageZones(maxlength, maxnr)) { ... }
 * </pre>
 * </code>
 * Always check the return value of the validation functions. If needed the actual
 * error message that caused the return of <code>false</code> can be retrieved using
 * {@link #getErrorMessage()}.
 */

public class MessageValidator {
    /**
     * Logger.
     */
    private static final Logger LOG = Logger.getLogger(
            MessageValidator.class);

    /****************************************************************
     ** attributes
     ****************************************************************/

    private IFSAMessage ifsaMsg;
    /**
     * Holds only the most recent failure. A later successful validation does not clear it, so
     * check the boolean result before reading this.
     */
    private String errorMessage;

    /****************************************************************
     ** constructor
     ****************************************************************/

    public MessageValidator(IFSAMessage msg) {
        this.ifsaMsg = msg;
    }


    /**
     * get the last occured error message; can be <code>null</code>.
     * @return the last occured error message
     */
    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Every stored error is also logged at warn level, so a failing validation always leaves a log
     * line.
     */
    private void setErrorMessage(String err) {
        this.errorMessage = err;
        LOG.warn(err);
    }

    /**
     * Validate all required header fields. If an error occurs, the error message
     * is stored and retrievable with {@link #getErrorMessage()}.
     * @return <code>true</code> if all tests succeed; <code>false</code> otherwise
     * @throws JMSException depending on implementation
     */
    public boolean validateHeaderProperties() throws JMSException {
        if (LOG.isInfoEnabled()) {
            LOG.info(">>> validateHeaderProperties()");
        }
        String header = ifsaMsg.getHeader();
        String headerVersion = ifsaMsg.getHeaderVersion();
        String kernelVersion = ifsaMsg.getCILVersion();
        String api = ifsaMsg.getApi();
        String apiVersion = ifsaMsg.getApiVersion();
        String source = ifsaMsg.getSource();
        String destination = ifsaMsg.getDestination();

        String errmsg = null;

        // Each check runs only while no error has been found, so only the first failing field is
        // reported. Reordering these checks changes which message callers see.
        if (errmsg == null) {
            errmsg = validateRequiredValue("ifsa", header, "_IFSA_HEADER_");
        }
        if (errmsg == null) {
            errmsg = validateVersionString("ifsa_header_version", headerVersion);
        }
        if (errmsg == null) {
            errmsg = validateVersionString("ifsa_cil_version", kernelVersion);
        }
        if (errmsg == null) {
            errmsg = validateNotEmpty("ifsa_api", api);
        }
        if (errmsg == null) {
            errmsg = validateVersionString("ifsa_api_version", apiVersion);
        }
        if (errmsg == null) {
            // The limit is exclusive: with 255, accepted lengths are 1 to 254.
            errmsg = validateNotEmptyMaxLength("ifsa_source", source, IFSAMessage.MSG_HDR_MAX_SRC_DEST_LENGH);
        }
        if (errmsg == null) {
            errmsg = validateNotEmptyMaxLength("ifsa_destination", destination, IFSAMessage.MSG_HDR_MAX_SRC_DEST_LENGH);
        }

        // This must stay after the header version check. Running it only when that check passed
        // guarantees the text before the first dot is digits, so parseInt cannot throw. Fields
        // below are only required for major version 2 and above.
        if (errmsg == null && isVersion2OrHigher()) {
            String oriArea = ifsaMsg.getOriArea();
            String oriRtq = ifsaMsg.getOriRtq();
            String oriRtqm = ifsaMsg.getOriRtqm();
            String authFlag = ifsaMsg.getAuthFlag();
            String hopCount = ifsaMsg.getHopCountString();
            String bulk = ifsaMsg.getBulkString();
            String bulkAuthority = ifsaMsg.getBulkAuthorityFlag();
            String expiry = ifsaMsg.getExpiryString();

            // This is always true on entry. It is kept so each check follows the same pattern.
            if (errmsg == null) {
                errmsg = validateLength("ifsa_ori_area", oriArea, IFSAMessage.MSG_HDR_ORI_LONG_LENGH);
            }
            if (errmsg == null) {
                errmsg = validateLength("ifsa_ori_rtq", oriRtq, IFSAMessage.MSG_HDR_ORI_LENGH);
            }
            if (errmsg == null) {
                errmsg = validateLength("ifsa_ori_rtqm", oriRtqm, IFSAMessage.MSG_HDR_ORI_LENGH);
            }
            if (errmsg == null) {
                errmsg = validateFlag("ifsa_auth_flag", authFlag);
            }
            if (errmsg == null) {
                // Only the length is checked, not that the characters are digits. For example,
                // "005" and "abc" both pass.
                errmsg = validateLength("ifsa_hop_count", hopCount, IFSAMessage.MSG_HDR_HOPCOUNT_LENGH);
            }
            if (errmsg == null) {
                // Zero passes, so "0" is a valid bulk value.
                errmsg = validatePositiveNumber("ifsa_bulk", bulk);
            }
            if (errmsg == null) {
                errmsg = validateFlag("ifsa_bulk_auth_flag", bulkAuthority);
            }
            if (errmsg == null) {
                errmsg = validatePositiveNumber("ifsa_expiry", expiry);
            }
        }

        if (errmsg != null) {
            setErrorMessage(errmsg);
        }
        boolean valid = errmsg == null;

        if (LOG.isInfoEnabled()) {
            LOG.info("<<< validateHeaderProperties: return " + valid);
        }
        return valid;
    }

    /**
     * Determine if this IFSA message is of typ V2 or higher
     * (which supports bulk messages)
     *
     * @return true if version of IFSA message is V2 or higher
     */
    private boolean isVersion2OrHigher() throws JMSException {
        // The major version is the text before the first dot. For example, "02.01.000" gives 2,
        // which counts as version 2 or higher. A null, empty or dotless value counts as below
        // version 2.
        boolean bRC = false;
        String versionString = ifsaMsg.getHeaderVersion();
        if (versionString != null && versionString.length() != 0) {
            int index = versionString.indexOf('.');
            if (index != -1) {
                String majorVersionString = versionString.substring(0, index);
                // This throws NumberFormatException if the prefix is not numeric. The caller
                // avoids that by validating the format first.
                int majorVersion = Integer.parseInt(majorVersionString);
                bRC = (majorVersion >= 2);
            }
        }
        return bRC;
    }

    /****************************************************************
     ** Header Property validation utilities
     ****************************************************************/

    /**
     * Test if field contains a string equal to "<requiredValue>".
     * If not, return the error message.
     * @param field The field to be tested
     * @param value The value of field
     * @param requiredValue The value that should be in field
     * @return The error message if the test fails; <code>null</code> otherwise
     */
    static String validateRequiredValue(String field, String value, String requiredValue) {
        if (LOG.isInfoEnabled()) {
            LOG.info(">>> validateRequiredValue(" + field + ", "
                    + value + ")");
        }
        // Calling equals on requiredValue makes a null value simply fail instead of throwing.
        boolean valid = requiredValue.equals(value);

        // if not, return the error string
        String errmsg = null;
        if (!valid) {
            errmsg = "Header field " + field + " has invalid value: "
                    + value + " (should be " + requiredValue + ")";
        }

        if (LOG.isInfoEnabled()) {
            LOG.info("<<< validateRequiredValue");
        }
        return errmsg;
    }

    /**
     * Test if field contains a string of length 9, in format nn.nn.nnn.
     * If not, return the error message.
     * @param field The field to be tested
     * @param value The value of field
     * @return The error message if the tests fail; <code>null</code> otherwise
     */
    static String validateVersionString(String field, String value) {
        if (LOG.isInfoEnabled()) {
            LOG.info(">>> validateVersionString(" + field + ", "
                    + value + ")");
        }
        // The && short-circuits, so charAt is never reached for a null value or one that is not
        // exactly 9 characters. For example, "01.02.003" passes, while "1.2.3" and "01-02-003"
        // fail.
        boolean valid = (value != null) && (value.length() == 9);
        valid = valid && Character.isDigit(value.charAt(0));
        valid = valid && Character.isDigit(value.charAt(1));
        valid = valid && ('.' == value.charAt(2));
        valid = valid && Character.isDigit(value.charAt(3));
        valid = valid && Character.isDigit(value.charAt(4));
        valid = valid && ('.' == value.charAt(5));
        valid = valid && Character.isDigit(value.charAt(6));
        valid = valid && Character.isDigit(value.charAt(7));
        valid = valid && Character.isDigit(value.charAt(8));

        // if not, return the error string
        String errmsg = null;
        if (!valid) {
            errmsg = "Header field " + field + " has invalid version format: "
                    + value + " (should be nn.nn.nnn)";
        }

        if (LOG.isInfoEnabled()) {
            LOG.info("<<< validateVersionString: return " + valid);
        }
        return errmsg;
    }

    /**
     * Test if field contains a String value. If not, return the
     * error message.
     * @param field The field to be tested
     * @param value The value of field
     * @return The error message if the test fails; <code>null</code> otherwise
     */
    static String validateNotEmpty(String field, String value) {
        if (LOG.isInfoEnabled()) {
            LOG.info(">>> validateNotEmpty(" + field + ", "
                    + value + ")");
        }
        // Both null and "" fail.
        boolean valid = (value != null) && (value.length() > 0);

        // if not, return the error string
        String errmsg = null;
        if (!valid) {
            errmsg = "Header field " + field + " may not be empty";
        }

        if (LOG.isInfoEnabled()) {
            LOG.info("<<< validateNotEmpty: return " + valid);
        }
        return errmsg;
    }

    /**
     * Test if field contains a String value that is shorter than maxlength.
     * If not, return the error message.
     * @param field The field to be tested
     * @param value The value of field
     * @param maxlength The maximum length of value
     * @return The error message if the test fails; <code>null</code> otherwise
     */
    static String validateNotEmptyMaxLength(String field, String value, int maxlength) {
        if (LOG.isInfoEnabled()) {
            LOG.info(">>> validateNotEmptyMaxLength(" + field + ", "
                    + value + ")");
        }
        // The length must be strictly below maxlength. A value of exactly maxlength characters
        // fails even though the message says "exceed".
        boolean valid = (value != null) && (value.length() > 0) && (value.length() < maxlength);

        // if not, return the error string
        String errmsg = null;
        if (!valid) {
            errmsg = "Header field " + field + " may not be empty or exceed length " + maxlength;
        }

        if (LOG.isInfoEnabled()) {
            LOG.info("<<< validateNotEmptyMaxLength: return " + valid);
        }
        return errmsg;
    }

    /**
     * Test if field contains a String value that equals requiredLength.
     * If not, return the error message.
     * @param field The field to be tested
     * @param value The value of field
     * @param requiredLength The required length of value
     * @return The error message if the test fails; <code>null</code> otherwise
     */
    static String validateLength(String field, String value, int requiredLength) {
        if (LOG.isInfoEnabled()) {
            LOG.info(">>> validateLength(" + field + ", "
                    + value + ", " + requiredLength + ")");
        }
        // A null value always fails, even if requiredLength is 0.
        boolean valid = (value != null) && (value.length() == requiredLength);

        // if not, return the error string
        String errmsg = null;
        if (!valid) {
            errmsg = "Header field " + field + " must have length " + requiredLength;
        }

        if (LOG.isInfoEnabled()) {
            LOG.info("<<< validateLength: return " + valid);
        }
        return errmsg;
    }

    /**
     * Test if field contains either "0" or "1".
     * If not, return the error message.
     * @param field The field to be tested
     * @param value The value of field
     * @return The error message if the test fails; <code>null</code> otherwise
     */
    static String validateFlag(String field, String value) {
        if (LOG.isInfoEnabled()) {
            LOG.info(">>> validateFlag(" + field + ", "
                    + value + ")");
        }
        // Only the exact strings "0" and "1" pass. Null, " 1" and "01" fail.
        boolean valid = ("0".equals(value)
                || "1".equals(value));

        // if not, return the error string
        String errmsg = null;
        if (!valid) {
            errmsg = "Header field " + field + " must have value '"
                    + "0" + "' or '"
                    + "1" + "'";
        }

        if (LOG.isInfoEnabled()) {
            LOG.info("<<< validateFlag: return " + valid);
        }
        return errmsg;
    }

    /**
     * Test if the field contains a decimal String value >= 0.
     * If not, return the error message.
     * @param field The field to be tested
     * @param value The value of field
     * @return The error message if the test fails; <code>null</code> otherwise
     */
    static String validatePositiveNumber(String field, String value) {
        if (LOG.isInfoEnabled()) {
            LOG.info(">>> validatePositiveNumber(" + field + ", "
                    + value + ")");
        }
        // Null and empty values fail before parsing, so parseInt only sees non-empty text.
        boolean valid = (value != null) && (value.length() > 0);
        String errmsg = null;
        try {
            if (valid) {
                // Text that is not a decimal int, including values beyond the int range, throws
                // NumberFormatException and is reported as invalid. Zero is accepted.
                int intValue = Integer.parseInt(value);
                valid = valid && (intValue >= 0);
            }
        } catch (NumberFormatException e) {
            valid = false;
        }
        if (!valid) {
            errmsg = "Header field " + field + " must be a positive number";

        }

        if (LOG.isInfoEnabled()) {
            LOG.info("<<< validatePositiveNumber: return " + valid);
        }
        return errmsg;
    }

    /****************************************************************
     ** Message body validation
     ****************************************************************/

    /**
     * Test if the body of this IFSA Message is a TextMessage or a
     * BytesMessage.
     * If not true, an error message is saved and can be retrieved by
     * {@link #getErrorMessage()}.
     * @return <code>true</code> if this IFSA Message is a TextMessage or a
     * BytesMessage; <code>false</code> if not
     */
    public boolean validateBody() {
        if (LOG.isInfoEnabled()) {
            LOG.info(">>> validateBody()");
        }
        // Any other kind of body fails.
        boolean valid = (ifsaMsg.isText() || ifsaMsg.isBinary());
        if (!valid) {
            setErrorMessage("Message is not text or binary");
        }

        if (LOG.isInfoEnabled()) {
            LOG.info("<<< validateBody: return " + valid);
        }
        return valid;
    }

    /****************************************************************
     ** MessageZones validation
     ****************************************************************/
    /**
     * Test if the IFSA Message Zones are valid.
     * Never throws an exception, but writes any errors to
     * the error log.
     *
     * @see #validateMessageZones(Map,int,int) for the actual test method.
     *
     * @param maxLength the maximum length of all strings (key + value)
     *                  in Message Zones together
     * @param maxNumber the maximum number of Message Zones in total
     * @return <code>true</code> if validateMessageZones() does not throw an
     * exception; <code>false</code> otherwise
     */
    public boolean validateMessageZones(int maxLength, int maxNumber) {
        // This turns exceptions from the static check, and from reading the zones, into a false
        // result plus a stored error message.
        boolean result = true;

        try {
            this.validateMessageZones(ifsaMsg.getMessageZones(),
                    maxLength, maxNumber);
        } catch (InvalidMessageException e) {
            setErrorMessage(e.getMessage());
            result = false;
        } catch (JMSException e) {
            setErrorMessage(e.getMessage());
            result = false;
        }

        return result;
    }

    /**
     * Test if the IFSA Message Zones are valid.
     * Is static, for testing and debugging purposes.
     *
     * @param zones the Map of Map of Map containing the
     *              IFSA Message Zones
     * @param maxLength the maximum length of all strings (key + value)
     *                  in Message Zones together
     * @param maxNumber the maximum number of Message Zones in total
     * @throws InvalidMessageException if validateMessageZones() determines
     * that the Message Zones are not within bounds.
     */
    public static void validateMessageZones(Map zones,
                                            int maxLength,
                                            int maxNumber)
            throws InvalidMessageException {

        if (LOG.isInfoEnabled()) {
            LOG.info(">>> validateMessageZones(" + zones + ", "
                     + maxLength + ", " + maxNumber + ")");
        }

        // The count is checked before the content. When both limits are exceeded, the count error
        // is the one thrown.
        validateMessageZonesNumber(zones, maxNumber);
        validateMessageZonesContent(zones, maxLength);

        if (LOG.isInfoEnabled()) {
            LOG.info("<<< validateMessageZones");
        }
    }

    /**
     * Test the total number of Message Zones.
     *
     * @param zones The IFSA Message Zones
     * @param maxNumber the maximum total number of Message Zones
     * @throws InvalidMessageException when the total number of
     *  Message Zones exceeds the maximum total number of Message Zones
     */
    public static void validateMessageZonesNumber(Map zones,
                                                  int maxNumber)
            throws InvalidMessageException {
        if (LOG.isInfoEnabled()) {
            LOG.info(">>> validateMessageZonesNumber(" + zones + ", "
                     + maxNumber + ")");
        }

        int number = 0;

        // Outer map: zone name to a map of key to value. Inner maps that are null are skipped; a
        // null outer map throws NullPointerException.
        for (Iterator it = zones.entrySet().iterator(); it.hasNext();) {
            Map.Entry zone = (Map.Entry) it.next();
            Map zonesMap = (Map) zone.getValue();
            if (zonesMap != null) {
                if (LOG.isInfoEnabled()) {
                    LOG.info("Zones: " + zone.getKey() + " number: " + zonesMap.size());
                }
                // The count covers entries across all zones. For example, zones with 3 and 4
                // entries give 7.
                number += zonesMap.size();
            }
        }

        // A total equal to maxNumber is allowed.
        if (number > maxNumber) {
            throw new InvalidMessageException("Message contains " + number
                    + " Message Zones, maximum is " + maxNumber);
        }
        if (LOG.isInfoEnabled()) {
            LOG.info("<<< validateMessageZonesNumber");
        }
    }

    /**
     * Test the contents of the zones contained in this IFSA Message.
     *
     * @param zones The IFSA Message Zones
     * @param maxLength maximum total length of all Message Zones:
     *      - BTC values count for half their actual length
     * @throws InvalidMessageException when the Message Zones
     *      are larger than the maximum length.
     */
    public static void validateMessageZonesContent(Map zones,
                                                   int maxLength)
            throws InvalidMessageException {

        if (LOG.isInfoEnabled()) {
            LOG.info(">>> validateMessageZonesContent(" + zones + ", "
                     + maxLength + ")");
        }
        int totalLength = 0;
        for (Iterator it = zones.entrySet().iterator(); it.hasNext();) {
            Map.Entry zone = (Map.Entry) it.next();
            Map zonesMap = (Map) zone.getValue();

            if (zonesMap != null) {
                for (Iterator contentIt = zonesMap.entrySet().iterator(); contentIt.hasNext();) {
                    Map.Entry entry = (Map.Entry) contentIt.next();
                    // Keys and values must be Strings, or the cast throws ClassCastException.
                    String key = (String) entry.getKey();
                    String value = (String) entry.getValue();

                    // BTC values are hex text, so they count for their byte size only. For
                    // example, "0A1B" adds 2, and an odd length rounds down (5 characters adds 2).
                    // BTC keys are neither counted nor checked for ASCII.
                    if ("BTC".equals(zone.getKey())) {
                        if (value != null) {
                            // hex representation: two characters per byte
                            totalLength += (value.length()/2);
                        }
                    }
                    else {
                        // For other zones, only the value is checked for ASCII; the key is not.
                        if (! StringUtil.isAscii(value)) {
                            throw new InvalidMessageException("Message Zone "
                                    + zone.getKey() + " " + key
                                    + " contains non-ascii string: "
                                    + value);                        }

                        if (key != null) {
                            totalLength += key.length();
                        }
                        if (value != null) {
                            totalLength += value.length();
                        }
                    }
                }
            }
        }

        // A total equal to maxLength is allowed. For example, key "abc" with value "12345" adds 8.
        if (totalLength > maxLength) {
            throw new InvalidMessageException("Message Zones total size "
                    + totalLength + " exceeds maximum size " + maxLength);
        }
        if (LOG.isInfoEnabled()) {
            LOG.info("<<< validateMessageZonesContent");
        }
    }

}
