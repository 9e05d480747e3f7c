package com.brarerix.ifsa.requestor;

import com.brarerix.ifsa.api.ServiceReply;
import com.brarerix.ifsa.api.ServiceRequest;
import com.brarerix.ifsa.api.ServiceURI;
import com.brarerix.ifsa.exceptions.ReplyReceiveException;
import com.brarerix.ifsa.exceptions.RequestSendException;

import java.rmi.server.ObjID;
import java.util.HashMap;

import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import org.apache.log4j.Logger;

/**
 * Session bean reached through the remote wrapper by indices 0 to 4. Each method delegates to the
 * RRRequestor made in ejbCreate.
 */
public class RequestReplyBean implements SessionBean {

  /** logcategory, the category to log to */
  private static final Logger LOG = Logger.getLogger(com.brarerix.ifsa.requestor.RequestReplyBean.class);

  private SessionContext fSessionContext;
  private RRRequestor requestor;

  public void setSessionContext(SessionContext sc) {fSessionContext = sc;}
  protected SessionContext getSessionContext() {return fSessionContext;}

  public RequestReplyBean() {}

  public void ejbCreate() {
      if (LOG.isInfoEnabled()) LOG.info(">>> ejbCreate()");

      // requestor exists only between ejbCreate and ejbRemove. Any call outside that window meets
      // a null requestor.
      requestor = new RRRequestor();

      if (LOG.isInfoEnabled()) LOG.info("<<< ejbCreate");
  }

  public void ejbRemove()      { if (LOG.isInfoEnabled()) LOG.info(">>> ejbRemove()"); requestor = null; if (LOG.isInfoEnabled()) LOG.info("<<< ejbRemove");}
  public void ejbActivate()    {}
  public void ejbPassivate()   {}

    /**This method can be used to receive an ServiceReply from IFSA.
     *
     * @param connection The connection under which the request was sent
     * @param appDataSetId The application data set id used on the request
     * @return An ServiceReply for waiting message with the specified appDataSetId (if any)
     */
  public ServiceReply receive(ObjID connection, long currentTimeOutInterval, String appDataSetId) throws ReplyReceiveException {
    // The entry log shows the connection and appDataSetId but not the timeout.
    if (LOG.isInfoEnabled()) LOG.info(">>> receive(" + connection + ", " + appDataSetId + ")");
    ServiceReply reply = requestor.receive(connection, currentTimeOutInterval, appDataSetId);
    if (LOG.isInfoEnabled()) LOG.info("<<< receive: return " + reply);
    return reply;
  }

    /**This method can be used to receive an ServiceReply from IFSA.
     *
     * @param connection The connection under which the request was sent
     * @return An ServiceReply for waiting message (if any)
     */
  public ServiceReply receive(ObjID connection, long currentTimeOutInterval) throws ReplyReceiveException {
    // Unlike the three-argument overload, there is no exit log. The requestor's reply is returned
    // directly.
    if (LOG.isInfoEnabled()) LOG.info(">>> receive(" + connection + ")");
    return requestor.receive(connection, currentTimeOutInterval);
  }

  /** This method will receive all messages that are available on the CS bus.
   */
  public HashMap receiveAll(ObjID connection, long currentTimeOutInterval) throws ReplyReceiveException {
    if (LOG.isInfoEnabled()) LOG.info(">>> receiveAll(" + connection + ")");
    // The map is returned as the requestor built it. The wrapper passes it to the client
    // unchanged.
    return requestor.receiveAll(connection, currentTimeOutInterval);
  }

  /**This method can be used to send an ServiceRequest to IFSA.
   *
   * @param connection The connection under which the request should be sent
   * @param request the request to send
   * @param originalRequest the original request
   * @return the applicationDataSetId of the request
   */
  public String send(ObjID connection, long currentTimeOutInterval, ServiceURI service, ServiceRequest request, ServiceRequest originalRequest) throws RequestSendException {

    if (LOG.isInfoEnabled()) LOG.info(">>> send(" + connection + ", " + service + ", " + request + ", " + originalRequest + ")");
    // The returned string is passed through unchanged. The interface documents it as the
    // applicationDataSetId, which the three-argument receive takes to select the matching reply.
    return requestor.send(connection, currentTimeOutInterval, service, request, originalRequest);
  }


    /**This method can be used to send an ServiceRequest to IFSA and wait for the
     * ServiceReply.
     *
     * @param connection The connection under which the request should be sent
     * @param request the request to send
     * @param originalRequest the original request
     * @return An ServiceReply for waiting message (if any)
     */
  public ServiceReply sendReceive(ObjID connection, long currentTimeOutInterval, ServiceURI service, ServiceRequest request, ServiceRequest originalRequest) throws ReplyReceiveException, RequestSendException {

    if (LOG.isInfoEnabled()) LOG.info(">>> sendReceive(" + connection + ", " + service + ", " + request + ", " + originalRequest + ")");

    ServiceReply reply = requestor.sendReceive(connection, currentTimeOutInterval, service, request, originalRequest);

    if (LOG.isInfoEnabled()) LOG.info("<<< sendReceive: return " + reply);
    return reply;
  }


}
