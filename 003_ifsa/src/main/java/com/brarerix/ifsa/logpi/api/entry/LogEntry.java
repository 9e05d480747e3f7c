/*
 * An entry that renders itself as XML, given the ids and a timestamp.
 */
package com.brarerix.ifsa.logpi.api.entry;

import java.util.Date;

public interface LogEntry
{
    String toXML(String applicationId, String appInstance, String nodeID, Date timeStamp);
}
