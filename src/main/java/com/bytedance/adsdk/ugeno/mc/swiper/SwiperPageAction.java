/*
 * Moves the swiper container with id "SwiperView" to a page index taken from the action arguments.
 * It goes from the engine up to the root render context and looks the container up by id there. It
 * acts only when the node it finds is a SwiperContainer; otherwise it does nothing.
 */
package com.bytedance.adsdk.ugeno.mc.swiper;

import com.bytedance.adsdk.ugeno.SwiperContainer;
import com.bytedance.adsdk.ugeno.event.EventConfig;
import com.bytedance.adsdk.ugeno.mc.action.Action;
import com.bytedance.adsdk.ugeno.layout.RenderContext;
import com.bytedance.adsdk.ugeno.util.NumberUtils;
import com.xshield.dc;

/**
 * 轮播图切换动作
 */
public class SwiperPageAction extends Action {

    public SwiperPageAction(RenderContext renderContext, String name, EventConfig.ActionConfig config) {
        super(renderContext, name, config);
    }

    @Override
    public void run() {
        // Without an engine there is no tree to search, so the action is skipped.
        if (engine == null) {
            return;
        }

        // 获取目标页面索引
        int targetIndex = NumberUtils.parseInt(args.get(dc.Ɏȏ̑̌(-1716515238)), 0);

        // 找到对应的轮播图容器并设置页面
        RenderContext swiperContext = engine.findRoot(engine);
        // targetIndex falls back to 0 when the argument is missing or not a number. The lookup
        // starts at the root, so the swiper is found wherever it sits in the tree.
        if (swiperContext != null) {
            RenderContext currentSwiperContext = swiperContext.findById("SwiperView");
            if (currentSwiperContext instanceof SwiperContainer) {
                SwiperContainer swiperContainer = (SwiperContainer) currentSwiperContext;
                swiperContainer.setCurrentIndex(targetIndex);
            }
        }
    }
}
