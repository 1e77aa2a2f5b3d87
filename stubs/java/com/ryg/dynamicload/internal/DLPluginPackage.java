/*
 * Part of a small replacement for the "ryg dynamic-load" plug-in loader, which no registry
 * serves. What DLPluginManager.loadApk read from a plug-in file.
 */
package com.ryg.dynamicload.internal;

/**
 * Lacks the library package's class loader and resources.
 */
public class DLPluginPackage {

    public String packageName;
    public String defaultActivity;

    public DLPluginPackage(String packageName, String defaultActivity) {
        this.packageName = packageName;
        this.defaultActivity = defaultActivity;
    }
}
