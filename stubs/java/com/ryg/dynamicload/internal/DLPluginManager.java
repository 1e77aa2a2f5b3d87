/*
 * Part of a small replacement for the "ryg dynamic-load" plug-in loader, which no registry
 * serves. There is no plug-in apk and no class loading from a file here: the plug-in's classes
 * are in the app, and the plug-in "file" is a properties text naming the plug-in package
 * (packageName) and its default activity (defaultActivity). Plug-in activities and services are
 * started through the proxy activity and service (subclasses of DLProxyActivity and
 * DLProxyService) that the app's manifest declares; the proxy Intent carries the plug-in class.
 */
package com.ryg.dynamicload.internal;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.ryg.dynamicload.DLPlugin;
import com.ryg.dynamicload.DLProxyActivity;
import com.ryg.dynamicload.DLProxyService;
import com.ryg.dynamicload.DLServicePlugin;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class DLPluginManager {
    private static final String TAG = "DLPluginManager";

    public static final int START_RESULT_SUCCESS = 0;
    public static final int START_RESULT_NO_PKG = 1;
    public static final int START_RESULT_NO_CLASS = 2;
    public static final int START_RESULT_NO_PROXY = 3;

    private static DLPluginManager sInstance;

    private Map<String, DLPluginPackage> mPackagesHolder = new HashMap<String, DLPluginPackage>();

    /**
     * The context is not kept: each start gets its own.
     */
    public static synchronized DLPluginManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DLPluginManager();
        }
        return sInstance;
    }

    /**
     * Reads the plug-in file; null when it can't be read or names no package.
     */
    public DLPluginPackage loadApk(String dexPath) {
        Properties properties = new Properties();
        InputStream in = null;
        try {
            in = new FileInputStream(dexPath);
            properties.load(in);
        } catch (IOException e) {
            Log.e(TAG, "can't read plug-in file " + dexPath, e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        String packageName = properties.getProperty("packageName");
        if (packageName == null) {
            Log.e(TAG, "no packageName in " + dexPath);
            return null;
        }
        DLPluginPackage pluginPackage = new DLPluginPackage(packageName, properties.getProperty("defaultActivity"));
        mPackagesHolder.put(packageName, pluginPackage);
        return pluginPackage;
    }

    public int startPluginActivity(Context context, DLIntent dlIntent) {
        Intent intent = new Intent();
        int result = makeProxyIntent(context, dlIntent, DLPlugin.class, DLProxyActivity.class, intent);
        if (result == START_RESULT_SUCCESS) {
            context.startActivity(intent);
        }
        return result;
    }

    public int startPluginService(Context context, DLIntent dlIntent) {
        Intent intent = new Intent();
        int result = makeProxyIntent(context, dlIntent, DLServicePlugin.class, DLProxyService.class, intent);
        if (result == START_RESULT_SUCCESS) {
            context.startService(intent);
        }
        return result;
    }

    public void stopPluginService(Context context, DLIntent dlIntent) {
        Intent intent = new Intent();
        if (makeProxyIntent(context, dlIntent, DLServicePlugin.class, DLProxyService.class, intent) == START_RESULT_SUCCESS) {
            context.stopService(intent);
        }
    }

    /**
     * Fills intent with dlIntent's extras and flags, the plug-in package and class, and the
     * proxy declared in the manifest.
     */
    private int makeProxyIntent(Context context, DLIntent dlIntent, Class<?> pluginType, Class<?> proxyType, Intent intent) {
        if (!mPackagesHolder.containsKey(dlIntent.getPluginPackage())) {
            return START_RESULT_NO_PKG;
        }
        try {
            // Looks the class up in the app's own loader, not in a loader over the plug-in apk as
            // the dynamic-load library does, so a plug-in class must be compiled into the app.
            Class<?> clazz = Class.forName(dlIntent.getPluginClass(), false, context.getClassLoader());
            if (!pluginType.isAssignableFrom(clazz)) {
                return START_RESULT_NO_CLASS;
            }
        } catch (ClassNotFoundException e) {
            return START_RESULT_NO_CLASS;
        }
        // Searches the manifest for a subclass of the proxy type; the dynamic-load library puts
        // DLProxyActivity or DLProxyService itself into the Intent.
        String proxyClass = findProxy(context, proxyType);
        if (proxyClass == null) {
            return START_RESULT_NO_PROXY;
        }
        intent.putExtras(dlIntent);
        intent.addFlags(dlIntent.getFlags());
        intent.putExtra(DLIntent.EXTRA_PACKAGE, dlIntent.getPluginPackage());
        intent.putExtra(DLIntent.EXTRA_CLASS, dlIntent.getPluginClass());
        intent.setClassName(context, proxyClass);
        return START_RESULT_SUCCESS;
    }

    /**
     * The first activity or service of the app's manifest whose class extends proxyType.
     */
    private String findProxy(Context context, Class<?> proxyType) {
        int flags = DLProxyActivity.class.equals(proxyType) ? PackageManager.GET_ACTIVITIES : PackageManager.GET_SERVICES;
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), flags);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        ComponentInfo[] components = DLProxyActivity.class.equals(proxyType) ? packageInfo.activities : packageInfo.services;
        if (components == null) {
            return null;
        }
        for (ComponentInfo component : components) {
            try {
                if (proxyType.isAssignableFrom(Class.forName(component.name, false, context.getClassLoader()))) {
                    return component.name;
                }
            } catch (ClassNotFoundException e) {
            }
        }
        return null;
    }
}
