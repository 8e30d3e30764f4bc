/*
 * Provides a vertical picker that shows five rows centred on the selected index, rebuilt as child
 * views from a BaseWheelTextAdapter whenever the index, the adapter data or the cyclic mode
 * changes. Dragging moves the selection one row per itemHeight of finger travel, and dispatchDraw
 * paints gradient shades above and below the middle row plus two divider lines. Listeners hear
 * every change made through setCurrentItem, including drags and clamping after data changes. In
 * cyclic mode indices wrap around the item count, and otherwise out-of-range rows show blank text.
 */
package com.evterel.component.widget.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.evterel.component.widget.wheelview.adapter.BaseWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends LinearLayout {

    /**
     * Must be odd so that one row sits in the middle, and 5 / 2 = 2 rows show on each side.
     */
    private static final int VISIBLE_ITEMS = 5;

    private BaseWheelTextAdapter viewAdapter;
    private int currentItem;
    private boolean cyclic;
    private final int itemHeight;
    private float lastY;
    private final Paint shadowPaint = new Paint();
    private final Paint linePaint = new Paint();
    private int shadowColor = Color.WHITE;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Re-clamps the index to the new count before rebuilding, e.g. a list shrinking from
            // 10 items to 3 with index 7 moves the index to 2 and notifies listeners.
            setCurrentItem(currentItem);
            rebuildItems();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setWillNotDraw(false);
        // Each row is 40dp tall, e.g. 120px at density 3, giving a 600px wheel for five rows.
        itemHeight = (int) (40 * context.getResources().getDisplayMetrics().density);
        linePaint.setColor(Color.LTGRAY);
        rebuildItems();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
        // Clamps to the range 0 to count-1, e.g. index 12 with 10 items becomes 9; with no adapter
        // or no items, count-1 is -1 and max turns it into 0.
        int item = Math.max(0, Math.min(index, count - 1));
        // An unchanged index skips both the rebuild and the listener calls.
        if (item == currentItem) return;
        int old = currentItem;
        currentItem = item;
        rebuildItems();
        // Iterates a copy so a listener may add listeners during its callback.
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, old, item);
        }
    }

    public BaseWheelTextAdapter getViewAdapter() {
        return viewAdapter;
    }

    public void setViewAdapter(BaseWheelTextAdapter adapter) {
        // Moves the observer from the old adapter to the new one, so only the current adapter's
        // notifyDataChanged rebuilds this wheel.
        if (viewAdapter != null) viewAdapter.unregisterDataSetObserver(dataObserver);
        viewAdapter = adapter;
        if (viewAdapter != null) viewAdapter.registerDataSetObserver(dataObserver);
        // Runs the observer directly to clamp the index and rebuild for the new adapter at once.
        dataObserver.onChanged();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        rebuildItems();
    }

    public void setShadowColor(int r, int g, int b) {
        shadowColor = Color.rgb(r, g, b);
        invalidate();
    }

    private void rebuildItems() {
        removeAllViews();
        int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
        // Builds rows currentItem-2 through currentItem+2, so the selected row is always the third
        // child.
        for (int i = currentItem - VISIBLE_ITEMS / 2; i <= currentItem + VISIBLE_ITEMS / 2; i++) {
            // Wraps negative indices too, e.g. with 10 items row -2 becomes ((-2 % 10) + 10) % 10
            // = 8. Non-cyclic indices are passed as they are, and the adapter shows out-of-range
            // ones as empty text.
            int index = cyclic && count > 0 ? (i % count + count) % count : i;
            if (viewAdapter == null) {
                // Without an adapter, blank placeholder views keep the wheel at its full five-row
                // height.
                addView(new android.view.View(getContext()), LayoutParams.MATCH_PARENT, itemHeight);
            } else {
                addView(viewAdapter.getItem(index, this), LayoutParams.MATCH_PARENT, itemHeight);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Stops parents such as scroll views from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Counts whole rows only, e.g. an upward drag of 100px with 40px rows gives 2
                // steps forward, and the 20px remainder stays in lastY toward the next step.
                int steps = (int) ((lastY - event.getY()) / itemHeight);
                if (steps != 0) {
                    lastY -= steps * itemHeight;
                    int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
                    int next = currentItem + steps;
                    // Non-cyclic targets are clamped by setCurrentItem, so dragging past either
                    // end stops there.
                    setCurrentItem(cyclic && count > 0 ? (next % count + count) % count : next);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // top and bottom bound the middle row, e.g. with 40px rows top is 80 and bottom is 120.
        int top = itemHeight * (VISIBLE_ITEMS / 2);
        int bottom = top + itemHeight;
        // Shade alpha runs from 0xD0 at the outer edges to 0x40 beside the middle row, in the
        // chosen shadow colour.
        int solid = Color.argb(0xD0, Color.red(shadowColor), Color.green(shadowColor), Color.blue(shadowColor));
        int clear = Color.argb(0x40, Color.red(shadowColor), Color.green(shadowColor), Color.blue(shadowColor));
        // Gradients are rebuilt on each draw because the lower shade's bounds depend on the
        // current height.
        shadowPaint.setShader(new LinearGradient(0, 0, 0, top, solid, clear, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, getWidth(), top, shadowPaint);
        shadowPaint.setShader(new LinearGradient(0, bottom, 0, getHeight(), clear, solid, Shader.TileMode.CLAMP));
        canvas.drawRect(0, bottom, getWidth(), getHeight(), shadowPaint);
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, bottom, getWidth(), bottom, linePaint);
    }
}
