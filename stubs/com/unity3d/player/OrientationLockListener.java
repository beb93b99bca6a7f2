/*
 * Stand-in for the Unity engine's orientation lock listener, which is not rebuilt here. It keeps
 * the last state it was given in orientationLockState.
 */
package com.unity3d.player;

import android.content.Context;

public class OrientationLockListener {

    public final Context context;
    public int orientationLockState;

    public OrientationLockListener(Context context) {
        this.context = context;
    }

    public void nativeUpdateOrientationLockState(int state) {
        orientationLockState = state;
    }
}
