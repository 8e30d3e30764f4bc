/*
 * Shows the passenger's coupons as a paged, pull-to-refresh list and, when opened with a service
 * type, lets the user pick one and returns its id. The load listener set up in initAdapter sets
 * pageNum and calls setRefresh, and the presenter answers through showCouponList. That method
 * reads the same pageNum and couponList: page 1 replaces the list, later pages append to it, and
 * the server total decides whether load-more stays on.
 */
package com.evterel.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.evterel.common.entity.CouonListBean;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.result.EmResult2;
import com.evterel.component.rxmvp.RxManager;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.utils.StringUtils;
import com.evterel.component.widget.SwipeRecyclerView;
import com.evterel.personal.R;
import com.evterel.personal.adapter.CouponsAdapter;
import com.evterel.personal.presenter.CouponPresenter;
import com.evterel.personal.contract.CouponContract;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@Route(path = "/personal/SelectCouponActivity")
public class SelectCouponActivity extends RxBaseActivity implements CouponContract.View {

    @Override
    public int getLayoutId() {
        return R.layout.activity_p_base_list;
    }

    public SwipeRecyclerView recyclerView;
    private ImageView emptyImage;
    private CouponsAdapter adapter;

    /**
     * 1-based page index; showCouponList reads it after the response, so it must still hold the
     * page that was just requested.
     */
    private int pageNum = 1;
    private int pageSize = 10;

    CouponPresenter presenter;

    private List<CouonListBean> couponList = new ArrayList<>();

    /**
     * Null unless the caller passed a serviceType extra; it is sent with each request and decides
     * whether coupons can be picked.
     */
    String serviceType;

    @Override
    public void initViews(Bundle savedInstanceState) {

        if (getIntent() != null && getIntent().getStringExtra("serviceType") != null) {
            serviceType = getIntent().getStringExtra("serviceType");
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        (toolbar.findViewById(R.id.icon_iv)).setOnClickListener(this::onBackClick);
        ((TextView) toolbar.findViewById(R.id.toolbar_tv)).setText("优惠券");

        emptyImage = findViewById(R.id.empty_img);
        recyclerView = findViewById(R.id.recyclerView);

        presenter = new CouponPresenter(this, this);

        initAdapter();
    }

    private void onBackClick(View view) {
        finish();
    }

    public void initAdapter() {
        adapter = new CouponsAdapter(this, serviceType);
        
        // Selection is wired only when a service type was given, so browsing without one never
        // returns a result.
        if (StringUtils.isNotBlank(serviceType)) {
            adapter.setListener(this::onCouponSelected);
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        recyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // Restarting at page 1 makes showCouponList clear the old items instead of
                // appending.
                pageNum = 1;
                setRefresh();
            }

            @Override
            public void onLoadMore() {
                // Advanced before the request so that showCouponList treats the response as the
                // next page; going from 2 to 3 with pageSize 10 expects items 21 to 30.
                pageNum++;
                setRefresh();
            }
        });
        // Puts the list into its refreshing state on open; the fetch itself runs through the
        // listener above.
        recyclerView.setRefreshing(true);
    }

    /**
     * 优惠券被选择　
     *
     * @param coupon 优惠券item
     */
    private void onCouponSelected(CouonListBean coupon) {
        // The caller gets only the coupon id under couponId with RESULT_OK; leaving through
        // onBackClick sets no result.
        Intent intent = new Intent();
        intent.putExtra("couponId", coupon.id);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean isEnableSwipe() {
        return false;
    }

    public void setRefresh() {
        presenter.couponList(
                EmUtil.getPasId(),
                serviceType,
                pageNum,
                pageSize
        );
    }

    @Override
    public RxManager getRxManager() {
        return rxManager;
    }

    @Override
    public void showCouponList(EmResult2<List<CouonListBean>> response) {
        // Ends the refresh or load-more indicator before any branch, including a null response.
        recyclerView.complete();

        if (response == null) {
            showEmptyView(0);
            return;
        }

        if (pageNum == 1) {
            couponList.clear();
        }

        if (response.getData() != null) {
            // Drops status-2 coupons from the response list itself before appending; the total
            // checked below is still the server's, so a page can add fewer than pageSize items.
            for (Iterator<CouonListBean> iterator = response.getData().iterator(); iterator.hasNext(); ) {
                CouonListBean listBean = iterator.next();
                if (listBean.status == 2) {
                    iterator.remove();
                }
            }
            couponList.addAll(response.getData());
        }

        // For example, with total 25, page 2 gives 25 > 20 and keeps load-more on, while page 3
        // gives 25 > 30 and turns it off.
        if (response.getTotal() > pageNum * pageSize) {
            recyclerView.setLoadMoreEnable(true);
        } else {
            recyclerView.setLoadMoreEnable(false);
        }

        adapter.setData(couponList);

        // Emptiness is judged after filtering, so a first page holding only status-2 coupons still
        // shows the empty image.
        if (couponList.size() == 0) {
            showEmptyView(0);
        } else {
            hideEmptyView();
        }

    }

    private void showEmptyView(int errType) {
        recyclerView.complete();
        emptyImage.setVisibility(View.VISIBLE);
        emptyImage.setOnClickListener(this::onEmptyViewClick);
    }

    /**
     * Tapping the empty image hides it and puts the list back into refreshing, as on first open.
     */
    private void onEmptyViewClick(View view) {
        hideEmptyView();
        recyclerView.setRefreshing(true);
    }

    private void hideEmptyView() {
        emptyImage.setVisibility(View.GONE);
    }
}
