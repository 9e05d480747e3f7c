package com.brarerix.ifsa.requestor;

import com.brarerix.ifsa.api.ServiceRequest;
import com.brarerix.ifsa.api.ServiceURI;
import com.brarerix.ifsa.exceptions.RequestSendException;

import java.rmi.server.ObjID;

import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import org.apache.log4j.Logger;

/**
 * Session bean that hands every send to the FFRequestor made in ejbCreate.
 */
public class FireForgetBean implements SessionBean {

    /** logcategory, the category to log to */
    private static final Logger LOG = Logger.getLogger(com.brarerix.ifsa.requestor.FireForgetBean.class);

    private FFRequestor requestor;
    private SessionContext fSessionContext;

    /**
     * setSessionContext method
     *
     * @param sc
     * @see javax.ejb.SessionBean#setSessionContext(javax.ejb.SessionContext)
     */
    public void setSessionContext(SessionContext sc) {

        fSessionContext = sc;
    }

    /**
     * Get the session context.
     *
     * @return fSessionContext   The session context of this EJB
     */
    protected SessionContext getSessionContext() {
        return fSessionContext;
    }

    public FireForgetBean() {
    }

    /**
     * ejbCreate method
     */

    public void ejbCreate() {
        if (LOG.isInfoEnabled()) LOG.info(">>> ejbCreate()");

        // requestor is set only here and cleared in ejbRemove. A send outside that window meets a
        // null requestor.
        requestor = new FFRequestor();

        if (LOG.isInfoEnabled()) LOG.info("<<< ejbCreate");
    }

    public void ejbRemove() {
        if (LOG.isInfoEnabled()) LOG.info(">>> ejbRemove()");
        requestor = null;
        if (LOG.isInfoEnabled()) LOG.info("<<< ejbRemove");
    }

    public void ejbActivate() {
    }
    public void ejbPassivate() {
    }


    /**
     * Sends a request over the given connection without waiting for a reply.
     *
     * @param id the ObjID of the connection
     * @param serviceURI the service to send to
     * @param serviceRequest the request to be sent
     * @param originalServiceRequest the original request
     * @exception RequestSendException if the request could not be sent
     */
    public void send(ObjID id, ServiceURI serviceURI, ServiceRequest serviceRequest, ServiceRequest originalServiceRequest) throws RequestSendException {

        // Concatenation runs only when info logging is on, so the arguments' toString is skipped
        // otherwise.
        if (LOG.isInfoEnabled()) LOG.info(">>> send(" + id + ", " + serviceURI + ", " + serviceRequest + ", " + originalServiceRequest + ")");
        requestor.send(id, serviceURI, serviceRequest, originalServiceRequest);
        if (LOG.isInfoEnabled()) LOG.info("<<< send");
    }
}
