/*
 * Six consecutive values counting down from URGENT 6: HIGHRR 5, HIGHFF 4, NORMALRR 3, NORMALFF 2,
 * SYSTEM 1.
 */
package com.brarerix.ifsa.internal;

/**
 * The possible priority values.
 */

class PriorityValue {
    public static final int URGENT = 6;
    public static final int HIGHRR = URGENT - 1;
    public static final int HIGHFF = HIGHRR - 1;
    public static final int NORMALRR = HIGHFF - 1;
    public static final int NORMALFF = NORMALRR - 1;
    public static final int SYSTEM = NORMALFF - 1;
}
