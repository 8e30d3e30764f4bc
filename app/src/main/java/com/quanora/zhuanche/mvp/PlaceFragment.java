/*
 * Panel for choosing pickup, drop-off, business type and booking time. Button presses go out
 * through the bridge. The host pushes back addresses, status text, book time and the business list
 * through setters that redraw the panel. getSelectedBusiness exposes the business picked in the
 * dialog.
 */
package com.quanora.zhuanche.mvp;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evterel.component.base.RxBaseFragment;
import com.quanora.zhuanche.R;
import com.quanora.zhuanche.entity.ZcBusiness;
import com.quanora.zhuanche.widget.MoreDialog;

import java.util.ArrayList;
import java.util.List;

public class PlaceFragment extends RxBaseFragment {

    private ActFragmentBridge bridge;
    /**
     * setBusinessTypes replaces this list wholesale. The dialog reads it only when opened, so it
     * always lists the latest set.
     */
    List<ZcBusiness> businesses = new ArrayList<>();
    private ZcBusiness selectedBusiness;
    private String startAddress, endAddress, bookTime, status;

    public void setBridge(ActFragmentBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_zc_place;
    }

    @Override
    public void finishCreateView(Bundle state) {
        // Request codes 0 and 1 tell the host whether the start or the end place is being chosen.
        rootView.findViewById(R.id.zc_place_start).setOnClickListener(v -> bridge.toChosePlace(0));
        rootView.findViewById(R.id.zc_place_end).setOnClickListener(v -> bridge.toChosePlace(1));
        rootView.findViewById(R.id.zc_place_locate).setOnClickListener(v -> bridge.locRefresh());
        rootView.findViewById(R.id.zc_place_book_time).setOnClickListener(v -> bridge.choseBookTime());
        rootView.findViewById(R.id.zc_place_business).setOnClickListener(v -> {
            MoreDialog dialog = new MoreDialog(getContext(), businesses);
            // Picking a business only stores it and redraws the panel; nothing is sent to the
            // bridge here.
            dialog.setOnClickTypeListener((business, position) -> {
                selectedBusiness = business;
                show();
            });
            dialog.show();
        });
        show();
    }

    private void show() {
        if (rootView == null) {
            return;
        }
        TextView statusView = rootView.findViewById(R.id.zc_place_status);
        statusView.setText(status);
        // A null or empty status hides the status row.
        statusView.setVisibility(TextUtils.isEmpty(status) ? View.GONE : View.VISIBLE);
        ((TextView) rootView.findViewById(R.id.zc_place_business)).setText(selectedBusiness == null ? null : selectedBusiness.getText());
        TextView bookTimeView = rootView.findViewById(R.id.zc_place_book_time);
        // Only businesses with childBusinessType 3 show the book time row. For all others the row
        // stays hidden, even if a time was set.
        bookTimeView.setVisibility(selectedBusiness != null && selectedBusiness.childBusinessType == 3 ? View.VISIBLE : View.GONE);
        bookTimeView.setText(bookTime);
        ((TextView) rootView.findViewById(R.id.zc_place_start)).setText(startAddress);
        ((TextView) rootView.findViewById(R.id.zc_place_end)).setText(endAddress);
    }

    public ZcBusiness getSelectedBusiness() {
        return selectedBusiness;
    }

    public void setBusinessTypes(List<ZcBusiness> businesses) {
        this.businesses = businesses;
    }

    public void setBookTime(String bookTime) {
        this.bookTime = bookTime;
        show();
    }

    public void setStartAddress(String startAddress) {
        this.startAddress = startAddress;
        show();
    }

    public void setEndAddress(String endAddress) {
        this.endAddress = endAddress;
        show();
    }

    public void setStatus(String status) {
        this.status = status;
        show();
    }
}
