// Stand-in for IBM MQ (not the real product): the IBM JMS stream message: a list of typed values,
// written in write mode and read back in order after reset() (or delivery), with the JMS stream
// conversions. A read that fails to convert does not move on; reading past the end throws
// MessageEOFException.
package com.ibm.jms;

import java.util.ArrayList;
import java.util.List;

import javax.jms.JMSException;
import javax.jms.MessageEOFException;
import javax.jms.MessageFormatException;
import javax.jms.MessageNotReadableException;
import javax.jms.StreamMessage;

public class JMSStreamMessage extends JMSMessage implements StreamMessage {

    private List<Object> values = new ArrayList<>();
    private int position;
    private int bytesPosition = -1;   // >= 0 while a byte[] value is being read in parts

    private interface Conv<T> { T conv(Object v) throws JMSException; }

    private <T> T read(Conv<T> c) throws JMSException {
        if (!bodyReadOnly) throw new MessageNotReadableException("The message body is write-only; call reset()");
        if (bytesPosition >= 0) throw new MessageFormatException("A byte[] value is partly read");
        if (position >= values.size()) throw new MessageEOFException("End of the stream message");
        T result = c.conv(values.get(position));
        position++;
        return result;
    }

    private void write(Object v) throws JMSException {
        checkBodyWritable();
        values.add(checkValue(v));
    }

    public void reset() {
        toReadMode();
    }

    protected void toReadMode() {
        bodyReadOnly = true;
        position = 0;
        bytesPosition = -1;
    }

    protected void copyBody(boolean wasReadOnly) {
        values = new ArrayList<>(values);
        values.replaceAll(v -> v instanceof byte[] ? ((byte[]) v).clone() : v);
        position = 0;
        bytesPosition = -1;
    }

    protected void emptyBody() {
        values = new ArrayList<>();
        position = 0;
        bytesPosition = -1;
    }

    public boolean readBoolean() throws JMSException { return read(JMSMessage::toBoolean); }
    public byte readByte() throws JMSException { return read(JMSMessage::toByte); }
    public short readShort() throws JMSException { return read(JMSMessage::toShort); }
    public char readChar() throws JMSException { return read(JMSMessage::toChar); }
    public int readInt() throws JMSException { return read(JMSMessage::toInt); }
    public long readLong() throws JMSException { return read(JMSMessage::toLong); }
    public float readFloat() throws JMSException { return read(JMSMessage::toFloat); }
    public double readDouble() throws JMSException { return read(JMSMessage::toDouble); }
    public String readString() throws JMSException { return read(JMSMessage::toStr); }
    public Object readObject() throws JMSException { return read(v -> v instanceof byte[] ? ((byte[]) v).clone() : v); }

    /** Reads a byte[] value in parts; -1 once the value is used up (or when it is null). */
    public int readBytes(byte[] buffer) throws JMSException {
        if (!bodyReadOnly) throw new MessageNotReadableException("The message body is write-only; call reset()");
        if (position >= values.size()) throw new MessageEOFException("End of the stream message");
        Object v = values.get(position);
        if (v == null) {
            position++;
            return -1;
        }
        if (!(v instanceof byte[])) throw new MessageFormatException("The next value is not a byte[]");
        byte[] field = (byte[]) v;
        int from = Math.max(bytesPosition, 0);
        if (from > 0 && from >= field.length) {
            position++;
            bytesPosition = -1;
            return -1;
        }
        int n = Math.min(buffer.length, field.length - from);
        System.arraycopy(field, from, buffer, 0, n);
        bytesPosition = from + n;
        if (n < buffer.length) {
            position++;
            bytesPosition = -1;
        }
        return n;
    }

    public void writeBoolean(boolean v) throws JMSException { write(v); }
    public void writeByte(byte v) throws JMSException { write(v); }
    public void writeShort(short v) throws JMSException { write(v); }
    public void writeChar(char v) throws JMSException { write(v); }
    public void writeInt(int v) throws JMSException { write(v); }
    public void writeLong(long v) throws JMSException { write(v); }
    public void writeFloat(float v) throws JMSException { write(v); }
    public void writeDouble(double v) throws JMSException { write(v); }
    public void writeString(String v) throws JMSException { write(v); }
    public void writeBytes(byte[] v) throws JMSException { write(v); }
    public void writeObject(Object v) throws JMSException { write(v); }

    public void writeBytes(byte[] v, int offset, int length) throws JMSException {
        byte[] part = new byte[length];
        System.arraycopy(v, offset, part, 0, length);
        write(part);
    }
}
