/*
 * Robolectric tests of the channel-facing calls. Before each test, a MainActivity is built, the
 * three needful permissions are granted and initSDK is called. The tests then check what reached
 * the game through the UnitySendMessage log and what reached the SDK through the SqSdk log. The
 * init answer is delivered only when a test idles the main looper, which is the only difference
 * between the two login tests. The log reader and constants come from StartAndPermissionTest.
 */
package com.gallano.comsdk;

import static com.gallano.comsdk.StartAndPermissionTest.INIT_SUCCESS;
import static com.gallano.comsdk.StartAndPermissionTest.NEEDFUL;
import static com.gallano.comsdk.StartAndPermissionTest.sent;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ChannelSdkTest {

    private final MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();

    @Before
    public void grantAndInit() {
        // Granted before initSDK, so init goes on to the SDK instead of asking the system for
        // permissions under code 301.
        shadowOf(game.getApplication()).grantPermissions(NEEDFUL);
        game.userPlatform.initSDK();
    }

    private static List<ShadowLog.LogItem> sdkLog() {
        return ShadowLog.getLogsForTag("SqSdk");
    }

    @Test
    public void loginAfterInitSetsUserAndSession() {
        // Runs the init answer posted to the main looper; without it, login sees an uninitialised
        // SDK and fails, as in loginBeforeInitFails.
        ShadowLooper.idleMainLooper();
        game.userPlatform.login();
        assertEquals(INIT_SUCCESS + "\nMCGClientSDK.loginSuccessCallback: 登陆成功\n", sent());
        assertFalse(game.userPlatform.getUserId().isEmpty());
        // The pattern expects the SqUser timestamp (whole seconds, digits only) and its hex sign,
        // joined by '|'.
        assertTrue(game.userPlatform.getSessionId().matches("\\d+\\|[0-9a-f]+"));
    }

    @Test
    public void loginBeforeInitFails() {
        game.userPlatform.login();
        assertEquals("MCGClientSDK.loginFailCallback: 登陆失败\n", sent());
        // A failed login leaves the user id empty, not null.
        assertEquals("", game.userPlatform.getUserId());
    }

    @Test
    public void logoutTellsTheGame() {
        // Logout needs no finished init; the SqSdk stub answers onLogout at once.
        game.userPlatform.logout();
        assertEquals("MCGClientSDK.logoutSuccessCallback: 退出登录\n", sent());
    }

    @Test
    public void payForProductSendsTheOrder() {
        Map<String, String> order = new HashMap<>();
        order.put("Product_Price", "6");
        order.put("Order_Id", "order-1");
        game.iapPlatform.payForProduct(order);
        // A price of 6 gives amount 6 × 100 = 600 and count 6 × 10 = 60 at ratio 10; the order id
        // travels as customParam, and the item name is fixed.
        assertEquals("pay amount=600 count=60 itemName=元宝 ratio=10 customParam=order-1", sdkLog().get(0).msg);
        order.put("Product_Price", "6.5");
        // The price must be a whole number; "6.5" fails to parse as an int.
        assertThrows(NumberFormatException.class, () -> game.iapPlatform.payForProduct(order));
    }

    @Test
    public void exitShowsConfirmationAndCancelKeepsRunning() {
        game.userPlatform.exit();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出确认", shadowOf(dialog).getTitle().toString());
        assertEquals("退出", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // The neutral button is the cancel choice: it must close the dialog and leave the activity
        // running.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertFalse(game.isFinishing());
    }

    @Test
    public void upLoadUserDataSendsRoleJson() throws Exception {
        // Each pair is the JSON key the SDK receives and the map key the game supplies. Every
        // value is the lower-cased map key, so a value that lands under the wrong JSON key is
        // caught.
        String[][] fields = {{"roleId", "ROLE_ID"}, {"roleName", "ROLE_NAME"}, {"roleLevel", "ROLE_LEVEL"},
                {"zoneId", "SERVER_ID"}, {"zoneName", "SERVER_NAME"}, {"balance", "BALANCE"}, {"vip", "VIP_LEVEL"},
                {"partyName", "PARTY_NAME"}, {"createTime", "ROLE_CREATE_TIME"}, {"levelTime", "CURRENT_TIME"}};
        // Each DataType the game sends, paired with the _id it must produce in the JSON.
        String[][] types = {{"CREATE_ROLE", "createRole"}, {"ENTER_SERVER", "enterServer"}, {"UPDATE_LEVEL", "levelUp"}};
        Map<String, String> role = new HashMap<>();
        for (String[] field : fields) role.put(field[1], field[1].toLowerCase());
        for (int i = 0; i < types.length; ++i) {
            role.put("DataType", types[i][0]);
            game.userPlatform.exeExtFunc("UpLoadUserData", role);
            // The i-th upload is the i-th SqSdk log line; cutting off the "setUserInfo " prefix
            // leaves the JSON.
            JSONObject json = new JSONObject(sdkLog().get(i).msg.substring("setUserInfo ".length()));
            assertEquals(types[i][1], json.getString("_id"));
            for (String[] field : fields) assertEquals(field[1].toLowerCase(), json.getString(field[0]));
        }
        // LOGOUT, an unknown function name and an empty ROLE_ID each send nothing, so the log
        // still holds only the three uploads.
        role.put("DataType", "LOGOUT");
        game.userPlatform.exeExtFunc("UpLoadUserData", role);
        role.put("DataType", "CREATE_ROLE");
        game.userPlatform.exeExtFunc("OtherFunc", role);
        role.put("ROLE_ID", "");
        game.userPlatform.exeExtFunc("UpLoadUserData", role);
        assertEquals(3, sdkLog().size());
    }
}
