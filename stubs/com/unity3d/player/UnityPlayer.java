// Stand-in for the Unity engine's UnityPlayer, which is not rebuilt: it holds the game's activity
// and logs each message that the game would receive.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {

    public static Activity currentActivity;

    /**
     * Only writes "object.method: message" under the tag UnitySendMessage, which the tests read
     * back; Unity itself calls the named method on the named GameObject.
     */
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i("UnitySendMessage", gameObject + "." + methodName + ": " + message);
    }
}
