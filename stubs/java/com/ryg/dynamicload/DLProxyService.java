/*
 * Part of a small replacement for the "ryg dynamic-load" plug-in loader, which no registry
 * serves. The service the manifest declares for plug-in services. Service.onCreate gets no
 * Intent, so the plug-in class named in the Intent (DLIntent.EXTRA_CLASS) is created on the
 * first onStartCommand; every start command and onDestroy are then forwarded to it.
 */
package com.ryg.dynamicload;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.ryg.dynamicload.internal.DLIntent;

public class DLProxyService extends Service {
    private static final String TAG = "DLProxyService";

    protected DLServicePlugin mRemoteService;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (mRemoteService == null) {
            String className = intent.getStringExtra(DLIntent.EXTRA_CLASS);
            try {
                mRemoteService = (DLServicePlugin) Class.forName(className, true, getClassLoader()).newInstance();
            } catch (Exception e) {
                Log.e(TAG, "can't create plug-in service " + className, e);
                stopSelf();
                return START_NOT_STICKY;
            }
            mRemoteService.attach(this);
            mRemoteService.onCreate();
        }
        return mRemoteService.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not forwarded and always fails; the dynamic-load library's proxy service
        // passes onBind to the plug-in.
        return null;
    }

    @Override
    public void onDestroy() {
        if (mRemoteService != null) {
            mRemoteService.onDestroy();
            mRemoteService = null;
        }
        super.onDestroy();
    }
}
