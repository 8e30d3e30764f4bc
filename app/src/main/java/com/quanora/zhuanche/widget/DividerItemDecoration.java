/*
 * Draws 1-pixel grey grid lines between RecyclerView items. getItemOffsets reserves one pixel on
 * each item's right and bottom, and onDraw paints a line along each child's right edge and bottom
 * edge into that space.
 */
package com.quanora.zhuanche.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quanora.zhuanche.R;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();

    public DividerItemDecoration(Context context) {
        paint.setColor(ContextCompat.getColor(context, R.color.bar_grey));
        paint.setStrokeWidth(1);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Leaving no room on the left and top means neighbouring items share a single line instead
        // of getting two.
        outRect.set(0, 0, 1, 1);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The +1 runs each line through the reserved corner pixel, so the vertical and
            // horizontal lines meet.
            c.drawLine(child.getRight(), child.getTop(), child.getRight(), child.getBottom() + 1, paint);
            c.drawLine(child.getLeft(), child.getBottom(), child.getRight() + 1, child.getBottom(), paint);
        }
    }
}
