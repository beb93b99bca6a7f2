/*
 * Stand-in for Firebase's Unity player activity, which can't be had here. It adds nothing to the
 * Unity player activity.
 */
package com.google.firebase;

import com.unity3d.player.UnityPlayerActivity;

public class MessagingUnityPlayerActivity extends UnityPlayerActivity {
}
