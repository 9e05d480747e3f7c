/*
 * Client-side proxy for a remote java.io.ObjectInput: each read, skip, available and close call
 * either goes out as a CORBA request or, when Util.isLocal reports that the target lives in the
 * same ORB, is handed straight to the servant. On the remote path a method marshals its arguments
 * into the request stream, calls _invoke, decodes the reply in the CORBA type that matches its
 * Java return type, turns a user exception reply back into the declared Java exception, retries
 * itself on RemarshalException and maps CORBA system exceptions through Util.mapSystemException.
 * On the local path it obtains the servant with _servant_preinvoke, passes array arguments and any
 * thrown exception through Util.copyObject, calls the servant directly and pairs each successful
 * preinvoke with _servant_postinvoke. The static Class fields form a lazily filled cache shared by
 * all instances and methods, filled on first use by Class.forName.
 */
package org.omg.stub.java.io;

import java.io.DataInput;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.UnexpectedException;

import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;
import org.omg.CORBA_2_3.portable.InputStream;
import org.omg.CORBA_2_3.portable.OutputStream;

/**
 * Extends the javax.rmi.CORBA Stub base, which supplies _request, _invoke, _releaseReply,
 * _servant_preinvoke, _servant_postinvoke and _orb used by every method below; ObjectInput fixes
 * the set of public methods, including the ones it inherits from DataInput, and Remote marks the
 * type as a remote interface for RMI.
 */
public class _ObjectInput_Stub extends Stub implements ObjectInput, Remote {
    /**
     * Single repository id returned by _ids, naming the remote interface in CORBA terms; with one
     * entry, only the ObjectInput interface is reported for this reference.
     */
    private static final String _type_ids [] = {
        "RMI:java.io.ObjectInput:0000000000000000"
    };

    /**
     * Lazily resolved Class for byte[], passed to write_value so the array is marshalled as a
     * value of that type; shared by the four methods that take a byte array, readFully in both
     * forms and read in both array forms.
     */
    static java.lang.Class byteArrayClass;
    /**
     * Class used to unmarshal an IOException value from a user exception reply; every method
     * resolves it on first need and later calls reuse the stored value.
     */
    static java.lang.Class ioExceptionClass;
    /**
     * Expected servant type on the local path of the methods ObjectInput inherits from DataInput,
     * readFully through readUTF; _servant_preinvoke is asked for a servant of this type.
     */
    static java.lang.Class dataInputClass;
    /**
     * Class passed to read_value when readLine and readUTF decode their String result from the
     * reply stream.
     */
    static java.lang.Class stringClass;
    /**
     * Only readObject uses this, to unmarshal a ClassNotFoundException carried in a user exception
     * reply.
     */
    static java.lang.Class classNotFoundExceptionClass;
    /**
     * Expected servant type on the local path of the methods declared on ObjectInput itself:
     * readObject, the three read overloads, skip, available and close.
     */
    static java.lang.Class objectInputClass;

    /**
     * Implements the abstract _ids of the CORBA object base class by returning the shared static
     * array of repository ids.
     */
    public String[] _ids ()
    {
        return _type_ids;
    }

    /**
     * Carries the full pattern that every later method repeats: Util.isLocal picks between a
     * marshalled request and a direct servant call. Remotely the array is the only argument and
     * the reply carries no result, so on success the method returns right after _invoke without
     * decoding any reply data.
     */
    public void readFully (byte[] arg0) throws java.io.IOException {
        if (!Util.isLocal(this)) {
          // The outer try only catches SystemException, raised by any step in the inner block
          // including _request, _invoke and the exception decoding, and converts it before it
          // leaves the method.
          try {
            // Stays null unless a user exception reply supplies a stream; the finally block below
            // hands whatever it holds to _releaseReply.
            InputStream in = null;
            try {
              // The second argument true asks for a reply; the operation name carries a
              // parameter-type suffix that tells this readFully apart from the three-argument
              // overload, and the local path below uses the same name.
              OutputStream out = (OutputStream) _request("readFully__org_omg_boxedRMI_seq1_octet", true);
              Class cls0 = byteArrayClass;
              // First use resolves "[B", the JVM name for byte[], and stores it in the static
              // cache; a missing class becomes NoClassDefFoundError, an Error, so it escapes both
              // the IOException clause and the CORBA catch blocks.
              if (cls0 == null) {
                  try {
                      cls0 = Class.forName("[B");
                  } catch (ClassNotFoundException e) {
                      throw new NoClassDefFoundError(e.getMessage());
                  }
                  byteArrayClass = cls0;
              }
              // cast_array makes the argument static type Serializable so the
              // write_value(Serializable, Class) overload of the CORBA_2_3 stream is chosen,
              // writing the array as a value of the cached byte[] class.
              out.write_value(cast_array(arg0), cls0);
              // Void result: the stream _invoke returns is not kept and nothing is unmarshalled
              // from it before returning.
              _invoke(out);
              return;

            } catch (ApplicationException ex) {
              in = (InputStream) ex.getInputStream();
              // A user exception reply starts with its repository id, so the id must be read
              // before the exception body; read_value below continues from the position this read
              // leaves.
              String id = in.read_string();
             // Only the id that the Java-to-IDL mapping gives IOException is recognised; its
             // exception object follows in the same stream.
             if (id.equals("IDL:java/io/IOEx:1.0")) {
                  Class cls0 = ioExceptionClass;
                  if (cls0 == null) {
                      try {
                          cls0 = Class.forName("java.io.IOException");
                      } catch (ClassNotFoundException e) {
                          throw new NoClassDefFoundError(e.getMessage());
                      }
                      ioExceptionClass = cls0;
                  }
                  // read_value rebuilds the server-side IOException as a value of the cached
                  // class, and it is thrown as the checked exception the interface declares.
                  throw (java.io.IOException) in.read_value(cls0);                }
              // Any other id is a user exception this interface does not declare;
              // UnexpectedException is a RemoteException and therefore an IOException, which is
              // why it fits the throws clause.
              throw new UnexpectedException(id);            } catch (RemarshalException e1) {
              // RemarshalException means the ORB asks for the request to be sent again, as after a
              // location forward; the method calls itself, starting over from the isLocal check,
              // so each retry adds a stack frame.
              readFully(arg0);
              return;

            } finally {
              // Runs on success, user exception and retry alike; on the success and retry paths of
              // this void method in is still null when it is handed over.
              _releaseReply(in);            }
          } catch (SystemException ex) {
            // System exceptions from the request, the reply or the exception decoding come back
            // from Util.mapSystemException as a RemoteException, which the IOException clause
            // admits.
            throw Util.mapSystemException(ex);
          }
        } else {
          //  Local case
          Class cls0 = dataInputClass;
          // DataInput is the type the servant must have for _servant_preinvoke to hand it out,
          // since readFully is a DataInput method.
          if (cls0 == null) {
              try {
                  cls0 = Class.forName("java.io.DataInput");
              } catch (ClassNotFoundException e) {
                  throw new NoClassDefFoundError(e.getMessage());
              }
              dataInputClass = cls0;
          }
          // Uses the same operation name as the remote request, so both paths identify the call
          // the same way.
          ServantObject so = _servant_preinvoke("readFully__org_omg_boxedRMI_seq1_octet", cls0);
          // Null means the servant cannot be used directly this time; calling readFully again
          // rechecks isLocal, so the call may go out as a remote request instead.
          if (so == null) {
              readFully(arg0);
              return;

          }
          try {
              // The servant receives whatever Util.copyObject returns for arg0, the same treatment
              // the thrown exception gets below.
              byte[] copy_arg0 = (byte[]) Util.copyObject(arg0, _orb()); 
              ((DataInput)so.servant).readFully(copy_arg0);
              return;

          } catch (Throwable ex) {
              // Every Throwable from the servant, checked or not, is passed through
              // Util.copyObject first, and the type test below runs on that result rather than on
              // the servant's own object.
              Throwable exCopy = (Throwable) Util.copyObject(ex, _orb()); 
              // A checked IOException is thrown as it is, keeping the declared contract; anything
              // else falls through to Util.wrapException.
              if ((exCopy instanceof IOException)) {
                  throw (IOException) exCopy;
              }
              // Whatever is not an IOException goes to Util.wrapException, and the RemoteException
              // it returns is what this line throws.
              throw Util.wrapException(exCopy);
          } finally {
              // Reached only after a non-null preinvoke, since the null case returned earlier, so
              // it releases exactly the servant obtained above on both the normal and the
              // exception path.
              _servant_postinvoke(so);
          }
        }
    }

