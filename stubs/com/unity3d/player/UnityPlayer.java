/*
 * Stand-in for the Unity engine's player, which is not rebuilt here. UnitySendMessage records
 * each message (game object, method, message) in sent, in order, instead of passing it to a game.
 */
package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {

    public static final List<String[]> sent = new ArrayList<>();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        sent.add(new String[] {gameObject, method, message});
    }
}
