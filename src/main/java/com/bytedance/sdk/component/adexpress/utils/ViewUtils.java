/*
 * View size helpers.
 */
package com.bytedance.sdk.component.adexpress.utils;

import android.content.Context;
import android.util.TypedValue;

public class ViewUtils {
  /**
   * Scales dp by the display's density, so 10dp gives 20 pixels on a density-2 screen.
   */
  public static float dpToPx(Context context, float dp) {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
  }
}
