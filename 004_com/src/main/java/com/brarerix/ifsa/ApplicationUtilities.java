/*
 * Keeps one shared instance that holds the application's settings and the request data needed to
 * handle replies. Callers set the Application, BAIConfiguration and the two validators through
 * setters, and read them back later. For each outgoing request, addRequestData stores a
 * RequestData keyed by the request's JMS message ID. The reply side later passes that same ID as a
 * correlation ID to getRequestData and then to removeRequestData. Entries stay in the map until
 * they are removed.
 */
package com.brarerix.ifsa;

import com.brarerix.ifsa.bai.Application;
import com.brarerix.ifsa.bai.BAIConfiguration;
import com.brarerix.ifsa.internal.PriorityValidator;
import com.brarerix.ifsa.internal.ServiceURIValidator;
import com.brarerix.ifsa.trace.Formatter;

import java.util.HashMap;
import java.util.Map;

import javax.jms.JMSException;

import org.apache.log4j.Logger;

public class ApplicationUtilities {

  private final static Logger LOG = Logger.getLogger(ApplicationUtilities.class);

  /**
   * The single instance is created when the class loads. The private constructor means getInstance
   * is the only way to reach it.
   */
  private static final ApplicationUtilities applicationUtilities = new ApplicationUtilities();

  //Properties defining the Application and its parameters
  private Application application;
  private BAIConfiguration baiConfiguration;

  /**
   * Maps a request's JMS message ID to its RequestData. Keys and values are held as raw Objects,
   * and a value is cast back when it is read.
   */
  private Map requestDataMap = new HashMap();

  private PriorityValidator priorityValidator;

  private ServiceURIValidator serviceURIValidator;

  private ApplicationUtilities(){

  }

  public static ApplicationUtilities getInstance(){
    return applicationUtilities;
  }

  public Application getApplication() {
    return (application);
  }

  public BAIConfiguration getBaiConfiguration() {
    return baiConfiguration;
  }

  public PriorityValidator getPriorityValidator() {
    return priorityValidator;
  }

  public  void setApplication(Application application) {
    this.application = application;
  }

  public void setBaiConfiguration(BAIConfiguration baiConfiguration) {
    this.baiConfiguration = baiConfiguration;
  }

  public void setPriorityValidator(PriorityValidator priorityValidator) {
    this.priorityValidator = priorityValidator;
  }

  public ServiceURIValidator getServiceURIValidator() {
    return serviceURIValidator;
  }

  public void setServiceURIValidator(ServiceURIValidator serviceURIValidator) {
    this.serviceURIValidator = serviceURIValidator;
  }


  /**
   * Returns null when the ID was never added or has already been removed.
   */
  public RequestData getRequestData(String msgCorrelationId) {
    if (LOG.isInfoEnabled())
      LOG.info(new StringBuffer(">>><<< getRequestData(").append(msgCorrelationId).append(")").toString());
    return (RequestData) requestDataMap.get(msgCorrelationId);
  }

  public void addRequestData(IFSAMessage request) {
    if (LOG.isInfoEnabled()) {
      LOG.info(new StringBuffer(">>> addRequestData()").append(Formatter.render(request)).toString());
      LOG.info(new StringBuffer("requestDataMap: ").append(requestDataMap).toString());
    }

    // If getJMSMessageID throws, messageId stays null. Then only a warning is logged, and nothing
    // is stored.
    String messageId = null;
    try {
      messageId = request.getJMSMessageID();
    }
    catch(JMSException e) {
      LOG.warn(">>><<< addRequestData()", e);
    }

    if (messageId != null) {
      RequestData requestData = new RequestData();
      requestData.setServiceId(request.getServiceUsage().getId());
      requestData.setIfsaServiceName(request.getRequestIFSAServiceName());
      requestData.setBusinessProcessingStartTime(request.getBusinessProcessingStartTime());
      // A JMSException from the header skips the rest of this block. The partly filled RequestData
      // is still stored below.
      try {
        requestData.setPriority(request.getIFSAHeader().getIFSA_PriorityValue());
        // For a compressed request, the size is the original length from the header, not the
        // compressed payload, and the ratio and time are recorded too. Otherwise only the payload
        // size is set.
        if (request.getIFSAHeader().isCompressed()) {
          requestData.setCompressed(true);
          requestData.setSize(request.getIFSAHeader().getIFSA_Original_length());
          requestData.setCompressionRatio(request.getCompressionRatio());
          requestData.setCompressionTime(request.getCompressionTime());
        }
        else
          requestData.setSize(request.getPayloadSize());
      }
      catch(JMSException e) {
        LOG.warn(">>><<< addRequestData()", e);
      }
      // A second request with the same message ID replaces the earlier entry.
      requestDataMap.put(messageId, requestData);
      if (LOG.isInfoEnabled())
        LOG.info(requestData.listAllData());
    }
    if (LOG.isInfoEnabled())
      LOG.info(new StringBuffer("<<< addRequestData requestDataMap: ").append(requestDataMap).toString());
  }

  public void removeRequestData(String messageCorrelationId) {
    if (LOG.isInfoEnabled()) {
      LOG.info(new StringBuffer(">>> removeRequestData(").append(messageCorrelationId).append(")").toString());
      LOG.info(new StringBuffer("requestDataMap: ").append(requestDataMap).toString());
    }

    // An unknown ID leaves the map unchanged.
    if (requestDataMap.containsKey(messageCorrelationId)) {
      requestDataMap.remove(messageCorrelationId);
    }
    if (LOG.isInfoEnabled())
      LOG.info(new StringBuffer("<<< removeRequestData requestDataMap: ").append(requestDataMap).toString());
  }

}
