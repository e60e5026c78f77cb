/*
 * Robolectric tests of start-up and of the permission flow: the splash into MainActivity, and
 * initSDK with and without the needful permissions. They also cover each answer to the code-301
 * request. All granted restarts the app. A denial the system would still explain shows a dialog
 * that asks again. A denial it would not explain shows a dialog that opens settings, then restarts
 * once the user returns. The file also holds the constants and the sent() reader that
 * ChannelSdkTest uses.
 */
package com.gallano.comsdk;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;

import com.gallano.comsdk.user.GameSplashActivity;
import com.gallano.comsdk.user.SDKImplementUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StartAndPermissionTest {

    /**
     * The three permissions initSDK checks, in the order it requests them; ChannelSdkTest grants
     * these same ones before init.
     */
    static final String[] NEEDFUL = {READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE};
    /**
     * The first message the game gets once init has succeeded.
     */
    static final String INIT_SUCCESS = "MCGClientSDK.initSuccessCallback: initSuccess";

    /**
     * The controller is kept so tests can drive pause and resume on this same activity.
     */
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    private final MainActivity game = controller.get();

    /**
     * Joins every message the UnityPlayer stub logged, one per line in send order; an empty string
     * means the game was told nothing.
     */
    static String sent() {
        StringBuilder messages = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnitySendMessage")) messages.append(item.msg).append('\n');
        return messages.toString();
    }

    @Test
    public void splashStartsMainActivityAndFinishes() {
        Intent launch = game.getPackageManager().getLaunchIntentForPackage(game.getPackageName());
        // The manifest's launcher is the splash, not MainActivity.
        assertEquals(GameSplashActivity.class.getName(), launch.getComponent().getClassName());
        GameSplashActivity splash = Robolectric.buildActivity(GameSplashActivity.class, launch).setup().get();
        // Two seconds covers the splash stub's 2000 ms delay.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void initSdkWithPermissionsSendsInitSuccess() {
        shadowOf(game.getApplication()).grantPermissions(NEEDFUL);
        game.userPlatform.initSDK();
        ShadowLooper.idleMainLooper();
        assertEquals(INIT_SUCCESS + "\n", sent());
        // With everything granted, no permission request may have been made.
        assertNull(shadowOf(game).getLastRequestedPermission());
    }

    @Test
    public void initSdkWithoutPermissionsAsksTheSystem() {
        game.userPlatform.initSDK();
        ShadowLooper.idleMainLooper();
        PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        // 301 is the user platform's own request code, apart from PermissionUtil's 302.
        assertEquals(301, request.requestCode);
        assertArrayEquals(NEEDFUL, request.requestedPermissions);
        // Nothing reaches the game while the permissions are pending.
        assertEquals("", sent());
    }

    @Test
    public void allGrantedRestartsTheApp() {
        // new int[3] holds three zeros, and PERMISSION_GRANTED is 0, so this reads as all granted.
        game.onRequestPermissionsResult(301, NEEDFUL, new int[3]);
        assertRestarted();
    }

    @Test
    public void denialWithRationaleShowsEnterDialogThatAsksAgain() {
        // Only READ_EXTERNAL_STORAGE is refused below, and the shadow says the system would
        // explain it, so the dialog that asks again is chosen.
        shadowOf(game.getPackageManager()).setShouldShowRequestPermissionRationale(READ_EXTERNAL_STORAGE, true);
        // 0 is granted and -1 is denied, so only the third permission is refused.
        game.onRequestPermissionsResult(301, NEEDFUL, new int[]{0, 0, -1});
        clickPositive("确定");
        // Confirming asks again under the same code, 301.
        assertEquals(301, shadowOf(game).getLastRequestedPermission().requestCode);
    }

    @Test
    public void denialForGoodShowsSettingsDialogThenRestartsOnceOnReturn() {
        // WRITE_EXTERNAL_STORAGE is refused with no rationale set, so the platform treats it as
        // denied for good and offers settings.
        game.onRequestPermissionsResult(301, NEEDFUL, new int[]{0, -1, 0});
        clickPositive("去设置");
        Intent settings = shadowOf(game).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.gallano.comsdk", settings.getDataString());
        // Opening settings must not restart the app yet, since nothing has been granted.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        // Coming back from settings, by a pause and then a resume, restarts the app.
        controller.pause().resume();
        assertRestarted();
        // The killed record is cleared so a second round trip can show the restart happens only
        // once: the next resume starts nothing and kills nothing.
        ShadowProcess.clearKilledProcesses();
        controller.pause().resume();
        assertNull(shadowOf(game).getNextStartedActivity());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void initPermissionAsksForStorageAndPhoneWithItsOwnCode() {
        ((SDKImplementUser) game.userPlatform).initPermission();
        PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        // initPermission asks for two permissions, write storage and then phone state, under a
        // code other than initSDK's 301.
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE, READ_PHONE_STATE}, request.requestedPermissions);
        assertNotEquals(301, request.requestCode);
    }

    @Test
    public void getExtFuncAnswersPermissionQueries() {
        shadowOf(game.getApplication()).grantPermissions(READ_PHONE_STATE);
        // getExtFunc answers with the strings "true" and "false", and with an empty string for
        // names it does not know.
        assertEquals("true", game.userPlatform.getExtFunc("isHadPermission", Collections.singletonMap("Permission", READ_PHONE_STATE)));
        assertEquals("false", game.userPlatform.getExtFunc("isHadPermission", Collections.singletonMap("Permission", WRITE_EXTERNAL_STORAGE)));
        assertEquals("", game.userPlatform.getExtFunc("unknown", Collections.<String, String>emptyMap()));
    }

    /**
     * A restart is the launch intent to the splash carrying NEW_TASK and CLEAR_TASK, plus the
     * process being killed; the mask ignores any other flags the intent carries.
     */
    private void assertRestarted() {
        Intent restart = shadowOf(game).getNextStartedActivity();
        assertEquals(GameSplashActivity.class.getName(), restart.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(flags, restart.getFlags() & flags);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /**
     * Both permission dialogs share one title; only the positive label tells the ask-again dialog
     * (确定) from the settings one (去设置).
     */
    private static void clickPositive(String label) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("权限申请", shadowOf(dialog).getTitle().toString());
        assertEquals(label, dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the work posted by the click run before the dialog is checked and any new request
        // is read.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
    }
}
