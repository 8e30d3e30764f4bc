/*
 * Order confirmation panel for the selected ride business. The host sets the business, book time,
 * price estimate and passenger phone through setters, and each setter redraws the panel. Every
 * time the panel becomes visible, refresh asks the bridge for a new price. The call button sends
 * all of these values to bridge.createOrder.
 */
package com.quanora.zhuanche.mvp;

import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import com.evterel.component.app.XApp;
import com.evterel.component.base.RxBaseFragment;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.utils.PhoneUtil;
import com.evterel.component.utils.TimeUtil;
import com.quanora.zhuanche.R;
import com.quanora.zhuanche.entity.BudgetBean;
import com.quanora.zhuanche.entity.ZcBusiness;

public class CreateFragment extends RxBaseFragment {

    private ActFragmentBridge bridge;
    private ZcBusiness business;
    /**
     * 0 means no booked time, and show then hides the book time row.
     */
    private long bookTime;
    private BudgetBean budget;
    private String phone;

    public void setBridge(ActFragmentBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_zc_create;
    }

    @Override
    public void finishCreateView(Bundle state) {
        rootView.findViewById(R.id.zc_create_coupon).setOnClickListener(v -> bridge.choseCoupon());
        // The contact picker is started from the parent fragment, so the result for request code
        // 1013 returns to the parent's onActivityResult, not to this fragment.
        rootView.findViewById(R.id.zc_create_phone).setOnClickListener(v -> getParentFragment().startActivityForResult(
                new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI), 1013));
        rootView.findViewById(R.id.zc_create_locate).setOnClickListener(v -> bridge.locRefresh());
        // business must be set before this button is pressed. With no budget, the fee goes as
        // null, prepayment as false and estimateFeeId as 0. The remark is always empty and
        // payChannel is 0.
        rootView.findViewById(R.id.zc_create_call).setOnClickListener(v -> bridge.createOrder(business.id,
                budget == null ? null : budget.budgetFee, budget != null && budget.prepayment, EmUtil.getCompanyId(),
                bookTime, budget == null ? 0 : budget.id, "", getPhone(), 0));
        show();
    }

    @Override
    public void onVisible() {
        refresh();
    }

    private String getPhone() {
        // A phone picked from contacts takes priority. Otherwise the saved "passenger_phone"
        // preference is used, falling back to an empty string.
        return phone != null ? phone : XApp.getMyPreferences().getString("passenger_phone", "");
    }

    private void show() {
        // Setters may run before the view exists. In that case they only store their values, and
        // finishCreateView draws them later.
        if (rootView == null) {
            return;
        }
        ((TextView) rootView.findViewById(R.id.zc_create_business)).setText(business == null ? null : business.getText());
        TextView bookTimeView = rootView.findViewById(R.id.zc_create_book_time);
        bookTimeView.setVisibility(bookTime == 0 ? View.GONE : View.VISIBLE);
        bookTimeView.setText("预约 " + TimeUtil.getTime("yyyy-MM-dd HH:mm", bookTime));
        ((TextView) rootView.findViewById(R.id.zc_create_budget)).setText(budget == null ? null : "约" + budget.budgetFee + "元");
        ((TextView) rootView.findViewById(R.id.zc_create_coupon)).setText(budget == null ? null
                : budget.couponId != 0 ? "优惠券已抵扣" + budget.couponFee + "元" : "选择优惠券");
        ((TextView) rootView.findViewById(R.id.zc_create_phone)).setText("乘车人 " + getPhone());
    }

    public void refresh() {
        if (business != null) {
            bridge.queryPrice(business.id, EmUtil.getCompanyId(), bookTime);
        }
    }

    public void setBusiness(ZcBusiness business) {
        this.business = business;
        // A new business clears the old book time and estimate, because both belonged to the
        // previous choice.
        bookTime = 0;
        budget = null;
        show();
    }

    public void setBookTime(long bookTime) {
        this.bookTime = bookTime;
        show();
    }

    public void setBudget(BudgetBean budget) {
        this.budget = budget;
        show();
    }

    public void setUserPhone(PhoneUtil.UserPhone userPhone) {
        phone = userPhone.phone;
        show();
    }
}
