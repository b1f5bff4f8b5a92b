/*
 * Checks how the home page leads into articles and into the lists behind them: the notice title,
 * the banner, the columns with their 更多 screens, and the three tabs of the 信息 screen. Each tap's
 * target is reached with opened(), and an article is checked by comparing its web view's last URL
 * with pageOf(id). List checks count adapter rows to follow paging: 10 rows per page, more after
 * scrollToEnd, and back to 10 after a pull. The helpers at the bottom select a tab through its
 * header view, then fetch the tab's fragment by tag and require it to be visible before reading
 * its list.
 */
package org.bellerex.laborUnion.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.youth.banner.Banner;

import org.bellerex.laborUnion.Backend;
import org.bellerex.laborUnion.R;
import org.bellerex.laborUnion.Activity.HomePage.HomeCommonActivity;
import org.bellerex.laborUnion.Activity.HomePage.HomePageActivity;
import org.bellerex.laborUnion.Activity.Information.InformationActivity;
import org.bellerex.laborUnion.Activity.Information.InformationDetailsActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import unionserver.Store;

/** The home page's notice, banner and columns, their 更多 lists, and the 信息 screen. */
public class HomeNewsTest extends NewsScreens {

    /**
     * WEB and COLLECT are the article screen's web view and collect button, read after each
     * article opens.
     */
    private static final int WEB = R.id.InformationDetails_WebView;
    private static final int COLLECT = R.id.InformationDetails_CollectImageView;

    @Test
    public void theNoticeABannerAndAColumnRowOpenTheirArticles() {
        Backend.loginAs("13800000001");
        // A collect row for yaowen-1 by u01 goes into the store before the home page loads, so the
        // article reached through the banner should already show the collected icon.
        JsonObject mark = new JsonObject();
        mark.addProperty("userId", "u01");
        mark.addProperty("type", "ARTICLE");
        mark.addProperty("resourceId", "yaowen-1");
        mark.addProperty("time", "1738200000000");
        store().collects.add(mark);
        HomePageActivity home = home();

        tap(home, R.id.HomePageFragment_BannerTitle);
        InformationDetailsActivity notice = opened(home, InformationDetailsActivity.class);
        assertEquals(pageOf("notice-1"), page(notice, WEB));
        assertEquals(R.mipmap.article_not_collect, icon((ImageView) notice.findViewById(COLLECT)));
        // Opening the notice once raises its stored viewCount to 1.
        assertEquals(1, Store.num(Store.byId(store().articles, "notice-1"), "viewCount"));

        Banner banner = home.findViewById(R.id.HomePageFragment_Banner);
        ((ViewPager) banner.getChildAt(0)).setCurrentItem(1);
        banner.performClick();
        InformationDetailsActivity collected = opened(home, InformationDetailsActivity.class);
        assertEquals(pageOf("yaowen-1"), page(collected, WEB));
        assertEquals(R.mipmap.article_collect, icon((ImageView) collected.findViewById(COLLECT)));

        // The first row of the third column is a party broadcast item, so its article id carries
        // the djt- prefix.
        RecyclerView column = home.findViewById(R.id.HomePageFragment_ColumnThreeRecyclerView);
        assertEquals("党建微播报第1期", newsTitle(column, 0));
        tapRow(column, 0);
        assertEquals(pageOf("djt-dang-weibobao-1"), page(opened(home, InformationDetailsActivity.class), WEB));
    }

    @Test
    public void aMoreListPagesRefreshesAndOpensItsRows() {
        HomePageActivity home = home();
        tap(home, R.id.HomePageFragment_ColumnOneMore);
        HomeCommonActivity more = opened(home, HomeCommonActivity.class);
        assertEquals("微讯", text(more, R.id.HomeCommon_Title));
        RecyclerView list = more.findViewById(R.id.HomeCommon_RecyclerView);
        // The 微讯 more list shows 10 rows, then 12 after one scroll to the end, and still 12 after
        // a second scroll, so the list ends there.
        assertEquals(10, rows(list));

        scrollToEnd(list);
        assertEquals(12, rows(list));
        assertEquals("微讯第12期", newsTitle(list, 11));
        scrollToEnd(list);
        assertEquals(12, rows(list));

        // After the pull the list is back to its first 10 rows, with the first issue at the top.
        scrollBeforeTheAnswer(list, () -> pull(list));
        assertEquals(10, rows(list));
        assertEquals("微讯第1期", newsTitle(list, 0));

        // Position 2 is the third row, so it opens weixun-3.
        tapRow(list, 2);
        assertEquals(pageOf("weixun-3"), page(opened(more, InformationDetailsActivity.class), WEB));
    }

    /** 党纪团 asks djt/search, not article/search, and with no type: all 27 party items. */
    @Test
    public void thePartyColumnsMoreListShowsEveryPartyItem() {
        HomePageActivity home = home();
        tap(home, R.id.HomePageFragment_ColumnThreeMore);
        HomeCommonActivity djt = opened(home, HomeCommonActivity.class);
        assertEquals("党纪团", text(djt, R.id.HomeCommon_Title));
        RecyclerView list = djt.findViewById(R.id.HomeCommon_RecyclerView);
        // With 27 items in pages of 10, the list grows from 10 to 20 to 27, and the third scroll
        // adds nothing.
        assertEquals(10, rows(list));
        scrollToEnd(list);
        scrollToEnd(list);
        scrollToEnd(list);
        assertEquals(27, rows(list));
    }

