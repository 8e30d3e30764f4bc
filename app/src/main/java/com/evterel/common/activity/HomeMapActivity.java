/*
 * Home screen that waits for a first location before adding a ZhuancheFragment into the content
 * area. On start it caches the server's home list as JSON under "homeList" and registers itself
 * with LocService. If EmUtil already holds a last location, it shows the fragment at once.
 * observeFragments ties each fragment's view lifecycle to LocService and PushReceiver, so
 * fragments implementing those observer interfaces get callbacks only while their views exist.
 */
package com.evterel.common.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.evterel.common.R;
import com.evterel.component.ApiConfig;
import com.evterel.component.app.XApp;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.entity.EmLoc;
import com.evterel.component.loc.LocObserver;
import com.evterel.component.loc.LocService;
import com.evterel.component.network.ApiClient;
import com.evterel.component.network.ProgressSubscriber;
import com.evterel.component.network.ResponseFunc;
import com.evterel.component.push.OrderPushObserver;
import com.evterel.component.push.PushReceiver;
import com.evterel.component.utils.EmUtil;
import com.google.gson.Gson;
import com.quanora.zhuanche.ZhuancheService;
import com.quanora.zhuanche.mvp.ZhuancheFragment;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HomeMapActivity extends RxBaseActivity implements LocObserver {

    /**
     * Keeps the fragment from being added twice. It is true once the fragment is added, and also
     * when restoring from saved state, because the FragmentManager re-creates the earlier fragment
     * itself.
     */
    private boolean fragmentShown;

    @Override
    public int getLayoutId() {
        return R.layout.activity_home_map;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Registered before any fragment is added, so the first fragment's view creation is seen.
        observeFragments(this);
        // showProgress is false, so no dialog appears; ResponseFunc unwraps the list, and failures
        // end in ProgressSubscriber's toast.
        rxManager.add(ApiClient.getInstance().createApi(ApiConfig.HOST, ZhuancheService.class).queryHomeList()
                .map(new ResponseFunc<>()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<>(this, false, false,
                        list -> XApp.getEditor().putString("homeList", new Gson().toJson(list)).apply())));
        LocService.addObserver(this);
        fragmentShown = savedInstanceState != null;
        // A location cached from an earlier fix removes the wait; receiveLoc ignores its argument,
        // so passing null is fine.
        if (EmUtil.getLastLoc() != null) {
            receiveLoc(null);
        }
    }

    /**
     * Static so any RxBaseActivity can reuse it. The false argument limits the callbacks to this
     * manager's direct fragments, not nested child fragments.
     */
    public static void observeFragments(RxBaseActivity activity) {
        activity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
                // Registration follows view creation and removal follows view destruction, so
                // observers never get callbacks without a view. Both add methods ignore
                // duplicates.
                if (f instanceof LocObserver) {
                    LocService.addObserver((LocObserver) f);
                }
                if (f instanceof OrderPushObserver) {
                    PushReceiver.register((OrderPushObserver) f);
                }
            }

            @Override
            public void onFragmentViewDestroyed(FragmentManager fm, Fragment f) {
                if (f instanceof LocObserver) {
                    LocService.removeObserver((LocObserver) f);
                }
                if (f instanceof OrderPushObserver) {
                    PushReceiver.unregister((OrderPushObserver) f);
                }
            }
        }, false);
    }

    @Override
    public void receiveLoc(EmLoc emLoc) {
        // Only the first call does anything. Later fixes still arrive, because this activity stays
        // registered until onDestroy.
        if (!fragmentShown) {
            fragmentShown = true;
            findViewById(R.id.home_locating).setVisibility(View.GONE);
            ZhuancheFragment fragment = new ZhuancheFragment();
            Bundle args = new Bundle();
            // Passes isWindow=true in the fragment's arguments.
            args.putBoolean("isWindow", true);
            fragment.setArguments(args);
            // commit runs asynchronously; once the fragment's view exists, the callbacks from
            // observeFragments register it.
            getSupportFragmentManager().beginTransaction().add(R.id.home_content, fragment).commit();
        }
    }

    /**
     * Public wrapper around finish, so code holding this activity can close it.
     */
    public void finishActivity() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // LocService keeps observers in a static list, so without this removal the destroyed
        // activity would keep receiving locations.
        LocService.removeObserver(this);
    }

    @Override
    public boolean isEnableSwipe() {
        return false;
    }
}
