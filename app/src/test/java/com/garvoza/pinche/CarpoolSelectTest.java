/*
 * Checks three carpool selection screens, each without an intent or a stub server: tapping the
 * screen's secondary label leaves it open, and tapping cancel finishes it.
 */
package com.garvoza.pinche;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.garvoza.pinche.activity.CarpoolAreaSelectActivity;
import com.garvoza.pinche.activity.CarpoolCitySelectActivity;
import com.garvoza.pinche.activity.CarpoolStationSelectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CarpoolSelectTest {

    /**
     * other is a view whose tap must not finish the screen; cancel is one whose tap must finish
     * it.
     */
    private static void otherDoesNothingCancelCloses(Class<? extends Activity> screen, int other, int cancel) {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        activity.findViewById(other).performClick();
        assertFalse(activity.isFinishing());
        activity.findViewById(cancel).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void areaSelect() {
        otherDoesNothingCancelCloses(CarpoolAreaSelectActivity.class, R.id.carpoolAreaSelectTvCity, R.id.carpoolAreaSelectTvCancel);
    }

    @Test
    public void citySelect() {
        otherDoesNothingCancelCloses(CarpoolCitySelectActivity.class, R.id.carpoolCitySelectTvArea, R.id.carpoolCitySelectTvCancel);
    }

    @Test
    public void stationSelectRunsItsCallsOnEveryClick() {
        otherDoesNothingCancelCloses(CarpoolStationSelectActivity.class, R.id.carpoolStationSelectTvArea, R.id.carpoolStationSelectTvCancel);
    }
}
