/*
 * Stand-in for WebSphere's administration service factory (not the real server): gives the
 * AdminService of this JVM. The server's name is the system property was.server.name
 * (default "server1"); its pid is this process's.
 */
package com.ibm.websphere.management;

import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

public class AdminServiceFactory {
    public static final String SERVER_NAME_PROPERTY = "was.server.name";

    private static final AdminService LOCAL = new AdminService() {
        public ObjectName getLocalServer() {
            try {
                String name = serverName();
                String value = name.matches("[^,=:\"*?\\n]*") ? name : ObjectName.quote(name);
                // This name has only the type and name keys, whereas the MBean name of a real
                // WebSphere server also carries keys such as node and process.
                return new ObjectName("WebSphere:type=Server,name=" + value);
            } catch (MalformedObjectNameException e) {
                throw new IllegalStateException(e);
            }
        }

        public Object getAttribute(ObjectName server, String attribute)
                throws AttributeNotFoundException, InstanceNotFoundException {
            if (!getLocalServer().equals(server)) {
                throw new InstanceNotFoundException(String.valueOf(server));
            }
            switch (attribute) {
                case "name": return serverName();
                case "pid": return String.valueOf(ProcessHandle.current().pid());
                default: throw new AttributeNotFoundException(attribute);
            }
        }
    };

    public static AdminService getAdminService() {
        return LOCAL;
    }

    private static String serverName() {
        return System.getProperty(SERVER_NAME_PROPERTY, "server1");
    }
}
