/*
 * Tests the carpool order form against the stub server. open turns the server's first shift into a
 * QueryLineListBean, launches CreateActivity with it and waits for the loading dialog to close.
 * The price shown is the ticket count times 30. Creating needs a phone, a count above zero and the
 * agreement checked.
 */
package com.garvoza.pinche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.evterel.ServerTest;
import com.evterel.common.entity.QueryLineListBean;
import com.evterel.component.activity.WebActivity;
import com.evterel.component.entity.CompanyInfo;
import com.evterel.component.utils.EmUtil;
import com.evterel.stub.StubServer;
import com.garvoza.pinche.activity.CreateActivity;
import com.garvoza.pinche.activity.CreateInfoActivity;
import com.garvoza.pinche.activity.WeilanActivity;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class CreateTest extends ServerTest {

    private CreateActivity activity;
    private QueryLineListBean shift;

    private void open() throws Exception {
        // A Gson round trip turns the stub's map into the bean type that the activity expects as
        // an extra.
        shift = new Gson().fromJson(new Gson().toJson(server.pinche.shifts("2026-12-20", 1, 2).get(0)), QueryLineListBean.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateActivity.class).putExtra("banciInfo", shift);
        activity = Robolectric.buildActivity(CreateActivity.class, intent).setup().get();
        // Waiting for the dialog to close means the screen's initial requests, such as the ticket
        // maximum, have returned.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private TextView view(int id) {
        return activity.findViewById(id);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private boolean enabled(int id) {
        return activity.findViewById(id).isEnabled();
    }

    private String text(int id) {
        return view(id).getText().toString();
    }

    private static void company(long id) {
        CompanyInfo company = new CompanyInfo();
        company.id = id;
        EmUtil.saveCompanyInfo(company);
    }

    @Test
    public void createsTheOrder() throws Exception {
        login("13800000000");
        company(7);
        open();
        assertEquals("东站 西站 东站北广场1号 西站南门 ¥30.00 13800000000", text(R.id.start_city) + " " + text(R.id.end_city)
                + " " + text(R.id.start_place) + " " + text(R.id.end_place) + " " + text(R.id.price) + " " + text(R.id.input_phone));
        // The count goes from 1 to 4 in three clicks, and the fourth click is refused with a
        // toast. The price is then 4 × 30 = 120.
        for (int i = 0; i < 4; i++) {
            click(R.id.add);
        }
        assertEquals("已经是最大购买数了", ShadowToast.getTextOfLatestToast());
        assertEquals("4 ¥120.00", text(R.id.edit_number) + " " + text(R.id.price));
        assertFalse(enabled(R.id.add));
        // Counting back down stops at 1, where sub is disabled.
        for (int i = 0; i < 4; i++) {
            click(R.id.sub);
        }
        assertEquals("1", text(R.id.edit_number));
        assertFalse(enabled(R.id.sub));
        // A typed count recalculates the price too: 2 × 30 = 60.
        view(R.id.edit_number).setText("2");
        assertEquals("¥60.00", text(R.id.price));
        // Toggles the agreement on; nothing earlier in this test changed it.
        click(R.id.check_box);
        view(R.id.input_remark).setText("带行李");
        click(R.id.to_create);
        waitFor(activity::isFinishing);
        Map<String, String> order = server.pinche.orders.get(0);
        // The server receives the shift, start id 1, end id 2, two tickets, the logged-in phone,
        // company 7 and the remark.
        assertEquals(shift.timeSlotId + " 1 2 2 13800000000 7 带行李", order.get("timeSlotId") + " " + order.get("startId") + " "
                + order.get("endId") + " " + order.get("ticketNumber") + " " + order.get("passengerPhone") + " "
                + order.get("companyId") + " " + order.get("remark"));
        assertTrue(order.get("positions").contains("西站南门"));
        // After creating, the form opens CreateInfoActivity with the order id the server assigned.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreateInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Long.parseLong(order.get("orderId")), next.getLongExtra("orderId", 0));
        // One city-count request also follows the order.
        waitFor(() -> server.pinche.cityCountRequests.get() == 1);
    }

    @Test
    public void createNeedsPhoneCountAndAgreement() throws Exception {
        open();
        // With no passenger logged in, the phone field starts empty.
        assertEquals("", text(R.id.input_phone));
        // Tapping the agreement text also toggles the agreement. The button stays disabled until a
        // phone is entered.
        click(R.id.agree_text);
        assertFalse(enabled(R.id.to_create));
        view(R.id.input_phone).setText("13900000000");
        assertTrue(enabled(R.id.to_create));
        // An empty count prices at 0.00 and disables creating.
        view(R.id.edit_number).setText("");
        assertEquals("¥0.00", text(R.id.price));
        assertFalse(enabled(R.id.to_create));
        view(R.id.edit_number).setText("3");
        assertTrue(enabled(R.id.to_create));
        // The check box toggles the agreement set earlier by the text back off.
        click(R.id.check_box);
        assertFalse(enabled(R.id.to_create));
    }

    @Test
    public void ticketsStepWhileTheMaximumIsUnknown() throws Exception {
        // The ticket maximum request fails with 500. The count still steps, and a typed 3 gives 3
        // × 30 = 90.
        server.route("api/v1/pinche/maxTicket", p -> StubServer.error(500, "服务器错误"));
        open();
        click(R.id.add);
        view(R.id.edit_number).setText("3");
        assertEquals("3 ¥90.00", text(R.id.edit_number) + " " + text(R.id.price));
    }

    @Test
    public void refusesWithoutCompanyOrWithABadPhone() throws Exception {
        // The checks run in order: missing company first, then the phone format. Neither case
        // creates an order on the server.
        login("1380000");
        open();
        click(R.id.check_box);
        click(R.id.to_create);
        assertEquals("该地暂无服务区域", ShadowToast.getTextOfLatestToast());
        company(7);
        click(R.id.to_create);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertTrue(server.pinche.orders.isEmpty());
    }

    @Test
    public void linksOpenAgreementsAndStations() throws Exception {
        open();
        // Each link opens WebActivity with its title from a string resource and the matching key;
        // titles and keys are compared together as one string.
        int[] links = {R.id.to_agree, R.id.to_cancel_text, R.id.to_pas_text};
        int[] titles = {R.string.passengerCreateCarpoolOrderService, R.string.passengerCarpoolRefund, R.string.passengerCreateCarpoolOrderNotes};
        String[] keys = {"passengerCreateCarpoolOrderService", "passengerCarpoolRefund", "passengerCreateCarpoolOrderNotes"};
        for (int i = 0; i < 3; i++) {
            click(links[i]);
            Intent web = shadowOf(activity).getNextStartedActivity();
            assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
            assertEquals(activity.getString(titles[i]) + keys[i], web.getStringExtra("title") + web.getStringExtra("key"));
        }
        int[] places = {R.id.start_place, R.id.end_place};
        // Tapping the start place sends flag 0 to WeilanActivity and the end place flag 1, each
        // with the current shift as data.
        for (int flag = 0; flag < 2; flag++) {
            click(places[flag]);
            Intent weilan = shadowOf(activity).getNextStartedActivity();
            assertEquals(WeilanActivity.class.getName(), weilan.getComponent().getClassName());
            assertEquals(flag, weilan.getIntExtra("flag", -1));
            assertEquals(shift.timeSlotId, ((QueryLineListBean) weilan.getSerializableExtra("data")).timeSlotId);
        }
    }
}
