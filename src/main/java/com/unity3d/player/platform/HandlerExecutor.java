/*
 * Adapts an Android Handler to the Executor interface, so APIs that take an Executor, such as the
 * session setup in Camera2Session, run their callbacks on that handler's thread.
 */
package com.unity3d.player.platform;

import android.os.Handler;

import com.xshield.dc;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

public final class HandlerExecutor implements Executor {

    public final Handler handler;

    public HandlerExecutor(Handler h) {
        handler = h;
    }

    @Override
    public final void execute(Runnable runnable) {
        // post returns false when the looper is quitting, and this is reported as
        // RejectedExecutionException naming the handler.
        if (!handler.post(runnable)) {
            throw new RejectedExecutionException(handler + dc.Ɏȏ̑̌(-1719436014));
        }
    }
}
