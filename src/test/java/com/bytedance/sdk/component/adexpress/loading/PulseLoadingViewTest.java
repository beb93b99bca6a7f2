/*
 * Checks that PulseLoadingView puts a centred image first among its children, and that start and
 * stop drive its private animatorSet, which the test reads by reflection.
 */
package com.bytedance.sdk.component.adexpress.loading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.animation.AnimatorSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class PulseLoadingViewTest {

    /**
     * xhdpi fixes the density at 2, so the 40-pixel sides asserted below are 20dp.
     */
    @Test
    @Config(qualifiers = "xhdpi")
    public void showsCentredImageAndPulses() throws Exception {
        PulseLoadingView view = new PulseLoadingView(RuntimeEnvironment.getApplication());
        ImageView image = (ImageView) view.getChildAt(0);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) image.getLayoutParams();
        assertEquals(40, params.width);
        assertEquals(40, params.height);
        assertEquals(Gravity.CENTER, params.gravity);

        // The field is found by its name as a string, so renaming it breaks this test at
        // getDeclaredField.
        Field field = PulseLoadingView.class.getDeclaredField("animatorSet");
        field.setAccessible(true);
        AnimatorSet pulse = (AnimatorSet) field.get(view);
        view.start();
        assertTrue(pulse.isStarted());
        view.stop();
        // After stop the set must no longer report being started.
        assertFalse(pulse.isStarted());
    }
}
