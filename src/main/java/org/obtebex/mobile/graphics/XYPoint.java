/*
 * A mutable pair of public integer coordinates that starts at 0, 0.
 */
package org.obtebex.mobile.graphics;

/**
 * A point in integer x, y coordinates.
 */
public class XYPoint
{
    public int x;
    public int y;
}
