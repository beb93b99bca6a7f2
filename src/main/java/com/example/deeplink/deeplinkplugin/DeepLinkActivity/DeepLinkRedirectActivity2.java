/*
 * Declares an Activity subclass that adds no behavior to android.app.Activity.
 */
package com.example.deeplink.deeplinkplugin.DeepLinkActivity;

import android.app.Activity;

public class DeepLinkRedirectActivity2 extends Activity {
}
