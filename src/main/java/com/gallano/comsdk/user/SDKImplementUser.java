/*
 * Adapts the SqSdk SDK to the platform's user interface. Activity lifecycle callbacks are
 * forwarded to the SDK, and login and logout requests are passed through. The SDK's events update
 * the stored user and session ids and are reported through MCGClientUserCallback. Start-up depends
 * on permissions: initSDK calls checkNeedfulPermissions, which starts the SDK when every needed
 * permission is held and otherwise asks for them. onRequestPermissionsResult then restarts the app
 * or shows a permission dialog. The flags checkPermission, bThirdSDKInit and onPermissionSetBack,
 * plus dialogState, carry that progress between these calls. The UpLoadUserData extension turns
 * role events into an SDK setUserInfo JSON call.
 */
package com.gallano.comsdk.user;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.gallano.comsdk.JoinPlatform.AbUserPlatform;
import com.gallano.comsdk.JoinPlatform.MCGClientUserCallback;
import com.gallano.comsdk.PermissionGoSetting;
import com.gallano.comsdk.PermissionUtil;
import com.gallano.comsdk.utils.MCGClientUtil;
import com.sqsdk.sdk.SqSdk;
import com.sqsdk.sdk.bean.SqUser;
import com.sqsdk.sdk.inter.SqExitCallBackListener;
import com.sqsdk.sdk.inter.SqInitCallBackListener;
import com.sqsdk.sdk.inter.SqUserCallBackListener;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SDKImplementUser extends AbUserPlatform {

    /**
     * Set from the SDK user on login success and cleared on logout; it is an empty string before
     * any login.
     */
    private String sdk_userId = "";
    /**
     * Holds "tstamp|sign" from the last SDK login, or an empty string when logged out.
     */
    private String sdk_sessionId = "";
    /**
     * True once initThirdSDK has started the SDK. It is cleared by initSDK and by an init failure,
     * so the next permission check starts the SDK again.
     */
    private boolean bThirdSDKInit = false;
    /**
     * True once all NeedfulPermissions are known to be granted; later checks then skip the recount
     * and only start the SDK.
     */
    private boolean checkPermission = false;
    /**
     * Set when the user leaves for the system settings screen, so the next onResume restarts the
     * app.
     */
    private boolean onPermissionSetBack = false;
    /**
     * The permission dialog currently on screen, or null when none is shown.
     */
    private AlertDialog dialog = null;
    /**
     * Which permission dialog is showing. One of DialogStateNone, DialogStateEnter or
     * DialogStateSetting.
     */
    private int dialogState = DialogStateNone;

    @Override
    public void onCreate() {
        SqSdk.getInstance(UnityPlayer.currentActivity).onCreate(UnityPlayer.currentActivity);
    }

    @Override
    public void onResume() {
        SqSdk.getInstance(UnityPlayer.currentActivity).onResume(UnityPlayer.currentActivity);
        // The app is returning from the settings screen opened by the permission dialog. The app
        // restarts whether or not anything was granted there, and the flag is cleared first so
        // this happens once.
        if (onPermissionSetBack) {
            onPermissionSetBack = false;
            MCGClientUtil.getInstance().restartApplication();
        }
    }

    @Override
    public void initSDK() {
        // Clearing the flag lets a repeated initSDK start the SDK again. checkPermission is kept,
        // so a grant that is already known skips the permission recount.
        bThirdSDKInit = false;
        checkNeedfulPermissions();
    }


    /**
     * Asks for write-storage and phone-state permission through PermissionUtil, and only when it
     * reports that a runtime check is needed. Any exception is logged, not thrown. This request is
     * separate from checkNeedfulPermissions, whose list also includes read-storage.
     */
    public void initPermission() {

        Log.d("MCSDK", "initPermission--------" + Build.VERSION.SDK_INT);
        if (PermissionUtil.isNeedCheckPermission()) {
            try {
                String Permissions[] = {
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE
                };
                PermissionUtil.requestPhonePermissions(Permissions);
            } catch (Exception e) {
                Log.e("MCSDK", Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Decides the next start-up step. With every NeedfulPermissions entry held and the SDK not
     * started, it records the grant and starts the SDK. Otherwise it asks the system for the
     * permissions, or shows the settings dialog when PermissionUtil reports that no runtime check
     * applies. Once checkPermission is set, it only starts the SDK if that has not happened yet.
     */
    private void checkNeedfulPermissions() {
        Log.i("Unity", String.format("check needful permissions, checkPermission: %s, bThirdSDKInit: %s",
                checkPermission, bThirdSDKInit));
        if (!checkPermission) {
            int permissionCurCount = 0;
            // Counts the permissions already held. For example, with 2 of 3 held, 2 < 3 and the
            // request path is taken.
            for (int i = 0; i < NeedfulPermissions.length; ++i) {
                if (PermissionUtil.isHadPermission(NeedfulPermissions[i]))
                    ++permissionCurCount;
            }
            if (permissionCurCount >= NeedfulPermissions.length && !bThirdSDKInit) {   // 权限足够且三方sdk未初始化
                checkPermission = true;
                initThirdSDK();
            } else {
                if (PermissionUtil.isNeedCheckPermission()) {
                    // The answer returns through onRequestPermissionsResult under PERMISSION_CODE.
                    ActivityCompat.requestPermissions(UnityPlayer.currentActivity, NeedfulPermissions, PERMISSION_CODE);
                } else {
                    // No runtime prompt is used here, so the user is pointed to the system
                    // settings instead.
                    showPermissionsDialog(DialogStateSetting);
                }
            }
        } else if (!bThirdSDKInit) {   // 已获得权限，三方sdk未初始化
            initThirdSDK();
        }
    }

    /**
     * Sets bThirdSDKInit before the asynchronous init, so a re-entrant check does not start a
     * second init. It closes any permission dialog, then registers the SDK's init and user
     * listeners. An exception during setup is printed and not rethrown.
     */
    private void initThirdSDK() {
        bThirdSDKInit = true;
        // Passing DialogStateNone dismisses whichever permission dialog is open.
        showPermissionsDialog(DialogStateNone);

        try {
            Log.i("MCSDK", "SqSdk init!!!!!!!!!");
            SqSdk.getInstance(UnityPlayer.currentActivity).initSDK(UnityPlayer.currentActivity, new SqInitCallBackListener() {
                @Override
                public void onInitSuccess() {
                    Log.i("shouqu", "初始化成功");
                    // Only success is reported upward.
                    MCGClientUserCallback.initSuccessCallback("initSuccess");
                }

                @Override
                public void onInitFail(String s) {
                    // A failed init is only logged. Clearing the flag lets a later
                    // checkNeedfulPermissions call run initThirdSDK again.
                    bThirdSDKInit = false;
                    Log.i("shouqu", "初始化失败:" + s);
                }
            });

            SqSdk.getInstance(UnityPlayer.currentActivity).setUserListener(UnityPlayer.currentActivity, new SqUserCallBackListener() {
                @Override
                public void onLogout(Object o) {
                    // Clearing both ids makes getUserId and getSessionId return empty strings
                    // until the next login.
                    sdk_userId = "";
                    sdk_sessionId = "";
                    MCGClientUserCallback.logoutSuccessCallback("退出登录");
                }

                @Override
                public void onLoginSuccess(SqUser user, Object o) {
                    sdk_userId = user.getUid();
                    // For example, tstamp 123 and sign "abc" give the session id "123|abc".
                    sdk_sessionId = user.getTstamp() + "|" + user.getSign();
                    MCGClientUserCallback.loginSuccessCallback("登陆成功");
                }

                @Override
                public void onLoginFailed(String s, Object o) {
                    MCGClientUserCallback.loginFailCallback("登陆失败");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps at most one permission dialog. A request for the state already current is ignored.
     * Otherwise the old dialog is dismissed and, unless the new state is DialogStateNone, a new
     * one is built. DialogStateSetting offers a button to the system settings, and
     * DialogStateEnter offers a confirm button that runs the permission check again.
     */
    private void showPermissionsDialog(int state) {
        // Repeated requests for the same state, such as two denials in a row, do not stack
        // dialogs.
        if (dialogState == state) return;
        dialogState = state;
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (dialogState != DialogStateNone) {
            AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayer.currentActivity);
            builder.setTitle("权限申请");
            builder.setMessage("为了保证游戏的正常运行，请开启电话，读写存储等权限，如不授予会影响游戏的正常运行哦。请放心，我们保证权限仅用于必要功能。(授权后需重启游戏)");
            if (DialogStateSetting == state) {
                builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The flag is set before leaving so that onResume restarts the app on
                        // return.
                        onPermissionSetBack = true;
                        showPermissionsDialog(DialogStateNone);
                        PermissionGoSetting.start(UnityPlayer.currentActivity);
                    }
                });
            } else {
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The dialog closes first, so a fresh denial can open a new one; then the
                        // permissions are requested again.
                        showPermissionsDialog(DialogStateNone);
                        checkNeedfulPermissions();
                    }
                });
            }
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    // Back closes the dialog without a choice, so the next request shows it again.
                    dialogState = DialogStateNone;
                    dialog = null;
                }
            });
            // The dialog is kept in the field so a later state change can dismiss it.
            dialog = builder.create();
            dialog.show();
        }
    }

    @Override
    public boolean isLogined() {
        return false;
    }

    @Override
    public void login() {
        // The login result arrives at the user listener registered in initThirdSDK, which stores
        // the ids and reports to MCGClientUserCallback. That listener must therefore be registered
        // before login is called.
        SqSdk.getInstance(UnityPlayer.currentActivity).login(UnityPlayer.currentActivity, null);
    }

    @Override
    public void login(String s) {

    }

    @Override
    public void login(String s, String s1) {

    }

    @Override
    public String getUserId() {
        return sdk_userId;
    }

    @Override
    public String getSessionId() {
        return sdk_sessionId;
    }

    @Override
    public void logout() {
        // Clearing the ids and the logout report happen in the onLogout listener, not here.
        SqSdk.getInstance(UnityPlayer.currentActivity).logout(UnityPlayer.currentActivity, null);
    }

    @Override
    public void pause() {

    }

    @Override
    public void enterPlatform() {

    }

    @Override
    public void createToolBar() {
    }

    @Override
    public void showToolBar() {
    }

    @Override
    public void hideToolbar() {
    }

    @Override
    public void destoryToolbar() {
    }

    @Override
    public void realNameRegister() {

    }

    @Override
    public void antiAddictionQuery() {
    }

    @Override
    public void accountSwitch() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each lifecycle and activity callback from here on is passed to SqSdk with the current
        // Unity activity.
        SqSdk.getInstance(UnityPlayer.currentActivity).onActivityResult(UnityPlayer.currentActivity, requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        SqSdk.getInstance(UnityPlayer.currentActivity).onDestroy(UnityPlayer.currentActivity);
    }

    @Override
    public void onNewIntent(Intent intent) {
        SqSdk.getInstance(UnityPlayer.currentActivity).onNewIntent(intent);
    }

    @Override
    public void onPause() {
        SqSdk.getInstance(UnityPlayer.currentActivity).onPause(UnityPlayer.currentActivity);
    }

    @Override
    public void onStop() {
        SqSdk.getInstance(UnityPlayer.currentActivity).onStop(UnityPlayer.currentActivity);
    }

    @Override
    public void onStart() {
        SqSdk.getInstance(UnityPlayer.currentActivity).onStart(UnityPlayer.currentActivity);
    }

    @Override
    public void onRestart() {
        SqSdk.getInstance(UnityPlayer.currentActivity).onRestart(UnityPlayer.currentActivity);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i("MCSDK", "SDKImplementUser onRequestPermissionsResult--------" + requestCode);
        try {
            SqSdk.getInstance(UnityPlayer.currentActivity).onRequestPermissionsResult(requestCode, permissions, grantResults);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (requestCode == PERMISSION_CODE) {
            int permissionCurCount = 0;
            boolean bRequest = false;
            for (int i = 0; i < permissions.length; ++i) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    ++permissionCurCount;
                } else if (!ActivityCompat.shouldShowRequestPermissionRationale(UnityPlayer.currentActivity, permissions[i])) {
                    bRequest = true;
                }
            }
            // Grants are compared with NeedfulPermissions.length, not with permissions.length. For
            // example, 3 grants out of 3 sets the flag.
            checkPermission = permissionCurCount >= NeedfulPermissions.length;
            if (checkPermission) {
                // The app restarts instead of starting the SDK in place, matching the dialog note
                // that the game must restart after permissions are granted.
                MCGClientUtil.getInstance().restartApplication();
            } else {
                // For example, a read-phone-state denial with no rationale gives the settings
                // dialog, while a plain denial gives the confirm dialog that asks again.
                if (bRequest) {
                    showPermissionsDialog(DialogStateSetting);
                } else {
                    showPermissionsDialog(DialogStateEnter);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        SqSdk.getInstance(UnityPlayer.currentActivity).onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        SqSdk.getInstance(UnityPlayer.currentActivity).onConfigurationChanged(newConfig);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        SqSdk.getInstance(UnityPlayer.currentActivity).onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        SqSdk.getInstance(UnityPlayer.currentActivity).onSaveInstanceState(outState);
    }

    @Override
    public void exit() {
        SqSdk.getInstance(UnityPlayer.currentActivity).onBackPressed();
        // On onGameExit the game shows its own quit confirmation. On onChannelExit it shuts down
        // at once.
        SqSdk.getInstance(UnityPlayer.currentActivity).exit(
                UnityPlayer.currentActivity, new SqExitCallBackListener() {
                    @Override
                    public void onGameExit() {
                        AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayer.currentActivity);
                        builder.setTitle("退出确认");
                        builder.setMessage("确定退出吗？");
                        builder.setCancelable(true);
                        builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Shutdown order: tear down the SDK, finish the activity, then end
                                // the process with System.exit(0).
                                SqSdk.getInstance(UnityPlayer.currentActivity).applicationDestory(UnityPlayer.currentActivity);
                                UnityPlayer.currentActivity.finish();
                                System.exit(0);
                            }
                        });
                        // Cancel only closes the dialog, and the game keeps running.
                        builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        builder.show();
                    }

                    @Override
                    public void onChannelExit() {
                        SqSdk.getInstance(UnityPlayer.currentActivity).applicationDestory(UnityPlayer.currentActivity);
                        UnityPlayer.currentActivity.finish();
                        System.exit(0);
                    }
                });
    }

    @Override
    public void submitLoginGameRole(Map<String, String> roleData) {

    }

    @Override
    public void exeExtFunc(String funcSymbol, Map<String, String> jsonParm) {
        // Only "UpLoadUserData" is handled, and other symbols are ignored. A null funcSymbol
        // throws a NullPointerException here.
        if (funcSymbol.equals("UpLoadUserData")) {
            upLoadUserData(jsonParm);
        }
    }

    @Override
    public String getExtFunc(String funcName, Map<String, String> jsonParm) {
        // The answer comes entirely from PermissionUtil.extFunc with the same arguments.
        return PermissionUtil.extFunc(funcName, jsonParm);
    }


    /**
     * Maps DataType to an SDK event name; for example, "UPDATE_LEVEL" becomes "levelUp". An
     * unknown type leaves the name empty, and nothing is sent. A missing DataType throws a
     * NullPointerException at the first equals.
     */
    private void upLoadUserData(Map<String, String> jsonParm) {
        //调用三方sdk
        String extMethodName = jsonParm.get("DataType");
        String method = "";
        if (extMethodName.equals("CREATE_ROLE")) {
            method = "createRole";
        } else if (extMethodName.equals("ENTER_SERVER")) {
            method = "enterServer";
        } else if (extMethodName.equals("UPDATE_LEVEL")) {
            method = "levelUp";
        }
        if (method != null && method.length() > 0) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("_id", method);
            String roleId = jsonParm.get("ROLE_ID");
            // Nothing is sent when ROLE_ID is missing or empty. The other role fields are copied
            // even if absent, which makes their values null.
            if (roleId != null && roleId.length() > 0) {
                map.put("roleId", roleId);
                map.put("roleName", jsonParm.get("ROLE_NAME"));
                map.put("roleLevel", jsonParm.get("ROLE_LEVEL"));
                map.put("zoneId", jsonParm.get("SERVER_ID"));
                map.put("zoneName", jsonParm.get("SERVER_NAME"));
                map.put("balance", jsonParm.get("BALANCE"));
                map.put("vip", jsonParm.get("VIP_LEVEL"));
                map.put("partyName", jsonParm.get("PARTY_NAME"));
                map.put("createTime", jsonParm.get("ROLE_CREATE_TIME"));
                map.put("levelTime", jsonParm.get("CURRENT_TIME"));
                JSONObject json = new JSONObject(map);
                // The SDK receives the role data as one JSON string, with _id set to the event
                // name.
                SqSdk.getInstance(UnityPlayer.currentActivity).setUserInfo(UnityPlayer.currentActivity, json.toString());
            }
        }
    }

    /**
     * The request code that links the system's permission answer back to
     * onRequestPermissionsResult. Results with other codes go only to the SDK.
     */
    static private final int PERMISSION_CODE = 301;
    /**
     * Every entry must be granted before the SDK starts, and both permission checks count grants
     * against this array's length.
     */
    static private final String[] NeedfulPermissions = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };


    /**
     * No permission dialog is shown.
     */
    static private final int DialogStateNone = 0;
    /**
     * The dialog whose confirm button asks for the permissions again.
     */
    static private final int DialogStateEnter = 1;
    /**
     * The dialog whose button opens the system settings screen.
     */
    static private final int DialogStateSetting = 2;
}
