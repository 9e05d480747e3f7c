/*
 * Holds the int codes sent with exception, log and notification events, the two-character reject
 * reason codes, and the reject types those reasons map to. The three event kinds reuse numbers:
 * 502 is a log, a notification and an exception code, and several exception codes share one value.
 * getRejectTypeForReason turns a reason into a type by comparing it against each listed reason in
 * turn.
 */
package com.brarerix.ifsa.event;

/**
 *         static constant definitions for the EventPI
 */
public class EventConstants {

    // private constructor to avoid creation of EventConstants instances
    private EventConstants() {}

    /* log event codes */
    public static final int LOG_EVENT_APP_STARTED = 1;
    public static final int LOG_EVENT_APP_STOPPED = 2;
    /**
     * Same value as NOT_EVENT_MSG_REDELIVERED and EXC_EVENT_UNABLE_TO_OPEN_BAICNF. A code is only
     * meaningful together with the send method it is passed to.
     */
    public static final int LOG_MESSAGE_TOO_BIG_FOR_SERVICE = 502;
    public static final int LOG_EVENT_SERVICE_PROVIDED = 700;
    /**
     * 701 is also EXC_EVENT_APP_STARTUP_FAILED; the event kind tells the two apart.
     */
    public static final int LOG_EVENT_SERVICE_REQUESTED = 701;

    /* Notification Event Codes */
    public static final int NOT_EVENT_MSG_REDELIVERED = 502;
    public static final int NOT_LOGSTORE_RECONNECTED = 503;

    /* exception event codes */
    public static final int EXC_EVENT_UNABLE_TO_OPEN_BAICNF = 502;
    public static final int EXC_EVENT_UNABLE_TO_RETRIEVE_APP_PROFILE = 503;
    /**
     * Shares 503 with the constant above, so a receiver cannot tell these two exceptions apart by
     * code alone.
     */
    public static final int EXC_EVENT_APP_NOT_AUTHORISED = 503;

    /**
     * This and the next three constants all carry 508.
     */
    public static final int EXC_EVENT_MSG_REJECTED = 508;
    public static final int EXC_EVENT_INVALID_RESPONSE = 508;
    public static final int EXC_EVENT_ILLEGAL_REQUEST = 508;
    public static final int EXC_EVENT_INVALID_REQUEST = 508;
    public static final int EXC_EVENT_REPLY_RECEIVE_ERROR = 512;

    public static final int EXC_EVENT_POISON_MSG_RECEIVED = 509;

    public static final int EXC_EVENT_SERVICE_NOT_PROVIDED = 510;

    /**
     * Six constants, down to EXC_UNAUTHORISED_SERVICE_REQUEST, all carry 511.
     */
    public static final int EXC_EVENT_INVALID_REQUEST_TYPE = 511; 
    public static final int EXC_INCORRECT_PAYLOAD_TYPE = 511;
    public static final int EXC_NOT_BULK_AUTHORISED = 511;
    public static final int EXC_BULK_NOT_TEXT = 511;
    public static final int EXC_BULK_PAYLOAD_INVALID = 511;
    public static final int EXC_UNAUTHORISED_SERVICE_REQUEST = 511;

    public static final int EXC_SERVICE_NOT_AUTHORISED = 513;
    public static final int EXC_MESSAGE_TOO_BIG = 514;

    public static final int EXC_EVENT_LOCAL_CAPACITY_OVERFLOW = 516;
    public static final int EXC_EVENT_REPORT_MESSAGE_RECEIVED = 517;
    public static final int EXC_EVENT_COMPRESSION_ERROR = 518;

    /* exception event codes for the log store */
    public static final int EXC_LOGSTORE_OPEN_FAILED = 519;
    public static final int EXC_LOGSTORE_LOST = 520;

    public static final int EXC_EVENT_APP_STARTUP_FAILED = 701;
    public static final int EXC_EVENT_HANDLE_POISON_MSG_FAILED = 702;
    public static final int EXC_MESSAGE_SERVICE_EXCEPTION = 703;
    /**
     * Shares 703 with EXC_MESSAGE_SERVICE_EXCEPTION.
     */
    public static final int EXC_SYSTEM_EXCEPTION = 703;

    public static final int EXC_EVENT_SERVICE_BEAN_NOT_FOUND = 704;

    public static final int EXC_INVALID_SERVICE_IMPLEMENTATION = 705;

