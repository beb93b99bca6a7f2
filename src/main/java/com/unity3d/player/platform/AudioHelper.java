/*
 * Holds the application context, the audio system service looked up from it once in the
 * constructor, and a replaceable AudioCallback slot that starts out null.
 */
package com.unity3d.player.platform;

import android.content.Context;
import android.media.AudioManager;

import com.xshield.dc;

public final class AudioHelper {

    public final AudioManager audioManager;
    public final Context context;
    public AudioCallback callback;

    public AudioHelper(Context context) {
        this.context = context;
        audioManager = (AudioManager) context.getSystemService(dc.ʌǒȏ_(456860825));
    }
}
