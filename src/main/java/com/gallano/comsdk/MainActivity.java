/*
 * Creates the user and IAP platforms in onCreate and hands every activity callback to the user
 * platform. Each one goes after the super call, except back presses, which skip super entirely.
 * UnityPlayer.currentActivity is set before the platforms are built, since PermissionUtil and
 * MCGClientUtil reach the activity through it. The game calls the two public fields directly, and
 * both stay null until onCreate has run.
 */
package com.gallano.comsdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.gallano.comsdk.JoinPlatform.AbIAPPlatform;
import com.gallano.comsdk.JoinPlatform.AbUserPlatform;
import com.gallano.comsdk.user.SDKImplementIAP;
import com.gallano.comsdk.user.SDKImplementUser;
import com.unity3d.player.UnityPlayer;

/**
 * The game's activity. It creates the channel's platforms, through which the game reaches the
 * channel SDK, and hands each activity callback on to the user platform.
 */
public class MainActivity extends Activity {

    public AbUserPlatform userPlatform;
    public AbIAPPlatform iapPlatform;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the platforms exist, so code that reaches the activity through UnityPlayer
        // finds this instance rather than an earlier, possibly finished one, for example after a
        // restart.
        UnityPlayer.currentActivity = this;
        userPlatform = new SDKImplementUser();
        iapPlatform = new SDKImplementIAP();
        // Only the user platform receives lifecycle calls; the IAP platform gets none, so it must
        // not rely on them.
        userPlatform.onCreate();
    }

    @Override
    protected void onStart() {
        super.onStart();
        userPlatform.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        userPlatform.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        userPlatform.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        userPlatform.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        userPlatform.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        userPlatform.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        userPlatform.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        userPlatform.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every permission result goes to the user platform, whichever code asked for it: 301 from
        // initSDK as well as 302 from PermissionUtil.
        userPlatform.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the activity finishes on back only if the user
        // platform finishes it.
        userPlatform.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        userPlatform.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        userPlatform.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        userPlatform.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        userPlatform.onWindowFocusChanged(hasFocus);
    }
}
