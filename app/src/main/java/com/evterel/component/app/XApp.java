/*
 * Application subclass that stores itself in a static field in onCreate and gives static access to
 * the private "passenger" preferences. The helpers depend on that field, so they work only after
 * onCreate has run. Startup also begins location tracking and push polling.
 */
package com.evterel.component.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.evterel.component.loc.LocService;
import com.evterel.component.push.PushReceiver;

public class XApp extends Application {

    private static XApp instance;

    public static XApp getInstance() {
        return instance;
    }

    public static SharedPreferences getMyPreferences() {
        return instance.getSharedPreferences("passenger", Context.MODE_PRIVATE);
    }

    /**
     * Each call returns a new Editor, so a put must end with apply or commit on that same editor.
     */
    public static SharedPreferences.Editor getEditor() {
        return getMyPreferences().edit();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        LocService.start(this);
        PushReceiver.start();
    }
}
