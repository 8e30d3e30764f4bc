/*
 * Runs a map-based car-hailing flow: picking a pickup and drop-off, pricing and creating an order,
 * waiting for a driver, tracking the trip, then paying, rewarding or rating at the end. Five child
 * fragments share one bottom panel, and switchFragment swaps them; initFragment picks which one
 * from the order's numeric status. A presenter does the network and route work and reports back
 * through view methods such as showOrder, showPath and showBudgetFee, while the children call in
 * through an ActFragmentBridge built in initView. The order, the start and end places, couponId
 * and followLocation are shared state that callbacks, activity results and map listeners all
 * change. finishCreateView must run first, because it creates the presenter, the map and the
 * children.
 */
package com.quanora.zhuanche.mvp;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.utils.overlay.MovingPointOverlay;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.evterel.common.activity.CancelActivity;
import com.evterel.common.activity.EvaActivity;
import com.evterel.common.activity.HomeMapActivity;
import com.evterel.common.entity.HomeInfo;
import com.evterel.common.entity.NearDriver;
import com.evterel.common.entity.RegionChangeEvent;
import com.evterel.common.widget.RewardDialog;
import com.evterel.component.ApiConfig;
import com.evterel.component.app.XApp;
import com.evterel.component.activity.PlaceActivity;
import com.evterel.component.base.RxBaseFragment;
import com.evterel.component.entity.CompanyInfo;
import com.evterel.component.entity.EmLoc;
import com.evterel.component.entity.PassengerInfoResult;
import com.evterel.component.entity.RecordResource;
import com.evterel.component.entity.WxPayEvent;
import com.evterel.component.entity.ZhuancheOrder;
import com.evterel.component.loc.LocObserver;
import com.evterel.component.network.ApiClient;
import com.evterel.component.network.ErrorCode;
import com.evterel.component.network.HaveErrSubscriberListener;
import com.evterel.component.network.ProgressSubscriber;
import com.evterel.component.network.ResponseFunc;
import com.evterel.component.result.EmResult2;
import com.evterel.component.rxmvp.RxManager;
import com.evterel.component.utils.CsEditor;
import com.evterel.component.utils.CsSharedPreferences;
import com.evterel.component.utils.DensityUtil;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.utils.Log;
import com.evterel.component.utils.MapUtil;
import com.evterel.component.utils.PhoneUtil;
import com.evterel.component.utils.SmoothMoveUtil;
import com.evterel.component.utils.StringUtils;
import com.evterel.component.utils.ToastUtil;
import com.evterel.component.widget.CommonDialog;
import com.evterel.component.widget.MsgDialog;
import com.evterel.component.widget.ViewDialog;
import com.evterel.component.widget.overlay.RouteOverlay;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garvoza.map.location.sensor.RouteTracker;
import com.quanora.zhuanche.R;
import com.quanora.zhuanche.ZhuancheService;
import com.quanora.zhuanche.adapter.MarkerInfoWindowAdapter;
import com.quanora.zhuanche.entity.BudgetBean;
import com.quanora.zhuanche.entity.MapPositionModel;
import com.quanora.zhuanche.entity.TaxiPlace;
import com.quanora.zhuanche.entity.ZcBusiness;
import com.quanora.zhuanche.entity.ZhuancheConfig;
import com.quanora.zhuanche.widget.CustomTimePickerDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Serves as the location observer and as the presenter's view. Every presenter result and push
 * event lands here, and this class decides which child panel, markers and dialogs to show.
 */
public class ZhuancheFragment extends RxBaseFragment implements LocObserver, ZhuancheContract.View {

    TextureMapView mapView;
    FrameLayout bottomControlLayout;
    AMap aMap;
    ZhuanchePresenter presenter;
    /**
     * Set by camera moves and reverse geocoding on the place panel, or by the place picker. A lat
     * or lng of exactly 0 blocks order creation.
     */
    TaxiPlace startPlace;
    /**
     * Filled only by the place picker result with request code 1. resetToPlace clears only its
     * address, and onBookTimeSelected uses that address to tell whether an end point has been
     * chosen.
     */
    TaxiPlace endPlace;
    /**
     * Pinned to the screen centre on the place panel so that it marks the pickup while the map
     * moves underneath; its icon shows the nearby-driver count.
     */
    Marker centerMarker;
    /**
     * Null means there is no active order. It comes from the fragment arguments, createOrderSuc or
     * each showOrder poll, and resetToPlace clears it.
     */
    ZhuancheOrder order;
    /**
     * The child last passed to switchFragment. Many callbacks test its type to decide whether they
     * apply.
     */
    Fragment currentFragment;
    PlaceFragment placeFragment;
    CreateFragment createFragment;
    SendIngFragment sendIngFragment;
    RunningFragment runningFragment;
    RelativeLayout prePayLayout;
    TextView prePayMoneyView;
    Button confirmPayButton;
    Button cancelPrePayButton;
    ImageView closePrePayView;
    RouteTracker routeTracker;
    RouteOverlay routeOverlay;
    /**
     * Defaults to 1 until showZcConfig replaces it; it bounds how far ahead the booking time
     * picker reaches.
     */
    int beforehandBookDays = 1;
    private boolean mapLoaded = false;
    /**
     * When true, each location fix recentres the camera, but only on the place panel. A finger
     * lift on the map clears it, and locRefresh, moveCameraToCompany or the end-point result set
     * it again.
     */
    boolean followLocation = true;
    /**
     * Login state seen at the last onVisible, so that a login made on another screen can be
     * detected on return.
     */
    boolean isLoggedIn = false;
    /**
     * Markers for nearby drivers, replaced as a whole by showNearDriver. Its size is the number
     * printed on the centre marker.
     */
    private List<Marker> nearDriverMarkers = new ArrayList<>();
    /**
     * Last driver position from showDriveMarker, added to the camera bounds in
     * addStartAndEndZoomLoc; the cancel dialog's button clears it.
     */
    LatLng driverLatLng;
    /**
     * Animated car for the assigned driver. Created on the first driver fix and destroyed through
     * SmoothMoveUtil on reset, cancel, trip end and onDestroy.
     */
    private MovingPointOverlay carOverlay;
    /**
     * carTypeId, companyId and bookingId are saved by queryPrice so that showPath can send the
     * price query once the route result arrives.
     */
    long carTypeId;
    long companyId;
    long bookingId;
    /**
     * Zero means no coupon. It is set from the budget result or the coupon picker, sent with
     * createOrder and the price query, and reset by resetToPlace.
     */
    long couponId = 0;

    public ZhuancheOrder getOrder() {
        return order;
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_zhuanche;
    }

    @Override
    public void finishCreateView(Bundle state) {
        // Registers for payment and region events; onDestroy unregisters.
        EventBus.getDefault().register(this);
        presenter = new ZhuanchePresenter(getContext(), this);
        // The last known fix is read before the map exists. onMapLoaded later replays it through
        // receiveLoc.
        lastLoc = EmUtil.getLastLoc();
        //公司初始位置
        CompanyInfo locCompanyInfo = EmUtil.getCompanyInfo();
        // Follow the device unless the company has a city or district code that differs from the
        // last fix. For example, fix cityCode A against company cityCode B turns following off,
        // and onMapLoaded later flies to the company coordinates. When both company codes are
        // empty, the camera follows the device.
        if ((!TextUtils.isEmpty(locCompanyInfo.cityCode) || !TextUtils.isEmpty(locCompanyInfo.adCode)) &&
                !(TextUtils.equals(lastLoc.cityCode, locCompanyInfo.cityCode) && TextUtils.equals(lastLoc.adCode, locCompanyInfo.adCode))) {
            followLocation = false;
            companyInfo = EmUtil.getCompanyInfo();
        } else {
            followLocation = true;
            companyInfo = null;
        }
        if (getArguments() != null) {
            String orderStr = getArguments().getString("zhuancheOrder");
            isWindowMode = getArguments().getBoolean("isWindow", false);
            if (StringUtils.isNotBlank(orderStr)) {
                // Removes backslashes and newlines from the escaped JSON before Gson parses it.
                orderStr = orderStr.replaceAll("\\\\", "");
                orderStr = orderStr.replaceAll("\n", "");
                order = new Gson().fromJson(orderStr, ZhuancheOrder.class);
                //取消掉已经被处理的推送通知
                NotificationManager manager = (NotificationManager) XApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
                if (manager != null) {
                    // The notification id is the order id cast to int, so this clears the push
                    // notification that opened this order.
                    manager.cancel((int) order.orderId);
                }
            }
        }
        PassengerInfoResult passengerInfo = EmUtil.getPassengerInfo();
        // Status is queried only when a passenger record exists (id not 0) and its sex field
        // equals 2.
        if (passengerInfo.id != 0 && passengerInfo.sex == 2) {
            presenter.queryStatus();
        }
        startPlace = new TaxiPlace();
        endPlace = new TaxiPlace();
        // initView must run first because it finds mapView and builds the bridge. mapView.onCreate
        // must come before getMap, and aMap must exist before initFragment, which can place
        // markers and move the camera for an existing order.
        initView();
        mapView.onCreate(state);
        aMap = mapView.getMap();
        initFragment();
        initMap();
        routeTracker = new RouteTracker(getContext());
        routeTracker.start();
        isLoggedIn = EmUtil.getIsLogin();
        // The config result sets beforehandBookDays through showZcConfig.
        presenter.queryConfig();
    }

