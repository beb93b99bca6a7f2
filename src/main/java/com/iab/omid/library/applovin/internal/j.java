/*
 * A singleton that tracks two flags, screenOff and deviceLocked. It notifies every ad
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
   private static j instance = new j();
   private WeakReference<Context> contextReference;
   private boolean screenOff = false;
   private boolean deviceLocked = false;

   public static j b() {
      return instance;
   }

   public void a() {
      // contextReference stays null until a(Context) has been called, so a() depends on that call
      // order.
      Context context = this.contextReference.get();
      if(context != null) {
         boolean deviceLocked = ((KeyguardManager)context.getSystemService(dc.ȎɌɌȓ(-731458569))).isDeviceLocked();
         // The stored screen flag is passed with the fresh lock value; the lock flag is updated
         // only after the comparison has used its old value.
         this.a(this.screenOff, deviceLocked);
         this.deviceLocked = deviceLocked;
      }
   }

   public void a(Context context) {
      if(context != null) {
         this.contextReference = new WeakReference<>(context);
         IntentFilter filter = new IntentFilter(dc.Ɏȏ̑̌(-1716781398));
         filter.addAction(dc.Ǔ͍̑͑(-461707480));
         context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
               // The first registered action sets the screen-off flag to true, while the lock flag
               // stays at its last stored value.
               if(intent.getAction().equals(dc.Ɏȏ̑̌(-1716781398))) {
                  j.this.a(true, j.this.deviceLocked);
                  j.this.screenOff = true;
               } else {
                  // Any action other than SCREEN_ON leaves both flags unchanged.
                  if(!intent.getAction().equals("android.intent.action.SCREEN_ON")) {
                     return;
                  }

                  j.this.a(false, j.this.deviceLocked);
                  j.this.screenOff = false;
               }

            }
         }, filter);
      }
   }

   public void a(boolean screenOff, boolean deviceLocked) {
      // notify ad sessions only when the combined off/locked state changes
      if((deviceLocked || screenOff) != (this.deviceLocked || this.screenOff)) {
         for(com.iab.omid.library.applovin.adsession.a adSession : c.c().b()) {
            // Each session receives the combined value, true if the screen is off or the device is
            // locked.
            adSession.d().b(deviceLocked || screenOff);
         }
      }

   }
}