    /**
     * Same as the one-argument readFully but with an offset and a length after the array; both
     * ints travel as CORBA long, the 32-bit type that matches Java int.
     */
    public void readFully (byte[] arg0, int arg1, int arg2) throws java.io.IOException {
        if (!Util.isLocal(this)) {
          try {
            InputStream in = null;
            try {
              // The __long__long suffix records the two int parameters, separating this operation
              // from the one-argument readFully operation name.
              OutputStream out = (OutputStream) _request("readFully__org_omg_boxedRMI_seq1_octet__long__long", true);
              Class cls0 = byteArrayClass;
              if (cls0 == null) {
                  try {
                      cls0 = Class.forName("[B");
                  } catch (ClassNotFoundException e) {
                      throw new NoClassDefFoundError(e.getMessage());
                  }
                  byteArrayClass = cls0;
              }
              out.write_value(cast_array(arg0), cls0);
              // Arguments are positional in the stream, with no names: array, then arg1, then
              // arg2. For readFully(buf, 2, 10) the request holds the array value, then 2, then
              // 10, so reordering these writes would swap offset and length.
              out.write_long(arg1);
              out.write_long(arg2);
              // No reply data is decoded for this void method; a successful _invoke is the whole
              // result.
              _invoke(out);
              return;

            } catch (ApplicationException ex) {
              in = (InputStream) ex.getInputStream();
              String id = in.read_string();
             if (id.equals("IDL:java/io/IOEx:1.0")) {
                  Class cls0 = ioExceptionClass;
                  if (cls0 == null) {
                      try {
                          cls0 = Class.forName("java.io.IOException");
                      } catch (ClassNotFoundException e) {
                          throw new NoClassDefFoundError(e.getMessage());
                      }
                      ioExceptionClass = cls0;
                  }
                  throw (java.io.IOException) in.read_value(cls0);                }
              throw new UnexpectedException(id);            } catch (RemarshalException e1) {
              // Retries with the same three arguments; the whole request, array included, is
              // marshalled again from the start by the recursive call.
              readFully(arg0,arg1,arg2);
              return;

            } finally {
              _releaseReply(in);            }
          } catch (SystemException ex) {
            throw Util.mapSystemException(ex);
          }
        } else {
          //  Local case
          Class cls0 = dataInputClass;
          if (cls0 == null) {
              try {
                  cls0 = Class.forName("java.io.DataInput");
              } catch (ClassNotFoundException e) {
                  throw new NoClassDefFoundError(e.getMessage());
              }
              dataInputClass = cls0;
          }
          // Preinvoke by the three-argument operation name; a null result below sends control back
          // into this same method, which rechecks isLocal.
          ServantObject so = _servant_preinvoke("readFully__org_omg_boxedRMI_seq1_octet__long__long", cls0);
          if (so == null) {
              readFully(arg0,arg1,arg2);
              return;

          }
          try {
              // Offset and length are passed unchanged; only the array goes through
              // Util.copyObject, since ints are already values.
              byte[] copy_arg0 = (byte[]) Util.copyObject(arg0, _orb()); 
              ((DataInput)so.servant).readFully(copy_arg0,arg1,arg2);
              return;

          } catch (Throwable ex) {
              // Handled as in the one-argument form, so an unchecked exception the servant throws,
              // for instance for a bad offset, is not an IOException and is handed to
              // Util.wrapException.
              Throwable exCopy = (Throwable) Util.copyObject(ex, _orb()); 
              if ((exCopy instanceof IOException)) {
                  throw (IOException) exCopy;
              }
              throw Util.wrapException(exCopy);
          } finally {
              _servant_postinvoke(so);
          }
        }
    }

    /**
     * Sends the count as a CORBA long and returns the reply's long; unlike the two readFully
     * forms, its remote path reads a result, so in is assigned from _invoke and later passed to
     * _releaseReply in the finally block.
     */
    public int skipBytes (int arg0) throws java.io.IOException {
        if (!Util.isLocal(this)) {
          try {
            InputStream in = null;
            try {
              // Writes no value types, so the portable OutputStream returned by _request is enough
              // and no cast to the CORBA_2_3 stream is made.
              org.omg.CORBA.portable.OutputStream out = _request("skipBytes", true);
              // No range check is made here; skipBytes(-3) sends -3 exactly as given.
              out.write_long(arg0);
              in = (InputStream) _invoke(out);
              // The result is decoded after _invoke returns; if _invoke throws instead, in keeps
              // its null and the catch blocks take over.
              int read_long0 = in.read_long();
              return read_long0;

            } catch (ApplicationException ex) {
              in = (InputStream) ex.getInputStream();
              String id = in.read_string();
             if (id.equals("IDL:java/io/IOEx:1.0")) {
                  Class cls0 = ioExceptionClass;
                  if (cls0 == null) {
                      try {
                          cls0 = Class.forName("java.io.IOException");
                      } catch (ClassNotFoundException e) {
                          throw new NoClassDefFoundError(e.getMessage());
                      }
                      ioExceptionClass = cls0;
                  }
                  throw (java.io.IOException) in.read_value(cls0);                }
              // A retry returns the retried call's result directly; this frame's finally then runs
              // with in still null, because _invoke threw before the assignment.
              throw new UnexpectedException(id);            } catch (RemarshalException e1) {
              return skipBytes(arg0);
            } finally {
              _releaseReply(in);            }
          } catch (SystemException ex) {
            throw Util.mapSystemException(ex);
          }
        } else {
          //  Local case
          Class cls0 = dataInputClass;
          if (cls0 == null) {
              try {
                  cls0 = Class.forName("java.io.DataInput");
              } catch (ClassNotFoundException e) {
                  throw new NoClassDefFoundError(e.getMessage());
              }
              dataInputClass = cls0;
          }
          ServantObject so = _servant_preinvoke("skipBytes", cls0);
          if (so == null) {
              // Calls back into skipBytes itself, which rechecks isLocal before choosing a path
              // again.
              return this.skipBytes(arg0);
          }
          try {
              // The int count is passed as is: primitive arguments need no Util.copyObject, and
              // the primitive result is returned without one as well.
              int result = ((DataInput)so.servant).skipBytes(arg0);
              return result;
          } catch (Throwable ex) {
              Throwable exCopy = (Throwable) Util.copyObject(ex, _orb()); 
              if ((exCopy instanceof IOException)) {
                  throw (IOException) exCopy;
              }
              throw Util.wrapException(exCopy);
          } finally {
              _servant_postinvoke(so);
          }
        }
    }

