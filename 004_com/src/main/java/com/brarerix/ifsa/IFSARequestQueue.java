package com.brarerix.ifsa;

import com.brarerix.ifsa.bai.ServiceUsage;

import java.util.Map;

import javax.jms.JMSException;
import javax.jms.Queue;

import org.apache.log4j.Logger;

/**
 * IFSA specific class, representing an outgoing REQUEST queue.
 * Service Name and Service Profile parameters are set internally.
 * Expiry (waitTime) and Extended Parameter Zone values can be set externally.
 * 
 */
public class IFSARequestQueue extends IFSAQueue {
	
	private static final Logger LOG = Logger.getLogger(IFSARequestQueue.class);

    private ServiceUsage serviceUsage;
    /**
     * Label to value pairs copied onto each outgoing message. Null means no extended parameters
     * are added.
     */
    private Map extendedParameterZone;
    private int baicnfExpiryFactor;
    private int baicnfMaxFFLength;
    private int baicnfMaxRRLength;
    private IFSAServiceName ifsaServiceName;
    
    
    /**
     * Constructor of class IFSARequestQueue
     * @param Queue    Object representing a JMS queue
     */
    public IFSARequestQueue(Queue q) {
        super(q);

		if (LOG.isInfoEnabled()) {
	        LOG.info(new StringBuffer(">><< IFSARequestQueue(): Queue ").append(q)); 
		}
    } 
    
    /**
     * Get expiry for this queue
     * @return     Expiry (wait time), specified in milliseconds, multiplied by the expiry factor
     *             defined in bai
     */
    public long getExpiry(){

		if (LOG.isInfoEnabled()) {
	        LOG.info(">><< getExpiry()"); 
		}
    	// The factor is 0 until setBaicnfExpiryFactor is called, so the expiry is 0 before then.
    	// Example: wait time 30000 ms with factor 3 gives 90000 ms.
    	return super.waitTime * baicnfExpiryFactor ;
    }
    
    /**
     * Get wait time for this queue
     * @return     Wait time in milliseconds
     */
    public long getWaitTime(){

		if (LOG.isInfoEnabled()) {
	        LOG.info(">><< getWaitTime()"); 
		}
    	return super.waitTime;
    }
    

    /**
     * Get BAI_CNF Expiry Factor
     * @return     BAI_CNF Expiry Factor
     */
    int getBaicnfExpiryFactor(){

		if (LOG.isInfoEnabled()) {
	        LOG.info(">><< getBAI_CNF_ExpiryFactor()"); 
		}
    	return baicnfExpiryFactor;
    }    
    
    /**
     * Set the service profile object
     * @param ServiceUsage    Service Profile object
     */
    void setServiceProfile(ServiceUsage cfg) {

		if (LOG.isInfoEnabled()) {
	        LOG.info(new StringBuffer(">> setServiceProfile(").append(cfg).append(")")); 
		}
    	serviceUsage = cfg;
    	// Resets the wait time to the service's maximum timeout. A setExpiry made earlier is
    	// overwritten, so set the profile first. A null profile throws NullPointerException here.
    	super.waitTime = serviceUsage.getMaxTimeout(); 
		if (LOG.isInfoEnabled()) {
	        LOG.info("<< setServiceProfile"); 
		}
    }
    
    ServiceUsage getServiceDefinition(){

		if (LOG.isInfoEnabled()) {
	        LOG.info(">>> getServiceDefinition()"); 
		}
    	return serviceUsage;
    }
    
    IFSAServiceName getServiceName()
    {

		if (LOG.isInfoEnabled()) {
	        LOG.info(">><< getServiceName()"); 
		}
        return ifsaServiceName;
    }

    void setServiceName(IFSAServiceName ifsaServiceName)
    {

		if (LOG.isInfoEnabled()) {
	        LOG.info(new StringBuffer(">> setServiceName(").append(ifsaServiceName).append(")")); 
		}
        this.ifsaServiceName = ifsaServiceName;
		if (LOG.isInfoEnabled()) {
	        LOG.info("<< setServiceName"); 
		}
    }
    
    /**
     * Set the BAI_CNF_ExpiryFactor
     * @param int    expiry factor
     */

    void setBaicnfExpiryFactor(int expiryFactor) {
    	
		if (LOG.isInfoEnabled()) {
	        LOG.info(new StringBuffer(">> setBAI_CNF_ExpiryFactor(").append(expiryFactor).append(")")); 
		}
        baicnfExpiryFactor = expiryFactor;
		if (LOG.isInfoEnabled()) {
	        LOG.info("<< setBAI_CNF_ExpiryFactor"); 
		}
    }
    
