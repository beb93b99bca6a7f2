/*
 * Detects a swipe from a stream of touch events and dispatches the actions when the movement in
 * the configured direction is long enough. handle reads the direction and minimum distance again
 * from params on every event. dispatchTouch records the start on ACTION_DOWN and measures on
 * ACTION_UP or ACTION_CANCEL. downX and downY carry state between calls, so each gesture needs its
 * down event before its release.
 */
package com.bytedance.adsdk.ugeno.mc.trigger;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.bytedance.adsdk.ugeno.layout.RenderContext;
import com.bytedance.adsdk.ugeno.util.DimensionUtils;
import com.bytedance.adsdk.ugeno.util.NumberUtils;
import com.xshield.dc;

/**
 * 滑动触发器
 *
 */
public class SwipeTrigger extends Trigger {

    /**
     * 滑动起始点X坐标
     */
    private float downX;

    /**
     * 滑动起始点Y坐标
     */
    private float downY;

    /**
     * 多大距离算是有效滑动
     */
    private int distance = 0;

    /**
     * 滑动的方向
     */
    private String direction = "up";

    public SwipeTrigger(Context context) {
        super(context);
    }


    @Override
    public boolean handle(Object... objects) {
        if (objects == null || objects.length <= 0) {
            return false;
        }

        if (params != null ) {
            // An empty direction falls back to a default value, which is also the straight-line
            // case below. A missing distance becomes 0.
            direction = TextUtils.isEmpty(params.get(dc._͔ƌ͑ƒ(-1833266333))) ? dc.ˏ̓ɑ̒(-2088676450) : params.get(dc._͔ƌ͑ƒ(-1833266333));
            distance = NumberUtils.parseInt(params.get(dc.ȎɌɌȓ(-730946329)), 0);
        }

        MotionEvent event = (MotionEvent) objects[0];
        return dispatchTouch(renderContext , event);
    }



    private boolean dispatchTouch(RenderContext renderContext , MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_CANCEL:
            // Cancel is measured like a release, so an interrupted gesture can still count as a
            // swipe.
            case MotionEvent.ACTION_UP:
                float upX = event.getX();
                float upY = event.getY();

                // With a minimum distance of 0, any release dispatches without measuring the
                // movement.
                if(distance == 0 && this.dispatcher != null){
                    this.dispatcher.dispatch(renderContext, this.eventName, this.engine.getActions());
                    return true;
                }

                // 以dp计算
                int dx = DimensionUtils.pxToDp(context, upX - downX);
                int dy = DimensionUtils.pxToDp(context, upY - downY);

                int compare;
                if (direction.equals(dc.ˏ̓ɑ̒(-2087896914))) { // 向上移动的距离
                    // Screen y grows downward, so an upward swipe gives a negative delta, and
                    // negating it makes upward movement positive. For example, down at y 500 px
                    // and up at y 200 px gives -300 px, which becomes a positive compare.
                    compare = 0 - dy;
                } else if (direction.equals(dc.Ǔ͍̑͑(-462601392))) { // 向下移动的距离
                    compare = dy;
                } else if (direction.equals(dc.ʏǯǏ(1423730724))) { // 向左移动的距离
                    compare = 0 - dx;
                } else if (direction.equals(dc.ʏǯǏ(1423592964))) { // 向右移动的距离
                    compare = dx;
                } else if (direction.equals(dc.ˏ̓ɑ̒(-2088676450))) { // 直线距离
                    compare = (int) Math.abs(Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2)));
                } else {
                    compare = (int) Math.abs(Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2)));
                }

                // Movement against the configured direction gives a negative compare, which fails
                // any non-negative distance.
                if (compare < distance) {
                    // 这种情况认为不算是有效滑动
                    return false;
                }

                if (this.dispatcher != null) {
                    // 清除记录起点
                    downX = 0;
                    downY = 0;
                    this.dispatcher.dispatch(renderContext, this.eventName, this.engine.getActions());
                }
                break;
        }
        return true;
    }
}