    /**
     * No arguments; the reply holds a single CORBA boolean decoded with read_boolean.
     */
    public boolean readBoolean () throws java.io.IOException {
        if (!Util.isLocal(this)) {
          try {
            InputStream in = null;
            try {
              // The request carries only the operation name, so out goes to _invoke without any
              // writes.
              org.omg.CORBA.portable.OutputStream out = _request("readBoolean", true);
              in = (InputStream) _invoke(out);
              // read_boolean decodes the single octet a CORBA boolean occupies into a Java
              // boolean.
              boolean read_boolean0 = in.read_boolean();
              return read_boolean0;

            } catch (ApplicationException ex) {
              in = (InputStream) ex.getInputStream();
              String id = in.read_string();
             if (id.equals("IDL:java/io/IOEx:1.0")) {
                  Class cls0 = ioExceptionClass;
                  if (cls0 == null) {
                      try {
                          cls0 = Class.forName("java.io.IOException");
                      } catch (ClassNotFoundException e) {
                          throw new NoClassDefFoundError(e.getMessage());
                      }
                      ioExceptionClass = cls0;
                  }
                  throw (java.io.IOException) in.read_value(cls0);                }
              throw new UnexpectedException(id);            } catch (RemarshalException e1) {
              return readBoolean();
            } finally {
              _releaseReply(in);            }
          } catch (SystemException ex) {
            throw Util.mapSystemException(ex);
          }
        } else {
          //  Local case
          Class cls0 = dataInputClass;
          if (cls0 == null) {
              try {
                  cls0 = Class.forName("java.io.DataInput");
              } catch (ClassNotFoundException e) {
                  throw new NoClassDefFoundError(e.getMessage());
              }
              dataInputClass = cls0;
          }
          ServantObject so = _servant_preinvoke("readBoolean", cls0);
          if (so == null) {
              // Same fallback as the other methods: with no usable servant, the call starts over
              // and may go out remotely.
              return this.readBoolean();
          }
          try {
              // The servant's boolean is returned directly; a primitive result is not passed
              // through copyObject.
              boolean result = ((DataInput)so.servant).readBoolean();
              return result;
          } catch (Throwable ex) {
              Throwable exCopy = (Throwable) Util.copyObject(ex, _orb()); 
              if ((exCopy instanceof IOException)) {
                  throw (IOException) exCopy;
              }
              throw Util.wrapException(exCopy);
          } finally {
              _servant_postinvoke(so);
          }
        }
    }

    /**
     * The result travels as a CORBA octet and is read straight into a Java byte, so its sign
     * follows from the bit pattern.
     */
    public byte readByte () throws java.io.IOException {
        if (!Util.isLocal(this)) {
          try {
            InputStream in = null;
            try {
              org.omg.CORBA.portable.OutputStream out = _request("readByte", true);
              in = (InputStream) _invoke(out);
              // read_octet yields a signed Java byte: an octet with value 200 arrives as -56,
              // because 200 - 256 = -56.
              byte read_octet0 = in.read_octet();
              return read_octet0;

            } catch (ApplicationException ex) {
              in = (InputStream) ex.getInputStream();
              String id = in.read_string();
             if (id.equals("IDL:java/io/IOEx:1.0")) {
                  Class cls0 = ioExceptionClass;
                  if (cls0 == null) {
                      try {
                          cls0 = Class.forName("java.io.IOException");
                      } catch (ClassNotFoundException e) {
                          throw new NoClassDefFoundError(e.getMessage());
                      }
                      ioExceptionClass = cls0;
                  }
                  throw (java.io.IOException) in.read_value(cls0);                }
              throw new UnexpectedException(id);            } catch (RemarshalException e1) {
              return readByte();
            } finally {
              _releaseReply(in);            }
          } catch (SystemException ex) {
            throw Util.mapSystemException(ex);
          }
        } else {
          //  Local case
          Class cls0 = dataInputClass;
          if (cls0 == null) {
              try {
                  cls0 = Class.forName("java.io.DataInput");
              } catch (ClassNotFoundException e) {
                  throw new NoClassDefFoundError(e.getMessage());
              }
              dataInputClass = cls0;
          }
          // readByte is a DataInput method, so the servant is requested with the DataInput class
          // like the rest of that group.
          ServantObject so = _servant_preinvoke("readByte", cls0);
          if (so == null) {
              return this.readByte();
          }
          try {
              byte result = ((DataInput)so.servant).readByte();
              return result;
          } catch (Throwable ex) {
              Throwable exCopy = (Throwable) Util.copyObject(ex, _orb()); 
              if ((exCopy instanceof IOException)) {
                  throw (IOException) exCopy;
              }
              throw Util.wrapException(exCopy);
          } finally {
              _servant_postinvoke(so);
          }
        }
    }

    /**
     * Unlike readByte, the result travels as a 32-bit CORBA long, so the 0 to 255 range the
     * servant returns survives: a byte of value 200 comes back as 200, not -56.
     */
    public int readUnsignedByte () throws java.io.IOException {
        if (!Util.isLocal(this)) {
          try {
            InputStream in = null;
            try {
              org.omg.CORBA.portable.OutputStream out = _request("readUnsignedByte", true);
              in = (InputStream) _invoke(out);
              // read_long returns a Java int; that matches the int return type without any
              // conversion.
              int read_long0 = in.read_long();
              return read_long0;

            } catch (ApplicationException ex) {
              in = (InputStream) ex.getInputStream();
              String id = in.read_string();
             if (id.equals("IDL:java/io/IOEx:1.0")) {
                  Class cls0 = ioExceptionClass;
                  if (cls0 == null) {
                      try {
                          cls0 = Class.forName("java.io.IOException");
                      } catch (ClassNotFoundException e) {
                          throw new NoClassDefFoundError(e.getMessage());
                      }
                      ioExceptionClass = cls0;
                  }
                  throw (java.io.IOException) in.read_value(cls0);                }
              throw new UnexpectedException(id);            } catch (RemarshalException e1) {
              return readUnsignedByte();
            } finally {
              _releaseReply(in);            }
          } catch (SystemException ex) {
            throw Util.mapSystemException(ex);
          }
        } else {
          //  Local case
          Class cls0 = dataInputClass;
          if (cls0 == null) {
              try {
                  cls0 = Class.forName("java.io.DataInput");
              } catch (ClassNotFoundException e) {
                  throw new NoClassDefFoundError(e.getMessage());
              }
              dataInputClass = cls0;
          }
          // Preinvoke with DataInput, since readUnsignedByte is declared on DataInput rather than
          // on ObjectInput.
          ServantObject so = _servant_preinvoke("readUnsignedByte", cls0);
          if (so == null) {
              return this.readUnsignedByte();
          }
          try {
              int result = ((DataInput)so.servant).readUnsignedByte();
              return result;
          } catch (Throwable ex) {
              Throwable exCopy = (Throwable) Util.copyObject(ex, _orb()); 
              if ((exCopy instanceof IOException)) {
                  throw (IOException) exCopy;
              }
              throw Util.wrapException(exCopy);
          } finally {
              _servant_postinvoke(so);
          }
        }
    }

