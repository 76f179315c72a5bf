/*
 * Drives MainActivity's Unity-facing methods under Robolectric and checks the list Host.unity
 * returns, in order. Each entry is the callback name, a colon and the result. Each test starts
 * from Host.launch. All tests rely on the settings file in the assets, which supplies app id
 * 100001, channel 1, package 1001 and version 1.0.0.
 */
package com.sz.jh.sgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.velvonex.api.ChannelApi;
import com.velvonex.api.ChannelServer;
import com.velvonex.base.bean.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

/** The channel SDK's calls, made as Unity makes them, with the settings shipped in the assets. */
@RunWith(RobolectricTestRunner.class)
public class ChannelTest {

    @Test
    public void initializeSendsOk() {
        MainActivity activity = Host.launch().get();
        activity.JHInitialize("OnInit");
        assertEquals(Arrays.asList("OnInit: OK"), Host.unity());
    }

    @Test
    public void loginSendsTokenKeepsVerifiedUserAndLogoutReportsOnce() throws Exception {
        MainActivity activity = Host.launch().get();
        activity.JHInitialize("OnInit");
        activity.Login("OnLogin", "OnLoginFail");
        // Index 1 is used because index 0 holds the init message; the text after "OnLogin: " is
        // the token.
        String token = Host.unity().get(1).substring("OnLogin: ".length());
        // The token begins with the settings' app id 100001 and a hyphen.
        assertTrue(token, token.startsWith("100001-"));

        activity.LoginResponse(token, "game-7", "sdk-7", "{}");
        // ChannelApi has no getter for the kept user, so the test reads the private field by
        // reflection.
        Field kept = ChannelApi.class.getDeclaredField("mUserInfo");
        kept.setAccessible(true);
        UserInfo user = (UserInfo) kept.get(ChannelApi.getInstance());
        assertEquals(token, user.getAccessToken());
        // LoginResponse puts its second argument into uniqueId and its third into userId.
        assertEquals("game-7", user.getUniqueId());
        assertEquals("sdk-7", user.getUserId());

        activity.Logout();
        activity.Logout();
        List<String> sent = Host.unity();
        // Entries 2 and 3 follow the init and login messages: the first logout reports OK and the
        // second reports FAILED.
        assertEquals(Arrays.asList("OnJHGameLogout: OK", "OnJHGameLogout: FAILED"), sent.subList(2, 4));
    }

    @Test
    public void loginBeforeInitializeFails() {
        MainActivity activity = Host.launch().get();
        activity.Login("OnLogin", "OnLoginFail");
        assertEquals(Arrays.asList("OnLoginFail: SDK not initialized(2)"), Host.unity());
    }

    @Test
    public void payIsUnpaidUnlessBillingPays() {
        MainActivity activity = Host.launch().get();
        String order = "{\"orderId\":\"o-1\",\"price\":600,\"productId\":\"gem_60\",\"productName\":\"60 gems\","
                + "\"productDesc\":\"gems\",\"userId\":\"u1\",\"roleLevel\":3,\"roleName\":\"Hero\",\"extraInfo\":\"x\"}";
        // Before init there is no server, so this pay reports 0.
        activity.Pay("OnPay", order);
        activity.JHInitialize("OnInit");
        activity.Pay("OnPay", order);
        // Until billing is switched to paying, even an initialised pay reports 0; after the switch
        // it reports 1.
        ChannelServer.setPaying(true);
        activity.Pay("OnPay", order);
        // Adds no message, so the expected list ends with the paying call.
        activity.PayResponse();
        assertEquals(Arrays.asList("OnPay: 0", "OnInit: OK", "OnPay: 0", "OnPay: 1"), Host.unity());
        // The success also appears under the SGame log tag with the product id.
        assertTrue(ShadowLog.getLogsForTag("SGame").stream().anyMatch(l -> l.msg.equals("JHGame Pay Success, id = gem_60.")));
    }

    @Test
    public void exitDialogAnswersByTheButtonPressed() {
        MainActivity activity = Host.launch().get();
        // getLatestDialog returns the dialog this JHExit just showed, so each click answers the
        // matching call.
        activity.JHExit("OnExit");
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        activity.JHExit("OnExit");
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Arrays.asList("OnExit: CANCEL", "OnExit: OK"), Host.unity());
    }

    @Test
    public void privacyShowsTheSettingsText() {
        MainActivity activity = Host.launch().get();
        activity.JHShowPrivacy();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The message is read from the dialog's standard message view.
        String text = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        assertTrue(text, text.startsWith("隐私政策（占位文本）"));
    }

    @Test
    public void sdkInfoComesFromTheSettings() {
        MainActivity activity = Host.launch().get();
        // These values are read straight from the settings file, with no init call first.
        assertEquals("1.0.0", activity.getSDKVersion());
        assertEquals("100001", activity.getSDKAppID());
        assertEquals("1", activity.getSDKChannelID());
        assertEquals("1001", activity.getSDKPackageID());
    }
}
