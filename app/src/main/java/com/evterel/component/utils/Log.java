/*
 * Forwards error-level messages to Android's logcat under the given tag.
 */
package com.evterel.component.utils;

public class Log {

    public static void e(String tag, String message) {
        android.util.Log.e(tag, message);
    }
}