    @Override
    public void onDestroy() {
        // Teardown mirrors setup: car overlay, map view, presenter subscriptions, the EventBus
        // registration and finally the route tracker.
        super.onDestroy();
        SmoothMoveUtil.destroy(carOverlay);
        mapView.onDestroy();
        presenter.onDestory();
        EventBus.getDefault().unregister(this);
        routeTracker.stop();
    }

    /**
     * 回到起始地址选择界面
     */
    public void resetToPlace() {
        // Returns to pickup selection. The start place is kept so the pickup survives, while the
        // end address, booking time, order, polling, coupon and reward flag are cleared and the
        // camera recentres on the device or the company.
        if (startMarker != null) {
            startMarker.remove();
        }
        if (endMarker != null) {
            endMarker.remove();
        }

        SmoothMoveUtil.destroy(carOverlay);

        // Switching before the setters means that initToolbar sees the place panel and redraws the
        // centre marker.
        switchFragment(placeFragment);
        placeFragment.setEndAddress("");
        endPlace.address = null;
        placeFragment.setBookTime("");
        bookTimeMillis = 0;
        order = null;
        // Stops order polling, so a stale poll result cannot bring back the cleared order.
        presenter.cancelQueryInTime();
        moveCameraToCompany();
        couponId = 0;
        // Lets the next order save its own reward record.
        rewardPending = false;
    }

    @Override
    public void actFinish() {
        if (isInZhuancheActivity()) {
            activity.finish();
        } else if (currentFragment == createFragment) {
            resetToPlace();
        } else if (activity != null && activity instanceof HomeMapActivity) {
            ((HomeMapActivity) activity).finishActivity();
        }
    }

    @Override
    public RxManager getRxManager() {
        return rxManager;
    }

    //将所有的fragment添加进去
    @Override
    public void initFragment() {
        if (placeFragment == null) {
            placeFragment = new PlaceFragment();
            placeFragment.setBridge(fragmentBridge);
        }
        if (createFragment == null) {
            createFragment = new CreateFragment();
            createFragment.setBridge(fragmentBridge);
        }
        if (sendIngFragment == null) {
            sendIngFragment = new SendIngFragment();
            sendIngFragment.setBridge(fragmentBridge);
        }
        if (runningFragment == null) {
            runningFragment = new RunningFragment();
            runningFragment.setBridge(fragmentBridge);
        }
        if (finishFragment == null) {
            finishFragment = new FinishFragment();
            finishFragment.setBridge(fragmentBridge);
        }
        // Children get the current order before any switch, so the panel that appears shows fresh
        // data.
        if (order != null) {
            sendIngFragment.setOrder(order);
            runningFragment.setOrder(order);
            runningFragment.setExpanded(false);
            finishFragment.setOrder(order);
        }
        //处理订单状态
        if (order == null) {
            switchFragment(placeFragment);
        } else {
            // Nearby driver markers are taken off the map once an order exists.
            if (nearDriverMarkers.size() != 0) {
                for (Marker marker : nearDriverMarkers) {
                    marker.remove();
                }
            }
            // Redraws the start and end markers and fits the camera around them, plus the driver
            // when known.
            addStartAndEndZoomLoc(new LatLng(order.getStartLat(), order.getStartLng()), new LatLng(order.getEndLat(), order.getEndLng()));
            if (order.status < 10) {
                switchFragment(sendIngFragment);
                // Prepaid orders that are still unpaid show the prepay bar; otherwise any payment
                // UI left from earlier is hidden.
                if (order.prepayment && !order.paid) {   //预付费
                    showPrePay(order);
                } else {
                    prePayLayout.setVisibility(View.GONE);
                    if (payDialog != null && payDialog.isShowing()) {
                        payDialog.dismiss();
                    }
                }
                LatLng latStart = new LatLng(order.getStartLat(), order.getStartLng());
                LatLng latEnd = new LatLng(order.getEndLat(), order.getEndLng());
                // The route result comes back in showPath, which draws the line and updates the
                // distance and time texts.
                presenter.routePlanByRouteSearch(latStart, latEnd);
            } else if (order.status == 30) {
                switchFragment(finishFragment);
            } else if (order.status == 40 && isWindowMode) {
                resetToPlace();
            } else {
                if (payDialog != null && payDialog.isShowing()) {
                    payDialog.dismiss();
                }
                bottomControlLayout.setVisibility(View.VISIBLE);
                if (order.status == 35) {
                    saveRewardRecord();
                } else if (order.status == 45) {
                    onCancelOrderSuc();
                } else {
                    switchFragment(runningFragment);
                }
            }
        }
    }

    /**
     * Sends a payment record with type 2, the stored passenger phone and name, and driverId. A
     * returned record with a positive id opens the reward dialog, and rating follows its
     * dismissal; any other result opens rating at once.
     */
    private void saveRewardRecord() {
        // initFragment is re-run on every order poll, so status 35 would call this again and
        // again. The flag lets the record be saved once for the order: an error clears it, and
        // otherwise it holds until resetToPlace.
        if (rewardPending) {
            return;
        }
        rewardPending = true;
        Observable observable = ApiClient.getInstance().createApi(ApiConfig.HOST, ZhuancheService.class)
                .paySave(2, XApp.getMyPreferences().getString("passenger_phone", ""), XApp.getMyPreferences().getLong("driverId", 0),
                        XApp.getMyPreferences().getString("passenger_name", "")).map(new ResponseFunc())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        rxManager.add(observable.subscribe(new ProgressSubscriber(getContext(), false, false,
                new HaveErrSubscriberListener() {
                    @Override
                    public void onNext(Object result) {
                        handleRecord((RecordResource) result);
                    }

                    public void handleRecord(RecordResource recordResource) {
                        if (recordResource != null && recordResource.id > 0) {
                            // Posted to the panel's message queue, so the dialog opens on the main
                            // thread after the current callback ends.
                            bottomControlLayout.post(() -> showRewardDialog(recordResource));
                        } else {
                            openEvaluation();
                        }
                    }

                    private void showRewardDialog(RecordResource recordResource) {
                        if (rewardDialog == null) {
                            rewardDialog = new RewardDialog(getContext());
                        }
                        rewardDialog.setData(recordResource);
                        // The dismiss listener is set again on each show, so closing the dialog
                        // always leads to the rating screen.
                        rewardDialog.setOnDismissListener(dialog -> onRewardDismissed(dialog));
                        if (!rewardDialog.isShowing()) {
                            rewardDialog.show();
                        }
                    }

                    private void onRewardDismissed(DialogInterface dialog) {
                        openEvaluation();
                    }

                    @Override
                    public void onError(int code) {
                        // Clearing the flag lets the next status-35 poll try the save again.
                        rewardPending = false;
                        openEvaluation();
                    }
                })));
    }

