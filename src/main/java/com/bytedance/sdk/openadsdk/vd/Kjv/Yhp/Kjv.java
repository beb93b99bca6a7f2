/*
 * Holds one process-wide string in a lazily created singleton. The setter stores any value, and
 * the getter returns it only while the bea.mc().Mba check passes, otherwise an empty string.
 */
package com.bytedance.sdk.openadsdk.vd.Kjv.Yhp;

import com.bytedance.sdk.openadsdk.core.bea;
import com.xshield.dc;

public class Kjv {

    private static volatile Kjv Yhp;

    private String Kjv = "";

    private Kjv() {
    }

    public static Kjv Kjv() {
        if (Yhp == null) {
            synchronized (Kjv.class) {
                // The second null check inside the lock, together with the volatile field, keeps
                // two racing threads from each building an instance.
                if (Yhp == null) {
                    Yhp = new Kjv();
                }
            }
        }
        return Yhp;
    }

    public String Yhp() {
        if(bea.mc().Mba(dc._͔ƌ͑ƒ(-1834595157))) {
            return Kjv;
        }else {
            return "";
        }
    }

    public void Kjv(String text) {
        this.Kjv = text;
    }
}
