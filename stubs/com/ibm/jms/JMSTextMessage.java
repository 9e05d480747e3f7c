// Stand-in for IBM MQ (not the real product): the IBM JMS text message.
package com.ibm.jms;

import javax.jms.JMSException;
import javax.jms.TextMessage;

public class JMSTextMessage extends JMSMessage implements TextMessage {

    private String text;

    public void setText(String text) throws JMSException {
        checkBodyWritable();
        this.text = text;
    }

    public String getText() {
        return text;
    }

    protected void copyBody(boolean wasReadOnly) {
        // a String is immutable
    }

    protected void emptyBody() {
        text = null;
    }
}
