// Stand-in for IBM MQ (not the real product): the IBM JMS message base class, written from the
// callers in this repository. It keeps the JMS header fields and properties and applies the JMS 1.1
// property rules: the typed getters convert as the JMS conversion table says (an int property reads
// as its string; a missing one reads as valueOf(null), so getIntProperty throws
// NumberFormatException and getBooleanProperty gives false); a received message has read-only
// properties and body (MessageNotWriteableException) until clearProperties / clearBody.
//
// Two public methods are the stand-in's own plumbing for com.ibm.mq.jms, not IBM API:
// duplicate() (a deep, writable copy) and received(ack) (marks a delivered copy read-only).
package com.ibm.jms;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.jms.DeliveryMode;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageFormatException;
import javax.jms.MessageNotWriteableException;

public abstract class JMSMessage implements Message, Cloneable {

    private String messageID;
    private String correlationID;
    private String type;
    private long timestamp;
    private long expiration;
    private Destination destination;
    private Destination replyTo;
    private int deliveryMode = DeliveryMode.PERSISTENT;
    private int priority = Message.DEFAULT_PRIORITY;
    private boolean redelivered;
    private LinkedHashMap<String, Object> properties = new LinkedHashMap<>();
    private boolean propertiesReadOnly;
    /** True for a received body (and a bytes/stream body after reset): writes are refused. */
    protected boolean bodyReadOnly;
    /** Set on a message delivered to a CLIENT_ACKNOWLEDGE session; acknowledge() calls it. */
    private Callable<?> acknowledger;

    // ---------------------------------------------------------------- stand-in plumbing

