package org.bellerex.laborUnion.society;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.bellerex.laborUnion.R;
import org.bellerex.laborUnion.ScreenTest;
import org.bellerex.laborUnion.Activity.HomePage.HomePageActivity;

/**
 * The way into the society screens (home page → 协会管理 → a tile) and the small reads the
 * society tests share.
 */
abstract class SocietyTest extends ScreenTest {

    /** Opens the home page, taps 协会管理 and then the given tile; returns the opened screen. */
    static Activity fromManager(int tileId) {
        Activity manager = manager();
        manager.findViewById(tileId).performClick();
        return follow(manager);
    }

    /** Opens the home page and taps 协会管理. */
    static Activity manager() {
        HomePageActivity home = home();
        home.findViewById(R.id.HomePageFragment_SocietyManager).performClick();
        return follow(home);
    }

    /** The view with this id in row i of the list (the row is laid out first). */
    static View row(Activity a, int listId, int i, int viewId) {
        return row((RecyclerView) a.findViewById(listId), i, viewId);
    }

    static View row(RecyclerView list, int i, int viewId) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        return list.findViewHolderForAdapterPosition(i).itemView.findViewById(viewId);
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    static int count(Activity a, int listId) {
        return count((RecyclerView) a.findViewById(listId));
    }

    static int count(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    /** Pulls the list down and scrolls it before the server answers; then lets the answer in. */
    static RecyclerView scrollWhileRefreshing(Activity a, int listId) {
        RecyclerView list = a.findViewById(listId);
        scrollBeforeTheAnswer(list, () -> pull(list));
        return list;
    }

    /** The mipmap the ImageView shows. */
    static int icon(Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** A detail screen's time, as the user reads it. */
    static String dateTime(String millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(millis)));
    }

    static void assertShown(boolean shown, Activity a, int id) {
        assertEquals(shown, a.findViewById(id).getVisibility() == View.VISIBLE);
    }
}
