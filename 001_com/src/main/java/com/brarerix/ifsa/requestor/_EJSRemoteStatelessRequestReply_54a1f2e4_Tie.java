/*
 * Turns incoming IIOP requests into Java calls on one target object and marshals the results back.
 * The ORB calls _invoke with an operation name and an input stream. _invoke picks a private
 * handler by the name's length and then its exact text. Each handler reads its arguments in a
 * fixed order, calls the target, and writes either a normal reply or an exception reply
 * (repository id string, then the exception as a value). setTarget must install the target before
 * requests arrive; _set_delegate keeps the orb field in step so deactivate can disconnect. Class
 * objects needed for value marshalling are resolved by name once and kept in static fields shared
 * by every instance.
 */
package com.brarerix.ifsa.requestor;

/**
 * Implementing Tie lets the RMI-IIOP runtime bind this servant to a Remote implementation and
 * reach it through thisObject. Extending ObjectImpl supplies the delegate that _orb and
 * _set_delegate depend on.
 */
public class _EJSRemoteStatelessRequestReply_54a1f2e4_Tie extends org.omg.CORBA_2_3.portable.ObjectImpl implements javax.rmi.CORBA.Tie
{
    /**
     * Every handler forwards to this object. While it is null, a request still reads its arguments
     * and then fails with a NullPointerException, which _invoke wraps in UnknownException.
     */
    private EJSRemoteStatelessRequestReply_54a1f2e4 target = null;
    /**
     * Kept in step by _set_delegate: non-null exactly while a delegate is installed. deactivate
     * tests it before disconnecting.
     */
    private org.omg.CORBA.ORB orb = null;

    /**
     * Returned by _ids to tell the ORB which remote interfaces this servant answers for. The first
     * entry is the bean's own interface; the rest are interfaces it inherits or that the container
     * adds.
     */
    private static final String _type_ids[] = {
        "RMI:com.brarerix.ifsa.requestor.RequestReply:0000000000000000",
        "RMI:javax.ejb.EJBObject:0000000000000000",
        "RMI:com.ibm.websphere.csi.CSIServant:0000000000000000",
        "RMI:com.ibm.websphere.csi.TransactionalObject:0000000000000000"
    };

    // Lazily resolved classes used when reading and writing values
    static java.lang.Class cachedRemoveExceptionClass; 
    /**
     * Each of these fields starts null and is filled the first time any handler needs that class.
     * Several are shared between handlers (for example cachedObjIdClass by all five bean
     * operations), so whichever handler runs first fills the field for the others.
     */
    static java.lang.Class cachedEjbObjectClass; 
    static java.lang.Class cachedObjIdClass; 
    static java.lang.Class cachedStringClass; 
    static java.lang.Class cachedReplyReceiveExceptionClass; 
    static java.lang.Class cachedServiceReplyClass; 
    static java.lang.Class cachedHashMapClass; 
    static java.lang.Class cachedServiceUriClass; 
    static java.lang.Class cachedServiceRequestClass; 
    static java.lang.Class cachedRequestSendExceptionClass; 

    /**
     * Casts to the generated wrapper type. Passing any other Remote throws ClassCastException
     * before the assignment, so the previous target stays in place.
     */
    public void setTarget(java.rmi.Remote target)
    {
        this.target = (EJSRemoteStatelessRequestReply_54a1f2e4) target;
    }

    /**
     * Returns null until setTarget has been called.
     */
    public java.rmi.Remote getTarget()
    {
        return target;
    }

    /**
     * The tie is itself the CORBA object, so the ORB uses this instance directly as the servant.
     */
    public org.omg.CORBA.Object thisObject()
    {
        return this;
    }

    /**
     * Acts only while connected. Clearing the delegate after disconnect also resets orb to null
     * through the override below, so a second call does nothing.
     */
    public void deactivate()
    {
        if (orb != null)
        {
            orb.disconnect(this);
            _set_delegate(null);
        }
    }

    /**
     * Reads the ORB from the delegate, not from the cached field.
     */
    public org.omg.CORBA.ORB orb()
    {
        return _orb();
    }

    /**
     * The argument is not stored here. The orb field changes only when a delegate reaches
     * _set_delegate, and connect is the step that attaches this object to the given ORB.
     */
    public void orb(org.omg.CORBA.ORB orb)
    {
        orb.connect(this);
    }

