/*
 * Receives each location fix from the Baidu location client and only logs its latitude and
 * longitude under this class's name. It keeps no state.
 */
package com.drariren.listener;

import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

/**
 * 定位结果的监听
 */
public class MyLocationListener implements BDLocationListener {

    @Override
    public void onReceiveLocation(BDLocation location) {
        Log.i(MyLocationListener.class.getSimpleName(), location.getLatitude() + "," + location.getLongitude());
    }
}
