/*
 * The owner of a SurfaceCapture.
 */
package com.unity3d.player.platform;

public interface CaptureHost {
}