    /**
     * super runs first so that _orb() reads the newly installed delegate. _orb() is skipped when
     * del is null because without a delegate ObjectImpl has no ORB to report. Nulling orb is what
     * keeps deactivate from disconnecting twice.
     */
    public void _set_delegate(org.omg.CORBA.portable.Delegate del)
    {
        super._set_delegate(del);
        if (del != null)
            orb = _orb();
        else
            orb = null;
    }

    /**
     * Returns the shared static array itself, not a copy.
     */
    public String[] _ids()
    {
        return _type_ids;
    }

    /**
     * Central dispatch called by the ORB for every request. It returns the reply stream a handler
     * filled in, which may be a normal reply or an exception reply.
     */
    public org.omg.CORBA.portable.OutputStream _invoke(final String method,
                                                       final org.omg.CORBA.portable.InputStream input,
                                                       final org.omg.CORBA.portable.ResponseHandler reply)
                                                       throws org.omg.CORBA.SystemException
    {
        try
        {
            // The handlers need the CORBA_2_3 stream for read_value and read_Object with a Class
            // argument, so the input is downcast once here.
            final org.omg.CORBA_2_3.portable.InputStream in = (org.omg.CORBA_2_3.portable.InputStream) input;
            // Switching on the name's length narrows the candidates before any string comparison.
            // For example, "isIdentical" has 11 characters, so case 11 tests "_get_handle" first,
            // then "isIdentical", and returns. There are no break statements. A name of a listed
            // length that matches none of that case's names falls through the later cases. Every
            // name there has a different length, so none matches and control reaches the
            // BAD_OPERATION throw.
            switch (method.length())
            {
                case 4: // RequestReply.send
                    if (method.equals("send"))
                        return send(in, reply);
                case 6: // javax.ejb.EJBObject.remove
                    if (method.equals("remove"))
                        return remove(in, reply);
                case 10: // RequestReply.receiveAll
                    if (method.equals("receiveAll"))
                        return receiveAll(in, reply);
                // Three operations share length 11, so a call to sendReceive costs two failed
                // equals checks first.
                case 11: // javax.ejb.EJBObject._get_handle, isIdentical and RequestReply.sendReceive
                    if (method.equals("_get_handle"))
                        return _get_handle(in, reply);
                    if (method.equals("isIdentical"))
                        return isIdentical(in, reply);
                    if (method.equals("sendReceive"))
		        return sendReceive(in, reply);
                case 12: // javax.ejb.EJBObject._get_EJBHome
                    if (method.equals("_get_EJBHome"))
                        return _get_EJBHome(in, reply);
                case 15: // javax.ejb.EJBObject._get_primaryKey
                    if (method.equals("_get_primaryKey"))
                        return _get_primaryKey(in, reply);
                // IIOP tells the two overloads of receive apart by these mangled names. The ObjID
                // and long form has 41 characters; adding the String parameter gives 61.
                case 41: // RequestReply.receive(java.rmi.server.ObjID, long)
                    if (method.equals("receive__java_rmi_server_ObjID__long_long"))
                        return receive__java_rmi_server_ObjID__long_long(in, reply);
                case 61: // RequestReply.receive(java.rmi.server.ObjID, long, java.lang.String)
                    if (method.equals("receive__java_rmi_server_ObjID__long_long__CORBA_WStringValue"))
                        return receive__java_rmi_server_ObjID__long_long__CORBA_WStringValue(in, reply);
            }
            // Reached by any name not matched above. BAD_OPERATION is a SystemException, so the
            // first catch passes it to the ORB unchanged.
            throw new org.omg.CORBA.BAD_OPERATION();
        }
        catch (org.omg.CORBA.SystemException ex)
        {
            // System exceptions, including BAD_OPERATION from the dispatch above, are rethrown as
            // they are. This stops the Throwable catch below from wrapping them a second time.
            throw ex;
        }
        catch (Throwable ex)
        {
            // Anything else is wrapped in UnknownException, which is itself a SystemException the
            // ORB can report. That covers unchecked exceptions from the target and the
            // NoClassDefFoundError raised when a class lookup fails.
            throw new org.omg.CORBA.portable.UnknownException(ex);
        }
    }

