/*
 * Provides a toolbar that inflates its own layout into itself and offers chained setters for a
 * back button, the title text and the title alignment. Each setter returns this, so calls can be
 * joined into one chain.
 */
package com.evterel.component.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evterel.component.R;

public class CusToolbar extends FrameLayout {

    private final ImageView leftBack;
    private final TextView title;

    public CusToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.cus_toolbar, this);
        leftBack = findViewById(R.id.cus_toolbar_back);
        title = findViewById(R.id.cus_toolbar_title);
    }

    public CusToolbar setLeftBack(View.OnClickListener listener) {
        // The back icon is made visible only when a listener is supplied.
        leftBack.setVisibility(VISIBLE);
        leftBack.setOnClickListener(listener);
        return this;
    }

    public CusToolbar setTitle(String text) {
        title.setText(text);
        return this;
    }

    public CusToolbar setTitleCenter(boolean center) {
        // The cast requires the title's parent to be a FrameLayout, which holds when the title
        // sits directly inside this toolbar.
        LayoutParams params = (LayoutParams) title.getLayoutParams();
        // Passing false gives start-aligned, vertically centred text.
        params.gravity = center ? Gravity.CENTER : Gravity.START | Gravity.CENTER_VERTICAL;
        title.setLayoutParams(params);
        return this;
    }
}
