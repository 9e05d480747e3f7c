/*
 * Holds one service's accepted priority values and its default value. isAccepted checks membership
 * with List.contains, which compares by Integer equality, and the int overload boxes its argument
 * so that it matches Integer entries.
 */
package com.brarerix.ifsa.internal;

import java.util.ArrayList;
import java.util.List;

public class PriorityConfig {
    /**
     * The service for which the priority is defined.
     */
    private String service;
    /**
     * The values accepted for this service.
     */
    private List acceptedValues;
    /**
     * The default value for this service.
     */
    private Integer defaultValue;

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show through
     * isAccepted and getAcceptedValues.
     */
    public PriorityConfig(String service, List acceptedValues, Integer defaultValue) {
        this.service = service;
        this.acceptedValues = acceptedValues;
        this.defaultValue = defaultValue;
    }

    /**
     * Boxes each int in array order; for example, {5, 6} with default 5 gives the list [5, 6] and
     * the default Integer 5.
     */
    public PriorityConfig(String service, int[] acceptedValues, int defaultValue) {
        this.service = service;
        this.acceptedValues = new ArrayList();
        for (int i = 0; i < acceptedValues.length; i++) {
            this.acceptedValues.add(new Integer(acceptedValues[i]));
        }
        this.defaultValue = new Integer(defaultValue);
    }

    public String getService() {
        return service;
    }

    public boolean isAccepted(Integer value) {
        return acceptedValues.contains(value);
    }

    public boolean isAccepted(int value) {
        return isAccepted(new Integer(value));
    }

    public Integer getDefaultValue() {
        return defaultValue;
    }

    public List getAcceptedValues() {
        return acceptedValues;
    }
}
