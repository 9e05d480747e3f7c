// Stand-in for IBM MQ (not the real product): the IBM JNDI object factory for MQ queues. The
// callers only declare a field of this type and never use it, so it has no members.
package com.ibm.mq.jms;

public class MQQueueFactory {
}
