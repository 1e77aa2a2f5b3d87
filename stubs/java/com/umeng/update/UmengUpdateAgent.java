/*
 * Stand-in for the Umeng update SDK, an outside update service that can't be had here: there is
 * no newer version to offer, so the check finds none.
 */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

    public static void update(Context context) {
    }
}
