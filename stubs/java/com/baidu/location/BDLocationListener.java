/*
 * Stand-in for the Baidu location SDK (a device service that can't be had here): the listener
 * that receives a location fix.
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
