// Stand-in for IBM MQ (not the real product): the IBM JMS bytes message. A new message is in
// write mode; reset() (and delivery) switches it to read mode at the first byte; clearBody()
// empties it and makes it writable again. Reads in write mode throw MessageNotReadableException,
// writes in read mode MessageNotWriteableException, reading past the end MessageEOFException.
package com.ibm.jms;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.MessageEOFException;
import javax.jms.MessageFormatException;
import javax.jms.MessageNotReadableException;

public class JMSBytesMessage extends JMSMessage implements BytesMessage {

    private ByteArrayOutputStream out = new ByteArrayOutputStream();
    /**
     * This stub always writes and reads numbers big-endian through DataOutputStream and
     * DataInputStream, whatever the JMS_IBM_Encoding property says, whereas IBM MQ's bytes message
     * encodes the numbers in its body according to that property.
     */
    private DataOutputStream dataOut = new DataOutputStream(out);
    private byte[] data;            // the body in read mode
    private DataInputStream dataIn;

    private interface Read<T> { T read(DataInputStream in) throws IOException; }
    private interface Write { void write(DataOutputStream out) throws IOException; }

    private <T> T in(Read<T> r) throws JMSException {
        if (!bodyReadOnly) throw new MessageNotReadableException("The message body is write-only; call reset()");
        try {
            return r.read(dataIn);
        } catch (EOFException e) {
            throw new MessageEOFException("End of the bytes message body");
        } catch (IOException e) {
            throw new JMSException(e.toString());
        }
    }

    private void out(Write w) throws JMSException {
        checkBodyWritable();
        try {
            w.write(dataOut);
        } catch (IOException e) {
            throw new JMSException(e.toString());
        }
    }

    public long getBodyLength() throws JMSException {
        if (!bodyReadOnly) throw new MessageNotReadableException("The message body is write-only; call reset()");
        return data.length;
    }

    public void reset() {
        toReadMode();
    }

    protected void toReadMode() {
        if (!bodyReadOnly) data = out.toByteArray();
        bodyReadOnly = true;
        dataIn = new DataInputStream(new ByteArrayInputStream(data));
    }

    protected void copyBody(boolean wasReadOnly) {
        byte[] current = wasReadOnly ? data : out.toByteArray();
        out = new ByteArrayOutputStream();
        out.write(current, 0, current.length);
        dataOut = new DataOutputStream(out);
        data = null;
        dataIn = null;
    }

    protected void emptyBody() {
        out = new ByteArrayOutputStream();
        dataOut = new DataOutputStream(out);
        data = null;
        dataIn = null;
    }

    public boolean readBoolean() throws JMSException { return in(DataInputStream::readBoolean); }
    public byte readByte() throws JMSException { return in(DataInputStream::readByte); }
    public int readUnsignedByte() throws JMSException { return in(DataInputStream::readUnsignedByte); }
    public short readShort() throws JMSException { return in(DataInputStream::readShort); }
    public int readUnsignedShort() throws JMSException { return in(DataInputStream::readUnsignedShort); }
    public char readChar() throws JMSException { return in(DataInputStream::readChar); }
    public int readInt() throws JMSException { return in(DataInputStream::readInt); }
    public long readLong() throws JMSException { return in(DataInputStream::readLong); }
    public float readFloat() throws JMSException { return in(DataInputStream::readFloat); }
    public double readDouble() throws JMSException { return in(DataInputStream::readDouble); }
    public String readUTF() throws JMSException { return in(d -> d.readUTF()); }

    public int readBytes(byte[] value) throws JMSException {
        return readBytes(value, value.length);
    }

    /** Returns the number of bytes read, or -1 at the end of the body. */
    public int readBytes(byte[] value, int length) throws JMSException {
        if (length < 0 || length > value.length) throw new IndexOutOfBoundsException("length " + length);
        return in(d -> length == 0 ? 0 : d.read(value, 0, length));
    }

    public void writeBoolean(boolean v) throws JMSException { out(d -> d.writeBoolean(v)); }
    public void writeByte(byte v) throws JMSException { out(d -> d.writeByte(v)); }
    public void writeShort(short v) throws JMSException { out(d -> d.writeShort(v)); }
    public void writeChar(char v) throws JMSException { out(d -> d.writeChar(v)); }
    public void writeInt(int v) throws JMSException { out(d -> d.writeInt(v)); }
    public void writeLong(long v) throws JMSException { out(d -> d.writeLong(v)); }
    public void writeFloat(float v) throws JMSException { out(d -> d.writeFloat(v)); }
    public void writeDouble(double v) throws JMSException { out(d -> d.writeDouble(v)); }
    public void writeUTF(String v) throws JMSException { out(d -> d.writeUTF(v)); }
    public void writeBytes(byte[] v) throws JMSException { out(d -> d.write(v)); }
    public void writeBytes(byte[] v, int offset, int length) throws JMSException { out(d -> d.write(v, offset, length)); }

    public void writeObject(Object v) throws JMSException {
        if (v == null) throw new NullPointerException("writeObject(null)");
        if (v instanceof Boolean) writeBoolean((Boolean) v);
        else if (v instanceof Byte) writeByte((Byte) v);
        else if (v instanceof Short) writeShort((Short) v);
        else if (v instanceof Character) writeChar((Character) v);
        else if (v instanceof Integer) writeInt((Integer) v);
        else if (v instanceof Long) writeLong((Long) v);
        else if (v instanceof Float) writeFloat((Float) v);
        else if (v instanceof Double) writeDouble((Double) v);
        else if (v instanceof String) writeUTF((String) v);
        else if (v instanceof byte[]) writeBytes((byte[]) v);
        else throw new MessageFormatException("Invalid type for writeObject: " + v.getClass().getName());
    }
}
