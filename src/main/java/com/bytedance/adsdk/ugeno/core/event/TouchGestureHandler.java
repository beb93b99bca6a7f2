/*
 * Turns a touch sequence into an action. The down event records the press position, and the up or
 * cancel event compares it with the release position to decide whether to call the listener with
 * one of two component descriptions. The minimum distance and direction come from the click
 * component's JSON and are read once at construction. Every path that fires or rejects clears the
 * stored position, so the next gesture starts fresh.
 */
package com.bytedance.adsdk.ugeno.core.event;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.bytedance.adsdk.ugeno.core.ActionListener;
import com.bytedance.adsdk.ugeno.core.ComponentInfo;
import com.bytedance.adsdk.ugeno.layout.RenderContext;
import com.bytedance.adsdk.ugeno.util.DimensionUtils;
import com.xshield.dc;

public class TouchGestureHandler {
    private Context context;
    private ComponentInfo clickData;
    private ComponentInfo slideData;
    // Float.MIN_VALUE marks that no press position is recorded
    private float downX, downY;
    /**
     * Minimum travel before the gesture fires. It is 0 when the key is absent or there is no click
     * data, and then any non-tap release fires.
     */
    private int threshold;
    private String direction;
    /**
     * When true, a release within 10 of the press on both axes counts as a tap.
     */
    private boolean clickable;

    public TouchGestureHandler(Context ctx, ComponentInfo clickData, ComponentInfo slideData, boolean clickable) {
        downX = downY = Float.MIN_VALUE;
        this.threshold = 0;
        this.context = ctx;
        this.clickData = clickData;
        this.slideData = slideData;
        this.clickable = clickable;
        parseAttributes();
    }

    /**
     * Leaves slideData null, so a tap on a clickable handler passes null to the listener.
     */
    public TouchGestureHandler(Context ctx, ComponentInfo info, boolean clickable) {
        downX = downY = Float.MIN_VALUE;
        this.threshold = 0;
        this.context = ctx;
        this.clickData = info;
        this.clickable = clickable;
        parseAttributes();
    }

    private void parseAttributes() {
        if (clickData == null) {
            return;
        }
        threshold = clickData.getJson().optInt(dc.Ǔ͍̑͑(-462598736));
        direction = clickData.getJson().optString(dc.ʌǒȏ_(457089313));
    }

    public void reset() {
        downX = downY = Float.MIN_VALUE;
    }

    /**
     * Consumes down, move and other events by returning true. It returns false only for a cancel
     * with no recorded press, and for a release that travels less than threshold.
     */
    public boolean onTouch(ActionListener listener, RenderContext node, MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancel with no recorded press is dropped, but an up without a press is not; it
                // then measures from Float.MIN_VALUE.
                if (action == MotionEvent.ACTION_CANCEL && (downX == Float.MIN_VALUE || downY == Float.MIN_VALUE)) {
                    return false;
                }
                float upX = event.getX();
                float upY = event.getY();
                // The tap test uses raw differences: a press at (100,200) and a release at
                // (106,195) differ by 6 and 5, both within 10, so the listener gets slideData.
                if (clickable && Math.abs(upX - downX) <= 10 && Math.abs(upY - downY) <= 10 && listener != null) {
                    reset();
                    listener.onAction(slideData, node, node);
                    return true;
                }
                // With no threshold set, any release that is not a tap fires the click action.
                if (threshold == 0 && listener != null) {
                    reset();
                    listener.onAction(clickData, node, node);
                    return true;
                }
                // Differences are converted with pxToDp and truncated to int before being compared
                // with threshold.
                int dx = DimensionUtils.pxToDp(context, upX - downX);
                int dy = DimensionUtils.pxToDp(context, upY - downY);
                int distance;
                // Each known direction keeps one signed axis, so movement the other way gives a
                // negative distance and never reaches a positive threshold. With no match the
                // straight-line length is used: dx 30 and dy -40 give 50.
                if (TextUtils.equals(direction, dc.ˏ̓ɑ̒(-2087896914))) {
                    distance = -dy;
                } else if (TextUtils.equals(direction, dc.Ǔ͍̑͑(-462601392))) {
                    distance = dy;
                } else if (TextUtils.equals(direction, dc.ʏǯǏ(1423730724))) {
                    distance = -dx;
                } else if (TextUtils.equals(direction, dc.ʏǯǏ(1423592964))) {
                    distance = dx;
                } else {
                    distance = (int) Math.abs(Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2)));
                }
                // Too short: the press is forgotten and the event is not consumed.
                if (distance < threshold) {
                    reset();
                    return false;
                }
                if (listener != null) {
                    reset();
                    listener.onAction(clickData, node, node);
                    return true;
                }
                // Without a listener, a long enough gesture is still consumed and nothing fires.
                reset();
                return true;
            default:
        }
        return true;
    }
}
