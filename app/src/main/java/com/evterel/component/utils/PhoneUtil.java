/*
 * Groups phone-related helpers: opening the dialer, hiding the soft keyboard, and turning a
 * contact-picker result into a name and a digits-only number. handleResult expects the Intent
 * handed to onActivityResult after a pick from the contacts provider, and it returns null whenever
 * nothing usable came back.
 */
package com.evterel.component.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class PhoneUtil {

    public static void call(Context context, String phone) {
        // ACTION_DIAL only opens the dialer with the number filled in, so the user still places
        // the call and no call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        // NEW_TASK lets this start from a non-Activity context such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Nothing happens when no view has focus, because there is then no window token to hide
        // the keyboard from.
        if (focus != null && manager != null) {
            manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static UserPhone handleResult(Context context, int resultCode, Intent data) {
        // A cancelled pick, a missing Intent and a missing data URI all yield null.
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return null;
        }
        String[] columns = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
        // try-with-resources closes the cursor on every return path, including the early null
        // return.
        try (Cursor cursor = context.getContentResolver().query(data.getData(), columns, null, null, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            UserPhone userPhone = new UserPhone();
            userPhone.name = cursor.getString(0);
            // Strips every non-digit character, e.g. "(010) 12-34" becomes "0101234".
            userPhone.phone = cursor.getString(1).replaceAll("[^0-9]", "");
            return userPhone;
        }
    }

    public static class UserPhone {
        public String name;
        public String phone;
    }
}
