/*
 * Launches the app the way the manifest's launcher intent does and follows it to the home page.
 * The test checks that the splash screen starts HomePageActivity and finishes. It then checks that
 * the home tab is shown while the other two tabs are never created, that the tab buttons carry
 * their checked and unchecked images, and that the banner title and first column come from the
 * server's seeded data.
 */
package org.bellerex.laborUnion.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.TextView;

import org.bellerex.laborUnion.AppTest;
import org.bellerex.laborUnion.Backend;
import org.bellerex.laborUnion.R;
import org.bellerex.laborUnion.Activity.HomePage.HomePageActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LaunchTest extends AppTest {

    @Test
    public void theLauncherOpensTheHomeTabFilledFromTheServer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();

        // Waits in real time, not looper time, for the splash screen to start the next screen;
        // idleNetwork then runs the posted work and answers the requests it made.
        Thread.sleep(3300);
        Backend.idleNetwork();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomePageActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class, next).setup().get();
        // Answers the home page's start-up requests, so the banner and column checked below hold
        // server data rather than empty views.
        Backend.idleNetwork();
        // the home tab is shown and checked; the party and my tabs are not made
        FragmentManager fragments = home.getSupportFragmentManager();
        assertTrue(fragments.findFragmentByTag("HomePageFragment").isVisible());
        assertNull(fragments.findFragmentByTag("PartyGroupFragment"));
        assertNull(fragments.findFragmentByTag("MyFragment"));
        // The home button shows its checked background and the my button its unchecked top image,
        // the one at index 1 of its compound drawables.
        assertEquals(R.drawable.button_homepage_checked_notstretching, shadowOf(
                home.findViewById(R.id.HomePage_HomePageButton).getBackground()).getCreatedFromResId());
        assertEquals(R.mipmap.my_button_myunchecked, shadowOf(((Button) home.findViewById(
                R.id.HomePage_MyButton)).getCompoundDrawables()[1]).getCreatedFromResId());
        assertEquals("工会年度会员大会通知",
                ((TextView) home.findViewById(R.id.HomePageFragment_BannerTitle)).getText().toString());
        RecyclerView column = home.findViewById(R.id.HomePageFragment_ColumnOneRecyclerView);
        // The seeded data gives the first column three rows, so three child views are laid out.
        assertEquals(3, column.getChildCount());
    }
}
