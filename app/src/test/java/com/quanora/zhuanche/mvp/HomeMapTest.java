/*
 * Tests the ride-hailing home screen against the stub server. HomeMapActivity hosts
 * ZhuancheFragment, which switches between a place-picking fragment and an order-creating
 * fragment. open saves a passenger, a last location and a company, launches the home and waits
 * until the businesses have loaded. The helpers pick a business from its dialog, pick a place
 * through a real PlaceActivity whose result is fed back, and wait for the fare estimate.
 */
package com.quanora.zhuanche.mvp;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.location.*;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.autonavi.amap.mapcore.interfaces.IAMap;
import com.evterel.ServerTest;
import com.evterel.common.activity.*;
import com.evterel.common.entity.RegionChangeEvent;
import com.evterel.component.activity.PlaceActivity;
import com.evterel.component.app.XApp;
import com.evterel.component.entity.*;
import com.evterel.component.utils.CsEditor;
import com.evterel.component.utils.EmUtil;
import com.quanora.zhuanche.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

public class HomeMapTest extends ServerTest {

    private HomeMapActivity home;
    private ZhuancheFragment f;

    /**
     * The location's district code is 110105. Its accuracy is a parameter: 600 is used later to
     * make the call step ask for a confirmation that 10 does not.
     */
    private static EmLoc loc(float accuracy) {
        EmLoc loc = new EmLoc();
        loc.latitude = 39.9087;
        loc.longitude = 116.4605;
        loc.cityCode = "010";
        loc.adCode = "110105";
        loc.accuracy = accuracy;
        loc.locationType = AMapLocation.LOCATION_TYPE_CELL;
        return loc;
    }

    /**
     * A company in the same city. It matches the user's district only when adCode is 110105.
     */
    private static CompanyInfo company(String adCode) {
        CompanyInfo c = new CompanyInfo();
        c.cityCode = "010";
        c.adCode = adCode;
        return c;
    }

    private ZhuancheFragment fragment() {
        return (ZhuancheFragment) home.getSupportFragmentManager().findFragmentById(R.id.home_content);
    }

    private void open(String adCode) throws Exception {
        login("13900000001");
        EmUtil.saveLastLoc(loc(10));
        EmUtil.saveCompanyInfo(company(adCode));
        home = Robolectric.buildActivity(HomeMapActivity.class).setup().get();
        f = fragment();
        waitFor(() -> !f.placeFragment.businesses.isEmpty());
    }

    private View place(int id) {
        return f.placeFragment.getView().findViewById(id);
    }

    private View create(int id) {
        return f.createFragment.getView().findViewById(id);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private void pickBusiness(int position) {
        place(R.id.zc_place_business).performClick();
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        // Idling the looper lays out the dialog's list so its children exist before the click.
        shadowOf(getMainLooper()).idle();
        list.getChildAt(position).performClick();
    }

    private void choose(boolean end, String keyword) {
        place(end ? R.id.zc_place_end : R.id.zc_place_start).performClick();
        IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(end ? "请选择终点" : "请选择起点", request.intent.getStringExtra("hint"));
        PlaceActivity search = Robolectric.buildActivity(PlaceActivity.class, request.intent).setup().get();
        ((EditText) search.findViewById(R.id.place_keyword)).setText(keyword);
        // Idling lets the keyword search fill the list before its first item is picked.
        shadowOf(getMainLooper()).idle();
        ((ListView) search.findViewById(R.id.place_list)).performItemClick(null, 0, 0);
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
    }

    private void toBudget(String start) throws Exception {
        choose(false, start);
        choose(true, "三里屯");
        budget();
    }

    private void budget() throws Exception {
        // The estimate is ready once its text starts with "约".
        waitFor(() -> text(create(R.id.zc_create_budget)).startsWith("约"));
    }

    @Test
    public void firstFixOpensHomeFollowingUser() throws Exception {
        login("13900000001");
        // No location is saved here, so the simulated GPS location is what starts loading. The
        // wait covers both businesses, two booking days, company 1 and the saved home list.
        home = Robolectric.buildActivity(HomeMapActivity.class).setup().get();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9087);
        fix.setLongitude(116.4605);
        shadowOf(home.getSystemService(LocationManager.class)).simulateLocation(fix);
        waitFor(() -> (f = fragment()) != null && f.placeFragment.businesses.size() == 2 && f.beforehandBookDays == 2
                && EmUtil.getCompanyId() == 1 && XApp.getMyPreferences().getString("homeList", "").contains("专车"));
        assertTrue(f.followLocation);
        assertNull(f.companyInfo);
    }

