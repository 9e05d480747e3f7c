// Stand-in for IBM MQ (not the real product): the IBM JMS object message. The object is serialized
// when set, so later changes to it do not reach the message, and getObject() gives a new copy.
package com.ibm.jms;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import javax.jms.JMSException;
import javax.jms.MessageFormatException;
import javax.jms.ObjectMessage;

public class JMSObjectMessage extends JMSMessage implements ObjectMessage {

    private byte[] serialized;

    public void setObject(Serializable object) throws JMSException {
        checkBodyWritable();
        if (object == null) {
            serialized = null;
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(object);
            }
            serialized = bytes.toByteArray();
        } catch (IOException e) {
            MessageFormatException f = new MessageFormatException("Cannot serialize the object: " + e);
            f.setLinkedException(e);
            throw f;
        }
    }

    public Serializable getObject() throws JMSException {
        if (serialized == null) return null;
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(serialized))) {
            return (Serializable) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            MessageFormatException f = new MessageFormatException("Cannot deserialize the object: " + e);
            f.setLinkedException(e);
            throw f;
        }
    }

    protected void copyBody(boolean wasReadOnly) {
        // the serialized form is never changed in place
    }

    protected void emptyBody() {
        serialized = null;
    }
}