    private void openEvaluation() {
        // Returns while the reward dialog is up, since its dismissal calls this method again.
        if (rewardDialog != null && rewardDialog.isShowing()) {
            return;
        }
        // In window mode the rating screen is skipped for orders whose id is already in the stored
        // eva_ids JSON string list; outside window mode it always opens.
        if (isWindowMode) {
            String evaIdsString = XApp.getMyPreferences().getString("eva_ids", "");
            List<String> evaIds = new ArrayList<>();
            if (!TextUtils.isEmpty(evaIdsString)) {
                evaIds.addAll(new Gson().fromJson(evaIdsString, new TypeToken<ArrayList<String>>() {
                }.getType()));
            }
            if (!evaIds.contains(String.valueOf(order.orderId))) {
                Intent intent = new Intent(getContext(), EvaActivity.class);
                intent.putExtra("orderId", order.orderId);
                intent.putExtra("driverPhoto", order.getDriverPhoto());
                intent.putExtra("driverName", order.driverNickName);
                startActivity(intent);
            }
        } else {
            Intent intent = new Intent(getContext(), EvaActivity.class);
            intent.putExtra("orderId", order.orderId);
            intent.putExtra("driverPhoto", order.getDriverPhoto());
            intent.putExtra("driverName", order.driverNickName);
            startActivity(intent);
        }
        // Both branches end the flow, closing a ZhuancheActivity host or returning to place
        // selection.
        finishOrRestore();
    }


    /* toolbar自定义 */
    private View toolbarView;
    /**
     * Built once on first use by showCancelDialog and reused afterwards.
     */
    private AlertDialog cancelDialog;
    /**
     * Read from the isWindow argument. It changes how status 40 and rating are handled.
     */
    private boolean isWindowMode;
    /**
     * When not null, moveCameraToCompany and onMapLoaded target these coordinates instead of the
     * device.
     */
    CompanyInfo companyInfo;
    /**
     * Zero means no booking time has been chosen. It is set by the time picker and checked when
     * the end point arrives.
     */
    long bookTimeMillis;             //预约时间
    private ActFragmentBridge fragmentBridge;
    EmLoc lastLoc;
    private Marker startMarker, endMarker;
    private BudgetBean budgetBean;
    private FinishFragment finishFragment;
    /**
     * durationMinutes and distanceKm are computed in doCreateOrder and sent with the order.
     */
    int durationMinutes;     //时长
    double distanceKm;       //距离
    /**
     * Discount amount from the latest budget result, sent with createOrder.
     */
    double couponFee;
    private RewardDialog rewardDialog;
    /**
     * True from the start of a reward save until an error or resetToPlace; it keeps repeated
     * status-35 polls from saving twice.
     */
    private boolean rewardPending;

    private void setToolbarText(String text) {
        // Only a ZhuancheActivity host has its own toolbar; other hosts ignore the text.
        if (isInZhuancheActivity()) {
            ((ZhuancheActivity) activity).setToolbarText(text);
        }
    }


    private void setShareEnabled(boolean enable) {
        // Like setToolbarText, this has an effect only when hosted in a ZhuancheActivity.
        if (isInZhuancheActivity()) {
            ((ZhuancheActivity) activity).setShareOnClickListener(enable);
        }
    }

    @Override
    public View getToolbarView() {
        return toolbarView;
    }

    @Override
    public void initToolbar() {
        setShareEnabled(true);
        if (getCurrentFragment() instanceof PlaceFragment) {
            toolbarView.setOnClickListener(v -> onPlaceToolbarClick(v));
            addCenterMarker();
        } else if (getCurrentFragment() instanceof CreateFragment) {
            toolbarView.setOnClickListener(v -> onCreateToolbarClick(v));
        } else if (getCurrentFragment() instanceof SendIngFragment) {
            //呼叫车辆的页面
            toolbarView.setOnClickListener(v -> onSendingToolbarClick(v));
            // Booking orders read as pending payment while their prepayment is unpaid, otherwise
            // as searching for a car; instant orders read as waiting for acceptance.
            if (getOrder().isBookOrder == 1) {//预约单
                if (getOrder().prepayment && !getOrder().paid) {
                    setToolbarText("待支付");
                } else {
                    setToolbarText("正在寻找车辆");
                }
            } else {
                setToolbarText("等待接单");
            }
        } else if (getCurrentFragment() instanceof RunningFragment ||
                getCurrentFragment() instanceof FinishFragment) {
            setShareEnabled(false);
            toolbarView.setOnClickListener(v -> onRunningToolbarClick(v));
            // Status 10 on a booking order reads as not started; 10, 15 and 20 otherwise read as
            // waiting; 25 reads as in trip; 30, 35 and any other value read as ended.
            if (getOrder().status == 10) {
                if (order.isBookOrder == 1)
                    setToolbarText("行程未开始");
                else
                    setToolbarText("等待中");
            } else if (getOrder().status == 15) {
                setToolbarText("等待中");
            } else if (getOrder().status == 20) {
                setToolbarText("等待中");
            } else if (getOrder().status == 25) {
                setToolbarText("行程中");
            } else if (getOrder().status == 30) {
                setToolbarText("行程结束");
            } else if (getOrder().status == 35) {
                setToolbarText("行程结束");
            } else {
                setToolbarText("行程结束");
            }
        }
    }

    /**
     * All four toolbar handlers delegate to actFinish.
     */
    private void onPlaceToolbarClick(View v) {
        actFinish();
    }

    private void onCreateToolbarClick(View v) {
        actFinish();
    }

    private void onSendingToolbarClick(View v) {
        actFinish();
    }

    private void onRunningToolbarClick(View v) {
        actFinish();
    }

    /* toolbar自定义 */


    @Override
    public void finishOrRestore() {
        // Chooses between closing the host activity and returning to place selection within the
        // same host, such as when embedded in the home map.
        Log.e("ZhuancheFragment", "finishOrRestore");
        if (isInZhuancheActivity()) {
            activity.finish();
        } else {
            resetToPlace();
        }
    }

    public boolean isInZhuancheActivity() {
        return activity != null && activity instanceof ZhuancheActivity;
    }

