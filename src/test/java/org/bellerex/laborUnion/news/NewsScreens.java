package org.bellerex.laborUnion.news;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import org.bellerex.laborUnion.Backend;
import org.bellerex.laborUnion.R;
import org.bellerex.laborUnion.ScreenTest;
import org.bellerex.laborUnion.Activity.HomePage.HomePageActivity;
import org.bellerex.laborUnion.Web.Net.Net;

/**
 * What the news tests do on the app's screens: open the screen the last tap started, tap a list
 * row, scroll a list to its end, and read rows, icons and pages.
 */
abstract class NewsScreens extends ScreenTest {

    /** ScreenTest's home page, with 200 ms of app time let pass as well (delayed posts run). */
    public static HomePageActivity home() {
        HomePageActivity home = ScreenTest.home();
        Backend.advance(200);
        return home;
    }

    /** ScreenTest's follow, with 200 ms of app time let pass as well. */
    static <T extends Activity> T opened(Activity from, Class<T> screen) {
        T next = follow(from, screen);
        Backend.advance(200);
        return next;
    }

    static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        Backend.idleNetwork();
    }

    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        Backend.advance(20);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String title(RecyclerView list, int position, int titleId) {
        return text(row(list, position), titleId);
    }

    static String newsTitle(RecyclerView list, int position) {
        return title(list, position, R.id.NewsAdapter_Title);
    }

    static void tapRow(RecyclerView list, int position) {
        row(list, position).performClick();
        Backend.idleNetwork();
    }

    static int rows(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    /** Scrolls the list to its end, which asks the refresh layout around it for the next page. */
    static void scrollToEnd(RecyclerView list) {
        row(list, 0);
        list.scrollBy(0, 100000);
        Backend.advance(200);
    }

    /** The mipmap the image was last set from. */
    static int icon(ImageView image) {
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    /** The address of the page the screen's web view loaded last. */
    static String page(Activity screen, int webViewId) {
        return shadowOf((WebView) screen.findViewById(webViewId)).getLastLoadedUrl();
    }

    static String pageOf(String articleId) {
        return Net.COMMON_URL + "/page/" + articleId + ".html";
    }
}
