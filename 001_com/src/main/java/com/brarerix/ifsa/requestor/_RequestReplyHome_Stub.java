/*
 * Implements the client side of the RequestReplyHome home interface over RMI-IIOP, covering the
 * two EJBHome remove overloads, the metadata and home-handle getters, and create. Every method
 * first asks Util.isLocal which path to take. The remote path builds a request with _request,
 * sends it with _invoke, then unmarshals either the reply or an application exception chosen by
 * its repository id. The local path borrows the servant between _servant_preinvoke and
 * _servant_postinvoke and copies values across the call. All methods share the static Class caches
 * declared at the end, which are filled lazily by Class.forName.
 */
package com.brarerix.ifsa.requestor;

import javax.ejb.EJBHome;

// IIOP client stub for RequestReplyHome: remote calls go through the ORB, co-located calls go to the servant on copied arguments.
public class _RequestReplyHome_Stub extends javax.rmi.CORBA.Stub implements com.brarerix.ifsa.requestor.RequestReplyHome {
	/**
	 * Repository ids for the home interface and for EJBHome, with the most derived interface
	 * listed first; _ids() hands them to the ORB to name the interfaces this stub supports.
	 */
	private static final java.lang.String[] _type_ids = { "RMI:com.brarerix.ifsa.requestor.RequestReplyHome:0000000000000000", "RMI:javax.ejb.EJBHome:0000000000000000" };

	/**
	 * Returns the shared static array itself rather than a copy, so callers must not change its
	 * elements.
	 */
	public java.lang.String[] _ids() { return _type_ids; }
	
	/**
	 * Removes the bean named by an EJB Handle; the operation name carries the parameter type so
	 * that it differs from the remove(Object) overload.
	 */
	public void remove(javax.ejb.Handle arg0) throws java.rmi.RemoteException, javax.ejb.RemoveException {
		// False means the target is not served in this ORB, so the call is marshalled over the
		// wire; true means the servant may be called directly.
		if (!javax.rmi.CORBA.Util.isLocal(this)) {
			try {
				org.omg.CORBA_2_3.portable.InputStream _in = null;
				try {
					// The true flag asks for a reply, so _invoke waits for the server's answer or
					// exception.
					org.omg.CORBA.portable.OutputStream _out = _request("remove__javax_ejb_Handle", true);
					// The handle is written as an abstract interface, so it can travel either as
					// an object reference or as a value.
					javax.rmi.CORBA.Util.writeAbstractObject(_out,arg0);
					_invoke(_out);
				} catch (org.omg.CORBA.portable.ApplicationException _ex) {
					// The exception's stream begins with the repository id of the thrown
					// exception, so that string must be read before anything else.
					_in = (org.omg.CORBA_2_3.portable.InputStream)_ex.getInputStream();
					java.lang.String _id1 = _in.read_string();
					// RemoveException is the only declared exception recognised; any other id is
					// reported as an UnexpectedException carrying that id.
					if (_id1.equals("IDL:javax/ejb/RemoveEx:1.0")) {
						// Uses the cached Class if present, and otherwise loads it once and stores
						// it; a missing class becomes NoClassDefFoundError rather than a checked
						// exception.
						java.lang.Class c = removeExceptionClass;
						if (c == null) {
							try {
								c = java.lang.Class.forName("javax.ejb.RemoveException");
							} catch (java.lang.ClassNotFoundException _exx) {
								throw new java.lang.NoClassDefFoundError(_exx.getMessage());
							}
							removeExceptionClass = c;
						}

						throw (javax.ejb.RemoveException)_in.read_value(c);
					} else {
						throw new java.rmi.UnexpectedException(_id1);
					}
				} catch (org.omg.CORBA.portable.RemarshalException _ex) {
					// the ORB asked for the request to be sent again
					remove(arg0);
				} finally {
					// Releases the reply stream back to the ORB; _in is still null when the call
					// succeeded or failed before any exception stream was read.
					_releaseReply(_in);
				}
			} catch (org.omg.CORBA.SystemException _ex) {
				// Turns CORBA system exceptions into the matching java.rmi.RemoteException
				// subclass declared by the method.
				throw javax.rmi.CORBA.Util.mapSystemException(_ex);
			}
		} else {
			// The servant is asked for through EJBHome because remove is declared there rather
			// than on RequestReplyHome.
			java.lang.Class c = ejbHomeClass;
			if (c == null) {
				try {
					c = java.lang.Class.forName("javax.ejb.EJBHome");
				} catch (java.lang.ClassNotFoundException _exx) {
					throw new java.lang.NoClassDefFoundError(_exx.getMessage());
				}
				ejbHomeClass = c;
			}

			// A null result means the servant cannot be used locally right now; the whole method
			// is then called again, which repeats the isLocal check.
			org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("remove__javax_ejb_Handle", c);
			if (_so == null) {
				remove(arg0);
				return;
			}
			try {
				// Copying keeps pass-by-value semantics, so the servant never shares or mutates
				// the caller's argument object.
				javax.ejb.Handle _arg0_copy = (javax.ejb.Handle)javax.rmi.CORBA.Util.copyObject(arg0, _orb());
				((EJBHome)_so.servant).remove(_arg0_copy);
			} catch (java.lang.Throwable _exmem) {
				// The thrown exception is copied as well, so the caller never receives the
				// servant's own instance.
				java.lang.Throwable _ex = (java.lang.Throwable)javax.rmi.CORBA.Util.copyObject(_exmem, _orb());
				if (_ex instanceof javax.ejb.RemoveException) {
					throw (javax.ejb.RemoveException)_ex;
				} else {
					// Anything not declared by the method is wrapped, typically as a
					// RemoteException, before it reaches the caller.
					throw javax.rmi.CORBA.Util.wrapException(_ex);
				}
			} finally {
				// Runs on every exit, including exceptions, so each successful preinvoke is paired
				// with exactly one postinvoke.
				_servant_postinvoke(_so);
			}
		}
	}

