package com.brarerix.ifsa;

import com.brarerix.ifsa.trace.Formatter;
import com.brarerix.ifsa.utils.collection.CaseInsensitiveMap;

import java.util.Enumeration;
import java.util.Iterator;

import javax.jms.JMSException;
import javax.jms.Message;

import org.apache.log4j.Logger;

public class IFSA {

  private final static Logger LOG = Logger.getLogger(IFSA.class);

  public synchronized void copyIFSAHeader(Message request, Message reply)
    throws JMSException {
    if (LOG.isInfoEnabled()) {
      LOG.info(">>> copyIFSAHeader()");
      LOG.info(new StringBuffer(">>><<< requestMsg: ").append(Formatter.render(request)).toString());
      LOG.info(new StringBuffer(">>><<< replyMsg: ").append(Formatter.render(reply)).toString());
    }
    
    ((IFSAMessage)reply).setIsProviderReply(false);    // to bypass restrictions

    // set correlation id and the service the reply answers for
    ((IFSAMessage)reply).IFSAsetJMSCorrelationID(request.getJMSMessageID());
    ((IFSAMessage)reply).setServiceImplementation(((IFSAMessage)request).getServiceImplementation());

    // address the reply as sendReply does: to the request's source, from the reply's
    // "<application>#<service>"
    IFSAHeader requestHdr = ((IFSAMessage)request).getIFSAHeader();
    IFSAHeader replyHdr = ((IFSAMessage)reply).getIFSAHeader();
    ((IFSAMessage)reply).IFSAsetStringProperty("ifsa_destination", requestHdr.getIFSA_Source());
    replyHdr.setIFSA_Source(new StringBuffer(replyHdr.getIFSA_Source()).append("#").append(
        IFSAServiceName.changeURI(requestHdr.getIFSA_Destination(), IFSAConstants.URIVersions.URI_V21)).toString());
    
    // set delivery mode
    ((IFSAMessage)reply).IFSAsetJMSDeliveryMode(request.getJMSDeliveryMode());
    
    // set time to live - the time to live in the reply message must be realized regarding the
    // client API
    long replyMsgTtl = 0;    // Msg will not expire
    // The request must carry the ifsa_api property; without it this call throws a
    // NullPointerException.
    if(((IFSAMessage)request).getIFSAHeader().getIFSA_API().equalsIgnoreCase("jms_wrapper"))
      {
        // Relative time to live, for example expiration 15000 minus timestamp 10000 gives 5000.
        long requestMsgTtl = request.getJMSExpiration() - request.getJMSTimestamp();
        replyMsgTtl = requestMsgTtl;
      }
    else      
      replyMsgTtl = request.getJMSExpiration();
    ((IFSAMessage)reply).IFSAsetJMSPriority(request.getJMSPriority());

     // jms_wrapper requests pass their absolute expiration unchanged; otherwise expiration 30 with
     // timestamp 10000 becomes 30*100 + 10000 = 13000.
     if(((IFSAMessage)request).getIFSAHeader().getIFSA_API().equalsIgnoreCase("jms_wrapper"))
        reply.setJMSExpiration(request.getJMSExpiration());  
      else
        reply.setJMSExpiration(request.getJMSExpiration()*100 + request.getJMSTimestamp());

    // copy UDZ
    IFSAUDZ requestUdz         = ((IFSAMessage)request).getIncomingUDZObject();
    IFSAUDZ replyUdz           = ((IFSAMessage)reply).getOutgoingUDZObject();
    // Both UDZ objects must be CaseInsensitiveMap instances, so key matching ignores case.
    Iterator it = requestUdz.keySet().iterator();
    
    while(it.hasNext()) {
      Object nextElem = it.next(); 
      if(nextElem instanceof String) {
        String theKey = (String) nextElem;
        // Only keys missing from the reply are copied, so values already set on the reply win;
        // non-String keys are skipped.
        if(replyUdz.get(theKey) == null) {
          replyUdz.put(theKey, requestUdz.get(theKey));
        }      
      }      
    }

    // remember that we are on serverside
    ((IFSAMessage)reply).setIsProviderReply(true);    // undo bypass

    if (LOG.isInfoEnabled()) {
      LOG.info(new StringBuffer(">>><<< replyMsg: ").append(Formatter.render(reply)).toString());
      LOG.info("<<< copyIFSAHeader");
    }
  }

  synchronized void CopyAllProperties(Message inMsg, Message returnMsg)
    throws JMSException {
    if (LOG.isInfoEnabled()) {
      LOG.info(">>> CopyAllProperties()");
      LOG.info(new StringBuffer(">>><<< source: ").append(Formatter.render(inMsg)).toString());
      LOG.info(new StringBuffer(">>><<< target: ").append(Formatter.render(returnMsg)).toString());
    }
    
    // get all properties
    Enumeration e = inMsg.getPropertyNames();
    
    // copy all to the returnMessage except JMS_IBM_Report ones cause this are already set
    // correctly and valid for the returnMessage
    while(e.hasMoreElements()) {
      // A property that fails to read or write is logged and skipped, and copying continues with
      // the rest.
      try {
        String tagName = (String) e.nextElement();
        
        if(!tagName.startsWith("JMS_IBM_Report")) {
          Object tagValue = inMsg.getObjectProperty(tagName);
          // Properties with null values are not copied.
          if(tagValue != null) {
            returnMsg.setObjectProperty(tagName, tagValue);                
          }
        }
      }
      catch (JMSException e2) {
        LOG.warn(">>><<< CopyAllProperties()", e2);
      }
    }
    if (LOG.isInfoEnabled()) {
      LOG.info(new StringBuffer(">>><<< target: ").append(Formatter.render(returnMsg)).toString());
      LOG.info("<<< CopyAllProperties");
    }
  }
}
