/*
 * Wraps a new PlayerViewContainer and forwards key, touch and generic motion events to the player.
 * Key events are always forwarded. Pointer events are forwarded here only while the container's
 * AspectSurfaceView has no positive aspect ratio, because once a ratio is set that surface
 * forwards them itself, so each event is injected once.
 */
package com.unity3d.player.platform;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.unity3d.player.PlayerViewContainer;
import com.unity3d.player.UnityPlayerForActivityOrService;
import com.xshield.dc;

public final class InputForwardLayout extends FrameLayout {

    public final UnityPlayerForActivityOrService player;
    public final PlayerViewContainer playerView;

    public InputForwardLayout(Context context, UnityPlayerForActivityOrService player) {
        super(context);
        this.player = player;
        playerView = new PlayerViewContainer(player);
        addView(playerView);
    }

    /**
     * Each key callback returns the player's result, so a key the player leaves unhandled still
     * gets the framework's default handling.
     */
    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        return player.injectEvent(event);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        return player.injectEvent(event);
    }

    @Override
    public final boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        return player.injectEvent(event);
    }

    @Override
    public final boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return player.injectEvent(event);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        dc._͍ƍɑˌ(event);
        // When the surface view is null, this layout forwards the event itself.
        AspectSurfaceView aspectSurfaceView = playerView.surfaceView;
        if (aspectSurfaceView != null && aspectSurfaceView.aspectRatio > 0.0f) {
            return false;
        }
        return player.injectEvent(event);
    }

    @Override
    public final boolean onGenericMotionEvent(MotionEvent event) {
        AspectSurfaceView aspectSurfaceView = playerView.surfaceView;
        // The same rule applies to generic motion such as mouse or joystick input: a surface with
        // a ratio set has already had the event.
        if (aspectSurfaceView != null && aspectSurfaceView.aspectRatio > 0.0f) {
            return false;
        }
        return player.injectEvent(event);
    }
}