    /**
     * The result is a CORBA short, 16 bits like Java short, so every value from -32768 to 32767
     * maps one to one.
     */
    public short readShort () throws java.io.IOException {
        if (!Util.isLocal(this)) {
          try {
            InputStream in = null;
            try {
              org.omg.CORBA.portable.OutputStream out = _request("readShort", true);
              in = (InputStream) _invoke(out);
              // read_short must match the type the servant side wrote; a mismatch in size would
              // shift every later read of the reply.
              short read_short0 = in.read_short();
              return read_short0;

            } catch (ApplicationException ex) {
              in = (InputStream) ex.getInputStream();
              String id = in.read_string();
             if (id.equals("IDL:java/io/IOEx:1.0")) {
                  Class cls0 = ioExceptionClass;
                  if (cls0 == null) {
                      try {
                          cls0 = Class.forName("java.io.IOException");
                      } catch (ClassNotFoundException e) {
                          throw new NoClassDefFoundError(e.getMessage());
                      }
                      ioExceptionClass = cls0;
                  }
                  throw (java.io.IOException) in.read_value(cls0);                }
              throw new UnexpectedException(id);            } catch (RemarshalException e1) {
              return readShort();
            } finally {
              _releaseReply(in);            }
          } catch (SystemException ex) {
            throw Util.mapSystemException(ex);
          }
        } else {
          //  Local case
          Class cls0 = dataInputClass;
          if (cls0 == null) {
              try {
                  cls0 = Class.forName("java.io.DataInput");
              } catch (ClassNotFoundException e) {
                  throw new NoClassDefFoundError(e.getMessage());
              }
              dataInputClass = cls0;
          }
          ServantObject so = _servant_preinvoke("readShort", cls0);
          if (so == null) {
              return this.readShort();
          }
          try {
              short result = ((DataInput)so.servant).readShort();
              return result;
          } catch (Throwable ex) {
              Throwable exCopy = (Throwable) Util.copyObject(ex, _orb()); 
              if ((exCopy instanceof IOException)) {
                  throw (IOException) exCopy;
              }
              throw Util.wrapException(exCopy);
          } finally {
              _servant_postinvoke(so);
          }
        }
    }

    /**
     * Returned as a CORBA long rather than a short, so values above 32767 come back intact: 65535
     * travels as the 32-bit value 65535, whereas a 16-bit read_short would yield -1.
     */
    public int readUnsignedShort () throws java.io.IOException {
        if (!Util.isLocal(this)) {
          try {
            InputStream in = null;
            try {
              org.omg.CORBA.portable.OutputStream out = _request("readUnsignedShort", true);
              in = (InputStream) _invoke(out);
              int read_long0 = in.read_long();
              return read_long0;

            } catch (ApplicationException ex) {
              in = (InputStream) ex.getInputStream();
              String id = in.read_string();
             if (id.equals("IDL:java/io/IOEx:1.0")) {
                  Class cls0 = ioExceptionClass;
                  if (cls0 == null) {
                      try {
                          cls0 = Class.forName("java.io.IOException");
                      } catch (ClassNotFoundException e) {
                          throw new NoClassDefFoundError(e.getMessage());
                      }
                      ioExceptionClass = cls0;
                  }
                  throw (java.io.IOException) in.read_value(cls0);                }
              throw new UnexpectedException(id);            } catch (RemarshalException e1) {
              return readUnsignedShort();
            } finally {
              _releaseReply(in);            }
          } catch (SystemException ex) {
            throw Util.mapSystemException(ex);
          }
        } else {
          //  Local case
          Class cls0 = dataInputClass;
          if (cls0 == null) {
              try {
                  cls0 = Class.forName("java.io.DataInput");
              } catch (ClassNotFoundException e) {
                  throw new NoClassDefFoundError(e.getMessage());
              }
              dataInputClass = cls0;
          }
          ServantObject so = _servant_preinvoke("readUnsignedShort", cls0);
          if (so == null) {
              return this.readUnsignedShort();
          }
          try {
              // The servant's int is returned as it is; on this path no CORBA conversion takes
              // place at all.
              int result = ((DataInput)so.servant).readUnsignedShort();
              return result;
          } catch (Throwable ex) {
              Throwable exCopy = (Throwable) Util.copyObject(ex, _orb()); 
              if ((exCopy instanceof IOException)) {
                  throw (IOException) exCopy;
              }
              throw Util.wrapException(exCopy);
          } finally {
              _servant_postinvoke(so);
          }
        }
    }

    /**
     * The char travels as a CORBA wchar, the wide character type, read with read_wchar into a Java
     * char.
     */
    public char readChar () throws java.io.IOException {
        if (!Util.isLocal(this)) {
          try {
            InputStream in = null;
            try {
              org.omg.CORBA.portable.OutputStream out = _request("readChar", true);
              in = (InputStream) _invoke(out);
              // read_wchar, not read_char, is needed here because a Java char is 16 bits while a
              // plain CORBA char is 8 bits.
              char read_wchar0 = in.read_wchar();
              return read_wchar0;

            } catch (ApplicationException ex) {
              in = (InputStream) ex.getInputStream();
              String id = in.read_string();
             if (id.equals("IDL:java/io/IOEx:1.0")) {
                  Class cls0 = ioExceptionClass;
                  if (cls0 == null) {
                      try {
                          cls0 = Class.forName("java.io.IOException");
                      } catch (ClassNotFoundException e) {
                          throw new NoClassDefFoundError(e.getMessage());
                      }
                      ioExceptionClass = cls0;
                  }
                  throw (java.io.IOException) in.read_value(cls0);                }
              throw new UnexpectedException(id);            } catch (RemarshalException e1) {
              return readChar();
            } finally {
              _releaseReply(in);            }
          } catch (SystemException ex) {
            throw Util.mapSystemException(ex);
          }
        } else {
          //  Local case
          Class cls0 = dataInputClass;
          if (cls0 == null) {
              try {
                  cls0 = Class.forName("java.io.DataInput");
              } catch (ClassNotFoundException e) {
                  throw new NoClassDefFoundError(e.getMessage());
              }
              dataInputClass = cls0;
          }
          ServantObject so = _servant_preinvoke("readChar", cls0);
          if (so == null) {
              return this.readChar();
          }
          try {
              char result = ((DataInput)so.servant).readChar();
              return result;
          } catch (Throwable ex) {
              Throwable exCopy = (Throwable) Util.copyObject(ex, _orb()); 
              if ((exCopy instanceof IOException)) {
                  throw (IOException) exCopy;
              }
              throw Util.wrapException(exCopy);
          } finally {
              _servant_postinvoke(so);
          }
        }
    }

    /**
     * Java int maps to CORBA long, which is 32 bits; despite its name, read_long here returns an
     * int.
     */
    public int readInt () throws java.io.IOException {
        if (!Util.isLocal(this)) {
          try {
            InputStream in = null;
            try {
              org.omg.CORBA.portable.OutputStream out = _request("readInt", true);
              in = (InputStream) _invoke(out);
              int read_long0 = in.read_long();
              return read_long0;

            } catch (ApplicationException ex) {
              in = (InputStream) ex.getInputStream();
              String id = in.read_string();
             if (id.equals("IDL:java/io/IOEx:1.0")) {
                  Class cls0 = ioExceptionClass;
                  if (cls0 == null) {
                      try {
                          cls0 = Class.forName("java.io.IOException");
                      } catch (ClassNotFoundException e) {
                          throw new NoClassDefFoundError(e.getMessage());
                      }
                      ioExceptionClass = cls0;
                  }
                  throw (java.io.IOException) in.read_value(cls0);                }
              throw new UnexpectedException(id);            } catch (RemarshalException e1) {
              return readInt();
            } finally {
              _releaseReply(in);            }
          } catch (SystemException ex) {
            throw Util.mapSystemException(ex);
          }
        } else {
          //  Local case
          Class cls0 = dataInputClass;
          if (cls0 == null) {
              try {
                  cls0 = Class.forName("java.io.DataInput");
              } catch (ClassNotFoundException e) {
                  throw new NoClassDefFoundError(e.getMessage());
              }
              dataInputClass = cls0;
          }
          ServantObject so = _servant_preinvoke("readInt", cls0);
          if (so == null) {
              return this.readInt();
          }
          try {
              int result = ((DataInput)so.servant).readInt();
              return result;
          } catch (Throwable ex) {
              Throwable exCopy = (Throwable) Util.copyObject(ex, _orb()); 
              if ((exCopy instanceof IOException)) {
                  throw (IOException) exCopy;
              }
              throw Util.wrapException(exCopy);
          } finally {
              _servant_postinvoke(so);
          }
        }
    }

