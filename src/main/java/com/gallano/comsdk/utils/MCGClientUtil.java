/*
 * Eager singleton whose restartApplication relaunches the app from scratch. The launcher intent
 * with NEW_TASK and CLEAR_TASK removes the current activities, and killing the process drops all
 * static state, including UnityPlayer.currentActivity and any SDK singleton.
 */
package com.gallano.comsdk.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Process;

import com.unity3d.player.UnityPlayer;

public class MCGClientUtil {

    private static final MCGClientUtil instance = new MCGClientUtil();

    public static MCGClientUtil getInstance() {
        return instance;
    }

    /**
     * Starts the app's launch intent in a new, cleared task, then ends this process.
     */
    public void restartApplication() {
        Activity activity = UnityPlayer.currentActivity;
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        // startActivity has already handed the launch to the system, so the new task still starts
        // after this process dies.
        Process.killProcess(Process.myPid());
    }
}
