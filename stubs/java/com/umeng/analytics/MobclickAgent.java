/*
 * Stand-in for the Umeng analytics SDK, an outside analytics service that can't be had here:
 * screen sessions are not reported anywhere.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
