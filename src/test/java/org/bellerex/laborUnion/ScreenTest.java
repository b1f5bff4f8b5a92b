package org.bellerex.laborUnion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.bellerex.laborUnion.Activity.HomePage.HomePageActivity;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * What the screen tests of every package do: open the home page, follow the user to the screen a
 * tap started, read and type text, and read the latest toast.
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
}
