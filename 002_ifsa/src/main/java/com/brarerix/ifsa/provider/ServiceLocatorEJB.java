package com.brarerix.ifsa.provider;

import com.brarerix.ifsa.api.FireForgetService;
import com.brarerix.ifsa.api.RejectFireForgetService;
import com.brarerix.ifsa.api.RequestReplyService;
import com.brarerix.ifsa.application.AppCfg;
import com.brarerix.ifsa.bai.ServiceImplementation;
import com.brarerix.ifsa.internal.exceptions.InvalidServiceException;
import com.brarerix.ifsa.internal.exceptions.UnknownServiceException;
import com.brarerix.ifsa.utils.NamingHelper;
import com.brarerix.ifsa.utils.StringUtil;

import java.lang.reflect.Method;

import javax.ejb.EJBHome;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

import org.apache.log4j.Logger;

/**
 * Concrete implementation of <code>ServiceLocator</code> interface. Locates
 * services via JNDI and EJB. <br>
 */
public class ServiceLocatorEJB implements ServiceLocator {

    private static final Logger LOG = Logger.getLogger(ServiceLocatorEJB.class);

    /** Name of the EJB home create method. */
    private static final String CREATE_METHOD = "create";

    /**
     * Locates a service.
     * 
     * @param serviceName
     *            Fully qualified name of the service to locate.
     * @return An EJB Home object that can be used to create EJB Remote
     *         Interface objects.
     * @throws UnknownServiceException
     *             Service cannot be located
     * @throws InvalidServiceException
     *             Cannot create/remove service
     */
    private EJBHome locate(String serviceName) throws UnknownServiceException,
            InvalidServiceException {
        // Maps the service to its business component through AppCfg, then resolves that name in
        // JNDI. UnknownServiceException means the name is empty or the lookup failed.
        // InvalidServiceException means the bound object is not an EJB home.
        if (LOG.isInfoEnabled()) {
            LOG.info(">>> locate(" + serviceName + ")");
        }
        EJBHome svcHome = null;

        // find service
        try {
            final String beanHomeJNDIName = getComponentForService(serviceName);
            // The name is checked before the JNDI lookup, so a component that is not configured
            // never reaches NamingHelper.
            if (StringUtil.isEmpty(beanHomeJNDIName)) {
                throw new UnknownServiceException(
                        "BusinessComponent not defined for service: " + serviceName);
            }
            // narrow is used instead of a plain cast because a remote reference obtained over
            // RMI-IIOP may need converting before it can be treated as EJBHome. An unsuitable
            // object raises ClassCastException.
            Object obj = NamingHelper.getInstance().lookup(beanHomeJNDIName);

            /* The next line may throw a ClassCastException */
            svcHome = (EJBHome) PortableRemoteObject.narrow(obj, EJBHome.class);
        } catch (ClassCastException e) {
            LOG.warn(e.getMessage(), e);
            throw new InvalidServiceException(e);
        } catch (NameNotFoundException e) {
            // NameNotFoundException is caught ahead of its superclass, so a missing binding logs
            // at warn and other naming errors log at error. Both surface as
            // UnknownServiceException.
            LOG.warn(e.getMessage(), e);
            throw new UnknownServiceException(e);
        } catch (NamingException e) {
            LOG.error(e.getMessage(), e);
            throw new UnknownServiceException(e);
        }

        if (LOG.isInfoEnabled()) {
            LOG.info("<<< locate: return " + svcHome);
        }
        return svcHome;
    }

