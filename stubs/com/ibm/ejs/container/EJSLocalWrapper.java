/*
 * Stand-in for WebSphere's EJB container (not the real server): base class of the generated
 * local wrappers (EJSLocalStateless*). It holds the container the wrapper calls, and answers the
 * javax.ejb.EJBLocalObject calls for a stateless session object.
 */
package com.ibm.ejs.container;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.EJBLocalObject;
import javax.ejb.RemoveException;

public class EJSLocalWrapper {
    /** set by the container when it joins the wrapper to a deployed bean */
    protected EJSContainer container;
    EJSContainer.Deployment deployment;

    public EJBLocalHome getEJBLocalHome() throws EJBException {
        return (EJBLocalHome) deployment.homeWrapper;
    }

    public Object getPrimaryKey() throws EJBException {
        throw new EJBException("a session object has no primary key");
    }

    /** A stateless session object holds no state of its own, so there is nothing to remove. */
    public void remove() throws RemoveException, EJBException {
    }

    /** All session objects of one stateless bean's home are identical. */
    public boolean isIdentical(EJBLocalObject other) throws EJBException {
        return other instanceof EJSLocalWrapper && ((EJSLocalWrapper) other).deployment == deployment;
    }
}
