/*
 * Stand-in for Unity's player (the engine is not to be had here): logs each message sent to a
 * game object, as gameObject.method: message.
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

    /**
     * Delivers nothing, unlike Unity's native call.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.d("UnityPlayer", gameObject + "." + method + ": " + message);
    }
}
