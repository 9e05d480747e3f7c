/*
 * Gives client code access to a remote request-reply bean through one shared instance. send hands
 * the request to the bean and stores the returned message id on the request with setUniqueId.
 * receive(connection, request) then passes that id back to the bean, so send must run first on the
 * same request object for the id to be set. receive(connection) asks for a reply without an id,
 * and sendReceive does both steps in one remote call. Each method creates a new remote object
 * through getIFSARequestReply and passes the connection's user timeout.
 */
package com.brarerix.ifsa.api;

import com.brarerix.ifsa.exceptions.ReplyReceiveException;
import com.brarerix.ifsa.exceptions.RequestSendException;
import com.brarerix.ifsa.requestor.RequestReply;
import com.brarerix.ifsa.requestor.RequestReplyHome;
import com.brarerix.ifsa.utils.NamingHelper;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

import org.apache.log4j.Logger;

public class RequestReplyAccessBean {

   private static final Logger				  LOG 		= Logger.getLogger(RequestReplyAccessBean.class);

   private static final RequestReplyAccessBean   fInstance 	  = new RequestReplyAccessBean();
 
   private static final String RR_BEAN = "java:comp/env/ejb/IFSARequestReply";

   /**
    * The constructor is private, so callers go through getInstance.
    */
   private RequestReplyAccessBean() {
   }

   public static RequestReplyAccessBean getInstance() {
      return fInstance;
   }

   public ServiceReply receive(Connection connection, ServiceRequest request) throws ReplyReceiveException {
      if (LOG.isInfoEnabled())
         LOG.info(">>> receive("+connection+", "+request+")");
      ServiceReply reply = null;
      try {
         reply = getIFSARequestReply().receive(connection.getId(), connection.getUserTimeout(), request.getUniqueId());
      }
      catch (RemoteException re) {
         // The RemoteException's detail cause is logged when present, but the caller still
         // receives the whole RemoteException wrapped in ReplyReceiveException.
         LOG.warn(re.getMessage(), re.detail != null ? re.detail : re);
         throw new ReplyReceiveException(re);
      }
      catch (CreateException ce) {
         LOG.warn(ce.getMessage(), ce);
         throw new ReplyReceiveException(ce);
      }
      catch (NamingException ne) {
         LOG.warn(ne.getMessage(), ne);
         throw new ReplyReceiveException(ne);
      }
      if (LOG.isInfoEnabled())
         LOG.info("<<< receive()");
      return reply;

   }

   /**
    * Requests a reply on the connection within its user timeout without naming a message id.
    */
   public ServiceReply receive(Connection connection) throws ReplyReceiveException {
	   if (LOG.isInfoEnabled())
         LOG.info(">>> receive("+connection+")");
      try {
         return getIFSARequestReply().receive(connection.getId(), connection.getUserTimeout());
      }
      catch (RemoteException re) {
         LOG.warn(re.getMessage(), re.detail != null ? re.detail : re);
         throw new ReplyReceiveException(re);
      }
      catch (CreateException ce) {
         LOG.warn(ce.getMessage(), ce);
         throw new ReplyReceiveException(ce);
      }
      catch (NamingException ne) {
         LOG.warn(ne.getMessage(), ne);
         throw new ReplyReceiveException(ne);
      }
      finally {
         // The exit line is logged in finally, so unlike the other methods it also appears when a
         // failure is rethrown.
         if (LOG.isInfoEnabled())
            LOG.info("<<< receive()");
      }
   }

   public void send(Connection connection, ServiceRequest request) throws RequestSendException
   {
	   if (LOG.isInfoEnabled())
         LOG.info(">>> send("+connection+", "+request+")");

   	   String messageId = null;
   	
   	   try {
       	messageId = getIFSARequestReply().send(connection.getId(),	connection.getUserTimeout(), 
      			request.getServiceURI(), request,	request.getPropagationServiceRequest());
       	
       }
       catch (RemoteException re) {
          LOG.warn(re.getMessage(), re.detail != null ? re.detail : re);
          throw new RequestSendException(re);
       }
       catch (CreateException ce) {
          LOG.warn(ce.getMessage(), ce);
          throw new RequestSendException(ce);
       }
       catch (NamingException ne) {
          LOG.warn(ne.getMessage(), ne);
          throw new RequestSendException(ne);
       }
	   if (LOG.isInfoEnabled())
         LOG.info("<<< send: return "+messageId);

       // The id is stored only after the remote send returns, so a failure leaves the request's
       // previous unique id in place. For example, a send that returns id X lets a later
       // receive(connection, request) ask for X.
       request.setUniqueId(messageId);
      
   }

   public ServiceReply sendReceive(Connection connection, ServiceRequest request) throws RequestSendException, ReplyReceiveException
   {
	   if (LOG.isInfoEnabled())
         LOG.info(">>> sendReceive("+connection+", "+request+")");

       ServiceReply reply = null;   	

   	   try {
       	reply = getIFSARequestReply().sendReceive(connection.getId(), connection.getUserTimeout(), 
      			request.getServiceURI(), request, request.getPropagationServiceRequest());
       }
       catch (RemoteException re) {
          // Every failure of the combined call is reported as RequestSendException, including
          // failures in the receive half.
          LOG.warn(re.getMessage(), re.detail != null ? re.detail : re);
          throw new RequestSendException(re);
       }
       catch (CreateException ce) {
          LOG.warn(ce.getMessage(), ce);
          throw new RequestSendException(ce);
       }
       catch (NamingException ne) {
          LOG.warn(ne.getMessage(), ne);
          throw new RequestSendException(ne);
       }
	   if (LOG.isInfoEnabled())
         LOG.info("<<< sendReceive: return "+reply);

       return reply;
   }

   /**
    * Looks up the home under RR_BEAN, narrows it for RMI-IIOP and creates a remote object on each
    * call, with entry and exit logged at info level.
    */
   private RequestReply getIFSARequestReply() throws CreateException, RemoteException, NamingException
   {
      if (LOG.isInfoEnabled())
         LOG.info(">>> getIFSARequestReply()");
      
      Object          ref    = NamingHelper.getInstance().lookup(RR_BEAN);
      RequestReplyHome rrHome = (RequestReplyHome)PortableRemoteObject.narrow(ref, RequestReplyHome.class);
      RequestReply remote = rrHome.create();
      
      if (LOG.isInfoEnabled())
         LOG.info("<<< getIFSARequestReply: return "+remote);
      return remote;
   }

}
