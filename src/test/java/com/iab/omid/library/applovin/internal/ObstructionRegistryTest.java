/*
 * Drives the registry f through a fixed order of steps: two adds for one view, one add for a
 * second view, rejected inputs, a removal by view and a final clear. One registry is kept across
 * all steps, so each size check counts what the earlier steps left behind.
 */
package com.iab.omid.library.applovin.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.iab.omid.library.applovin.adsession.FriendlyObstructionPurpose;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ObstructionRegistryTest {

    @Test
    public void addsOncePerViewRemovesAndClears() {
        f registry = new f();
        View close = new View(RuntimeEnvironment.getApplication());
        View controls = new View(RuntimeEnvironment.getApplication());
        registry.a(close, FriendlyObstructionPurpose.CLOSE_AD, "Ad slot 2");
        e first = registry.a().get(0);
        // This second call for close is followed by a size check of two and a same-instance check
        // on the first entry, so the test requires it to leave the first entry in place.
        registry.a(close, FriendlyObstructionPurpose.OTHER, null);
        registry.a(controls, FriendlyObstructionPurpose.VIDEO_CONTROLS, null);
        assertEquals(2, registry.a().size());
        assertSame(first, registry.a().get(0));
        assertSame(close, first.c().get());

        // Each of these four calls must throw IllegalArgumentException: the null view, and each of
        // the three label values given, one of them 51 characters long. The earlier call with "Ad
        // slot 2" was accepted.
        assertThrows(IllegalArgumentException.class, () -> registry.a(null, FriendlyObstructionPurpose.OTHER, null));
        assertThrows(IllegalArgumentException.class, () -> registry.a(controls, FriendlyObstructionPurpose.OTHER, "ad-slot"));
        assertThrows(IllegalArgumentException.class, () -> registry.a(controls, FriendlyObstructionPurpose.OTHER, "a".repeat(51)));
        assertThrows(IllegalArgumentException.class, () -> registry.a(controls, FriendlyObstructionPurpose.OTHER, ""));

        // Removing by view drops the close entry and leaves controls as the only one, and b() then
        // empties the list.
        registry.c(close);
        assertEquals(1, registry.a().size());
        assertSame(controls, registry.a().get(0).c().get());
        registry.b();
        assertTrue(registry.a().isEmpty());
    }
}
