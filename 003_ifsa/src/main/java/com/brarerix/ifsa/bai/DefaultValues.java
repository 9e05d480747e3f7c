/*
 * Holds one set of defaults: group, service, occurrence and version strings plus an int context.
 * The constructor fills all five through setters, and since the other setters are private, only
 * the context can change afterwards.
 */
package com.brarerix.ifsa.bai;

public class DefaultValues {
    
    private String group;
    private String occurrence;
    private String service;
    private String version;
    /**
     * The only field with a public setter, so it can be reassigned after construction.
     */
    private int context;
    
    public DefaultValues(String defGroup, String defService, String defOccurrence, String defVersion, int defContext) {
        this.setGroup(defGroup);
        this.setService(defService);
        this.setOccurrence(defOccurrence);
        this.setVersion(defVersion);
        this.setContext(defContext);
    }
    
    public String getGroup() {
        return group;
    }
    public String getOccurrence() {
        return occurrence;
    }
    public String getService() {
        return service;
    }
    public String getVersion() {
        return version;
    }
     private void setGroup(String value) {
        group = value;
    }
    private void setOccurrence(String value) {
        occurrence = value;
    }
    private void setService(String value) {
        service = value;
    }
    private void setVersion(String value) {
        version = value;
    }
    public int getContext() {
        return context;
    }
    public void setContext(int context) {
        this.context = context;
    }
}
