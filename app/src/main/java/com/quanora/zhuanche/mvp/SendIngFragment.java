/*
 * Panel shown while a driver is being sought. It shows a status line and the order's route, and
 * offers locate and cancel through the bridge. Each time it becomes visible, it asks the bridge to
 * wait for acceptance.
 */
package com.quanora.zhuanche.mvp;

import android.os.Bundle;
import android.widget.TextView;

import com.evterel.component.base.RxBaseFragment;
import com.evterel.component.entity.ZhuancheOrder;
import com.quanora.zhuanche.R;

public class SendIngFragment extends RxBaseFragment {

    private ActFragmentBridge bridge;
    private ZhuancheOrder order;
    /**
     * Starts as the searching message. stopSearching and onOrderCanceled replace it with the found
     * and cancelled texts.
     */
    private String status = "正在为您寻找车辆...";

    public void setBridge(ActFragmentBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_zc_sending;
    }

    @Override
    public void finishCreateView(Bundle state) {
        rootView.findViewById(R.id.zc_send_locate).setOnClickListener(v -> bridge.locRefresh());
        rootView.findViewById(R.id.zc_send_cancel).setOnClickListener(v -> bridge.cancelOrder());
        show();
    }

    @Override
    public void onVisible() {
        // This runs on every visible transition, not only the first.
        bridge.waitAcepte();
    }

    private void show() {
        if (rootView != null) {
            ((TextView) rootView.findViewById(R.id.zc_send_status)).setText(status);
            ((TextView) rootView.findViewById(R.id.zc_send_order)).setText(order == null ? null : order.startAddress + " → " + order.endAddress);
        }
    }

    public void setOrder(ZhuancheOrder order) {
        this.order = order;
        show();
    }

    public void stopSearching() {
        status = "已为您找到车辆";
        show();
    }

    public void onOrderCanceled() {
        status = "订单已取消";
        show();
    }
}
