/*
 * Checks the manifest wiring instead of a fixed class: it asks the package manager which activity
 * in this package answers a launcher intent, expects exactly one, and builds that activity from
 * the same intent. It then expects a MainActivity whose current tab is ApplyTabHostActivity, with
 * the amount view shown.
 */
package com.drariren;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.drariren.activity.ApplyTabHostActivity;
import com.drariren.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherStartsMainActivityOnTheApplyTab() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Resolution goes through the package manager's view of the manifest, so the count is 0 or
        // 2 if the launcher filter is missing or declared twice.
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        assertEquals(1, found.size());
        Class<? extends Activity> start = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);

        // The cast throws ClassCastException if the resolved launcher activity is not
        // MainActivity.
        MainActivity main = (MainActivity) Robolectric.buildActivity(start, launcher).setup().get();

        Activity tab = main.getLocalActivityManager().getCurrentActivity();
        assertTrue(tab instanceof ApplyTabHostActivity);
        assertTrue(tab.findViewById(R.id.howmoney_num).isShown());
    }
}
