/*
 * Carries a BIF identifier together with a logging type and a BTC byte array. Identity rests on
 * the id alone, so equals and hashCode ignore the logging type and BTC, and isEmpty checks only
 * the id.
 */
package com.brarerix.ifsa.internal;

import com.brarerix.ifsa.utils.StringUtil;

public class BIF {
    public static final int BIF_LOGGING_NONE = 0;
    public static final int BIF_LOGGING_CONTEXT = 1;
    public static final int BIF_LOGGING_TRANSACTION = 2;

    private String id;
    private int loggingType;
    private byte[] btc;

    /**
     * Creates a BIF with the given id, logging type and BTC data
     *
     * @param id String
     */
    public BIF(String id, int loggingType, byte[] btc) {
        this.id = id;
        this.loggingType = loggingType;
        this.btc = btc;
    }

    public BIF() {
    }

    /**
     * Copy constructor
     *
     */
    public BIF(BIF bif) {
        // Copies the array reference, not its contents, so both BIFs share one BTC array until
        // setBtc replaces it on one of them.
        this.id = bif.id;
        this.loggingType = bif.loggingType;
        this.btc = bif.btc;
    }

    public String getId() {
        return id;
    }

    public String toString() {
        return getClass().getName() + " id: " + id;
    }

    public boolean isEmpty() {
        return StringUtil.isEmpty(id);
    }

    public boolean equals(Object o) {
        return (o instanceof BIF) && this.equals((BIF) o);
    }

    public int hashCode() {
        return (id == null) ? 0 : id.hashCode();
    }

    /**
     * True only when this id is non-null and equal to the other id, so a BIF whose id is null
     * equals no BIF.
     */
    public boolean equals(BIF bif) {
        if ((id != null) && id.equals(bif.id)) {
            return true;
        }
        return false;
    }


    public byte[] getBtc() {
        return btc;
    }

    public int getLoggingType() {
        return loggingType;
    }

    public void setBtc(byte[] btc) {
        this.btc = btc;
    }
}
