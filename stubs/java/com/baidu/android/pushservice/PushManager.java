/*
 * Stand-in for the Baidu push service SDK, which can't be had here: there is no push server, so
 * starting the service only records that it was asked for.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

public class PushManager {

    public static void startWork(Context context, int loginType, String apiKey) {
        // Only logs; the Baidu SDK starts its push service.
        Log.i("PushManager", "push service stand-in: startWork " + loginType);
    }
}
