package com.evterel.component.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

public class XApp extends Application {

    private static XApp instance;

    public static XApp getInstance() {
        return instance;
    }

    public static SharedPreferences getMyPreferences() {
        return instance.getSharedPreferences("passenger", Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor getEditor() {
        return getMyPreferences().edit();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        com.evterel.component.loc.LocService.start(this);
        com.evterel.component.push.PushReceiver.start();
    }
}
