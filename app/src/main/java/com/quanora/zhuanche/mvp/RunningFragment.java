/*
 * Panel for an order in progress. It shows the driver and vehicle, toggles the trip addresses when
 * the driver row is tapped, and routes locate and cancel through the bridge.
 */
package com.quanora.zhuanche.mvp;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evterel.component.base.RxBaseFragment;
import com.evterel.component.entity.ZhuancheOrder;
import com.quanora.zhuanche.R;

public class RunningFragment extends RxBaseFragment {

    private ActFragmentBridge bridge;
    private ZhuancheOrder order;
    private boolean expanded;

    public void setBridge(ActFragmentBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_zc_running;
    }

    @Override
    public void finishCreateView(Bundle state) {
        // Each tap flips expanded and redraws the panel.
        rootView.findViewById(R.id.zc_run_driver).setOnClickListener(v -> setExpanded(!expanded));
        rootView.findViewById(R.id.zc_run_locate).setOnClickListener(v -> bridge.locRefresh());
        rootView.findViewById(R.id.zc_run_cancel).setOnClickListener(v -> bridge.cancelOrder());
        show();
    }

    private void show() {
        // Without an order nothing is drawn, so expanding only takes effect once an order is set.
        if (rootView != null && order != null) {
            ((TextView) rootView.findViewById(R.id.zc_run_driver)).setText("司机 " + order.driverNickName + " " + order.vehicleNo);
            TextView detail = rootView.findViewById(R.id.zc_run_detail);
            detail.setText(order.startAddress + " → " + order.endAddress);
            // The detail row stays hidden unless expanded is true, and expanded starts false.
            detail.setVisibility(expanded ? View.VISIBLE : View.GONE);
        }
    }

    public void setOrder(ZhuancheOrder order) {
        this.order = order;
        show();
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        show();
    }
}
