/*
 * Part of a small replacement for the "ryg dynamic-load" plug-in loader, which no registry
 * serves. A plug-in service is a plain class that implements this interface; DLProxyService
 * creates it by its class name and hands it the proxy, which runs as the Android service.
 */
package com.ryg.dynamicload;

import android.app.Service;
import android.content.Intent;

public interface DLServicePlugin {

    void attach(Service proxyService);

    void onCreate();

    int onStartCommand(Intent intent, int flags, int startId);

    void onDestroy();
}
