/*
 * Creates the receivers, senders and temporary queues of a JMS queue session that runs in IFSA
 * mode, choosing the wrapper class from the runtime subclass of the queue passed in. Provider
 * queues yield request receivers. Dynamic reply queues yield reply receivers. Request queues yield
 * requestor senders, and every other output queue yields a provider sender. Creating a provider
 * receiver also flips the inherited isProviderQS flag and emits ready and service-offered events
 * through eventPI. The underlying JMS objects always come from the inherited qSession; each is
 * wrapped before it is returned.
 */
package com.brarerix.ifsa;

import com.brarerix.ifsa.bai.Application;
import com.brarerix.ifsa.bai.BAIConstants;
import com.brarerix.ifsa.exceptions.IFSAException;
import com.brarerix.ifsa.logpi.api.LogPIFactory;
import com.brarerix.ifsa.logpi.api.entry.SlotAllocatedLogEntry;

import java.util.Iterator;
import java.util.Set;

import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueReceiver;
import javax.jms.QueueSender;
import javax.jms.TemporaryQueue;

import org.apache.log4j.Logger;

public class IFSAModeQueueSession extends IFSAQueueSession {

    private static final Logger LOG = Logger.getLogger(IFSAModeQueueSession.class);

    IFSAModeQueueSession(IFSAQueueConnection qc, boolean transacted, int acknowledgeMode) throws JMSException {
        super(qc, transacted, acknowledgeMode);
    }

    /**
     * Builds a receiver with no selector: static reply queues are refused, provider and dynamic
     * reply queues get an IFSAModeQueueReceiver with a matching compliance test object, and any
     * other queue type ends in a JMSException.
     */
    public QueueReceiver createReceiver(Queue q) throws JMSException {
        if (LOG.isInfoEnabled()) LOG.info(">> createReceiver(" + q + ")");

        // Input validation runs before any type dispatch, so a queue it refuses never reaches the
        // branches below.
        this.IsCorrectInputIFSAQueue(q);

        // Static reply queues need message selectors, so they are refused here; the JMSException
        // carries the explanation as its linked IFSAException.
        if (q instanceof IFSAStaticReplyQueue) {
            JMSException jmsE = new JMSException("IFSA usage error QueueSession-011. See linked error");
            String errMsg = "A static reply queue must";
            errMsg += " a) use message selectors to receive messages and";
            errMsg += " b) the session cannot be in IFSA mode. (thus do not use current session)";
            IFSAException ie = new IFSAException(errMsg);
            jmsE.setLinkedException(ie);
            if (LOG.isInfoEnabled()) LOG.info("<< createReceiver");
            throw jmsE;
        }

        IFSAQueueReceiver qr;

        if (q instanceof IFSAProviderQueue) //this session is going to receive requests as a provider
        {
            if (LOG.isInfoEnabled()) LOG.info(">>><<< createReceiver() Queue: IFSAProviderQueue");
            // The receiver reads from the wrapped queue returned by getMQQueue, and its compliance
            // test object checks incoming messages as requests.
            qr = new IFSAModeQueueReceiver(qSession.createReceiver(((IFSAQueue) q).getMQQueue()), (IFSAQueue) q);
            qr.setCompliantMessageTestObject(new IFSACompliantRequest(this, application, (IFSAQueue) q));
            qr.setIfsaQSession(this);
            // Marks this session as a provider session; the flag is never cleared here.
            isProviderQS = true;

            eventPI.ReadyToReceive();

            // One SERVICE_PROVIDED event is logged for each entry in the application's provided
            // services set; an empty set logs none.
            Set ProvidedServicesSet = application.getProvidedServicesList();
            Iterator e = ProvidedServicesSet.iterator();
            while (e.hasNext()) {
                String Service = (String) e.next();
                eventPI.LogException(EventConstants.Provider.SERVICE_PROVIDED, "Ready to offer", Service);
            }
        } else if (q instanceof IFSADynamicReplyQueue) //this session is going to receive Reply messages
        {
            if (LOG.isInfoEnabled()) LOG.info(">>><<< createReceiver() Queue: IFSADynamicReplyQueue");
            String BaseQueueManager = ((IFSAQueue) q).getMQQueue().getBaseQueueManagerName();
            // Removes a trailing ".IFSA" from the base queue manager name only while the receiver
            // is being created; for example "QM1.IFSA" has length 8, and cutting the 5-character
            // suffix gives "QM1".
            if (BaseQueueManager.endsWith(".IFSA")) {
                ((IFSAQueue) q).setBaseQueueManagerName(BaseQueueManager.substring(0, BaseQueueManager.length() - ".IFSA".length()));
            }
            // The finally block puts back the original name even when creating the receiver
            // throws, so the queue object is left as it was.
            try {
                qr = new IFSAModeQueueReceiver(qSession.createReceiver(((IFSAQueue) q).getMQQueue()), (IFSAQueue) q);
                qr.setCompliantMessageTestObject(new IFSACompliantReply(this, application, (IFSAQueue) q));
            } finally {
                ((IFSAQueue) q).setBaseQueueManagerName(BaseQueueManager);
            }
        } else {
            // Reached for any queue that is neither a provider queue nor a dynamic reply queue.
            JMSException e = new JMSException("IFSA usage error QueueSession-012. See linked error");
            IFSAException ie = new IFSAException("You can not receive messages from this queue (Not defined as REPLY nor REQUEST queue)");
            e.setLinkedException(ie);
            if (LOG.isInfoEnabled()) LOG.info("<< createReceiver");
            throw e;
        }

        if (LOG.isInfoEnabled()) LOG.info("<< createReceiver");
        return qr;
    }

