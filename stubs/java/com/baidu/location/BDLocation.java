/*
 * Stand-in for the Baidu location SDK (a device service that can't be had here): a location fix.
 * The stand-in delivers none, so nothing sets it.
 */
package com.baidu.location;

public class BDLocation {
    /**
     * Never set, so 0.0; Baidu fills them.
     */
    private double latitude;
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
