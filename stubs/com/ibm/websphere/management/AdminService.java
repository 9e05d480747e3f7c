/*
 * Stand-in for WebSphere's administration service (not the real server): the local server's
 * name and process id, the two attributes ApplicationLoader asks for.
 */
package com.ibm.websphere.management;

import javax.management.JMException;
import javax.management.ObjectName;

public interface AdminService {
    /** The ObjectName of the server this JVM runs. */
    ObjectName getLocalServer();

    /** "name" or "pid" of the local server, as Strings. */
    Object getAttribute(ObjectName server, String attribute) throws JMException;
}
