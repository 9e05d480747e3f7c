/*
 * Forwards calls on the java.io.ObjectOutput interface to a CORBA object, choosing on each call
 * between a marshalled request through the ORB and a direct call on a servant in the same ORB.
 * Every public method follows one pattern: remotely it opens a request named for the operation,
 * writes the arguments in order, invokes it, and turns a returned application exception into an
 * IOException when the reply's repository id matches, or into UnexpectedException otherwise.
 * Locally it obtains the servant through _servant_preinvoke, passes ORB copies of mutable
 * arguments, copies any thrown exception back, and always pairs the call with _servant_postinvoke.
 * The only shared state is the static repository-id array and the static Class fields that are
 * filled on first use.
 */
package org.omg.stub.java.io;

import java.io.DataOutput;
import java.io.IOException;
import java.io.ObjectOutput;
import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.UnexpectedException;

import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.portable.ServantObject;
import org.omg.CORBA_2_3.portable.InputStream;

/**
 * A client-side proxy: callers treat it as an ObjectOutput while the real stream lives behind a
 * CORBA object reference held by the inherited Stub delegate.
 */
public class _ObjectOutput_Stub extends Stub implements java.io.ObjectOutput, Remote {
    /**
     * The single repository id this proxy reports through _ids; the ORB uses it to match the proxy
     * to a target type.
     */
    private static final String _type_ids[] = {
            "RMI:java.io.ObjectOutput:0000000000000000"
    };

    /**
     * Class objects filled lazily by the ternaries in the methods below and then reused. Two
     * threads that race on a field both store the same Class object, so a repeated assignment does
     * no harm.
     */
    static Class ioExceptionClass;
    static Class dataOutputClass;
    static Class byteArrayClass;
    static Class stringClass;
    static Class objectOutputClass;

    /**
     * Hands back the shared id array itself rather than a copy, so callers must only read it.
     */
    public String[] _ids() {
        return _type_ids;
    }

    /**
     * Sends one int under the operation name "write__long"; every other method repeats this exact
     * remote and local structure and differs only in operation name, argument encoding and, for a
     * few, argument copying.
     */
    public void write(int i) throws IOException {
        // A reference to a servant in this ORB skips marshalling entirely and goes to the else
        // branch; a false result means the call must cross the ORB.
        if (!Util.isLocal(this)) {
            try {
                // Stays null unless an application exception reply arrives, so the finally block
                // passes null to _releaseReply on a normal return or a remarshal.
                InputStream _in = null;
                org.omg.CORBA.portable.OutputStream _out = null;
                try {
                    // The true flag asks for a reply, so _invoke blocks until the target finishes
                    // or fails, and a failure on the target side can come back as an
                    // ApplicationException.
                    _out = _request("write__long", true);
                    _out.write_long(i);
                    _invoke(_out);
                } catch (org.omg.CORBA.portable.ApplicationException _aex) {
                    // The reply stream for a user exception starts with the exception's repository
                    // id, which must be read first before the exception value itself can be read.
                    _in = (org.omg.CORBA_2_3.portable.InputStream)_aex.getInputStream();
                    String _idx = _in.read_string();
                    // Only this one id maps to a checked exception the interface declares; the
                    // value is then read from the same stream as an IOException.
                    if (_idx.equals("IDL:java/io/IOEx:1.0")) {
                        throw (IOException)_in.read_value(ioExceptionClass != null ? ioExceptionClass : (ioExceptionClass = IOException.class));
                    }
                    // Any other id has no declared Java type here. UnexpectedException is a
                    // RemoteException and so an IOException, which keeps it within the throws
                    // clause.
                    throw new UnexpectedException(_idx);
                } catch (org.omg.CORBA.portable.RemarshalException _rx) {
                    // The ORB asks for the request to be sent again, for example after the target
                    // moved; calling the method afresh also reruns the local or remote decision.
                    this.write(i);
                } finally {
                    // Returns the reply stream to the ORB after every outcome of the remote
                    // attempt, including the exception paths above.
                    _releaseReply(_in);
                }
            } catch (org.omg.CORBA.SystemException _ex) {
                // Turns a CORBA system failure from _request or _invoke into a RemoteException;
                // because RemoteException extends IOException it can leave this method directly.
                throw Util.mapSystemException(_ex);
            }
        } else {
            // The second argument names the type the servant must have for this operation; write
            // and the DataOutput methods ask for DataOutput, whereas writeObject, flush and close
            // ask for ObjectOutput.
            ServantObject so = _servant_preinvoke("write__long", dataOutputClass != null ? dataOutputClass : (dataOutputClass = DataOutput.class));
            if (so == null) {
                // A null result means the local servant cannot be used right now, so the whole
                // call restarts and may end up on the remote path instead.
                this.write(i);
            } else {
                java.lang.Throwable _exx = null;
                try {
                    // Safe to cast only because _servant_preinvoke was asked for DataOutput;
                    // changing that argument without this cast would fail at run time.
                    DataOutput servant = (DataOutput) so.servant;
                    servant.write(i);
                } catch (java.lang.Throwable ex) {
                    _exx = ex;
                    // The servant's exception is copied through the ORB so the caller gets its own
                    // instance, the same as if it had arrived over the wire; _exx keeps the
                    // servant's original.
                    ex = (java.lang.Throwable)Util.copyObject(_exx, this._orb());
                    if (ex instanceof IOException) {
                        throw (IOException)ex;
                    }
                    // Throwables other than IOException cannot be thrown through this signature,
                    // so Util.wrapException turns them into an unchecked exception.
                    throw Util.wrapException(ex);
                } finally {
                    // Must run after every successful _servant_preinvoke, whether the servant
                    // returned or threw, so the ORB can end the local dispatch it started.
                    _servant_postinvoke(so);
                }
            }
        }
    }

