/*
 * Exposes a java.io.DataInput that lives behind a CORBA object reference, so each DataInput call
 * becomes either a remote IIOP request or a direct call on a servant in the same ORB. Every public
 * method follows one pattern: Util.isLocal picks the path. The remote path marshals arguments into
 * a request stream, invokes it, and unmarshals either the result or a thrown exception. The local
 * path brackets a servant call with _servant_preinvoke and _servant_postinvoke and copies
 * arguments and exceptions through the ORB. Requests that must be resent, and refused local
 * dispatch, are both handled by calling the same method again.
 */
package org.omg.stub.java.io;

import java.io.DataInput;
import java.io.IOException;
import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.UnexpectedException;

import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.portable.ServantObject;
import org.omg.CORBA_2_3.portable.OutputStream;

/**
 * Client-side proxy whose public methods each mirror one DataInput method. Implementing Remote
 * makes RMI-IIOP treat instances as remote references. _ids() reports the single repository ID in
 * _type_ids, which names java.io.DataInput, so the ORB can check and narrow references of this
 * type.
 */
public class _DataInput_Stub
    extends Stub
    implements DataInput, Remote {


    //----------------------------------------------------------------------
    // Stub-specific data
    //----------------------------------------------------------------------

    private static final String _type_ids[] = {
        "RMI:java.io.DataInput:0000000000000000"
    };


    //----------------------------------------------------------------------
    // Stub implementation and infrastructure
    //----------------------------------------------------------------------

    public String[] _ids() { return _type_ids; }


    //----------------------------------------------------------------------
    // DataInput methods
    //----------------------------------------------------------------------

    // readFully(final byte[] b)
    public void readFully(final byte[] b)
        throws IOException
    {
        // Util.isLocal decides, for every call, whether the target servant shares this ORB. When
        // it does not, the request travels over the wire. When it does, the else branch calls the
        // servant object directly without marshalling.
        if (!Util.isLocal(this)) {
        // The outer try catches CORBA system exceptions raised anywhere in the remote exchange.
        // That includes those thrown while reading an exception reply or while releasing the
        // reply, so they are all converted the same way at the bottom.
        try {
        // start try block
        org.omg.CORBA_2_3.portable.InputStream _in = null;
        // The inner try separates the three outcomes of a remote call: a normal reply, an
        // application exception declared by the servant, and a request that must be remarshalled.
        try {
            // start RequestProducer block
            OutputStream _out = (OutputStream) _request("readFully__org_omg_boxedRMI_seq1_octet", true);
            // The array goes through write_value, which needs the CORBA_2_3 stream type; that is
            // why the _request result is cast above. The operation name carries the parameter type
            // so the servant can tell this overload from the three-argument readFully. The reply
            // stream from _invoke is not kept, because the method returns nothing.
            _out.write_value(cast_array(b), byte[].class);
            // end RequestProducer block
            
            // start InputGranter block
            _invoke(_out);
            // end InputGranter block
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            // An ApplicationException means the servant threw a checked exception. Its input
            // stream is positioned at the exception's repository ID string, so that string must be
            // read before the exception value itself.
            _in = (org.omg.CORBA_2_3.portable.InputStream) _ex.getInputStream();
            // The first item in the exception reply is the repository ID. It is compared as text
            // to choose which Java exception to rebuild.
            String _ex_id = _in.read_string();
            // Only the ID for IOException is recognised, because IOException is the only checked
            // exception DataInput methods declare.
            if (_ex_id.equals("IDL:java/io/IOEx:1.0")) {
                // read_value unmarshals the IOException object sent by the servant, so the caller
                // gets its message and state rather than a generic wrapper.
                throw (java.io.IOException) _in.read_value(IOException.class);
            } else {
                // Any other ID becomes an UnexpectedException carrying that ID as its message.
                // UnexpectedException is a RemoteException, which extends IOException, so it fits
                // the method's throws clause.
                throw new UnexpectedException(_ex_id);
            }
        } catch (org.omg.CORBA.portable.RemarshalException _exx) {
            // A RemarshalException asks for the request to be sent again, for example after a
            // location forward. The method calls itself with the same argument, which starts over
            // at the isLocal check.
            readFully(b);
        } finally {
            // _in is assigned here only when an exception reply was read. The finally block hands
            // back whichever reply stream was obtained, whether the call returned, threw, or was
            // retried.
            _releaseReply(_in);
        }
        // end try block
        } catch (org.omg.CORBA.SystemException _sysEx) {
        // Util.mapSystemException turns the CORBA system exception into the matching RMI
        // exception. The result is thrown so that callers see Java exceptions rather than CORBA
        // ones.
        throw Util.mapSystemException(_sysEx) ;
        }
        } else {
            // The operation name and expected interface passed here must match the remote request
            // name. A null result means the ORB will not allow local dispatch for this call.
            ServantObject _so = _servant_preinvoke("readFully__org_omg_boxedRMI_seq1_octet", DataInput.class);
            // Before the servant runs, the array is deep-copied with Util.copyObject using this
            // stub's ORB. The servant therefore works on its own array, as it would if the bytes
            // had crossed the wire. Any bytes the servant writes go into that copy.
            if (_so != null)
                try {
                    // RequestProcessor block
                    byte[] _tie_b = (byte[]) Util.copyObject(b, _orb());
                    // end RequestProcessor block
                    ((DataInput) _so.servant).readFully(_tie_b);
                } 
                catch (Throwable _ex) {
                    // Whatever the servant throws is also copied through the ORB. This keeps the
                    // caller from sharing exception objects, and any objects they reference, with
                    // the servant.
                    Throwable _exCopy = (Throwable) Util.copyObject(_ex, _orb());
                    // The copy keeps its runtime type, so an IOException from the servant can be
                    // rethrown directly as the declared exception.
                    if (_exCopy instanceof IOException) {
                        // The copied IOException is rethrown unchanged, matching what the remote
                        // path produces when the servant throws one.
                        throw (IOException) _exCopy;
                    }
                    else {
                        // Any other throwable goes to Util.wrapException, which returns the
                        // client-side RemoteException form. That form is then thrown, so both
                        // paths report undeclared failures the same way.
                        throw Util.wrapException(_exCopy);
                    }
                }
            finally {
                // Every successful _servant_preinvoke must be paired with _servant_postinvoke. The
                // finally block guarantees the pairing whether the servant call returns or throws.
                _servant_postinvoke(_so);
            }
            else {
                // When local dispatch is refused, the method calls itself. The repeated isLocal
                // check may then route the call over the remote path instead.
                readFully(b);
            }
        }
    }


    // readFully(final byte[] b, final int off, final int len)
    public void readFully(final byte[] b, final int off, final int len)
        throws IOException
    {
        // Same remote and local structure as the one-argument readFully. The only differences are
        // the operation name and the two extra int arguments.
        if (!Util.isLocal(this)) {
        try {
        // start try block
        org.omg.CORBA_2_3.portable.InputStream _in = null;
        try {
            // start RequestProducer block
            OutputStream _out = (OutputStream) _request("readFully__org_omg_boxedRMI_seq1_octet__long__long", true);
            // The arguments are written in declaration order: array, then off, then len. The
            // servant reads them back in that order, so the sequence of these writes must not
            // change.
            _out.write_value(cast_array(b), byte[].class);
            // A Java int maps to a 32-bit CORBA long, so off and len cross the wire without
            // widening or truncation.
            _out.write_long(off);
            _out.write_long(len);
            // end RequestProducer block
            
            // start InputGranter block
            _invoke(_out);
            // end InputGranter block
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            // The exception reply for this overload is parsed exactly as in the one-argument form,
            // starting with the repository ID string.
            _in = (org.omg.CORBA_2_3.portable.InputStream) _ex.getInputStream();
            String _ex_id = _in.read_string();
            if (_ex_id.equals("IDL:java/io/IOEx:1.0")) {
                // The recognised IOException is rebuilt from the reply stream and thrown with its
                // original contents.
                throw (java.io.IOException) _in.read_value(IOException.class);
            } else {
                // Unrecognised IDs become an UnexpectedException, which is still an IOException
                // subtype.
                throw new UnexpectedException(_ex_id);
            }
        } catch (org.omg.CORBA.portable.RemarshalException _exx) {
            // The retry forwards all three arguments unchanged, so the resent request has the same
            // array, offset and length.
            readFully(b, off, len);
        } finally {
            _releaseReply(_in);
        }
        // end try block
        } catch (org.omg.CORBA.SystemException _sysEx) {
        // System exceptions from this overload are mapped just as in the one-argument form.
        throw Util.mapSystemException(_sysEx) ;
        }
        } else {
            // The local operation name must match the remote name above, including the encoded
            // parameter types.
            ServantObject _so = _servant_preinvoke("readFully__org_omg_boxedRMI_seq1_octet__long__long", DataInput.class);
            // Only the array is copied before the servant call. off and len are primitives,
            // already passed by value, so the servant cannot change the caller's copies.
            if (_so != null)
                try {
                    // RequestProcessor block
                    byte[] _tie_b = (byte[]) Util.copyObject(b, _orb());
                    // end RequestProcessor block
                    ((DataInput) _so.servant).readFully(_tie_b, off, len);
                } 
                catch (Throwable _ex) {
                    // The servant's exception is copied before being inspected, just as on the
                    // other local paths.
                    Throwable _exCopy = (Throwable) Util.copyObject(_ex, _orb());
                    if (_exCopy instanceof IOException) {
                        throw (IOException) _exCopy;
                    }
                    else {
                        // Non-IO failures are wrapped the same way as in the one-argument
                        // readFully.
                        throw Util.wrapException(_exCopy);
                    }
                }
            finally {
                // The postinvoke call releases local dispatch for this overload on every exit
                // path.
                _servant_postinvoke(_so);
            }
            else {
                // A refused local dispatch retries this overload with the same three arguments.
                readFully(b, off, len);
            }
        }
    }


    // skipBytes(final int n)
    public int skipBytes(final int n)
        throws IOException
    {
        // skipBytes sends n and expects an int count back, so unlike readFully it reads a value
        // from the reply stream.
        if (!Util.isLocal(this)) {
        try {
        // start try block
        org.omg.CORBA_2_3.portable.InputStream _in = null;
        try {
            // start RequestProducer block
            org.omg.CORBA.portable.OutputStream _out = _request("skipBytes", true);
            // n is written as a 32-bit CORBA long. A value of 1024 reaches the servant as 1024,
            // and a negative n is passed through unchanged for the servant to handle.
            _out.write_long(n);
            // end RequestProducer block
            
            // start InputGranter block
            _in = (org.omg.CORBA_2_3.portable.InputStream) _invoke(_out);
            // The result is read right after _invoke, from the same stream. Because _in is
            // assigned on success here, the finally block also releases the normal reply after the
            // value has been taken.
            int __return = _in.read_long();
         // end InputGranter block
            return __return;
        
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            // If the servant threw, the reply stream comes from the exception instead. _in is
            // reassigned so that this stream is the one released.
            _in = (org.omg.CORBA_2_3.portable.InputStream) _ex.getInputStream();
            String _ex_id = _in.read_string();
            if (_ex_id.equals("IDL:java/io/IOEx:1.0")) {
                throw (java.io.IOException) _in.read_value(IOException.class);
            } else {
                throw new UnexpectedException(_ex_id);
            }
        } catch (org.omg.CORBA.portable.RemarshalException _exx) {
            // The retried call's result is returned directly, so a remarshalled request produces
            // the same result as a first-time success.
            return skipBytes(n);
        } finally {
            // The reply is released after the return value has already been read into __return, so
            // releasing it cannot affect the value returned.
            _releaseReply(_in);
        }
        // end try block
        } catch (org.omg.CORBA.SystemException _sysEx) {
        // Failures in sending the request or reading the count surface as mapped RMI exceptions.
        throw Util.mapSystemException(_sysEx) ;
        }
        } else {
            // The local path for skipBytes has no reference arguments, so nothing is copied before
            // the call.
            ServantObject _so = _servant_preinvoke("skipBytes", DataInput.class);
            if (_so != null)
                try {
                    // The servant's int result is returned as is. Primitives need no ORB copy.
                    return ((DataInput) _so.servant).skipBytes(n);
                } 
                catch (Throwable _ex) {
                    // Only the exception path copies objects for this method.
                    Throwable _exCopy = (Throwable) Util.copyObject(_ex, _orb());
                    if (_exCopy instanceof IOException) {
                        throw (IOException) _exCopy;
                    }
                    else {
                        throw Util.wrapException(_exCopy);
                    }
                }
            finally {
                // The postinvoke call runs even when the servant returns normally through the
                // return statement inside the try.
                _servant_postinvoke(_so);
            }
            else {
                // A refused local dispatch retries the whole call, including the isLocal check.
                return skipBytes(n);
            }
        }
    }


    // readBoolean()
    public boolean readBoolean()
        throws IOException
    {
        // readBoolean takes no arguments, so the request carries only the operation name.
        if (!Util.isLocal(this)) {
        try {
        // start try block
        org.omg.CORBA_2_3.portable.InputStream _in = null;
        try {
            // start RequestProducer block
            org.omg.CORBA.portable.OutputStream _out = _request("readBoolean", true);
            // end RequestProducer block
            
            // start InputGranter block
            _in = (org.omg.CORBA_2_3.portable.InputStream) _invoke(_out);
            // The reply carries a CORBA boolean, which maps directly to a Java boolean.
            boolean __return = _in.read_boolean();
         // end InputGranter block
            return __return;
        
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = (org.omg.CORBA_2_3.portable.InputStream) _ex.getInputStream();
            String _ex_id = _in.read_string();
            if (_ex_id.equals("IDL:java/io/IOEx:1.0")) {
                throw (java.io.IOException) _in.read_value(IOException.class);
            } else {
                throw new UnexpectedException(_ex_id);
            }
        } catch (org.omg.CORBA.portable.RemarshalException _exx) {
            // A remarshal retry returns whatever the repeated call yields.
            return readBoolean();
        } finally {
            _releaseReply(_in);
        }
        // end try block
        } catch (org.omg.CORBA.SystemException _sysEx) {
        // Mapped system exceptions replace CORBA failures for this method too.
        throw Util.mapSystemException(_sysEx) ;
        }
        } else {
            // With no arguments, the local path simply delegates once dispatch is granted.
            ServantObject _so = _servant_preinvoke("readBoolean", DataInput.class);
            if (_so != null)
                try {
                    // The boolean comes back by value, with no copy.
                    return ((DataInput) _so.servant).readBoolean();
                } 
                catch (Throwable _ex) {
                    Throwable _exCopy = (Throwable) Util.copyObject(_ex, _orb());
                    if (_exCopy instanceof IOException) {
                        throw (IOException) _exCopy;
                    }
                    else {
                        throw Util.wrapException(_exCopy);
                    }
                }
            finally {
                _servant_postinvoke(_so);
            }
            else {
                // Refused local dispatch falls back to calling the method again.
                return readBoolean();
            }
        }
    }


    // readByte()
    public byte readByte()
        throws IOException
    {
        // readByte returns one signed byte, carried as a CORBA octet.
        if (!Util.isLocal(this)) {
        try {
        // start try block
        org.omg.CORBA_2_3.portable.InputStream _in = null;
        try {
            // start RequestProducer block
            org.omg.CORBA.portable.OutputStream _out = _request("readByte", true);
            // end RequestProducer block
            
            // start InputGranter block
            _in = (org.omg.CORBA_2_3.portable.InputStream) _invoke(_out);
            // read_octet yields a Java byte, so an octet holding bit pattern 0xFF is returned as
            // -1, the signed value DataInput.readByte is expected to give.
            byte __return = _in.read_octet();
         // end InputGranter block
            return __return;
        
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = (org.omg.CORBA_2_3.portable.InputStream) _ex.getInputStream();
            String _ex_id = _in.read_string();
            if (_ex_id.equals("IDL:java/io/IOEx:1.0")) {
                throw (java.io.IOException) _in.read_value(IOException.class);
            } else {
                throw new UnexpectedException(_ex_id);
            }
        } catch (org.omg.CORBA.portable.RemarshalException _exx) {
            // The retry returns the byte from the resent request.
            return readByte();
        } finally {
            _releaseReply(_in);
        }
        // end try block
        } catch (org.omg.CORBA.SystemException _sysEx) {
        throw Util.mapSystemException(_sysEx) ;
        }
        } else {
            // Local dispatch for readByte passes no arguments.
            ServantObject _so = _servant_preinvoke("readByte", DataInput.class);
            if (_so != null)
                try {
                    // The servant's byte is returned unchanged.
                    return ((DataInput) _so.servant).readByte();
                } 
                catch (Throwable _ex) {
                    Throwable _exCopy = (Throwable) Util.copyObject(_ex, _orb());
                    if (_exCopy instanceof IOException) {
                        throw (IOException) _exCopy;
                    }
                    else {
                        throw Util.wrapException(_exCopy);
                    }
                }
            finally {
                _servant_postinvoke(_so);
            }
            else {
                // A refused local dispatch sends control back through the isLocal check.
                return readByte();
            }
        }
    }


    // readUnsignedByte()
    public int readUnsignedByte()
        throws IOException
    {
        // readUnsignedByte returns an int, and the stub marshals it as an int rather than as an
        // octet.
        if (!Util.isLocal(this)) {
        try {
        // start try block
        org.omg.CORBA_2_3.portable.InputStream _in = null;
        try {
            // start RequestProducer block
            org.omg.CORBA.portable.OutputStream _out = _request("readUnsignedByte", true);
            // end RequestProducer block
            
            // start InputGranter block
            _in = (org.omg.CORBA_2_3.portable.InputStream) _invoke(_out);
            // Because the result is read as a 32-bit long, the stub applies no masking. A servant
            // result of 200 arrives as 200, whereas reading an octet into a Java byte would have
            // given -56.
            int __return = _in.read_long();
         // end InputGranter block
            return __return;
        
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = (org.omg.CORBA_2_3.portable.InputStream) _ex.getInputStream();
            String _ex_id = _in.read_string();
            if (_ex_id.equals("IDL:java/io/IOEx:1.0")) {
                throw (java.io.IOException) _in.read_value(IOException.class);
            } else {
                throw new UnexpectedException(_ex_id);
            }
        } catch (org.omg.CORBA.portable.RemarshalException _exx) {
            // The retry returns the int from the resent request.
            return readUnsignedByte();
        } finally {
            _releaseReply(_in);
        }
        // end try block
        } catch (org.omg.CORBA.SystemException _sysEx) {
        throw Util.mapSystemException(_sysEx) ;
        }
        } else {
            ServantObject _so = _servant_preinvoke("readUnsignedByte", DataInput.class);
            if (_so != null)
                try {
                    // Locally, the servant's int is returned directly, with the same value the
                    // remote path would deliver.
                    return ((DataInput) _so.servant).readUnsignedByte();
                } 
                catch (Throwable _ex) {
                    Throwable _exCopy = (Throwable) Util.copyObject(_ex, _orb());
                    if (_exCopy instanceof IOException) {
                        throw (IOException) _exCopy;
                    }
                    else {
                        throw Util.wrapException(_exCopy);
                    }
                }
            finally {
                _servant_postinvoke(_so);
            }
            else {
                // A refused local dispatch retries through the top of the method.
                return readUnsignedByte();
            }
        }
    }


    // readShort()
    public short readShort()
        throws IOException
    {
        // readShort returns a signed 16-bit value.
        if (!Util.isLocal(this)) {
        try {
        // start try block
        org.omg.CORBA_2_3.portable.InputStream _in = null;
        try {
            // start RequestProducer block
            org.omg.CORBA.portable.OutputStream _out = _request("readShort", true);
            // end RequestProducer block
            
            // start InputGranter block
            _in = (org.omg.CORBA_2_3.portable.InputStream) _invoke(_out);
            // A CORBA short maps to a Java short, so a value such as -2 keeps its sign without any
            // conversion in the stub.
            short __return = _in.read_short();
         // end InputGranter block
            return __return;
        
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = (org.omg.CORBA_2_3.portable.InputStream) _ex.getInputStream();
            String _ex_id = _in.read_string();
            if (_ex_id.equals("IDL:java/io/IOEx:1.0")) {
                throw (java.io.IOException) _in.read_value(IOException.class);
            } else {
                throw new UnexpectedException(_ex_id);
            }
        } catch (org.omg.CORBA.portable.RemarshalException _exx) {
            // The retry returns the short from the resent request.
            return readShort();
        } finally {
            _releaseReply(_in);
        }
        // end try block
        } catch (org.omg.CORBA.SystemException _sysEx) {
        throw Util.mapSystemException(_sysEx) ;
        }
        } else {
            ServantObject _so = _servant_preinvoke("readShort", DataInput.class);
            if (_so != null)
                try {
                    // The servant's short is returned by value.
                    return ((DataInput) _so.servant).readShort();
                } 
                catch (Throwable _ex) {
                    Throwable _exCopy = (Throwable) Util.copyObject(_ex, _orb());
                    if (_exCopy instanceof IOException) {
                        throw (IOException) _exCopy;
                    }
                    else {
                        throw Util.wrapException(_exCopy);
                    }
                }
            finally {
                _servant_postinvoke(_so);
            }
            else {
                // A refused local dispatch retries through isLocal.
                return readShort();
            }
        }
    }


    // readUnsignedShort()
    public int readUnsignedShort()
        throws IOException
    {
        // readUnsignedShort returns an int, so the full 0 to 65535 range fits without sign
        // handling.
        if (!Util.isLocal(this)) {
        try {
        // start try block
        org.omg.CORBA_2_3.portable.InputStream _in = null;
        try {
            // start RequestProducer block
            org.omg.CORBA.portable.OutputStream _out = _request("readUnsignedShort", true);
            // end RequestProducer block
            
            // start InputGranter block
            _in = (org.omg.CORBA_2_3.portable.InputStream) _invoke(_out);
            // Read as a 32-bit long, a servant result of 65535 arrives as 65535. Had it been read
            // with read_short, it would have come back as -1.
            int __return = _in.read_long();
         // end InputGranter block
            return __return;
        
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = (org.omg.CORBA_2_3.portable.InputStream) _ex.getInputStream();
            String _ex_id = _in.read_string();
            if (_ex_id.equals("IDL:java/io/IOEx:1.0")) {
                throw (java.io.IOException) _in.read_value(IOException.class);
            } else {
                throw new UnexpectedException(_ex_id);
            }
        } catch (org.omg.CORBA.portable.RemarshalException _exx) {
            // The retry returns the int from the resent request.
            return readUnsignedShort();
        } finally {
            _releaseReply(_in);
        }
        // end try block
        } catch (org.omg.CORBA.SystemException _sysEx) {
        throw Util.mapSystemException(_sysEx) ;
        }
        } else {
            ServantObject _so = _servant_preinvoke("readUnsignedShort", DataInput.class);
            if (_so != null)
                try {
                    // Locally, the int is returned exactly as the servant produced it.
                    return ((DataInput) _so.servant).readUnsignedShort();
                } 
                catch (Throwable _ex) {
                    Throwable _exCopy = (Throwable) Util.copyObject(_ex, _orb());
                    if (_exCopy instanceof IOException) {
                        throw (IOException) _exCopy;
                    }
                    else {
                        throw Util.wrapException(_exCopy);
                    }
                }
            finally {
                _servant_postinvoke(_so);
            }
            else {
                // A refused local dispatch retries the call.
                return readUnsignedShort();
            }
        }
    }


    // readChar()
    public char readChar()
        throws IOException
    {
        // readChar returns a 16-bit Java char, which maps to a CORBA wide character.
        if (!Util.isLocal(this)) {
        try {
        // start try block
        org.omg.CORBA_2_3.portable.InputStream _in = null;
        try {
            // start RequestProducer block
            org.omg.CORBA.portable.OutputStream _out = _request("readChar", true);
            // end RequestProducer block
            
            // start InputGranter block
            _in = (org.omg.CORBA_2_3.portable.InputStream) _invoke(_out);
            // read_wchar is used rather than read_char, because a CORBA char is an 8-bit character
            // and could not carry every Java char.
            char __return = _in.read_wchar();
         // end InputGranter block
            return __return;
        
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = (org.omg.CORBA_2_3.portable.InputStream) _ex.getInputStream();
            String _ex_id = _in.read_string();
            if (_ex_id.equals("IDL:java/io/IOEx:1.0")) {
                throw (java.io.IOException) _in.read_value(IOException.class);
            } else {
                throw new UnexpectedException(_ex_id);
            }
        } catch (org.omg.CORBA.portable.RemarshalException _exx) {
            // The retry returns the char from the resent request.
            return readChar();
        } finally {
            _releaseReply(_in);
        }
        // end try block
        } catch (org.omg.CORBA.SystemException _sysEx) {
        throw Util.mapSystemException(_sysEx) ;
        }
        } else {
            ServantObject _so = _servant_preinvoke("readChar", DataInput.class);
            if (_so != null)
                try {
                    // The servant's char is returned by value.
                    return ((DataInput) _so.servant).readChar();
                } 
                catch (Throwable _ex) {
                    Throwable _exCopy = (Throwable) Util.copyObject(_ex, _orb());
                    if (_exCopy instanceof IOException) {
                        throw (IOException) _exCopy;
                    }
                    else {
                        throw Util.wrapException(_exCopy);
                    }
                }
            finally {
                _servant_postinvoke(_so);
            }
            else {
                // A refused local dispatch goes back through isLocal.
                return readChar();
            }
        }
    }


    // readInt()
    public int readInt()
        throws IOException
    {
        // readInt returns a 32-bit signed value.
        if (!Util.isLocal(this)) {
        try {
        // start try block
        org.omg.CORBA_2_3.portable.InputStream _in = null;
        try {
            // start RequestProducer block
            org.omg.CORBA.portable.OutputStream _out = _request("readInt", true);
            // end RequestProducer block
            
            // start InputGranter block
            _in = (org.omg.CORBA_2_3.portable.InputStream) _invoke(_out);
            // A Java int maps to a 32-bit CORBA long, so this read matches the servant's int
            // result bit for bit.
            int __return = _in.read_long();
         // end InputGranter block
            return __return;
        
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = (org.omg.CORBA_2_3.portable.InputStream) _ex.getInputStream();
            String _ex_id = _in.read_string();
            if (_ex_id.equals("IDL:java/io/IOEx:1.0")) {
                throw (java.io.IOException) _in.read_value(IOException.class);
            } else {
                throw new UnexpectedException(_ex_id);
            }
        } catch (org.omg.CORBA.portable.RemarshalException _exx) {
            // The retry returns the int from the resent request.
            return readInt();
        } finally {
            _releaseReply(_in);
        }
        // end try block
        } catch (org.omg.CORBA.SystemException _sysEx) {
        throw Util.mapSystemException(_sysEx) ;
        }
        } else {
            ServantObject _so = _servant_preinvoke("readInt", DataInput.class);
            if (_so != null)
                try {
                    // The int is returned directly from the servant.
                    return ((DataInput) _so.servant).readInt();
                } 
                catch (Throwable _ex) {
                    Throwable _exCopy = (Throwable) Util.copyObject(_ex, _orb());
                    if (_exCopy instanceof IOException) {
                        throw (IOException) _exCopy;
                    }
                    else {
                        throw Util.wrapException(_exCopy);
                    }
                }
            finally {
                _servant_postinvoke(_so);
            }
            else {
                // A refused local dispatch retries the call.
                return readInt();
            }
        }
    }


    // readLong()
    public long readLong()
        throws IOException
    {
        // readLong returns a 64-bit Java long, which needs a wider CORBA type than read_long.
        if (!Util.isLocal(this)) {
        try {
        // start try block
        org.omg.CORBA_2_3.portable.InputStream _in = null;
        try {
            // start RequestProducer block
            org.omg.CORBA.portable.OutputStream _out = _request("readLong", true);
            // end RequestProducer block
            
            // start InputGranter block
            _in = (org.omg.CORBA_2_3.portable.InputStream) _invoke(_out);
            // read_longlong reads a 64-bit value. A CORBA long is only 32 bits, so using read_long
            // here would read the wrong width.
            long __return = _in.read_longlong();
         // end InputGranter block
            return __return;
        
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = (org.omg.CORBA_2_3.portable.InputStream) _ex.getInputStream();
            String _ex_id = _in.read_string();
            if (_ex_id.equals("IDL:java/io/IOEx:1.0")) {
                throw (java.io.IOException) _in.read_value(IOException.class);
            } else {
                throw new UnexpectedException(_ex_id);
            }
        } catch (org.omg.CORBA.portable.RemarshalException _exx) {
            // The retry returns the long from the resent request.
            return readLong();
        } finally {
            _releaseReply(_in);
        }
        // end try block
        } catch (org.omg.CORBA.SystemException _sysEx) {
        throw Util.mapSystemException(_sysEx) ;
        }
        } else {
            ServantObject _so = _servant_preinvoke("readLong", DataInput.class);
            if (_so != null)
                try {
                    // The servant's long is returned by value.
                    return ((DataInput) _so.servant).readLong();
                } 
                catch (Throwable _ex) {
                    Throwable _exCopy = (Throwable) Util.copyObject(_ex, _orb());
                    if (_exCopy instanceof IOException) {
                        throw (IOException) _exCopy;
                    }
                    else {
                        throw Util.wrapException(_exCopy);
                    }
                }
            finally {
                _servant_postinvoke(_so);
            }
            else {
                // A refused local dispatch retries the call.
                return readLong();
            }
        }
    }


    // readFloat()
    public float readFloat()
        throws IOException
    {
        // readFloat returns a 32-bit IEEE float.
        if (!Util.isLocal(this)) {
        try {
        // start try block
        org.omg.CORBA_2_3.portable.InputStream _in = null;
        try {
            // start RequestProducer block
            org.omg.CORBA.portable.OutputStream _out = _request("readFloat", true);
            // end RequestProducer block
            
            // start InputGranter block
            _in = (org.omg.CORBA_2_3.portable.InputStream) _invoke(_out);
            // A CORBA float maps to a Java float, so the value crosses unchanged.
            float __return = _in.read_float();
         // end InputGranter block
            return __return;
        
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = (org.omg.CORBA_2_3.portable.InputStream) _ex.getInputStream();
            String _ex_id = _in.read_string();
            if (_ex_id.equals("IDL:java/io/IOEx:1.0")) {
                throw (java.io.IOException) _in.read_value(IOException.class);
            } else {
                throw new UnexpectedException(_ex_id);
            }
        } catch (org.omg.CORBA.portable.RemarshalException _exx) {
            // The retry returns the float from the resent request.
            return readFloat();
        } finally {
            _releaseReply(_in);
        }
        // end try block
        } catch (org.omg.CORBA.SystemException _sysEx) {
        throw Util.mapSystemException(_sysEx) ;
        }
        } else {
            ServantObject _so = _servant_preinvoke("readFloat", DataInput.class);
            if (_so != null)
                try {
                    // The float is returned directly from the servant.
                    return ((DataInput) _so.servant).readFloat();
                } 
                catch (Throwable _ex) {
                    Throwable _exCopy = (Throwable) Util.copyObject(_ex, _orb());
                    if (_exCopy instanceof IOException) {
                        throw (IOException) _exCopy;
                    }
                    else {
                        throw Util.wrapException(_exCopy);
                    }
                }
            finally {
                _servant_postinvoke(_so);
            }
            else {
                // A refused local dispatch retries the call.
                return readFloat();
            }
        }
    }


    // readDouble()
    public double readDouble()
        throws IOException
    {
        // readDouble returns a 64-bit IEEE double.
        if (!Util.isLocal(this)) {
        try {
        // start try block
        org.omg.CORBA_2_3.portable.InputStream _in = null;
        try {
            // start RequestProducer block
            org.omg.CORBA.portable.OutputStream _out = _request("readDouble", true);
            // end RequestProducer block
            
            // start InputGranter block
            _in = (org.omg.CORBA_2_3.portable.InputStream) _invoke(_out);
            // A CORBA double maps to a Java double, so no conversion is needed.
            double __return = _in.read_double();
         // end InputGranter block
            return __return;
        
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = (org.omg.CORBA_2_3.portable.InputStream) _ex.getInputStream();
            String _ex_id = _in.read_string();
            if (_ex_id.equals("IDL:java/io/IOEx:1.0")) {
                throw (java.io.IOException) _in.read_value(IOException.class);
            } else {
                throw new UnexpectedException(_ex_id);
            }
        } catch (org.omg.CORBA.portable.RemarshalException _exx) {
            // The retry returns the double from the resent request.
            return readDouble();
        } finally {
            _releaseReply(_in);
        }
        // end try block
        } catch (org.omg.CORBA.SystemException _sysEx) {
        throw Util.mapSystemException(_sysEx) ;
        }
        } else {
            ServantObject _so = _servant_preinvoke("readDouble", DataInput.class);
            if (_so != null)
                try {
                    // The double is returned directly from the servant.
                    return ((DataInput) _so.servant).readDouble();
                } 
                catch (Throwable _ex) {
                    Throwable _exCopy = (Throwable) Util.copyObject(_ex, _orb());
                    if (_exCopy instanceof IOException) {
                        throw (IOException) _exCopy;
                    }
                    else {
                        throw Util.wrapException(_exCopy);
                    }
                }
            finally {
                _servant_postinvoke(_so);
            }
            else {
                // A refused local dispatch retries the call.
                return readDouble();
            }
        }
    }


    // readLine()
    public String readLine()
        throws IOException
    {
        // readLine returns a String, which travels as a value type rather than as a plain CORBA
        // string.
        if (!Util.isLocal(this)) {
        try {
        // start try block
        org.omg.CORBA_2_3.portable.InputStream _in = null;
        try {
            // start RequestProducer block
            org.omg.CORBA.portable.OutputStream _out = _request("readLine", true);
            // end RequestProducer block
            
            // start InputGranter block
            _in = (org.omg.CORBA_2_3.portable.InputStream) _invoke(_out);
            // Reading the String with read_value lets a null result cross the wire, which
            // DataInput.readLine returns at end of input. A plain read_string could not represent
            // null.
            String __return = (String) _in.read_value(String.class);
         // end InputGranter block
            return __return;
        
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = (org.omg.CORBA_2_3.portable.InputStream) _ex.getInputStream();
            String _ex_id = _in.read_string();
            if (_ex_id.equals("IDL:java/io/IOEx:1.0")) {
                throw (java.io.IOException) _in.read_value(IOException.class);
            } else {
                throw new UnexpectedException(_ex_id);
            }
        } catch (org.omg.CORBA.portable.RemarshalException _exx) {
            // The retry returns the line from the resent request, including a null result.
            return readLine();
        } finally {
            _releaseReply(_in);
        }
        // end try block
        } catch (org.omg.CORBA.SystemException _sysEx) {
        throw Util.mapSystemException(_sysEx) ;
        }
        } else {
            ServantObject _so = _servant_preinvoke("readLine", DataInput.class);
            if (_so != null)
                try {
                    // The String from the servant is returned without an ORB copy. Since Java
                    // strings are immutable, caller and servant cannot interfere through it.
                    return ((DataInput) _so.servant).readLine();
                } 
                catch (Throwable _ex) {
                    Throwable _exCopy = (Throwable) Util.copyObject(_ex, _orb());
                    if (_exCopy instanceof IOException) {
                        throw (IOException) _exCopy;
                    }
                    else {
                        throw Util.wrapException(_exCopy);
                    }
                }
            finally {
                _servant_postinvoke(_so);
            }
            else {
                // A refused local dispatch retries through isLocal.
                return readLine();
            }
        }
    }


    // readUTF()
    public String readUTF()
        throws IOException
    {
        // readUTF also returns a String, carried as a value type like readLine's result.
        if (!Util.isLocal(this)) {
        try {
        // start try block
        org.omg.CORBA_2_3.portable.InputStream _in = null;
        try {
            // start RequestProducer block
            org.omg.CORBA.portable.OutputStream _out = _request("readUTF", true);
            // end RequestProducer block
            
            // start InputGranter block
            _in = (org.omg.CORBA_2_3.portable.InputStream) _invoke(_out);
            // The String is unmarshalled with read_value and cast back to String for the caller.
            String __return = (String) _in.read_value(String.class);
         // end InputGranter block
            return __return;
        
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = (org.omg.CORBA_2_3.portable.InputStream) _ex.getInputStream();
            String _ex_id = _in.read_string();
            if (_ex_id.equals("IDL:java/io/IOEx:1.0")) {
                throw (java.io.IOException) _in.read_value(IOException.class);
            } else {
                throw new UnexpectedException(_ex_id);
            }
        } catch (org.omg.CORBA.portable.RemarshalException _exx) {
            // The retry returns the string from the resent request.
            return readUTF();
        } finally {
            _releaseReply(_in);
        }
        // end try block
        } catch (org.omg.CORBA.SystemException _sysEx) {
        throw Util.mapSystemException(_sysEx) ;
        }
        } else {
            ServantObject _so = _servant_preinvoke("readUTF", DataInput.class);
            if (_so != null)
                try {
                    // Locally, the servant's String is returned as is, with no copy.
                    return ((DataInput) _so.servant).readUTF();
                } 
                catch (Throwable _ex) {
                    Throwable _exCopy = (Throwable) Util.copyObject(_ex, _orb());
                    if (_exCopy instanceof IOException) {
                        throw (IOException) _exCopy;
                    }
                    else {
                        throw Util.wrapException(_exCopy);
                    }
                }
            finally {
                _servant_postinvoke(_so);
            }
            else {
                // A refused local dispatch retries the call.
                return readUTF();
            }
        }
    }


    //----------------------------------------------------------------------
    // Private methods
    //----------------------------------------------------------------------

    private Serializable cast_array(Object obj) {
        // Every Java array implements Serializable, so this cast succeeds for the byte arrays
        // passed by both readFully overloads. It gives write_value the Serializable parameter type
        // it requires.
        return (Serializable) obj;
    }

}
