/*
 * Finds the app's resources by name.
 */
package com.bytedance.sdk.component.utils;

import android.content.Context;

public class ResourceUtils {
  /** Gives the id of the app's drawable with this name, or 0 when there is none. */
  public static int getDrawableId(Context context, String name) {
    return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
  }
}
