/*
 * Acts as the client-side proxy for a RequestReply remote object reached over RMI-IIOP, and also
 * answers the inherited EJBObject calls. Each remote method first asks Util.isLocal whether the
 * target lives in the same ORB. If so, it takes the servant from _servant_preinvoke, copies
 * arguments and, except for send's String result, results through Util.copyObject, and hands the
 * servant back in a finally block. Otherwise it writes the arguments into a request stream in a
 * fixed order, invokes it, and reads either the result or a declared exception from the reply. The
 * static Class fields are a cache, filled on first use and shared by every method and instance.
 */
package com.brarerix.ifsa.requestor;

import com.brarerix.ifsa.api.ServiceReply;
import com.brarerix.ifsa.api.ServiceRequest;
import com.brarerix.ifsa.api.ServiceURI;
import com.brarerix.ifsa.exceptions.ReplyReceiveException;
import com.brarerix.ifsa.exceptions.RequestSendException;

import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.ObjID;
import java.util.HashMap;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.Handle;
import javax.ejb.RemoveException;
import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;

/**
 * Extending the CORBA Stub gives access to the delegate operations _request, _invoke,
 * _releaseReply, _servant_preinvoke, _servant_postinvoke and _orb that every method here is built
 * on. Implementing RequestReply lets the stub stand wherever that interface is expected.
 */
public class _RequestReply_Stub extends Stub implements RequestReply {
    /**
     * Repository ids that _ids reports: the first names RequestReply and the second EJBObject, so
     * the ORB treats this stub as supporting both interfaces.
     */
    private static final String[] _type_ids = { "RMI:com.brarerix.ifsa.requestor.RequestReply:0000000000000000", "RMI:javax.ejb.EJBObject:0000000000000000" };
    /**
     * These Class fields start null and are set by Class.forName the first time a method needs
     * that type, so later calls skip the lookup. A ClassNotFoundException is rethrown as
     * NoClassDefFoundError, and the field then stays null.
     */
    static Class classEJBHome;
    static Class classEJBObject;
    static Class classRemoveException;
    static Class classHandle;
    static Class classObjID;
    static Class classString;
    static Class classServiceReply;
    static Class classReplyReceiveException;
    static Class classRequestReply;
    static Class classHashMap;
    static Class classServiceURI;
    static Class classServiceRequest;
    static Class classRequestSendException;

    /**
     * Returns the shared static array directly, so callers must not write into it or they would
     * change the ids seen by every instance.
     */
    public String[] _ids() { return _type_ids; }

    /**
     * Returns the home of the target object. The operation is sent as "_get_EJBHome", the
     * attribute-style name under which the server side looks up this getter.
     */
    public EJBHome getEJBHome() throws RemoteException {
        // When the servant runs in the same ORB, the call bypasses marshalling and goes to the
        // servant object directly.
        if (Util.isLocal(this)) {
            Class objectType = _RequestReply_Stub.classEJBObject;
            if (objectType == null) {
                try {
                    objectType = (_RequestReply_Stub.classEJBObject = Class.forName("javax.ejb.EJBObject"));
                }
                catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
            }
            // _servant_preinvoke needs the operation name and the interface the servant must
            // implement. It returns null when the local servant cannot be used for this call.
            final ServantObject servantObject = this._servant_preinvoke("_get_EJBHome", objectType);
            // With no servant available, the method calls itself again, which re-runs the
            // Util.isLocal check and may take the remote path instead.
            if (servantObject == null) {
                return this.getEJBHome();
            }
            try {
                // The servant is cast to EJBObject because that is the type passed to
                // _servant_preinvoke. The home is then copied so the caller does not hold the
                // servant's own reference.
                final EJBHome home = ((EJBObject) servantObject.servant).getEJBHome();
                return (EJBHome) Util.copyObject(home, this._orb());
            }
            catch (Throwable t) {
                // Any throwable from the servant is copied first, so the caller never receives the
                // servant's own exception object, and is then turned into the client-side
                // exception that Util.wrapException returns.
                final Throwable copy = (Throwable) Util.copyObject(t, this._orb());
                throw Util.wrapException(copy);
            }
            finally {
                // Runs on success and on failure alike, so every servant taken by
                // _servant_preinvoke is handed back.
                this._servant_postinvoke(servantObject);
            }
        }
        // Remote path: the outer try catches CORBA SystemExceptions thrown anywhere in the request
        // or reply handling and turns them into RemoteExceptions.
        try {
            InputStream in = null;
            try {
                in = this._invoke(this._request("_get_EJBHome", true));
                Class homeType = _RequestReply_Stub.classEJBHome;
                if (homeType == null) {
                    try {
                        homeType = (_RequestReply_Stub.classEJBHome = Class.forName("javax.ejb.EJBHome"));
                    }
                    catch (ClassNotFoundException e) {
                        throw new NoClassDefFoundError(e.getMessage());
                    }
                }
                // read_Object with a Class reads an object reference from the reply and yields it
                // as an instance of that type, here the EJBHome the cast expects.
                return (EJBHome) in.read_Object(homeType);
            }
            catch (ApplicationException ex) {
                in = ex.getInputStream();
                // An ApplicationException's stream begins with the repository id of the exception
                // raised on the server. This getter declares no application exceptions, so any id
                // is reported as UnexpectedException.
                final String id = in.read_string();
                throw new UnexpectedException(id);
            }
            catch (RemarshalException ex) {
                // A RemarshalException asks the client to send the request again, so the whole
                // method is called once more, including the local check.
                return this.getEJBHome();
            }
            finally {
                // Hands the reply stream back to the ORB. in stays null if _invoke failed before
                // returning a stream.
                this._releaseReply(in);
            }
        }
        catch (SystemException ex) {
            // Util.mapSystemException converts the CORBA system exception into the matching
            // RemoteException subclass that callers of this interface expect.
            throw Util.mapSystemException(ex);
        }
    }

