/*
 * Stand-in for the Unity engine's player view, which is not rebuilt here: a frame that holds the
 * player's AspectSurfaceView, kept in surfaceView.
 */
package com.unity3d.player;

import android.widget.FrameLayout;

import com.unity3d.player.platform.AspectSurfaceView;

public class PlayerViewContainer extends FrameLayout {

    public AspectSurfaceView surfaceView;

    public PlayerViewContainer(UnityPlayerForActivityOrService player) {
        super(player.getContext());
        surfaceView = new AspectSurfaceView(player);
        addView(surfaceView);
    }
}