    /**
     * Same dispatch as the single-argument form, but on a provider queue the selector argument
     * only picks which fixed selector is used.
     */
    public QueueReceiver createReceiver(Queue q, String messageSelector) throws JMSException {
        if (LOG.isInfoEnabled())
            LOG.info(">> createReceiver(" + q + ", " + messageSelector + ")");

        this.IsCorrectInputIFSAQueue(q);

        if (q instanceof IFSAStaticReplyQueue) {
            JMSException e = new JMSException("@exception IFSA usage error QueueSession-014. See linked error");
            String errMsg = "Static reply queue not allowed in IFSA MODE. ";
            IFSAException ex = new IFSAException(errMsg);
            e.setLinkedException(ex);
            if (LOG.isInfoEnabled()) LOG.info("<< createReceiver");
            throw e;
        }

        IFSAModeQueueReceiver qr;

        // Two fixed JMS selectors on the JMS_IBM_MsgType property. The first is used for the "FF"
        // keyword and the second for "RR".
        String ffMsgSelector = "JMS_IBM_MsgType = 8", rrMsgSelector = "JMS_IBM_MsgType = 1";

        if (q instanceof IFSAProviderQueue) //this session is going to receive requests as a provider
        {
            if (LOG.isInfoEnabled())
                LOG.info(">>><<< createReceiver() Queue: IFSAProviderQueue");

            // The match ignores case, so "ff" or "Rr" are accepted. A null or any other value
            // falls through to the error branch, because equalsIgnoreCase(null) returns false.
            if ("FF".equalsIgnoreCase(messageSelector))
                qr = new IFSAModeQueueReceiver(qSession.createReceiver(((IFSAQueue) q).getMQQueue(), ffMsgSelector), (IFSAQueue) q);
            else if ("RR".equalsIgnoreCase(messageSelector))
                qr = new IFSAModeQueueReceiver(qSession.createReceiver(((IFSAQueue) q).getMQQueue(), rrMsgSelector), (IFSAQueue) q);
            else {
                JMSException e = new JMSException("@exception IFSA usage error QueueSession-013. See linked error");
                IFSAException ie = new IFSAException("Provider queue can only receive messages with IFSA defined message selectors");
                e.setLinkedException(ie);
                if (LOG.isInfoEnabled())
                    LOG.info("<< createReceiver");
                throw e;
            }
            qr.setCompliantMessageTestObject(new IFSACompliantRequest(this, application, (IFSAQueue) q));
            qr.setIfsaQSession(this);
            isProviderQS = true;

            eventPI.ReadyToReceive();

            Set ProvidedServicesSet = application.getProvidedServicesList();
            Iterator e = ProvidedServicesSet.iterator();
            while (e.hasNext()) {
                String Service = (String) e.next();
                eventPI.LogException(EventConstants.Provider.SERVICE_PROVIDED, "Ready to offer", Service);
            }
        } else if (q instanceof IFSADynamicReplyQueue) //this session is going to receive Reply messages
        {
            if (LOG.isInfoEnabled()) LOG.info(">>><<< createReceiver() Queue: IFSADynamicReplyQueue");

            String BaseQueueManager = ((IFSAQueue) q).getMQQueue().getBaseQueueManagerName();
            if (BaseQueueManager.endsWith(".IFSA")) {
                ((IFSAQueue) q).setBaseQueueManagerName(BaseQueueManager.substring(0, BaseQueueManager.length() - ".IFSA".length()));
            }
            // For dynamic reply queues the caller's selector is passed to the JMS session exactly
            // as given, and the ".IFSA" suffix handling above applies.
            qr = new IFSAModeQueueReceiver(qSession.createReceiver(((IFSAQueue) q).getMQQueue(), messageSelector), (IFSAQueue) q);
            qr.setCompliantMessageTestObject(new IFSACompliantReply(this, application, (IFSAQueue) q));
            ((IFSAQueue) q).setBaseQueueManagerName(BaseQueueManager);
        } else {
            JMSException e = new JMSException("IFSA usage error QueueSession-010. See linked error");
            IFSAException ie = new IFSAException("Static Reply queues can only receive messages in solicited mode; (no message selectors allowed)");
            e.setLinkedException(ie);
            if (LOG.isInfoEnabled()) LOG.info("<< createReceiver");
            throw e;
        }

        if (LOG.isInfoEnabled()) LOG.info("<< createReceiver");
        return qr;
    }