    /**
     * Sends the whole array as a boxed value under "write__org_omg_boxedRMI_seq1_octet" and copies
     * it before a local call.
     */
    public void write(byte[] bs) throws IOException {
        if (!Util.isLocal(this)) {
            try {
                InputStream _in = null;
                org.omg.CORBA.portable.OutputStream _out = null;
                try {
                    _out = _request("write__org_omg_boxedRMI_seq1_octet", true);
                    org.omg.CORBA_2_3.portable.OutputStream out2 = (org.omg.CORBA_2_3.portable.OutputStream)_out;
                    // cast_array only changes the static type to Serializable so that write_value
                    // accepts the array; the byte[] class tells the stream which value type is
                    // being written.
                    out2.write_value(cast_array(bs), byteArrayClass != null ? byteArrayClass : (byteArrayClass = byte[].class));
                    _invoke(_out);
                } catch (org.omg.CORBA.portable.ApplicationException _aex) {
                    _in = (org.omg.CORBA_2_3.portable.InputStream)_aex.getInputStream();
                    String _idx = _in.read_string();
                    if (_idx.equals("IDL:java/io/IOEx:1.0")) {
                        throw (IOException)_in.read_value(ioExceptionClass != null ? ioExceptionClass : (ioExceptionClass = IOException.class));
                    }
                    throw new UnexpectedException(_idx);
                } catch (org.omg.CORBA.portable.RemarshalException _rx) {
                    this.write(bs);
                } finally {
                    _releaseReply(_in);
                }
            } catch (org.omg.CORBA.SystemException _ex) {
                throw Util.mapSystemException(_ex);
            }
        } else {
            ServantObject so = _servant_preinvoke("write__org_omg_boxedRMI_seq1_octet", dataOutputClass != null ? dataOutputClass : (dataOutputClass = DataOutput.class));
            if (so == null) {
                this.write(bs);
            } else {
                java.lang.Throwable _exx = null;
                try {
                    DataOutput servant = (DataOutput) so.servant;
                    // The servant receives a copy, so a servant that keeps or alters the array
                    // cannot affect the caller's buffer, matching what a remote call would give.
                    byte[] bs_copy = (byte[])Util.copyObject(bs, this._orb());
                    servant.write(bs_copy);
                } catch (java.lang.Throwable ex) {
                    _exx = ex;
                    ex = (java.lang.Throwable)Util.copyObject(_exx, this._orb());
                    if (ex instanceof IOException) {
                        throw (IOException)ex;
                    }
                    throw Util.wrapException(ex);
                } finally {
                    _servant_postinvoke(so);
                }
            }
        }
    }

    /**
     * Sends the full array followed by off and len; slicing happens only in the servant. For a
     * 1000-byte array with off 10 and len 4, all 1000 bytes are marshalled and the servant writes
     * bytes 10 to 13.
     */
    public void write(byte[] bs, int off, int len) throws IOException {
        if (!Util.isLocal(this)) {
            try {
                InputStream _in = null;
                org.omg.CORBA.portable.OutputStream _out = null;
                try {
                    _out = _request("write__org_omg_boxedRMI_seq1_octet__long__long", true);
                    org.omg.CORBA_2_3.portable.OutputStream out2 = (org.omg.CORBA_2_3.portable.OutputStream)_out;
                    // Argument order on the wire is array, then off, then len; the receiving side
                    // reads them in the same order, so the three writes must not be reordered.
                    out2.write_value(cast_array(bs), byteArrayClass != null ? byteArrayClass : (byteArrayClass = byte[].class));
                    _out.write_long(off);
                    _out.write_long(len);
                    _invoke(_out);
                } catch (org.omg.CORBA.portable.ApplicationException _aex) {
                    _in = (org.omg.CORBA_2_3.portable.InputStream)_aex.getInputStream();
                    String _idx = _in.read_string();
                    if (_idx.equals("IDL:java/io/IOEx:1.0")) {
                        throw (IOException)_in.read_value(ioExceptionClass != null ? ioExceptionClass : (ioExceptionClass = IOException.class));
                    }
                    throw new UnexpectedException(_idx);
                } catch (org.omg.CORBA.portable.RemarshalException _rx) {
                    this.write(bs, off, len);
                } finally {
                    _releaseReply(_in);
                }
            } catch (org.omg.CORBA.SystemException _ex) {
                throw Util.mapSystemException(_ex);
            }
        } else {
            ServantObject so = _servant_preinvoke("write__org_omg_boxedRMI_seq1_octet__long__long", dataOutputClass != null ? dataOutputClass : (dataOutputClass = DataOutput.class));
            if (so == null) {
                this.write(bs, off, len);
            } else {
                java.lang.Throwable _exx = null;
                try {
                    DataOutput servant = (DataOutput) so.servant;
                    // Only the array is copied; off and len are primitives and pass by value
                    // anyway.
                    byte[] bs_copy = (byte[])Util.copyObject(bs, this._orb());
                    servant.write(bs_copy, off, len);
                } catch (java.lang.Throwable ex) {
                    _exx = ex;
                    ex = (java.lang.Throwable)Util.copyObject(_exx, this._orb());
                    if (ex instanceof IOException) {
                        throw (IOException)ex;
                    }
                    throw Util.wrapException(ex);
                } finally {
                    _servant_postinvoke(so);
                }
            }
        }
    }

