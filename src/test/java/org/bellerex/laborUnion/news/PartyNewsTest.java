/*
 * Covers the Party tab of the home page and the three party sections behind it. Every article
 * opens on PartyInformationDetailsActivity, and its URL is checked with pageOf. partyTab() brings
 * up the home page and selects the flag button; each test then taps into the banners and the 党微播报
 * and 专题教育 lists. Those lists put a header row at adapter position 0 that holds a separate list of
 * top items, so item n sits at position n. Collecting is checked as in the other news tests, by
 * toast, icon and the store's collect rows.
 */
package org.bellerex.laborUnion.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.youth.banner.Banner;

import org.bellerex.laborUnion.Backend;
import org.bellerex.laborUnion.R;
import org.bellerex.laborUnion.Activity.HomePage.HomePageActivity;
import org.bellerex.laborUnion.Activity.Party.DisciplineInspectionActivity;
import org.bellerex.laborUnion.Activity.Party.PartyConstructionWorkActivity;
import org.bellerex.laborUnion.Activity.Party.PartyEducationActivity;
import org.bellerex.laborUnion.Activity.Party.PartyInformationDetailsActivity;
import org.bellerex.laborUnion.Activity.Party.PartyMicroBroadcastActivity;
import org.bellerex.laborUnion.Activity.Party.YouthWorkActivity;
import org.junit.Test;

import unionserver.Store;

/** The Party tab: its banners, the article screen, and the lists of the three party sections. */
public class PartyNewsTest extends NewsScreens {

    private static final int WEB = R.id.InformationDetails_WebView;
    private static final int COLLECT = R.id.InformationDetails_CollectImageView;

    @Test
    public void aPartyBannerOpensItsArticleWhichIsCollectedAndShared() {
        // Logged in with this number, the collect row must carry user id u02.
        Backend.loginAs("13800000002");
        HomePageActivity home = partyTab();
        Banner banner = home.findViewById(R.id.PartyFragment_Banner);
        ViewPager pages = (ViewPager) banner.getChildAt(0);
        // The Party tab's banner has 3 pages, and page 1 opens the first 团 broadcast item.
        assertEquals(3, pages.getAdapter().getCount());
        pages.setCurrentItem(1);
        banner.performClick();
        PartyInformationDetailsActivity article = opened(home, PartyInformationDetailsActivity.class);
        assertEquals(pageOf("djt-tuan-weibobao-1"), page(article, WEB));

        ImageView collect = article.findViewById(COLLECT);
        tap(article, COLLECT);
        assertEquals("收藏成功", toast());
        assertEquals(R.mipmap.article_collect, icon(collect));
        assertEquals("u02", Store.str(Store.find(store().collects, "resourceId", "djt-tuan-weibobao-1"), "userId"));
        // The new row is read as the first entry of collects, and its type is DJT for a party
        // article.
        assertEquals("DJT", Store.str(store().collects.get(0), "type"));
        tap(article, COLLECT);
        assertEquals("取消收藏成功", toast());
        assertEquals(R.mipmap.article_not_collect, icon(collect));
        assertTrue(store().collects.isEmpty());

        tap(article, R.id.InformationDetails_ShareImageView);
        assertEquals("分享成功", toast());
    }

    @Test
    public void partyMicroBroadcastShowsTopsAndPagesAndOpensRows() {
        HomePageActivity home = partyTab();
        tap(home, R.id.PartyFragment_PartyConstructionWorkImageButton);
        PartyConstructionWorkActivity section = opened(home, PartyConstructionWorkActivity.class);
        tap(section, R.id.PartyCommon_MicroBroadcast);
        PartyMicroBroadcastActivity broadcast = opened(section, PartyMicroBroadcastActivity.class);
        assertEquals("党微播报", text(broadcast, R.id.PartyMicroBroadcast_Title));

        RecyclerView list = broadcast.findViewById(R.id.PartyMicroBroadcast_RecyclerView);
        // The header row adds one to every count: 1 + 10 on the first page and 1 + 12 after a
        // scroll, so position 12 holds the twelfth item.
        assertEquals(1 + 10, rows(list));
        scrollToEnd(list);
        assertEquals(1 + 12, rows(list));
        assertEquals("党建微播报第12期", newsTitle(list, 12));
        scrollToEnd(list);
        assertEquals(1 + 12, rows(list));
        // pullDown reloads the first page, which leaves 1 + 10 rows.
        pullDown(list);
        assertEquals(1 + 10, rows(list));

        // Position 3 is the third item after the header, so it opens djt-dang-weibobao-3.
        tapRow(list, 3);
        assertEquals(pageOf("djt-dang-weibobao-3"), page(opened(broadcast, PartyInformationDetailsActivity.class), WEB));
        // The tops list sits inside the header row and holds 2 items; its row 1 opens weibobao-2.
        RecyclerView tops = topsOf(broadcast, R.id.PartyMicroBroadcast_HeadView_TopRecyclerView);
        assertEquals(2, rows(tops));
        tapRow(tops, 1);
        assertEquals(pageOf("djt-dang-weibobao-2"), page(opened(broadcast, PartyInformationDetailsActivity.class), WEB));
    }

