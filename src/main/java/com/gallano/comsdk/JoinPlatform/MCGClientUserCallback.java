/*
 * Each method passes its message string, unchanged, to the method of the same name on the Unity
 * game object named by GAME_OBJECT.
 */
package com.gallano.comsdk.JoinPlatform;

import com.unity3d.player.UnityPlayer;

/**
 * Hands account results to the game object that listens for them, one method per result.
 */
public class MCGClientUserCallback {

    /**
     * Must match the GameObject's name in the Unity scene, or the messages reach no script; the
     * tests look for this prefix.
     */
    private static final String GAME_OBJECT = "MCGClientSDK";

    public static void initSuccessCallback(String msg) {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, "initSuccessCallback", msg);
    }

    public static void loginSuccessCallback(String msg) {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, "loginSuccessCallback", msg);
    }

    public static void loginFailCallback(String msg) {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, "loginFailCallback", msg);
    }

    public static void logoutSuccessCallback(String msg) {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, "logoutSuccessCallback", msg);
    }
}
