/*
 * Tests the settings screen against the stub server: titles, version, service phone, web links,
 * real-name entry, account screen and the logout dialog. open logs in and builds SettingActivity
 * through a controller, which is kept so a test can pause and resume the screen. click taps a view
 * and returns the next started activity, or null if none started.
 */
package com.evterel.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.evterel.ServerTest;
import com.evterel.component.activity.WebActivity;
import com.evterel.component.entity.CompanyInfo;
import com.evterel.component.utils.EmUtil;
import com.evterel.personal.activity.AccountAndSafeActivity;
import com.evterel.personal.activity.SettingActivity;
import com.evterel.personal.activity.TrueNameConfirmActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingTest extends ServerTest {

    private ActivityController<SettingActivity> controller;
    private SettingActivity activity;

    private void open() {
        login("13800000000");
        controller = Robolectric.buildActivity(SettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)).setup();
        activity = controller.get();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Intent click(int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Taps logout, checks the confirmation text and presses the given dialog button.
     */
    private void answerLogout(int button) {
        activity.findViewById(R.id.login_out).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定退出登录吗？", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(button).performClick();
    }

    @Test
    public void settingsScreen() throws Exception {
        open();
        assertEquals("更多", text(R.id.toolbar_tv));
        assertEquals("当前版本: 1.0.0", text(R.id.version));
        // No company info is saved here, so the number shown is the one the stub server returns.
        // The dial intent then carries it as a tel: URI.
        waitFor(() -> "400-800-1234".equals(text(R.id.service_call_tv)));
        Intent dial = click(R.id.service_call_ly);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-800-1234", dial.getDataString());

        Intent web = click(R.id.about_us_ly);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("关于我们", web.getStringExtra("title"));
        assertEquals("passengerAboutUs", web.getStringExtra("key"));
        // The same WebActivity opens for both agreement rows; only the title and key extras
        // differ.
        web = click(R.id.service_aggrement_ly);
        assertEquals("服务协议", web.getStringExtra("title"));
        assertEquals("passengerService", web.getStringExtra("key"));

        // Waits until the passenger info has loaded from the server, because the real-name row
        // reads its status from that info.
        waitFor(() -> EmUtil.getPassengerInfo().id == 1);
        Intent trueName = click(R.id.confirm_ly);
        assertEquals(TrueNameConfirmActivity.class.getName(), trueName.getComponent().getClassName());
        assertEquals("noConfirm", trueName.getStringExtra("confirmYorN"));
        server.personal.realNameStatus = 2;
        // Pausing and resuming makes the screen load the passenger info again. After the server's
        // realNameStatus changes to 2, the real-name row sends "isConfirm" instead of "noConfirm".
        controller.pause().resume();
        waitFor(() -> EmUtil.getPassengerInfo().realNameStatus == 2);
        assertEquals("isConfirm", click(R.id.confirm_ly).getStringExtra("confirmYorN"));
        assertEquals(AccountAndSafeActivity.class.getName(), click(R.id.account_sec).getComponent().getClassName());

        answerLogout(DialogInterface.BUTTON_POSITIVE);
        // A confirmed logout ends the login state and is counted once on the server.
        waitFor(() -> !EmUtil.getIsLogin());
        assertEquals(1, server.personal.logouts);
    }

    @Test
    public void serviceNumberOrderAndLogoutThatDoesNotHappen() throws Exception {
        // A saved company telephone is shown instead of the server's contact number.
        CompanyInfo company = new CompanyInfo();
        company.telephone = "0571-88886666";
        login("13800000000");
        EmUtil.saveCompanyInfo(company);
        open();
        assertEquals("0571-88886666", text(R.id.service_call_tv));
        assertEquals("tel:0571-88886666", click(R.id.service_call_ly).getDataString());
        // The negative button dismisses the dialog without any logout request.
        answerLogout(DialogInterface.BUTTON_NEGATIVE);
        // With logoutCode 5001 the server refuses the logout. A failure toast appears, the
        // passenger stays logged in and the server counts no logout.
        server.personal.logoutCode = 5001;
        answerLogout(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> "退出失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(EmUtil.getIsLogin());
        assertEquals(0, server.personal.logouts);

        // With no company phone and no server number, tapping the service row starts nothing and
        // shows a toast instead.
        EmUtil.saveCompanyInfo(new CompanyInfo());
        server.personal.contactWay = null;
        open();
        // Waits for the loading dialog to close, so the number lookup has finished before the tap.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(click(R.id.service_call_ly));
        assertEquals("电话号码为空", ShadowToast.getTextOfLatestToast());
    }
}