    /**
     * A boolean travels as a CORBA boolean under the operation name "writeBoolean".
     */
    public void writeBoolean(boolean bool) throws IOException {
        if (!Util.isLocal(this)) {
            try {
                InputStream _in = null;
                org.omg.CORBA.portable.OutputStream _out = null;
                try {
                    _out = _request("writeBoolean", true);
                    _out.write_boolean(bool);
                    _invoke(_out);
                } catch (org.omg.CORBA.portable.ApplicationException _aex) {
                    _in = (org.omg.CORBA_2_3.portable.InputStream)_aex.getInputStream();
                    String _idx = _in.read_string();
                    if (_idx.equals("IDL:java/io/IOEx:1.0")) {
                        throw (IOException)_in.read_value(ioExceptionClass != null ? ioExceptionClass : (ioExceptionClass = IOException.class));
                    }
                    throw new UnexpectedException(_idx);
                } catch (org.omg.CORBA.portable.RemarshalException _rx) {
                    this.writeBoolean(bool);
                } finally {
                    _releaseReply(_in);
                }
            } catch (org.omg.CORBA.SystemException _ex) {
                throw Util.mapSystemException(_ex);
            }
        } else {
            ServantObject so = _servant_preinvoke("writeBoolean", dataOutputClass != null ? dataOutputClass : (dataOutputClass = DataOutput.class));
            if (so == null) {
                this.writeBoolean(bool);
            } else {
                java.lang.Throwable _exx = null;
                try {
                    DataOutput servant = (DataOutput) so.servant;
                    servant.writeBoolean(bool);
                } catch (java.lang.Throwable ex) {
                    _exx = ex;
                    ex = (java.lang.Throwable)Util.copyObject(_exx, this._orb());
                    if (ex instanceof IOException) {
                        throw (IOException)ex;
                    }
                    throw Util.wrapException(ex);
                } finally {
                    _servant_postinvoke(so);
                }
            }
        }
    }

    /**
     * The int is sent unchanged as a 32-bit CORBA long; narrowing to one byte is left to the
     * servant's DataOutput contract.
     */
    public void writeByte(int bt) throws IOException {
        if (!Util.isLocal(this)) {
            try {
                InputStream _in = null;
                org.omg.CORBA.portable.OutputStream _out = null;
                try {
                    _out = _request("writeByte", true);
                    // No range check is made here, so writeByte(300) sends 300, and a DataOutput
                    // servant writes only the low 8 bits, 300 & 0xFF = 44.
                    _out.write_long(bt);
                    _invoke(_out);
                } catch (org.omg.CORBA.portable.ApplicationException _aex) {
                    _in = (org.omg.CORBA_2_3.portable.InputStream)_aex.getInputStream();
                    String _idx = _in.read_string();
                    if (_idx.equals("IDL:java/io/IOEx:1.0")) {
                        throw (IOException)_in.read_value(ioExceptionClass != null ? ioExceptionClass : (ioExceptionClass = IOException.class));
                    }
                    throw new UnexpectedException(_idx);
                } catch (org.omg.CORBA.portable.RemarshalException _rx) {
                    this.writeByte(bt);
                } finally {
                    _releaseReply(_in);
                }
            } catch (org.omg.CORBA.SystemException _ex) {
                throw Util.mapSystemException(_ex);
            }
        } else {
            ServantObject so = _servant_preinvoke("writeByte", dataOutputClass != null ? dataOutputClass : (dataOutputClass = DataOutput.class));
            if (so == null) {
                this.writeByte(bt);
            } else {
                java.lang.Throwable _exx = null;
                try {
                    DataOutput servant = (DataOutput) so.servant;
                    // The local path passes the same int, so both paths hand the servant identical
                    // values and leave the narrowing to it.
                    servant.writeByte(bt);
                } catch (java.lang.Throwable ex) {
                    _exx = ex;
                    ex = (java.lang.Throwable)Util.copyObject(_exx, this._orb());
                    if (ex instanceof IOException) {
                        throw (IOException)ex;
                    }
                    throw Util.wrapException(ex);
                } finally {
                    _servant_postinvoke(so);
                }
            }
        }
    }

