/*
 * Lists the carpool shifts between two stations on a given day and opens order creation for the
 * one tapped. finishCreateView builds a RecyclerView adapter over the shifts list and then calls
 * queryShifts. queryShifts reads the "startStation", "endStation" and "day" arguments and asks
 * PincheService for matching shifts. The reply arrives on the main thread, and showShifts copies
 * it into the list the adapter reads.
 */
package com.garvoza.pinche.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evterel.common.entity.QueryLineListBean;
import com.evterel.common.entity.Station;
import com.evterel.component.ApiConfig;
import com.evterel.component.base.RxBaseFragment;
import com.evterel.component.network.ApiClient;
import com.evterel.component.network.ProgressSubscriber;
import com.evterel.component.network.ResponseFunc;
import com.garvoza.pinche.PincheService;
import com.garvoza.pinche.R;
import com.garvoza.pinche.activity.CreateActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BanciInfoFragment extends RxBaseFragment {

    /**
     * One list instance is shared by the adapter and showShifts. It is refilled in place rather
     * than replaced, so the adapter always reads the current data.
     */
    private final List<QueryLineListBean> shifts = new ArrayList<>();
    private RecyclerView.Adapter<ShiftHolder> adapter;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_pinche_banci_info;
    }

    @Override
    public void finishCreateView(Bundle state) {
        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter must exist before queryShifts runs, because showShifts calls
        // notifyDataSetChanged on it.
        adapter = new RecyclerView.Adapter<ShiftHolder>() {
            @NonNull
            @Override
            public ShiftHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new ShiftHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pinche_banci, parent, false));
            }

            @Override
            public void onBindViewHolder(@NonNull ShiftHolder holder, int position) {
                holder.bind(shifts.get(position));
            }

            @Override
            public int getItemCount() {
                return shifts.size();
            }
        };
        recyclerView.setAdapter(adapter);
        queryShifts();
    }

    private void queryShifts() {
        // Both station arguments must be present, since their ids are read without a check.
        Station startStation = (Station) getArguments().getSerializable("startStation");
        Station endStation = (Station) getArguments().getSerializable("endStation");
        rxManager.add(ApiClient.getInstance()
                .createApi(ApiConfig.HOST, PincheService.class)
                .queryShifts(getArguments().getString("day"), startStation.id, endStation.id)
                .map(new ResponseFunc<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<>(activity, false, true, this::showShifts)));
    }

    private void showShifts(List<QueryLineListBean> list) {
        // Clearing first makes each reply replace the shown shifts rather than add to them; an
        // empty reply leaves an empty list.
        shifts.clear();
        shifts.addAll(list);
        adapter.notifyDataSetChanged();
    }

    class ShiftHolder extends RecyclerView.ViewHolder {
        private final TextView time;
        private final TextView stations;
        private final TextView price;

        ShiftHolder(View itemView) {
            super(itemView);
            time = itemView.findViewById(R.id.banci_time);
            stations = itemView.findViewById(R.id.banci_stations);
            price = itemView.findViewById(R.id.banci_price);
        }

        void bind(QueryLineListBean shift) {
            time.setText(shift.timeSlot);
            stations.setText(shift.startStationName + "-" + shift.endStationName);
            // The price is formatted with two decimals, so 12.5 shows as ¥12.50 and 8 shows as
            // ¥8.00.
            price.setText("¥" + new DecimalFormat("0.00").format(shift.price));
            // The listener captures this row's shift and is set again on every bind. A recycled
            // holder therefore always opens CreateActivity with the shift it was bound to last,
            // passed under the "banciInfo" extra.
            itemView.setOnClickListener(v -> {
                Intent intent = new Intent(activity, CreateActivity.class);
                intent.putExtra("banciInfo", shift);
                startActivity(intent);
            });
        }
    }
}
