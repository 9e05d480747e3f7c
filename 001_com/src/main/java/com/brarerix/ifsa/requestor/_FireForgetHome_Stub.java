/*
 * Client-side RMI-IIOP proxy for FireForgetHome. Each home method either sends a CORBA request to
 * a remote object or, when Util.isLocal reports a colocated servant, calls that servant directly.
 * The remote path writes the arguments, invokes the operation, reads the reply and maps CORBA
 * failures back to Java exceptions. The local path wraps the call in _servant_preinvoke and
 * _servant_postinvoke and copies arguments, results and exceptions, so the caller keeps by-value
 * semantics. Both paths start the whole call again by recursion when the ORB asks for a remarshal
 * or refuses a local servant, and the Class objects they need are cached in static fields that
 * class$ fills on first use.
 */
package com.brarerix.ifsa.requestor;

import java.rmi.RemoteException;
import java.rmi.UnexpectedException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;
import javax.ejb.EJBMetaData;
import javax.ejb.Handle;
import javax.ejb.HomeHandle;
import javax.ejb.RemoveException;
import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;
import org.omg.CORBA_2_3.portable.InputStream;

public class _FireForgetHome_Stub extends Stub
   implements FireForgetHome
{

   /** Type IDs of FireForgetHome and its supertypes */
   private static final String[] _type_ids = {
      "RMI:com.brarerix.ifsa.requestor.FireForgetHome:0000000000000000",
      "RMI:javax.ejb.EJBHome:0000000000000000"
   };

   /**
    * Each field starts null and is filled by class$ the first time a method needs it, through the
    * pattern x != null ? x : (x = class$(...)), and is reused after that.
    */
   static Class removeExceptionClass;
   static Class ejbHomeClass;
   static Class ejbMetaDataClass;
   static Class homeHandleClass;
   static Class fireForgetClass;
   static Class createExceptionClass;
   static Class fireForgetHomeClass;

   /**
    * The ORB checks which interfaces the referenced object supports against these repository IDs,
    * most specific first. The array itself is returned, not a copy.
    */
   public String[] _ids()
   {
      return _type_ids;
   }

   /**
    * The operation name carries the parameter type because remove is overloaded, so the server can
    * tell this variant from remove(Object).
    */
   public void remove(Handle param0)
      throws javax.ejb.RemoveException, java.rmi.RemoteException
   {
      // The choice between the remote and local paths is made again on every call, including the
      // recursive retries below.
      if (!Util.isLocal(this))
      {
         try
         {

            InputStream _str = null;
            try
            {
               // Passing true to _request means a reply is expected, so _invoke waits for the
               // server to answer or throw.
               OutputStream _os = _request("remove__javax_ejb_Handle", true);
               // The Handle is written as an abstract interface, so it travels as an object
               // reference or as a value, depending on what the handle is.
               Util.writeAbstractObject(_os, param0);
               _invoke(_os);
               return;
            }
            catch (ApplicationException ex)
            {
               // A declared exception arrives as an application exception whose stream starts with
               // the repository ID. The ID picks the Java type to read, and any ID not listed
               // becomes an UnexpectedException carrying that ID.
               _str = (InputStream)ex.getInputStream();
               String _id = _str.read_string();

               if (_id.equals("IDL:javax/ejb/RemoveEx:1.0"))
               throw (javax.ejb.RemoveException)_str.read_value(removeExceptionClass != null ? removeExceptionClass : (removeExceptionClass = _FireForgetHome_Stub.class$("javax.ejb.RemoveException")));
               else
               throw new UnexpectedException(_id);
            }
            catch (RemarshalException _rx)
            {
               // The ORB has asked for the request to be sent again. The recursive call redoes the
               // whole call, and because this method is void it then simply ends.
               remove(param0);
            }
            finally
            {
               // This runs on every exit, including thrown exceptions, and hands the reply stream
               // back to the ORB.
               _releaseReply(_str);
            }

         }
         catch (SystemException _sysEx)
         {
            // CORBA system exceptions are turned into the matching RemoteException form for the
            // caller.
            throw Util.mapSystemException(_sysEx);
         }
      }
      else
      {
         // The colocated servant is checked against EJBHome because remove is declared there. A
         // null result means the local call is not allowed now, so the method calls itself and
         // Util.isLocal picks the path again.
         ServantObject _so = _servant_preinvoke("remove__javax_ejb_Handle", ejbHomeClass != null ? ejbHomeClass : (ejbHomeClass = _FireForgetHome_Stub.class$("javax.ejb.EJBHome")));
         if (_so == null)
         {
            remove(param0);
            return;
         }

         EJBHome _localServant = (EJBHome)_so.servant;

         try
         {
            // The handle is copied before the servant sees it, so the servant cannot change the
            // caller's object, just as with a remote call.
            Handle _arg0_copy = (Handle)Util.copyObject(param0, _orb());
            _localServant.remove(_arg0_copy);
         }
         catch (Throwable _ex)
         {
            // The exception is copied as well. A RemoveException is rethrown as is, and anything
            // else goes through Util.wrapException, which converts it into the form a remote
            // caller would receive.
            Throwable _exCopy = (Throwable)Util.copyObject(_ex, _orb());
            if (_exCopy instanceof javax.ejb.RemoveException)
            throw (javax.ejb.RemoveException)_exCopy;
            throw Util.wrapException(_exCopy);
         }
         finally
         {
            // This must follow every successful preinvoke, whether the servant returned or threw.
            _servant_postinvoke(_so);
         }

      }
   }


   public void remove(Object param0)
      throws javax.ejb.RemoveException, java.rmi.RemoteException
   {
      if (!Util.isLocal(this))
      {
         try
         {

            InputStream _str = null;
            try
            {
               OutputStream _os = _request("remove__java_lang_Object", true);
               // A plain Object is written as a CORBA any, so its runtime type is sent along with
               // the value.
               Util.writeAny(_os, param0);
               _invoke(_os);
               return;
            }
            catch (ApplicationException ex)
            {
               _str = (InputStream)ex.getInputStream();
               String _id = _str.read_string();

               if (_id.equals("IDL:javax/ejb/RemoveEx:1.0"))
               throw (javax.ejb.RemoveException)_str.read_value(removeExceptionClass != null ? removeExceptionClass : (removeExceptionClass = _FireForgetHome_Stub.class$("javax.ejb.RemoveException")));
               else
               throw new UnexpectedException(_id);
            }
            catch (RemarshalException _rx)
            {
               remove(param0);
            }
            finally
            {
               _releaseReply(_str);
            }

         }
         catch (SystemException _sysEx)
         {
            throw Util.mapSystemException(_sysEx);
         }
      }
      else
      {
         ServantObject _so = _servant_preinvoke("remove__java_lang_Object", ejbHomeClass != null ? ejbHomeClass : (ejbHomeClass = _FireForgetHome_Stub.class$("javax.ejb.EJBHome")));
         if (_so == null)
         {
            remove(param0);
            return;
         }

         EJBHome _localServant = (EJBHome)_so.servant;

         try
         {
            Object _arg0_copy = Util.copyObject(param0, _orb());
            _localServant.remove(_arg0_copy);
         }
         catch (Throwable _ex)
         {
            Throwable _exCopy = (Throwable)Util.copyObject(_ex, _orb());
            if (_exCopy instanceof javax.ejb.RemoveException)
            throw (javax.ejb.RemoveException)_exCopy;
            throw Util.wrapException(_exCopy);
         }
         finally
         {
            _servant_postinvoke(_so);
         }

      }
   }

   /**
    * The operation name uses the IDL attribute getter form. Only RemoteException is declared, so
    * every application exception ID ends up as an UnexpectedException.
    */
   public javax.ejb.EJBMetaData getEJBMetaData()

      throws java.rmi.RemoteException
   {
      if (!Util.isLocal(this))
      {
         try
         {

            InputStream _str = null;
            try
            {
               OutputStream _os = _request("_get_EJBMetaData", true);
               // The reply stream from _invoke is kept so the result can be read from it. The
               // finally block releases it only after the return value has been read.
               _str = (InputStream)_invoke(_os);
               // EJBMetaData arrives as a value type, so the caller gets its own object rather
               // than a reference.
               return (javax.ejb.EJBMetaData)_str.read_value(ejbMetaDataClass != null ? ejbMetaDataClass : (ejbMetaDataClass = _FireForgetHome_Stub.class$("javax.ejb.EJBMetaData")));
            }
            catch (ApplicationException ex)
            {
               _str = (InputStream)ex.getInputStream();
               String _id = _str.read_string();
               throw new UnexpectedException(_id);
            }
            catch (RemarshalException _rx)
            {
               return getEJBMetaData();
            }
            finally
            {
               _releaseReply(_str);
            }

         }
         catch (SystemException _sysEx)
         {
            throw Util.mapSystemException(_sysEx);
         }
      }
      else
      {
         ServantObject _so = _servant_preinvoke("_get_EJBMetaData", ejbHomeClass != null ? ejbHomeClass : (ejbHomeClass = _FireForgetHome_Stub.class$("javax.ejb.EJBHome")));
         if (_so == null)
         return getEJBMetaData();

         EJBHome _localServant = (EJBHome)_so.servant;

         try
         {
            javax.ejb.EJBMetaData _result = _localServant.getEJBMetaData();

            // The result is copied so that the caller and the servant never share one metadata
            // object.
            javax.ejb.EJBMetaData _result_copy = (javax.ejb.EJBMetaData)Util.copyObject(_result, _orb());
            return _result_copy;
         }
         catch (Throwable _ex)
         {
            Throwable _exCopy = (Throwable)Util.copyObject(_ex, _orb());
            throw Util.wrapException(_exCopy);
         }
         finally
         {
            _servant_postinvoke(_so);
         }

      }
   }

   public javax.ejb.HomeHandle getHomeHandle()

      throws java.rmi.RemoteException
   {
      if (!Util.isLocal(this))
      {
         try
         {

            InputStream _str = null;
            try
            {
               OutputStream _os = _request("_get_homeHandle", true);
               _str = (InputStream)_invoke(_os);
               // read_abstract_interface accepts either an object reference or a serialized value
               // for the handle.
               return (javax.ejb.HomeHandle)_str.read_abstract_interface(homeHandleClass != null ? homeHandleClass : (homeHandleClass = _FireForgetHome_Stub.class$("javax.ejb.HomeHandle")));
            }
            catch (ApplicationException ex)
            {
               _str = (InputStream)ex.getInputStream();
               String _id = _str.read_string();
               throw new UnexpectedException(_id);
            }
            catch (RemarshalException _rx)
            {
               return getHomeHandle();
            }
            finally
            {
               _releaseReply(_str);
            }

         }
         catch (SystemException _sysEx)
         {
            throw Util.mapSystemException(_sysEx);
         }
      }
      else
      {
         ServantObject _so = _servant_preinvoke("_get_homeHandle", ejbHomeClass != null ? ejbHomeClass : (ejbHomeClass = _FireForgetHome_Stub.class$("javax.ejb.EJBHome")));
         if (_so == null)
         return getHomeHandle();

         EJBHome _localServant = (EJBHome)_so.servant;

         try
         {
            javax.ejb.HomeHandle _result = _localServant.getHomeHandle();

            // The copy keeps local and remote callers alike: each receives a handle separate from
            // the servant's.
            javax.ejb.HomeHandle _result_copy = (javax.ejb.HomeHandle)Util.copyObject(_result, _orb());
            return _result_copy;
         }
         catch (Throwable _ex)
         {
            Throwable _exCopy = (Throwable)Util.copyObject(_ex, _orb());
            throw Util.wrapException(_exCopy);
         }
         finally
         {
            _servant_postinvoke(_so);
         }

      }
   }


   /**
    * CreateException is the only checked failure passed back as itself; other application
    * exception IDs become UnexpectedException.
    */
   public com.brarerix.ifsa.requestor.FireForget create()
      throws javax.ejb.CreateException, java.rmi.RemoteException
   {
      if (!Util.isLocal(this))
      {
         try
         {

            InputStream _str = null;
            try
            {
               OutputStream _os = _request("create", true);
               _str = (InputStream)_invoke(_os);
               // The reply holds an object reference, which read_Object turns into a FireForget
               // proxy of the requested class.
               return (com.brarerix.ifsa.requestor.FireForget)_str.read_Object(fireForgetClass != null ? fireForgetClass : (fireForgetClass = _FireForgetHome_Stub.class$("com.brarerix.ifsa.requestor.FireForget")));
            }
            catch (ApplicationException ex)
            {
               _str = (InputStream)ex.getInputStream();
               String _id = _str.read_string();

               if (_id.equals("IDL:javax/ejb/CreateEx:1.0"))
               throw (javax.ejb.CreateException)_str.read_value(createExceptionClass != null ? createExceptionClass : (createExceptionClass = _FireForgetHome_Stub.class$("javax.ejb.CreateException")));
               else
               throw new UnexpectedException(_id);
            }
            catch (RemarshalException _rx)
            {
               return create();
            }
            finally
            {
               _releaseReply(_str);
            }

         }
         catch (SystemException _sysEx)
         {
            throw Util.mapSystemException(_sysEx);
         }
      }
      else
      {
         // Unlike the other methods, the servant here is checked against FireForgetHome, because
         // create is declared there and not on EJBHome.
         ServantObject _so = _servant_preinvoke("create", fireForgetHomeClass != null ? fireForgetHomeClass : (fireForgetHomeClass = _FireForgetHome_Stub.class$("com.brarerix.ifsa.requestor.FireForgetHome")));
         if (_so == null)
         return create();

         FireForgetHome _localServant = (FireForgetHome)_so.servant;

         try
         {
            com.brarerix.ifsa.requestor.FireForget _result = _localServant.create();

            // The returned bean reference is copied through the ORB, as a remote reply would
            // deliver it, before it reaches the caller.
            com.brarerix.ifsa.requestor.FireForget _result_copy = (com.brarerix.ifsa.requestor.FireForget)Util.copyObject(_result, _orb());
            return _result_copy;
         }
         catch (Throwable _ex)
         {
            Throwable _exCopy = (Throwable)Util.copyObject(_ex, _orb());
            if (_exCopy instanceof javax.ejb.CreateException)
            throw (javax.ejb.CreateException)_exCopy;
            throw Util.wrapException(_exCopy);
         }
         finally
         {
            _servant_postinvoke(_so);
         }

      }
   }

   /** Loads a class by name, reporting a missing class as NoClassDefFoundError. */
   static Class class$(String className)
   {
      try
      {
         // Class.forName resolves the name with the class loader of this class and initializes the
         // class if it is not initialized yet.
         return Class.forName(className);
      }
      catch (ClassNotFoundException e)
      {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }

}