    @Test
    public void companyOfOtherDistrictRegionChangeAndLocate() throws Exception {
        // The company's district differs from the location's, so the map does not follow the user.
        // A RegionChangeEvent for the user's district turns following on, another district turns
        // it off, and the locate button turns it back on.
        open("110101");
        assertFalse(f.followLocation);
        EventBus.getDefault().post(new RegionChangeEvent(company("110105")));
        assertTrue(f.followLocation);
        EventBus.getDefault().post(new RegionChangeEvent(company("110108")));
        assertFalse(f.followLocation);
        place(R.id.zc_place_locate).performClick();
        assertTrue(f.followLocation);
    }

    @Test
    public void endOpensCreateOnlyWithBusinessAndTimelyBooking() throws Exception {
        open("110105");
        // Choosing an end before a business is picked stays on the place fragment.
        choose(true, "三里屯");
        assertTrue(f.getCurrentFragment() instanceof PlaceFragment);
        pickBusiness(1);
        // With business 1 and a booking time only five minutes ahead, choosing an end is refused
        // with a timeout toast.
        f.bookTimeMillis = System.currentTimeMillis() + 5 * 60 * 1000;
        choose(true, "三里屯");
        assertEquals("预约超时，请重新选择预约时间", ShadowToast.getTextOfLatestToast());
        assertTrue(f.getCurrentFragment() instanceof PlaceFragment);
        pickBusiness(0);
        choose(true, "三里屯");
        assertTrue(f.getCurrentFragment() instanceof CreateFragment);
    }

