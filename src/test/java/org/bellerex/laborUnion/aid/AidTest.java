package org.bellerex.laborUnion.aid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.bellerex.laborUnion.Backend;
import org.bellerex.laborUnion.R;
import org.bellerex.laborUnion.ScreenTest;
import org.robolectric.shadows.ShadowAlertDialog;

import unionserver.Store;

/**
 * The ways into 员工帮扶 and 来信来访 (home page → the entry) and the small reads the aid tests
 * share.
 */
abstract class AidTest extends ScreenTest {

    /** Opens the home page and taps the entry with this id; returns the screen it opened. */
    static Activity fromHome(int entryId) {
        return tap(home(), entryId);
    }

    /** Taps the view with this id and follows the user to the screen it opened. */
    static Activity tap(Activity a, int id) {
        click(a.findViewById(id));
        return follow(a);
    }

    /** Clicks and lets the app handle the answers to what the click sent. */
    static void click(View v) {
        v.performClick();
        Backend.idleNetwork();
    }

    /** Row i of the list, laid out tall enough to hold every row. */
    static View row(RecyclerView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 8000);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    static View row(Activity a, int listId, int i) {
        return row((RecyclerView) a.findViewById(listId), i);
    }

    static int count(Activity a, int listId) {
        return ((RecyclerView) a.findViewById(listId)).getAdapter().getItemCount();
    }

    static void type(View parent, int id, String s) {
        ((EditText) parent.findViewById(id)).setText(s);
    }

    /** The message of the alert on screen, which the test then closes with its button. */
    static String alert() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no alert", d);
        String message = shadowOf(d).getMessage().toString();
        click(d.getButton(AlertDialog.BUTTON_NEGATIVE));
        ShadowAlertDialog.reset();
        return message;
    }

    /** The newest question or letter of this kind in the store. */
    static JsonObject newest(String kind) {
        JsonObject last = null;
        for (JsonObject q : store().questions) {
            if (kind.equals(Store.str(q, "kind"))) {
                last = q;
            }
        }
        return last;
    }

    /** Ten more questions like this one, as if its asker asked again: the officer's list gets a second page. */
    static void askedTenTimesMore(String id) {
        synchronized (store()) {
            for (int i = 1; i <= 10; i++) {
                JsonObject again = Store.byId(store().questions, id).deepCopy();
                again.addProperty("id", id + "-" + i);
                store().questions.add(again);
            }
        }
    }

    static void assertRow(JsonObject row, String... fieldValuePairs) {
        assertNotNull(row);
        for (int i = 0; i < fieldValuePairs.length; i += 2) {
            assertEquals(fieldValuePairs[i], fieldValuePairs[i + 1], Store.str(row, fieldValuePairs[i]));
        }
    }

    static final int LOVE_AID = R.id.HomePageFragment_EmployeeHelp;
}
