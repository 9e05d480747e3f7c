package com.brarerix.ifsa.provider;

import com.brarerix.ifsa.exceptions.ConnectionException;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.MessageDrivenBean;
import javax.ejb.MessageDrivenContext;
import javax.jms.MessageListener;

import org.apache.log4j.Logger;

/**
 * This class is a message bean, which must receive the messages from a service
 * requester.
 */
public class RRReceiverMDB implements MessageDrivenBean, MessageListener
{
	private final static Logger LOG = Logger.getLogger(RRReceiverMDB.class);
    private MessageDrivenContext ctx = null;
    private static ServiceLocator serviceLocator;
    private RRReceiver receiver;

	/**
	 * creates the serviceLocator, shared by all instances of this bean.
	 */
	static
	{
		// Built once when the class loads and shared by every instance of this bean.
		serviceLocator = new ServiceLocatorEJB();
	}

    /**
      * Method that is executed directly after this class is instanciated by the
      * container.
      */
    public void ejbCreate() throws CreateException, EJBException
    {
        if (LOG.isInfoEnabled()) {
            LOG.info(">>> ejbCreate()");
        }

        try {
        	// A failed connection becomes a CreateException, so the container does not put an
        	// instance without a connected receiver into service.
        	receiver = new RRReceiver(serviceLocator);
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

    public MessageDrivenContext getMessageDrivenContext()
    {
        return ctx;
    }

    public void setMessageDrivenContext(MessageDrivenContext ctx) throws EJBException
    {
        this.ctx = ctx;
    }

    public void onMessage(javax.jms.Message msg)
    {
        if (LOG.isInfoEnabled()) {
            LOG.info(">>> onMessage()");
        }
        // Unlike FFReceiverMDB, a failure here is only logged. The transaction is not marked for
        // rollback, so the message still counts as received.
        if (!receiver.handleMessage(msg)) {
            LOG.warn("message was not handled succesfully");
        }

        if (LOG.isInfoEnabled()) LOG.info("<<< onMessage");
    }

}
