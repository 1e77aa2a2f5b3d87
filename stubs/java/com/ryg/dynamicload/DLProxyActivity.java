/*
 * Part of a small replacement for the "ryg dynamic-load" plug-in loader, which no registry
 * serves. The activity the manifest declares for plug-in screens: its Intent names the plug-in
 * class (DLIntent.EXTRA_CLASS); it creates that class by reflection and forwards onCreate and
 * onDestroy to it.
 */
package com.ryg.dynamicload;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.ryg.dynamicload.internal.DLIntent;

public class DLProxyActivity extends Activity {
    private static final String TAG = "DLProxyActivity";

    protected DLPlugin mRemoteActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String className = getIntent().getStringExtra(DLIntent.EXTRA_CLASS);
        try {
            // Uses the app's class loader; the dynamic-load library loads from the plug-in apk and
            // forwards every lifecycle call, not just these two.
            mRemoteActivity = (DLPlugin) Class.forName(className, true, getClassLoader()).newInstance();
        } catch (Exception e) {
            Log.e(TAG, "can't create plug-in activity " + className, e);
            finish();
            return;
        }
        mRemoteActivity.attach(this);
        mRemoteActivity.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if (mRemoteActivity != null) {
            mRemoteActivity.onDestroy();
        }
        super.onDestroy();
    }
}
