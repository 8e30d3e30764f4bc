/*
 * Tests MoreDialog against four sample ZcBusiness entries that share one icon file. The open
 * helper shows the dialog and idles the main looper so the RecyclerView has laid out its cells
 * before the test reads them. One test checks the three-column grid and that a tap reports the
 * business and its index and then closes the dialog. The other checks that an empty list shows
 * nothing and that the close view dismisses the sheet.
 */
package com.quanora.zhuanche.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.evterel.ServerTest;
import com.quanora.zhuanche.R;
import com.quanora.zhuanche.entity.ZcBusiness;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MoreDialogTest extends ServerTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own activity and list.
     */
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    private final List<ZcBusiness> businesses = new ArrayList<>();

    {
        for (String name : new String[]{"快车", "预约", "舒适", "商务"}) {
            ZcBusiness business = new ZcBusiness();
            business.text = name;
            business.icon = "zc_fast.png";
            businesses.add(business);
        }
    }

    private RecyclerView open(MoreDialog more) {
        more.show();
        // Idling runs the posted layout work, so the grid has child views to read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
    }

    @Test
    public void threeColumnsAndATapReportsTheBusinessThenCloses() {
        MoreDialog more = new MoreDialog(activity, businesses);
        Object[] tapped = new Object[2];
        more.setOnClickTypeListener((business, position) -> {
            tapped[0] = business;
            tapped[1] = position;
        });
        RecyclerView grid = open(more);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // All four cells are laid out, so child indexes match list positions; with three columns,
        // the third child is 舒适.
        assertEquals(4, grid.getChildCount());
        assertEquals("舒适", ((TextView) grid.getChildAt(2).findViewById(R.id.tv_name)).getText());
        grid.getChildAt(1).performClick();
        assertSame(businesses.get(1), tapped[0]);
        assertEquals(1, tapped[1]);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void emptyShowsNothingAndCloseCloses() {
        // With an empty list, show() puts up no dialog, so getLatestDialog stays null.
        new MoreDialog(activity, Collections.emptyList()).show();
        assertNull(ShadowDialog.getLatestDialog());

        RecyclerView grid = open(new MoreDialog(activity, businesses));
        Dialog sheet = ShadowDialog.getLatestDialog();
        // With no listener set, a tap on a cell leaves the sheet showing; only the close view
        // dismisses it.
        grid.getChildAt(0).performClick();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.close_dialog).performClick();
        assertFalse(sheet.isShowing());
    }
}
