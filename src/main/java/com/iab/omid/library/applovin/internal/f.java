/*
 * Keeps a list of e entries, one per obstruction view, with views matched by reference identity.
 * Adding checks that the view is non-null and that the optional reason has at most 50 characters
 * and contains only letters, digits and spaces. Re-adding a view that is already listed changes
 * nothing. Removal finds the entry for a view and drops it, and clearing empties the list.
 */
package com.iab.omid.library.applovin.internal;

import android.view.View;

import com.iab.omid.library.applovin.adsession.FriendlyObstructionPurpose;
import com.xshield.dc;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

public class f {
   /**
    * The plus quantifier needs at least one character, so an empty reason fails the match, while a
    * null reason is never tested.
    */
   private static final Pattern DETAILED_REASON_PATTERN = Pattern.compile("^[a-zA-Z0-9 ]+$");
   private final List<e> obstructions = new ArrayList<>();

   private void checkObstruction(View obstruction) {
      if(obstruction == null) {
         throw new IllegalArgumentException(dc.Ǔ͍̑͑(-461702320));
      }
   }

   private void checkDetailedReason(String detailedReason) {
      if(detailedReason != null) {
         // For example, a 51-character reason throws here, before the pattern is checked.
         if(detailedReason.length() > 50) {
            throw new IllegalArgumentException(dc.ʏǯǏ(1422644716));
         }

         // "Ad slot 2" passes; "ad-slot" fails because of the hyphen.
         if(!DETAILED_REASON_PATTERN.matcher(detailedReason).matches()) {
            throw new IllegalArgumentException(dc.Ǔ͍̑͑(-461702216));
         }
      }
   }

   private e findEntry(View view) {
      Iterator<e> iterator = this.obstructions.iterator();

      e obstructionEntry;
      do {
         if(!iterator.hasNext()) {
            return null;
         }

         obstructionEntry = iterator.next();
      } while(obstructionEntry.c().get() != view);

      return obstructionEntry;
   }

   public List<e> a() {
      // The list itself is returned rather than a copy, so a caller sees, and can change, later
      // additions and removals.
      return this.obstructions;
   }

   public void a(View obstruction, FriendlyObstructionPurpose purpose, String detailedReason) {
      this.checkObstruction(obstruction);
      this.checkDetailedReason(detailedReason);
      // When the view is already listed, the new purpose and reason are discarded and the first
      // entry is kept.
      if(this.findEntry(obstruction) == null) {
         this.obstructions.add(new e(obstruction, purpose, detailedReason));
      }

   }

   public void b() {
      this.obstructions.clear();
   }

   public void c(View obstruction) {
      this.checkObstruction(obstruction);
      e obstructionEntry = this.findEntry(obstruction);
      if(obstructionEntry != null) {
         this.obstructions.remove(obstructionEntry);
      }

   }
}
