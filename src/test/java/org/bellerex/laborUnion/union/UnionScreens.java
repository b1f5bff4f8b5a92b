package org.bellerex.laborUnion.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.bellerex.laborUnion.AppTest;
import org.bellerex.laborUnion.Backend;
import org.bellerex.laborUnion.R;
import org.bellerex.laborUnion.Activity.HomePage.HomePageActivity;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The steps the union-part tests share: the launcher's home screen, taps and typing that wait for
 * the server's answers, following the user to the screen opened, and reading dialogs.
 */
abstract class UnionScreens extends AppTest {

    /** The home screen as the launcher leaves it, start-up requests answered. */
    static HomePageActivity home() {
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        Backend.idleNetwork();
        return home;
    }

    static void tap(Activity a, int id) {
        tap(a.findViewById(id));
    }

    static void tap(View v) {
        assertNotNull(v);
        v.performClick();
        Backend.idleNetwork();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The screen the last tap started, which the user now sees. */
    static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent next = opened(from, screen);
        T a = Robolectric.buildActivity(screen, next).setup().get();
        Backend.idleNetwork();
        return a;
    }

    static Intent opened(Activity from, Class<?> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started", next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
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