    /**
     * Sent as a full 32-bit long like writeByte; the servant keeps the low 16 bits, so
     * writeShort(70000) stores 70000 - 65536 = 4464.
     */
    public void writeShort(int i) throws IOException {
        if (!Util.isLocal(this)) {
            try {
                InputStream _in = null;
                org.omg.CORBA.portable.OutputStream _out = null;
                try {
                    _out = _request("writeShort", true);
                    _out.write_long(i);
                    _invoke(_out);
                } catch (org.omg.CORBA.portable.ApplicationException _aex) {
                    _in = (org.omg.CORBA_2_3.portable.InputStream)_aex.getInputStream();
                    String _idx = _in.read_string();
                    if (_idx.equals("IDL:java/io/IOEx:1.0")) {
                        throw (IOException)_in.read_value(ioExceptionClass != null ? ioExceptionClass : (ioExceptionClass = IOException.class));
                    }
                    throw new UnexpectedException(_idx);
                } catch (org.omg.CORBA.portable.RemarshalException _rx) {
                    this.writeShort(i);
                } finally {
                    _releaseReply(_in);
                }
            } catch (org.omg.CORBA.SystemException _ex) {
                throw Util.mapSystemException(_ex);
            }
        } else {
            ServantObject so = _servant_preinvoke("writeShort", dataOutputClass != null ? dataOutputClass : (dataOutputClass = DataOutput.class));
            if (so == null) {
                this.writeShort(i);
            } else {
                java.lang.Throwable _exx = null;
                try {
                    DataOutput servant = (DataOutput) so.servant;
                    servant.writeShort(i);
                } catch (java.lang.Throwable ex) {
                    _exx = ex;
                    ex = (java.lang.Throwable)Util.copyObject(_exx, this._orb());
                    if (ex instanceof IOException) {
                        throw (IOException)ex;
                    }
                    throw Util.wrapException(ex);
                } finally {
                    _servant_postinvoke(so);
                }
            }
        }
    }

    /**
     * The char code also travels as a 32-bit long; writeChar(0x10041) reaches the servant
     * unchanged and DataOutput keeps only the low 16 bits, 0x0041.
     */
    public void writeChar(int i) throws IOException {
        if (!Util.isLocal(this)) {
            try {
                InputStream _in = null;
                org.omg.CORBA.portable.OutputStream _out = null;
                try {
                    _out = _request("writeChar", true);
                    _out.write_long(i);
                    _invoke(_out);
                } catch (org.omg.CORBA.portable.ApplicationException _aex) {
                    _in = (org.omg.CORBA_2_3.portable.InputStream)_aex.getInputStream();
                    String _idx = _in.read_string();
                    if (_idx.equals("IDL:java/io/IOEx:1.0")) {
                        throw (IOException)_in.read_value(ioExceptionClass != null ? ioExceptionClass : (ioExceptionClass = IOException.class));
                    }
                    throw new UnexpectedException(_idx);
                } catch (org.omg.CORBA.portable.RemarshalException _rx) {
                    this.writeChar(i);
                } finally {
                    _releaseReply(_in);
                }
            } catch (org.omg.CORBA.SystemException _ex) {
                throw Util.mapSystemException(_ex);
            }
        } else {
            ServantObject so = _servant_preinvoke("writeChar", dataOutputClass != null ? dataOutputClass : (dataOutputClass = DataOutput.class));
            if (so == null) {
                this.writeChar(i);
            } else {
                java.lang.Throwable _exx = null;
                try {
                    DataOutput servant = (DataOutput) so.servant;
                    servant.writeChar(i);
                } catch (java.lang.Throwable ex) {
                    _exx = ex;
                    ex = (java.lang.Throwable)Util.copyObject(_exx, this._orb());
                    if (ex instanceof IOException) {
                        throw (IOException)ex;
                    }
                    throw Util.wrapException(ex);
                } finally {
                    _servant_postinvoke(so);
                }
            }
        }
    }

