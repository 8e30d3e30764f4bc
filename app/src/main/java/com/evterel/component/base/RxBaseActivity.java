/*
 * Base activity that fixes the creation order: a fresh RxManager, then the layout from
 * getLayoutId, then initViews, then initToolBar. Subclasses can therefore add subscriptions and
 * look up views inside initViews. onDestroy clears rxManager to drop those subscriptions.
 */
package com.evterel.component.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.evterel.component.rxmvp.RxManager;

public abstract class RxBaseActivity extends AppCompatActivity {

    protected RxManager rxManager;

    public abstract int getLayoutId();

    public abstract void initViews(Bundle savedInstanceState);

    public abstract boolean isEnableSwipe();

    /**
     * Called after initViews; empty unless a subclass overrides it.
     */
    public void initToolBar() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rxManager = new RxManager();
        setContentView(getLayoutId());
        initViews(savedInstanceState);
        initToolBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        rxManager.clear();
    }
}
