// Stand-in for IBM MQ (not the real product): the IBM JMS map message: named typed values with the
// JMS map conversions; read-only after delivery until clearBody().
package com.ibm.jms;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.jms.JMSException;
import javax.jms.MapMessage;

public class JMSMapMessage extends JMSMessage implements MapMessage {

    private Map<String, Object> map = new LinkedHashMap<>();

    private void set(String name, Object v) throws JMSException {
        if (name == null || name.length() == 0) throw new IllegalArgumentException("Map name is null or empty");
        checkBodyWritable();
        map.put(name, checkValue(v));
    }

    protected void copyBody(boolean wasReadOnly) {
        map = copyValues(map);
    }

    protected void emptyBody() {
        map = new LinkedHashMap<>();
    }

    public Enumeration getMapNames() { return Collections.enumeration(new ArrayList<>(map.keySet())); }
    public boolean itemExists(String name) { return map.containsKey(name); }

    public boolean getBoolean(String name) throws JMSException { return toBoolean(map.get(name)); }
    public byte getByte(String name) throws JMSException { return toByte(map.get(name)); }
    public short getShort(String name) throws JMSException { return toShort(map.get(name)); }
    public char getChar(String name) throws JMSException { return toChar(map.get(name)); }
    public int getInt(String name) throws JMSException { return toInt(map.get(name)); }
    public long getLong(String name) throws JMSException { return toLong(map.get(name)); }
    public float getFloat(String name) throws JMSException { return toFloat(map.get(name)); }
    public double getDouble(String name) throws JMSException { return toDouble(map.get(name)); }
    public String getString(String name) throws JMSException { return toStr(map.get(name)); }
    public byte[] getBytes(String name) throws JMSException { return toBytes(map.get(name)); }

    public Object getObject(String name) {
        Object v = map.get(name);
        return v instanceof byte[] ? ((byte[]) v).clone() : v;
    }

    public void setBoolean(String name, boolean v) throws JMSException { set(name, v); }
    public void setByte(String name, byte v) throws JMSException { set(name, v); }
    public void setShort(String name, short v) throws JMSException { set(name, v); }
    public void setChar(String name, char v) throws JMSException { set(name, v); }
    public void setInt(String name, int v) throws JMSException { set(name, v); }
    public void setLong(String name, long v) throws JMSException { set(name, v); }
    public void setFloat(String name, float v) throws JMSException { set(name, v); }
    public void setDouble(String name, double v) throws JMSException { set(name, v); }
    public void setString(String name, String v) throws JMSException { set(name, v); }
    public void setBytes(String name, byte[] v) throws JMSException { set(name, v); }
    public void setObject(String name, Object v) throws JMSException { set(name, v); }

    public void setBytes(String name, byte[] v, int offset, int length) throws JMSException {
        byte[] part = new byte[length];
        System.arraycopy(v, offset, part, 0, length);
        set(name, part);
    }
}
