/*
 * Holds the string codes for reject reasons and reject types in two nested classes: reasons run as
 * two-digit codes from "01" to "16", types as one-digit codes from "1" to "3".
 */
package com.brarerix.ifsa;

class RejectConstants {

    static class RejectReasons {
        static String INVALID_MSG = "01";
        static String INVALID_AUTH = "02";
        static String POISON_MSG = "03";
        static String FREE = "04";
        static String INVALID_QOS = "05";
        static String SERVICE_NOT_REGISTER = "06";
        static String NOT_RFH2 = "07";
        static String INVALID_MCD = "08";
        static String INVALID_JMS = "09";
        static String INVALID_USR = "10";
        static String CONVERSION = "11";
        static String UDZ_LIMITS = "12";
        static String REQUEST_NOT_FOUND = "13";
        static String NOT_A_REPLY = "14";
        static String SERVICE_NOT_PROVIDED = "15";
        static String DECOMPRESSION_ERROR = "16";
    }
    
    /**
     * Type codes are a separate, shorter set, so a type code and a reason code can't share the
     * same value.
     */
    static class RejectType {
        static String REJECT_UNKNOWN = "1";
        static String REJECT_BUSS = "2";
        static String REJECT_TECH = "3";
    }
    
}
