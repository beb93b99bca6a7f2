/*
 * Dispatches the actions when the first incoming value equals the expected value in params, or on
 * any value when params are empty.
 */
package com.bytedance.adsdk.ugeno.mc.trigger;

import android.content.Context;

import com.bytedance.adsdk.ugeno.util.NumberUtils;
import com.xshield.dc;

/**
 * 匹配触发器
 *
 */
public class MatchTrigger extends Trigger {


    public MatchTrigger(Context context) {
        super(context);
    }


    @Override
    public boolean handle(Object... objects) {
        // 获取第一个参数
        if (objects == null || objects.length <= 0) {
            return false;
        }
        int triggerValue = NumberUtils.parseInt(String.valueOf(objects[0]), 0);

        if (params == null || params.isEmpty()) {
            dispatcher.dispatch(renderContext, eventName, engine.getActions());
        } else {
            // 取出配置表的数据
            int expectedValue = NumberUtils.parseInt(params.get(dc.Ǔ_̑ɒ(-1326858603)), 0);
            // Both sides default to 0 when missing or unparseable, so an absent expected value
            // matches an input of 0 or a non-numeric input. The method always returns false.
            if (triggerValue == expectedValue) {
                dispatcher.dispatch(renderContext, eventName, engine.getActions());
            }
        }
        return false;
    }
}
