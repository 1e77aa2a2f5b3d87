/*
 * Part of a small replacement for the "ryg dynamic-load" plug-in loader, which no registry
 * serves. An Intent that names a plug-in package and a class inside it; DLPluginManager turns it
 * into an Intent for the proxy activity or service, with the same extras and flags.
 */
package com.ryg.dynamicload.internal;

import android.content.Intent;

public class DLIntent extends Intent {

    /** Extra of the proxy Intent: the plug-in package */
    public static final String EXTRA_PACKAGE = "dl.extra.package";
    /** Extra of the proxy Intent: the plug-in class the proxy creates */
    public static final String EXTRA_CLASS = "dl.extra.class";

    private String mPluginPackage;
    private String mPluginClass;

    public DLIntent(String pluginPackage, String pluginClass) {
        super();
        mPluginPackage = pluginPackage;
        mPluginClass = pluginClass;
    }

    public String getPluginPackage() {
        return mPluginPackage;
    }

    public String getPluginClass() {
        return mPluginClass;
    }
}
