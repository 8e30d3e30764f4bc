package com.evterel.component.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

public abstract class CommonDialog extends Dialog {

    private final int layoutId;

    public CommonDialog(Context context, int layoutId) {
        super(context);
        this.layoutId = layoutId;
    }

    public abstract void initView(View view);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        View view = View.inflate(getContext(), layoutId, null);
        setContentView(view);
        initView(view);
    }
}