    @Test
    public void bookTimeThenBookingOrderOpensZhuancheActivity() throws Exception {
        open("110105");
        // Coupon index 10's value is set to 11.2 on the server.
        server.personal.coupons.get(10).money = 11.2;
        pickBusiness(1);
        choose(false, "国贸");
        choose(true, "三里屯");
        place(R.id.zc_place_book_time).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        // Confirming the time dialog at once gives a booking time more than nine minutes ahead.
        assertTrue(f.bookTimeMillis > System.currentTimeMillis() + 9 * 60 * 1000);
        budget();
        shadowOf(home).clearNextStartedActivities();
        create(R.id.zc_create_call).performClick();
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        // A booking order returns the home to the place fragment and starts ZhuancheActivity,
        // which shows the prepayment to be paid.
        assertTrue(f.getCurrentFragment() instanceof PlaceFragment);
        ZhuancheActivity act = Robolectric.buildActivity(ZhuancheActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        waitFor(() -> act.findViewById(R.id.pre_pay_layout).getVisibility() == View.VISIBLE);
        assertEquals("13.28元", text(act.findViewById(R.id.pre_pay_money)));
        assertEquals("待支付", text(act.findViewById(R.id.toolbar_tv)));
    }

    @Test
    public void priceCouponAndCallAfterConfirmations() throws Exception {
        open("110105");
        pickBusiness(0);
        toBudget("国贸");
        assertNotNull(f.routeOverlay);
        // A coupon worth 11.0 is applied by default; choosing coupon 5 in the picker changes the
        // deduction to 5.0.
        assertEquals("优惠券已抵扣11.0元", text(create(R.id.zc_create_coupon)));
        ZcOrderTest.locate(f, R.id.zc_create_locate);
        create(R.id.zc_create_coupon).performClick();
        IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        assertEquals("special", request.intent.getStringExtra("serviceType"));
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("couponId", 5L));
        waitFor(() -> text(create(R.id.zc_create_coupon)).equals("优惠券已抵扣5.0元"));
        // With accuracy 600, calling first asks for confirmation. The negative answer returns to
        // the place fragment without ordering.
        EmUtil.saveLastLoc(loc(600));
        create(R.id.zc_create_call).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(f.getCurrentFragment() instanceof PlaceFragment);
        EmUtil.saveLastLoc(loc(10));
        toBudget("王府井");
        create(R.id.zc_create_call).performClick();
        // With accuracy 10 a different dialog appears, and no order reaches the server until its
        // confirm view is tapped. The server order then reaches status 5 and the sending fragment
        // shows.
        assertTrue(server.zhuanche.orders.isEmpty());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_distance_success).performClick();
        waitFor(() -> f.getCurrentFragment() instanceof SendIngFragment && server.zhuanche.orders.get(f.getOrder().orderId).status == 5);
    }

    @Test
    public void touchStopsFollowingAndHoldsFramingTenSeconds() throws Exception {
        open("110105");
        List<String> calls = new ArrayList<>();
        // The map's private delegate is swapped for a proxy that records every method name and
        // captures the touch listener. initMap is then run again, so the listener is registered
        // through the proxy.
        AMap.OnMapTouchListener[] touch = new AMap.OnMapTouchListener[1];
        Field delegate = AMap.class.getDeclaredField("mapDelegate");
        delegate.setAccessible(true);
        Object real = delegate.get(f.aMap);
        delegate.set(f.aMap, Proxy.newProxyInstance(IAMap.class.getClassLoader(), new Class[]{IAMap.class}, (p, m, a) -> {
            if (m.getName().equals("setOnMapTouchListener")) {
                touch[0] = (AMap.OnMapTouchListener) a[0];
            }
            calls.add(m.getName());
            return m.invoke(real, a);
        }));
        f.initMap();
        // Lifting a finger on the map stops following the user.
        touch[0].onTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertFalse(f.followLocation);
        calls.clear();
        LatLng start = new LatLng(39.9, 116.4), end = new LatLng(39.95, 116.45);
        // Right after a touch, framing the start and end does not animate the camera. Once
        // ZC_TOUCH_TIME is moved 10001 ms into the past, it does, so touches hold the framing for
        // ten seconds.
        f.addStartAndEndZoomLoc(start, end);
        assertFalse(calls.contains("animateCamera"));
        CsEditor.getInstance().putLong("ZC_TOUCH_TIME", System.currentTimeMillis() - 10_001).apply();
        f.addStartAndEndZoomLoc(start, end);
        assertTrue(calls.contains("animateCamera"));
    }

    @Test
    public void evaluationSentAndRemembered() throws Exception {
        login("13900000001");
        long id = server.zhuanche.order(1, 0, false).orderId;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EvaActivity.class).putExtra("orderId", id);
        EvaActivity eva = Robolectric.buildActivity(EvaActivity.class, intent).setup().get();
        // Submitting sets the server order to status 40 and stores the order id in eva_ids as a
        // one-element JSON array.
        eva.findViewById(R.id.eva_submit).performClick();
        waitFor(eva::isFinishing);
        assertEquals(40, server.zhuanche.orders.get(id).status);
        assertEquals("[\"" + id + "\"]", XApp.getMyPreferences().getString("eva_ids", ""));
    }

    // The README's run (-Dtest=HomeMapTest#run): the home at a first fix, its texts and a screenshot.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void run() throws Exception {
        firstFixOpensHomeFollowingUser();
        // NATIVE graphics mode makes drawing produce real pixels; the bitmap matches the decor
        // view's size and is written as PNG.
        View root = home.getWindow().getDecorView();
        print(root);
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        shot.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("/tmp/home-map.png"));
    }

    /**
     * A depth-first walk that prints the text and hint of every TextView currently shown.
     */
    private static void print(View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println("[" + ((TextView) view).getText() + "] " + ((TextView) view).getHint());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
