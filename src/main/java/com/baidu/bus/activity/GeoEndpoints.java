/*
 * Holds start and end coordinates for the transfer screen; the byte-taking constructor only
 * forwards to the private one so other package classes can create it.
 */
package com.baidu.bus.activity;

final class GeoEndpoints
{
    public double startX;
    public double startY;
    public double endX;
    public double endY;
    final TransferActivity activity;

    private GeoEndpoints(TransferActivity transferActivity)
    {
        activity = transferActivity;
    }

    GeoEndpoints(TransferActivity transferActivity, byte dummy)
    {
        this(transferActivity);
    }
}
