package com.evterel.component.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * Provides a Dialog that shows a view supplied at construction. onCreate sets that view as content
 * and then calls the subclass's initView, so views are bound only once the dialog is first created
 * or shown.
 */
public abstract class ViewDialog extends Dialog {

    private final View view;

    public ViewDialog(Context context, View view) {
        super(context);
        this.view = view;
    }

    public abstract void initView(View view);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(view);
        initView(view);
    }

    public void showDialog() {
        show();
    }

    public void dismissDialog() {
        dismiss();
    }
}
