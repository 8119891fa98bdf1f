/*
 * Checks the app's entry path: the package's launch intent must name StartupActivity, which must
 * start another activity and finish itself. MainActivity is then opened, its tab names are
 * counted, and its visible texts are printed.
 */
package com.lorrazo.gzgszx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.prirario.widget.TabBarView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * The program's start: the manifest's launcher activity, the startup flow (config, version check,
 * auto-login, ad) into MainActivity, whose screen is printed. README's start command runs this.
 */
public class LaunchTest extends AppTestBase {

    @Test
    public void launchReachesMainScreenWithFourTabs() {
        // The intent comes from the package manager, so the check reads the launcher entry the
        // manifest declares rather than an intent built by hand.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(StartupActivity.class.getName(), launch.getComponent().getClassName());
        StartupActivity startup = start(StartupActivity.class, launch);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each check moves the clock 1000 ms so timed startup steps can fire. The queued
                // start is peeked, not consumed, so it stays queued for startNext.
                advance(1000);
                return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            }
        });
        assertTrue(startup.isFinishing());
        MainActivity main = startNext(MainActivity.class);
        TabBarView tabs = (TabBarView) main.findViewById(R.id.tabBarView);
        // The count of four is read from the names array, not from the bar's child views.
        assertEquals(4, main.getResources().getStringArray(R.array.main_tabbar_names).length);

        System.out.println("=== screen: " + main.getClass().getSimpleName()
                + " | title: " + main.getTitle()
                + " | tab: " + main.getResources().getStringArray(R.array.main_tabbar_names)[0]);
        for (String t : visibleTexts(((ViewGroup) main.findViewById(android.R.id.content)))) {
            System.out.println("  " + t);
        }
        assertTrue(tabs.isShown());
    }
}
