/*
 * Fires a named event monitor. The action reads an id from its arguments, asks the engine's
 * EventMonitor for the Monitor registered under that id, and calls trigger with the same id.
 * MonitorTrigger registers monitors under its event name, so an id equal to that name reaches
 * those triggers.
 */
package com.bytedance.adsdk.ugeno.mc.action;

import com.bytedance.adsdk.ugeno.event.EventConfig;
import com.bytedance.adsdk.ugeno.event.monitor.EventMonitor;
import com.bytedance.adsdk.ugeno.event.monitor.Monitor;
import com.bytedance.adsdk.ugeno.event.monitor.MonitorListener;
import com.bytedance.adsdk.ugeno.layout.RenderContext;
import com.xshield.dc;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Action调度器
 */
public class ActionDispatcher extends Action {

    private List<MonitorListener> listeners = new CopyOnWriteArrayList<>();

    public ActionDispatcher(RenderContext renderContext, String name, EventConfig.ActionConfig config) {
        super(renderContext, name, config);
    }

    @Override
    public void run() {
        // Without arguments there is no id to look up, so nothing is triggered.
        if (args == null || args.size() <= 0) {
            return;
        }
        // 找到要触发的监听器
        String actionId = args.get(dc.Ǔ_̑ɒ(-1326510931));
        EventMonitor eventMonitor = engine.getEventMonitor();
        if (eventMonitor != null) {
            Monitor monitor = eventMonitor.getMonitor(actionId);
            if (monitor != null) {
                monitor.trigger(actionId);
            }
        }

    }

}
