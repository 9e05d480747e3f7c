package com.brarerix.ifsa;

/**
 * Holds metadata for a single request. Every field keeps its default of zero, false or null until
 * a setter is called, and no setter checks its argument.
 */
class RequestData {

    private static final org.apache.log4j.Logger LOG =
        org.apache.log4j.Logger.getLogger(
            com.brarerix.ifsa.RequestData.class);

    private boolean compressed = false; //!< True if the message is passed in a compressed way
    private IFSAServiceName ifsaServiceName = null; //!< The IFSA service name
    private int compressionRatio = 0; //!< Compression ratio
    private int priority = 0; //!< Message priority
    private long businessProcessingStartTime = 0; //!< Start time of the business processing
    private long size = 0; //!< The size of the message/object passed to IFSA

    private long compressionTime = 0; //!< compression time
    private String serviceId = null; //!< serviceId

    /**
     * The constructor only logs and sets no field.
     */
    RequestData() {
        if ( LOG.isInfoEnabled() ) {
            LOG.info( ">>><<< RequestData()" );
        }
    }

    //! This method will list all fields with the data in the class
    /*!
     @return All data as a string value.
     */
    String listAllData()
    {
        // Builds one line for logging. A service name or id that was never set prints as "null",
        // and the fields are listed in alphabetical order.
        String strInfo = "Request data: ";

        strInfo += " - businessProcessingStartTime: " + businessProcessingStartTime;
        strInfo += " - compressed: " + compressed;
        strInfo += " - compressionRatio: " + compressionRatio;
        strInfo += " - compressionTime: " + compressionTime;
        strInfo += " - ifsaServiceName: " + this.ifsaServiceName;
        strInfo += " - priority: " + priority;
        strInfo += " - serviceId: " + serviceId;
        strInfo += " - size: " + size;
        return strInfo;
    }

    int getPriority() {
        return priority;
    }

    boolean isCompressed() {
        return compressed;
    }

    long getBusinessProcessingStartTime() {
        return businessProcessingStartTime;
    }

    int getCompressionRatio() {
        return compressionRatio;
    }

    long getCompressionTime() {
        return compressionTime;
    }

    IFSAServiceName getIfsaServiceName() {
        return ifsaServiceName;
    }

    String getServiceId() {
        return serviceId;
    }

    long getSize() {
        return size;
    }

    void setBusinessProcessingStartTime(long l) {
        businessProcessingStartTime = l;
    }

    void setPriority(int i) {
        priority = i;
    }

    void setCompressed(boolean b) {
        compressed = b;
    }

    void setCompressionRatio(int i) {
        compressionRatio = i;
    }

    void setCompressionTime(long i) {
        compressionTime = i;
    }

    void setIfsaServiceName(IFSAServiceName object) {
        ifsaServiceName = object;
    }

    void setServiceId(String string) {
        serviceId = string;
    }

    void setSize(long l) {
        size = l;
    }

}
