package org.bellerex.laborUnion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.bellerex.laborUnion.Activity.HomePage.HomePageActivity;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * What the screen tests of every package do: open the home page, follow the user to the screen a
 * tap started, read and type text, read the latest toast, and pull a list down or scroll it while
 * it reloads.
 */
public abstract class ScreenTest extends AppTest {

    /** The home page as the launcher leaves it, its start-up requests answered. */
    public static HomePageActivity home() {
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        Backend.idleNetwork();
        return home;
    }

    /** The intent of the screen {@code from} started last, after checking which screen it is. */
    public static Intent started(Activity from, Class<?> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started", next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Builds the screen {@code from} started last, after checking which one it is, as the user arrives on it. */
    public static <T extends Activity> T follow(Activity from, Class<T> screen) {
        T next = Robolectric.buildActivity(screen, started(from, screen)).setup().get();
        Backend.idleNetwork();
        return next;
    }

    /** Builds the screen {@code from} started last, whichever it is, as the user arrives on it. */
    public static Activity follow(Activity from) {
        Intent next = shadowOf(from).peekNextStartedActivity();
        assertNotNull("nothing was started", next);
        try {
            return follow(from, Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class));
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Scrolls the list back to its top, then pulls its refresh layout down and lets go. */
    public static void pullDown(RecyclerView list) {
        pull(list);
        Backend.advance(200);
    }

    /** pullDown without letting any app time pass after the finger is lifted. */
    public static void pull(RecyclerView list) {
        list.scrollToPosition(0);
        Backend.advance(20);
        View refreshLayout = (View) list.getParent();
        long t = SystemClock.uptimeMillis();
        float x = 100;
        float y = 10;
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y + 40, 0));
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y + 400, 0));
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y + 400, 0));
    }

    /**
     * Does what makes the screen load its list again, lets the screen handle it and scrolls the
     * list, all before the server may answer; then lets the answer in.
     */
    public static void scrollBeforeTheAnswer(RecyclerView list, Runnable reload) {
        synchronized (Backend.store()) { // the server answers a request only once this is left
            reload.run();
            shadowOf(Looper.getMainLooper()).idle();
            list.scrollBy(0, 2000);
        }
        Backend.idleNetwork();
    }

    /**
     * Scrolls the list to its end with the server out of reach, checks the failure is told, then
     * scrolls it to its end again with the server back.
     */
    public static void loadMoreOffThenOnline(RecyclerView list) {
        Backend.advance(100);
        Backend.offline(() -> {
            list.scrollBy(0, 100000);
            Backend.idleNetwork();
        });
        assertEquals("网络连接失败", toast());
        list.scrollToPosition(0);
        Backend.advance(100);
        list.scrollBy(0, 100000);
        Backend.idleNetwork();
    }
}