    /**
     * Java long maps to CORBA long long, hence read_longlong; a value such as 5000000000 fits
     * there but would overflow the 32-bit CORBA long used for int results.
     */
    public long readLong () throws java.io.IOException {
        if (!Util.isLocal(this)) {
          try {
            InputStream in = null;
            try {
              org.omg.CORBA.portable.OutputStream out = _request("readLong", true);
              in = (InputStream) _invoke(out);
              long read_longlong0 = in.read_longlong();
              return read_longlong0;

            } catch (ApplicationException ex) {
              in = (InputStream) ex.getInputStream();
              String id = in.read_string();
             if (id.equals("IDL:java/io/IOEx:1.0")) {
                  Class cls0 = ioExceptionClass;
                  if (cls0 == null) {
                      try {
                          cls0 = Class.forName("java.io.IOException");
                      } catch (ClassNotFoundException e) {
                          throw new NoClassDefFoundError(e.getMessage());
                      }
                      ioExceptionClass = cls0;
                  }
                  throw (java.io.IOException) in.read_value(cls0);                }
              throw new UnexpectedException(id);            } catch (RemarshalException e1) {
              return readLong();
            } finally {
              _releaseReply(in);            }
          } catch (SystemException ex) {
            throw Util.mapSystemException(ex);
          }
        } else {
          //  Local case
          Class cls0 = dataInputClass;
          if (cls0 == null) {
              try {
                  cls0 = Class.forName("java.io.DataInput");
              } catch (ClassNotFoundException e) {
                  throw new NoClassDefFoundError(e.getMessage());
              }
              dataInputClass = cls0;
          }
          ServantObject so = _servant_preinvoke("readLong", cls0);
          if (so == null) {
              return this.readLong();
          }
          try {
              long result = ((DataInput)so.servant).readLong();
              return result;
          } catch (Throwable ex) {
              Throwable exCopy = (Throwable) Util.copyObject(ex, _orb()); 
              if ((exCopy instanceof IOException)) {
                  throw (IOException) exCopy;
              }
              throw Util.wrapException(exCopy);
          } finally {
              _servant_postinvoke(so);
          }
        }
    }

    /**
     * read_float decodes a 32-bit IEEE float, the same format as a Java float, so the value needs
     * no conversion.
     */
    public float readFloat () throws java.io.IOException {
        if (!Util.isLocal(this)) {
          try {
            InputStream in = null;
            try {
              org.omg.CORBA.portable.OutputStream out = _request("readFloat", true);
              in = (InputStream) _invoke(out);
              float read_float0 = in.read_float();
              return read_float0;

            } catch (ApplicationException ex) {
              in = (InputStream) ex.getInputStream();
              String id = in.read_string();
             if (id.equals("IDL:java/io/IOEx:1.0")) {
                  Class cls0 = ioExceptionClass;
                  if (cls0 == null) {
                      try {
                          cls0 = Class.forName("java.io.IOException");
                      } catch (ClassNotFoundException e) {
                          throw new NoClassDefFoundError(e.getMessage());
                      }
                      ioExceptionClass = cls0;
                  }
                  throw (java.io.IOException) in.read_value(cls0);                }
              throw new UnexpectedException(id);            } catch (RemarshalException e1) {
              return readFloat();
            } finally {
              _releaseReply(in);            }
          } catch (SystemException ex) {
            throw Util.mapSystemException(ex);
          }
        } else {
          //  Local case
          Class cls0 = dataInputClass;
          if (cls0 == null) {
              try {
                  cls0 = Class.forName("java.io.DataInput");
              } catch (ClassNotFoundException e) {
                  throw new NoClassDefFoundError(e.getMessage());
              }
              dataInputClass = cls0;
          }
          ServantObject so = _servant_preinvoke("readFloat", cls0);
          if (so == null) {
              return this.readFloat();
          }
          try {
              float result = ((DataInput)so.servant).readFloat();
              return result;
          } catch (Throwable ex) {
              Throwable exCopy = (Throwable) Util.copyObject(ex, _orb()); 
              if ((exCopy instanceof IOException)) {
                  throw (IOException) exCopy;
              }
              throw Util.wrapException(exCopy);
          } finally {
              _servant_postinvoke(so);
          }
        }
    }

    /**
     * CORBA double is a 64-bit IEEE double, matching Java double, and is read with read_double.
     */
    public double readDouble () throws java.io.IOException {
        if (!Util.isLocal(this)) {
          try {
            InputStream in = null;
            try {
              org.omg.CORBA.portable.OutputStream out = _request("readDouble", true);
              in = (InputStream) _invoke(out);
              double read_double0 = in.read_double();
              return read_double0;

            } catch (ApplicationException ex) {
              in = (InputStream) ex.getInputStream();
              String id = in.read_string();
             if (id.equals("IDL:java/io/IOEx:1.0")) {
                  Class cls0 = ioExceptionClass;
                  if (cls0 == null) {
                      try {
                          cls0 = Class.forName("java.io.IOException");
                      } catch (ClassNotFoundException e) {
                          throw new NoClassDefFoundError(e.getMessage());
                      }
                      ioExceptionClass = cls0;
                  }
                  throw (java.io.IOException) in.read_value(cls0);                }
              throw new UnexpectedException(id);            } catch (RemarshalException e1) {
              return readDouble();
            } finally {
              _releaseReply(in);            }
          } catch (SystemException ex) {
            throw Util.mapSystemException(ex);
          }
        } else {
          //  Local case
          Class cls0 = dataInputClass;
          if (cls0 == null) {
              try {
                  cls0 = Class.forName("java.io.DataInput");
              } catch (ClassNotFoundException e) {
                  throw new NoClassDefFoundError(e.getMessage());
              }
              dataInputClass = cls0;
          }
          ServantObject so = _servant_preinvoke("readDouble", cls0);
          if (so == null) {
              return this.readDouble();
          }
          try {
              double result = ((DataInput)so.servant).readDouble();
              return result;
          } catch (Throwable ex) {
              Throwable exCopy = (Throwable) Util.copyObject(ex, _orb()); 
              if ((exCopy instanceof IOException)) {
                  throw (IOException) exCopy;
              }
              throw Util.wrapException(exCopy);
          } finally {
              _servant_postinvoke(so);
          }
        }
    }

