// Stand-in for the Unity engine's message entry point: it logs the message that the engine would
// deliver to a game object.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static void UnitySendMessage(String gameObject, String method, String parameter) {
        Log.i("Unity", "UnitySendMessage " + gameObject + "/" + method + "/" + parameter);
    }
}
