/*
 * Three Robolectric shadows. The first two are empty, so the framework's own TabHost and TabSpec
 * code runs unchanged, and the third gives one fixed answer to the sandbox check.
 */
package com.drariren;

import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * What Robolectric lacks to host MainActivity's ActivityGroup: its own TabHost shadow never starts
 * a tab's activity, so these let the real TabHost and TabSpec run, and its ActivityThread can't
 * answer the SDK-sandbox check that LocalActivityManager's launch makes (no app here is one).
 * Registered in robolectric.properties.
 */
public class HostShadows {

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    /**
     * isInAndroidSdk = false lets the shadow name by string a class outside the SDK's public API.
     * Returning false makes every intent count as an ordinary activity launch.
     */
    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
    public static class NoSdkSandbox {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            return false;
        }
    }
}
