/*
 * Builds a multi-line text dump of a JMS message: its runtime class, each standard JMS header,
 * then every message property as name and value. All text goes into one buffer, and a JMSException
 * at any step stops the dump and returns the text built so far.
 */
package com.brarerix.ifsa.trace;

import java.util.Enumeration;

import javax.jms.JMSException;
import javax.jms.Message;

/**
 * Renders the header fields and properties of a JMS message as readable text.
 */
public class Formatter {
    public static String render(Message msg) {
        StringBuffer    result = new StringBuffer(  );
        Enumeration     propertyNames;

        try {
            // Each entry begins with a newline, so the result always starts with one. Header
            // values that are null are appended as the text null.
            result.append( new StringBuffer("\nJMS Message class: ").append(msg.getClass()).toString() );

            result.append( new StringBuffer("\n  JMSType:         ").append(msg.getJMSType()).toString() );
            result.append( new StringBuffer("\n  JMSDeliveryMode: ").append(msg.getJMSDeliveryMode()).toString() );
            result.append( new StringBuffer("\n  JMSExpiration:   ").append(msg.getJMSExpiration()).toString() );
            result.append( new StringBuffer("\n  JMSPriority:     ").append(msg.getJMSPriority()).toString() );
            result.append( new StringBuffer("\n  JMSMessageID:    ").append(msg.getJMSMessageID()).toString() );
            result.append( new StringBuffer("\n  JMSTimestamp:    ").append(msg.getJMSTimestamp()).toString() );
            result.append( new StringBuffer("\n  JMSCorrelationID:").append(msg.getJMSCorrelationID()).toString() );
            result.append( new StringBuffer("\n  JMSDestination:  ").append(msg.getJMSDestination()).toString() );
            result.append( new StringBuffer("\n  JMSReplyTo:      ").append(msg.getJMSReplyTo()).toString() );
            result.append( new StringBuffer("\n  JMSRedelivered:  ").append(msg.getJMSRedelivered()).toString() );

            // Properties come out in whatever order the enumeration from getPropertyNames yields
            // them, not sorted.
            for ( propertyNames = msg.getPropertyNames(); propertyNames.hasMoreElements(); ) {
                String      name = (String) propertyNames.nextElement();

                // Name and value are joined by a bare colon with no space; getObjectProperty
                // returns the value in its own type, which StringBuffer turns into text.
                result.append( new StringBuffer("\n  ").append(name).append(":").append(msg.getObjectProperty(name)).toString() );
            }
        } catch ( JMSException ignore ) {
        }

        // On a JMSException the partial text is returned; for example, if getJMSType throws, only
        // the class line is returned.
        return result.toString(  );
    }
}
