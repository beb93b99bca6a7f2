/*
 * A singleton that tracks two flags, screen off (b) and device locked (c_3). It notifies every ad
 * session from c.c().b() when their combined state changes. a(Context) must run first: it keeps
 * the context weakly and registers a receiver for the screen broadcasts. a() then refreshes the
 * lock state. Each path calls a(boolean, boolean) before updating its own field, so the comparison
 * still sees the old state.
 */
package com.iab.omid.library.applovin.internal;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.xshield.dc;

import java.lang.ref.WeakReference;

public class j {
   private static j d = new j();
   private WeakReference<Context> a;
   private boolean b = false;
   private boolean c_3 = false;

   public static j b() {
      return d;
   }

   public void a() {
      // this.a stays null until a(Context) has been called, so a() depends on that call order.
      Context context = this.a.get();
      if(context != null) {
         boolean deviceLocked = ((KeyguardManager)context.getSystemService(dc.ȎɌɌȓ(-731458569))).isDeviceLocked();
         // The stored screen flag is passed with the fresh lock value; c_3 is updated only after
         // the comparison has used its old value.
         this.a(this.b, deviceLocked);
         this.c_3 = deviceLocked;
      }
   }

   public void a(Context context) {
      if(context != null) {
         this.a = new WeakReference<>(context);
         IntentFilter filter = new IntentFilter(dc.Ɏȏ̑̌(-1716781398));
         filter.addAction(dc.Ǔ͍̑͑(-461707480));
         context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
               // The first registered action sets the screen-off flag to true, while the lock flag
               // stays at its last stored value.
               if(intent.getAction().equals(dc.Ɏȏ̑̌(-1716781398))) {
                  j.this.a(true, j.this.c_3);
                  j.this.b = true;
               } else {
                  // Any action other than SCREEN_ON leaves both flags unchanged.
                  if(!intent.getAction().equals("android.intent.action.SCREEN_ON")) {
                     return;
                  }

                  j.this.a(false, j.this.c_3);
                  j.this.b = false;
               }

            }
         }, filter);
      }
   }

   public void a(boolean screenOff, boolean deviceLocked) {
      // notify ad sessions only when the combined off/locked state changes
      if((deviceLocked || screenOff) != (this.c_3 || this.b)) {
         for(com.iab.omid.library.applovin.adsession.a adSession : c.c().b()) {
            // Each session receives the combined value, true if the screen is off or the device is
            // locked.
            adSession.d().b(deviceLocked || screenOff);
         }
      }

   }
}
