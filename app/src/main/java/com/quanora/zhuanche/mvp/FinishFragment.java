/*
 * Panel shown after a trip ends. It displays the amount still to pay from the order and sends pay
 * button presses to bridge.showDialog.
 */
package com.quanora.zhuanche.mvp;

import android.os.Bundle;
import android.widget.TextView;

import com.evterel.component.base.RxBaseFragment;
import com.evterel.component.entity.ZhuancheOrder;
import com.quanora.zhuanche.R;

public class FinishFragment extends RxBaseFragment {

    private ActFragmentBridge bridge;
    private ZhuancheOrder order;

    public void setBridge(ActFragmentBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_zc_finish;
    }

    @Override
    public void finishCreateView(Bundle state) {
        rootView.findViewById(R.id.zc_finish_locate).setOnClickListener(v -> bridge.locRefresh());
        rootView.findViewById(R.id.zc_finish_pay).setOnClickListener(v -> bridge.showDialog(getContext()));
        show();
    }

    private void show() {
        // Nothing is drawn until both the view and an order carrying orderFee exist. An order set
        // before the view is ready is drawn later by finishCreateView.
        if (rootView != null && order != null && order.orderFee != null) {
            ((TextView) rootView.findViewById(R.id.zc_finish_fee)).setText("待支付 " + order.orderFee.shouldPay + "元");
        }
    }

    public void setOrder(ZhuancheOrder order) {
        this.order = order;
        show();
    }
}
