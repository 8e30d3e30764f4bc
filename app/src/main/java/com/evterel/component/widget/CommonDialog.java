/*
 * Builds a ViewDialog from a layout resource inflated without a parent, and subclasses still
 * supply initView.
 */
package com.evterel.component.widget;

import android.content.Context;
import android.view.View;

public abstract class CommonDialog extends ViewDialog {

    public CommonDialog(Context context, int layoutId) {
        super(context, View.inflate(context, layoutId, null));
    }
}
