/*
 * Holds one process-wide string in a lazily created singleton. The setter stores any value, and
 * the getter returns it only while the bea.mc().Mba check passes, otherwise an empty string.
 */
package com.bytedance.sdk.openadsdk.vd.Kjv.Yhp;

import com.bytedance.sdk.openadsdk.core.bea;
import com.xshield.dc;

public class Kjv {

    private static volatile Kjv instance;

    private String text = "";

    private Kjv() {
    }

    public static Kjv Kjv() {
        if (instance == null) {
            synchronized (Kjv.class) {
                // The second null check inside the lock, together with the volatile field, keeps
                // two racing threads from each building an instance.
                if (instance == null) {
                    instance = new Kjv();
                }
            }
        }
        return instance;
    }

    public String Yhp() {
        if(bea.mc().Mba(dc._͔ƌ͑ƒ(-1834595157))) {
            return text;
        }else {
            return "";
        }
    }

    public void Kjv(String text) {
        this.text = text;
    }
}
