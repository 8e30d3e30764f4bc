/*
 * Tests the coupon picker against the stub server. open() fills the server's coupon list, logs in,
 * launches SelectCouponActivity and finds the inner RecyclerView inside activity.recyclerView, the
 * refresh container. shows waits until the list holds a given number of items and no refresh is
 * running.
 */
package com.evterel.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evterel.ServerTest;
import com.evterel.personal.activity.SelectCouponActivity;
import com.evterel.stub.PersonalRoutes.Coupon;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SelectCouponTest extends ServerTest {

    private SelectCouponActivity activity;
    private RecyclerView list;

    private void open(String serviceType, int coupons) throws Exception {
        server.personal.coupons.clear();
        for (int i = 1; i <= coupons; i++) {
            // Coupons 3 and 14 get 2 as their second argument and never appear in the list. With
            // 25 added, 23 are shown.
            server.personal.coupons.add(new Coupon(i, i == 3 || i == 14 ? 2 : 1, "券" + i, i));
        }
        login("13800000000");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectCouponActivity.class);
        if (serviceType != null) {
            intent.putExtra("serviceType", serviceType);
        }
        activity = Robolectric.buildActivity(SelectCouponActivity.class, intent).setup().get();
        // The list is whichever child of the refresh container is a RecyclerView.
        for (int i = 0; i < activity.recyclerView.getChildCount(); i++) {
            if (activity.recyclerView.getChildAt(i) instanceof RecyclerView) {
                list = (RecyclerView) activity.recyclerView.getChildAt(i);
            }
        }
    }

    private void shows(int count) throws Exception {
        waitFor(() -> list.getAdapter().getItemCount() == count && !activity.recyclerView.isRefreshing());
    }

    /**
     * Robolectric does not lay out this list by itself. A fixed 480×400 layout creates view
     * holders, so findViewHolderForAdapterPosition and scrolling work.
     */
    private void layout() {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 400);
    }

    private void scrollToEnd() {
        layout();
        // 100000 pixels is far past the last item, so the scroll reaches the end and asks for the
        // next page.
        list.scrollBy(0, 100000);
    }

    @Test
    public void pagesHideUsedCouponsAndReturnTheChosenOne() throws Exception {
        open("special", 25);
        assertEquals("优惠券", ((TextView) activity.findViewById(R.id.toolbar_tv)).getText().toString());
        // The pages hold 9, then 18, then all 23 visible coupons; the last page is short, with 5.
        shows(9);
        scrollToEnd();
        shows(18);
        scrollToEnd();
        shows(23);
        // Coupon 26 is added after a short page has arrived. Another scroll and a 300 ms pause
        // still leave 23, so no further page is requested.
        server.personal.coupons.add(new Coupon(26, 1, "券26", 1));
        scrollToEnd();
        Thread.sleep(300);
        shows(23);
        // A refresh reloads from the first page, back to 9 items.
        activity.recyclerView.setRefreshing(true);
        shows(9);
        assertEquals(View.GONE, activity.findViewById(R.id.empty_img).getVisibility());
        layout();
        // Position 0 holds coupon 1 and position 1 holds coupon 2, so the result carries couponId
        // 2.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(2, shadowOf(activity).getResultIntent().getLongExtra("couponId", 0));
    }

    @Test
    public void emptyListReloadsOnTapAndWithoutServiceTypeATapDoesNothing() throws Exception {
        open(null, 0);
        View empty = activity.findViewById(R.id.empty_img);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        server.personal.coupons.add(new Coupon(7, 1, "券7", 7));
        // With an empty list, tapping the empty image reloads, and the new coupon 7 appears.
        empty.performClick();
        shows(1);
        assertEquals(View.GONE, empty.getVisibility());

        layout();
        // Without a serviceType extra, tapping a coupon leaves the screen open; only the back icon
        // closes it.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.icon_iv).performClick();
        assertTrue(activity.isFinishing());
    }
}