	/**
	 * Removes the bean named by a key of any type; the operation name is kept distinct from the
	 * Handle overload.
	 */
	public void remove(java.lang.Object arg0) throws java.rmi.RemoteException, javax.ejb.RemoveException {
		if (!javax.rmi.CORBA.Util.isLocal(this)) {
			try {
				org.omg.CORBA_2_3.portable.InputStream _in = null;
				try {
					org.omg.CORBA.portable.OutputStream _out = _request("remove__java_lang_Object", true);
					// writeAny is used because the declared type is Object, so the runtime type
					// has to travel with the value.
					javax.rmi.CORBA.Util.writeAny(_out,arg0);
					_invoke(_out);
				} catch (org.omg.CORBA.portable.ApplicationException _ex) {
					_in = (org.omg.CORBA_2_3.portable.InputStream)_ex.getInputStream();
					java.lang.String _id1 = _in.read_string();
					if (_id1.equals("IDL:javax/ejb/RemoveEx:1.0")) {
						java.lang.Class c = removeExceptionClass;
						if (c == null) {
							try {
								c = java.lang.Class.forName("javax.ejb.RemoveException");
							} catch (java.lang.ClassNotFoundException _exx) {
								throw new java.lang.NoClassDefFoundError(_exx.getMessage());
							}
							removeExceptionClass = c;
						}

						throw (javax.ejb.RemoveException)_in.read_value(c);
					} else {
						throw new java.rmi.UnexpectedException(_id1);
					}
				} catch (org.omg.CORBA.portable.RemarshalException _ex) {
					remove(arg0);
				} finally {
					_releaseReply(_in);
				}
			} catch (org.omg.CORBA.SystemException _ex) {
				throw javax.rmi.CORBA.Util.mapSystemException(_ex);
			}
		} else {
			java.lang.Class c = ejbHomeClass;
			if (c == null) {
				try {
					c = java.lang.Class.forName("javax.ejb.EJBHome");
				} catch (java.lang.ClassNotFoundException _exx) {
					throw new java.lang.NoClassDefFoundError(_exx.getMessage());
				}
				ejbHomeClass = c;
			}

			org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("remove__java_lang_Object", c);
			if (_so == null) {
				remove(arg0);
				return;
			}
			try {
				java.lang.Object _arg0_copy = (java.lang.Object)javax.rmi.CORBA.Util.copyObject(arg0, _orb());
				((EJBHome)_so.servant).remove(_arg0_copy);
			} catch (java.lang.Throwable _exmem) {
				java.lang.Throwable _ex = (java.lang.Throwable)javax.rmi.CORBA.Util.copyObject(_exmem, _orb());
				if (_ex instanceof javax.ejb.RemoveException) {
					throw (javax.ejb.RemoveException)_ex;
				} else {
					throw javax.rmi.CORBA.Util.wrapException(_ex);
				}
			} finally {
				_servant_postinvoke(_so);
			}
		}
	}

