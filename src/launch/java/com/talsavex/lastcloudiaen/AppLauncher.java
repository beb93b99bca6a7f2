/*
 * Starts the app in Robolectric, which stands in for Android here, and prints what it shows.
 * With -Duri=... it then sends a VIEW intent with that URI to DeepLinkSubActivity, hands the
 * intent that activity starts on to DeepLinkActivity_2, and prints what reached Unity.
 * Run: mvn -q test -Dtest=AppLauncher [-Duri=lastcloudiaen://...]
 */
package com.talsavex.lastcloudiaen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.ViewGroup;

import com.example.deeplink.deeplinkplugin.DeepLinkActivity_2;
import com.example.deeplink.deeplinkplugin.DeepLinkSubActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/**
 * Robolectric simulates the activities, the package manager and the main looper here, so the
 * launch and the deep link below run without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() {
        Intent main = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        System.out.println("launcher intent: " + main);
        // setup() takes DeepLinkActivity_2 through create, start and resume; the controller is
        // kept so a later intent reaches this same instance instead of a new one.
        ActivityController<DeepLinkActivity_2> app = Robolectric.buildActivity(DeepLinkActivity_2.class, main).setup();
        describe(app.get());

        // Without -Duri, or with an empty value, only the launch is shown.
        String uri = System.getProperty("uri");
        if (uri == null || uri.isEmpty()) {
            return;
        }
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // The resolution is only printed, and only its first match.
        List<ResolveInfo> handlers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(view, 0);
        System.out.println("VIEW " + uri + " resolves to " + (handlers.isEmpty() ? "nothing" : handlers.get(0).activityInfo.name));
        // DeepLinkSubActivity is built directly with the VIEW intent, so it runs whatever the
        // resolution above printed.
        DeepLinkSubActivity sub = Robolectric.buildActivity(DeepLinkSubActivity.class, view).setup().get();
        System.out.println("DeepLinkSubActivity finishing: " + sub.isFinishing());
        // Gives the intent the activity passed to startActivity, or null when it started nothing;
        // each call removes the intent it returns.
        Intent next = shadowOf(sub).getNextStartedActivity();
        System.out.println("it started: " + (next == null ? "nothing" : next + " extras " + next.getExtras()));
        if (next != null) {
            // Delivers the intent to the already resumed DeepLinkActivity_2 through onNewIntent,
            // as a relaunch by the sub activity would.
            app.newIntent(next);
            describe(app.get());
        }
        // UnityPlayer.sent is static, so it also holds any message sent during the launch; each
        // entry is read as three strings.
        if (UnityPlayer.sent.isEmpty()) {
            System.out.println("UnitySendMessage: nothing reached it");
        }
        for (String[] m : UnityPlayer.sent) {
            System.out.println("UnitySendMessage(" + m[0] + ", " + m[1] + ", " + m[2] + ")");
        }
    }

    private static void describe(Activity a) {
        // android.R.id.content holds the view passed to setContentView; getChildAt(0) gives null
        // when nothing was set.
        ViewGroup content = a.findViewById(android.R.id.content);
        System.out.println(a.getClass().getSimpleName() + " resumed, shows: " + content.getChildAt(0)
                + ", intent: " + a.getIntent());
    }
}
