package com.brarerix.ifsa;

import com.brarerix.ifsa.exceptions.IFSAException;

import org.apache.log4j.Logger;

    /// Exception indicating that the JMS message being processed is
    // not compliant to IFSA specification
    class IFSAMessageNotCompliantException extends IFSAException
    {
       private static final Logger LOG = Logger.getLogger (IFSAMessageNotCompliantException.class);
       /**
        * Stays null until setReasonMessage is called.
        */
       private String reasonMessage;
       private boolean warning; 
       
	   /**
	    * Package-private. The super message is the same for every instance, so the specific cause
	    * travels in reasonMessage.
	    */
	   IFSAMessageNotCompliantException()
       {
           super("IFSA Message Not Compliant Exception");
       }

       /**
        * @return String containing reason 
        * why message is not compliant to IFSA specification
        */
       String getReasonMessage() 
       {
		  if (LOG.isInfoEnabled()) { LOG.info(">><< getReasonMessage()"); }
       	  return this.reasonMessage;
       }
       
       // used to set message when an exception is thrown
       void setReasonMessage(String pMessage) 
       {
		  if (LOG.isInfoEnabled()) { LOG.info(">> setReasonMessage(" + pMessage +")"); }
       	  this.reasonMessage=pMessage; 
		  if (LOG.isInfoEnabled()) { LOG.info("<< setReasonMessage"); }
       }

       /**
        * When true, the non-compliance is reported only as a warning. It is false until
        * setWarning(true) is called.
        */
       boolean isWarning() 
       {
		  if (LOG.isInfoEnabled()) { LOG.info(">><< isWarning()"); }
       	  return this.warning;
       }
       
       // used to flag the exception as a warning only
       void setWarning(boolean warning) 
       {
		  if (LOG.isInfoEnabled()) { LOG.info(">> setWarning(" + warning +")"); }
       	  this.warning=warning; 
		  if (LOG.isInfoEnabled()) { LOG.info("<< setWarning"); }
       }
    }
