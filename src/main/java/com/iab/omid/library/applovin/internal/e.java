/*
 * One friendly obstruction: its view, held weakly, with its purpose and reason. c() gives the
 * view's reference.
 */
package com.iab.omid.library.applovin.internal;

import android.view.View;

import com.iab.omid.library.applovin.adsession.FriendlyObstructionPurpose;

import java.lang.ref.WeakReference;

public class e {
   private final WeakReference<View> a;
   private final FriendlyObstructionPurpose b;
   private final String d;

   public e(View view, FriendlyObstructionPurpose purpose, String detailedReason) {
      this.a = new WeakReference<>(view);
      this.b = purpose;
      this.d = detailedReason;
   }

   public WeakReference<View> c() {
      return this.a;
   }
}
