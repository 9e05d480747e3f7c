package com.brarerix.ifsa;

import javax.jms.JMSException;
import javax.jms.MessageListener;

/**
 * This class is used for registering messages listener. Only handles error and the
 * actual onMessage Function call will be extend.
*/

public interface IFSAMessageListener extends MessageListener {

  /**
 * This is the method that will be called by the IFSA to inform about
 * a fatal error.This method allows clients to asynchronously process
 * JMSExceptions that would otherwise have no
 * way of being delivered to the client.
 *
 * @param JMSExcptn contains the problem which is detected.
 * @see IFSAMessage
 * @see JMSException
 * @see javax.jms.MessageConsumer#setMessageListener
 * @see IFSAMessageListener
 */

  void onFatalError(JMSException JMSExcptn);

}
