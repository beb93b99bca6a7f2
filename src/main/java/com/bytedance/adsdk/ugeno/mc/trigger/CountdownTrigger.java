/*
 * Dispatches the actions repeatedly on the main thread. handle reads a count and an interval from
 * params and posts message 1001. tick dispatches on each message and posts it again while fires
 * remain, and remaining counts down with each dispatch.
 */
package com.bytedance.adsdk.ugeno.mc.trigger;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.bytedance.adsdk.ugeno.util.NumberUtils;
import com.bytedance.adsdk.ugeno.util.WeakHandler;
import com.xshield.dc;

/**
 * 倒计时触发器
 *
 */
public class CountdownTrigger extends Trigger implements WeakHandler.MessageCallback {

    /**
     * 触发次数
     */
    private int count;

    /**
     * 触发间隔
     */
    private int interval = 0;

    /**
     * A WeakHandler on the main looper, with this object as the callback that receives tick.
     */
    private Handler handler = new WeakHandler(Looper.getMainLooper(), this);

    private int remaining = 0;

    public CountdownTrigger(Context context) {
        super(context);
    }

    @Override
    public boolean handle(Object... objects) {
        if (params != null) {
            count = NumberUtils.parseInt(params.get(dc.ʌǒȏ_(457094073)), 0);
            // A count of zero or less sets remaining to -1, which keeps falling and never reaches
            // 0. The trigger then repeats for as long as the interval is non-zero.
            if (count <= 0) {
                remaining = -1;
            } else {
                remaining = count;
            }

            interval = NumberUtils.parseInt(params.get(dc.ʌǒȏ_(457102513)), 0);
        }

        handler.sendEmptyMessageDelayed(1001, interval);
        return true;
    }

    @Override
    public void tick(Message message) {
        switch (message.what) {
            case 1001:
                String log = dc.ˏ̓ɑ̒(-2087523642) + remaining;
                Log.d(dc.Ǔ͍̑͑(-462253608), log);

                dispatcher.dispatch(renderContext, eventName, engine.getActions());

                remaining = remaining - 1;

                // With count 3 and interval 500, remaining goes from 3 to 2, 2 to 1 and 1 to 0, so
                // there are three dispatches and then it stops. An interval of 0 stops after a
                // single dispatch.
                if (remaining < 0 && interval != 0) {
                    handler.sendEmptyMessageDelayed(1001, interval);
                } else if (remaining > 0 && interval != 0) {
                    handler.sendEmptyMessageDelayed(1001, interval);
                } else {
                    handler.removeMessages(1001);
                }
                break;
            default:
                break;
        }
    }
}