    /**
     * An int maps exactly onto a CORBA long, so this is the one int-taking DataOutput method here
     * with no narrowing at the servant.
     */
    public void writeInt(int i) throws IOException {
        if (!Util.isLocal(this)) {
            try {
                InputStream _in = null;
                org.omg.CORBA.portable.OutputStream _out = null;
                try {
                    _out = _request("writeInt", true);
                    _out.write_long(i);
                    _invoke(_out);
                } catch (org.omg.CORBA.portable.ApplicationException _aex) {
                    _in = (org.omg.CORBA_2_3.portable.InputStream)_aex.getInputStream();
                    String _idx = _in.read_string();
                    if (_idx.equals("IDL:java/io/IOEx:1.0")) {
                        throw (IOException)_in.read_value(ioExceptionClass != null ? ioExceptionClass : (ioExceptionClass = IOException.class));
                    }
                    throw new UnexpectedException(_idx);
                } catch (org.omg.CORBA.portable.RemarshalException _rx) {
                    this.writeInt(i);
                } finally {
                    _releaseReply(_in);
                }
            } catch (org.omg.CORBA.SystemException _ex) {
                throw Util.mapSystemException(_ex);
            }
        } else {
            ServantObject so = _servant_preinvoke("writeInt", dataOutputClass != null ? dataOutputClass : (dataOutputClass = DataOutput.class));
            if (so == null) {
                this.writeInt(i);
            } else {
                java.lang.Throwable _exx = null;
                try {
                    DataOutput servant = (DataOutput) so.servant;
                    servant.writeInt(i);
                } catch (java.lang.Throwable ex) {
                    _exx = ex;
                    ex = (java.lang.Throwable)Util.copyObject(_exx, this._orb());
                    if (ex instanceof IOException) {
                        throw (IOException)ex;
                    }
                    throw Util.wrapException(ex);
                } finally {
                    _servant_postinvoke(so);
                }
            }
        }
    }

    /**
     * A Java long needs 64 bits, so it is written as a CORBA long long rather than the 32-bit long
     * the int methods use.
     */
    public void writeLong(long l) throws IOException {
        if (!Util.isLocal(this)) {
            try {
                InputStream _in = null;
                org.omg.CORBA.portable.OutputStream _out = null;
                try {
                    _out = _request("writeLong", true);
                    // Using write_long here would not compile without a cast, and a cast would
                    // drop the high 32 bits.
                    _out.write_longlong(l);
                    _invoke(_out);
                } catch (org.omg.CORBA.portable.ApplicationException _aex) {
                    _in = (org.omg.CORBA_2_3.portable.InputStream)_aex.getInputStream();
                    String _idx = _in.read_string();
                    if (_idx.equals("IDL:java/io/IOEx:1.0")) {
                        throw (IOException)_in.read_value(ioExceptionClass != null ? ioExceptionClass : (ioExceptionClass = IOException.class));
                    }
                    throw new UnexpectedException(_idx);
                } catch (org.omg.CORBA.portable.RemarshalException _rx) {
                    this.writeLong(l);
                } finally {
                    _releaseReply(_in);
                }
            } catch (org.omg.CORBA.SystemException _ex) {
                throw Util.mapSystemException(_ex);
            }
        } else {
            ServantObject so = _servant_preinvoke("writeLong", dataOutputClass != null ? dataOutputClass : (dataOutputClass = DataOutput.class));
            if (so == null) {
                this.writeLong(l);
            } else {
                java.lang.Throwable _exx = null;
                try {
                    DataOutput servant = (DataOutput) so.servant;
                    servant.writeLong(l);
                } catch (java.lang.Throwable ex) {
                    _exx = ex;
                    ex = (java.lang.Throwable)Util.copyObject(_exx, this._orb());
                    if (ex instanceof IOException) {
                        throw (IOException)ex;
                    }
                    throw Util.wrapException(ex);
                } finally {
                    _servant_postinvoke(so);
                }
            }
        }
    }

    /**
     * A float maps to a CORBA float with no widening, so the servant gets the same bits the caller
     * passed.
     */
    public void writeFloat(float f) throws IOException {
        if (!Util.isLocal(this)) {
            try {
                InputStream _in = null;
                org.omg.CORBA.portable.OutputStream _out = null;
                try {
                    _out = _request("writeFloat", true);
                    _out.write_float(f);
                    _invoke(_out);
                } catch (org.omg.CORBA.portable.ApplicationException _aex) {
                    _in = (org.omg.CORBA_2_3.portable.InputStream)_aex.getInputStream();
                    String _idx = _in.read_string();
                    if (_idx.equals("IDL:java/io/IOEx:1.0")) {
                        throw (IOException)_in.read_value(ioExceptionClass != null ? ioExceptionClass : (ioExceptionClass = IOException.class));
                    }
                    throw new UnexpectedException(_idx);
                } catch (org.omg.CORBA.portable.RemarshalException _rx) {
                    this.writeFloat(f);
                } finally {
                    _releaseReply(_in);
                }
            } catch (org.omg.CORBA.SystemException _ex) {
                throw Util.mapSystemException(_ex);
            }
        } else {
            ServantObject so = _servant_preinvoke("writeFloat", dataOutputClass != null ? dataOutputClass : (dataOutputClass = DataOutput.class));
            if (so == null) {
                this.writeFloat(f);
            } else {
                java.lang.Throwable _exx = null;
                try {
                    DataOutput servant = (DataOutput) so.servant;
                    servant.writeFloat(f);
                } catch (java.lang.Throwable ex) {
                    _exx = ex;
                    ex = (java.lang.Throwable)Util.copyObject(_exx, this._orb());
                    if (ex instanceof IOException) {
                        throw (IOException)ex;
                    }
                    throw Util.wrapException(ex);
                } finally {
                    _servant_postinvoke(so);
                }
            }
        }
    }

