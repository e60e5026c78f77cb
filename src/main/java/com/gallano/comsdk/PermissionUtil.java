/*
 * Static helpers that check and request runtime permissions through UnityPlayer.currentActivity,
 * so MainActivity.onCreate must have set it first. extFunc exposes the two checks to the game as
 * strings.
 */
package com.gallano.comsdk;

import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.unity3d.player.UnityPlayer;

import java.util.Map;

/**
 * Runtime permission checks for the game's activity.
 */
public class PermissionUtil {

    /**
     * Differs from SDKImplementUser's code, so only SqSdk sees the answer.
     */
    private static final int REQUEST_CODE = 302;

    public static boolean isNeedCheckPermission() {
        // Runtime permissions start at API 23 (M); below that, permissions are granted at install
        // time and no check is needed.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isHadPermission(String permission) {
        return ContextCompat.checkSelfPermission(UnityPlayer.currentActivity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPhonePermissions(String[] permissions) {
        // The answer comes back through MainActivity.onRequestPermissionsResult with code 302,
        // which the user platform receives like any other.
        ActivityCompat.requestPermissions(UnityPlayer.currentActivity, permissions, REQUEST_CODE);
    }

    /**
     * Answers "true" or "false" for isNeedCheckPermission and isHadPermission (the permission under
     * "Permission"), and "" for any other name.
     */
    public static String extFunc(String funcName, Map<String, String> jsonParm) {
        if ("isNeedCheckPermission".equals(funcName)) {
            return String.valueOf(isNeedCheckPermission());
        } else if ("isHadPermission".equals(funcName)) {
            return String.valueOf(isHadPermission(jsonParm.get("Permission")));
        }
        // An unknown name gets an empty string, never null, so the game can compare the answer
        // without a null check.
        return "";
    }
}
