/*
 * Shows a 20 dp image centered in the view and pulses it with two looping animations on that
 * image, run by start and stop. The constructor creates the image before the animator set that
 * targets it, so those two calls must stay in that order.
 */
package com.bytedance.sdk.component.adexpress.loading;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bytedance.sdk.component.adexpress.utils.ViewUtils;
import com.bytedance.sdk.component.utils.ResourceUtils;
import com.xshield.dc;

public class PulseLoadingView extends FrameLayout {

  private ImageView imageView;
  private AnimatorSet animatorSet;

  public PulseLoadingView(Context context) {
    super(context);
    initView();
    initAnimator();
  }

  private void initView() {
    imageView = new ImageView(getContext());
    imageView.setImageResource(ResourceUtils.getDrawableId(getContext(),
        dc.Ɏȏ̑̌(-1716453614)));
    int width = (int) ViewUtils.dpToPx(getContext(), 20.0f);
    LayoutParams layoutParams = new LayoutParams(width,
        width);
    layoutParams.gravity = Gravity.CENTER;
    addView(imageView, layoutParams);
  }

  private void initAnimator() {
    animatorSet = new AnimatorSet();

    // Five keyframes over 2000 ms sit 500 ms apart, so the value peaks at 1.5 at 500 ms and holds
    // 1.0 from 1000 ms on. Reversing makes the holds meet at each turn, giving a 2000 ms still
    // stretch between pairs of pulses.
    ObjectAnimator animator = ObjectAnimator.ofFloat(imageView,
        dc.ˏ̓ɑ̒(-2087530914),
        1.0f, 1.5f, 1.0f, 1.0f, 1.0f);
    animator.setDuration(2000);
    animator.setRepeatMode(ObjectAnimator.REVERSE);
    animator.setRepeatCount(ObjectAnimator.INFINITE);

    // Uses the same keyframes and timing on a second property, so both change in step.
    ObjectAnimator animator2 = ObjectAnimator.ofFloat(imageView,
        dc.Ǔ_̑ɒ(-1325848155),
        1.0f, 1.5f, 1.0f, 1.0f, 1.0f);
    animator2.setDuration(2000);
    animator2.setRepeatMode(ObjectAnimator.REVERSE);
    animator2.setRepeatCount(ObjectAnimator.INFINITE);

    //两个动画同时播放
    animatorSet.playTogether(animator, animator2);
  }

  public void start() {
    if (animatorSet != null) {
      animatorSet.start();
    }
  }

  public void stop() {
    if (animatorSet != null) {
      // Cancel stops at the current frame, so the image may keep a mid-pulse value.
      animatorSet.cancel();
    }
  }
}
