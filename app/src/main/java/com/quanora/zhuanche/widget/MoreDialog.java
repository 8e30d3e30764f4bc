/*
 * Wraps a BottomSheetDialog that shows a list of businesses as a three-column grid of icons and
 * names. Icons load through Glide from ApiConfig.IMAGE_BASE_URL joined with each business's icon
 * path. Tapping an item reports it to the listener and closes the sheet. With a null context or an
 * empty list the constructor stops early, and show and dismiss then do nothing.
 */
package com.quanora.zhuanche.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.evterel.component.ApiConfig;
import com.quanora.zhuanche.R;
import com.quanora.zhuanche.entity.ZcBusiness;

import java.util.List;

public class MoreDialog {

    View contentView;
    private BottomSheetDialog bottomSheet;
    private List<ZcBusiness> businesses;


    /**
     * Holds the row view, the icon and the name so binding does not repeat findViewById.
     */
    private class BusinessViewHolder extends RecyclerView.ViewHolder {

        private View rootView;
        private ImageView iconView;
        private TextView nameView;

        BusinessViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;

            iconView = itemView.findViewById(R.id.imv_type);

            nameView = itemView.findViewById(R.id.tv_name);
        }
    }

    private class BusinessAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context context;

        private List<ZcBusiness> businesses;

        BusinessAdapter(Context context, List<ZcBusiness> businesses) {
            this.context = context;
            // With an empty list or null context the field stays null, and getItemCount then
            // reports 0.
            if (businesses.size() <= 0 || context == null) return;
            this.businesses = businesses;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from( viewGroup.getContext()).inflate(R.layout.zc_item_more, viewGroup, false);
            return new BusinessViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
            BusinessViewHolder businessViewHolder = (BusinessViewHolder) viewHolder;
            ZcBusiness business = businesses.get(i);

            RequestOptions options = new RequestOptions().centerCrop()
                    .placeholder(R.color.bar_grey)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(context).load(ApiConfig.IMAGE_BASE_URL + business.getIcon()).apply(options).into(businessViewHolder.iconView);
            businessViewHolder.nameView.setText(business.getText());
            // The lambda captures this business and position i at bind time.
            businessViewHolder.rootView.setOnClickListener(view -> onItemClick(business, i, view));
        }


        /**
         * Only dismisses when a listener is set; without one, taps do nothing.
         */
        private void onItemClick(ZcBusiness business, int position, View v) {
            if (clickListener != null) {
                clickListener.onClickType(business, position);
                dismiss();
            }
        }

        @Override
        public int getItemCount() {
            return businesses == null ? 0 : businesses.size();
        }
    }


    public MoreDialog(Context context, List<ZcBusiness> businesses) {

        this.businesses = businesses;

        // Leaves bottomSheet and contentView null, which is what show and dismiss check for.
        if (context == null || businesses.size() <= 0) return;


        contentView = LayoutInflater.from(context).inflate(R.layout.business_bottom_dialog, null, false);

        // bottomSheet is assigned further down, but it is set before show can make this button
        // tappable.
        contentView.findViewById(R.id.close_dialog).setOnClickListener(view -> {
            bottomSheet.dismiss();
        });

        RecyclerView recyclerView = contentView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        recyclerView.addItemDecoration(new DividerItemDecoration(context));
        BusinessAdapter businessAdapter = new BusinessAdapter(context, businesses);

        recyclerView.setAdapter(businessAdapter);

        //初始化BottomSheetDialog
        bottomSheet = new BottomSheetDialog(context);
        //引入外部布局
        bottomSheet.setContentView(contentView);
        bottomSheet.setCanceledOnTouchOutside(true);
    }

    public void show() {
        if (bottomSheet == null || contentView == null) return;
        // The sheet is put into its collapsed state before it appears. The parent exists because
        // the constructor already passed contentView to setContentView.
        BottomSheetBehavior.from((View) contentView.getParent()).setState(BottomSheetBehavior.STATE_COLLAPSED);
        bottomSheet.show();
    }

    public void dismiss() {
        if (bottomSheet != null)
            bottomSheet.dismiss();
    }


    private OnClickTypeListener clickListener;

    public void setOnClickTypeListener(OnClickTypeListener onClickTypeListener) {
        this.clickListener = onClickTypeListener;
    }

    public interface OnClickTypeListener {
        void onClickType(ZcBusiness business, int position);
    }
}
