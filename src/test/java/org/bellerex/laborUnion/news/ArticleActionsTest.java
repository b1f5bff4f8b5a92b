/*
 * Drives the collect, uncollect and share buttons on article screens reached from the home page.
 * Each tap is checked three ways: the toast text, the mipmap the button icon was set from, and the
 * rows in store().collects. Tests that call Backend.loginAs before home() act as that account, and
 * the others run without a login. Every step goes through the NewsScreens helpers, which click and
 * then let network work or a set span of app time pass, so an assertion right after a tap sees the
 * screen's answer.
 */
package org.bellerex.laborUnion.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.youth.banner.Banner;

import org.bellerex.laborUnion.Backend;
import org.bellerex.laborUnion.R;
import org.bellerex.laborUnion.Activity.ChapterManagementActivity.ChapterManagementActivity;
import org.bellerex.laborUnion.Activity.ChapterManagementActivity.ChapterManagementDetailsActivity;
import org.bellerex.laborUnion.Activity.HomePage.HomePageActivity;
import org.bellerex.laborUnion.Activity.Information.InformationDetailsActivity;
import org.bellerex.laborUnion.Activity.Login.LoginActivity;
import org.bellerex.laborUnion.Activity.My.MyCollectActivity;
import org.junit.Test;

import unionserver.Store;

/** Collecting, uncollecting and sharing an article, on the news and on the 分会管理 screens. */
public class ArticleActionsTest extends NewsScreens {

    /**
     * One view id serves both to look up the icon and as the target of tap, so both refer to the
     * same button.
     */
    private static final int COLLECT = R.id.InformationDetails_CollectImageView;

    @Test
    public void collectingAnArticlePutsItInMyCollectionsAndUncollectingTakesItOut() {
        // Logging in with this phone number makes the stored collect row carry user id u01, as
        // asserted below.
        Backend.loginAs("13800000001");
        HomePageActivity home = home();
        tapRow((RecyclerView) home.findViewById(R.id.HomePageFragment_ColumnOneRecyclerView), 0);
        InformationDetailsActivity article = opened(home, InformationDetailsActivity.class);
        ImageView collect = article.findViewById(COLLECT);
        // Before any tap the button shows the not-collected mipmap, so the later change of icon
        // comes from the tap.
        assertEquals(R.mipmap.article_not_collect, icon(collect));

        tap(article, COLLECT);
        assertEquals("收藏成功", toast());
        assertEquals(R.mipmap.article_collect, icon(collect));
        // Store.find looks up the collect row by resource id; if no row had been stored, the two
        // checks after it would fail.
        JsonObject row = Store.find(store().collects, "resourceId", "weixun-1");
        assertEquals("u01", Store.str(row, "userId"));
        assertEquals("ARTICLE", Store.str(row, "type"));
        // myCollections opens a fresh 我的收藏 screen, so its count of 1 reflects the store right
        // after the collect.
        RecyclerView mine = myCollections(home);
        assertEquals(1, rows(mine));
        assertEquals("微讯第1期", title(mine, 0, R.id.MyCollectAdapter_Title));

        // A second tap on the same button toggles back: the toast changes, the icon reverts, the
        // store loses its only row and the collection list drops to 0.
        tap(article, COLLECT);
        assertEquals("取消收藏成功", toast());
        assertEquals(R.mipmap.article_not_collect, icon(collect));
        assertTrue(store().collects.isEmpty());
        assertEquals(0, rows(myCollections(home)));
    }

    @Test
    public void loggedOutTheCollectTapLeadsToTheLoginScreen() {
        // There is no loginAs call here, so the collect tap is expected to be refused.
        HomePageActivity home = home();
        tap(home, R.id.HomePageFragment_BannerTitle);
        InformationDetailsActivity notice = opened(home, InformationDetailsActivity.class);
        tap(notice, COLLECT);
        assertEquals("登录已失效，请重新登录", toast());
        // The refused tap starts LoginActivity from the article screen, and getNextStartedActivity
        // reads it off that screen's shadow.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(notice).getNextStartedActivity().getComponent().getClassName());
        // When the tap is refused, neither the icon nor the store changes.
        assertEquals(R.mipmap.article_not_collect, icon((ImageView) notice.findViewById(COLLECT)));
        assertTrue(store().collects.isEmpty());
    }