    /**
     * Returns the target's primary key through the "_get_primaryKey" operation, following the same
     * local/remote pattern as getEJBHome.
     */
    public Object getPrimaryKey() throws RemoteException {
        if (Util.isLocal(this)) {
            Class objectType = _RequestReply_Stub.classEJBObject;
            if (objectType == null) {
                try {
                    objectType = (_RequestReply_Stub.classEJBObject = Class.forName("javax.ejb.EJBObject"));
                }
                catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
            }
            // The local path again checks the servant against EJBObject, since getPrimaryKey is
            // declared there and not on RequestReply.
            final ServantObject servantObject = this._servant_preinvoke("_get_primaryKey", objectType);
            if (servantObject == null) {
                return this.getPrimaryKey();
            }
            try {
                final Object primaryKey = ((EJBObject) servantObject.servant).getPrimaryKey();
                // The key is copied because its type is Object and may be mutable. Returning the
                // servant's own instance would let the caller change the servant's key.
                return Util.copyObject(primaryKey, this._orb());
            }
            catch (Throwable t) {
                final Throwable copy = (Throwable) Util.copyObject(t, this._orb());
                throw Util.wrapException(copy);
            }
            finally {
                this._servant_postinvoke(servantObject);
            }
        }
        try {
            InputStream in = null;
            try {
                in = this._invoke(this._request("_get_primaryKey", true));
                // The primary key travels as a CORBA any because its declared type is Object, so
                // Util.readAny recovers whatever concrete type the server wrote.
                return Util.readAny(in);
            }
            catch (ApplicationException ex) {
                in = ex.getInputStream();
                final String id = in.read_string();
                throw new UnexpectedException(id);
            }
            catch (RemarshalException ex) {
                return this.getPrimaryKey();
            }
            finally {
                this._releaseReply(in);
            }
        }
        catch (SystemException ex) {
            throw Util.mapSystemException(ex);
        }
    }

    /**
     * Removes the target object. Unlike the getters, it lets a RemoveException from the server
     * reach the caller as itself rather than wrapped.
     */
    public void remove() throws RemoteException, RemoveException {
        if (Util.isLocal(this)) {
            Class objectType = _RequestReply_Stub.classEJBObject;
            if (objectType == null) {
                try {
                    objectType = (_RequestReply_Stub.classEJBObject = Class.forName("javax.ejb.EJBObject"));
                }
                catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
            }
            // The operation name "remove" has no prefix because this is a plain method, not an
            // attribute getter.
            final ServantObject servantObject = this._servant_preinvoke("remove", objectType);
            if (servantObject == null) {
                this.remove();
                return;
            }
            try {
                ((EJBObject) servantObject.servant).remove();
            }
            catch (Throwable t) {
                final Throwable copy = (Throwable) Util.copyObject(t, this._orb());
                // A copied RemoveException is rethrown unchanged because it is declared on this
                // method. Any other throwable goes through Util.wrapException.
                if (copy instanceof RemoveException) {
                    throw (RemoveException) copy;
                }
                throw Util.wrapException(copy);
            }
            finally {
                this._servant_postinvoke(servantObject);
            }
            return;
        }
        try {
            // The CORBA 2.3 stream type is needed here because read_value, used to decode the
            // RemoveException, is defined on that subclass.
            org.omg.CORBA_2_3.portable.InputStream in = null;
            try {
                // The void call needs no reply data, so the returned stream is not kept. in is set
                // only when an ApplicationException supplies one, and only that stream is released
                // below.
                this._invoke(this._request("remove", true));
            }
            catch (ApplicationException ex) {
                in = (org.omg.CORBA_2_3.portable.InputStream) ex.getInputStream();
                final String id = in.read_string();
                // The repository id from the reply decides which exception to rebuild. Only this
                // id is recognised, and it maps to RemoveException.
                if (id.equals("IDL:javax/ejb/RemoveEx:1.0")) {
                    Class removeType = _RequestReply_Stub.classRemoveException;
                    if (removeType == null) {
                        try {
                            removeType = (_RequestReply_Stub.classRemoveException = Class.forName("javax.ejb.RemoveException"));
                        }
                        catch (ClassNotFoundException e) {
                            throw new NoClassDefFoundError(e.getMessage());
                        }
                    }
                    // The exception body follows its id on the same stream and is read back as a
                    // value of the RemoveException class.
                    throw (RemoveException) in.read_value(removeType);
                }
                // Any other id belongs to an exception this method does not declare, so it is
                // reported as UnexpectedException carrying that id.
                throw new UnexpectedException(id);
            }
            catch (RemarshalException ex) {
                // A remarshal request repeats the whole call. The method then returns normally if
                // the retry succeeds.
                this.remove();
            }
            finally {
                // Releases the exception's stream, or null when the call succeeded, because the
                // normal reply stream was never stored.
                this._releaseReply(in);
            }
        }
        catch (SystemException ex) {
            throw Util.mapSystemException(ex);
        }
    }

