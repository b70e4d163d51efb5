/*
 * Plain holder for a segment's start and end x/y coordinates, with no behavior.
 */
package com.baidu.bus.activity;

public final class GeoSegment
{
    public double startX;
    public double startY;
    public double endX;
    public double endY;
}
