/*
 * Holds the inputs for building a new BIF: a business transaction id, service and application ids,
 * BTC bytes and a logging type, which BIFGenerator reads through the getters. Fields are set once
 * in a constructor and have no setters, so the values never change afterwards.
 */
package com.brarerix.ifsa.internal;

import com.brarerix.ifsa.utils.StringUtil;

import org.apache.log4j.Logger;

public class BIFData {

    // data used to generate a new BIF
    // if the message does not contain enough information
    // to propagate an existing one


    private static final Logger LOG = Logger.getLogger(BIFData.class);
    private String businessTransactionId;
    private String serviceId;
    private String applicatonId;
    private byte[] btc;
    private int loggingType;


    public BIFData(final String businessTransactionId,
                   final String serviceId,
                   final String applicationId,
                   final byte[] btc,
                   final int loggingType) {
        // The guard keeps the string concatenation from running when info logging is off.
        if (LOG.isInfoEnabled()) {
            LOG.info(">>> BIFData(" + businessTransactionId + "," + serviceId + "," + applicationId + ")");
        }

        this.businessTransactionId = businessTransactionId;
        this.serviceId = serviceId;
        this.applicatonId = applicationId;
        this.btc = btc;
        this.loggingType = loggingType;
        if (LOG.isInfoEnabled()) {
            LOG.info("<<< BIFData");
        }
    }

    public BIFData(final String businessTransactionId,
                   final String serviceId,
                   final String applicationId,
                   final byte[] btc,
                   final int loggingType,
                   final boolean setByBusiness) {
        if (LOG.isInfoEnabled()) {
            LOG.info(">>> BIFData(" + businessTransactionId + "," +
                    serviceId + "," + applicationId + "," + setByBusiness + ")");
        }
        // When the id was not set by business it is dropped, so hasBusinessTransactionId returns
        // false and BIFGenerator.generate falls back to the application and service ids.
        if (!setByBusiness) {
            this.businessTransactionId = null;
        } else {
            this.businessTransactionId = businessTransactionId;
        }
        this.serviceId = serviceId;
        this.applicatonId = applicationId;
        this.btc = btc;
        this.loggingType = loggingType;
        if (LOG.isInfoEnabled()) {
            LOG.info("<<< BIFData");
        }
    }


    /**
     * An empty id counts as absent, the same as null, as judged by StringUtil.isEmpty.
     */
    public boolean hasBusinessTransactionId() {
     return !StringUtil.isEmpty(businessTransactionId);
    }

    public boolean hasBTC() {
        // A zero-length array is treated like null, so BIFGenerator.propagateRequest keeps the
        // existing BTC instead of replacing it with nothing.
        if (btc != null && btc.length > 0) {
            return true;
        }
        return false;
    }

    public String getApplicatonId() {
        return applicatonId;
    }

    public String getBusinessTransactionId() {
        return businessTransactionId;
    }

    public String getServiceId() {
        return serviceId;
    }

    public byte[] getBtc() {
        return btc;
    }

    public int getLoggingType() {
        return loggingType;
    }

}
