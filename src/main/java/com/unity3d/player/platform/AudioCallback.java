/*
 * What AudioHelper's callback slot holds.
 */
package com.unity3d.player.platform;

public interface AudioCallback {
}
