package org.bellerex.laborUnion.party;

import static org.bellerex.laborUnion.ScreenTest.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.bellerex.laborUnion.Backend;
import org.bellerex.laborUnion.R;
import org.robolectric.Robolectric;

/** What the party tests do on the app's screens besides ScreenTest's: start them, read rows and icons. */
final class Screens {
    private Screens() {
    }

    /** Starts a screen the way a hidden section entry or another screen would, and answers its requests. */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        Backend.idleNetwork();
        return activity;
    }

    static <T extends Activity> T open(Class<T> screen, String type) {
        return open(screen, new Intent().putExtra("type", type));
    }

    static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list;
    }

    /** The row showing the activity with this name. */
    static View row(RecyclerView list, String name) {
        laidOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(text(row, R.id.ApplyListFragmentRecyclerView_ActivityName))) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Names and state icons of the rows, in order: "name:icon" with icon the mipmap's name. */
    static String rows(RecyclerView list) {
        laidOut(list);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            out.append(i == 0 ? "" : " ").append(text(row, R.id.ApplyListFragmentRecyclerView_ActivityName))
                    .append(':').append(stateIcon(row));
        }
        return out.toString();
    }

    /** The texts of these views, joined by spaces. */
    static String texts(Activity screen, int... ids) {
        StringBuilder out = new StringBuilder();
        for (int id : ids) {
            out.append(out.length() == 0 ? "" : " ").append(text(screen, id));
        }
        return out.toString();
    }

    /** The icons of these image views, joined by spaces. */
    static String icons(Activity screen, int... ids) {
        StringBuilder out = new StringBuilder();
        for (int id : ids) {
            out.append(out.length() == 0 ? "" : " ").append(icon(screen.findViewById(id)));
        }
        return out.toString();
    }

    /** The state icon of a list row. */
    static String stateIcon(View row) {
        return icon(row.findViewById(R.id.ApplyListFragmentRecyclerView_StateImageView));
    }

    static String icon(View image) {
        int id = shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
        return image.getResources().getResourceEntryName(id);
    }
}