    /** Each section asks for its own type: banners, 党微播报 and 专题教育 all keep to it. */
    @Test
    public void eachPartySectionKeepsToItsType() {
        HomePageActivity home = partyTab();
        // Each entry gives the section's button id, its screen class, the expected title, the key
        // used in its article ids, and the prefix of its 专题教育 titles.
        Object[][] sections = {
                {R.id.PartyFragment_PartyConstructionWorkImageButton, PartyConstructionWorkActivity.class, "党建工作", "dang", "党建"},
                {R.id.PartyFragment_YouthWorkImageButton, YouthWorkActivity.class, "青年工作", "tuan", "青年"},
                {R.id.PartyFragment_DisciplineInspectionSupervisionImageButton, DisciplineInspectionActivity.class, "纪检监察", "ji", "纪检"}};
        for (Object[] s : sections) {
            tap(home, (Integer) s[0]);
            @SuppressWarnings("unchecked")
            Activity section = opened(home, (Class<? extends Activity>) s[1]);
            assertEquals(s[2], text(section, R.id.PartyCommon_Title));
            // Both action rows of the shared section layout stay GONE on all three of these
            // screens.
            assertEquals(View.GONE, section.findViewById(R.id.PartyCommon_ActiveApply).getVisibility());
            assertEquals(View.GONE, section.findViewById(R.id.PartyCommon_ActiveReimburse).getVisibility());

            Banner banner = section.findViewById(R.id.PartyCommon_Banner);
            ((ViewPager) banner.getChildAt(0)).setCurrentItem(1);
            assertEquals(2, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
            banner.performClick();
            assertEquals(pageOf("djt-" + s[3] + "-weibobao-2"),
                    page(opened(section, PartyInformationDetailsActivity.class), WEB));

            tap(section, R.id.PartyCommon_ThematicEducation);
            PartyEducationActivity education = opened(section, PartyEducationActivity.class);
            // The education screen reuses the 党微播报 RecyclerView id, which is also where topsOf
            // looks for the header row.
            RecyclerView list = education.findViewById(R.id.PartyMicroBroadcast_RecyclerView);
            // The list shows its header plus 3 items, so item 1 is at position 1, and position 3
            // opens jiaoyu-3.
            assertEquals(1 + 3, rows(list));
            assertEquals(s[4] + "专题教育第1期", newsTitle(list, 1));
            assertEquals(2, rows(topsOf(education, R.id.PartyEducation_HeadView_TopRecyclerView)));
            tapRow(list, 3);
            assertEquals(pageOf("djt-" + s[3] + "-jiaoyu-3"),
                    page(opened(education, PartyInformationDetailsActivity.class), WEB));
        }
    }

    private static HomePageActivity partyTab() {
        HomePageActivity home = home();
        // Tapping the flag button switches the home page to the Party tab, and a further 100 ms
        // let it show before any banner is read.
        tap(home, R.id.HomePage_FlagButton);
        Backend.advance(100);
        return home;
    }

    /** The header row's list of top items. */
    private static RecyclerView topsOf(Activity screen, int topsId) {
        RecyclerView list = screen.findViewById(R.id.PartyMicroBroadcast_RecyclerView);
        // row(list, 0) scrolls to the header so that its view holder exists before the inner list
        // is looked up.
        return row(list, 0).findViewById(topsId);
    }
}