    @Test
    public void sharingAnArticleReportsSuccess() {
        HomePageActivity home = home();
        tap(home, R.id.HomePageFragment_BannerTitle);
        InformationDetailsActivity notice = opened(home, InformationDetailsActivity.class);
        tap(notice, R.id.InformationDetails_ShareImageView);
        assertEquals("分享成功", toast());
    }

    @Test
    public void branchNewsPageOpenAndAreCollectedAndShared() {
        Backend.loginAs("13800000001");
        HomePageActivity home = home();
        tap(home, R.id.HomePageFragment_BranchManager);
        ChapterManagementActivity branch = opened(home, ChapterManagementActivity.class);
        Banner banner = branch.findViewById(R.id.ChapterManagementActivity_Banner);
        ViewPager pages = (ViewPager) banner.getChildAt(0);
        // The branch banner holds 2 pages. The list pages by 10: it shows 10 rows at first and 12
        // after one scroll to the end, and a second scroll adds nothing, so 12 is the whole list.
        assertEquals(2, pages.getAdapter().getCount());
        RecyclerView list = branch.findViewById(R.id.ChapterManagementActivity_RecyclerView);
        assertEquals(10, rows(list));
        scrollToEnd(list);
        assertEquals(12, rows(list));
        scrollToEnd(list);
        assertEquals(12, rows(list));

        // Clicking the banner on page 1 must open details that load branch-2, and row 11, the
        // twelfth, loads branch-12.
        pages.setCurrentItem(1);
        banner.performClick();
        assertEquals(pageOf("branch-2"), page(opened(branch, ChapterManagementDetailsActivity.class),
                R.id.ChapterManagementDetailsActivity_WebView));
        tapRow(list, 11);
        ChapterManagementDetailsActivity details = opened(branch, ChapterManagementDetailsActivity.class);
        assertEquals(pageOf("branch-12"), page(details, R.id.ChapterManagementDetailsActivity_WebView));

        ImageView collect = details.findViewById(R.id.ChapterManagementDetailsActivity_CollectImageView);
        tap(details, R.id.ChapterManagementDetailsActivity_CollectImageView);
        assertEquals("收藏成功", toast());
        assertEquals(R.mipmap.article_collect, icon(collect));
        // A collect made from the branch details screen is stored with type BRANCH, where the home
        // article was stored as ARTICLE.
        assertEquals("BRANCH", Store.str(Store.find(store().collects, "resourceId", "branch-12"), "type"));
        tap(details, R.id.ChapterManagementDetailsActivity_CollectImageView);
        assertEquals("取消收藏成功", toast());
        assertEquals(R.mipmap.article_not_collect, icon(collect));
        assertTrue(store().collects.isEmpty());

        tap(details, R.id.ChapterManagementDetailsActivity_ShareImageView);
        assertEquals("分享成功", toast());
    }

    @Test
    public void theBranchListReloadsWhileScrolledAndADragCollapsesTheBannerOnce() {
        HomePageActivity home = home();
        tap(home, R.id.HomePageFragment_BranchManager);
        ChapterManagementActivity branch = opened(home, ChapterManagementActivity.class);
        RecyclerView list = branch.findViewById(R.id.ChapterManagementActivity_RecyclerView);
        // The list is first scrolled to 12 rows so that the pull, run through
        // scrollBeforeTheAnswer, has to bring it back to a first page of 10.
        scrollToEnd(list);
        scrollBeforeTheAnswer(list, () -> pull(list));
        assertEquals(10, rows(list));

        View banner = branch.findViewById(R.id.ChapterManagementActivity_Banner);
        long t = SystemClock.uptimeMillis();
        // A drag 60 pixels up the list (y 400 to 340) must leave the banner at height 0 after 300
        // ms of app time.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 101, 340, 0));
        Backend.advance(300);
        assertEquals(0, banner.getLayoutParams().height);
        // A further move within the same gesture keeps the height at 0, so the banner collapses
        // once for the drag.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 310, MotionEvent.ACTION_MOVE, 102, 300, 0));
        assertEquals(0, banner.getLayoutParams().height);
    }

    /** My tab → 我的收藏, opened afresh (it loads page 1 on every resume). */
    private static RecyclerView myCollections(HomePageActivity home) {
        // Each call taps the My tab and its 我的收藏 entry, so it returns the list of a newly opened
        // screen, not one left from an earlier call.
        tap(home, R.id.HomePage_MyButton);
        tap(home, R.id.MyFragment_MyCollect);
        return opened(home, MyCollectActivity.class).findViewById(R.id.MyCollect_RecyclerView);
    }
}