	public javax.ejb.EJBMetaData getEJBMetaData() throws java.rmi.RemoteException {
		if (!javax.rmi.CORBA.Util.isLocal(this)) {
			try {
				org.omg.CORBA_2_3.portable.InputStream _in = null;
				try {
					// The _get_ prefix marks an attribute getter, and the request carries no
					// arguments.
					org.omg.CORBA.portable.OutputStream _out = _request("_get_EJBMetaData", true);
					_in = (org.omg.CORBA_2_3.portable.InputStream) _invoke(_out);
					java.lang.Class c = ejbMetaDataClass;
					if (c == null) {
						try {
							c = java.lang.Class.forName("javax.ejb.EJBMetaData");
						} catch (java.lang.ClassNotFoundException _exx) {
							throw new java.lang.NoClassDefFoundError(_exx.getMessage());
						}
						ejbMetaDataClass = c;
					}

					// The metadata is unmarshalled as a value type of EJBMetaData, so the client
					// gets its own copy.
					return (javax.ejb.EJBMetaData)_in.read_value(c);
				} catch (org.omg.CORBA.portable.ApplicationException _ex) {
					_in = (org.omg.CORBA_2_3.portable.InputStream)_ex.getInputStream();
					java.lang.String _id1 = _in.read_string();
					// No application exception is declared for this getter, so any id at all
					// becomes an UnexpectedException.
					throw new java.rmi.UnexpectedException(_id1);
				} catch (org.omg.CORBA.portable.RemarshalException _ex) {
					return getEJBMetaData();
				} finally {
					_releaseReply(_in);
				}
			} catch (org.omg.CORBA.SystemException _ex) {
				throw javax.rmi.CORBA.Util.mapSystemException(_ex);
			}
		} else {
			java.lang.Class c = ejbHomeClass;
			if (c == null) {
				try {
					c = java.lang.Class.forName("javax.ejb.EJBHome");
				} catch (java.lang.ClassNotFoundException _exx) {
					throw new java.lang.NoClassDefFoundError(_exx.getMessage());
				}
				ejbHomeClass = c;
			}

			org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("_get_EJBMetaData", c);
			if (_so == null) {
				return getEJBMetaData();
			}
			try {
				// The servant's result is copied before returning, matching the by-value behaviour
				// of the remote path.
				javax.ejb.EJBMetaData _result = ((EJBHome)_so.servant).getEJBMetaData();
				return (javax.ejb.EJBMetaData)javax.rmi.CORBA.Util.copyObject(_result, _orb());
			} catch (java.lang.Throwable _exmem) {
				java.lang.Throwable _ex = (java.lang.Throwable)javax.rmi.CORBA.Util.copyObject(_exmem, _orb());
				throw javax.rmi.CORBA.Util.wrapException(_ex);
			} finally {
				_servant_postinvoke(_so);
			}
		}
	}

	public javax.ejb.HomeHandle getHomeHandle() throws java.rmi.RemoteException {
		if (!javax.rmi.CORBA.Util.isLocal(this)) {
			try {
				org.omg.CORBA_2_3.portable.InputStream _in = null;
				try {
					org.omg.CORBA.portable.OutputStream _out = _request("_get_homeHandle", true);
					// The reply stream returned by _invoke holds the marshalled handle.
					_in = (org.omg.CORBA_2_3.portable.InputStream) _invoke(_out);
					java.lang.Class c = homeHandleClass;
					if (c == null) {
						try {
							c = java.lang.Class.forName("javax.ejb.HomeHandle");
						} catch (java.lang.ClassNotFoundException _exx) {
							throw new java.lang.NoClassDefFoundError(_exx.getMessage());
						}
						homeHandleClass = c;
					}

					// Read as an abstract interface because a HomeHandle may arrive either as a
					// reference or as a serialized value.
					return (javax.ejb.HomeHandle)_in.read_abstract_interface(c);
				} catch (org.omg.CORBA.portable.ApplicationException _ex) {
					_in = (org.omg.CORBA_2_3.portable.InputStream)_ex.getInputStream();
					java.lang.String _id1 = _in.read_string();
					throw new java.rmi.UnexpectedException(_id1);
				} catch (org.omg.CORBA.portable.RemarshalException _ex) {
					return getHomeHandle();
				} finally {
					_releaseReply(_in);
				}
			} catch (org.omg.CORBA.SystemException _ex) {
				throw javax.rmi.CORBA.Util.mapSystemException(_ex);
			}
		} else {
			java.lang.Class c = ejbHomeClass;
			if (c == null) {
				try {
					c = java.lang.Class.forName("javax.ejb.EJBHome");
				} catch (java.lang.ClassNotFoundException _exx) {
					throw new java.lang.NoClassDefFoundError(_exx.getMessage());
				}
				ejbHomeClass = c;
			}

			// Same local protocol as the other EJBHome methods; a null servant again means the
			// call is retried from the start.
			org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("_get_homeHandle", c);
			if (_so == null) {
				return getHomeHandle();
			}
			try {
				javax.ejb.HomeHandle _result = ((EJBHome)_so.servant).getHomeHandle();
				return (javax.ejb.HomeHandle)javax.rmi.CORBA.Util.copyObject(_result, _orb());
			} catch (java.lang.Throwable _exmem) {
				java.lang.Throwable _ex = (java.lang.Throwable)javax.rmi.CORBA.Util.copyObject(_exmem, _orb());
				throw javax.rmi.CORBA.Util.wrapException(_ex);
			} finally {
				_servant_postinvoke(_so);
			}
		}
	}

