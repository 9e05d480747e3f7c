/*
 * Wraps a JMS Message that could not be handled by handing it to the IFSAMessage constructor,
 * which may throw JMSException, then logs the message as rendered by Formatter.render when INFO is
 * enabled.
 */
package com.brarerix.ifsa;

import com.brarerix.ifsa.trace.Formatter;

import javax.jms.JMSException;
import javax.jms.Message;

import org.apache.log4j.Logger;

/** <p>IFSAPoisonMessage object represents, as the name indicates, a message that could not be handled.</p>
  *****************************************************************************/
public class IFSAPoisonMessage extends com.brarerix.ifsa.IFSAMessage 
    {
    private static final Logger LOG = Logger.getLogger(IFSAPoisonMessage.class);
    private long             timeOfGet;
    IFSAQueueSession      qSession;


    /*************************************************************************
    * Constructor
    *************************************************************************/
    IFSAPoisonMessage(Message msg) throws JMSException 
    {
        // If the superclass throws JMSException, the INFO log below never runs.
        super(msg);
        if ( LOG.isInfoEnabled() )  LOG.info(new StringBuffer(
            ">>><<< IFSAPoisonMessage()").append(Formatter.render(msg)).toString());
    }
}
