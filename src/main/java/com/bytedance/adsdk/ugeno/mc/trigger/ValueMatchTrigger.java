/*
 * Compares three incoming values with three expected values from params and dispatches on an exact
 * match. Without params, it copies the three values into every action's params and dispatches
 * unconditionally. Inputs are read as integers, and anything that does not parse becomes -1.
 */
package com.bytedance.adsdk.ugeno.mc.trigger;

import android.content.Context;

import com.bytedance.adsdk.ugeno.event.EventConfig;
import com.bytedance.adsdk.ugeno.util.NumberUtils;
import com.xshield.dc;

import java.util.HashMap;
import java.util.Map;

/**
 * 多值匹配触发器
 *
 */
public class ValueMatchTrigger extends Trigger {

    /**
     * The expected fields are overwritten from params on every handle call.
     */
    private int expectedFirst = -1; // 期望值

    private int expectedSecond = -1; // 期望值

    private int expectedThird = -1; // 期望值

    public ValueMatchTrigger(Context context) {
        super(context);
    }


    @Override
    public boolean handle(Object... objects) {
        // 获取前三个参数
        if (objects == null || objects.length <= 0) {
            return false;
        }
        int firstValue = NumberUtils.parseInt(String.valueOf(objects[0]), -1);
        int secondValue = NumberUtils.parseInt(String.valueOf(objects[1]), -1);
        int thirdValue = NumberUtils.parseInt(String.valueOf(objects[2]), -1);

        if (params == null || params.isEmpty()) {
            // 把传入的值交给各个动作
            Map<String, Object> data = new HashMap<>();
            // The same three keys serve as the expected-value keys in params, so actions receive
            // the values under those names.
            data.put(dc.ˏ̓ɑ̒(-2087523922), firstValue);
            data.put(dc.ȎɌɌȓ(-730945721),secondValue);
            data.put(dc.Ǔ_̑ɒ(-1326858603), thirdValue);
            for (EventConfig.ActionConfig action : engine.getActions()) {
                action.putParams(data);
            }
            dispatcher.dispatch(renderContext, eventName, engine.getActions());
        } else {
            // 取出配置表的数据
            expectedFirst = NumberUtils.parseInt(params.get(dc.ˏ̓ɑ̒(-2087523922)), -1);
            expectedSecond = NumberUtils.parseInt(params.get(dc.ȎɌɌȓ(-730945721)), -1);
            expectedThird = NumberUtils.parseInt(params.get(dc.Ǔ_̑ɒ(-1326858603)), -1);
            // Expected values 1, 2, 3 dispatch for inputs 1, 2, 3 but not for 1, 2, 4. A missing
            // expected key and an unparseable input both become -1, so they match each other.
            if (firstValue == expectedFirst && secondValue == expectedSecond  && thirdValue == expectedThird) {
                dispatcher.dispatch(renderContext, eventName, engine.getActions());
            }
        }
        return false;
    }

}