	/**
	 * Creates a RequestReply component and returns a reference to it; CreateException is the only
	 * application exception that is decoded.
	 */
	public com.brarerix.ifsa.requestor.RequestReply create() throws java.rmi.RemoteException, javax.ejb.CreateException {
		if (!javax.rmi.CORBA.Util.isLocal(this)) {
			try {
				org.omg.CORBA_2_3.portable.InputStream _in = null;
				try {
					org.omg.CORBA.portable.OutputStream _out = _request("create", true);
					_in = (org.omg.CORBA_2_3.portable.InputStream) _invoke(_out);
					java.lang.Class c = requestReplyClass;
					if (c == null) {
						try {
							c = java.lang.Class.forName("com.brarerix.ifsa.requestor.RequestReply");
						} catch (java.lang.ClassNotFoundException _exx) {
							throw new java.lang.NoClassDefFoundError(_exx.getMessage());
						}
						requestReplyClass = c;
					}

					// read_Object with the RequestReply class yields a typed reference to the new
					// remote component, not a copy of the bean.
					return (com.brarerix.ifsa.requestor.RequestReply)_in.read_Object(c);
				} catch (org.omg.CORBA.portable.ApplicationException _ex) {
					_in = (org.omg.CORBA_2_3.portable.InputStream)_ex.getInputStream();
					java.lang.String _id1 = _in.read_string();
					// The repository id for CreateException; any other id falls through to
					// UnexpectedException.
					if (_id1.equals("IDL:javax/ejb/CreateEx:1.0")) {
						java.lang.Class c = createExceptionClass;
						if (c == null) {
							try {
								c = java.lang.Class.forName("javax.ejb.CreateException");
							} catch (java.lang.ClassNotFoundException _exx) {
								throw new java.lang.NoClassDefFoundError(_exx.getMessage());
							}
							createExceptionClass = c;
						}

						throw (javax.ejb.CreateException)_in.read_value(c);
					} else {
						throw new java.rmi.UnexpectedException(_id1);
					}
				} catch (org.omg.CORBA.portable.RemarshalException _ex) {
					return create();
				} finally {
					_releaseReply(_in);
				}
			} catch (org.omg.CORBA.SystemException _ex) {
				throw javax.rmi.CORBA.Util.mapSystemException(_ex);
			}
		} else {
			// Unlike the inherited methods, create is declared on RequestReplyHome, so that
			// interface's class is the expected servant type.
			java.lang.Class c = requestReplyHomeClass;
			if (c == null) {
				try {
					c = java.lang.Class.forName("com.brarerix.ifsa.requestor.RequestReplyHome");
				} catch (java.lang.ClassNotFoundException _exx) {
					throw new java.lang.NoClassDefFoundError(_exx.getMessage());
				}
				requestReplyHomeClass = c;
			}

			org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("create", c);
			if (_so == null) {
				return create();
			}
			try {
				com.brarerix.ifsa.requestor.RequestReply _result = ((com.brarerix.ifsa.requestor.RequestReplyHome)_so.servant).create();
				// Even a co-located result goes through copyObject, so local and remote callers
				// see the same semantics.
				return (com.brarerix.ifsa.requestor.RequestReply)javax.rmi.CORBA.Util.copyObject(_result, _orb());
			} catch (java.lang.Throwable _exmem) {
				java.lang.Throwable _ex = (java.lang.Throwable)javax.rmi.CORBA.Util.copyObject(_exmem, _orb());
				// The copied exception is rethrown as-is only if it is the declared
				// CreateException; everything else is wrapped.
				if (_ex instanceof javax.ejb.CreateException) {
					throw (javax.ejb.CreateException)_ex;
				} else {
					throw javax.rmi.CORBA.Util.wrapException(_ex);
				}
			} finally {
				_servant_postinvoke(_so);
			}
		}
	}

	/**
	 * Lazily filled Class caches shared by all methods and all instances; there is no
	 * synchronization, so concurrent first calls may each call Class.forName before storing the
	 * result.
	 */
	static java.lang.Class removeExceptionClass;
	static java.lang.Class ejbHomeClass;
	static java.lang.Class ejbMetaDataClass;
	static java.lang.Class homeHandleClass;
	static java.lang.Class requestReplyClass;
	static java.lang.Class createExceptionClass;
	static java.lang.Class requestReplyHomeClass;
}
