/*
 * Declares the account calls the game makes and one hook for each activity callback. MainActivity
 * builds one subclass in onCreate and hands it every lifecycle, intent, permission and state
 * callback, each after the Activity super call. Only isLogined, getUserId, getSessionId and
 * getExtFunc return a result. In the tests, the outcome of login, logout and init reaches the game
 * as MCGClientSDK messages, the kind MCGClientUserCallback sends.
 */
package com.gallano.comsdk.JoinPlatform;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.Map;

/**
 * The game's account calls and the activity callbacks that MainActivity hands on, implemented for
 * each channel.
 */
public abstract class AbUserPlatform {

    public abstract void onCreate();

    public abstract void onStart();

    public abstract void onRestart();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onStop();

    public abstract void onDestroy();

    public abstract void onNewIntent(Intent intent);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    /**
     * MainActivity does not call super.onBackPressed before handing this on, so the back key
     * closes the activity only if the implementation closes it itself.
     */
    public abstract void onBackPressed();

    public abstract void onConfigurationChanged(Configuration newConfig);

    public abstract void onSaveInstanceState(Bundle outState);

    public abstract void onRestoreInstanceState(Bundle savedInstanceState);

    public abstract void onWindowFocusChanged(boolean hasFocus);

    /**
     * In the tests, initSDK asks the system for the phone and storage permissions under code 301
     * when any of them is missing. Otherwise, initSuccessCallback reaches the game only once the
     * main looper runs.
     */
    public abstract void initSDK();

    public abstract boolean isLogined();

    public abstract void login();

    public abstract void login(String s);

    public abstract void login(String s, String s1);

    public abstract String getUserId();

    public abstract String getSessionId();

    public abstract void logout();

    public abstract void pause();

    public abstract void enterPlatform();

    public abstract void createToolBar();

    public abstract void showToolBar();

    public abstract void hideToolbar();

    public abstract void destoryToolbar();

    public abstract void realNameRegister();

    public abstract void antiAddictionQuery();

    public abstract void accountSwitch();

    public abstract void exit();

    public abstract void submitLoginGameRole(Map<String, String> roleData);

    public abstract void exeExtFunc(String funcSymbol, Map<String, String> jsonParm);

    public abstract String getExtFunc(String funcName, Map<String, String> jsonParm);
}
