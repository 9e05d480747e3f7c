// Stand-in for IBM MQ (not the real product): the IBM JMS message without a body, made by
// Session.createMessage().
package com.ibm.jms;

public class JMSNullMessage extends JMSMessage {

    protected void copyBody(boolean wasReadOnly) {
    }

    protected void emptyBody() {
    }
}
