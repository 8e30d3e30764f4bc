/*
 * Binds a list of coupons to RecyclerView rows showing name, amount and expiry, and reports row
 * taps to an optional listener. setData swaps in the whole list and redraws every row.
 */
package com.evterel.personal.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evterel.common.entity.CouonListBean;
import com.evterel.personal.R;

import java.util.ArrayList;
import java.util.List;

public class CouponsAdapter extends RecyclerView.Adapter<CouponsAdapter.Holder> {

    public interface OnCouponClickListener {
        void onClick(CouonListBean coupon);
    }

    private final Context context;
    /**
     * Starts empty so getItemCount is 0 before setData. setData keeps the caller's list itself, so
     * later edits to that list show only after another notify.
     */
    private List<CouonListBean> data = new ArrayList<>();
    private OnCouponClickListener listener;

    public CouponsAdapter(Context context, String serviceType) {
        this.context = context;
    }

    public void setListener(OnCouponClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<CouonListBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_p_coupon, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        CouonListBean coupon = data.get(position);
        holder.name.setText(coupon.name);
        // Shows the amount with two decimals, e.g. 5.5 becomes ¥5.50.
        holder.money.setText(String.format("¥%.2f", coupon.money));
        holder.endTime.setText("有效期至 " + coupon.endTime);
        // The lambda captures this position's coupon, so a recycled view gets a fresh listener on
        // every bind.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // The listener is read at click time, so one set after binding still receives
                // taps.
                listener.onClick(coupon);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Caches the three text views so binding does not search the view tree each time.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView money;
        final TextView endTime;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.coupon_name);
            money = itemView.findViewById(R.id.coupon_money);
            endTime = itemView.findViewById(R.id.coupon_end_time);
        }
    }
}
