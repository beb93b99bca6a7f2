/*
 * Dispatches the actions once when a reported integer first reaches the configured threshold. It
 * records each threshold value that has fired, so later values never fire that threshold again.
 */
package com.bytedance.adsdk.ugeno.mc.trigger;

import android.content.Context;

import com.xshield.dc;

import java.util.HashMap;
import java.util.Map;

/**
 * 阈值触发器
 *
 */
public class ThresholdTrigger extends Trigger {

    /**
     * 标记每个阈值是否已触发的集合
     */
    private Map<Integer, Boolean> triggeredThresholds;

    public ThresholdTrigger(Context context) {
        super(context);
        triggeredThresholds = new HashMap<>();
    }

    @Override
    public boolean handle(Object... objects) {
        int threshold = -1;
        if (params != null) {
            try {
                threshold = Integer.parseInt(params.get(dc._͔ƌ͑ƒ(-1833264597)));
            } catch (NumberFormatException ignore) {
                // a missing or non-numeric threshold stays -1, as without params
            }
        }

        int currentValue = (int) objects[0];

        // With threshold 50, the values 30, 55 and 70 dispatch only at 55. Without params, or
        // without a numeric threshold, it stays -1.
        if (currentValue >= threshold) {
            Boolean triggered = triggeredThresholds.get(threshold);
            if (triggered == null || !triggered) {
                triggeredThresholds.put(threshold, true);
                dispatcher.dispatch(renderContext, eventName, engine.getActions());
            }
        }

        return true;
    }

}
