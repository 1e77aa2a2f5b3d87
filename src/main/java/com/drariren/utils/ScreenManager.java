/*
 * Holds one lazily created, process-wide stack of activities; getScreenManager creates the
 * instance on its first call and returns that same one afterwards, and pushActivity adds to it.
 */
package com.drariren.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * 记录打开过的界面
 */
public class ScreenManager {
    private static ScreenManager instance;
    private Stack<Activity> activityStack = new Stack<Activity>();

    public static ScreenManager getScreenManager() {
        if (instance == null) {
            instance = new ScreenManager();
        }
        return instance;
    }

    public void pushActivity(Activity activity) {
        activityStack.add(activity);
    }
}
