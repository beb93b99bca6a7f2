/*
 * A SurfaceView that, once aspectRatio is set above zero, shrinks itself to that ratio inside
 * AT_MOST bounds and forwards touch and generic motion events to the player. With a ratio of zero
 * or less it measures normally and leaves those events unhandled. Captured pointer events are
 * forwarded either way.
 */
package com.unity3d.player.platform;

import android.view.MotionEvent;
import android.view.SurfaceView;

import com.unity3d.player.UnityPlayerForActivityOrService;
import com.xshield.dc;

public final class AspectSurfaceView extends SurfaceView {

    public final UnityPlayerForActivityOrService player;
    /**
     * Width divided by height; zero or less turns off both aspect fitting and event forwarding.
     */
    public float aspectRatio;

    public AspectSurfaceView(UnityPlayerForActivityOrService player) {
        super(player.getContext());
        this.player = player;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (aspectRatio <= 0.0f) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // An EXACTLY or UNSPECIFIED spec, or an empty bound, keeps default measuring.
        if (width <= 0 || height <= 0 || MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.AT_MOST || MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.AT_MOST) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        float viewAspectRatio = width / (float) height;
        // Fits within the bound. With 1000x1000 available and a ratio of 2, the height becomes
        // 500; with 1000x400 and a ratio of 2, the width becomes 800.
        if (viewAspectRatio < aspectRatio) {
            height = (int) (width / aspectRatio);
        } else {
            width = (int) (height * aspectRatio);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public final boolean onGenericMotionEvent(MotionEvent event) {
        if (aspectRatio > 0.0f) {
            return player.injectEvent(event);
        }
        return false;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        dc._͍ƍɑˌ(event);
        // Returning false when no ratio is set lets the event fall through to InputForwardLayout,
        // which forwards it instead, so each event reaches the player once.
        if (aspectRatio > 0.0f) {
            return player.injectEvent(event);
        }
        return false;
    }

    @Override
    public final boolean onCapturedPointerEvent(MotionEvent event) {
        return player.injectEvent(event);
    }
}
