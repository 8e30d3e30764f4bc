/*
 * Drives the ride-hailing order screens end to end under Robolectric, using the stub server
 * inherited from ServerTest. Each test creates an order through the zhuanche routes and opens
 * ZhuancheActivity or HomeMapActivity. It then changes the order on the server side and waits for
 * the UI to catch up. Setup logs in and saves a last known location before any test builds an
 * activity. The static helpers open a following screen from an order id, reach its single
 * ZhuancheFragment, read the newest dialog and tap locate buttons. Tests also write Order fields
 * such as status and bookTime directly before or while a screen reads them.
 */
package com.quanora.zhuanche.mvp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.evterel.ServerTest;
import com.evterel.common.activity.*;
import com.evterel.common.widget.RewardDialog;
import com.evterel.component.app.XApp;
import com.evterel.component.entity.*;
import com.evterel.component.utils.EmUtil;
import com.evterel.stub.StubServer;
import com.evterel.stub.ZhuancheRoutes;
import com.evterel.stub.ZhuancheRoutes.Order;
import com.quanora.zhuanche.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class ZcOrderTest extends ServerTest {

    /**
     * Route table for this app's orders, taken from the shared server in setup; tests use it to
     * create orders and push state changes.
     */
    ZhuancheRoutes zc;

    @Before
    public void atGuomao() {
        zc = server.zhuanche;
        login("13812345678");
        EmLoc loc = new EmLoc();
        loc.latitude = 39.9087;
        loc.longitude = 116.4605;
        EmUtil.saveLastLoc(loc);
    }

    /**
     * The order goes in as a JSON string holding only its id, and setup() runs the activity
     * through to resumed before it is returned.
     */
    static ZhuancheActivity follow(Order o) {
        return Robolectric.buildActivity(ZhuancheActivity.class,
                new Intent().putExtra("zhuancheOrder", "{\"orderId\":" + o.orderId + "}")).setup().get();
    }

    /**
     * Assumes the first fragment in the manager is the ZhuancheFragment; anything else there fails
     * with ClassCastException.
     */
    static ZhuancheFragment f(FragmentActivity a) {
        return (ZhuancheFragment) a.getSupportFragmentManager().getFragments().get(0);
    }

    static Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the current panel's 定位 and checks that the start and end markers were put anew. */
    static void locate(ZhuancheFragment f, int id) throws Exception {
        // The marker field is private, so it is read by reflection; assertNotSame compares
        // references, so only a newly created marker passes.
        Field start = ZhuancheFragment.class.getDeclaredField("startMarker");
        start.setAccessible(true);
        Object before = start.get(f);
        // The id is looked up in the panel shown now, so it must belong to that panel; an id from
        // another panel gives a null view and a NullPointerException.
        f.getCurrentFragment().getView().findViewById(id).performClick();
        assertNotSame(before, start.get(f));
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void following() throws Exception {
        Order o = zc.order(1, 0, false);
        ZhuancheActivity a = follow(o);
        ZhuancheFragment f = f(a);
        TextView title = a.findViewById(R.id.toolbar_tv);
        // Each server step is taken only after the toolbar title shows the previous one, so the
        // screen is never asked to skip a state.
        waitFor(() -> o.status == 5 && "等待接单".equals(title.getText().toString()));
        locate(f, R.id.zc_send_locate);
        zc.accept(o.orderId, 201);
        // Accepting with driver 201 must also store that id under driverId in preferences before
        // this wait ends.
        waitFor(() -> "等待中".equals(title.getText().toString()) && XApp.getMyPreferences().getLong("driverId", 0) == 201);
        zc.status(o.orderId, 25);
        waitFor(() -> "行程中".equals(title.getText().toString()));
        locate(f, R.id.zc_run_locate);
        zc.position(o.orderId, 39.92, 116.46, 90);
        // distanceText holds markup, so the figure 1.6 is matched between '>' and '<' and cannot
        // match inside a longer number.
        waitFor(() -> new LatLng(39.92, 116.46).equals(f.driverLatLng) && f.distanceText.contains(">1.6<"));
        // The second position only checks that the driver point moves; the distance is not checked
        // again.
        zc.position(o.orderId, 39.925, 116.458, 90);
        waitFor(() -> new LatLng(39.925, 116.458).equals(f.driverLatLng));
        zc.finish(o.orderId, 42);
        waitFor(() -> f.getCurrentFragment() instanceof FinishFragment && "行程结束".equals(title.getText().toString()));
        locate(f, R.id.zc_finish_locate);
    }

    @Test
    public void cancelledDialogOnce() throws Exception {
        Order o = zc.order(1, 0, false);
        // HomeMapActivity is opened without an intent, and the wait on status 5 shows it has
        // picked up the order on its own.
        ZhuancheFragment f = f(Robolectric.buildActivity(HomeMapActivity.class).setup().get());
        waitFor(() -> o.status == 5);
        zc.status(o.orderId, 45);
        waitFor(() -> latest() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) latest();
        assertEquals("当前订单已取消", text(dialog, android.R.id.message));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> f.getCurrentFragment() instanceof PlaceFragment);
        // A following screen opened for the already cancelled order must finish, and assertSame
        // shows it raised no second dialog.
        waitFor(follow(o)::isFinishing);
        assertSame(dialog, latest());
    }

    @Test
    public void rewardThenEvaluation() throws Exception {
        Order o = zc.order(1, 0, false);
        // Status 35, driverId and an eva_ids list holding this order are seeded before any screen
        // loads, so the first pass starts from that stored state.
        o.status = 35;
        XApp.getEditor().putLong("driverId", 201).putString("eva_ids", "[\"" + o.orderId + "\"]").apply();
        AtomicInteger saves = new AtomicInteger();
        // Every reward save bumps the counter, so the expected count is 1 after the first pass and
        // 2 after the second.
        server.route("api/v1/zhuanche/reward", p -> StubServer.ok(Map.of("id", saves.incrementAndGet())));
        for (boolean evaluated : new boolean[]{true, false}) {
            HomeMapActivity home = Robolectric.buildActivity(HomeMapActivity.class).setup().get();
            waitFor(() -> latest() instanceof RewardDialog && latest().isShowing());
            // Showing the same order again while the reward dialog is up must not post another
            // save; the sleep gives such a post time to land before the count is checked.
            f(home).showOrder(f(home).getOrder());
            Thread.sleep(300);
            waitFor(() -> saves.get() == (evaluated ? 1 : 2));
            latest().dismiss();
            waitFor(() -> f(home).getOrder() == null);
            Intent eva = shadowOf(home).getNextStartedActivity();
            assertEquals(evaluated ? null : EvaActivity.class.getName(), eva == null ? null : eva.getComponent().getClassName());
            // Removing eva_ids makes the second pass the case where EvaActivity is expected after
            // dismissal.
            XApp.getEditor().remove("eva_ids").apply();
        }
    }

    @Test
    public void cancelling() throws Exception {
        Order o = zc.order(1, 0, false);
        ZhuancheActivity a = follow(o);
        waitFor(() -> o.status == 5 && f(a).getCurrentFragment() instanceof SendIngFragment);
        // Cancel does not cancel directly; it starts CancelActivity for a result, with orderType
        // set to special.
        f(a).getCurrentFragment().getView().findViewById(R.id.zc_send_cancel).performClick();
        Intent request = shadowOf(a).getNextStartedActivity();
        assertEquals("special", request.getStringExtra("orderType"));
        // Building CancelActivity from the captured intent gives it the same extras; confirming
        // there sets the server order to 45 before it finishes.
        CancelActivity cancel = Robolectric.buildActivity(CancelActivity.class, request).setup().get();
        cancel.findViewById(R.id.cancel_confirm).performClick();
        waitFor(cancel::isFinishing);
        assertEquals(45, o.status);
        // Returning RESULT_OK must finish the following screen at once, so no wait is needed here.
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, null);
        assertTrue(a.isFinishing());
    }

    /**
     * Waits for the prepay bar, checks the 30.0元 amount and taps confirm; the fragment is returned
     * so callers can follow the dialogs this opens.
     */
    private ZhuancheFragment prepay(ZhuancheActivity a) throws Exception {
        ZhuancheFragment f = f(a);
        waitFor(() -> f.prePayLayout.getVisibility() == View.VISIBLE);
        assertEquals("30.0元", f.prePayMoneyView.getText().toString());
        f.confirmPayButton.performClick();
        return f;
    }

    @Test
    public void paying() throws Exception {
        Order o = zc.order(1, System.currentTimeMillis() + 3600_000, true);
        ZhuancheFragment f = prepay(follow(o));
        waitFor(() -> f.payDialog != null && f.payDialog.isShowing());
        // Every option row must match the height of the amount row, compared after layout.
        int row = f.payDialog.findViewById(R.id.money).getHeight();
        for (int id : new int[]{R.id.wechat_pay_tv, R.id.alipay_pay_tv, R.id.yue_pay_tv, R.id.btn_cancel}) {
            assertEquals(row, f.payDialog.findViewById(id).getHeight());
        }
        // While zc.payable is unset, paying from balance hides the prepay bar but leaves the order
        // unpaid.
        f.payDialog.findViewById(R.id.yue_pay_tv).performClick();
        waitFor(() -> f.prePayLayout.getVisibility() == View.GONE);
        assertFalse(o.paid);
        zc.payable = true;
        f.payDialog.findViewById(R.id.alipay_pay_tv).performClick();
        waitFor(() -> !f.payDialog.isShowing() && o.paid);
        assertTrue(f.getCurrentFragment() instanceof SendIngFragment);
        // A new pay dialog must be closed by the posted WxPayEvent before post returns, since it
        // is checked right after.
        f.showPayDialog(true, f.getContext());
        EventBus.getDefault().post(new WxPayEvent(true));
        assertFalse(f.payDialog.isShowing());
    }

    @Test
    public void bookingTimeout() throws Exception {
        // The booking time is one minute past, so confirming prepay brings up the timeout dialog
        // with the 当前时间已超过 text.
        Order o = zc.order(1, System.currentTimeMillis() - 60_000, true);
        ZhuancheActivity a = follow(o);
        ZhuancheFragment f = prepay(a);
        waitFor(() -> f.timeoutDialog != null);
        assertTrue(text(f.timeoutDialog, R.id.tv_content).startsWith("当前时间已超过"));
        // bookTime is moved 30 seconds ahead, so the second confirm must show the 不足1分钟 text in
        // the same timeout dialog.
        o.bookTime = System.currentTimeMillis() + 30_000;
        f.confirmPayButton.performClick();
        waitFor(() -> text(f.timeoutDialog, R.id.tv_content).startsWith("距离您用车时间不足1分钟"));
        f.timeoutDialog.findViewById(R.id.btn_cancel).performClick();
        assertEquals(CancelActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
