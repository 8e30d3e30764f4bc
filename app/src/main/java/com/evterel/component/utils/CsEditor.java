/*
 * Exposes the app-wide SharedPreferences editor held by XApp through one static accessor.
 */
package com.evterel.component.utils;

import android.content.SharedPreferences;

import com.evterel.component.app.XApp;

public class CsEditor {

    public static SharedPreferences.Editor getInstance() {
        return XApp.getEditor();
    }
}
