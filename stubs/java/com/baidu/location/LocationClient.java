/*
 * Stand-in for the Baidu location SDK (a device service that can't be had here). There is no
 * positioning hardware behind it: start() only marks the client started, and no fix is delivered.
 */
package com.baidu.location;

import android.content.Context;

public class LocationClient {
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
    }

    public void setLocOption(LocationClientOption option) {
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * Only sets the flag; Baidu's client starts locating and calls its registered listeners.
     */
    public void start() {
        started = true;
    }
}