    /**
     * A String result is not a primitive, so after _invoke the method resolves the String class
     * and reads the result with read_value instead of a fixed-size read.
     */
    public String readLine () throws java.io.IOException {
        if (!Util.isLocal(this)) {
          try {
            InputStream in = null;
            try {
              org.omg.CORBA.portable.OutputStream out = _request("readLine", true);
              in = (InputStream) _invoke(out);
              // The String class is resolved after _invoke, so on first use the lookup happens
              // while the reply is already held in in.
              Class cls0 = stringClass;
              if (cls0 == null) {
                  try {
                      cls0 = Class.forName("java.lang.String");
                  } catch (ClassNotFoundException e) {
                      throw new NoClassDefFoundError(e.getMessage());
                  }
                  stringClass = cls0;
              }
              // The cast is required because read_value returns Serializable; the cached String
              // class tells the stream which value type to expect.
              String read_value0 = (String) in.read_value(cls0);
              return read_value0;

            } catch (ApplicationException ex) {
              in = (InputStream) ex.getInputStream();
              String id = in.read_string();
             if (id.equals("IDL:java/io/IOEx:1.0")) {
                  Class cls0 = ioExceptionClass;
                  if (cls0 == null) {
                      try {
                          cls0 = Class.forName("java.io.IOException");
                      } catch (ClassNotFoundException e) {
                          throw new NoClassDefFoundError(e.getMessage());
                      }
                      ioExceptionClass = cls0;
                  }
                  throw (java.io.IOException) in.read_value(cls0);                }
              throw new UnexpectedException(id);            } catch (RemarshalException e1) {
              return readLine();
            } finally {
              _releaseReply(in);            }
          } catch (SystemException ex) {
            throw Util.mapSystemException(ex);
          }
        } else {
          //  Local case
          Class cls0 = dataInputClass;
          if (cls0 == null) {
              try {
                  cls0 = Class.forName("java.io.DataInput");
              } catch (ClassNotFoundException e) {
                  throw new NoClassDefFoundError(e.getMessage());
              }
              dataInputClass = cls0;
          }
          ServantObject so = _servant_preinvoke("readLine", cls0);
          if (so == null) {
              return this.readLine();
          }
          try {
              // String results are returned without Util.copyObject; on the local path only
              // readObject passes its result through a copy.
              String result = ((DataInput)so.servant).readLine();
              return result;
          } catch (Throwable ex) {
              Throwable exCopy = (Throwable) Util.copyObject(ex, _orb()); 
              if ((exCopy instanceof IOException)) {
                  throw (IOException) exCopy;
              }
              throw Util.wrapException(exCopy);
          } finally {
              _servant_postinvoke(so);
          }
        }
    }

    /**
     * Same wire shape as readLine: a request with no arguments whose reply is a String value; only
     * the operation name differs.
     */
    public String readUTF () throws java.io.IOException {
        if (!Util.isLocal(this)) {
          try {
            InputStream in = null;
            try {
              org.omg.CORBA.portable.OutputStream out = _request("readUTF", true);
              in = (InputStream) _invoke(out);
              Class cls0 = stringClass;
              if (cls0 == null) {
                  try {
                      cls0 = Class.forName("java.lang.String");
                  } catch (ClassNotFoundException e) {
                      throw new NoClassDefFoundError(e.getMessage());
                  }
                  stringClass = cls0;
              }
              // Shares the stringClass cache with readLine, so whichever of the two runs first
              // fills it.
              String read_value0 = (String) in.read_value(cls0);
              return read_value0;

            } catch (ApplicationException ex) {
              in = (InputStream) ex.getInputStream();
              String id = in.read_string();
             if (id.equals("IDL:java/io/IOEx:1.0")) {
                  Class cls0 = ioExceptionClass;
                  if (cls0 == null) {
                      try {
                          cls0 = Class.forName("java.io.IOException");
                      } catch (ClassNotFoundException e) {
                          throw new NoClassDefFoundError(e.getMessage());
                      }
                      ioExceptionClass = cls0;
                  }
                  throw (java.io.IOException) in.read_value(cls0);                }
              throw new UnexpectedException(id);            } catch (RemarshalException e1) {
              return readUTF();
            } finally {
              _releaseReply(in);            }
          } catch (SystemException ex) {
            throw Util.mapSystemException(ex);
          }
        } else {
          //  Local case
          Class cls0 = dataInputClass;
          if (cls0 == null) {
              try {
                  cls0 = Class.forName("java.io.DataInput");
              } catch (ClassNotFoundException e) {
                  throw new NoClassDefFoundError(e.getMessage());
              }
              dataInputClass = cls0;
          }
          // Preinvoke with DataInput, the last of the DataInput methods; from readObject onward
          // the servant is requested as ObjectInput.
          ServantObject so = _servant_preinvoke("readUTF", cls0);
          if (so == null) {
              return this.readUTF();
          }
          try {
              String result = ((DataInput)so.servant).readUTF();
              return result;
          } catch (Throwable ex) {
              Throwable exCopy = (Throwable) Util.copyObject(ex, _orb()); 
              if ((exCopy instanceof IOException)) {
                  throw (IOException) exCopy;
              }
              throw Util.wrapException(exCopy);
          } finally {
              _servant_postinvoke(so);
          }
        }
    }

    /**
     * The only method with two declared exceptions and an untyped result: remotely the result is
     * read with Util.readAny, and locally the servant is requested as ObjectInput because
     * readObject is declared there rather than on DataInput.
     */
    public java.lang.Object readObject () throws java.lang.ClassNotFoundException, java.io.IOException {
        if (!Util.isLocal(this)) {
          try {
            InputStream in = null;
            try {
              org.omg.CORBA.portable.OutputStream out = _request("readObject", true);
              in = (InputStream) _invoke(out);
              // Util.readAny reads a CORBA any and unwraps it into a Java object; the declared
              // type Object gives no fixed class that could be passed to read_value.
              java.lang.Object readAny0 = Util.readAny(in);
              return readAny0;

            } catch (ApplicationException ex) {
              in = (InputStream) ex.getInputStream();
              String id = in.read_string();
             // Each recognised id maps to its own cached class; an id matching neither check falls
             // through to UnexpectedException.
             if (id.equals("IDL:java/lang/ClassNotFoundEx:1.0")) {
                  Class cls0 = classNotFoundExceptionClass;
                  if (cls0 == null) {
                      try {
                          cls0 = Class.forName("java.lang.ClassNotFoundException");
                      } catch (ClassNotFoundException e) {
                          throw new NoClassDefFoundError(e.getMessage());
                      }
                      classNotFoundExceptionClass = cls0;
                  }
                  // ClassNotFoundException is not an IOException, which is why it has its own
                  // clause in the method signature and its own id check here.
                  throw (java.lang.ClassNotFoundException) in.read_value(cls0);                }
             // Checked after the ClassNotFoundException id; the ids differ, so at most one of the
             // two branches can match a given reply.
             if (id.equals("IDL:java/io/IOEx:1.0")) {
                  Class cls0 = ioExceptionClass;
                  if (cls0 == null) {
                      try {
                          cls0 = Class.forName("java.io.IOException");
                      } catch (ClassNotFoundException e) {
                          throw new NoClassDefFoundError(e.getMessage());
                      }
                      ioExceptionClass = cls0;
                  }
                  throw (java.io.IOException) in.read_value(cls0);                }
              throw new UnexpectedException(id);            } catch (RemarshalException e1) {
              return readObject();
            } finally {
              _releaseReply(in);            }
          } catch (SystemException ex) {
            throw Util.mapSystemException(ex);
          }
        } else {
          //  Local case
          Class cls0 = objectInputClass;
          if (cls0 == null) {
              try {
                  cls0 = Class.forName("java.io.ObjectInput");
              } catch (ClassNotFoundException e) {
                  throw new NoClassDefFoundError(e.getMessage());
              }
              objectInputClass = cls0;
          }
          ServantObject so = _servant_preinvoke("readObject", cls0);
          if (so == null) {
              return this.readObject();
          }
          try {
              java.lang.Object result = ((ObjectInput)so.servant).readObject();
              // Unlike the primitive and String results elsewhere, the returned object goes
              // through Util.copyObject before it reaches the caller.
              result = Util.copyObject(result, _orb()); 
              return result;
          } catch (Throwable ex) {
              Throwable exCopy = (Throwable) Util.copyObject(ex, _orb()); 
              // ClassNotFoundException is tested first; it and IOException are unrelated types, so
              // the order does not change which branch a given exception takes.
              if ((exCopy instanceof ClassNotFoundException)) {
                  throw (java.lang.ClassNotFoundException) exCopy;
              } else if ((exCopy instanceof IOException)) {
                  throw (IOException) exCopy;
              }
              throw Util.wrapException(exCopy);
          } finally {
              _servant_postinvoke(so);
          }
        }
    }