    /**
     * Returns a handle for the target through the "_get_handle" operation, following the same
     * pattern as the other EJBObject getters.
     */
    public Handle getHandle() throws RemoteException {
        if (Util.isLocal(this)) {
            Class objectType = _RequestReply_Stub.classEJBObject;
            if (objectType == null) {
                try {
                    objectType = (_RequestReply_Stub.classEJBObject = Class.forName("javax.ejb.EJBObject"));
                }
                catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
            }
            final ServantObject servantObject = this._servant_preinvoke("_get_handle", objectType);
            if (servantObject == null) {
                return this.getHandle();
            }
            try {
                final Handle handle = ((EJBObject) servantObject.servant).getHandle();
                // The handle is copied so the caller gets its own serialisable instance, separate
                // from the servant's.
                return (Handle) Util.copyObject(handle, this._orb());
            }
            catch (Throwable t) {
                final Throwable copy = (Throwable) Util.copyObject(t, this._orb());
                throw Util.wrapException(copy);
            }
            finally {
                this._servant_postinvoke(servantObject);
            }
        }
        try {
            org.omg.CORBA_2_3.portable.InputStream in = null;
            try {
                in = (org.omg.CORBA_2_3.portable.InputStream) this._invoke(this._request("_get_handle", true));
                // The Handle class is cached and resolved like the others, and is needed as the
                // expected type for the read below.
                Class handleType = _RequestReply_Stub.classHandle;
                if (handleType == null) {
                    try {
                        handleType = (_RequestReply_Stub.classHandle = Class.forName("javax.ejb.Handle"));
                    }
                    catch (ClassNotFoundException e) {
                        throw new NoClassDefFoundError(e.getMessage());
                    }
                }
                // Handle is read with read_abstract_interface because the reply may carry either
                // an object reference or a value for an abstract interface type.
                return (Handle) in.read_abstract_interface(handleType);
            }
            catch (ApplicationException ex) {
                in = (org.omg.CORBA_2_3.portable.InputStream) ex.getInputStream();
                final String id = in.read_string();
                throw new UnexpectedException(id);
            }
            catch (RemarshalException ex) {
                return this.getHandle();
            }
            finally {
                this._releaseReply(in);
            }
        }
        catch (SystemException ex) {
            throw Util.mapSystemException(ex);
        }
    }

    /**
     * Asks the target whether it and the given object are the same EJB object, returning the
     * server's boolean answer.
     */
    public boolean isIdentical(final EJBObject ejbObject) throws RemoteException {
        if (Util.isLocal(this)) {
            Class objectType = _RequestReply_Stub.classEJBObject;
            if (objectType == null) {
                try {
                    objectType = (_RequestReply_Stub.classEJBObject = Class.forName("javax.ejb.EJBObject"));
                }
                catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
            }
            final ServantObject servantObject = this._servant_preinvoke("isIdentical", objectType);
            if (servantObject == null) {
                return this.isIdentical(ejbObject);
            }
            try {
                // The argument is copied before the servant sees it, so the servant cannot change
                // the caller's object. Copying a remote reference yields a reference usable in
                // this ORB.
                final EJBObject copyObject = (EJBObject) Util.copyObject(ejbObject, this._orb());
                return ((EJBObject) servantObject.servant).isIdentical(copyObject);
            }
            catch (Throwable t) {
                final Throwable copy = (Throwable) Util.copyObject(t, this._orb());
                throw Util.wrapException(copy);
            }
            finally {
                this._servant_postinvoke(servantObject);
            }
        }
        try {
            InputStream in = null;
            try {
                final OutputStream out = this._request("isIdentical", true);
                // The argument is written as a remote object reference rather than by value, so
                // the server compares object identities.
                Util.writeRemoteObject(out, ejbObject);
                in = this._invoke(out);
                // The reply carries a single boolean and nothing else to read.
                return in.read_boolean();
            }
            catch (ApplicationException ex) {
                in = ex.getInputStream();
                final String id = in.read_string();
                throw new UnexpectedException(id);
            }
            catch (RemarshalException ex) {
                return this.isIdentical(ejbObject);
            }
            finally {
                this._releaseReply(in);
            }
        }
        catch (SystemException ex) {
            throw Util.mapSystemException(ex);
        }
    }

