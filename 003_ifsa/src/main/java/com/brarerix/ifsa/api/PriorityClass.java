package com.brarerix.ifsa.api;

/**
 * Priority classes used to send services or replies with different priorities.
 * <br/> The following priority classes exists:
 * URGENT, HIGH, NORMAL, SYSTEM, DEFAULT.
 */
public class PriorityClass implements java.io.Serializable, Comparable {

    /**
     * Urgent priority.
     */
    public final static PriorityClass URGENT = new PriorityClass(1, "URGENT");

    /**
     * High priority.
     */
    public final static PriorityClass HIGH = new PriorityClass(2, "HIGH");

    /** Normal priority. */
    public final static PriorityClass NORMAL = new PriorityClass(3, "NORMAL");

    /**
     * System priority.
     */
    public final static PriorityClass SYSTEM = new PriorityClass(4, "SYSTEM");

    /**
     * Default priority class, the initial priority class of a service object.
     */
    public final static PriorityClass DEFAULT = new PriorityClass(0, "DEFAULT");

    /**
     * @serial
     */
    private int value;

    /**
     * @serial
     */
    private String code;

    /**
     * Private priorityclass constructor. There shall be only one instantiation of
     * each type: URGENT, HIGH, NORMAL, SYSTEM, DEFAULT.
     *
     * @param value    the numeric value of the class. used to order the classes
     *                  URGENT, HIGH, NORMAL, in this order.
     *
     * @param code    the String value also used in the toString method.
     * @see java.lang.Comparable
     */
    private PriorityClass(int value, String code) {
        // Only the five constants call this constructor, so the value is always between 0 and 4.
        this.value = value;
        this.code = code;
    } // PriorityClass

    // ******************************************************************************************
    // implement Comparable
    // ******************************************************************************************

    /**
     * Return the string presentation of this priorityclass.
     *
     * @return    string representation of the priorityclass.
     * <br/>The following string values exists:
     * <UL>
     * <LI><B>URGENT</B></LI>
     * <LI><B>HIGH</B></LI>
     * <LI><B>NORMAL</B></LI>
     * <LI><B>SYSTEM</B></LI>
     * <LI><B>DEFAULT</B></LI>
     * </UL>
     */
    public String toString() {
        return code;
    }
    /**
     * Get the numeric value of the priority.
     */
    public int getValue() {
        return value;
    }

    /**
     * Compare the supplied object with the current object.
     *
     * @param    otherPriority    the object to compare.
     *
     * @return     the numeric value of the supplied priority minus the
     *           numeric value of this priority.
     */
    public int compareTo(
        Object otherPriority
    ) {
        // A non-PriorityClass argument throws ClassCastException, and null throws
        // NullPointerException.
        return compareTo((PriorityClass) otherPriority);
    } // compareTo

    /**
     * Compare the supplied priority with the current priority.
     *
     * @param otherPriorityClass
     * object to compare.
     *
     * @return
     * the numeric value of the supplied priority minus the numeric value of
     * this priority; 0 if both are the same.
     */
    public int compareTo(
        PriorityClass otherPriorityClass
    ) {
        // A lower numeric value ranks higher: URGENT.compareTo(NORMAL) is 3 - 1 = 2, so URGENT
        // compares greater. DEFAULT (0) ranks above all others. The subtraction cannot overflow
        // while values stay between 0 and 4.
        return otherPriorityClass.value - value;
    } // compareTo
    // ******************************************************************************************
    // Over-ridden equals method
    // ******************************************************************************************

    /**
     * Returns true if the specified object is semantically equivalent to this object.
     *
     * @param otherPriorityClass
     * the object to compare for equality.
     *
     * @return
     * true if the objects are equal, false if not.
     */
    public boolean equals(Object otherPriorityClass) {
        // Equality uses the numeric value rather than identity, so a deserialised copy of a
        // constant equals the original even though it is a different object.
        if (!(otherPriorityClass instanceof PriorityClass)) {
            return false;
        }
        return equals((PriorityClass) otherPriorityClass);
    } // equals

    /**
     * @param otherPriorityClass
     * the other priority object.
     *
     * @return
     * true if the priority objects are the same, false if not.
     */
    public boolean equals(PriorityClass otherPriorityClass) {
        if (otherPriorityClass != null && this.value == otherPriorityClass.value) {
            return true;
        } else {
            return false;
        }
    } // equals

    /**
     * @return
     * a hash code consistent with equals, based on the numeric value.
     */
    public int hashCode() {
        return value;
    } // hashCode

    /**
     * @return
     * true is if this priorityclass is the default one.
     */
    public boolean isDefault() {
        // Compared by value for the same reason, so a deserialised DEFAULT is recognised too.
        if (this.value == DEFAULT.value) {
            return true;
        } else {
            return false;
        }
    } // isDefault

    // ******************************************************************************************
    // public methods
    // ******************************************************************************************

    /**
     * Get the priority class as string.
     * @param priorityClass the priority object.
     * @return String equivalent of the priority object.
     */
    public static String valueOf(PriorityClass priorityClass) {
        // Null gives an empty string rather than "null".
        if (priorityClass == null) {
            return "";
        }
        return priorityClass.toString();
    }

} // PriorityClass
