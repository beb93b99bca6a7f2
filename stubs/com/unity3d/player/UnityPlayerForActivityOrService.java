/*
 * Stand-in for the Unity engine's player, which is not rebuilt here. It holds its context and
 * records every event injected into it, in order, in injected; each event counts as handled.
 */
package com.unity3d.player;

import android.content.Context;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayerForActivityOrService {

    public final List<InputEvent> injected = new ArrayList<>();
    private final Context context;

    public UnityPlayerForActivityOrService(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public boolean injectEvent(MotionEvent event) {
        return injected.add(event);
    }

    public boolean injectEvent(KeyEvent event) {
        return injected.add(event);
    }
}
