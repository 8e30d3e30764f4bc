/*
 * Combines pull-to-refresh with scroll-triggered load-more around an internal RecyclerView. A pull
 * or setRefreshing(true) calls onRefresh, and scrolling down to the last item calls onLoadMore
 * once, guarded by loadingMore. Callers must call complete after either load finishes, which hides
 * the spinner and re-arms load-more.
 */
package com.evterel.component.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class SwipeRecyclerView extends SwipeRefreshLayout {

    public interface OnLoadListener {
        void onRefresh();

        void onLoadMore();
    }

    private final RecyclerView recyclerView;
    private OnLoadListener onLoadListener;
    /**
     * Off by default, so load-more fires only after setLoadMoreEnable(true).
     */
    private boolean loadMoreEnable;
    /**
     * Set just before onLoadMore and cleared only by complete, so only one load-more runs at a
     * time.
     */
    private boolean loadingMore;

    public SwipeRecyclerView(Context context) {
        this(context, null);
    }

    public SwipeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        addView(recyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setOnRefreshListener(() -> {
            if (onLoadListener != null) {
                onLoadListener.onRefresh();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Fires only on a downward scroll with no refresh running and the last adapter
                // position visible, e.g. with 20 items when position 19 appears. It needs a
                // LinearLayoutManager and an adapter to be set.
                if (dy > 0 && loadMoreEnable && !loadingMore && !isRefreshing() && onLoadListener != null
                        && ((LinearLayoutManager) view.getLayoutManager()).findLastVisibleItemPosition()
                        == view.getAdapter().getItemCount() - 1) {
                    loadingMore = true;
                    onLoadListener.onLoadMore();
                }
            }
        });
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        super.setRefreshing(refreshing);
        // Unlike the base class, where only a user pull reaches the listener, setting true from
        // code also calls onRefresh.
        if (refreshing && onLoadListener != null) {
            onLoadListener.onRefresh();
        }
    }

    public void setLoadMoreEnable(boolean loadMoreEnable) {
        this.loadMoreEnable = loadMoreEnable;
    }

    public void complete() {
        // Goes straight to the base method, since the override adds nothing when the value is
        // false.
        super.setRefreshing(false);
        loadingMore = false;
    }
}
