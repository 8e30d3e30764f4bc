/*
 * Blank means null, empty or only whitespace, e.g. " \t" is blank while " a " is not.
 */
package com.evterel.component.utils;

public class StringUtils {

    public static boolean isBlank(CharSequence text) {
        return text == null || text.toString().trim().length() == 0;
    }

    public static boolean isNotBlank(CharSequence text) {
        return !isBlank(text);
    }
}