    /**
     * Creates the sender for an output queue. For request queues the service type and the
     * session's transacted flag must agree, and that check is skipped when the gate runs in XA
     * mode.
     */
    public QueueSender createSender(Queue q) throws JMSException {
        if (LOG.isInfoEnabled()) LOG.info("<< createSender(" + q + ")");
        QueueSender mqs;
        this.IsCorrectOutputIFSAQueue(q);

        if (q instanceof IFSARequestQueue) {
            // type 1: request-reply service
            if (((IFSARequestQueue) q).getServiceDefinition().getType() == BAIConstants.REQUEST_REPLY_SERVICE) {
                if ((!IFSAGate.getInstance().isXA())) {
                    if (qSession.getTransacted()) {
                        JMSException e = new JMSException("IFSA usage error QueueSession-010. See linked error");
                        IFSAException ie = new IFSAException(((IFSARequestQueue) q).getServiceDefinition().getId() + " is request-reply. You can not be in transacted mode.");
                        e.setLinkedException(ie);
                        throw e;
                    }
                }
                mqs = new IFSAModeRequestorQueueSender(qSession.createSender(((IFSAQueue) q).getMQQueue()), eventPI, (IFSARequestQueue) q);
            } else {
                if (!IFSAGate.getInstance().isXA()) {
                    if (!qSession.getTransacted()) {
                        JMSException e = new JMSException("IFSA usage error QueueSession-010. See linked error");
                        IFSAException ie = new IFSAException(((IFSARequestQueue) q).getServiceDefinition().getId() + " is Fire-Forget. You must be in transacted mode.");
                        e.setLinkedException(ie);
                        throw e;
                    }
                }
                mqs = new IFSARequestorFFQueueSender(qSession.createSender(((IFSAQueue) q).getMQQueue()), eventPI, (IFSARequestQueue) q);
            }
            // A SlotAllocatedLogEntry with the service id is logged only when the application's
            // functionality is requestor or both.
            if (application.getFunctionality() == Application.FUNCTIONALITY_REQUESTOR || application.getFunctionality() == Application.FUNCTIONALITY_BOTH)
                LogPIFactory.getLogPI().logEntry(new SlotAllocatedLogEntry(((IFSARequestQueue) q).getServiceDefinition().getId()));
        } else {
            // Every output queue that is not a request queue is cast to IFSAReplyQueue and gets a
            // provider sender.
            mqs = new IFSAProviderQueueSender(qSession.createSender(((IFSAQueue) q).getMQQueue()), eventPI, (IFSAReplyQueue) q);
        }
        if (LOG.isInfoEnabled()) LOG.info("<< createSender");
        return mqs;
    }

    public TemporaryQueue createTemporaryQueue() throws JMSException {
        if (LOG.isInfoEnabled()) LOG.info(">>> createTemporaryQueue()");
        // Wraps the JMS temporary queue in an IFSADynamicReplyQueue, so passing it to
        // createReceiver takes the dynamic reply branch.
        IFSADynamicReplyQueue q = new IFSADynamicReplyQueue(qSession.createTemporaryQueue());
        // Stamps the owning application id on the new queue.
        q.setOwner(application.getId());
        if (LOG.isInfoEnabled()) LOG.info("<< createTemporaryQueue");
        return q;
    }
}