    /**
     * The operation name read__ has an empty suffix to mark the no-argument overload among the
     * three read methods; the int result is sent as a CORBA long, so the end-of-stream value -1
     * arrives unchanged.
     */
    public int read () throws java.io.IOException {
        if (!Util.isLocal(this)) {
          try {
            InputStream in = null;
            try {
              org.omg.CORBA.portable.OutputStream out = _request("read__", true);
              in = (InputStream) _invoke(out);
              int read_long0 = in.read_long();
              return read_long0;

            } catch (ApplicationException ex) {
              in = (InputStream) ex.getInputStream();
              String id = in.read_string();
             if (id.equals("IDL:java/io/IOEx:1.0")) {
                  Class cls0 = ioExceptionClass;
                  if (cls0 == null) {
                      try {
                          cls0 = Class.forName("java.io.IOException");
                      } catch (ClassNotFoundException e) {
                          throw new NoClassDefFoundError(e.getMessage());
                      }
                      ioExceptionClass = cls0;
                  }
                  throw (java.io.IOException) in.read_value(cls0);                }
              throw new UnexpectedException(id);            } catch (RemarshalException e1) {
              return read();
            } finally {
              _releaseReply(in);            }
          } catch (SystemException ex) {
            throw Util.mapSystemException(ex);
          }
        } else {
          //  Local case
          Class cls0 = objectInputClass;
          if (cls0 == null) {
              try {
                  cls0 = Class.forName("java.io.ObjectInput");
              } catch (ClassNotFoundException e) {
                  throw new NoClassDefFoundError(e.getMessage());
              }
              objectInputClass = cls0;
          }
          // Preinvoke with ObjectInput, since read is declared on ObjectInput and not on
          // DataInput.
          ServantObject so = _servant_preinvoke("read__", cls0);
          if (so == null) {
              return this.read();
          }
          try {
              int result = ((ObjectInput)so.servant).read();
              return result;
          } catch (Throwable ex) {
              Throwable exCopy = (Throwable) Util.copyObject(ex, _orb()); 
              if ((exCopy instanceof IOException)) {
                  throw (IOException) exCopy;
              }
              throw Util.wrapException(exCopy);
          } finally {
              _servant_postinvoke(so);
          }
        }
    }

    /**
     * Marshals the array the same way the one-argument readFully does and, unlike readFully, reads
     * back an int count from the reply.
     */
    public int read (byte[] arg0) throws java.io.IOException {
        if (!Util.isLocal(this)) {
          try {
            InputStream in = null;
            try {
              // The cast to the CORBA_2_3 stream is needed for write_value; every method that
              // sends an array makes this cast, and the methods without arrays do not.
              OutputStream out = (OutputStream) _request("read__org_omg_boxedRMI_seq1_octet", true);
              Class cls0 = byteArrayClass;
              if (cls0 == null) {
                  try {
                      cls0 = Class.forName("[B");
                  } catch (ClassNotFoundException e) {
                      throw new NoClassDefFoundError(e.getMessage());
                  }
                  byteArrayClass = cls0;
              }
              out.write_value(cast_array(arg0), cls0);
              in = (InputStream) _invoke(out);
              // The reply holds the single int the servant returned, decoded with read_long.
              int read_long0 = in.read_long();
              return read_long0;

            } catch (ApplicationException ex) {
              in = (InputStream) ex.getInputStream();
              String id = in.read_string();
             if (id.equals("IDL:java/io/IOEx:1.0")) {
                  Class cls0 = ioExceptionClass;
                  if (cls0 == null) {
                      try {
                          cls0 = Class.forName("java.io.IOException");
                      } catch (ClassNotFoundException e) {
                          throw new NoClassDefFoundError(e.getMessage());
                      }
                      ioExceptionClass = cls0;
                  }
                  throw (java.io.IOException) in.read_value(cls0);                }
              throw new UnexpectedException(id);            } catch (RemarshalException e1) {
              return read(arg0);
            } finally {
              _releaseReply(in);            }
          } catch (SystemException ex) {
            throw Util.mapSystemException(ex);
          }
        } else {
          //  Local case
          Class cls0 = objectInputClass;
          if (cls0 == null) {
              try {
                  cls0 = Class.forName("java.io.ObjectInput");
              } catch (ClassNotFoundException e) {
                  throw new NoClassDefFoundError(e.getMessage());
              }
              objectInputClass = cls0;
          }
          // The operation name is the same one the remote branch uses, so both paths name the
          // one-array overload alike.
          ServantObject so = _servant_preinvoke("read__org_omg_boxedRMI_seq1_octet", cls0);
          if (so == null) {
              return this.read(arg0);
          }
          try {
              // As in readFully, the servant works on the array Util.copyObject returns and its
              // int result is returned directly.
              byte[] copy_arg0 = (byte[]) Util.copyObject(arg0, _orb()); 
              int result = ((ObjectInput)so.servant).read(copy_arg0);
              return result;
          } catch (Throwable ex) {
              Throwable exCopy = (Throwable) Util.copyObject(ex, _orb()); 
              if ((exCopy instanceof IOException)) {
                  throw (IOException) exCopy;
              }
              throw Util.wrapException(exCopy);
          } finally {
              _servant_postinvoke(so);
          }
        }
    }

    /**
     * Combines the three-argument readFully request layout with read's int result: array value,
     * offset and length go out, one CORBA long comes back. For read(buf, 0, 8) the request holds
     * the array, then 0, then 8, and the reply holds the servant's count, for instance 8.
     */
    public int read (byte[] arg0, int arg1, int arg2) throws java.io.IOException {
        if (!Util.isLocal(this)) {
          try {
            InputStream in = null;
            try {
              OutputStream out = (OutputStream) _request("read__org_omg_boxedRMI_seq1_octet__long__long", true);
              Class cls0 = byteArrayClass;
              if (cls0 == null) {
                  try {
                      cls0 = Class.forName("[B");
                  } catch (ClassNotFoundException e) {
                      throw new NoClassDefFoundError(e.getMessage());
                  }
                  byteArrayClass = cls0;
              }
              out.write_value(cast_array(arg0), cls0);
              // Offset before length, the order ObjectInput.read takes them in; the servant call
              // below passes them in the same order.
              out.write_long(arg1);
              out.write_long(arg2);
              in = (InputStream) _invoke(out);
              int read_long0 = in.read_long();
              return read_long0;

            } catch (ApplicationException ex) {
              in = (InputStream) ex.getInputStream();
              String id = in.read_string();
             if (id.equals("IDL:java/io/IOEx:1.0")) {
                  Class cls0 = ioExceptionClass;
                  if (cls0 == null) {
                      try {
                          cls0 = Class.forName("java.io.IOException");
                      } catch (ClassNotFoundException e) {
                          throw new NoClassDefFoundError(e.getMessage());
                      }
                      ioExceptionClass = cls0;
                  }
                  throw (java.io.IOException) in.read_value(cls0);                }
              throw new UnexpectedException(id);            } catch (RemarshalException e1) {
              // Retries with all three arguments, so the retried request is marshalled in full
              // again.
              return read(arg0,arg1,arg2);
            } finally {
              _releaseReply(in);            }
          } catch (SystemException ex) {
            throw Util.mapSystemException(ex);
          }
        } else {
          //  Local case
          Class cls0 = objectInputClass;
          if (cls0 == null) {
              try {
                  cls0 = Class.forName("java.io.ObjectInput");
              } catch (ClassNotFoundException e) {
                  throw new NoClassDefFoundError(e.getMessage());
              }
              objectInputClass = cls0;
          }
          ServantObject so = _servant_preinvoke("read__org_omg_boxedRMI_seq1_octet__long__long", cls0);
          if (so == null) {
              return this.read(arg0,arg1,arg2);
          }
          try {
              // The offset and length ints go to the servant unchanged; only the array is passed
              // through Util.copyObject.
              byte[] copy_arg0 = (byte[]) Util.copyObject(arg0, _orb()); 
              int result = ((ObjectInput)so.servant).read(copy_arg0,arg1,arg2);
              return result;
          } catch (Throwable ex) {
              Throwable exCopy = (Throwable) Util.copyObject(ex, _orb()); 
              if ((exCopy instanceof IOException)) {
                  throw (IOException) exCopy;
              }
              throw Util.wrapException(exCopy);
          } finally {
              _servant_postinvoke(so);
          }
        }
    }

