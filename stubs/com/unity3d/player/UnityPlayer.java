// Stand-in for Unity's UnityPlayer, which the Unity host gives a game; only the members that the
// plug-in calls. A message to the game is written to the log (tag "Unity") instead.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String object, String method, String param) {
        Log.i("Unity", object + "." + method + "(" + param + ")");
    }
}
