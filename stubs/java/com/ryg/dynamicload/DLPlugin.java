/*
 * Part of a small replacement for the "ryg dynamic-load" plug-in loader, which no registry
 * serves. A plug-in activity is a plain class that implements this interface; DLProxyActivity
 * creates it by its class name and hands it the proxy, which stands on screen in its place.
 */
package com.ryg.dynamicload;

import android.app.Activity;
import android.os.Bundle;

public interface DLPlugin {

    void attach(Activity proxyActivity);

    void onCreate(Bundle savedInstanceState);

    void onDestroy();
}