    /**
     * A double maps to a CORBA double; like the other primitives it needs no copy on the local
     * path.
     */
    public void writeDouble(double d) throws IOException {
        if (!Util.isLocal(this)) {
            try {
                InputStream _in = null;
                org.omg.CORBA.portable.OutputStream _out = null;
                try {
                    _out = _request("writeDouble", true);
                    _out.write_double(d);
                    _invoke(_out);
                } catch (org.omg.CORBA.portable.ApplicationException _aex) {
                    _in = (org.omg.CORBA_2_3.portable.InputStream)_aex.getInputStream();
                    String _idx = _in.read_string();
                    if (_idx.equals("IDL:java/io/IOEx:1.0")) {
                        throw (IOException)_in.read_value(ioExceptionClass != null ? ioExceptionClass : (ioExceptionClass = IOException.class));
                    }
                    throw new UnexpectedException(_idx);
                } catch (org.omg.CORBA.portable.RemarshalException _rx) {
                    this.writeDouble(d);
                } finally {
                    _releaseReply(_in);
                }
            } catch (org.omg.CORBA.SystemException _ex) {
                throw Util.mapSystemException(_ex);
            }
        } else {
            ServantObject so = _servant_preinvoke("writeDouble", dataOutputClass != null ? dataOutputClass : (dataOutputClass = DataOutput.class));
            if (so == null) {
                this.writeDouble(d);
            } else {
                java.lang.Throwable _exx = null;
                try {
                    DataOutput servant = (DataOutput) so.servant;
                    servant.writeDouble(d);
                } catch (java.lang.Throwable ex) {
                    _exx = ex;
                    ex = (java.lang.Throwable)Util.copyObject(_exx, this._orb());
                    if (ex instanceof IOException) {
                        throw (IOException)ex;
                    }
                    throw Util.wrapException(ex);
                } finally {
                    _servant_postinvoke(so);
                }
            }
        }
    }

    /**
     * The string is sent as a value of type String rather than with write_string, so it is
     * marshalled through the valuetype path of the 2.3 output stream.
     */
    public void writeBytes(String string) throws IOException {
        if (!Util.isLocal(this)) {
            try {
                InputStream _in = null;
                org.omg.CORBA.portable.OutputStream _out = null;
                try {
                    _out = _request("writeBytes", true);
                    org.omg.CORBA_2_3.portable.OutputStream out2 = (org.omg.CORBA_2_3.portable.OutputStream)_out;
                    // The cast to the CORBA 2.3 stream is what makes write_value available; the
                    // ORB passed to _request must supply such a stream, or the cast fails.
                    out2.write_value(string, stringClass != null ? stringClass : (stringClass = String.class));
                    _invoke(_out);
                } catch (org.omg.CORBA.portable.ApplicationException _aex) {
                    _in = (org.omg.CORBA_2_3.portable.InputStream)_aex.getInputStream();
                    String _idx = _in.read_string();
                    if (_idx.equals("IDL:java/io/IOEx:1.0")) {
                        throw (IOException)_in.read_value(ioExceptionClass != null ? ioExceptionClass : (ioExceptionClass = IOException.class));
                    }
                    throw new UnexpectedException(_idx);
                } catch (org.omg.CORBA.portable.RemarshalException _rx) {
                    this.writeBytes(string);
                } finally {
                    _releaseReply(_in);
                }
            } catch (org.omg.CORBA.SystemException _ex) {
                throw Util.mapSystemException(_ex);
            }
        } else {
            ServantObject so = _servant_preinvoke("writeBytes", dataOutputClass != null ? dataOutputClass : (dataOutputClass = DataOutput.class));
            if (so == null) {
                this.writeBytes(string);
            } else {
                java.lang.Throwable _exx = null;
                try {
                    DataOutput servant = (DataOutput) so.servant;
                    // Unlike the byte-array methods, the string goes to the servant without an ORB
                    // copy.
                    servant.writeBytes(string);
                } catch (java.lang.Throwable ex) {
                    _exx = ex;
                    ex = (java.lang.Throwable)Util.copyObject(_exx, this._orb());
                    if (ex instanceof IOException) {
                        throw (IOException)ex;
                    }
                    throw Util.wrapException(ex);
                } finally {
                    _servant_postinvoke(so);
                }
            }
        }
    }

