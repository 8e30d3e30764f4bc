/*
 * Contract for the ride screen's view: the calls a presenter makes to draw map state, business and
 * price data, and each stage of an order. Because it extends OrderPushObserver, the view also
 * receives order pushes.
 */
package com.quanora.zhuanche.mvp;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.services.route.DriveRouteResult;
import com.evterel.common.entity.NearDriver;
import com.evterel.component.entity.ZhuancheOrder;
import com.evterel.component.push.OrderPushObserver;
import com.evterel.component.rxmvp.RxManager;
import com.quanora.zhuanche.entity.BudgetBean;
import com.quanora.zhuanche.entity.ZcBusiness;
import com.quanora.zhuanche.entity.ZhuancheConfig;

import java.util.List;

public interface ZhuancheContract {

    interface View extends OrderPushObserver {

        /**
         * Lets the presenter register its subscriptions with the view's manager.
         */
        RxManager getRxManager();

        android.view.View getToolbarView();

        void initToolbar();

        void initView();

        void initMap();

        void initFragment();

        void actFinish();

        void finishOrRestore();

        void addCenterMarker();

        void addStartAndEndZoomLoc(LatLng startLatlng, LatLng endLatlng);

        void setLocPos(AMapLocation aMapLocation);

        void getGeoAddress(String address, String detailAddr);

        void showStatus(String status);

        void showZcConfig(ZhuancheConfig zhuancheConfig);

        void showZcBusType(List<ZcBusiness> zcBusinesses);

        void showNearDriver(List<NearDriver> drivers);

        /**
         * showPath comes in two forms: one takes a DriveRouteResult, the other an int array
         * together with an AMapNaviPath.
         */
        void showPath(DriveRouteResult driveRouteResult);

        void showPath(int[] ints, AMapNaviPath aMapNaviPath);

        void showLeft(int distanceMeter, int durationSec);

        void showBudgetFee(BudgetBean budgetBean);

        void showCouponSize(int size);

        /**
         * createOrderSuc receives the whole created order, while bookOrderCreatSuc receives only
         * its id.
         */
        void createOrderSuc(ZhuancheOrder order);

        void bookOrderCreatSuc(Long orderId);

        void waitScuccsed();

        void showOrder(ZhuancheOrder order);

        void orderNotExist();

        void onCancelOrderSuc();

        void toCancelOrder();

        void showPrePay(ZhuancheOrder order);

        void showPayDialog(boolean isBoook, Context context);

        void paySuc();

        void payFail();

        void showDriveMarker(double lat, double lng, float direc);

        /**
         * Receives a driver position update for an order, together with speed and a message.
         */
        void onDriverLocChange(long orderId, double lat, double lng, float speed, String message);
    }
}
