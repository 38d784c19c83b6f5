/*
 * Exercises two helpers from the androidutils library under Robolectric. The first is the default
 * duration of an ExpandAnimation built on a fresh View. The second is the package list a
 * MockLocationAppsDetecter returns after the shadow package manager has been given one app that
 * requests the mock-location permission.
 */
package com.ralberex.mediotiempo;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import mx.cyvavik.internal.commons.androidutils.animation.ExpandAnimation;
import mx.cyvavik.internal.commons.androidutils.thread.MockLocationAppsDetecter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers of the androidutils library that no screen of the app uses yet.
 */
@RunWith(RobolectricTestRunner.class)
public class HelperLibraryTest {

    @Test
    public void expandingACollapsedViewTakesTheDesiredHeightInDpAsItsDefaultDuration() {
        View collapsed = new View(RuntimeEnvironment.getApplication());
        float density = collapsed.getResources().getDisplayMetrics().density;
        // The expected duration is the 300 argument divided by the display density, truncated to a
        // long. A density of 2 would give (long) (300 / 2) = 150; the null and 0 arguments are
        // left as given.
        assertEquals((long) (300 / density), new ExpandAnimation(collapsed, 300, null, 0).getDuration());
    }

    @Test
    public void theMockLocationDetecterListsEachAppOnceHoweverOftenItLoads() {
        PackageInfo mocker = new PackageInfo();
        mocker.packageName = "com.example.mocker";
        mocker.applicationInfo = new ApplicationInfo();
        mocker.applicationInfo.packageName = mocker.packageName;
        mocker.requestedPermissions = new String[]{"android.permission.ACCESS_MOCK_LOCATION"};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(mocker);

        MockLocationAppsDetecter detecter = new MockLocationAppsDetecter(RuntimeEnvironment.getApplication());
        // The first load's result is dropped on purpose. Asserting on the second load shows that
        // loading again still lists the package only once.
        detecter.loadInBackground();
        assertEquals(Collections.singletonList("com.example.mocker"), detecter.loadInBackground());
    }
}
