/*
 * Runnable walkthrough rather than a check: it asserts nothing and prints each step, with the
 * stubs' log lines streamed between the steps. On the first launch the permissions are missing, so
 * initSDK asks for them. Granting them and handing in the result restarts the app. The second
 * launch goes through the splash again into a MainActivity, where init, login, pay, role upload,
 * logout and exit run in that order.
 */
package com.gallano.comsdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.gallano.comsdk.user.GameSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The start: Robolectric plays the host and this plays the Unity game, from the launcher icon to
 * the exit dialog. Run it with: mvn test -Dtest=GameStartExample
 */
@RunWith(RobolectricTestRunner.class)
public class GameStartExample {

    @Test
    public void start() {
        // Streams Robolectric's log to stdout, which shows the lines the SqSdk and UnityPlayer
        // stubs write, the only output of those calls.
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        // The launcher intent names the splash, so the start goes splash-first, as it does on a
        // device.
        MainActivity game = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));

        System.out.println("== the game calls initSDK");
        game.userPlatform.initSDK();
        // Nothing is granted on this first launch, so initSDK has requested permissions instead of
        // initialising.
        PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        System.out.println("== the system asks for " + String.join(", ", request.requestedPermissions)
                + " (code " + request.requestCode + "); the user grants them");
        // Granted before the result is handed in, as the system would do; the three GRANTED
        // entries line up with the three permissions requested.
        shadowOf(app).grantPermissions(request.requestedPermissions);
        game.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        System.out.println("== the app restarts");
        // The all-granted result restarts the app, so the next started activity is the relaunch
        // intent, and following it replays the start with the permissions now held.
        game = launch(shadowOf(game).getNextStartedActivity());

        System.out.println("== the game calls initSDK and login");
        game.userPlatform.initSDK();
        // Delivers the posted init answer; a login before this point would fail.
        ShadowLooper.idleMainLooper();
        game.userPlatform.login();
        System.out.println("== user id " + game.userPlatform.getUserId() + ", session id " + game.userPlatform.getSessionId());

        System.out.println("== the game buys for 6");
        Map<String, String> order = new HashMap<>();
        order.put("Product_Price", "6");
        order.put("Order_Id", "order-0001");
        // The SqSdk stub logs the order and always answers unpaid.
        game.iapPlatform.payForProduct(order);

        System.out.println("== the game uploads its new role");
        Map<String, String> role = new HashMap<>();
        role.put("DataType", "CREATE_ROLE");
        role.put("ROLE_ID", "10001");
        role.put("ROLE_NAME", "player");
        role.put("ROLE_LEVEL", "1");
        role.put("SERVER_ID", "1");
        role.put("SERVER_NAME", "s1");
        // CREATE_ROLE with a non-empty ROLE_ID is one of the cases ChannelSdkTest shows being
        // passed on to setUserInfo.
        game.userPlatform.exeExtFunc("UpLoadUserData", role);

        System.out.println("== the game logs out, then exits");
        game.userPlatform.logout();
        // Exit only shows the confirmation; no button is clicked, so the activity keeps running.
        game.userPlatform.exit();
        System.out.println("== dialog shown: " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    /** Starts the splash from the launch intent, lets it end, and follows it into MainActivity. */
    private static MainActivity launch(Intent launchIntent) {
        Activity splash = Robolectric.buildActivity(GameSplashActivity.class, launchIntent).setup().get();
        System.out.println("== splash shown: " + splash.getClass().getSimpleName());
        // The splash stub calls onSqSplashStop after 2000 ms, so advancing the looper two seconds
        // runs it.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("== splash finishing: " + splash.isFinishing() + ", starting " + next.getComponent().getShortClassName());
        // Builds the activity the splash asked for, with that intent, since Robolectric starts
        // nothing by itself.
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }
}
