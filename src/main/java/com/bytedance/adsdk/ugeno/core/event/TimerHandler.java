/*
 * Fires one delayed action for a component. schedule reads a delay from the component's JSON,
 * evaluates it against the node's binding data and posts message 1001 to a handler on the main
 * looper. When the message arrives, handleMessage either starts a view animation on a node found
 * by id from the tree root, or passes the component to the listener. setListener must be called
 * before the delay runs out for the listener branch to do anything.
 */
package com.bytedance.adsdk.ugeno.core.event;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.bytedance.adsdk.ugeno.core.ActionListener;
import com.bytedance.adsdk.ugeno.core.ActionParams;
import com.bytedance.adsdk.ugeno.core.ComponentInfo;
import com.bytedance.adsdk.ugeno.core.ViewAnimator;
import com.bytedance.adsdk.ugeno.expression.ExpressionParser;
import com.bytedance.adsdk.ugeno.layout.RenderContext;
import com.bytedance.adsdk.ugeno.util.WeakHandler;
import com.xshield.dc;

import org.json.JSONObject;

public class TimerHandler implements WeakHandler.MessageCallback {
    private Handler handler;
    private Context context;
    private ComponentInfo data;
    private RenderContext node;
    private ActionListener listener;
    /**
     * Last parsed delay in milliseconds; it is set only when parsing succeeds.
     */
    private int delayMillis;

    public TimerHandler(Context context, ComponentInfo info, RenderContext node) {
        handler = new WeakHandler(Looper.getMainLooper(), this);
        this.context = context;
        this.data = info;
        this.node = node;
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    public void schedule() {
        if (data == null) {
            return;
        }
        JSONObject json = data.getJson();
        String delay = json.optString(dc.ȎɌɌȓ(-730761017));
        // The raw value may be an expression, so it is evaluated before parsing; a result of "500"
        // posts message 1001 to run in 500 ms.
        delay = ExpressionParser.evaluate(delay, node.getBindingData());
        try {
            delayMillis = Integer.parseInt(delay);
            handler.sendEmptyMessageDelayed(1001, delayMillis);
        } catch (NumberFormatException ignore) {
            return;
        }
    }

    @Override
    public void handleMessage(Message message) {
        // Runs on the main thread, because the handler was built on the main looper.
        switch (message.what) {
            case 1001:
                JSONObject object = data.getJson();
                String type = object.optString("type");
                // One type value selects an animation, whose target is looked up by id from the
                // tree root, so it can be any node in the tree. All other types go to the
                // listener, with this node as both node arguments.
                if (TextUtils.equals(type, dc.Ǔ_̑ɒ(-1327050203))) {
                    String tag = object.optString(dc.Ɏȏ̑̌(-1716530974));
                    RenderContext root = node.findRoot(node);
                    RenderContext target = root.findNodeById(tag);
                    ActionParams params = ActionParams.fromJson(object.optJSONObject(dc.Ǔ͍̑͑(-462599000)), target);
                    // An id that names no node in the tree has nothing to animate.
                    if (target != null) {
                        new ViewAnimator(target.getView(), params).start();
                    }
                } else {
                    if (listener != null) {
                        listener.onAction(data, node, node);
                    }
                }
                // Clears other pending 1001 messages, so calling schedule several times before the
                // first one fires still runs the action once.
                handler.removeMessages(1001);
                break;
            default:
        }
    }
}