    /**
     * Get Fire and Forget Service.
     * 
     * @param serviceName
     *            Name of the service to get
     * @return FireForgetService
     * @throws UnknownServiceException
     *             When service cannot be found
     * @throws InvalidServiceException
     *             When service could be found but could not be converted to
     *             FireForgetService
     * @see com.brarerix.ifsa.provider.ServiceLocator#getFireForgetService(String)
     */
    public FireForgetService getFireForgetService(String serviceName)
            throws UnknownServiceException, InvalidServiceException {
        if (LOG.isInfoEnabled()) {
            LOG.info(">>> getFireForgetService(" + serviceName + ")");
        }

        FireForgetService remoteSvc = null;

        // find service
        EJBHome svcHome = locate(serviceName);

        // next step is to create a remote interface object
        Class<?> homeClass = svcHome.getClass();
        // The home is called through reflection because each bean's home type declares its own
        // no-argument create(). Every failure is wrapped as InvalidServiceException: a missing
        // create method, an exception thrown by create, or a remote object that is not a
        // FireForgetService.
        try {
            Method createMethod = homeClass.getMethod(CREATE_METHOD,
                    new Class[0]);
            remoteSvc = (FireForgetService) createMethod.invoke(svcHome);
        } catch (Exception e) {
            throw new InvalidServiceException(e);
        }
        return remoteSvc;
    }

    /**
     * Get Request/Reply Service.
     * 
     * @param serviceName
     *            Name of the service to get
     * @return RequestReplyService
     * @throws UnknownServiceException
     *             When service cannot be found
     * @throws InvalidServiceException
     *             When service could be found but could not be converted to
     *             RequestReplyService
     * @see com.brarerix.ifsa.provider.ServiceLocator#getRequestReplyService(String)
     */
    public RequestReplyService getRequestReplyService(String serviceName)
            throws UnknownServiceException, InvalidServiceException {
        if (LOG.isInfoEnabled()) {
            LOG.info(">>> getRequestReplyService(" + serviceName + ")");
        }

        RequestReplyService remoteSvc = null;

        // find service
        EJBHome svcHome = locate(serviceName);

        // next step is to create a remote interface object
        Class<?> homeClass = svcHome.getClass();
        try {
            // This is the same reflective create() as in getFireForgetService. A bean whose remote
            // interface is not RequestReplyService fails the cast and becomes
            // InvalidServiceException.
            Method createMethod = homeClass.getMethod(CREATE_METHOD,new Class[0]);
            remoteSvc = (RequestReplyService) createMethod.invoke(svcHome);
        } catch (Exception e) {
            throw new InvalidServiceException(e);
        }
        return remoteSvc;
    }

    /**
     * Get Rejected Service.
     * 
     * @param serviceName
     *            Name of the service to get
     * @return RejectFireForgetService
     * @throws UnknownServiceException
     *             when service cannot be found
     * @throws InvalidServiceException
     *             when invalid service
     * 
     * @see com.brarerix.ifsa.provider.ServiceLocator#getRejectService(String serviceName)
     */
    public RejectFireForgetService getRejectService(String serviceName)
            throws UnknownServiceException, InvalidServiceException {
        if (LOG.isInfoEnabled()) {
            LOG.info(">>> getRejectedRequestService()");
        }

        RejectFireForgetService remoteSvc = null;

        // find service
        EJBHome svcHome = locate(serviceName);

        // next step is to create a remote interface object
        Class<?> homeClass = svcHome.getClass();
        // A remote object that is not a RejectFireForgetService fails the cast inside the try and
        // is wrapped like any other failure.
        try {
            Method createMethod = homeClass.getMethod(CREATE_METHOD,
                    new Class[0]);
            remoteSvc = (RejectFireForgetService) createMethod
                    .invoke(svcHome);
        } catch (Exception e) {
            throw new InvalidServiceException(e);
        }
        if (LOG.isInfoEnabled()) {
            LOG.info("<<< getRejectedRequestService");
        }
        return remoteSvc;
    }

    /**
     * Get JNDI of EJB for service
     * 
     * @param serviceName
     *            ServiceName
     * @return JNDI name of EJB
     */
    private String getComponentForService(String serviceName) {
        // impl is used without a null check. If getServiceImplementation returns null, the
        // NullPointerException escapes locate, whose catches do not cover it.
        ServiceImplementation impl = AppCfg.getInstance()
                .getServiceImplementation(serviceName);
        String bc = impl.getBusinessComponent();
        LOG.info("BusinessComponent: " + bc);
        return bc;
    }

}