    /**
     * Same encoding as writeBytes; only the operation name differs, so the servant side alone
     * decides how the characters are written.
     */
    public void writeChars(String string) throws IOException {
        if (!Util.isLocal(this)) {
            try {
                InputStream _in = null;
                org.omg.CORBA.portable.OutputStream _out = null;
                try {
                    _out = _request("writeChars", true);
                    org.omg.CORBA_2_3.portable.OutputStream out2 = (org.omg.CORBA_2_3.portable.OutputStream)_out;
                    out2.write_value(string, stringClass != null ? stringClass : (stringClass = String.class));
                    _invoke(_out);
                } catch (org.omg.CORBA.portable.ApplicationException _aex) {
                    _in = (org.omg.CORBA_2_3.portable.InputStream)_aex.getInputStream();
                    String _idx = _in.read_string();
                    if (_idx.equals("IDL:java/io/IOEx:1.0")) {
                        throw (IOException)_in.read_value(ioExceptionClass != null ? ioExceptionClass : (ioExceptionClass = IOException.class));
                    }
                    throw new UnexpectedException(_idx);
                } catch (org.omg.CORBA.portable.RemarshalException _rx) {
                    this.writeChars(string);
                } finally {
                    _releaseReply(_in);
                }
            } catch (org.omg.CORBA.SystemException _ex) {
                throw Util.mapSystemException(_ex);
            }
        } else {
            ServantObject so = _servant_preinvoke("writeChars", dataOutputClass != null ? dataOutputClass : (dataOutputClass = DataOutput.class));
            if (so == null) {
                this.writeChars(string);
            } else {
                java.lang.Throwable _exx = null;
                try {
                    DataOutput servant = (DataOutput) so.servant;
                    servant.writeChars(string);
                } catch (java.lang.Throwable ex) {
                    _exx = ex;
                    ex = (java.lang.Throwable)Util.copyObject(_exx, this._orb());
                    if (ex instanceof IOException) {
                        throw (IOException)ex;
                    }
                    throw Util.wrapException(ex);
                } finally {
                    _servant_postinvoke(so);
                }
            }
        }
    }

    /**
     * Same string encoding again under the operation name "writeUTF".
     */
    public void writeUTF(String string) throws IOException {
        if (!Util.isLocal(this)) {
            try {
                InputStream _in = null;
                org.omg.CORBA.portable.OutputStream _out = null;
                try {
                    _out = _request("writeUTF", true);
                    org.omg.CORBA_2_3.portable.OutputStream out2 = (org.omg.CORBA_2_3.portable.OutputStream)_out;
                    out2.write_value(string, stringClass != null ? stringClass : (stringClass = String.class));
                    _invoke(_out);
                } catch (org.omg.CORBA.portable.ApplicationException _aex) {
                    _in = (org.omg.CORBA_2_3.portable.InputStream)_aex.getInputStream();
                    String _idx = _in.read_string();
                    if (_idx.equals("IDL:java/io/IOEx:1.0")) {
                        throw (IOException)_in.read_value(ioExceptionClass != null ? ioExceptionClass : (ioExceptionClass = IOException.class));
                    }
                    throw new UnexpectedException(_idx);
                } catch (org.omg.CORBA.portable.RemarshalException _rx) {
                    this.writeUTF(string);
                } finally {
                    _releaseReply(_in);
                }
            } catch (org.omg.CORBA.SystemException _ex) {
                throw Util.mapSystemException(_ex);
            }
        } else {
            ServantObject so = _servant_preinvoke("writeUTF", dataOutputClass != null ? dataOutputClass : (dataOutputClass = DataOutput.class));
            if (so == null) {
                this.writeUTF(string);
            } else {
                java.lang.Throwable _exx = null;
                try {
                    DataOutput servant = (DataOutput) so.servant;
                    servant.writeUTF(string);
                } catch (java.lang.Throwable ex) {
                    _exx = ex;
                    ex = (java.lang.Throwable)Util.copyObject(_exx, this._orb());
                    if (ex instanceof IOException) {
                        throw (IOException)ex;
                    }
                    throw Util.wrapException(ex);
                } finally {
                    _servant_postinvoke(so);
                }
            }
        }
    }

    /**
     * The argument's runtime type is unknown, so Util.writeAny writes it as a CORBA any that
     * carries its own type information.
     */
    public void writeObject(Object object) throws IOException {
        if (!Util.isLocal(this)) {
            try {
                InputStream _in = null;
                org.omg.CORBA.portable.OutputStream _out = null;
                try {
                    _out = _request("writeObject", true);
                    // Unlike write_value with a fixed class, writeAny can also carry null or a
                    // remote object, leaving the choice of encoding to the Util implementation.
                    Util.writeAny(_out, object);
                    _invoke(_out);
                } catch (org.omg.CORBA.portable.ApplicationException _aex) {
                    _in = (org.omg.CORBA_2_3.portable.InputStream)_aex.getInputStream();
                    String _idx = _in.read_string();
                    if (_idx.equals("IDL:java/io/IOEx:1.0")) {
                        throw (IOException)_in.read_value(ioExceptionClass != null ? ioExceptionClass : (ioExceptionClass = IOException.class));
                    }
                    throw new UnexpectedException(_idx);
                } catch (org.omg.CORBA.portable.RemarshalException _rx) {
                    this.writeObject(object);
                } finally {
                    _releaseReply(_in);
                }
            } catch (org.omg.CORBA.SystemException _ex) {
                throw Util.mapSystemException(_ex);
            }
        } else {
            // writeObject exists only on ObjectOutput, not DataOutput, so the servant is requested
            // and cast as ObjectOutput here.
            ServantObject so = _servant_preinvoke("writeObject", objectOutputClass != null ? objectOutputClass : (objectOutputClass = ObjectOutput.class));
            if (so == null) {
                this.writeObject(object);
            } else {
                java.lang.Throwable _exx = null;
                try {
                    ObjectOutput servant = (ObjectOutput) so.servant;
                    // The object is copied through the ORB so the servant cannot change the
                    // caller's object graph, keeping pass-by-value meaning for a local call.
                    Object object_copy = Util.copyObject(object, this._orb());
                    servant.writeObject(object_copy);
                } catch (java.lang.Throwable ex) {
                    _exx = ex;
                    ex = (java.lang.Throwable)Util.copyObject(_exx, this._orb());
                    if (ex instanceof IOException) {
                        throw (IOException)ex;
                    }
                    throw Util.wrapException(ex);
                } finally {
                    _servant_postinvoke(so);
                }
            }
        }
    }

