/*
 * Declares an Activity subclass that adds no behavior of its own.
 */
package com.example.deeplink.deeplinkplugin.DeepLinkActivity;

import android.app.Activity;

/**
 * Overrides nothing, so every lifecycle callback uses the default Activity handling.
 */
public class DeepLinkPlaceholderActivity extends Activity {
}
