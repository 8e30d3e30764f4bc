/*
 * Dialog whose only content is one padded TextView. setData fills it with a reward's name and
 * amount, and tapping the text dismisses the dialog.
 */
package com.evterel.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.evterel.component.entity.RecordResource;

public class RewardDialog extends Dialog {

    private final TextView text;

    public RewardDialog(Context context) {
        super(context);
        text = new TextView(context);
        // setPadding takes pixels, so 40 is not scaled by screen density.
        text.setPadding(40, 40, 40, 40);
        text.setOnClickListener(v -> dismiss());
        setContentView(text);
    }

    public void setData(RecordResource record) {
        // money is a double, so an amount of 5 prints as 5.0.
        text.setText("恭喜您获得" + record.name + " " + record.money + "元");
    }
}
