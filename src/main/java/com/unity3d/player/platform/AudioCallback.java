/*
 * What AudioHelper's helper slot holds.
 */
package com.unity3d.player.platform;

public interface AudioCallback {
}
