/*
 * Reads and writes passenger and company state in the app's shared preferences. Objects are stored
 * as Gson JSON strings under fixed keys through the private read and write helpers, while the
 * passenger id is a long whose presence alone decides login state. Logout removes only the
 * passenger keys, so company info and the last location survive it.
 */
package com.evterel.component.utils;

import android.content.Context;

import com.evterel.component.app.XApp;
import com.evterel.component.entity.CompanyInfo;
import com.evterel.component.entity.EmLoc;
import com.evterel.component.entity.PassengerInfoResult;
import com.google.gson.Gson;

public class EmUtil {

    public static long getPasId() {
        return XApp.getMyPreferences().getLong("passenger_id", 0);
    }

    public static boolean getIsLogin() {
        // A missing key and a stored id of 0 both count as logged out.
        return getPasId() != 0;
    }

    public static long getCompanyId() {
        // When no company info is stored, this reads the id of a freshly constructed CompanyInfo.
        return getCompanyInfo().id;
    }

    public static CompanyInfo getCompanyInfo() {
        return read("company_info", CompanyInfo.class, new CompanyInfo());
    }

    public static void saveCompanyInfo(CompanyInfo companyInfo) {
        write("company_info", companyInfo);
    }

    public static EmLoc getLastLoc() {
        // Returns null rather than an empty object when no location was saved, so callers must
        // check for it.
        return read("last_loc", EmLoc.class, null);
    }

    public static void saveLastLoc(EmLoc loc) {
        write("last_loc", loc);
    }

    public static PassengerInfoResult getPassengerInfo() {
        return read("passenger_info", PassengerInfoResult.class, new PassengerInfoResult());
    }

    public static void savePassengerInfo(PassengerInfoResult info) {
        write("passenger_info", info);
    }

    public static void employLogout(Context context) {
        XApp.getEditor()
                .remove("passenger_id")
                .remove("passenger_phone")
                .remove("passenger_name")
                .remove("passenger_info")
                .apply();
    }

    private static <T> T read(String key, Class<T> type, T orElse) {
        String json = XApp.getMyPreferences().getString(key, "");
        // A missing, empty or whitespace-only value yields the caller's fallback; otherwise the
        // JSON is parsed into the requested class, and malformed JSON makes Gson throw.
        return StringUtils.isBlank(json) ? orElse : new Gson().fromJson(json, type);
    }

    private static void write(String key, Object value) {
        // apply writes to disk asynchronously, but a read right after already sees the new value
        // in memory.
        XApp.getEditor().putString(key, new Gson().toJson(value)).apply();
    }
}
