/*
 * One friendly obstruction: its view, held weakly. c() gives the view's reference.
 */
package com.iab.omid.library.applovin.internal;

import android.view.View;

import com.iab.omid.library.applovin.adsession.FriendlyObstructionPurpose;

import java.lang.ref.WeakReference;

public class e {
   private final WeakReference<View> viewReference;

   public e(View view, FriendlyObstructionPurpose purpose, String detailedReason) {
      this.viewReference = new WeakReference<>(view);
   }

   public WeakReference<View> c() {
      return this.viewReference;
   }
}
