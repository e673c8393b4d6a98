// Stand-in for the Unity engine's UnityPlayer, which only a Unity build has: it logs each message
// that the plugin sends to the game under the tag "UnityPlayer", so a run shows what Unity would receive.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer
{
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message)
    {
        Log.i("UnityPlayer", gameObject + "." + method + "(" + message + ")");
    }
}
