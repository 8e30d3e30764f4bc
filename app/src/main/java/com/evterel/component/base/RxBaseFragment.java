/*
 * Base fragment that inflates getLayoutResId and calls finishCreateView once the view exists. It
 * keeps one visible flag, derived from being resumed and not hidden, and fires onVisible or
 * onInvisible only when that flag changes. rxManager lives for the fragment's whole life and is
 * cleared in onDestroy, not when the view is destroyed.
 */
package com.evterel.component.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evterel.component.rxmvp.RxManager;

public abstract class RxBaseFragment extends Fragment {

    protected View rootView;
    /**
     * Captured in onCreateView; null before the first view is created.
     */
    protected Activity activity;
    protected RxManager rxManager = new RxManager();
    /**
     * visible holds the last reported state, so repeated lifecycle calls fire no duplicate
     * callbacks.
     */
    private boolean resumed, visible;

    public abstract int getLayoutResId();

    public abstract void finishCreateView(Bundle state);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        rootView = inflater.inflate(getLayoutResId(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        finishCreateView(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        updateVisible();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        updateVisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        updateVisible();
    }

    private void updateVisible() {
        // Example: resumed and not hidden makes the target true, so visible flips and onVisible
        // fires. hide() then makes the target false and fires onInvisible. A later onPause finds
        // both values false and does nothing.
        if (visible != (resumed && !isHidden())) {
            visible = !visible;
            if (visible) {
                onVisible();
            } else {
                onInvisible();
            }
        }
    }

    public void onVisible() {
    }

    public void onInvisible() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        rxManager.clear();
    }
}
