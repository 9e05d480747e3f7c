package com.brarerix.ifsa.provider;

import com.brarerix.ifsa.exceptions.ConnectionException;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.MessageDrivenBean;
import javax.ejb.MessageDrivenContext;
import javax.jms.MessageListener;

import org.apache.log4j.Logger;

/**
  * This class is a message bean, which must execute one request to a service
  * provider. The jndi name of the queue for the request is defined in the jndi
  * name of the message bean. So in order to deploy another service provider,
  * another copy of this bean is required.
  */

public class FFReceiverMDB implements MessageDrivenBean, MessageListener
{
	private final static Logger LOG = Logger.getLogger(FFReceiverMDB.class);
  private MessageDrivenContext myMessageDrivenCtx = null;
  private static ServiceLocator serviceLocator;
  private FFReceiver receiver;

	/**
	 * creates the serviceLocator, shared by all instances of this bean.
	 */
	static
	{
	  // Built once when the class loads; every instance of this bean shares this one locator.
	  serviceLocator = new ServiceLocatorEJB();
	}

  /**
    * Method that is executed directly after this class is instanciated by the
    * container.
    */
  public void ejbCreate() throws CreateException, EJBException
  {
    if (LOG.isInfoEnabled()) LOG.info(">>> ejbCreate()");

    // try to connect to the business network.
    try {
    	// Each bean instance gets its own receiver. A failed connection becomes a CreateException,
    	// so the container does not put an unconnected instance into service.
    	receiver = new FFReceiver(serviceLocator);
      receiver.connect();
    } catch (ConnectionException e) {
      LOG.fatal("Connection failed", e);
      throw new CreateException(e.toString());
    }

    if (LOG.isInfoEnabled()) LOG.info("<<< ejbCreate");
  }

  /**
    * Method that is executed directly before this class is destroyed by the
    * container.
    */
  public void ejbRemove() throws EJBException
  {
    if (LOG.isInfoEnabled()) LOG.info(">>> ejbRemove()");
  }

  /**
   * Gets the MessageDrivenContext.
   */
  public MessageDrivenContext getMessageDrivenContext()
  {
    return myMessageDrivenCtx;
  }

  /**
   * @see javax.ejb.MessageDrivenBean#setMessageDrivenContext(MessageDrivenContext)
   */
  public void setMessageDrivenContext(MessageDrivenContext ctx) throws EJBException
  {
    myMessageDrivenCtx = ctx;
  }

  /**
   * onMessage method will handle the JMS message, using the handleMessage
   * method of the receiver.
   * This method is called if a message is available on the queue that is set
   * as property to the message driven bean. If the message is not handled
   * successfully, the transaction is marked for rollback.
   */
  public void onMessage(javax.jms.Message msg)
  {
    if (LOG.isInfoEnabled()) LOG.info(">>> onMessage()");

    // receiver is set only by a successful ejbCreate, which the container calls before delivering
    // any message.
    if (!receiver.handleMessage(msg)) {
      LOG.warn("message was not handled succesfully, rollback transaction");
      // Marks the container-managed transaction so the receipt of the message is not committed.
      // This relies on the context stored by setMessageDrivenContext.
      getMessageDrivenContext().setRollbackOnly();
    }

    if (LOG.isInfoEnabled()) LOG.info("<<< onMessage");
  }

}
