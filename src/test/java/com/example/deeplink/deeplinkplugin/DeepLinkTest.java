/*
 * Runs the deep-link activities under Robolectric and follows a link on its way into Unity.
 * DeepLinkSubActivity takes a VIEW intent, starts DeepLinkActivity_2 with the URI as an extra, and
 * finishes. DeepLinkActivity_2 then passes that URI to UnityPlayer on create and on each new
 * intent. UnityPlayer.sent is a static list of those messages and is cleared before every test.
 * Other tests check that a plain launch shows one player view and that the empty activities reach
 * the resumed state.
 */
package com.example.deeplink.deeplinkplugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import com.example.deeplink.deeplinkplugin.DeepLinkActivity.DeepLinkPlaceholderActivity;
import com.example.deeplink.deeplinkplugin.DeepLinkActivity.DeepLinkRedirectActivity1;
import com.example.deeplink.deeplinkplugin.DeepLinkActivity.DeepLinkRedirectActivity2;
import com.example.deeplink.deeplinkplugin.DeepLinkActivity.DeepLinkRedirectActivity3;
import com.unity3d.player.UnityPlayer;
import com.xshield.dc;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    /**
     * The extra key and the intent action both come from dc, and link() uses the two together to
     * build the intent that DeepLinkActivity_2 reads.
     */
    private static final String URI_KEY = dc.ˏ̓ɑ̒(-2087370554);
    private static final String ACTION = dc.Ɏȏ̑̌(-1717470998);

    @Before
    public void clearMessages() {
        // sent is static and outlives each test, so without this the message counts would include
        // messages from earlier tests.
        UnityPlayer.sent.clear();
    }

    @Test
    public void appLaunchesAndShowsPlayerView() {
        Intent main = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.talsavex.lastcloudiaen");
        DeepLinkActivity_2 activity = Robolectric.buildActivity(DeepLinkActivity_2.class, main).setup().get();
        assertTrue(activity.isResumed());
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The content frame holds exactly one child, the player view.
        assertEquals(1, content.getChildCount());
        // A plain launch carries no link, so nothing is sent to Unity.
        assertTrue(UnityPlayer.sent.isEmpty());
    }

    @Test
    public void viewIntentIsForwardedAndOtherActionsDropped() {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("lastcloudiaen://open?id=7"));
        DeepLinkSubActivity sub = Robolectric.buildActivity(DeepLinkSubActivity.class, view).setup().get();
        Intent next = shadowOf(sub).getNextStartedActivity();
        assertEquals(DeepLinkActivity_2.class.getName(), next.getComponent().getClassName());
        assertEquals("lastcloudiaen://open?id=7", next.getStringExtra(URI_KEY));
        assertTrue(sub.isFinishing());

        // Any action other than VIEW is dropped: nothing is started, but the activity still
        // finishes.
        Intent other = new Intent(Intent.ACTION_SEND, Uri.parse("lastcloudiaen://open?id=7"));
        DeepLinkSubActivity dropped = Robolectric.buildActivity(DeepLinkSubActivity.class, other).setup().get();
        assertNull(shadowOf(dropped).getNextStartedActivity());
        assertTrue(dropped.isFinishing());
    }

    @Test
    public void uriReachesUnityOnCreateAndOnNewIntent() {
        ActivityController<DeepLinkActivity_2> controller = Robolectric
                .buildActivity(DeepLinkActivity_2.class, link("lastcloudiaen://a")).setup();
        controller.newIntent(link("lastcloudiaen://b"));
        // An empty URI sends nothing, so only two messages are expected, for a and for b.
        controller.newIntent(link(""));
        assertEquals(2, UnityPlayer.sent.size());
        // The target object and method names are also read from dc, and each message is the triple
        // of object, method and URI.
        String object = dc.Ɏȏ̑̌(-1716017494);
        String method = dc._͔ƌ͑ƒ(-1834816461);
        assertArrayEquals(new String[] {object, method, "lastcloudiaen://a"}, UnityPlayer.sent.get(0));
        assertArrayEquals(new String[] {object, method, "lastcloudiaen://b"}, UnityPlayer.sent.get(1));
    }

    @Test
    public void emptyActivitiesLaunch() {
        for (Class<? extends Activity> type : java.util.List.of(DeepLinkPlaceholderActivity.class,
                DeepLinkRedirectActivity1.class, DeepLinkRedirectActivity2.class, DeepLinkRedirectActivity3.class)) {
            // setClassName gives each activity an explicit component inside the app's package.
            Intent intent = new Intent().setClassName("com.talsavex.lastcloudiaen", type.getName());
            assertTrue(Robolectric.buildActivity(type, intent).setup().get().isResumed());
        }
    }

    private static Intent link(String uri) {
        return new Intent(ACTION).putExtra(URI_KEY, uri);
    }
}
