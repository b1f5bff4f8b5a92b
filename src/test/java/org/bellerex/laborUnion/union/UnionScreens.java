package org.bellerex.laborUnion.union;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.bellerex.laborUnion.Backend;
import org.bellerex.laborUnion.R;
import org.bellerex.laborUnion.ScreenTest;
import org.robolectric.shadows.ShadowDialog;

/**
 * The steps the union-part tests share besides ScreenTest's: taps that wait for the server's
 * answers, reading dialogs and picking dates.
 */
abstract class UnionScreens extends ScreenTest {

    static void tap(Activity a, int id) {
        tap(a.findViewById(id));
    }

    static void tap(View v) {
        assertNotNull(v);
        v.performClick();
        Backend.idleNetwork();
    }

    /** Asserts the latest dialog is showing this text, and returns it. */
    static Dialog dialogShowing(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        assertTrue(d.isShowing());
        assertTrue("dialog lacks " + text, contains(d.getWindow().getDecorView(), text));
        return d;
    }

    private static boolean contains(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (contains(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Opens a date field's wheel dialog and confirms it as shown (today). */
    static String pickDate(Activity a, int field) {
        tap(a, field);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.WheelView_SelectTime_SureTV));
        return text(a, field);
    }
}
