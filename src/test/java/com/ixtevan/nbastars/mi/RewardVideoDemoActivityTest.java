/*
 * Checks RewardVideoDemoActivity's buttons against the stub reward worker. Show stays disabled
 * until a posted load completes. Showing plays the video through once and disables show again.
 * Destroying the activity during a load drops the pending callback.
 */
package com.ixtevan.nbastars.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoDemoActivityTest {
    @Test
    public void loadEnablesShowAndShowPlaysOnce() {
        RewardVideoDemoActivity activity = Robolectric.buildActivity(RewardVideoDemoActivity.class).setup().get();
        Button showPortrait = activity.findViewById(R.id.show_portrait);
        assertFalse(showPortrait.isEnabled());
        assertFalse(activity.findViewById(R.id.show_lanscape).isEnabled());

        activity.findViewById(R.id.load_portrait).performClick();
        // The stub posts the load's completion, so the button changes only after idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(showPortrait.isEnabled());
        assertEquals("onAdLoaded isReady = true size: 1", ShadowToast.getTextOfLatestToast());

        showPortrait.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast("onVideoStart status = 1"));
        assertTrue(ShadowToast.showedToast("onVideoComplete status = 2"));
        // The stub clears ready as soon as show is called, and the activity disables the button
        // once the video has played.
        assertFalse(showPortrait.isEnabled());

        // Leaving the screen while a load is under way releases that worker too.
        ActivityController<RewardVideoDemoActivity> left = Robolectric.buildActivity(RewardVideoDemoActivity.class).setup();
        left.get().findViewById(R.id.load_portrait).performClick();
        left.pause().stop().destroy();
        int shown = ShadowToast.shownToastCount();
        shadowOf(Looper.getMainLooper()).idle();
        // The load's completion would toast. An unchanged count shows that destroying the activity
        // recycled the worker, which removes the pending post.
        assertEquals(shown, ShadowToast.shownToastCount());
    }
}
