/*
 * Wraps an AppCompat AlertDialog behind a small fluent API. Builder collects the message and
 * buttons, and MsgDialogBuilder adds a title and narrows every setter's return type so chains keep
 * access to setTitle and build. build hands the created dialog to the private constructor. Button
 * callbacks ignore the dialog and index and only run the given action, while AlertDialog dismisses
 * itself on a button click.
 */
package com.evterel.component.widget;

import android.content.Context;
import android.support.v7.app.AlertDialog;

public class MsgDialog {

    public interface OnButtonClick {
        void onClick();
    }

    private final AlertDialog dialog;

    private MsgDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public MsgDialog setOutsideCancel(boolean cancel) {
        // Both flags move together, so back-press cancelling and outside-touch cancelling are
        // either both allowed or both blocked.
        dialog.setCancelable(cancel);
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public void showDialog() {
        dialog.show();
    }

    public static class Builder {

        final AlertDialog.Builder builder;

        public Builder(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        public Builder setMessage(String message) {
            builder.setMessage(message);
            return this;
        }

        public Builder setPositiveButton(String text, OnButtonClick action) {
            // The action must not be null, since the lambda calls it without a check.
            builder.setPositiveButton(text, (dialog, which) -> action.onClick());
            return this;
        }

        public Builder setNegativeButton(String text, OnButtonClick action) {
            builder.setNegativeButton(text, (dialog, which) -> action.onClick());
            return this;
        }

        /**
         * Each call creates a new AlertDialog from the same builder settings.
         */
        public AlertDialog create() {
            return builder.create();
        }
    }

    public static class MsgDialogBuilder extends Builder {

        public MsgDialogBuilder(Context context) {
            super(context);
        }

        public MsgDialogBuilder setTitle(String title) {
            builder.setTitle(title);
            return this;
        }

        /**
         * Overridden only to return the subclass type, so setTitle and build can still follow in a
         * chain.
         */
        @Override
        public MsgDialogBuilder setMessage(String message) {
            super.setMessage(message);
            return this;
        }

        @Override
        public MsgDialogBuilder setPositiveButton(String text, OnButtonClick action) {
            super.setPositiveButton(text, action);
            return this;
        }

        @Override
        public MsgDialogBuilder setNegativeButton(String text, OnButtonClick action) {
            super.setNegativeButton(text, action);
            return this;
        }

        public MsgDialog build() {
            return new MsgDialog(create());
        }
    }
}
