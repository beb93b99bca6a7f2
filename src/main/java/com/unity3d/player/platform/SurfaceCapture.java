/*
 * Copies what a SurfaceView currently shows into a new ARGB_8888 bitmap kept in the bitmap field,
 * blocking the caller for at most two seconds. The copy result arrives on a dedicated handler
 * thread through a listener that is given this object and a semaphore with no permits, so capture
 * returns once a permit is released or the wait times out.
 */
package com.unity3d.player.platform;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.PixelCopy;
import android.view.SurfaceView;
import android.view.View;

import com.xshield.dc;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public final class SurfaceCapture extends View {

    public final CaptureHost host;
    public Bitmap bitmap;

    public SurfaceCapture(CaptureHost host, Context context) {
        super(context);
        this.host = host;
    }

    public final void capture(SurfaceView surfaceView) {
        // The bitmap takes the view's current size, so a view with zero width or height makes
        // createBitmap throw.
        bitmap = Bitmap.createBitmap(surfaceView.getWidth(), surfaceView.getHeight(), Bitmap.Config.ARGB_8888);
        HandlerThread handlerThread = new HandlerThread(dc._͔ƌ͑ƒ(-1835654333));
        handlerThread.start();
        // Starting with zero permits means tryAcquire cannot succeed until a permit is released.
        Semaphore semaphore = new Semaphore(0);
        try {
            PixelCopy.request(surfaceView, bitmap, new PixelCopyListener(this, semaphore), new Handler(handlerThread.getLooper()));
            // On timeout only a warning is logged, and the bitmap stays in whatever state the copy
            // left it.
            if (!semaphore.tryAcquire(2000L, TimeUnit.MILLISECONDS)) {
                Logger.Log(Log.WARN, "Timeout while copying surface view.");
            }
        } catch (InterruptedException e) {
            Logger.Log(Log.ERROR, e.getMessage());
        } finally {
            // quitSafely lets messages already due run before the looper stops, so the thread
            // created for this call ends instead of lingering, even when the request throws.
            handlerThread.quitSafely();
        }
    }
}
