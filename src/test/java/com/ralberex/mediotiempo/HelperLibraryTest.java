package com.ralberex.mediotiempo;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mx.cyvavik.internal.commons.androidutils.animation.ExpandAnimation;

import static org.junit.Assert.assertEquals;

/**
 * Helpers of the androidutils library that no screen of the app uses yet.
 */
@RunWith(RobolectricTestRunner.class)
public class HelperLibraryTest {

    @Test
    public void expandingACollapsedViewTakesTheDesiredHeightInDpAsItsDefaultDuration() {
        View collapsed = new View(RuntimeEnvironment.getApplication());
        float density = collapsed.getResources().getDisplayMetrics().density;
        assertEquals((long) (300 / density), new ExpandAnimation(collapsed, 300, null, 0).getDuration());
    }
}