    /**
     * Waits for a reply for the given id up to timeout. The three-argument form also sends text,
     * and the server's reply is returned as a ServiceReply.
     */
    public ServiceReply receive(final ObjID objID, final long timeout, final String text) throws RemoteException, ReplyReceiveException {
        if (Util.isLocal(this)) {
            Class requestReplyType = _RequestReply_Stub.classRequestReply;
            if (requestReplyType == null) {
                try {
                    requestReplyType = (_RequestReply_Stub.classRequestReply = Class.forName("com.brarerix.ifsa.requestor.RequestReply"));
                }
                catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
            }
            // Overloads share a Java name, so the operation name carries the parameter types. This
            // one ends in CORBA_WStringValue for the String argument, keeping it apart from the
            // two-argument receive.
            final ServantObject servantObject = this._servant_preinvoke("receive__java_rmi_server_ObjID__long_long__CORBA_WStringValue", requestReplyType);
            if (servantObject == null) {
                return this.receive(objID, timeout, text);
            }
            try {
                // Both reference arguments are copied in one Util.copyObjects call, so the ORB can
                // keep any sharing between them in the copies. timeout is a primitive and passes
                // as is.
                final Object[] copyObjects = Util.copyObjects(new Object[] { objID, text }, this._orb());
                final ObjID objIdCopy = (ObjID) copyObjects[0];
                final String textCopy = (String) copyObjects[1];
                final ServiceReply receive = ((RequestReply) servantObject.servant).receive(objIdCopy, timeout, textCopy);
                // The reply is copied before return so the caller does not share it with the
                // servant.
                return (ServiceReply) Util.copyObject(receive, this._orb());
            }
            catch (Throwable t) {
                final Throwable copy = (Throwable) Util.copyObject(t, this._orb());
                // ReplyReceiveException is declared on receive, so it reaches the caller directly.
                // Anything else is wrapped.
                if (copy instanceof ReplyReceiveException) {
                    throw (ReplyReceiveException) copy;
                }
                throw Util.wrapException(copy);
            }
            finally {
                this._servant_postinvoke(servantObject);
            }
        }
        try {
            org.omg.CORBA_2_3.portable.InputStream in = null;
            try {
                // The operation name must match the one used on the local path and on the server,
                // or the server would not find this overload.
                final org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream) this._request("receive__java_rmi_server_ObjID__long_long__CORBA_WStringValue", true);
                Class objIdType = _RequestReply_Stub.classObjID;
                if (objIdType == null) {
                    try {
                        objIdType = (_RequestReply_Stub.classObjID = Class.forName("java.rmi.server.ObjID"));
                    }
                    catch (ClassNotFoundException e) {
                        throw new NoClassDefFoundError(e.getMessage());
                    }
                }
                // Arguments go out in the order the server reads them: objID as a value, then
                // timeout, then text. Swapping any two would corrupt the decoding.
                out.write_value(objID, objIdType);
                // write_longlong sends all 64 bits of the Java long, so large timeouts keep their
                // full value.
                out.write_longlong(timeout);
                Class stringType = _RequestReply_Stub.classString;
                if (stringType == null) {
                    try {
                        stringType = (_RequestReply_Stub.classString = Class.forName("java.lang.String"));
                    }
                    catch (ClassNotFoundException e) {
                        throw new NoClassDefFoundError(e.getMessage());
                    }
                }
                // text is written as a value of type String, the form the CORBA_WStringValue
                // suffix in the operation name refers to, which also lets a null String pass.
                out.write_value(text, stringType);
                in = (org.omg.CORBA_2_3.portable.InputStream) this._invoke(out);
                Class replyType = _RequestReply_Stub.classServiceReply;
                if (replyType == null) {
                    try {
                        replyType = (_RequestReply_Stub.classServiceReply = Class.forName("com.brarerix.ifsa.api.ServiceReply"));
                    }
                    catch (ClassNotFoundException e) {
                        throw new NoClassDefFoundError(e.getMessage());
                    }
                }
                // The reply body is a single ServiceReply value read with the cached class.
                return (ServiceReply) in.read_value(replyType);
            }
            catch (ApplicationException ex) {
                in = (org.omg.CORBA_2_3.portable.InputStream) ex.getInputStream();
                final String id = in.read_string();
                // Only the ReplyReceiveException repository id is decoded into a real exception.
                // Its body follows the id on the same stream.
                if (id.equals("IDL:com/brarerix/ifsa/exceptions/ReplyReceiveEx:1.0")) {
                    Class exceptionType = _RequestReply_Stub.classReplyReceiveException;
                    if (exceptionType == null) {
                        try {
                            exceptionType = (_RequestReply_Stub.classReplyReceiveException = Class.forName("com.brarerix.ifsa.exceptions.ReplyReceiveException"));
                        }
                        catch (ClassNotFoundException e) {
                            throw new NoClassDefFoundError(e.getMessage());
                        }
                    }
                    // The rebuilt exception is thrown as the declared ReplyReceiveException, so
                    // callers can catch it as if it had been thrown locally.
                    throw (ReplyReceiveException) in.read_value(exceptionType);
                }
                // Ids of undeclared exceptions end up here as UnexpectedException, with the id as
                // its message.
                throw new UnexpectedException(id);
            }
            catch (RemarshalException ex) {
                // On remarshal the same arguments are resent through a fresh call, which repeats
                // the local check.
                return this.receive(objID, timeout, text);
            }
            finally {
                this._releaseReply(in);
            }
        }
        catch (SystemException ex) {
            throw Util.mapSystemException(ex);
        }
    }

    /**
     * Two-argument receive: the same exchange as the three-argument form without the text, under
     * an operation name without the String suffix.
     */
    public ServiceReply receive(final ObjID objID, final long timeout) throws RemoteException, ReplyReceiveException {
        if (Util.isLocal(this)) {
            Class requestReplyType = _RequestReply_Stub.classRequestReply;
            if (requestReplyType == null) {
                try {
                    requestReplyType = (_RequestReply_Stub.classRequestReply = Class.forName("com.brarerix.ifsa.requestor.RequestReply"));
                }
                catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
            }
            // The operation name "receive__java_rmi_server_ObjID__long_long" is what tells this
            // overload apart from the three-argument one.
            final ServantObject servantObject = this._servant_preinvoke("receive__java_rmi_server_ObjID__long_long", requestReplyType);
            if (servantObject == null) {
                return this.receive(objID, timeout);
            }
            try {
                // Only objID needs copying here, so a single Util.copyObject call is enough.
                final ObjID objIdCopy = (ObjID) Util.copyObject(objID, this._orb());
                final ServiceReply receive = ((RequestReply) servantObject.servant).receive(objIdCopy, timeout);
                return (ServiceReply) Util.copyObject(receive, this._orb());
            }
            catch (Throwable t) {
                final Throwable copy = (Throwable) Util.copyObject(t, this._orb());
                if (copy instanceof ReplyReceiveException) {
                    throw (ReplyReceiveException) copy;
                }
                throw Util.wrapException(copy);
            }
            finally {
                this._servant_postinvoke(servantObject);
            }
        }
        try {
            org.omg.CORBA_2_3.portable.InputStream in = null;
            try {
                // Request layout is objID as a value, then timeout as a 64-bit integer, and
                // nothing more.
                final org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream) this._request("receive__java_rmi_server_ObjID__long_long", true);
                Class objIdType = _RequestReply_Stub.classObjID;
                if (objIdType == null) {
                    try {
                        objIdType = (_RequestReply_Stub.classObjID = Class.forName("java.rmi.server.ObjID"));
                    }
                    catch (ClassNotFoundException e) {
                        throw new NoClassDefFoundError(e.getMessage());
                    }
                }
                out.write_value(objID, objIdType);
                out.write_longlong(timeout);
                in = (org.omg.CORBA_2_3.portable.InputStream) this._invoke(out);
                Class replyType = _RequestReply_Stub.classServiceReply;
                if (replyType == null) {
                    try {
                        replyType = (_RequestReply_Stub.classServiceReply = Class.forName("com.brarerix.ifsa.api.ServiceReply"));
                    }
                    catch (ClassNotFoundException e) {
                        throw new NoClassDefFoundError(e.getMessage());
                    }
                }
                // The reply body is read as one ServiceReply value, as in the three-argument form.
                return (ServiceReply) in.read_value(replyType);
            }
            catch (ApplicationException ex) {
                in = (org.omg.CORBA_2_3.portable.InputStream) ex.getInputStream();
                final String id = in.read_string();
                // Exception decoding matches the three-argument receive, since both declare only
                // ReplyReceiveException.
                if (id.equals("IDL:com/brarerix/ifsa/exceptions/ReplyReceiveEx:1.0")) {
                    Class exceptionType = _RequestReply_Stub.classReplyReceiveException;
                    if (exceptionType == null) {
                        try {
                            exceptionType = (_RequestReply_Stub.classReplyReceiveException = Class.forName("com.brarerix.ifsa.exceptions.ReplyReceiveException"));
                        }
                        catch (ClassNotFoundException e) {
                            throw new NoClassDefFoundError(e.getMessage());
                        }
                    }
                    throw (ReplyReceiveException) in.read_value(exceptionType);
                }
                throw new UnexpectedException(id);
            }
            catch (RemarshalException ex) {
                return this.receive(objID, timeout);
            }
            finally {
                this._releaseReply(in);
            }
        }
        catch (SystemException ex) {
            throw Util.mapSystemException(ex);
        }
    }

    /**
     * Collects replies for objID within timeout and returns them as a HashMap. The map's contents
     * are set by the server.
     */
    public HashMap receiveAll(final ObjID objID, final long timeout) throws RemoteException, ReplyReceiveException {
        if (Util.isLocal(this)) {
            Class requestReplyType = _RequestReply_Stub.classRequestReply;
            if (requestReplyType == null) {
                try {
                    requestReplyType = (_RequestReply_Stub.classRequestReply = Class.forName("com.brarerix.ifsa.requestor.RequestReply"));
                }
                catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
            }
            // receiveAll is not overloaded, so its operation name carries no type suffix.
            final ServantObject servantObject = this._servant_preinvoke("receiveAll", requestReplyType);
            if (servantObject == null) {
                return this.receiveAll(objID, timeout);
            }
            try {
                final ObjID objIdCopy = (ObjID) Util.copyObject(objID, this._orb());
                final HashMap receiveAll = ((RequestReply) servantObject.servant).receiveAll(objIdCopy, timeout);
                // The map is copied as a whole, so the caller gets its own map, separate from the
                // one the servant built.
                return (HashMap) Util.copyObject(receiveAll, this._orb());
            }
            catch (Throwable t) {
                final Throwable copy = (Throwable) Util.copyObject(t, this._orb());
                if (copy instanceof ReplyReceiveException) {
                    throw (ReplyReceiveException) copy;
                }
                throw Util.wrapException(copy);
            }
            finally {
                this._servant_postinvoke(servantObject);
            }
        }
        try {
            org.omg.CORBA_2_3.portable.InputStream in = null;
            try {
                // Request layout is the same as the two-argument receive: objID value, then
                // timeout.
                final org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream) this._request("receiveAll", true);
                Class objIdType = _RequestReply_Stub.classObjID;
                if (objIdType == null) {
                    try {
                        objIdType = (_RequestReply_Stub.classObjID = Class.forName("java.rmi.server.ObjID"));
                    }
                    catch (ClassNotFoundException e) {
                        throw new NoClassDefFoundError(e.getMessage());
                    }
                }
                out.write_value(objID, objIdType);
                out.write_longlong(timeout);
                in = (org.omg.CORBA_2_3.portable.InputStream) this._invoke(out);
                Class mapType = _RequestReply_Stub.classHashMap;
                if (mapType == null) {
                    try {
                        mapType = (_RequestReply_Stub.classHashMap = Class.forName("java.util.HashMap"));
                    }
                    catch (ClassNotFoundException e) {
                        throw new NoClassDefFoundError(e.getMessage());
                    }
                }
                // The map is read as a value of HashMap, so its entries come across serialised
                // along with it.
                return (HashMap) in.read_value(mapType);
            }
            catch (ApplicationException ex) {
                in = (org.omg.CORBA_2_3.portable.InputStream) ex.getInputStream();
                final String id = in.read_string();
                if (id.equals("IDL:com/brarerix/ifsa/exceptions/ReplyReceiveEx:1.0")) {
                    Class exceptionType = _RequestReply_Stub.classReplyReceiveException;
                    if (exceptionType == null) {
                        try {
                            exceptionType = (_RequestReply_Stub.classReplyReceiveException = Class.forName("com.brarerix.ifsa.exceptions.ReplyReceiveException"));
                        }
                        catch (ClassNotFoundException e) {
                            throw new NoClassDefFoundError(e.getMessage());
                        }
                    }
                    // A ReplyReceiveException from the server is rebuilt from the stream and
                    // rethrown as declared.
                    throw (ReplyReceiveException) in.read_value(exceptionType);
                }
                throw new UnexpectedException(id);
            }
            catch (RemarshalException ex) {
                return this.receiveAll(objID, timeout);
            }
            finally {
                this._releaseReply(in);
            }
        }
        catch (SystemException ex) {
            throw Util.mapSystemException(ex);
        }
    }

    /**
     * Sends a request to the service named by serviceURI and returns the String the server replies
     * with. RequestSendException is the only application exception it declares.
     */
    public String send(final ObjID objID, final long timeout, final ServiceURI serviceURI, final ServiceRequest serviceRequest, final ServiceRequest serviceRequest2) throws RequestSendException, RemoteException {
        if (Util.isLocal(this)) {
            Class requestReplyType = _RequestReply_Stub.classRequestReply;
            if (requestReplyType == null) {
                try {
                    requestReplyType = (_RequestReply_Stub.classRequestReply = Class.forName("com.brarerix.ifsa.requestor.RequestReply"));
                }
                catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
            }
            // send is matched against the RequestReply interface, since it is declared there and
            // not on EJBObject.
            final ServantObject servantObject = this._servant_preinvoke("send", requestReplyType);
            if (servantObject == null) {
                return this.send(objID, timeout, serviceURI, serviceRequest, serviceRequest2);
            }
            try {
                // All four reference arguments are copied together in the order objID, serviceURI,
                // serviceRequest, serviceRequest2. The indices read below must follow that order.
                final Object[] copyObjects = Util.copyObjects(new Object[] { objID, serviceURI, serviceRequest, serviceRequest2 }, this._orb());
                final ObjID objIdCopy = (ObjID) copyObjects[0];
                final ServiceURI serviceURICopy = (ServiceURI) copyObjects[1];
                final ServiceRequest serviceRequestCopy = (ServiceRequest) copyObjects[2];
                final ServiceRequest serviceRequest2Copy = (ServiceRequest) copyObjects[3];
                // The String result is returned without a copy step, unlike the object results of
                // the other methods.
                final String send = ((RequestReply) servantObject.servant).send(objIdCopy, timeout, serviceURICopy, serviceRequestCopy, serviceRequest2Copy);
                return send;
            }
            catch (Throwable t) {
                final Throwable copy = (Throwable) Util.copyObject(t, this._orb());
                // A copied RequestSendException is rethrown directly because send declares it. Any
                // other throwable is wrapped.
                if (copy instanceof RequestSendException) {
                    throw (RequestSendException) copy;
                }
                throw Util.wrapException(copy);
            }
            finally {
                this._servant_postinvoke(servantObject);
            }
        }
        try {
            org.omg.CORBA_2_3.portable.InputStream in = null;
            try {
                // Request layout must stay objID, timeout, serviceURI, serviceRequest,
                // serviceRequest2, the order in which the server reads the parameters.
                final org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream) this._request("send", true);
                Class objIdType = _RequestReply_Stub.classObjID;
                if (objIdType == null) {
                    try {
                        objIdType = (_RequestReply_Stub.classObjID = Class.forName("java.rmi.server.ObjID"));
                    }
                    catch (ClassNotFoundException e) {
                        throw new NoClassDefFoundError(e.getMessage());
                    }
                }
                // objID is written as a serialised value of ObjID.
                out.write_value(objID, objIdType);
                out.write_longlong(timeout);
                Class uriType = _RequestReply_Stub.classServiceURI;
                if (uriType == null) {
                    try {
                        uriType = (_RequestReply_Stub.classServiceURI = Class.forName("com.brarerix.ifsa.api.ServiceURI"));
                    }
                    catch (ClassNotFoundException e) {
                        throw new NoClassDefFoundError(e.getMessage());
                    }
                }
                // serviceURI is written as a value of its class, resolved and cached just above.
                out.write_value(serviceURI, uriType);
                Class requestType = _RequestReply_Stub.classServiceRequest;
                if (requestType == null) {
                    try {
                        requestType = (_RequestReply_Stub.classServiceRequest = Class.forName("com.brarerix.ifsa.api.ServiceRequest"));
                    }
                    catch (ClassNotFoundException e) {
                        throw new NoClassDefFoundError(e.getMessage());
                    }
                }
                // Both requests share the ServiceRequest class, which is looked up once for both
                // writes. The first one written is the first one the server reads.
                out.write_value(serviceRequest, requestType);
                out.write_value(serviceRequest2, requestType);
                in = (org.omg.CORBA_2_3.portable.InputStream) this._invoke(out);
                Class stringType = _RequestReply_Stub.classString;
                if (stringType == null) {
                    try {
                        stringType = (_RequestReply_Stub.classString = Class.forName("java.lang.String"));
                    }
                    catch (ClassNotFoundException e) {
                        throw new NoClassDefFoundError(e.getMessage());
                    }
                }
                // The reply is a single String value, read the same way the text argument of
                // receive is written.
                return (String) in.read_value(stringType);
            }
            catch (ApplicationException ex) {
                in = (org.omg.CORBA_2_3.portable.InputStream) ex.getInputStream();
                final String id = in.read_string();
                // Only the RequestSendException repository id is decoded. Other ids fall through
                // to UnexpectedException.
                if (id.equals("IDL:com/brarerix/ifsa/exceptions/RequestSendEx:1.0")) {
                    Class exceptionType = _RequestReply_Stub.classRequestSendException;
                    if (exceptionType == null) {
                        try {
                            exceptionType = (_RequestReply_Stub.classRequestSendException = Class.forName("com.brarerix.ifsa.exceptions.RequestSendException"));
                        }
                        catch (ClassNotFoundException e) {
                            throw new NoClassDefFoundError(e.getMessage());
                        }
                    }
                    // The exception body is read as a value of RequestSendException and thrown as
                    // the declared type.
                    throw (RequestSendException) in.read_value(exceptionType);
                }
                throw new UnexpectedException(id);
            }
            catch (RemarshalException ex) {
                // On remarshal, send is called again with all five arguments.
                return this.send(objID, timeout, serviceURI, serviceRequest, serviceRequest2);
            }
            finally {
                this._releaseReply(in);
            }
        }
        catch (SystemException ex) {
            throw Util.mapSystemException(ex);
        }
    }

    /**
     * Combines send and receive: the request is sent and one ServiceReply comes back. Either a
     * send or a receive failure may surface, as RequestSendException or ReplyReceiveException.
     */
    public ServiceReply sendReceive(final ObjID objID, final long timeout, final ServiceURI serviceURI, final ServiceRequest serviceRequest, final ServiceRequest serviceRequest2) throws ReplyReceiveException, RequestSendException, RemoteException {
        if (Util.isLocal(this)) {
            Class requestReplyType = _RequestReply_Stub.classRequestReply;
            if (requestReplyType == null) {
                try {
                    requestReplyType = (_RequestReply_Stub.classRequestReply = Class.forName("com.brarerix.ifsa.requestor.RequestReply"));
                }
                catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
            }
            // sendReceive is not overloaded, so its plain name is the operation name on both
            // paths.
            final ServantObject servantObject = this._servant_preinvoke("sendReceive", requestReplyType);
            if (servantObject == null) {
                return this.sendReceive(objID, timeout, serviceURI, serviceRequest, serviceRequest2);
            }
            try {
                // The arguments are copied in the same order as in send, and the indices below
                // follow it.
                final Object[] copyObjects = Util.copyObjects(new Object[] { objID, serviceURI, serviceRequest, serviceRequest2 }, this._orb());
                final ObjID objIdCopy = (ObjID) copyObjects[0];
                final ServiceURI serviceURICopy = (ServiceURI) copyObjects[1];
                final ServiceRequest serviceRequestCopy = (ServiceRequest) copyObjects[2];
                final ServiceRequest serviceRequest2Copy = (ServiceRequest) copyObjects[3];
                final ServiceReply sendReceive = ((RequestReply) servantObject.servant).sendReceive(objIdCopy, timeout, serviceURICopy, serviceRequestCopy, serviceRequest2Copy);
                return (ServiceReply) Util.copyObject(sendReceive, this._orb());
            }
            catch (Throwable t) {
                final Throwable copy = (Throwable) Util.copyObject(t, this._orb());
                // Both declared exceptions are checked, ReplyReceiveException first. An exception
                // matching neither is wrapped.
                if (copy instanceof ReplyReceiveException) {
                    throw (ReplyReceiveException) copy;
                }
                // RequestSendException is checked second. Since these are separate classes, at
                // most one of the two checks can match a given exception.
                if (copy instanceof RequestSendException) {
                    throw (RequestSendException) copy;
                }
                throw Util.wrapException(copy);
            }
            finally {
                this._servant_postinvoke(servantObject);
            }
        }
        try {
            org.omg.CORBA_2_3.portable.InputStream in = null;
            try {
                // Request layout is identical to send: objID, timeout, serviceURI, then both
                // requests.
                final org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream) this._request("sendReceive", true);
                Class objIdType = _RequestReply_Stub.classObjID;
                if (objIdType == null) {
                    try {
                        objIdType = (_RequestReply_Stub.classObjID = Class.forName("java.rmi.server.ObjID"));
                    }
                    catch (ClassNotFoundException e) {
                        throw new NoClassDefFoundError(e.getMessage());
                    }
                }
                out.write_value(objID, objIdType);
                out.write_longlong(timeout);
                Class uriType = _RequestReply_Stub.classServiceURI;
                if (uriType == null) {
                    try {
                        uriType = (_RequestReply_Stub.classServiceURI = Class.forName("com.brarerix.ifsa.api.ServiceURI"));
                    }
                    catch (ClassNotFoundException e) {
                        throw new NoClassDefFoundError(e.getMessage());
                    }
                }
                out.write_value(serviceURI, uriType);
                Class requestType = _RequestReply_Stub.classServiceRequest;
                if (requestType == null) {
                    try {
                        requestType = (_RequestReply_Stub.classServiceRequest = Class.forName("com.brarerix.ifsa.api.ServiceRequest"));
                    }
                    catch (ClassNotFoundException e) {
                        throw new NoClassDefFoundError(e.getMessage());
                    }
                }
                out.write_value(serviceRequest, requestType);
                // The second request follows the first with the same cached class, as in send.
                out.write_value(serviceRequest2, requestType);
                in = (org.omg.CORBA_2_3.portable.InputStream) this._invoke(out);
                Class replyType = _RequestReply_Stub.classServiceReply;
                if (replyType == null) {
                    try {
                        replyType = (_RequestReply_Stub.classServiceReply = Class.forName("com.brarerix.ifsa.api.ServiceReply"));
                    }
                    catch (ClassNotFoundException e) {
                        throw new NoClassDefFoundError(e.getMessage());
                    }
                }
                // Unlike send, the reply here is a ServiceReply value rather than a String.
                return (ServiceReply) in.read_value(replyType);
            }
            catch (ApplicationException ex) {
                in = (org.omg.CORBA_2_3.portable.InputStream) ex.getInputStream();
                final String id = in.read_string();
                // Two repository ids are recognised. The receive-failure id is tested first and
                // rebuilt as ReplyReceiveException.
                if (id.equals("IDL:com/brarerix/ifsa/exceptions/ReplyReceiveEx:1.0")) {
                    Class exceptionType = _RequestReply_Stub.classReplyReceiveException;
                    if (exceptionType == null) {
                        try {
                            exceptionType = (_RequestReply_Stub.classReplyReceiveException = Class.forName("com.brarerix.ifsa.exceptions.ReplyReceiveException"));
                        }
                        catch (ClassNotFoundException e) {
                            throw new NoClassDefFoundError(e.getMessage());
                        }
                    }
                    throw (ReplyReceiveException) in.read_value(exceptionType);
                }
                // The send-failure id is rebuilt as RequestSendException. Reaching this test means
                // the first id did not match.
                if (id.equals("IDL:com/brarerix/ifsa/exceptions/RequestSendEx:1.0")) {
                    Class exceptionType = _RequestReply_Stub.classRequestSendException;
                    if (exceptionType == null) {
                        try {
                            exceptionType = (_RequestReply_Stub.classRequestSendException = Class.forName("com.brarerix.ifsa.exceptions.RequestSendException"));
                        }
                        catch (ClassNotFoundException e) {
                            throw new NoClassDefFoundError(e.getMessage());
                        }
                    }
                    throw (RequestSendException) in.read_value(exceptionType);
                }
                // Any remaining id belongs to an undeclared exception and becomes
                // UnexpectedException.
                throw new UnexpectedException(id);
            }
            catch (RemarshalException ex) {
                // A remarshal request resends the whole sendReceive call with the same five
                // arguments.
                return this.sendReceive(objID, timeout, serviceURI, serviceRequest, serviceRequest2);
            }
            finally {
                // Releases whichever reply stream was obtained, normal or exceptional, once the
                // call has finished.
                this._releaseReply(in);
            }
        }
        catch (SystemException ex) {
            // CORBA system failures are mapped to RemoteException here, as in every other remote
            // path of the stub.
            throw Util.mapSystemException(ex);
        }
    }
}
