/*
 * Sends a one-way service request through a remote fire-and-forget bean. On every call, send looks
 * up the home under a fixed JNDI name, narrows it, creates a new remote object and passes it the
 * connection id, service URI, request and propagation request. Lookup, creation and remote
 * failures are logged and rethrown as RequestSendException, and no reply comes back.
 */
package com.brarerix.ifsa.api;

import com.brarerix.ifsa.exceptions.RequestSendException;
import com.brarerix.ifsa.requestor.FireForget;
import com.brarerix.ifsa.requestor.FireForgetHome;
import com.brarerix.ifsa.utils.NamingHelper;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

import org.apache.log4j.Logger;

public class FireForgetAccessBean {

   private static final Logger		LOG 	   = Logger.getLogger(FireForgetAccessBean.class);

   private static final FireForgetAccessBean fInstance  = new FireForgetAccessBean();
 
   private static final String FF_BEAN = "java:comp/env/ejb/IFSAFireForget";

   public FireForgetAccessBean() {
   }

   public void send(Connection connection, ServiceRequest request) throws RequestSendException {
      if (LOG.isInfoEnabled())
         LOG.info(">>> send("+connection+", "+request+")");
      try {
         getIFSAFireForget().send(connection.getId(), request.getServiceURI(), request, request.getPropagationServiceRequest());
      }
      catch (RemoteException re) {
         // For a RemoteException the nested detail cause, when set, is logged instead of the
         // wrapper, so the server-side error appears in the log.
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
         LOG.info("<<< send");
   }

   /**
    * Nothing is cached, so each send pays for a fresh lookup and create.
    */
   private FireForget getIFSAFireForget() throws CreateException, RemoteException, NamingException {
      Object          ref    = NamingHelper.getInstance().lookup(FF_BEAN);
      FireForgetHome ffHome = (FireForgetHome)PortableRemoteObject.narrow(ref, FireForgetHome.class);
      return ffHome.create();
   }
   
   public static FireForgetAccessBean getInstance() {
      return fInstance;
   }
}
