/*
 * Returns the app-wide SharedPreferences instance held by XApp, giving helpers one static access
 * point.
 */
package com.evterel.component.utils;

import android.content.SharedPreferences;

import com.evterel.component.app.XApp;

public class CsSharedPreferences {

    public static SharedPreferences getInstance() {
        return XApp.getMyPreferences();
    }
}
