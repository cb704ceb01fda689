/*
 * Stand-in for Unity's UnityPlayer, which the Unity engine supplies in a real build. It keeps the
 * current activity and, instead of reaching a game, logs each message under the tag "Unity".
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + " " + message);
    }
}
