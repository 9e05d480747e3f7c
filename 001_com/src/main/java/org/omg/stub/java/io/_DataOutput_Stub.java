/*
 * Lets code call java.io.DataOutput methods on a CORBA object, either through the ORB or directly
 * on a servant in the same process. Each write method first asks Util.isLocal which path to take.
 * The remote path marshals the arguments into a request named after the method, sends it with
 * _invoke, and turns an exception reply or CORBA system exception back into a Java exception. The
 * local path borrows the servant through _servant_preinvoke, calls it directly, and hands it back
 * through _servant_postinvoke in a finally block. Class objects needed for marshalling are loaded
 * lazily through _class$ and cached in static fields shared by all instances.
 */
package org.omg.stub.java.io;

import java.io.Serializable;

import javax.rmi.CORBA.Util;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ServantObject;
import org.omg.CORBA_2_3.portable.InputStream;

/**
 * Implementing java.rmi.Remote alongside DataOutput lets RMI-IIOP treat the stub as a remote
 * reference. The RemoteException subclasses raised below fit DataOutput's throws clause because
 * RemoteException extends IOException.
 */
public
class _DataOutput_Stub
    extends javax.rmi.CORBA.Stub
    implements java.io.DataOutput, java.rmi.Remote
{
    
    /**
     * Reports the single repository id this stub supports. The static array itself is returned,
     * not a copy, so every caller and every instance gets the same array object.
     */
    public String[] _ids ()
    {
        return _type_ids;
    }

    /**
     * Sends one int as the operation write__long. The suffix names the parameter's IDL type, which
     * separates this overload from the two byte-array overloads that share the Java name write.
     */
    public void write(int arg0)
        throws java.io.IOException
    {
        // A false result sends the call over the ORB in the try block. A true result sends control
        // to the else branch, which calls the servant object in place.
        if (!Util.isLocal(this)) {
            try {
                // Declared outside the inner try so the finally block can release the reply stream
                // that an ApplicationException opens. On a normal return it stays null.
                InputStream in = null;
                try {
                    // The second argument, true, requests a two-way call, so _invoke waits for the
                    // reply and can report a server-side exception.
                    OutputStream out = _request("write__long", true);
                    out.write_long(arg0);
                    // The reply stream returned by _invoke is not kept because the operation
                    // returns nothing. Reaching the return statement means the call succeeded.
                    _invoke(out);
                    return;
                } catch (org.omg.CORBA.portable.ApplicationException e) {
                    in = (InputStream) e.getInputStream ();
                    // An exception reply starts with the repository id of the thrown exception,
                    // and that id must be read before the exception value that follows it.
                    String id = in.read_string ();
                    // Only this id is rebuilt as a Java exception. read_value is given
                    // IOException's class so the value is unmarshalled into that type before it is
                    // rethrown.
                    if (id.equals("IDL:java/io/IOEx:1.0")) {
                        throw (java.io.IOException) in.read_value(classIOException == null ? classIOException = _class$("java.io.IOException") : classIOException);
                    }
                    // Any other id has no place in DataOutput's throws clause, so it is reported
                    // as java.rmi.UnexpectedException with the id as its message.
                    throw new java.rmi.UnexpectedException(id);
                } catch (org.omg.CORBA.portable.RemarshalException ex) {
                    
                    // A RemarshalException asks for the request to be sent again, so the method
                    // calls itself with the same argument. The retry starts over from the isLocal
                    // test, and each further remarshal adds another stack frame.
                    write(arg0);
                } finally {
                    // Runs on every exit from the inner try and hands the reply stream back to the
                    // ORB. in is non-null only after an ApplicationException was caught.
                    _releaseReply(in);
                }
            } catch (SystemException ex) {
                // CORBA system exceptions from _request, _invoke or unmarshalling become
                // RemoteException subclasses, so callers see only Java exceptions. This catch
                // covers only the remote branch.
                throw Util.mapSystemException(ex);
            }
        } else {
            // Passes the operation name and the expected interface class. A null result means no
            // servant object could be used for this call.
            ServantObject so = _servant_preinvoke("write__long", classDataOutput == null ? classDataOutput = _class$("java.io.DataOutput") : classDataOutput);
            if (so == null) {
                // Without a servant object the call starts over, and the isLocal test runs again
                // to choose a path.
                write(arg0);
                return;
            }
            // The int is passed straight to the servant. Primitives need no copy to keep by-value
            // behaviour.
            try {
                
                ((java.io.DataOutput) so.servant).write(arg0);
                return;
            } catch (Throwable thrown) {
                Throwable ex = thrown;
                // The thrown object is copied through the ORB before it is rethrown. The caller
                // therefore gets its own instance, as after a remote call, and does not share the
                // servant's exception object.
                ex = (Throwable) Util.copyObject(ex, _orb ());
                // IOException and its subclasses are rethrown unchanged, since the throws clause
                // already allows them.
                if (ex instanceof java.io.IOException) {
                    throw (((java.io.IOException) ex));
                } else {
                    // Anything else, including runtime exceptions and errors from the servant, is
                    // handed to Util.wrapException, which returns the client-side exception that
                    // the throw statement raises.
                    throw Util.wrapException(ex);
                }
            } finally {
                
                // Pairs with the successful _servant_preinvoke and runs whether the servant
                // returned or threw. It is not reached when so was null, because that branch
                // returns before the try.
                _servant_postinvoke(so);
            }
        }
    }

    /**
     * Sends the whole array under write__org_omg_boxedRMI_seq1_octet, the mapped name for the
     * overload that takes a byte array as a boxed sequence of octets.
     */
    public void write(byte [] arg0)
        throws java.io.IOException
    {
        if (!Util.isLocal(this)) {
            try {
                InputStream in = null;
                try {
                    // The stream is cast to the CORBA_2_3 type because only that type offers
                    // write_value. The array needs write_value since it is sent as a value rather
                    // than a primitive.
                    org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream) _request("write__org_omg_boxedRMI_seq1_octet", true);
                    // cast_array gives the array the static type Serializable, which selects the
                    // write_value overload that takes a Class. The [B class tells the stream the
                    // value is a byte array.
                    out.write_value(cast_array(arg0), classByteArray == null ? classByteArray = _class$("[B") : classByteArray);
                    _invoke(out);
                    return;
                } catch (org.omg.CORBA.portable.ApplicationException e) {
                    in = (InputStream) e.getInputStream ();
                    String id = in.read_string ();
                    if (id.equals("IDL:java/io/IOEx:1.0")) {
                        throw (java.io.IOException) in.read_value(classIOException == null ? classIOException = _class$("java.io.IOException") : classIOException);
                    }
                    throw new java.rmi.UnexpectedException(id);
                } catch (org.omg.CORBA.portable.RemarshalException ex) {
                    
                    // On remarshal the same array reference is passed again, so the retried
                    // request marshals the array afresh from the start.
                    write(arg0);
                } finally {
                    _releaseReply(in);
                }
            } catch (SystemException ex) {
                throw Util.mapSystemException(ex);
            }
        } else {
            ServantObject so = _servant_preinvoke("write__org_omg_boxedRMI_seq1_octet", classDataOutput == null ? classDataOutput = _class$("java.io.DataOutput") : classDataOutput);
            if (so == null) {
                // Restarts before anything has been copied, so the restarted call marshals or
                // copies the array on its own.
                write(arg0);
                return;
            }
            try {
                // The array is copied through the ORB before the servant sees it. The servant
                // therefore works on its own array, as it would after a remote call, and the
                // caller's array is not shared with it.
                byte[] arg0_copy = (byte[]) Util.copyObject(arg0, _orb ());
                    ((java.io.DataOutput) so.servant).write(arg0_copy);
                return;
            } catch (Throwable thrown) {
                Throwable ex = thrown;
                ex = (Throwable) Util.copyObject(ex, _orb ());
                if (ex instanceof java.io.IOException) {
                    throw (((java.io.IOException) ex));
                } else {
                    throw Util.wrapException(ex);
                }
            } finally {
                
                _servant_postinvoke(so);
            }
        }
    }

    /**
     * Sends the array with the two int bounds as IDL longs. The whole array is marshalled, not
     * only the selected range. For a 1000-byte array with arg1 10 and arg2 5, all 1000 bytes
     * travel and the servant writes bytes 10 through 14.
     */
    public void write(byte [] arg0, int arg1, int arg2)
        throws java.io.IOException
    {
        if (!Util.isLocal(this)) {
            try {
                InputStream in = null;
                try {
                    org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream) _request("write__org_omg_boxedRMI_seq1_octet__long__long", true);
                    out.write_value(cast_array(arg0), classByteArray == null ? classByteArray = _class$("[B") : classByteArray);
                    // The receiving side reads the array first, then arg1, then arg2, so these
                    // writes must stay in this order.
                    out.write_long(arg1);
                    out.write_long(arg2);
                    _invoke(out);
                    return;
                } catch (org.omg.CORBA.portable.ApplicationException e) {
                    in = (InputStream) e.getInputStream ();
                    String id = in.read_string ();
                    if (id.equals("IDL:java/io/IOEx:1.0")) {
                        throw (java.io.IOException) in.read_value(classIOException == null ? classIOException = _class$("java.io.IOException") : classIOException);
                    }
                    throw new java.rmi.UnexpectedException(id);
                } catch (org.omg.CORBA.portable.RemarshalException ex) {
                    
                    // Retries with all three arguments unchanged, so the bounds still refer to the
                    // same array positions.
                    write(arg0, arg1, arg2);
                } finally {
                    _releaseReply(in);
                }
            } catch (SystemException ex) {
                throw Util.mapSystemException(ex);
            }
        } else {
            ServantObject so = _servant_preinvoke("write__org_omg_boxedRMI_seq1_octet__long__long", classDataOutput == null ? classDataOutput = _class$("java.io.DataOutput") : classDataOutput);
            if (so == null) {
                write(arg0, arg1, arg2);
                return;
            }
            try {
                // Only the array is copied, and the two bounds are passed through as they are. The
                // stub does not check the range against the array length; the servant's own write
                // handles that.
                byte[] arg0_copy = (byte[]) Util.copyObject(arg0, _orb ());
                    ((java.io.DataOutput) so.servant).write(arg0_copy, arg1, arg2);
                return;
            } catch (Throwable thrown) {
                Throwable ex = thrown;
                ex = (Throwable) Util.copyObject(ex, _orb ());
                if (ex instanceof java.io.IOException) {
                    throw (((java.io.IOException) ex));
                } else {
                    throw Util.wrapException(ex);
                }
            } finally {
                
                _servant_postinvoke(so);
            }
        }
    }

    /**
     * No other method shares this name, so the operation name carries no type suffix. The flag
     * travels as a single IDL boolean.
     */
    public void writeBoolean(boolean arg0)
        throws java.io.IOException
    {
        if (!Util.isLocal(this)) {
            try {
                InputStream in = null;
                try {
                    OutputStream out = _request("writeBoolean", true);
                    out.write_boolean(arg0);
                    _invoke(out);
                    return;
                } catch (org.omg.CORBA.portable.ApplicationException e) {
                    in = (InputStream) e.getInputStream ();
                    String id = in.read_string ();
                    if (id.equals("IDL:java/io/IOEx:1.0")) {
                        throw (java.io.IOException) in.read_value(classIOException == null ? classIOException = _class$("java.io.IOException") : classIOException);
                    }
                    throw new java.rmi.UnexpectedException(id);
                } catch (org.omg.CORBA.portable.RemarshalException ex) {
                    
                    writeBoolean(arg0);
                } finally {
                    _releaseReply(in);
                }
            } catch (SystemException ex) {
                throw Util.mapSystemException(ex);
            }
        } else {
            ServantObject so = _servant_preinvoke("writeBoolean", classDataOutput == null ? classDataOutput = _class$("java.io.DataOutput") : classDataOutput);
            if (so == null) {
                writeBoolean(arg0);
                return;
            }
            try {
                
                ((java.io.DataOutput) so.servant).writeBoolean(arg0);
                return;
            } catch (Throwable thrown) {
                Throwable ex = thrown;
                ex = (Throwable) Util.copyObject(ex, _orb ());
                if (ex instanceof java.io.IOException) {
                    throw (((java.io.IOException) ex));
                } else {
                    throw Util.wrapException(ex);
                }
            } finally {
                
                _servant_postinvoke(so);
            }
        }
    }

    /**
     * The full int is sent with write_long, not just one byte. writeByte(300) sends 300, and the
     * DataOutput contract has the servant keep only the low eight bits, 44.
     */
    public void writeByte(int arg0)
        throws java.io.IOException
    {
        if (!Util.isLocal(this)) {
            try {
                InputStream in = null;
                try {
                    OutputStream out = _request("writeByte", true);
                    out.write_long(arg0);
                    _invoke(out);
                    return;
                } catch (org.omg.CORBA.portable.ApplicationException e) {
                    in = (InputStream) e.getInputStream ();
                    String id = in.read_string ();
                    if (id.equals("IDL:java/io/IOEx:1.0")) {
                        throw (java.io.IOException) in.read_value(classIOException == null ? classIOException = _class$("java.io.IOException") : classIOException);
                    }
                    throw new java.rmi.UnexpectedException(id);
                } catch (org.omg.CORBA.portable.RemarshalException ex) {
                    
                    writeByte(arg0);
                } finally {
                    _releaseReply(in);
                }
            } catch (SystemException ex) {
                throw Util.mapSystemException(ex);
            }
        } else {
            ServantObject so = _servant_preinvoke("writeByte", classDataOutput == null ? classDataOutput = _class$("java.io.DataOutput") : classDataOutput);
            if (so == null) {
                writeByte(arg0);
                return;
            }
            try {
                
                ((java.io.DataOutput) so.servant).writeByte(arg0);
                return;
            } catch (Throwable thrown) {
                Throwable ex = thrown;
                ex = (Throwable) Util.copyObject(ex, _orb ());
                if (ex instanceof java.io.IOException) {
                    throw (((java.io.IOException) ex));
                } else {
                    throw Util.wrapException(ex);
                }
            } finally {
                
                _servant_postinvoke(so);
            }
        }
    }

    /**
     * As with writeByte, the int crosses in full and narrowing to 16 bits is left to the receiving
     * DataOutput. writeShort(70000) arrives as 70000.
     */
    public void writeShort(int arg0)
        throws java.io.IOException
    {
        if (!Util.isLocal(this)) {
            try {
                InputStream in = null;
                try {
                    OutputStream out = _request("writeShort", true);
                    out.write_long(arg0);
                    _invoke(out);
                    return;
                } catch (org.omg.CORBA.portable.ApplicationException e) {
                    in = (InputStream) e.getInputStream ();
                    String id = in.read_string ();
                    if (id.equals("IDL:java/io/IOEx:1.0")) {
                        throw (java.io.IOException) in.read_value(classIOException == null ? classIOException = _class$("java.io.IOException") : classIOException);
                    }
                    throw new java.rmi.UnexpectedException(id);
                } catch (org.omg.CORBA.portable.RemarshalException ex) {
                    
                    writeShort(arg0);
                } finally {
                    _releaseReply(in);
                }
            } catch (SystemException ex) {
                throw Util.mapSystemException(ex);
            }
        } else {
            ServantObject so = _servant_preinvoke("writeShort", classDataOutput == null ? classDataOutput = _class$("java.io.DataOutput") : classDataOutput);
            if (so == null) {
                writeShort(arg0);
                return;
            }
            try {
                
                ((java.io.DataOutput) so.servant).writeShort(arg0);
                return;
            } catch (Throwable thrown) {
                Throwable ex = thrown;
                ex = (Throwable) Util.copyObject(ex, _orb ());
                if (ex instanceof java.io.IOException) {
                    throw (((java.io.IOException) ex));
                } else {
                    throw Util.wrapException(ex);
                }
            } finally {
                
                _servant_postinvoke(so);
            }
        }
    }

    /**
     * The char value travels as a 32-bit int through write_long rather than as an IDL char, so the
     * argument reaches the servant unchanged.
     */
    public void writeChar(int arg0)
        throws java.io.IOException
    {
        if (!Util.isLocal(this)) {
            try {
                InputStream in = null;
                try {
                    OutputStream out = _request("writeChar", true);
                    out.write_long(arg0);
                    _invoke(out);
                    return;
                } catch (org.omg.CORBA.portable.ApplicationException e) {
                    in = (InputStream) e.getInputStream ();
                    String id = in.read_string ();
                    if (id.equals("IDL:java/io/IOEx:1.0")) {
                        throw (java.io.IOException) in.read_value(classIOException == null ? classIOException = _class$("java.io.IOException") : classIOException);
                    }
                    throw new java.rmi.UnexpectedException(id);
                } catch (org.omg.CORBA.portable.RemarshalException ex) {
                    
                    writeChar(arg0);
                } finally {
                    _releaseReply(in);
                }
            } catch (SystemException ex) {
                throw Util.mapSystemException(ex);
            }
        } else {
            ServantObject so = _servant_preinvoke("writeChar", classDataOutput == null ? classDataOutput = _class$("java.io.DataOutput") : classDataOutput);
            if (so == null) {
                writeChar(arg0);
                return;
            }
            try {
                
                ((java.io.DataOutput) so.servant).writeChar(arg0);
                return;
            } catch (Throwable thrown) {
                Throwable ex = thrown;
                ex = (Throwable) Util.copyObject(ex, _orb ());
                if (ex instanceof java.io.IOException) {
                    throw (((java.io.IOException) ex));
                } else {
                    throw Util.wrapException(ex);
                }
            } finally {
                
                _servant_postinvoke(so);
            }
        }
    }

    /**
     * Java int and IDL long are both 32 bits, so write_long carries every int value exactly.
     */
    public void writeInt(int arg0)
        throws java.io.IOException
    {
        if (!Util.isLocal(this)) {
            try {
                InputStream in = null;
                try {
                    OutputStream out = _request("writeInt", true);
                    out.write_long(arg0);
                    _invoke(out);
                    return;
                } catch (org.omg.CORBA.portable.ApplicationException e) {
                    in = (InputStream) e.getInputStream ();
                    String id = in.read_string ();
                    if (id.equals("IDL:java/io/IOEx:1.0")) {
                        throw (java.io.IOException) in.read_value(classIOException == null ? classIOException = _class$("java.io.IOException") : classIOException);
                    }
                    throw new java.rmi.UnexpectedException(id);
                } catch (org.omg.CORBA.portable.RemarshalException ex) {
                    
                    writeInt(arg0);
                } finally {
                    _releaseReply(in);
                }
            } catch (SystemException ex) {
                throw Util.mapSystemException(ex);
            }
        } else {
            ServantObject so = _servant_preinvoke("writeInt", classDataOutput == null ? classDataOutput = _class$("java.io.DataOutput") : classDataOutput);
            if (so == null) {
                writeInt(arg0);
                return;
            }
            try {
                
                ((java.io.DataOutput) so.servant).writeInt(arg0);
                return;
            } catch (Throwable thrown) {
                Throwable ex = thrown;
                ex = (Throwable) Util.copyObject(ex, _orb ());
                if (ex instanceof java.io.IOException) {
                    throw (((java.io.IOException) ex));
                } else {
                    throw Util.wrapException(ex);
                }
            } finally {
                
                _servant_postinvoke(so);
            }
        }
    }

    /**
     * A Java long is 64 bits and maps to IDL long long, so write_longlong is used. write_long
     * would hold only 32 bits.
     */
    public void writeLong(long arg0)
        throws java.io.IOException
    {
        if (!Util.isLocal(this)) {
            try {
                InputStream in = null;
                try {
                    OutputStream out = _request("writeLong", true);
                    out.write_longlong(arg0);
                    _invoke(out);
                    return;
                } catch (org.omg.CORBA.portable.ApplicationException e) {
                    in = (InputStream) e.getInputStream ();
                    String id = in.read_string ();
                    if (id.equals("IDL:java/io/IOEx:1.0")) {
                        throw (java.io.IOException) in.read_value(classIOException == null ? classIOException = _class$("java.io.IOException") : classIOException);
                    }
                    throw new java.rmi.UnexpectedException(id);
                } catch (org.omg.CORBA.portable.RemarshalException ex) {
                    
                    writeLong(arg0);
                } finally {
                    _releaseReply(in);
                }
            } catch (SystemException ex) {
                throw Util.mapSystemException(ex);
            }
        } else {
            ServantObject so = _servant_preinvoke("writeLong", classDataOutput == null ? classDataOutput = _class$("java.io.DataOutput") : classDataOutput);
            if (so == null) {
                writeLong(arg0);
                return;
            }
            try {
                
                ((java.io.DataOutput) so.servant).writeLong(arg0);
                return;
            } catch (Throwable thrown) {
                Throwable ex = thrown;
                ex = (Throwable) Util.copyObject(ex, _orb ());
                if (ex instanceof java.io.IOException) {
                    throw (((java.io.IOException) ex));
                } else {
                    throw Util.wrapException(ex);
                }
            } finally {
                
                _servant_postinvoke(so);
            }
        }
    }

    /**
     * write_float carries the 32-bit IEEE value as it is, without widening it to double.
     */
    public void writeFloat(float arg0)
        throws java.io.IOException
    {
        if (!Util.isLocal(this)) {
            try {
                InputStream in = null;
                try {
                    OutputStream out = _request("writeFloat", true);
                    out.write_float(arg0);
                    _invoke(out);
                    return;
                } catch (org.omg.CORBA.portable.ApplicationException e) {
                    in = (InputStream) e.getInputStream ();
                    String id = in.read_string ();
                    if (id.equals("IDL:java/io/IOEx:1.0")) {
                        throw (java.io.IOException) in.read_value(classIOException == null ? classIOException = _class$("java.io.IOException") : classIOException);
                    }
                    throw new java.rmi.UnexpectedException(id);
                } catch (org.omg.CORBA.portable.RemarshalException ex) {
                    
                    writeFloat(arg0);
                } finally {
                    _releaseReply(in);
                }
            } catch (SystemException ex) {
                throw Util.mapSystemException(ex);
            }
        } else {
            ServantObject so = _servant_preinvoke("writeFloat", classDataOutput == null ? classDataOutput = _class$("java.io.DataOutput") : classDataOutput);
            if (so == null) {
                writeFloat(arg0);
                return;
            }
            try {
                
                ((java.io.DataOutput) so.servant).writeFloat(arg0);
                return;
            } catch (Throwable thrown) {
                Throwable ex = thrown;
                ex = (Throwable) Util.copyObject(ex, _orb ());
                if (ex instanceof java.io.IOException) {
                    throw (((java.io.IOException) ex));
                } else {
                    throw Util.wrapException(ex);
                }
            } finally {
                
                _servant_postinvoke(so);
            }
        }
    }

    /**
     * write_double carries the 64-bit value unchanged. The local path passes it to the servant
     * without a copy, like the other primitive writes.
     */
    public void writeDouble(double arg0)
        throws java.io.IOException
    {
        if (!Util.isLocal(this)) {
            try {
                InputStream in = null;
                try {
                    OutputStream out = _request("writeDouble", true);
                    out.write_double(arg0);
                    _invoke(out);
                    return;
                } catch (org.omg.CORBA.portable.ApplicationException e) {
                    in = (InputStream) e.getInputStream ();
                    String id = in.read_string ();
                    if (id.equals("IDL:java/io/IOEx:1.0")) {
                        throw (java.io.IOException) in.read_value(classIOException == null ? classIOException = _class$("java.io.IOException") : classIOException);
                    }
                    throw new java.rmi.UnexpectedException(id);
                } catch (org.omg.CORBA.portable.RemarshalException ex) {
                    
                    writeDouble(arg0);
                } finally {
                    _releaseReply(in);
                }
            } catch (SystemException ex) {
                throw Util.mapSystemException(ex);
            }
        } else {
            ServantObject so = _servant_preinvoke("writeDouble", classDataOutput == null ? classDataOutput = _class$("java.io.DataOutput") : classDataOutput);
            if (so == null) {
                writeDouble(arg0);
                return;
            }
            try {
                
                ((java.io.DataOutput) so.servant).writeDouble(arg0);
                return;
            } catch (Throwable thrown) {
                Throwable ex = thrown;
                ex = (Throwable) Util.copyObject(ex, _orb ());
                if (ex instanceof java.io.IOException) {
                    throw (((java.io.IOException) ex));
                } else {
                    throw Util.wrapException(ex);
                }
            } finally {
                
                _servant_postinvoke(so);
            }
        }
    }

    /**
     * The String is marshalled as a value through the CORBA_2_3 stream with String's class, not
     * through write_string. That is why the stream is cast here just as in the array overloads.
     */
    public void writeBytes(String arg0)
        throws java.io.IOException
    {
        if (!Util.isLocal(this)) {
            try {
                InputStream in = null;
                try {
                    org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream) _request("writeBytes", true);
                    out.write_value(arg0, classString == null ? classString = _class$("java.lang.String") : classString);
                    _invoke(out);
                    return;
                } catch (org.omg.CORBA.portable.ApplicationException e) {
                    in = (InputStream) e.getInputStream ();
                    String id = in.read_string ();
                    if (id.equals("IDL:java/io/IOEx:1.0")) {
                        throw (java.io.IOException) in.read_value(classIOException == null ? classIOException = _class$("java.io.IOException") : classIOException);
                    }
                    throw new java.rmi.UnexpectedException(id);
                } catch (org.omg.CORBA.portable.RemarshalException ex) {
                    
                    writeBytes(arg0);
                } finally {
                    _releaseReply(in);
                }
            } catch (SystemException ex) {
                throw Util.mapSystemException(ex);
            }
        } else {
            ServantObject so = _servant_preinvoke("writeBytes", classDataOutput == null ? classDataOutput = _class$("java.io.DataOutput") : classDataOutput);
            if (so == null) {
                writeBytes(arg0);
                return;
            }
            // Strings are immutable, so unlike the byte arrays they reach the servant without a
            // copy.
            try {
                
                ((java.io.DataOutput) so.servant).writeBytes(arg0);
                return;
            } catch (Throwable thrown) {
                Throwable ex = thrown;
                ex = (Throwable) Util.copyObject(ex, _orb ());
                if (ex instanceof java.io.IOException) {
                    throw (((java.io.IOException) ex));
                } else {
                    throw Util.wrapException(ex);
                }
            } finally {
                
                _servant_postinvoke(so);
            }
        }
    }

    /**
     * Same shape as writeBytes. Only the operation name differs, so which DataOutput method the
     * servant runs depends entirely on the name given to _request and _servant_preinvoke.
     */
    public void writeChars(String arg0)
        throws java.io.IOException
    {
        if (!Util.isLocal(this)) {
            try {
                InputStream in = null;
                try {
                    org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream) _request("writeChars", true);
                    out.write_value(arg0, classString == null ? classString = _class$("java.lang.String") : classString);
                    _invoke(out);
                    return;
                } catch (org.omg.CORBA.portable.ApplicationException e) {
                    in = (InputStream) e.getInputStream ();
                    String id = in.read_string ();
                    if (id.equals("IDL:java/io/IOEx:1.0")) {
                        throw (java.io.IOException) in.read_value(classIOException == null ? classIOException = _class$("java.io.IOException") : classIOException);
                    }
                    throw new java.rmi.UnexpectedException(id);
                } catch (org.omg.CORBA.portable.RemarshalException ex) {
                    
                    writeChars(arg0);
                } finally {
                    _releaseReply(in);
                }
            } catch (SystemException ex) {
                throw Util.mapSystemException(ex);
            }
        } else {
            ServantObject so = _servant_preinvoke("writeChars", classDataOutput == null ? classDataOutput = _class$("java.io.DataOutput") : classDataOutput);
            if (so == null) {
                writeChars(arg0);
                return;
            }
            try {
                
                ((java.io.DataOutput) so.servant).writeChars(arg0);
                return;
            } catch (Throwable thrown) {
                Throwable ex = thrown;
                ex = (Throwable) Util.copyObject(ex, _orb ());
                if (ex instanceof java.io.IOException) {
                    throw (((java.io.IOException) ex));
                } else {
                    throw Util.wrapException(ex);
                }
            } finally {
                
                _servant_postinvoke(so);
            }
        }
    }

    /**
     * The stub only carries the String. The encoding and its length limit are applied by the
     * servant's writeUTF, and any IOException it raises returns through the reply handling above.
     */
    public void writeUTF(String arg0)
        throws java.io.IOException
    {
        if (!Util.isLocal(this)) {
            try {
                InputStream in = null;
                try {
                    org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream) _request("writeUTF", true);
                    out.write_value(arg0, classString == null ? classString = _class$("java.lang.String") : classString);
                    _invoke(out);
                    return;
                } catch (org.omg.CORBA.portable.ApplicationException e) {
                    in = (InputStream) e.getInputStream ();
                    String id = in.read_string ();
                    if (id.equals("IDL:java/io/IOEx:1.0")) {
                        throw (java.io.IOException) in.read_value(classIOException == null ? classIOException = _class$("java.io.IOException") : classIOException);
                    }
                    throw new java.rmi.UnexpectedException(id);
                } catch (org.omg.CORBA.portable.RemarshalException ex) {
                    
                    writeUTF(arg0);
                } finally {
                    _releaseReply(in);
                }
            } catch (SystemException ex) {
                throw Util.mapSystemException(ex);
            }
        } else {
            ServantObject so = _servant_preinvoke("writeUTF", classDataOutput == null ? classDataOutput = _class$("java.io.DataOutput") : classDataOutput);
            if (so == null) {
                writeUTF(arg0);
                return;
            }
            try {
                
                ((java.io.DataOutput) so.servant).writeUTF(arg0);
                return;
            } catch (Throwable thrown) {
                Throwable ex = thrown;
                ex = (Throwable) Util.copyObject(ex, _orb ());
                if (ex instanceof java.io.IOException) {
                    throw (((java.io.IOException) ex));
                } else {
                    throw Util.wrapException(ex);
                }
            } finally {
                
                _servant_postinvoke(so);
            }
        }
    }

    /**
     * Changes only the static type. Arrays implement Serializable, so the cast cannot fail for a
     * byte array, and its purpose is to select write_value's Serializable overload.
     */
    private Serializable cast_array(Object obj)
    {
        return (Serializable) obj;
    }

    /**
     * Loads a class by name for the lazily filled static Class fields. A missing class becomes
     * NoClassDefFoundError, an unchecked Error, so the write methods need not declare
     * ClassNotFoundException.
     */
    private static Class _class$(String className)
    {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    /**
     * Holds the one repository id for this interface. The RMI: prefix marks an RMI-IIOP id for
     * java.io.DataOutput.
     */
    private static final String[] _type_ids = {
    "RMI:java.io.DataOutput:0000000000000000"
    };

    /**
     * Set on the first exception reply that carries the IOException id and reused afterwards. Null
     * means the class has not been looked up yet.
     */
    static Class classIOException;

    /**
     * The expected interface passed to each _servant_preinvoke call. It is loaded on the first
     * local call by whichever write method runs first.
     */
    static Class classDataOutput;

    /**
     * The class of byte[], written "[B" in Class.forName syntax, which tells write_value the
     * argument is a byte array.
     */
    static Class classByteArray;

    /**
     * String's class, used by writeBytes, writeChars and writeUTF when writing their argument as a
     * value.
     */
    static Class classString;

}