    @Override
    public void initView() {
        // Every view used later is looked up here, so this must run before any method that touches
        // mapView, the prepay bar or the bottom panel.
        mapView = rootView.findViewById(R.id.map_view);
        bottomControlLayout = rootView.findViewById(R.id.bottom_control_fragment);
        toolbarView = rootView.findViewById(R.id.zhuanche_v);
        confirmPayButton = rootView.findViewById(R.id.pre_confirm_pay);
        prePayLayout = rootView.findViewById(R.id.pre_pay_layout);
        prePayMoneyView = rootView.findViewById(R.id.pre_pay_money);
        closePrePayView = rootView.findViewById(R.id.close_prepay);
        cancelPrePayButton = rootView.findViewById(R.id.cancel_pre_pay_order);
        // The bridge is the only way the child panels call back into this fragment; initFragment
        // hands it to each child.
        fragmentBridge = new ActFragmentBridge() {
            @Override
            public void toChosePlace(int requestCode) {
                // onActivityResult handles only request codes 0 (start) and 1 (end).
                if (lastLoc == null) {
                    Toast.makeText(getContext(), "定位中,请稍后..", Toast.LENGTH_SHORT).show();
                    return;
                }

                Intent addressIntent = new Intent(getContext(), PlaceActivity.class);
                // Code 0 opens the picker for a start point (type 1); any other code opens it for
                // an end point (type 2).
                if (requestCode == 0) {
                    addressIntent.putExtra("hint", "请选择起点");
                    addressIntent.putExtra("type", 1);
                } else {
                    addressIntent.putExtra("hint", "请选择终点");
                    addressIntent.putExtra("type", 2);
                }
                startActivityForResult(addressIntent, requestCode);
            }

            @Override
            public void locRefresh() {
                // Does nothing until the first fix arrives.
                if (lastLoc == null) {
                    return;
                }

                // Turns following back on and drops the company override, then refits the camera
                // for the current panel: recentre on the place panel, otherwise frame the start
                // and end points.
                followLocation = true;
                companyInfo = null;
                if (currentFragment instanceof PlaceFragment) {
                    moveCameraToCompany();
                } else if (currentFragment instanceof CreateFragment) {
                    addStartAndEndZoomLoc(new LatLng(startPlace.lat, startPlace.lng), new LatLng(endPlace.lat, endPlace.lng));
                } else if (currentFragment instanceof SendIngFragment) {
                    addStartAndEndZoomLoc(new LatLng(order.getStartLat(), order.getStartLng()), new LatLng(order.getEndLat(), order.getEndLng()));
                } else if (currentFragment instanceof RunningFragment || currentFragment instanceof FinishFragment) {
                    addStartAndEndZoomLoc(new LatLng(order.getStartLat(), order.getStartLng()), new LatLng(order.getEndLat(), order.getEndLng()));
                }
            }

            // Reads EmUtil.getLastLoc() afresh rather than the lastLoc field, so the accuracy
            // check uses the newest stored fix.
            @Override
            public void createOrder(long carTypeId, Double estimateFee, boolean prepayment, long companyId,
                                    long bookingId, long estimateFeeId, String remark, String passengerPhone, int payChannel) {
                // With accuracy above 500 on a cell-tower fix, the user must confirm the pickup
                // before ordering. Declining resets to place selection.
                if (EmUtil.getLastLoc().accuracy > 500 && EmUtil.getLastLoc().locationType == AMapLocation.LOCATION_TYPE_CELL) {
                    MsgDialog.MsgDialogBuilder builder = new MsgDialog.MsgDialogBuilder(getContext()).setTitle("提示")
                            .setMessage("当前定位准确度较低,请确认您的上下车点位置。");
                    builder.setPositiveButton("我知道了", () -> {
                        confirmCreateOrder(carTypeId, estimateFee, prepayment, companyId, bookingId, estimateFeeId, remark, passengerPhone, payChannel);
                    })
                            .setNegativeButton("取消下单", () -> {
                                cancelCreateOrder();
                            })
                            .build()
                            .setOutsideCancel(false)
                            .showDialog();
                } else {
                    doCreateOrder(carTypeId, estimateFee, prepayment, companyId, bookingId, estimateFeeId, remark, passengerPhone, payChannel);
                }
            }

            private void confirmCreateOrder(long carTypeId, Double estimateFee, boolean prepayment, long companyId,
                                            long bookingId, long estimateFeeId, String remark, String passengerPhone, int payChannel) {
                doCreateOrder(carTypeId, estimateFee, prepayment, companyId, bookingId, estimateFeeId, remark, passengerPhone, payChannel);
            }

            private void cancelCreateOrder() {
                resetToPlace();
            }

            // Builds a two-point address list as JSON (start with sort 0 and type 1, end with sort
            // 1 and type 3), works out duration and distance, then creates the order at once or,
            // when the pickup is over 200 away from the device, after a confirm dialog.
            private void doCreateOrder(long carTypeId, Double estimateFee, boolean prepayment, long companyId,
                                       long bookingId, long estimateFeeId, String remark, String passengerPhone, int payChannel) {
                // A lat or lng of exactly 0 counts as a pickup that was never resolved.
                if (startPlace.lat == 0 || startPlace.lng == 0) {
                    ToastUtil.showMessage(getContext(), "获取起点失败,请重试");
                    return;
                }
                MapPositionModel start = new MapPositionModel();
                start.setLatitude(startPlace.lat);
                start.setLongitude(startPlace.lng);
                start.setAddress(startPlace.address);
                start.setDetailAddress(startPlace.detailAddr);
                start.setCity(startPlace.city);
                start.setSort(0);
                start.setType(1);

                MapPositionModel end = new MapPositionModel();
                end.setLatitude(endPlace.lat);
                end.setLongitude(endPlace.lng);
                end.setAddress(endPlace.address);
                end.setDetailAddress(endPlace.detailAddr);
                end.setCity(endPlace.city);
                end.setSort(1);
                end.setType(3);

                List<MapPositionModel> addressList = new ArrayList<>();

                addressList.add(start);
                addressList.add(end);

                String jsonStr = new Gson().toJson(addressList);
                long passengerId = EmUtil.getPasId();
                // Straight-line gap between the chosen pickup and the device's last fix, in the
                // same unit that is divided by 1000 for kilometres below.
                double startWayDistance = MapUtil.getLineDistance(new LatLng(start.getLatitude(), start.getLongitude()),
                        new LatLng(EmUtil.getLastLoc().latitude, EmUtil.getLastLoc().longitude));
                double lineDistance = MapUtil.getLineDistance(new LatLng(start.getLatitude(), start.getLongitude()),
                        new LatLng(end.getLatitude(), end.getLongitude()));
                // durationSeconds comes from the last route's showLeft and is -1 before any route,
                // which divides to 0 and is raised to 1. For example, 250 s gives 4 minutes.
                durationMinutes = (int) (durationSeconds / 60);
                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                // Rounds to two decimals: 12345.6 m becomes 12.3456 km, formatted as "12.35" and
                // parsed back to 12.35. Zero or negative results are raised to 0.01.
                distanceKm = Double.parseDouble(decimalFormat.format(lineDistance / 1000.00f));
                if (durationMinutes == 0) {
                    durationMinutes = 1;
                }
                if (distanceKm <= 0) {
                    distanceKm = 0.01;
                }
                // A pickup more than 200 from the device asks the user to confirm it; the error
                // button sends them back to place selection.
                if (startWayDistance > 200) {
                    final View confirmView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_distance, bottomControlLayout, false);

                    ViewDialog viewDialog = new ViewDialog(getContext(), confirmView) {
                        @Override
                        public void initView(View v) {
                            TextView errorBtn = v.findViewById(R.id.dialog_distance_error);
                            TextView successBtn = v.findViewById(R.id.dialog_distance_success);

                            errorBtn.setOnClickListener(v1 -> onDistanceErrorClick(v1));

                            successBtn.setOnClickListener(v2 -> confirmDistanceOrder(carTypeId, estimateFee, companyId, bookingId, estimateFeeId, passengerId,
                                    remark, jsonStr, passengerPhone, prepayment, payChannel, v2));
                        }

                        private void onDistanceErrorClick(View v1) {
                            resetToPlace();
                            dismissDialog();
                        }

                        private void confirmDistanceOrder(long carTypeId, Double estimateFee, long companyId,
                                                          long bookingId, long estimateFeeId, long passengerId, String remark, String jsonStr,
                                                          String passengerPhone, boolean prepayment, int payChannel, View v2) {
                            // Reads couponId and couponFee at click time, so a coupon changed
                            // while the dialog is open is still used.
                            presenter.createOrder(carTypeId, estimateFee, companyId, bookingId, couponId, couponFee, estimateFeeId,
                                    passengerId, remark, jsonStr, passengerPhone, prepayment, durationMinutes, distanceKm, payChannel);
                            dismissDialog();
                        }
                    };
                    viewDialog.showDialog();
                } else {
                    presenter.createOrder(carTypeId, estimateFee, companyId, bookingId, couponId, couponFee, estimateFeeId,
                            passengerId, remark, jsonStr, passengerPhone, prepayment, durationMinutes, distanceKm, payChannel);
                }
            }

            @Override
            public void cancelOrder() {
                if (order != null) {
                    Intent intent = new Intent(getContext(), CancelActivity.class);
                    intent.putExtra("orderId", order.orderId);
                    intent.putExtra("orderType", "special");
                    startActivityForResult(intent, 1014);
                }
            }

            @Override
            public void queryPrice(Long carTypeId, Long companyId, Long bookingId) {
                ZhuancheFragment.this.carTypeId = carTypeId;
                ZhuancheFragment.this.companyId = companyId;
                ZhuancheFragment.this.bookingId = bookingId;
                LatLng latStart = new LatLng(startPlace.lat, startPlace.lng);
                LatLng latEnd = new LatLng(endPlace.lat, endPlace.lng);
                presenter.routePlanByRouteSearch(latStart, latEnd);
            }

            @Override
            public void showDialog(Context context) {
                // False makes the pay dialog show the order's shouldPay amount rather than its
                // budget fee.
                showPayDialog(false, context);
            }

            @Override
            public void choseCoupon() {
                // The coupon screen is resolved by class name at runtime; if that class cannot be
                // found, the stack trace is printed and nothing opens. Its result returns with
                // request code 1011.
                try {
                    Intent intent = new Intent();
                    intent.setClass(getContext(), Class.forName("com.evterel.personal.activity.SelectCouponActivity"));
                    intent.putExtra("serviceType", "special");
                    startActivityForResult(intent, 1011);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void choseBookTime() {
                // The picker offers dates up to beforehandBookDays ahead.
                CustomTimePickerDialog timePickerDialog = new CustomTimePickerDialog(getActivity(), beforehandBookDays);
                timePickerDialog.setTitleText("选择预约时间");
                timePickerDialog.setOnSelectListener((year, month, day) -> onBookTimeSelected(year, month, day));
                timePickerDialog.show();
            }

            // Moves to the create panel only when a business type is chosen and an end address
            // exists. Otherwise the time is kept and the end-point result checks it later.
            private void onBookTimeSelected(String year, String month, String day) {
                if (currentFragment instanceof PlaceFragment) {
                    ((PlaceFragment) currentFragment).setBookTime(year + " " + month + " " + day);
                }
                bookTimeMillis = CustomTimePickerDialog.toMillis(year, month, day);
                if (placeFragment.getSelectedBusiness() != null && !TextUtils.isEmpty(endPlace.address)) {
                    createFragment.setBusiness(placeFragment.getSelectedBusiness());
                    createFragment.setBookTime(bookTimeMillis);
                    switchFragment(createFragment);
                }
            }

            @Override
            public void waitAcepte() {
                // On success the presenter calls waitScuccsed, which starts polling this order.
                presenter.waitAccept(order.orderId);
            }
        };
        cancelPrePayButton.setOnClickListener(v -> onCancelPrePayClick(v));
    }

    private void onCancelPrePayClick(View v) {
        fragmentBridge.cancelOrder();
    }

    @Override
    public void initMap() {
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setRotateGesturesEnabled(false);
        aMap.getUiSettings().setTiltGesturesEnabled(false);
        aMap.getUiSettings().setCompassEnabled(false);
        aMap.getUiSettings().setGestureScaleByMapCenter(true);
        aMap.setInfoWindowAdapter(new MarkerInfoWindowAdapter(getContext()));
        aMap.setOnMapLoadedListener(() -> onMapLoaded());
        aMap.setOnMapTouchListener(event -> onMapTouch(event));
        if (order == null) {
            aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
                @Override
                public void onCameraChange(CameraPosition cameraPosition) {

                }

                @Override
                public void onCameraChangeFinish(CameraPosition cameraPosition) {
                    if (currentFragment instanceof PlaceFragment) {
                        if (skipNextCameraChange) {
                            skipNextCameraChange = false;
                            return;
                        }
                        startPlace.lat = cameraPosition.target.latitude;
                        startPlace.lng = cameraPosition.target.longitude;
                        presenter.getAddressByLatlng(new LatLng(startPlace.lat, startPlace.lng));
                        presenter.queryNearDriver(startPlace.lat, startPlace.lng);
                    }
                }
            });
        }
    }

    private void onMapLoaded() {
        // mapLoaded gates addCenterMarker, because markers pinned by screen pixels need a loaded
        // map.
        mapLoaded = true;
        receiveLoc(lastLoc);
        addCenterMarker();
        // A company override moves the camera to the company at zoom 16 after the fix has been
        // replayed.
        if (companyInfo != null) {
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(companyInfo.lat, companyInfo.lon), 16f));
        }
    }

    private void onMapTouch(MotionEvent event) {
        // Lifting a finger stops following and records the time; addStartAndEndZoomLoc then skips
        // auto-fitting for 10 seconds.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            followLocation = false;
            CsEditor.getInstance().putLong("ZC_TOUCH_TIME", System.currentTimeMillis()).apply();
        }
    }

    @Override
    public void getGeoAddress(String address, String detailAddr) {
        // A geocode answer that arrives after leaving the place panel is dropped, so it cannot
        // change the pickup of an order in progress.
        if (currentFragment instanceof PlaceFragment) {
            startPlace.address = address;
            startPlace.detailAddr = detailAddr;
            ((PlaceFragment) currentFragment).setStartAddress(address);
        }
    }

    @Override
    public void addCenterMarker() {
        List<HomeInfo> list = new ArrayList<>();
        String homeListStr = XApp.getMyPreferences().getString("homeList", "");
        if (!TextUtils.isEmpty(homeListStr)) {
            list.addAll(new Gson().fromJson(homeListStr, new TypeToken<List<HomeInfo>>() {
            }.getType()));
        }
        if (!mapLoaded || lastLoc == null || !(currentFragment instanceof PlaceFragment)) {
            return;
        }
        if (centerMarker != null) {
            centerMarker.remove();
        }
        if (startMarker != null) {
            startMarker.remove();
        }
        if (endMarker != null) {
            endMarker.remove();
        }
        View markerLayout = LayoutInflater.from(getContext()).inflate(R.layout.zhuanche_center_marker, null);
        LinearLayout driverConLL = markerLayout.findViewById(R.id.driver_ll);
        if (list.size() == 0) {
            driverConLL.setVisibility(View.GONE);
        }
        LinearLayout driverNumCon = markerLayout.findViewById(R.id.driver_num_con);
        TextView driverNum = markerLayout.findViewById(R.id.driver_num);
        View line = markerLayout.findViewById(R.id.line);
        driverNumCon.setVisibility(View.VISIBLE);
        line.setVisibility(View.VISIBLE);
        driverNum.setText(String.valueOf(nearDriverMarkers.size()));
        MarkerOptions markerOption = new MarkerOptions()
                .anchor(0.5f, 1f)
                .zIndex(1001)
                .icon(BitmapDescriptorFactory.fromView(markerLayout));
        centerMarker = aMap.addMarker(markerOption);
        int width = mapView.getWidth();
        // Before layout the view reports 0, so it is measured with an unspecified spec as a
        // fallback.
        if (width == 0) {
            mapView.measure(0, 0);
            width = mapView.getMeasuredWidth();
        }
        int height = mapView.getHeight();
        if (height == 0) {
            mapView.measure(0, 0);
            height = mapView.getMeasuredHeight();
        }
        // Pinned by screen pixel rather than by coordinate, so the pin stays still while the map
        // pans. A 1080×1920 view pins it at 540, 960.
        centerMarker.setPositionByPixels(width / 2, height / 2);
    }

    @Override
    public void createOrderSuc(ZhuancheOrder order) {
        // Showing the sending panel right after creation lets its toolbar show waiting or pending
        // payment at once.
        this.order = order; //创建订单成功
        switchFragment(sendIngFragment);
        if (order.prepayment && !order.paid) {
            showPrePay(order);
        }
    }


    @Override
    public void addStartAndEndZoomLoc(LatLng startLatlng, LatLng endLatlng) {
        if (startMarker != null) {
            startMarker.remove();
        }
        if (endMarker != null) {
            endMarker.remove();
        }
        if (centerMarker != null) {
            centerMarker.remove();
        }
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(startLatlng);
        markerOptions.draggable(false);
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
                this.getResources(), R.mipmap.ic_taxi_map_qi)));
        markerOptions.setFlat(true);
        startMarker = aMap.addMarker(markerOptions);
        markerOptions.position(endLatlng);
        markerOptions.draggable(false);
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
                this.getResources(), R.mipmap.ic_taxi_map_zhong)));
        markerOptions.setFlat(true);
        endMarker = aMap.addMarker(markerOptions);

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(startLatlng);
        builder.include(endLatlng);
        if (driverLatLng != null) {
            builder.include(driverLatLng);
        }


        long currTime = System.currentTimeMillis();
        long touchTime = CsSharedPreferences.getInstance().getLong("ZC_TOUCH_TIME", 0);
        // Auto-fit runs only if no touch happened within the last 10 s. A touch at t followed by a
        // call at t+4000 ms leaves the camera alone. The last two paddings (110 and 220 dp) are
        // larger than the first two (50 dp).
        if (getContext() != null && currTime - touchTime > 10 * 1000) {
            aMap.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(builder.build(),
                    DensityUtil.dp2px(getContext(), 50), DensityUtil.dp2px(getContext(), 50),
                    DensityUtil.dp2px(getContext(), 110), DensityUtil.dp2px(getContext(), 220)));
        }
    }

    @Override
    public void onCancelOrderSuc() {
        SmoothMoveUtil.destroy(carOverlay);
        if (order != null) {
            String cancelIdsStr = XApp.getMyPreferences().getString("cancel_ids", "");
            List<String> cancelIds = new ArrayList<>();
            if (!TextUtils.isEmpty(cancelIdsStr)) {
                cancelIds.addAll(new Gson().fromJson(cancelIdsStr, new TypeToken<ArrayList<String>>() {
                }.getType()));
            }
            if (!cancelIds.contains(String.valueOf(order.orderId))) {
                cancelIds.add(String.valueOf(order.orderId));
                XApp.getEditor().putString("cancel_ids", new Gson().toJson(cancelIds)).apply();
                showCancelDialog();
            } else {
                finishOrRestore();
            }
        } else {
            finishOrRestore();
        }
    }

    /**
     * Cannot be dismissed by back or by touching outside; its only button leads to
     * finishOrRestore.
     */
    public void showCancelDialog() {
        if (cancelDialog == null) {
            cancelDialog = new AlertDialog.Builder(getContext()).setMessage("当前订单已取消").setPositiveButton("确定", (dialog, which) -> onCancelConfirm(dialog, which)).create();
            cancelDialog.setCancelable(false);
            cancelDialog.setCanceledOnTouchOutside(false);
        }
        if (!cancelDialog.isShowing()) {
            cancelDialog.show();
        }
    }

    private void onCancelConfirm(DialogInterface dialog, int which) {
        // Clearing the driver position keeps it out of the next order's camera bounds.
        driverLatLng = null;
        dialog.dismiss();
        finishOrRestore();
    }

    @Override
    public void orderNotExist() {
        onCancelOrderSuc();
    }

    @Override
    public void showPrePay(ZhuancheOrder order) {
        prePayLayout.setVisibility(View.VISIBLE);
        prePayMoneyView.setText(order.orderFee.budgetFee + "元");
        confirmPayButton.setOnClickListener(v -> onPrePayConfirm(order, v));
        closePrePayView.setOnClickListener(v -> onPrePayClose(order, v));
    }

    private void onPrePayConfirm(ZhuancheOrder order, View v) {
        checkPayStatus(order.orderId);
    }

    private void onPrePayClose(ZhuancheOrder order, View v) {
        if (order.isBookOrder == 1) {
            actFinish();
        } else {
            prePayLayout.setVisibility(View.GONE);
            resetToPlace();
        }
    }

    @Override
    public void showStatus(String status) {
        if (placeFragment != null) {
            placeFragment.setStatus(status);
        }
    }

    @Override
    public void showZcConfig(ZhuancheConfig zhuancheConfig) {
        beforehandBookDays = zhuancheConfig.beforehandBookDays;
    }

    @Override
    public void waitScuccsed() {
        presenter.queryOrderInTime(order.orderId);
    }

    @Override
    public void bookOrderCreatSuc(Long orderId) {
        ZhuancheOrder zhuancheOrder = new ZhuancheOrder();
        zhuancheOrder.orderId = orderId;
        zhuancheOrder.isBookOrder = 1;
        Intent intent = new Intent(getContext(), ZhuancheActivity.class);
        intent.putExtra("zhuancheOrder", new Gson().toJson(zhuancheOrder));
        getContext().startActivity(intent);
        resetToPlace();
    }

    @Override
    public void toCancelOrder() {
        fragmentBridge.cancelOrder();
    }

    @Override
    public void showPath(int[] ints, AMapNaviPath aMapNaviPath) {

    }


    @Override
    public void showPath(DriveRouteResult driveRouteResult) {
        if (routeOverlay != null) {
            routeOverlay.removeFromMap();
        }

        if (currentFragment instanceof PlaceFragment) {
            //地址选择界面，不画线
            return;
        }
        routeOverlay = new RouteOverlay(getContext(), aMap, driveRouteResult.getPaths().get(0),
                driveRouteResult.getStartPos(), driveRouteResult.getTargetPos(), null);
        routeOverlay.setNodeIconVisibility(false);
        routeOverlay.setThroughPointIconVisibility(false);
        routeOverlay.addToMap();

        float distance = 0, duration = 0;
        for (DriveStep step : driveRouteResult.getPaths().get(0).getSteps()) {
            distance += step.getDistance();
            duration += step.getDuration();
        }
        if ((long) (duration / 60) == 0) {
            duration = 60;
        }
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        double distanceKm = Double.parseDouble(decimalFormat.format(distance / 1000.00f));
        if (distanceKm <= 0) {
            distanceKm = 0.01;
        }
        // The price is queried only while the create panel is shown, using the ids saved by
        // queryPrice.
        if (currentFragment instanceof CreateFragment) {
            presenter.queryPrice(carTypeId, companyId, distanceKm, bookingId, (long) (duration / 60), couponId);
        }
        // Also stores the route duration that doCreateOrder later reads.
        showLeft((int) distance, (int) duration);
    }

    @Override
    public void showCouponSize(int size) {

    }

    @Override
    public void showOrder(ZhuancheOrder order) {
        this.order = order;

        initFragment();
        initToolbar();

        // Any status above 5 means the search animation on the sending panel should stop.
        if (order.status > 5 && sendIngFragment != null) {
            sendIngFragment.stopSearching();
        }
    }

    @Override
    public void showDriveMarker(double lat, double lng, float direc) {
        LatLng currLng = new LatLng(lat, lng);
        if (SmoothMoveUtil.isMarkerNeedCreate(carOverlay)) {
            MarkerOptions options = new MarkerOptions();
            options.position(currLng);
            options.draggable(false);
            options.icon(BitmapDescriptorFactory.fromBitmap((BitmapFactory.decodeResource(
                    this.getResources(), R.mipmap.ic_zhuanche_car_pos))));
            options.rotateAngle(360 - direc + this.aMap.getCameraPosition().bearing);
            options.anchor(.5f, .5f);
            carOverlay = SmoothMoveUtil.createOverlay(aMap, options);
        } else {
            SmoothMoveUtil.moveTo(carOverlay, currLng);
        }

        LatLng destLatLng = order.status <= 20 ? new LatLng(order.getStartLat(), order.getStartLng())
                : new LatLng(order.getEndLat(), order.getEndLng());
        presenter.routePlanByRouteSearch(currLng, destLatLng);

        driverLatLng = currLng;
    }

    @Override
    public void showZcBusType(List<ZcBusiness> zcBusinesses) {
        if (placeFragment != null) {
            placeFragment.setBusinessTypes(zcBusinesses);
        }
    }

    @Override
    public void showBudgetFee(BudgetBean budgetBean) {
        this.budgetBean = budgetBean;

        couponId = budgetBean.couponId;
        couponFee = budgetBean.couponFee;

        createFragment.setBudget(budgetBean);
    }

    /**
     * Both are reused while the dialog is open so that a repeat call only refreshes the amount.
     */
    TextView payMoneyView;
    Dialog payDialog;

    @Override
    public void showPayDialog(boolean isBoook, Context context) {
        if (payDialog != null && payDialog.isShowing()) {
            if (order.orderFee != null) {
                payMoneyView.setText("¥" + (isBoook ? order.orderFee.budgetFee : order.orderFee.shouldPay));
            }
            return;
        }
        payDialog = new Dialog(getContext(), R.style.PayBottomDialog);
        LinearLayout root = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.pay_bottom_dialog, null);
        //初始化视图
        View wxPayLayout = root.findViewById(R.id.wechat_pay_tv);
        View aliPayLayout = root.findViewById(R.id.alipay_pay_tv);
        View yuePayLayout = root.findViewById(R.id.yue_pay_tv);
        if (!XApp.getMyPreferences().getBoolean("SP_PAY_WX", true)) {
            wxPayLayout.setVisibility(View.GONE);
        }
        if (!XApp.getMyPreferences().getBoolean("SP_PAY_ZFB", true)) {
            aliPayLayout.setVisibility(View.GONE);
        }
        if (!XApp.getMyPreferences().getBoolean("SP_PAY_BALANCE", true)) {
            yuePayLayout.setVisibility(View.GONE);
        }
        wxPayLayout.setOnClickListener(v -> onPayWechatClick(isBoook, v));
        aliPayLayout.setOnClickListener(v -> onPayAliClick(isBoook, v));
        yuePayLayout.setOnClickListener(v -> onPayBalanceClick(isBoook, v));
        root.findViewById(R.id.btn_cancel).setOnClickListener(v -> onPayDialogCancel(v));

        payMoneyView = root.findViewById(R.id.money);
        if (order.orderFee != null) {
            payMoneyView.setText("¥" + (isBoook ? order.orderFee.budgetFee : order.orderFee.shouldPay));
        }
        //将布局设置给Dialog
        payDialog.setContentView(root);
        Window dialogWindow = payDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);//设置窗口在底部
        //获得窗口的参数
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;//设置x坐标
        lp.y = 0;//设置y坐标
        lp.width = getResources().getDisplayMetrics().widthPixels;//设置窗口宽度为充满全屏
        // An unspecified measure gives the layout's natural height, used as the window height.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        root.measure(spec, spec);
        lp.height = root.getMeasuredHeight();//设置窗口高度为包裹内容
        lp.alpha = 9f;//设置窗口透明度
        dialogWindow.setAttributes(lp);
        payDialog.setCanceledOnTouchOutside(true);
        payDialog.show();
    }

    /**
     * The three pay handlers differ only in the channel string passed to the presenter.
     */
    private void onPayWechatClick(boolean isBoook, View v) {
        presenter.payOrder(order.orderId, "CHANNEL_APP_WECHAT", isBoook);
    }

    private void onPayAliClick(boolean isBoook, View v) {
        presenter.payOrder(order.orderId, "CHANNEL_APP_ALI", isBoook);
    }

    private void onPayBalanceClick(boolean isBoook, View v) {
        presenter.payOrder(order.orderId, "PAY_PASSENGER_BALANCE", isBoook);
    }

    private void onPayDialogCancel(View v) {
        payDialog.cancel();
    }

    @Override
    public void paySuc() {
        prePayLayout.setVisibility(View.GONE);
        bottomControlLayout.setVisibility(View.VISIBLE);
        payDialog.dismiss();
        if (order.status < 30) {  //预付费
            switchFragment(sendIngFragment);
        } else {
            presenter.queryOrderInTime(order.orderId);
        }
    }

    @Override
    public void payFail() {
        prePayLayout.setVisibility(View.GONE);
    }

    @Override
    public void showNearDriver(List<NearDriver> drivers) {
        boolean needToUpdateDriverNum = drivers.size() != nearDriverMarkers.size();
        for (Marker marker : nearDriverMarkers) {
            marker.remove();
        }
        nearDriverMarkers.clear();
        for (NearDriver driver : drivers) {
            MarkerOptions markerOption = new MarkerOptions();
            markerOption.position(new LatLng(driver.lat, driver.lng));
            markerOption.draggable(false);
            // Rotation is against the camera bearing in the same way as the assigned driver's car.
            markerOption.rotateAngle(360 - driver.bearing + aMap.getCameraPosition().bearing);
            markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
                    this.getResources(), R.mipmap.ic_zhuanche_car_pos)));
            markerOption.setFlat(true);

            Marker marker = aMap.addMarker(markerOption);
            nearDriverMarkers.add(marker);
        }
        if (needToUpdateDriverNum) {
            addCenterMarker();
        }
    }

    private void switchFragment(Fragment fragment) {
        // Does nothing for the current fragment, in which case the transaction is never committed.
        // Otherwise the new child is added once with its class name as tag, the old one hidden and
        // the new one shown. The route is removed on the place panel and nearby drivers are
        // cleared elsewhere. initToolbar runs after currentFragment is updated.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (currentFragment == fragment) {
            return;
        }
        if (!fragment.isAdded()) {
            transaction.add(R.id.bottom_control_fragment, fragment, fragment.getClass().getName());
        }
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        transaction.show(fragment);
        currentFragment = fragment;
        //如果当前是地址选择界面，不显示路径
        if (currentFragment instanceof PlaceFragment) {
            if (routeOverlay != null) {
                routeOverlay.removeFromMap();
            }
        } else {
            //不想显示司机，清空就行
            showNearDriver(new ArrayList<NearDriver>());
        }
        initToolbar();
        transaction.commit();
    }


    @Override
    public void onVisible() {
        super.onVisible();
        mapView.onResume();
        //得到配置信息
        presenter.queryZcBusiness(EmUtil.getCompanyId());
        //得到订单，正在寻找司机的订单
        if (order != null) {
            //看订单的状态
            presenter.queryOrderInTime(order.orderId);
        } else if (EmUtil.getIsLogin()) {
            presenter.getRunningOrder();
        }
        addCenterMarker();
        // A login since the last visit refreshes the create panel so it can load data for the now
        // logged-in passenger.
        if (!isLoggedIn && EmUtil.getIsLogin() && currentFragment instanceof CreateFragment) {
            createFragment.refresh();
        }
        isLoggedIn = EmUtil.getIsLogin();
    }

    @Override
    public void onInvisible() {
        // Polling stops while hidden; onVisible starts it again.
        super.onInvisible();
        Log.e("ZhuancheFragment", "onInvisible");
        mapView.onPause();
        presenter.cancelQueryInTime();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void wxPayResult(WxPayEvent wxPayEvent) {
        if (wxPayEvent.isSuc()) {
            paySuc();
        } else {
            payFail();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRegionChange(RegionChangeEvent regionChangeEvent) {
        EmLoc loc = EmUtil.getLastLoc();
        if (TextUtils.equals(loc.cityCode, regionChangeEvent.companyInfo.cityCode) && TextUtils.equals(loc.adCode, regionChangeEvent.companyInfo.adCode)) {
            companyInfo = null;
        } else {
            companyInfo = regionChangeEvent.companyInfo;
        }
        if (currentFragment instanceof PlaceFragment) {
            moveCameraToCompany();
        }
    }

    /**
     * Zoom 16 on the device's last fix when there is no company override, otherwise on the company
     * coordinates; followLocation is updated to match.
     */
    final void moveCameraToCompany() {
        if (companyInfo == null) {
            followLocation = true;
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(EmUtil.getLastLoc().latitude, EmUtil.getLastLoc().longitude), 16));
        } else {
            followLocation = false;
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(companyInfo.lat, companyInfo.lon), 16));
        }
    }


    /**
     * Set before animating to a picked start point and cleared by the next camera-finish event.
     */
    boolean skipNextCameraChange;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 0) { //起点
                PoiItem poiItem = data.getParcelableExtra("poiItem");
                startPlace.lat = poiItem.getLatLonPoint().getLatitude();
                startPlace.lng = poiItem.getLatLonPoint().getLongitude();
                startPlace.address = poiItem.getTitle();
                startPlace.city = poiItem.getCityName();
                startPlace.detailAddr = poiItem.getSnippet();

                placeFragment.setStartAddress(startPlace.address);

                // The animation below ends in a camera-finish event that would geocode the centre
                // over the picked address; this flag makes that handler skip once.
                skipNextCameraChange = true;
                followLocation = false;
                aMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(startPlace.lat, startPlace.lng)));
            } else if (requestCode == 1) {//终点
                PoiItem poiItem = data.getParcelableExtra("poiItem");
                endPlace.lat = poiItem.getLatLonPoint().getLatitude();
                endPlace.lng = poiItem.getLatLonPoint().getLongitude();
                endPlace.address = poiItem.getTitle();
                endPlace.detailAddr = poiItem.getSnippet();
                endPlace.city = poiItem.getCityName();

                placeFragment.setEndAddress(endPlace.address);
                if (placeFragment.getSelectedBusiness() != null) {
                    // Booking business (type 3) needs a time more than 9 minutes ahead. At 10:00,
                    // a 10:05 booking shows a toast and 10:15 opens the create panel; with no time
                    // set, the flow stays on place selection.
                    if (placeFragment.getSelectedBusiness().childBusinessType == 3) { //如果预约，还需要选择预约时间
                        if (bookTimeMillis != 0) {
                            if (bookTimeMillis > System.currentTimeMillis() + 9 * 60 * 1000) {
                                createFragment.setBusiness(placeFragment.getSelectedBusiness());
                                createFragment.setBookTime(bookTimeMillis);
                                switchFragment(createFragment);
                            } else {
                                ToastUtil.showMessage(getContext(), "预约超时，请重新选择预约时间");
                            }
                        }
                    } else {
                        createFragment.setBusiness(placeFragment.getSelectedBusiness());
                        switchFragment(createFragment);
                    }
                }

                if (centerMarker != null) {
                    centerMarker.remove();
                }
                // The start and end points are framed unless the map was touched in the last 10 s.
                followLocation = true;
                addStartAndEndZoomLoc(new LatLng(startPlace.lat, startPlace.lng), new LatLng(endPlace.lat, endPlace.lng));
            } else if (requestCode == 1011) {//优惠券选择
                // A missing extra gives 0, meaning no coupon.
                couponId = data.getLongExtra("couponId", 0);
                createFragment.refresh();
            } else if (requestCode == 1013) {//电话信息绑定
                PhoneUtil.UserPhone userPhone = PhoneUtil.handleResult(getContext(), resultCode, data);
                if (userPhone != null) {
                    createFragment.setUserPhone(userPhone);
                }
            } else if (requestCode == 1014) {
                // The sending panel learns of the cancellation before the prepay bar is hidden and
                // the flow ends.
                if (sendIngFragment != null) {
                    sendIngFragment.onOrderCanceled();
                }
                prePayLayout.setVisibility(View.GONE);
                finishOrRestore();
            }
        }
    }

    @Override
    public void onOrderStatusChange(long orderId, int orderStatus, String message) {
        if (order != null && order.orderId == orderId) {
            order.status = orderStatus;
            if (order.status == 1) {
                return;
            }
            if ((order.status <= 20 && order.status > 1)
                    || order.status == 25) {
                presenter.queryOrderInTime(orderId);
            } else if (order.status == 45) {
                onCancelOrderSuc();
            } else if (order.status == 30) {
                presenter.queryOrderInTime(orderId);
            } else if (order.status == 35) {
                presenter.queryOrderInTime(orderId);
            }
        }
    }

    Marker locationMarker;

    @Override
    public void receiveLoc(EmLoc emLoc) {
        lastLoc = emLoc;
        if (order != null && order.status == 25) {
            if (locationMarker != null) {
                locationMarker.remove();
                locationMarker = null;
            }
            return;
        }

        if (locationMarker == null) {
            MarkerOptions options = new MarkerOptions();
            options.position(new LatLng(emLoc.latitude, emLoc.longitude));
            options.draggable(false);
            options.icon(BitmapDescriptorFactory.fromBitmap((BitmapFactory.decodeResource(
                    this.getResources(), R.mipmap.ic_quanora_loc))));
            options.setFlat(true);
            locationMarker = aMap.addMarker(options);
        } else {
            locationMarker.setPosition(new LatLng(emLoc.latitude, emLoc.longitude));
        }
        locationMarker.setAnchor(.5f, .5f);
        routeTracker.setMarker(locationMarker);

        if (followLocation) {
            if (currentFragment instanceof PlaceFragment) {
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lastLoc.latitude, lastLoc.longitude), 16));
            }
        }
    }


    String distanceText;
    String etaText;
    /**
     * -1 until the first route reports a duration.
     */
    int durationSeconds = -1;

    @Override
    public void showLeft(int distanceMeter, int durationSec) {
        this.durationSeconds = durationSec;

        if (distanceMeter / 1000 >= 1) {
            DecimalFormat decimalFormat = new DecimalFormat("#0.0");
            distanceText = "距离<font color='red'><b><tt>"
                    + decimalFormat.format((double) distanceMeter / 1000)
                    + "</tt></b></font>千米";
        } else {
            distanceText = "距离<font color='red'><b><tt>"
                    + distanceMeter + "</tt></b></font>米";
        }
        int min = durationSec / 60;
        if (min / 60 > 0) {
            etaText = "预计<font color='red'><b><tt>" + (min / 60)
                    + "</tt></b></font>时<font color='red'><b><tt>" + (min % 60)
                    + "</tt></b></font>分到达";
        } else {
            etaText = "预计<font color='red'><b><tt>" + (min % 60)
                    + "</tt></b></font>分到达";
        }

        Marker marker = SmoothMoveUtil.getMarker(carOverlay);
        if (marker != null) {
            marker.setSnippet(distanceText);
            marker.setTitle(etaText);
            marker.showInfoWindow();
        }
    }


    @Override
    public void onDriverLocChange(long orderId, double lat, double lng, float speed, String message) {

    }

    @Override
    public void showDriverLoc(long orderId, double lat, double lng, float direction, String message) {
        if (order != null && order.orderId == orderId) {
            if (order.status > 10 && order.status < 30) {
                showDriveMarker(lat, lng, direction);
            }
        }
        if (order != null && order.status >= 30) {
            SmoothMoveUtil.destroy(carOverlay);
        }
    }

    @Override
    public void setLocPos(AMapLocation aMapLocation) {

    }

    /**
     * Asks the server about the order before payment. A progress indicator shows while it runs,
     * and the result goes to handlePayCheckResult.
     */
    public void checkPayStatus(long orderId) {
        Observable observable = ApiClient.getInstance()
                .createApi(ApiConfig.HOST, ZhuancheService.class)
                .payCheck(orderId)
                .map(new ResponseFunc())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
        getRxManager().add(observable.subscribe(new ProgressSubscriber(getContext(), true, true,
                result -> handlePayCheckResult((EmResult2) result))));
    }

    /**
     * A booking-timeout code opens a dialog whose only button cancels the order. Positive data
     * selects the under-one-minute message and zero or negative selects the time-passed message. A
     * null result or any other code opens the pay dialog for the budget fee.
     */
    private void handlePayCheckResult(EmResult2 result) {
        if (result != null) {
            if (result.getCode() == ErrorCode.BOOKORDER_TIMEOUT.getCode()) {
                if ((int) result.getData() > 0) {
                    timeoutMessage = "距离您用车时间不足1分钟，预约超时，请取消后重新下单";
                } else {
                    timeoutMessage = "当前时间已超过您所设置的用车时间，预约超时，请取消后重新下单";
                }
                timeoutDialog = new CommonDialog(getContext(), R.layout.dialog_bookorder_timeout) {
                    @Override
                    public void initView(View view) {
                        TextView tvTitle = view.findViewById(R.id.tv_title);
                        TextView tvContent = view.findViewById(R.id.tv_content);
                        TextView tvCancelOk = view.findViewById(R.id.btn_cancel);
                        tvTitle.setText("订单超时");
                        tvContent.setText(timeoutMessage);
                        tvCancelOk.setOnClickListener(v -> onCancelClick(v));
                    }

                    private void onCancelClick(View v) {
                        fragmentBridge.cancelOrder();
                        dismiss();
                    }
                };
                timeoutDialog.setCanceledOnTouchOutside(false);
                timeoutDialog.show();
            } else {
                showPayDialog(true, getContext());
            }
        } else {
            showPayDialog(true, getContext());
        }
    }

    /**
     * A new timeout dialog is built for each timeout result; initView reads the message from
     * timeoutMessage.
     */
    CommonDialog timeoutDialog;
    String timeoutMessage;
}