    /**
     * Sends a request with no arguments; the call still waits for a reply, so an IOException from
     * the servant's flush reaches the caller.
     */
    public void flush() throws IOException {
        if (!Util.isLocal(this)) {
            try {
                InputStream _in = null;
                org.omg.CORBA.portable.OutputStream _out = null;
                try {
                    _out = _request("flush", true);
                    _invoke(_out);
                } catch (org.omg.CORBA.portable.ApplicationException _aex) {
                    _in = (org.omg.CORBA_2_3.portable.InputStream)_aex.getInputStream();
                    String _idx = _in.read_string();
                    if (_idx.equals("IDL:java/io/IOEx:1.0")) {
                        throw (IOException)_in.read_value(ioExceptionClass != null ? ioExceptionClass : (ioExceptionClass = IOException.class));
                    }
                    throw new UnexpectedException(_idx);
                } catch (org.omg.CORBA.portable.RemarshalException _rx) {
                    this.flush();
                } finally {
                    _releaseReply(_in);
                }
            } catch (org.omg.CORBA.SystemException _ex) {
                throw Util.mapSystemException(_ex);
            }
        } else {
            // Requested as ObjectOutput because flush is dispatched through that interface in the
            // servant cast below.
            ServantObject so = _servant_preinvoke("flush", objectOutputClass != null ? objectOutputClass : (objectOutputClass = ObjectOutput.class));
            if (so == null) {
                this.flush();
            } else {
                java.lang.Throwable _exx = null;
                try {
                    ObjectOutput servant = (ObjectOutput) so.servant;
                    servant.flush();
                } catch (java.lang.Throwable ex) {
                    _exx = ex;
                    ex = (java.lang.Throwable)Util.copyObject(_exx, this._orb());
                    if (ex instanceof IOException) {
                        throw (IOException)ex;
                    }
                    throw Util.wrapException(ex);
                } finally {
                    _servant_postinvoke(so);
                }
            }
        }
    }

    /**
     * Like flush, a no-argument request whose reply is awaited; a failure while closing surfaces
     * as an IOException or a mapped RemoteException.
     */
    public void close() throws IOException {
        if (!Util.isLocal(this)) {
            try {
                InputStream _in = null;
                org.omg.CORBA.portable.OutputStream _out = null;
                try {
                    _out = _request("close", true);
                    _invoke(_out);
                } catch (org.omg.CORBA.portable.ApplicationException _aex) {
                    _in = (org.omg.CORBA_2_3.portable.InputStream)_aex.getInputStream();
                    String _idx = _in.read_string();
                    if (_idx.equals("IDL:java/io/IOEx:1.0")) {
                        throw (IOException)_in.read_value(ioExceptionClass != null ? ioExceptionClass : (ioExceptionClass = IOException.class));
                    }
                    throw new UnexpectedException(_idx);
                } catch (org.omg.CORBA.portable.RemarshalException _rx) {
                    this.close();
                } finally {
                    _releaseReply(_in);
                }
            } catch (org.omg.CORBA.SystemException _ex) {
                throw Util.mapSystemException(_ex);
            }
        } else {
            ServantObject so = _servant_preinvoke("close", objectOutputClass != null ? objectOutputClass : (objectOutputClass = ObjectOutput.class));
            if (so == null) {
                this.close();
            } else {
                java.lang.Throwable _exx = null;
                try {
                    ObjectOutput servant = (ObjectOutput) so.servant;
                    servant.close();
                } catch (java.lang.Throwable ex) {
                    _exx = ex;
                    ex = (java.lang.Throwable)Util.copyObject(_exx, this._orb());
                    if (ex instanceof IOException) {
                        throw (IOException)ex;
                    }
                    throw Util.wrapException(ex);
                } finally {
                    _servant_postinvoke(so);
                }
            }
        }
    }

    /**
     * A cast only, with no copy or check beyond the type; a null array passes through as null.
     */
    private Serializable cast_array(Object object) {
        return (Serializable)object;
    }
}
