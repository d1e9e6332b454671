/*
 * Holds a bit-mask test for checking flags inside an int.
 */
package org.obtebex.mobile.util;

/**
 * Small helpers shared by the mobile classes.
 */
public class MobileUtil
{
    /**
     * @return true if any bit of flag is set in value, e.g. isSet(1, 17) is true and isSet(4, 17)
     * is false.
     */
    public static boolean isSet(int flag, int value)
    {
        // Several bits can be tested at once: flag 5 against value 4 is true, because the bit
        // worth 4 overlaps.
        return (value & flag) != 0;
    }
}