    public static final int EXC_EVENT_SERVICE_ERROR = 706;

    /**
         * 
         *         static definitions for predefined reject reasons
         */
    public static class RejectReasons {

        /**
         * Reasons are zero-padded two-character strings matched exactly, so "1" does not match
         * "01". The values run "01" to "15", then jump to "26".
         */
        public static final String INVALID_MSG = "01";
        public static final String INVALID_AUTH = "02";
        public static final String POISON_MSG = "03";
        public static final String FREE = "04";
        public static final String INVALID_QOS = "05";
        public static final String SERVICE_NOT_REGISTER = "06";
        public static final String NOT_RFH2 = "07";
        public static final String INVALID_MCD_FOLDER = "08";
        public static final String INVALID_JMS_FOLDER = "09";
        public static final String INVALID_USR_FOLDER = "10";
        public static final String CONVERSION = "11";
        public static final String MESSAGE_ZONES_LIMITS = "12";
        public static final String REQUEST_NOT_FOUND = "13";
        public static final String NOT_A_REPLY = "14";
        public static final String SERVICE_NOT_PROVIDED = "15";
        public static final String DECOMPRESSION_ERROR = "26";

    }

    /**
         * 
         *         static definitions for types of reject
         */
    static class RejectType {

        /**
         * Single-digit strings that are package-private and not final, so code in this package can
         * reassign them.
         */
        static String REJECT_UNKNOWN = "1";
        static String REJECT_BUSS = "2";
        static String REJECT_TECH = "3";
    }

    /**
     * Maps a reject reason to its reject type.
     *
     * @param reason the reject reason code
     * @return the reject type, REJECT_UNKNOWN for an unknown reason
     */
    public static String getRejectTypeForReason(String reason) {
        // Starting from REJECT_UNKNOWN means that a null, empty or unlisted reason falls through
        // every branch and returns "1".
        String result = RejectType.REJECT_UNKNOWN;
        // Calling equals on the constant keeps a null reason from throwing. The branch order does
        // not matter because every reason value is distinct.
        if (RejectReasons.INVALID_MSG.equals(reason)) {
            result = RejectType.REJECT_TECH;
        } else if (RejectReasons.INVALID_AUTH.equals(reason)) {
            // Only INVALID_AUTH, POISON_MSG and SERVICE_NOT_REGISTER map to the business type;
            // every other listed reason maps to the technical type.
            result = RejectType.REJECT_BUSS;
        } else if (RejectReasons.POISON_MSG.equals(reason)) {
            result = RejectType.REJECT_BUSS;
        } else if (RejectReasons.FREE.equals(reason)) {
            result = RejectType.REJECT_TECH;
        } else if (RejectReasons.INVALID_QOS.equals(reason)) {
            result = RejectType.REJECT_TECH;
        } else if (RejectReasons.SERVICE_NOT_REGISTER.equals(reason)) {
            result = RejectType.REJECT_BUSS;
        } else if (RejectReasons.NOT_RFH2.equals(reason)) {
            result = RejectType.REJECT_TECH;
        } else if (RejectReasons.INVALID_MCD_FOLDER.equals(reason)) {
            result = RejectType.REJECT_TECH;
        } else if (RejectReasons.INVALID_JMS_FOLDER.equals(reason)) {
            result = RejectType.REJECT_TECH;
        } else if (RejectReasons.INVALID_USR_FOLDER.equals(reason)) {
            result = RejectType.REJECT_TECH;
        } else if (RejectReasons.CONVERSION.equals(reason)) {
            result = RejectType.REJECT_TECH;
        } else if (RejectReasons.MESSAGE_ZONES_LIMITS.equals(reason)) {
            result = RejectType.REJECT_TECH;
        } else if (RejectReasons.REQUEST_NOT_FOUND.equals(reason)) {
            result = RejectType.REJECT_TECH;
        } else if (RejectReasons.NOT_A_REPLY.equals(reason)) {
            result = RejectType.REJECT_TECH;
        } else if (RejectReasons.SERVICE_NOT_PROVIDED.equals(reason)) {
            result = RejectType.REJECT_TECH;
        } else if (RejectReasons.DECOMPRESSION_ERROR.equals(reason)) {
            result = RejectType.REJECT_TECH;
        }
        // Example: "02" gives REJECT_BUSS "2", "26" gives REJECT_TECH "3", and "99" gives
        // REJECT_UNKNOWN "1".
        return result;
    }
}
