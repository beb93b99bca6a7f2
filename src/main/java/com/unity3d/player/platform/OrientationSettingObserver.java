/*
 * Reacts to changes in a watched system setting by reading it as an integer, defaulting to 0 when
 * it is absent, and passing the value to the listener's nativeUpdateOrientationLockState. It runs
 * on the handler given to the constructor, and a null listener makes every change a no-op.
 */
package com.unity3d.player.platform;

import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

import com.unity3d.player.OrientationLockListener;
import com.xshield.dc;

public final class OrientationSettingObserver extends ContentObserver {

    public final OrientationLockListener listener;

    public OrientationSettingObserver(Handler handler, OrientationLockListener listener) {
        super(handler);
        this.listener = listener;
    }

    @Override
    public final void onChange(boolean selfChange) {
        if (listener != null) {
            listener.nativeUpdateOrientationLockState(Settings.System.getInt(listener.context.getContentResolver(), dc.ʏǯǏ(1425066908), 0));
        }
    }
}