    /**
     * Reads nothing from the stream. The home is written as a remote object reference, so the
     * client receives a reference rather than a copy.
     */
    private org.omg.CORBA.portable.OutputStream _get_EJBHome(org.omg.CORBA_2_3.portable.InputStream in,
                                                             org.omg.CORBA.portable.ResponseHandler reply)
                                                             throws Throwable
    {
        final javax.ejb.EJBHome result = ((com.ibm.ejs.container.EJSWrapper) target).getEJBHome();
        final org.omg.CORBA.portable.OutputStream out = reply.createReply();
        javax.rmi.CORBA.Util.writeRemoteObject(out, result);
        return out;
    }
    /**
     * The primary key is written with writeAny because its static type is Object, so its runtime
     * type travels with the value.
     */
    private org.omg.CORBA.portable.OutputStream _get_primaryKey(org.omg.CORBA_2_3.portable.InputStream in,
                                                                org.omg.CORBA.portable.ResponseHandler reply)
                                                                throws Throwable
    {
        final Object result = ((com.ibm.ejs.container.EJSWrapper) target).getPrimaryKey();
        final org.omg.CORBA.portable.OutputStream out = reply.createReply();
        javax.rmi.CORBA.Util.writeAny(out, result);
        return out;
    }
    /**
     * On success the reply body is empty because remove returns void. A RemoveException becomes an
     * exception reply. Other exceptions propagate to _invoke.
     */
    private org.omg.CORBA.portable.OutputStream remove(org.omg.CORBA_2_3.portable.InputStream in,
                                                       org.omg.CORBA.portable.ResponseHandler reply)
                                                       throws Throwable
    {
        try {
            ((com.ibm.ejs.container.EJSWrapper) target).remove();
        }
        catch (javax.ejb.RemoveException ex) {
            // The repository id is written before the value so the receiver can pick the exception
            // type before reading the exception's state.
            final String id = "IDL:javax/ejb/RemoveEx:1.0";
            final org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream) reply.createExceptionReply();
            out.write_string(id);
            java.lang.Class tempClass;
            // Assigns and tests in one expression: the first use resolves the class by name and
            // stores it, and later uses skip Class.forName. A ClassNotFoundException becomes
            // NoClassDefFoundError, an Error, which _invoke wraps in UnknownException. Every
            // handler below repeats this pattern for its own types.
            if ((tempClass = _EJSRemoteStatelessRequestReply_54a1f2e4_Tie.cachedRemoveExceptionClass) == null)
            {
                try {
                    tempClass = java.lang.Class.forName("javax.ejb.RemoveException");
                } catch (java.lang.ClassNotFoundException e) {
                    throw new java.lang.NoClassDefFoundError(e.getMessage());
                }
                _EJSRemoteStatelessRequestReply_54a1f2e4_Tie.cachedRemoveExceptionClass = tempClass;
            }
            out.write_value(ex,tempClass);
            return out;
        }
        final org.omg.CORBA.portable.OutputStream out = reply.createReply();
        return out;
    }
    /**
     * Handle is an interface, so writeAbstractObject is used. It can carry the handle either as a
     * remote reference or as a serializable value, whichever the runtime object is.
     */
    private org.omg.CORBA.portable.OutputStream _get_handle(org.omg.CORBA_2_3.portable.InputStream in,
                                                            org.omg.CORBA.portable.ResponseHandler reply)
                                                            throws Throwable
    {
        final javax.ejb.Handle result = ((com.ibm.ejs.container.EJSWrapper) target).getHandle();
        final org.omg.CORBA.portable.OutputStream out = reply.createReply();
        javax.rmi.CORBA.Util.writeAbstractObject(out, result);
        return out;
    }
    
    /**
     * Reads the other bean as an object reference typed by EJBObject and compares it through the
     * wrapper. The answer is a single boolean in the reply.
     */
    private org.omg.CORBA.portable.OutputStream isIdentical(org.omg.CORBA_2_3.portable.InputStream in,
                                                                 org.omg.CORBA.portable.ResponseHandler reply)
                                                                 throws Throwable
    {
        java.lang.Class tempClass;
        if ((tempClass = _EJSRemoteStatelessRequestReply_54a1f2e4_Tie.cachedEjbObjectClass) == null)
        {
            try {
                tempClass = java.lang.Class.forName("javax.ejb.EJBObject");
            } catch (java.lang.ClassNotFoundException e) {
                throw new java.lang.NoClassDefFoundError(e.getMessage());
            }
            _EJSRemoteStatelessRequestReply_54a1f2e4_Tie.cachedEjbObjectClass = tempClass;
        }
        final javax.ejb.EJBObject obj = (javax.ejb.EJBObject) in.read_Object(tempClass);
        final boolean result = ((com.ibm.ejs.container.EJSWrapper) target).isIdentical(obj);
        final org.omg.CORBA.portable.OutputStream out = reply.createReply();
        out.write_boolean(result);
        return out;
    }

    /**
     * Reads, in order, an ObjID value, a 64-bit long and a String value. The stream is read
     * sequentially with no field names, so this order must match the order the caller wrote them.
     * Only ReplyReceiveException becomes an exception reply here; anything else the target throws
     * goes to _invoke.
     */
    private org.omg.CORBA.portable.OutputStream receive__java_rmi_server_ObjID__long_long__CORBA_WStringValue(org.omg.CORBA_2_3.portable.InputStream in,
                                                                           org.omg.CORBA.portable.ResponseHandler reply)
                                                                           throws Throwable
    {
        java.lang.Class tempClass;
        if ((tempClass = _EJSRemoteStatelessRequestReply_54a1f2e4_Tie.cachedObjIdClass) == null)
        {
            try {
                tempClass = java.lang.Class.forName("java.rmi.server.ObjID");
            } catch (java.lang.ClassNotFoundException e) {
                throw new java.lang.NoClassDefFoundError(e.getMessage());
            }
            _EJSRemoteStatelessRequestReply_54a1f2e4_Tie.cachedObjIdClass = tempClass;
        }
        // ObjID is read with read_value, so the argument arrives as a copy of its state rather
        // than a reference.
        final java.rmi.server.ObjID objId = (java.rmi.server.ObjID) in.read_value(tempClass);        
        // read_longlong reads the 64-bit IDL long long that carries a Java long; this is the
        // long_long part of the operation name.
        final long longParam = in.read_longlong();

       // The String argument is read with read_value rather than read_string, so it arrives as a
       // boxed value type that can be null. This matches the WStringValue suffix in the operation
       // name.
       if ((tempClass = _EJSRemoteStatelessRequestReply_54a1f2e4_Tie.cachedStringClass) == null)
        {
            try {
                tempClass = java.lang.Class.forName("java.lang.String");
            } catch (java.lang.ClassNotFoundException e) {
                throw new java.lang.NoClassDefFoundError(e.getMessage());
            }
            _EJSRemoteStatelessRequestReply_54a1f2e4_Tie.cachedStringClass = tempClass;
        }
        final String stringParam = (String) in.read_value(tempClass);

        // Assigned only inside the try. Because the catch returns, the compiler knows result is
        // set wherever it is used afterward.
        final com.brarerix.ifsa.api.ServiceReply result;
        try {
            result = target.receive(objId, longParam, stringParam);
        }
        catch (com.brarerix.ifsa.exceptions.ReplyReceiveException ex) {
            // Exception replies carry the repository id string and then the exception written as a
            // value of its class.
            final String id = "IDL:com/brarerix/ifsa/exceptions/ReplyReceiveEx:1.0";
            final org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream) reply.createExceptionReply();
            out.write_string(id);
            java.lang.Class exceptionClass;
            if ((exceptionClass = _EJSRemoteStatelessRequestReply_54a1f2e4_Tie.cachedReplyReceiveExceptionClass) == null)
            {
                try {
                    exceptionClass = java.lang.Class.forName("com.brarerix.ifsa.exceptions.ReplyReceiveException");
                } catch (java.lang.ClassNotFoundException e) {
                    throw new java.lang.NoClassDefFoundError(e.getMessage());
                }
                _EJSRemoteStatelessRequestReply_54a1f2e4_Tie.cachedReplyReceiveExceptionClass = exceptionClass;
            }
            out.write_value(ex,exceptionClass);
            return out;
        }
        // The normal reply is created only after the target returns. The exception path and the
        // normal path therefore never both write to the response.
        final org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream) reply.createReply();
        if ((tempClass = _EJSRemoteStatelessRequestReply_54a1f2e4_Tie.cachedServiceReplyClass) == null)
        {
            try {
                tempClass = java.lang.Class.forName("com.brarerix.ifsa.api.ServiceReply");
            } catch (java.lang.ClassNotFoundException e) {
                throw new java.lang.NoClassDefFoundError(e.getMessage());
            }
            _EJSRemoteStatelessRequestReply_54a1f2e4_Tie.cachedServiceReplyClass = tempClass;
        }
        // The ServiceReply goes back as a value of that class, so its state is copied to the
        // caller; a null result is encoded as a null value.
        out.write_value(result,tempClass);
        return out;
    }
    /**
     * Same flow as the three-argument receive, minus the String parameter. It reuses the class
     * caches that handler fills, so whichever of the two runs first resolves ObjID,
     * ReplyReceiveException and ServiceReply for both.
     */
    private org.omg.CORBA.portable.OutputStream receive__java_rmi_server_ObjID__long_long(org.omg.CORBA_2_3.portable.InputStream in,
                                                                           org.omg.CORBA.portable.ResponseHandler reply)
                                                                           throws Throwable
    {
        java.lang.Class tempClass;
        if ((tempClass = _EJSRemoteStatelessRequestReply_54a1f2e4_Tie.cachedObjIdClass) == null)
        {
            try {
                tempClass = java.lang.Class.forName("java.rmi.server.ObjID");
            } catch (java.lang.ClassNotFoundException e) {
                throw new java.lang.NoClassDefFoundError(e.getMessage());
            }
            _EJSRemoteStatelessRequestReply_54a1f2e4_Tie.cachedObjIdClass = tempClass;
        }
        final java.rmi.server.ObjID objId = (java.rmi.server.ObjID) in.read_value(tempClass);        
        final long longParam = in.read_longlong();
        
        final com.brarerix.ifsa.api.ServiceReply result;
        try {
            result = target.receive(objId, longParam);
        }
        catch (com.brarerix.ifsa.exceptions.ReplyReceiveException ex) {
            final String id = "IDL:com/brarerix/ifsa/exceptions/ReplyReceiveEx:1.0";
            final org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream) reply.createExceptionReply();
            out.write_string(id);
            java.lang.Class exceptionClass;
            if ((exceptionClass = _EJSRemoteStatelessRequestReply_54a1f2e4_Tie.cachedReplyReceiveExceptionClass) == null)
            {
                try {
                    exceptionClass = java.lang.Class.forName("com.brarerix.ifsa.exceptions.ReplyReceiveException");
                } catch (java.lang.ClassNotFoundException e) {
                    throw new java.lang.NoClassDefFoundError(e.getMessage());
                }
                _EJSRemoteStatelessRequestReply_54a1f2e4_Tie.cachedReplyReceiveExceptionClass = exceptionClass;
            }
            out.write_value(ex,exceptionClass);
            return out;
        }
        final org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream) reply.createReply();
        if ((tempClass = _EJSRemoteStatelessRequestReply_54a1f2e4_Tie.cachedServiceReplyClass) == null)
        {
            try {
                tempClass = java.lang.Class.forName("com.brarerix.ifsa.api.ServiceReply");
            } catch (java.lang.ClassNotFoundException e) {
                throw new java.lang.NoClassDefFoundError(e.getMessage());
            }
            _EJSRemoteStatelessRequestReply_54a1f2e4_Tie.cachedServiceReplyClass = tempClass;
        }
        out.write_value(result,tempClass);
        return out;
    }
    /**
     * Reads an ObjID and a long like the receive handlers. The HashMap result is written as one
     * value, so its entries are serialized together with it.
     */
    private org.omg.CORBA.portable.OutputStream receiveAll(org.omg.CORBA_2_3.portable.InputStream in,
                                                           org.omg.CORBA.portable.ResponseHandler reply)
                                                           throws Throwable
    {
        java.lang.Class tempClass;
        if ((tempClass = _EJSRemoteStatelessRequestReply_54a1f2e4_Tie.cachedObjIdClass) == null)
        {
            try {
                tempClass = java.lang.Class.forName("java.rmi.server.ObjID");
            } catch (java.lang.ClassNotFoundException e) {
                throw new java.lang.NoClassDefFoundError(e.getMessage());
            }
            _EJSRemoteStatelessRequestReply_54a1f2e4_Tie.cachedObjIdClass = tempClass;
        }
        final java.rmi.server.ObjID objId = (java.rmi.server.ObjID) in.read_value(tempClass);
        
        final long longParam = in.read_longlong();

	// Like receive, only ReplyReceiveException is turned into an exception reply; other failures
	// reach _invoke.
	final java.util.HashMap result;
	try {
            result = target.receiveAll(objId, longParam);
        }
        catch (com.brarerix.ifsa.exceptions.ReplyReceiveException ex) {
            final String id = "IDL:com/brarerix/ifsa/exceptions/ReplyReceiveEx:1.0";
            final org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream) reply.createExceptionReply();
            out.write_string(id);
            java.lang.Class exceptionClass;
            if ((exceptionClass = _EJSRemoteStatelessRequestReply_54a1f2e4_Tie.cachedReplyReceiveExceptionClass) == null)
            {
                try {
                    exceptionClass = java.lang.Class.forName("com.brarerix.ifsa.exceptions.ReplyReceiveException");
                } catch (java.lang.ClassNotFoundException e) {
                    throw new java.lang.NoClassDefFoundError(e.getMessage());
                }
                _EJSRemoteStatelessRequestReply_54a1f2e4_Tie.cachedReplyReceiveExceptionClass = exceptionClass;
            }
            out.write_value(ex,exceptionClass);
            return out;
        }

        final org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream) reply.createReply();
        if ((tempClass = _EJSRemoteStatelessRequestReply_54a1f2e4_Tie.cachedHashMapClass) == null)
        {
            try {
                tempClass = java.lang.Class.forName("java.util.HashMap");
            } catch (java.lang.ClassNotFoundException e) {
                throw new java.lang.NoClassDefFoundError(e.getMessage());
            }
            _EJSRemoteStatelessRequestReply_54a1f2e4_Tie.cachedHashMapClass = tempClass;
        }
        out.write_value(result,tempClass);
        return out;
    }
    /**
     * Reads five arguments in a fixed order: ObjID, long, ServiceURI, then two ServiceRequests. It
     * returns the target's String result as a value. Only RequestSendException becomes an
     * exception reply here.
     */
    private org.omg.CORBA.portable.OutputStream send(org.omg.CORBA_2_3.portable.InputStream in,
                                                     org.omg.CORBA.portable.ResponseHandler reply)
                                                     throws Throwable
    {
        java.lang.Class tempClass;
        if ((tempClass = _EJSRemoteStatelessRequestReply_54a1f2e4_Tie.cachedObjIdClass) == null)
        {
            try {
                tempClass = java.lang.Class.forName("java.rmi.server.ObjID");
            } catch (java.lang.ClassNotFoundException e) {
                throw new java.lang.NoClassDefFoundError(e.getMessage());
            }
            _EJSRemoteStatelessRequestReply_54a1f2e4_Tie.cachedObjIdClass = tempClass;
        }
        final java.rmi.server.ObjID objId = (java.rmi.server.ObjID) in.read_value(tempClass);        
        final long longParam = in.read_longlong();

        if ((tempClass = _EJSRemoteStatelessRequestReply_54a1f2e4_Tie.cachedServiceUriClass) == null)
        {
            try {
                tempClass = java.lang.Class.forName("com.brarerix.ifsa.api.ServiceURI");
            } catch (java.lang.ClassNotFoundException e) {
                throw new java.lang.NoClassDefFoundError(e.getMessage());
            }
            _EJSRemoteStatelessRequestReply_54a1f2e4_Tie.cachedServiceUriClass = tempClass;
        }
        // The ServiceURI is read as a value of its class, so the target receives a copy of the
        // caller's object.
        final com.brarerix.ifsa.api.ServiceURI serviceUri = (com.brarerix.ifsa.api.ServiceURI) in.read_value(tempClass);

        if ((tempClass = _EJSRemoteStatelessRequestReply_54a1f2e4_Tie.cachedServiceRequestClass) == null)
        {
            try {
                tempClass = java.lang.Class.forName("com.brarerix.ifsa.api.ServiceRequest");
            } catch (java.lang.ClassNotFoundException e) {
                throw new java.lang.NoClassDefFoundError(e.getMessage());
            }
            _EJSRemoteStatelessRequestReply_54a1f2e4_Tie.cachedServiceRequestClass = tempClass;
        }
        final com.brarerix.ifsa.api.ServiceRequest firstRequest = (com.brarerix.ifsa.api.ServiceRequest) in.read_value(tempClass);

        // This check always finds the field already set, either by the lookup just above or by an
        // earlier call. Only the first of the two ServiceRequest reads can reach Class.forName.
        if ((tempClass = _EJSRemoteStatelessRequestReply_54a1f2e4_Tie.cachedServiceRequestClass) == null)
        {
            try {
                tempClass = java.lang.Class.forName("com.brarerix.ifsa.api.ServiceRequest");
            } catch (java.lang.ClassNotFoundException e) {
                throw new java.lang.NoClassDefFoundError(e.getMessage());
            }
            _EJSRemoteStatelessRequestReply_54a1f2e4_Tie.cachedServiceRequestClass = tempClass;
        }
        final com.brarerix.ifsa.api.ServiceRequest secondRequest = (com.brarerix.ifsa.api.ServiceRequest) in.read_value(tempClass);

        final String result;
        try {
            // The arguments are passed in the same order they were read, so the two requests keep
            // their positions.
            result = target.send(objId, longParam, serviceUri, firstRequest, secondRequest);
        }
        catch (com.brarerix.ifsa.exceptions.RequestSendException ex) {
            // The id written here differs from the one used for ReplyReceiveException, which lets
            // the receiver tell the two exception types apart.
            final String id = "IDL:com/brarerix/ifsa/exceptions/RequestSendEx:1.0";
            final org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream) reply.createExceptionReply();
            out.write_string(id);
           java.lang.Class exceptionClass;
            if ((exceptionClass = _EJSRemoteStatelessRequestReply_54a1f2e4_Tie.cachedRequestSendExceptionClass) == null)
            {
                try {
                    exceptionClass = java.lang.Class.forName("com.brarerix.ifsa.exceptions.RequestSendException");
                } catch (java.lang.ClassNotFoundException e) {
                    throw new java.lang.NoClassDefFoundError(e.getMessage());
                }
                _EJSRemoteStatelessRequestReply_54a1f2e4_Tie.cachedRequestSendExceptionClass = exceptionClass;
            }
            out.write_value(ex,exceptionClass);
            return out;
        }
        final org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream) reply.createReply();
        // The String result reuses cachedStringClass, which the String-argument receive handler
        // also fills. The reply carries it as a value, so a null result can be encoded.
        if ((tempClass = _EJSRemoteStatelessRequestReply_54a1f2e4_Tie.cachedStringClass) == null)
        {
            try {
                tempClass = java.lang.Class.forName("java.lang.String");
            } catch (java.lang.ClassNotFoundException e) {
                throw new java.lang.NoClassDefFoundError(e.getMessage());
            }
            _EJSRemoteStatelessRequestReply_54a1f2e4_Tie.cachedStringClass = tempClass;
        }
        out.write_value(result,tempClass);
        return out;
    } 
    
      /**
       * Reads the same five arguments in the same order as send, but returns a ServiceReply
       * instead of a String. Either of two checked exceptions gets its own exception reply with
       * its own repository id. A call throws at most one of them, so exactly one reply stream is
       * created per call.
       */
      private org.omg.CORBA.portable.OutputStream sendReceive(org.omg.CORBA_2_3.portable.InputStream in,
                                                     org.omg.CORBA.portable.ResponseHandler reply)
                                                     throws Throwable
      {
        java.lang.Class tempClass;
        if ((tempClass = _EJSRemoteStatelessRequestReply_54a1f2e4_Tie.cachedObjIdClass) == null)
        {
            try {
                tempClass = java.lang.Class.forName("java.rmi.server.ObjID");
            } catch (java.lang.ClassNotFoundException e) {
                throw new java.lang.NoClassDefFoundError(e.getMessage());
            }
            _EJSRemoteStatelessRequestReply_54a1f2e4_Tie.cachedObjIdClass = tempClass;
        }
        final java.rmi.server.ObjID objId = (java.rmi.server.ObjID) in.read_value(tempClass);        
        final long longParam = in.read_longlong();

        if ((tempClass = _EJSRemoteStatelessRequestReply_54a1f2e4_Tie.cachedServiceUriClass) == null)
        {
            try {
                tempClass = java.lang.Class.forName("com.brarerix.ifsa.api.ServiceURI");
            } catch (java.lang.ClassNotFoundException e) {
                throw new java.lang.NoClassDefFoundError(e.getMessage());
            }
            _EJSRemoteStatelessRequestReply_54a1f2e4_Tie.cachedServiceUriClass = tempClass;
        }
        final com.brarerix.ifsa.api.ServiceURI serviceUri = (com.brarerix.ifsa.api.ServiceURI) in.read_value(tempClass);

        if ((tempClass = _EJSRemoteStatelessRequestReply_54a1f2e4_Tie.cachedServiceRequestClass) == null)
        {
            try {
                tempClass = java.lang.Class.forName("com.brarerix.ifsa.api.ServiceRequest");
            } catch (java.lang.ClassNotFoundException e) {
                throw new java.lang.NoClassDefFoundError(e.getMessage());
            }
            _EJSRemoteStatelessRequestReply_54a1f2e4_Tie.cachedServiceRequestClass = tempClass;
        }
        final com.brarerix.ifsa.api.ServiceRequest firstRequest = (com.brarerix.ifsa.api.ServiceRequest) in.read_value(tempClass);


        // As in send, the second ServiceRequest read finds the class already cached by the first.
        if ((tempClass = _EJSRemoteStatelessRequestReply_54a1f2e4_Tie.cachedServiceRequestClass) == null)
        {
            try {
                tempClass = java.lang.Class.forName("com.brarerix.ifsa.api.ServiceRequest");
            } catch (java.lang.ClassNotFoundException e) {
                throw new java.lang.NoClassDefFoundError(e.getMessage());
            }
            _EJSRemoteStatelessRequestReply_54a1f2e4_Tie.cachedServiceRequestClass = tempClass;
        }
        final com.brarerix.ifsa.api.ServiceRequest secondRequest = (com.brarerix.ifsa.api.ServiceRequest) in.read_value(tempClass);

        final com.brarerix.ifsa.api.ServiceReply result;
        try {
            // If the target throws anything other than the two exceptions caught below, no reply
            // stream is created here and _invoke wraps the failure.
            result = target.sendReceive(objId, longParam, serviceUri, firstRequest, secondRequest);
        }
        catch (com.brarerix.ifsa.exceptions.ReplyReceiveException ex) {
            // This branch covers a failure reported as ReplyReceiveException; the next catch
            // writes the RequestSendException id instead.
            final String id = "IDL:com/brarerix/ifsa/exceptions/ReplyReceiveEx:1.0";
            final org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream) reply.createExceptionReply();
            out.write_string(id);
            java.lang.Class exceptionClass;
            if ((exceptionClass = _EJSRemoteStatelessRequestReply_54a1f2e4_Tie.cachedReplyReceiveExceptionClass) == null)
            {
                try {
                    exceptionClass = java.lang.Class.forName("com.brarerix.ifsa.exceptions.ReplyReceiveException");
                } catch (java.lang.ClassNotFoundException e) {
                    throw new java.lang.NoClassDefFoundError(e.getMessage());
                }
                _EJSRemoteStatelessRequestReply_54a1f2e4_Tie.cachedReplyReceiveExceptionClass = exceptionClass;
            }
            out.write_value(ex,exceptionClass);
            return out;
        }
        catch (com.brarerix.ifsa.exceptions.RequestSendException ex) {
            // Same layout as the branch above, with the RequestSendException id and class, so the
            // receiver can tell the two failures apart.
            final String id = "IDL:com/brarerix/ifsa/exceptions/RequestSendEx:1.0";
            final org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream) reply.createExceptionReply();
            out.write_string(id);
            java.lang.Class exceptionClass;
            if ((exceptionClass = _EJSRemoteStatelessRequestReply_54a1f2e4_Tie.cachedRequestSendExceptionClass) == null)
            {
                try {
                    exceptionClass = java.lang.Class.forName("com.brarerix.ifsa.exceptions.RequestSendException");
                } catch (java.lang.ClassNotFoundException e) {
                    throw new java.lang.NoClassDefFoundError(e.getMessage());
                }
                _EJSRemoteStatelessRequestReply_54a1f2e4_Tie.cachedRequestSendExceptionClass = exceptionClass;
            }
            out.write_value(ex,exceptionClass);
            return out;
        }
        // Reached only when the target returned normally; the ServiceReply is written as a value
        // exactly as in the receive handlers.
        final org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream) reply.createReply();
        if ((tempClass = _EJSRemoteStatelessRequestReply_54a1f2e4_Tie.cachedServiceReplyClass) == null)
        {
            try {
                tempClass = java.lang.Class.forName("com.brarerix.ifsa.api.ServiceReply");
            } catch (java.lang.ClassNotFoundException e) {
                throw new java.lang.NoClassDefFoundError(e.getMessage());
            }
            _EJSRemoteStatelessRequestReply_54a1f2e4_Tie.cachedServiceReplyClass = tempClass;
        }
        out.write_value(result,tempClass);
        return out;
    }
}
