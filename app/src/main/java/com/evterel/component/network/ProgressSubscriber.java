/*
 * Subscriber that can show a progress dialog while a request runs, forwards each item to its
 * listener, and closes the dialog on completion or error. On error it either passes an error code
 * to the listener or shows a toast.
 */
package com.evterel.component.network;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.evterel.component.utils.ToastUtil;

import rx.Subscriber;

public class ProgressSubscriber<T> extends Subscriber<T> {

    private final Context context;
    private final boolean showProgress;
    private final boolean cancelable;
    private final NoErrSubscriberListener<T> listener;
    private ProgressDialog dialog;

    public ProgressSubscriber(Context context, boolean showProgress, boolean cancelable, NoErrSubscriberListener<T> listener) {
        this.context = context;
        this.showProgress = showProgress;
        this.cancelable = cancelable;
        this.listener = listener;
    }

    @Override
    public void onStart() {
        // A dialog appears only when showProgress is set and the context is an Activity that is
        // not finishing, since showing a dialog on a finishing activity can throw.
        if (showProgress && context instanceof Activity && !((Activity) context).isFinishing()) {
            dialog = new ProgressDialog(context);
            dialog.setCancelable(cancelable);
            // Cancelling the dialog unsubscribes, so the listener receives no further calls.
            dialog.setOnCancelListener(d -> unsubscribe());
            dialog.show();
        }
    }

    @Override
    public void onNext(T t) {
        listener.onNext(t);
    }

    @Override
    public void onCompleted() {
        dismiss();
    }

    @Override
    public void onError(Throwable e) {
        dismiss();
        // Example: ApiException(2001, msg) gives 2001, while an IOException gives -1.
        int code = e instanceof ApiException ? ((ApiException) e).code : ErrorCode.NETWORK_ERROR.getCode();
        if (listener instanceof HaveErrSubscriberListener) {
            ((HaveErrSubscriberListener<T>) listener).onError(code);
        } else if (context != null) {
            // The toast shows the server's message for an ApiException and fixed network-error
            // text otherwise.
            ToastUtil.showMessage(context, e instanceof ApiException ? e.getMessage() : "网络错误");
        }
    }

    private void dismiss() {
        // dialog stays null when no dialog was shown, which this check handles.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
