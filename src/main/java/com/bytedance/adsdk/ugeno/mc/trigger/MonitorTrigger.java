/*
 * Subscribes this trigger to the event monitor registered under its event name. It dispatches the
 * actions whenever that monitor reports a result through onResult.
 */
package com.bytedance.adsdk.ugeno.mc.trigger;

import android.content.Context;
import android.util.Log;

import com.bytedance.adsdk.ugeno.event.monitor.DefaultMonitor;
import com.bytedance.adsdk.ugeno.event.monitor.EventMonitor;
import com.bytedance.adsdk.ugeno.event.monitor.Monitor;
import com.bytedance.adsdk.ugeno.event.monitor.MonitorListener;
import com.xshield.dc;

/**
 * 监听器触发器
 *
 */
public class MonitorTrigger extends Trigger implements MonitorListener {

    /**
     * 当前事件的监听器
     */
    private Monitor monitor;

    public MonitorTrigger(Context context) {
        super(context);
    }

    @Override
    public boolean handle(Object... objects) {
        EventMonitor eventMonitor = renderContext.getEventMonitor();
        if (eventMonitor != null) {
            monitor = eventMonitor.getMonitor(eventName);
            if (monitor != null) {
                monitor.addListener(this);
            } else {
                // When no monitor exists yet, one is registered with this trigger subscribed.
                monitor = new DefaultMonitor();
                monitor.addListener(this);
                eventMonitor.addMonitor(eventName, monitor);
            }
        }
        return false;
    }

    @Override
    public void onResult(String s) {
        // The result string is ignored; any notification dispatches the actions.
        Log.d("UGBaseEventMonitor", dc.Ɏȏ̑̌(-1716516238));
        dispatcher.dispatch(renderContext, eventName, engine.getActions());
    }
}