    /**
     * The only method that sends a 64-bit argument: the count goes out with write_longlong and the
     * skipped total comes back with read_longlong, so skip(5000000000L) is not cut down to 32 bits
     * as an int argument would be.
     */
    public long skip (long arg0) throws java.io.IOException {
        if (!Util.isLocal(this)) {
          try {
            InputStream in = null;
            try {
              org.omg.CORBA.portable.OutputStream out = _request("skip", true);
              // write_longlong writes the full 64-bit value, matching the Java long parameter
              // exactly.
              out.write_longlong(arg0);
              in = (InputStream) _invoke(out);
              long read_longlong0 = in.read_longlong();
              return read_longlong0;

            } catch (ApplicationException ex) {
              in = (InputStream) ex.getInputStream();
              String id = in.read_string();
             if (id.equals("IDL:java/io/IOEx:1.0")) {
                  Class cls0 = ioExceptionClass;
                  if (cls0 == null) {
                      try {
                          cls0 = Class.forName("java.io.IOException");
                      } catch (ClassNotFoundException e) {
                          throw new NoClassDefFoundError(e.getMessage());
                      }
                      ioExceptionClass = cls0;
                  }
                  throw (java.io.IOException) in.read_value(cls0);                }
              throw new UnexpectedException(id);            } catch (RemarshalException e1) {
              return skip(arg0);
            } finally {
              _releaseReply(in);            }
          } catch (SystemException ex) {
            throw Util.mapSystemException(ex);
          }
        } else {
          //  Local case
          Class cls0 = objectInputClass;
          if (cls0 == null) {
              try {
                  cls0 = Class.forName("java.io.ObjectInput");
              } catch (ClassNotFoundException e) {
                  throw new NoClassDefFoundError(e.getMessage());
              }
              objectInputClass = cls0;
          }
          ServantObject so = _servant_preinvoke("skip", cls0);
          if (so == null) {
              return this.skip(arg0);
          }
          try {
              // The long result is returned directly; primitives are never copied on this path.
              long result = ((ObjectInput)so.servant).skip(arg0);
              return result;
          } catch (Throwable ex) {
              Throwable exCopy = (Throwable) Util.copyObject(ex, _orb()); 
              if ((exCopy instanceof IOException)) {
                  throw (IOException) exCopy;
              }
              throw Util.wrapException(exCopy);
          } finally {
              _servant_postinvoke(so);
          }
        }
    }

    /**
     * No arguments; the reply is one CORBA long holding the count the servant reported.
     */
    public int available () throws java.io.IOException {
        if (!Util.isLocal(this)) {
          try {
            InputStream in = null;
            try {
              org.omg.CORBA.portable.OutputStream out = _request("available", true);
              in = (InputStream) _invoke(out);
              int read_long0 = in.read_long();
              return read_long0;

            } catch (ApplicationException ex) {
              in = (InputStream) ex.getInputStream();
              String id = in.read_string();
             if (id.equals("IDL:java/io/IOEx:1.0")) {
                  Class cls0 = ioExceptionClass;
                  if (cls0 == null) {
                      try {
                          cls0 = Class.forName("java.io.IOException");
                      } catch (ClassNotFoundException e) {
                          throw new NoClassDefFoundError(e.getMessage());
                      }
                      ioExceptionClass = cls0;
                  }
                  throw (java.io.IOException) in.read_value(cls0);                }
              throw new UnexpectedException(id);            } catch (RemarshalException e1) {
              return available();
            } finally {
              _releaseReply(in);            }
          } catch (SystemException ex) {
            throw Util.mapSystemException(ex);
          }
        } else {
          //  Local case
          Class cls0 = objectInputClass;
          if (cls0 == null) {
              try {
                  cls0 = Class.forName("java.io.ObjectInput");
              } catch (ClassNotFoundException e) {
                  throw new NoClassDefFoundError(e.getMessage());
              }
              objectInputClass = cls0;
          }
          // Preinvoke with ObjectInput, the type on which available is declared in this interface.
          ServantObject so = _servant_preinvoke("available", cls0);
          if (so == null) {
              return this.available();
          }
          try {
              int result = ((ObjectInput)so.servant).available();
              return result;
          } catch (Throwable ex) {
              Throwable exCopy = (Throwable) Util.copyObject(ex, _orb()); 
              if ((exCopy instanceof IOException)) {
                  throw (IOException) exCopy;
              }
              throw Util.wrapException(exCopy);
          } finally {
              _servant_postinvoke(so);
          }
        }
    }

    /**
     * Void and argument-free, so the remote path is just a request and _invoke; an IOException
     * from the servant still comes back through the same user exception decoding.
     */
    public void close () throws java.io.IOException {
        if (!Util.isLocal(this)) {
          try {
            InputStream in = null;
            try {
              org.omg.CORBA.portable.OutputStream out = _request("close", true);
              // The returned stream is not kept; a successful return from _invoke is the whole
              // result.
              _invoke(out);
              return;

            } catch (ApplicationException ex) {
              in = (InputStream) ex.getInputStream();
              String id = in.read_string();
             if (id.equals("IDL:java/io/IOEx:1.0")) {
                  Class cls0 = ioExceptionClass;
                  if (cls0 == null) {
                      try {
                          cls0 = Class.forName("java.io.IOException");
                      } catch (ClassNotFoundException e) {
                          throw new NoClassDefFoundError(e.getMessage());
                      }
                      ioExceptionClass = cls0;
                  }
                  throw (java.io.IOException) in.read_value(cls0);                }
              throw new UnexpectedException(id);            } catch (RemarshalException e1) {
              // The retry repeats the whole close request and then returns, since the void retry
              // produces no value.
              close();
              return;

            } finally {
              _releaseReply(in);            }
          } catch (SystemException ex) {
            throw Util.mapSystemException(ex);
          }
        } else {
          //  Local case
          Class cls0 = objectInputClass;
          if (cls0 == null) {
              try {
                  cls0 = Class.forName("java.io.ObjectInput");
              } catch (ClassNotFoundException e) {
                  throw new NoClassDefFoundError(e.getMessage());
              }
              objectInputClass = cls0;
          }
          ServantObject so = _servant_preinvoke("close", cls0);
          if (so == null) {
              // With no usable servant, close starts over and rechecks isLocal, exactly as the
              // methods with results do.
              this.close();
              return;

          }
          try {
              ((ObjectInput)so.servant).close();
              return;

          } catch (Throwable ex) {
              Throwable exCopy = (Throwable) Util.copyObject(ex, _orb()); 
              if ((exCopy instanceof IOException)) {
                  throw (IOException) exCopy;
              }
              throw Util.wrapException(exCopy);
          } finally {
              _servant_postinvoke(so);
          }
        }
    }

    /**
     * Every array argument goes through here so write_value sees a Serializable and the
     * two-argument write_value(Serializable, Class) overload is chosen at compile time; the cast
     * cannot fail for a byte[], since Java arrays implement Serializable, and a null argument
     * passes through unchanged.
     */
    private Serializable cast_array (java.lang.Object obj) {
        return (Serializable) obj;        }
}