    /**
     * Get the BAI_CNF_MaxRequestReplyLength
     * @return long     the max request reply length
     */
    long getBaicnfMaxRRLength(){

		if (LOG.isInfoEnabled()) {
	        LOG.info(">><< getBAI_CNF_MaxRequestReplyLength()"); 
		}
    	// Stored as int and widened to long on return.
    	return baicnfMaxRRLength;
    }      
   
    
    /**
     * Set the BAI_CNF_MaxRequestReplyLength
     * @param int     max request reply length
     */
    void setBaicnfMaxRRLength(int maxRequestReplyLength) {

		if (LOG.isInfoEnabled()) {
	        LOG.info(new StringBuffer(">> setBAI_CNF_MaxRequestReplyLength(): int ").append(maxRequestReplyLength)); 
		}
        baicnfMaxRRLength = maxRequestReplyLength;
		if (LOG.isInfoEnabled()) {
	        LOG.info("<< setBAI_CNF_MaxRequestReplyLength"); 
		}
    }
    
    /**
     * Get the BAI_CNF_MaxFireForgetLength
     * @return long   the BAI_CNF MaxFireForgetLength
     */
    long getBaicnfMaxFFLength(){

		if (LOG.isInfoEnabled()) {
	        LOG.info(">><< getBAI_CNF_MaxFireForgetLength()"); 
		}
    	// Stored as int and widened to long on return.
    	return baicnfMaxFFLength;
    }      
    
    
    /**
     * Set the  BAI_CNF_MaxFireForgetLength
     * @param int   Max fire forget length
     */
    void setBaicnfMaxFFLength(int maxFireForgetLength) {

		if (LOG.isInfoEnabled()) {
	        LOG.info(new StringBuffer(">> setBAI_CNF_MaxFireForgetLength(): int").append(maxFireForgetLength)); 
		}
        baicnfMaxFFLength = maxFireForgetLength;
		if (LOG.isInfoEnabled()) {
	        LOG.info("<< setBAI_CNF_MaxFireForgetLength"); 
		}
    }
       
 
    /**
     * Set the expiry (wait time) for this queue. If the expiry value is below the
     * minimum timeout, the expiry is set to the minimum timeout.
     * If the expiry value is above the maximum timeout, the expiry is set to the maximum timeout.
     * @param long    Wait time in milliseconds
     * @throws JMSException
     */
    public void setExpiry(long waitTime) throws JMSException {

		if (LOG.isInfoEnabled()) {
	        LOG.info(new StringBuffer(">> setExpiry(): int ").append(waitTime)); 
		}
    	// Zero is rejected as well as negative values, before any clamping.
    	if (waitTime < 1){
            JMSException e = new JMSException("IFSA usage error Queue-007. See linked error");
            e.setLinkedException(new com.brarerix.ifsa.exceptions.IFSAException(new StringBuffer("Expiry given ").append(waitTime).append(" can not be negative").toString())); 
            throw e;
    	}
    	// Needs setServiceProfile to have run first, or serviceUsage is null. The minimum is
    	// applied before the maximum, so if the minimum exceeds the maximum the maximum wins.
    	// Example: min 1000, max 60000: 500 becomes 1000 and 90000 becomes 60000.
    	if (waitTime < serviceUsage.getMinTimeout()){
    		waitTime = serviceUsage.getMinTimeout();
    	}
    	if (waitTime > serviceUsage.getMaxTimeout()){
    		waitTime = serviceUsage.getMaxTimeout();
    	} 
        super.waitTime = waitTime;
		if (LOG.isInfoEnabled()) {
	        LOG.info("<< setExpiry"); 
		}
    }
    
    /**
     * Get the Extended Parameters Zone
     * @return Map    Containing label, value for a parameter
     */
    Map getExtendedParameterZone(){

		if (LOG.isInfoEnabled()) {
	        LOG.info(">>> getExtendedParameterZone()"); 
		}
    	return extendedParameterZone;
    }
    
    /**
     * Set the Extended Parameters Zone
     * @param Map    Containing label, value for a parameter
     */
    void setExtendedParameterZone(Map epz) {

		if (LOG.isInfoEnabled()) {
	        LOG.info(new StringBuffer(">> setExtendedParameterZone(): Map ").append(epz)); 
		}
    	// The map reference is kept as given. The sender reads it only at send time, so later
    	// changes to the map are seen by the next send.
    	extendedParameterZone = epz;
		if (LOG.isInfoEnabled()) {
	        LOG.info("<< setExtendedParameterZone"); 
		}
    }
    
    
}