    @Test
    public void theInformationTabsListTheirTypesAndTheBannerOpensItsItem() {
        HomePageActivity home = home();
        tap(home, R.id.HomePageFragment_Information);
        InformationActivity info = opened(home, InformationActivity.class);
        // The screen opens on the 要闻 tab, so that tab's list is read without a tap first.
        assertEquals("要闻第1期", newsTitle(tabList(info, "YaoWenFragment"), 0));

        tap(info, R.id.Information_HeadView_WeChatRelativeLayout);
        // Each tab switch is followed by 100 ms of app time so that the newly shown fragment can
        // load before its list is read.
        Backend.advance(100);
        assertEquals("微讯第1期", newsTitle(tabList(info, "WeiXunFragment"), 0));

        tap(info, R.id.Information_HeadView_SystemRelativeLayout);
        Backend.advance(100);
        RecyclerView rules = tabList(info, "ZhiDuFragment");
        // 制度 holds 11 items: 10 on the first page, 11 after one scroll and still 11 after another.
        // Position 10 is the eleventh row and opens zhidu-11.
        assertEquals(10, rows(rules));
        scrollToEnd(rules);
        assertEquals(11, rows(rules));
        assertEquals("制度第11期", newsTitle(rules, 10));
        scrollToEnd(rules);
        assertEquals(11, rows(rules));
        tapRow(rules, 10);
        assertEquals(pageOf("zhidu-11"), page(opened(info, InformationDetailsActivity.class), WEB));

        Banner banner = info.findViewById(R.id.Information_HeadView_Banner);
        ((ViewPager) banner.getChildAt(0)).setCurrentItem(2);
        banner.performClick();
        assertEquals(pageOf("zhidu-1"), page(opened(info, InformationDetailsActivity.class), WEB));
    }

    /** A tab pulled down once its articles are gone, and scrolled while it reloads, shows no rows. */
    @Test
    public void aTabPulledDownOnceItsArticlesAreGoneShowsNoRows() {
        HomePageActivity home = home();
        tap(home, R.id.HomePageFragment_Information);
        InformationActivity info = opened(home, InformationActivity.class);
        for (int i = 0; i < TABS.length; i++) {
            assertEquals(10, rows(tab(info, i)));
        }
        // The articles are cleared while holding the store's monitor, so the clear cannot
        // interleave with other code that synchronizes on the same store.
        synchronized (store()) {
            store().articles.clear();
        }
        for (int i = 0; i < TABS.length; i++) {
            RecyclerView list = tab(info, i);
            // Each tab is pulled once the store is empty. After 200 ms the list must lay out no
            // child views, which getChildCount checks rather than the adapter count.
            scrollBeforeTheAnswer(list, () -> pull(list));
            Backend.advance(200);
            assertEquals(TABS[i], 0, list.getChildCount());
        }
    }

    /** After a rotation the system rebuilds the tabs: each lists its articles and moves the banner. */
    @Test
    public void theTabsWorkAgainOnceTheScreenIsRecreated() {
        HomePageActivity home = home();
        tap(home, R.id.HomePageFragment_Information);
        // The screen is built from the intent that home started, so that the ActivityController
        // can recreate it as a configuration change would.
        ActivityController<InformationActivity> screen =
                Robolectric.buildActivity(InformationActivity.class, started(home, InformationActivity.class)).setup();
        Backend.advance(200);
        // Visiting every tab before recreate means all three fragments exist when the screen is
        // rebuilt.
        for (int i = 0; i < TABS.length; i++) {
            tab(screen.get(), i);
        }
        screen.recreate();
        Backend.advance(300);
        InformationActivity info = screen.get();
        View banner = info.findViewById(R.id.Information_HeadView_Banner);
        // full keeps the banner's height after recreation, so each downward swipe can be checked
        // to restore it.
        int full = banner.getLayoutParams().height;
        for (int i = 0; i < TABS.length; i++) {
            RecyclerView list = tab(info, i);
            assertEquals(10, rows(list));
            // On every tab, a swipe 150 pixels up collapses the banner to 0 and a swipe 150 down
            // brings it back to full.
            swipe(list, -150);
            assertEquals(TABS[i], 0, banner.getLayoutParams().height);
            swipe(list, 150);
            assertEquals(TABS[i], full, banner.getLayoutParams().height);
        }
    }

    /**
     * TABS and TAB_IDS run in parallel: index i gives both the fragment tag and the header view
     * that selects it.
     */
    private static final String[] TABS = {"WeiXunFragment", "YaoWenFragment", "ZhiDuFragment"};
    private static final int[] TAB_IDS = {R.id.Information_HeadView_WeChatRelativeLayout,
            R.id.Information_HeadView_FocusNewsRelativeLayout, R.id.Information_HeadView_SystemRelativeLayout};

    /** Taps tab i (微讯, 要闻, 制度) and returns its list. */
    private static RecyclerView tab(InformationActivity info, int i) {
        tap(info, TAB_IDS[i]);
        Backend.advance(100);
        return tabList(info, TABS[i]);
    }

    /** A finger moving dy pixels up or down the list, a little sideways too, starting past its rows. */
    private static void swipe(RecyclerView list, int dy) {
        long t = SystemClock.uptimeMillis();
        int y = list.getHeight() + 200;
        // The events go straight to the list through dispatchTouchEvent, all carrying down time t,
        // and are spaced 10 ms apart. Afterwards 400 ms of app time pass before the caller reads
        // the banner height.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 110, y + dy, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 110, y + dy, 0));
        Backend.advance(400);
    }

    private static RecyclerView tabList(InformationActivity info, String tag) {
        Fragment tab = info.getSupportFragmentManager().findFragmentByTag(tag);
        // The fragment must be visible and not only added; otherwise the test fails with the tag
        // as its message.
        assertTrue(tag, tab.isVisible());
        // Every tab's layout uses the same RecyclerView id, so one lookup works for all three
        // fragments.
        return tab.getView().findViewById(R.id.WeiXunFragment_RecyclerView);
    }
}
