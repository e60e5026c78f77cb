// Stand-in for the channel's sign-in and payment SDK, which is not rebuilt. Init answers on the
// main looper, login signs in a guest, pay logs its order and always answers unpaid, exit leaves
// the confirmation to the game, and the lifecycle calls do nothing.
package com.sqsdk.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.sqsdk.sdk.bean.SqPayParams;
import com.sqsdk.sdk.bean.SqUser;
import com.sqsdk.sdk.inter.SqExitCallBackListener;
import com.sqsdk.sdk.inter.SqInitCallBackListener;
import com.sqsdk.sdk.inter.SqPayCallBackListener;
import com.sqsdk.sdk.inter.SqUserCallBackListener;

import java.util.UUID;

public class SqSdk {

    private static final String TAG = "SqSdk";
    private static SqSdk instance;

    private boolean initialised = false;
    private SqUserCallBackListener userListener;
    private String guestUid;

    public static synchronized SqSdk getInstance(Activity activity) {
        if (instance == null) {
            instance = new SqSdk();
        }
        return instance;
    }

    public void initSDK(Activity activity, final SqInitCallBackListener listener) {
        initialised = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                initialised = true;
                listener.onInitSuccess();
            }
        });
    }

    public void setUserListener(Activity activity, SqUserCallBackListener listener) {
        userListener = listener;
    }

    public void login(Activity activity, Object o) {
        if (!initialised) {
            userListener.onLoginFailed("SqSdk is not initialised", o);
            return;
        }
        if (guestUid == null) {
            guestUid = "guest-" + UUID.randomUUID();
        }
        String tstamp = String.valueOf(System.currentTimeMillis() / 1000);
        String sign = Integer.toHexString((guestUid + tstamp).hashCode());
        userListener.onLoginSuccess(new SqUser(guestUid, tstamp, sign), o);
    }

    public void logout(Activity activity, Object o) {
        userListener.onLogout(o);
    }

    public void pay(Activity activity, SqPayParams params, SqPayCallBackListener listener) {
        Log.i(TAG, "pay " + params);
        listener.onFail("unpaid");
    }

    public void setUserInfo(Activity activity, String json) {
        Log.i(TAG, "setUserInfo " + json);
    }

    public void exit(Activity activity, SqExitCallBackListener listener) {
        listener.onGameExit();
    }

    public void applicationDestory(Activity activity) {
    }

    public void onCreate(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onBackPressed() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }
}
