/*
 * Ends a SurfaceCapture's wait when PixelCopy finishes.
 */
package com.unity3d.player.platform;

import android.view.PixelCopy;

import java.util.concurrent.Semaphore;

public final class PixelCopyListener implements PixelCopy.OnPixelCopyFinishedListener {

    public final Semaphore semaphore;

    public PixelCopyListener(SurfaceCapture capture, Semaphore semaphore) {
        this.semaphore = semaphore;
    }

    @Override
    public void onPixelCopyFinished(int copyResult) {
        // Releases one permit whatever copyResult says, so a thread waiting on the semaphore wakes
        // whether the copy succeeded or failed.
        semaphore.release();
    }
}