    /** Stand-in plumbing: a deep copy with writable properties and body, not acknowledgeable. */
    public JMSMessage duplicate() {
        try {
            JMSMessage copy = (JMSMessage) super.clone();
            copy.properties = new LinkedHashMap<>(properties);
            copy.propertiesReadOnly = false;
            copy.bodyReadOnly = false;
            copy.acknowledger = null;
            copy.copyBody(bodyReadOnly);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /** Stand-in plumbing: makes this copy a received message (read-only, body at its start). */
    public void received(Callable<?> acknowledger) {
        this.acknowledger = acknowledger;
        propertiesReadOnly = true;
        toReadMode();
    }

    /** Deep-copies the mutable body state after clone(); wasReadOnly is the source's mode. */
    protected abstract void copyBody(boolean wasReadOnly);

    /** Empties the body (clearBody). */
    protected abstract void emptyBody();

    /** Puts the body in read-only mode at its start. */
    protected void toReadMode() {
        bodyReadOnly = true;
    }

    protected void checkBodyWritable() throws MessageNotWriteableException {
        if (bodyReadOnly) throw new MessageNotWriteableException("The message body is read-only");
    }

    // ---------------------------------------------------------------- header fields

    public String getJMSMessageID() { return messageID; }
    public void setJMSMessageID(String id) { messageID = id; }
    public long getJMSTimestamp() { return timestamp; }
    public void setJMSTimestamp(long timestamp) { this.timestamp = timestamp; }
    public String getJMSCorrelationID() { return correlationID; }
    public void setJMSCorrelationID(String correlationID) { this.correlationID = correlationID; }

    /** An "ID:" + hex correlation id gives its bytes; any other string its UTF-8 bytes. */
    public byte[] getJMSCorrelationIDAsBytes() {
        String c = correlationID;
        if (c == null) return null;
        if (c.startsWith("ID:") && c.length() % 2 == 1 && c.substring(3).matches("[0-9a-fA-F]*")) {
            byte[] b = new byte[(c.length() - 3) / 2];
            for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(c.substring(3 + 2 * i, 5 + 2 * i), 16);
            return b;
        }
        return c.getBytes(StandardCharsets.UTF_8);
    }

    /** Bytes become "ID:" followed by their hex digits, as MQ shows a binary CorrelId. */
    public void setJMSCorrelationIDAsBytes(byte[] id) {
        correlationID = id == null ? null : "ID:" + hex(id);
    }

    public Destination getJMSReplyTo() { return replyTo; }
    public void setJMSReplyTo(Destination replyTo) { this.replyTo = replyTo; }
    public Destination getJMSDestination() { return destination; }
    public void setJMSDestination(Destination destination) { this.destination = destination; }
    public int getJMSDeliveryMode() { return deliveryMode; }
    public void setJMSDeliveryMode(int deliveryMode) { this.deliveryMode = deliveryMode; }
    public boolean getJMSRedelivered() { return redelivered; }
    public void setJMSRedelivered(boolean redelivered) { this.redelivered = redelivered; }
    public String getJMSType() { return type; }
    public void setJMSType(String type) { this.type = type; }
    public long getJMSExpiration() { return expiration; }
    public void setJMSExpiration(long expiration) { this.expiration = expiration; }
    public int getJMSPriority() { return priority; }
    public void setJMSPriority(int priority) { this.priority = priority; }

    // ---------------------------------------------------------------- properties

    public void clearProperties() {
        properties.clear();
        propertiesReadOnly = false;
    }

    public boolean propertyExists(String name) { return properties.containsKey(name); }

    public Enumeration getPropertyNames() {
        return Collections.enumeration(new ArrayList<>(properties.keySet()));
    }

    public Object getObjectProperty(String name) { return properties.get(name); }
    public boolean getBooleanProperty(String name) throws JMSException { return toBoolean(properties.get(name)); }
    public byte getByteProperty(String name) throws JMSException { return toByte(properties.get(name)); }
    public short getShortProperty(String name) throws JMSException { return toShort(properties.get(name)); }
    public int getIntProperty(String name) throws JMSException { return toInt(properties.get(name)); }
    public long getLongProperty(String name) throws JMSException { return toLong(properties.get(name)); }
    public float getFloatProperty(String name) throws JMSException { return toFloat(properties.get(name)); }
    public double getDoubleProperty(String name) throws JMSException { return toDouble(properties.get(name)); }
    public String getStringProperty(String name) throws JMSException { return toStr(properties.get(name)); }

    public void setBooleanProperty(String name, boolean v) throws JMSException { put(name, v); }
    public void setByteProperty(String name, byte v) throws JMSException { put(name, v); }
    public void setShortProperty(String name, short v) throws JMSException { put(name, v); }
    public void setIntProperty(String name, int v) throws JMSException { put(name, v); }
    public void setLongProperty(String name, long v) throws JMSException { put(name, v); }
    public void setFloatProperty(String name, float v) throws JMSException { put(name, v); }
    public void setDoubleProperty(String name, double v) throws JMSException { put(name, v); }
    public void setStringProperty(String name, String v) throws JMSException { put(name, v); }

    public void setObjectProperty(String name, Object v) throws JMSException {
        if (v != null && !(v instanceof Boolean || v instanceof Byte || v instanceof Short || v instanceof Integer
                || v instanceof Long || v instanceof Float || v instanceof Double || v instanceof String)) {
            throw new MessageFormatException("Invalid property value type " + v.getClass().getName());
        }
        put(name, v);
    }

    private void put(String name, Object value) throws JMSException {
        if (name == null || name.length() == 0) throw new IllegalArgumentException("Property name is null or empty");
        if (propertiesReadOnly) throw new MessageNotWriteableException("The message properties are read-only");
        properties.put(name, value);
    }

    // ---------------------------------------------------------------- body, acknowledge

    public void clearBody() throws JMSException {
        bodyReadOnly = false;
        emptyBody();
    }

    public void acknowledge() throws JMSException {
        if (acknowledger == null) return;
        try {
            acknowledger.call();
        } catch (JMSException e) {
            throw e;
        } catch (Exception e) {
            JMSException j = new JMSException(e.toString());
            j.setLinkedException(e);
            throw j;
        }
    }

    public String toString() {
        return getClass().getSimpleName() + "[JMSMessageID=" + messageID + ", JMSCorrelationID=" + correlationID
                + ", JMSDestination=" + destination + ", JMSReplyTo=" + replyTo + ", JMSPriority=" + priority
                + ", properties=" + properties + "]";
    }

    // ---------------------------------------------------------------- JMS conversion table
    // (shared with the map and stream bodies; a null value converts as valueOf(null) would)

    static boolean toBoolean(Object v) throws MessageFormatException {
        if (v instanceof Boolean) return (Boolean) v;
        if (v == null || v instanceof String) return Boolean.valueOf((String) v);
        throw mismatch(v, "boolean");
    }

    static byte toByte(Object v) throws MessageFormatException {
        if (v instanceof Byte) return (Byte) v;
        if (v == null || v instanceof String) return Byte.parseByte((String) v);
        throw mismatch(v, "byte");
    }

    static short toShort(Object v) throws MessageFormatException {
        if (v instanceof Byte || v instanceof Short) return ((Number) v).shortValue();
        if (v == null || v instanceof String) return Short.parseShort((String) v);
        throw mismatch(v, "short");
    }

    static char toChar(Object v) throws MessageFormatException {
        if (v instanceof Character) return (Character) v;
        if (v == null) throw new NullPointerException("null read as char");
        throw mismatch(v, "char");
    }

    static int toInt(Object v) throws MessageFormatException {
        if (v instanceof Byte || v instanceof Short || v instanceof Integer) return ((Number) v).intValue();
        if (v == null || v instanceof String) return Integer.parseInt((String) v);
        throw mismatch(v, "int");
    }

    static long toLong(Object v) throws MessageFormatException {
        if (v instanceof Byte || v instanceof Short || v instanceof Integer || v instanceof Long) return ((Number) v).longValue();
        if (v == null || v instanceof String) return Long.parseLong((String) v);
        throw mismatch(v, "long");
    }

    static float toFloat(Object v) throws MessageFormatException {
        if (v instanceof Float) return (Float) v;
        if (v == null || v instanceof String) return Float.parseFloat((String) v);
        throw mismatch(v, "float");
    }

    static double toDouble(Object v) throws MessageFormatException {
        if (v instanceof Float || v instanceof Double) return ((Number) v).doubleValue();
        if (v == null || v instanceof String) return Double.parseDouble((String) v);
        throw mismatch(v, "double");
    }

    static String toStr(Object v) throws MessageFormatException {
        if (v instanceof byte[]) throw mismatch(v, "String");
        return v == null ? null : v.toString();
    }

    static byte[] toBytes(Object v) throws MessageFormatException {
        if (v == null) return null;
        if (v instanceof byte[]) return ((byte[]) v).clone();
        throw mismatch(v, "byte[]");
    }

    /** Checks a map or stream value: the property types plus Character and byte[]. */
    static Object checkValue(Object v) throws MessageFormatException {
        if (v == null || v instanceof Boolean || v instanceof Byte || v instanceof Short || v instanceof Character
                || v instanceof Integer || v instanceof Long || v instanceof Float || v instanceof Double
                || v instanceof String) return v;
        if (v instanceof byte[]) return ((byte[]) v).clone();
        throw new MessageFormatException("Invalid value type " + v.getClass().getName());
    }

    static Map<String, Object> copyValues(Map<String, Object> m) {
        LinkedHashMap<String, Object> c = new LinkedHashMap<>();
        m.forEach((k, v) -> c.put(k, v instanceof byte[] ? ((byte[]) v).clone() : v));
        return c;
    }

    private static MessageFormatException mismatch(Object v, String to) {
        return new MessageFormatException("Cannot read a " + v.getClass().getSimpleName() + " value as " + to);
    }

    static String hex(byte[] b) {
        StringBuilder s = new StringBuilder(b.length * 2);
        for (byte x : b) s.append(Character.forDigit((x >> 4) & 15, 16)).append(Character.forDigit(x & 15, 16));
        return s.toString();
    }
}
