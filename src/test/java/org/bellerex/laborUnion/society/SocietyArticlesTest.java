/*
 * Tests of the showcase (风采) list and its pages, the society activity list and details, the
 * activity banners, and signing up, all checked against the in-memory Store. Screens are reached
 * through the 协会管理 tiles. After each tap that sends a request, Backend.idleNetwork lets the server
 * answer before toasts, icons, visibility and Store rows are read. One test holds the store's
 * monitor, which keeps the server from answering, to test a tap made while the details are still
 * loading. dialogMessage reads the latest alert's text and is also used by the other society
 * tests.
 */
package org.bellerex.laborUnion.society;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.google.gson.JsonObject;
import com.youth.banner.Banner;

import org.bellerex.laborUnion.Backend;
import org.bellerex.laborUnion.R;
import org.bellerex.laborUnion.Activity.Login.LoginActivity;
import org.bellerex.laborUnion.Activity.SocietyManagerActivity.SocietyActivity;
import org.bellerex.laborUnion.Activity.SocietyManagerActivity.SocietyActivityDetailsActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import unionserver.Store;

/** 风采, 协会活动 and signing up for an activity. */
public class SocietyArticlesTest extends SocietyTest {

    /**
     * Ids of the two lists, read by several tests.
     */
    private static final int STYLE_LIST = R.id.AssocationStyleActivity_RecyclerView;
    private static final int ACTIVITY_LIST = R.id.AssociationActivity_RecyclerView;

    @Test
    public void theShowcaseListsPagesThatAreCollectedUncollectedAndShared() {
        Backend.loginAs("13800000001");
        Activity list = fromManager(R.id.SocietyManagerActivity_ElegantDemeanour);
        // The first page loads 10 rows. Scrolling far past the end requests the next page, and
        // after the answer the list holds 12.
        assertEquals(10, count(list, STYLE_LIST));
        ((RecyclerView) list.findViewById(STYLE_LIST)).scrollBy(0, 100000);
        Backend.idleNetwork();
        assertEquals(12, count(list, STYLE_LIST));
        // Row 1 is 0-based, so it is the second article. Its summary appears in the view named
        // AssocationName.
        assertEquals("协会风采第2篇的摘要。",
                text(row(list, STYLE_LIST, 1, R.id.AssociationStyleActivity_RecyclerViewItem_AssocationName)));

        row(list, STYLE_LIST, 1, R.id.AssociationStyleActivity_RecyclerViewItem_LinearLayout).performClick();
        Activity page = follow(list);
        WebView web = page.findViewById(R.id.SocietyStyleDetailsActivity_WebView);
        // The page is loaded by URL: the server's base URL followed by /page/style-2.html.
        assertEquals(Backend.SERVER.baseUrl() + "/page/style-2.html", shadowOf(web).getLastLoadedUrl());

        // The first tap collects. The Store then holds a collect for style-2 by u01 with type
        // CONFRATERNITY, and the icon shows the collected mipmap.
        page.findViewById(R.id.SocietyStyleDetailsActivity_CollectImageView).performClick();
        Backend.idleNetwork();
        assertEquals("收藏成功", toast());
        assertEquals(R.mipmap.article_collect, icon(page, R.id.SocietyStyleDetailsActivity_CollectImageView));
        JsonObject collect = Store.find(store().collects, "resourceId", "style-2");
        assertEquals("u01", Store.str(collect, "userId"));
        assertEquals("CONFRATERNITY", Store.str(collect, "type"));

        // A second tap on the same view uncollects and empties collects, so each tap toggles the
        // state.
        page.findViewById(R.id.SocietyStyleDetailsActivity_CollectImageView).performClick();
        Backend.idleNetwork();
        assertEquals("取消收藏成功", toast());
        assertTrue(store().collects.isEmpty());

        page.findViewById(R.id.SocietyStyleDetailsActivity_ShareImageView).performClick();
        Backend.idleNetwork();
        assertEquals("分享成功", toast());
    }

    @Test
    public void anActivityRowShowsItsDetailsAndItsCollectedStateComesBack() {
        Backend.loginAs("13800000001");
        Activity list = fromManager(R.id.SocietyManagerActivity_AssociationActivity);
        assertEquals(10, count(list, ACTIVITY_LIST));
        // Row 1 of the activity list is activity-2.
        row(list, ACTIVITY_LIST, 1, R.id.NewsAdapter_RelativeLayout).performClick();
        Activity details = follow(list);

        JsonObject a = Store.byId(store().articles, "activity-2");
        assertEquals("协会活动第2场", text(details, R.id.SocietyActivityDetailsActivity_Title));
        // Times are stored as epoch-millisecond strings. dateTime formats them as yyyy-MM-dd HH:mm
        // in the default time zone, as the screen shows them.
        assertEquals(dateTime(Store.str(a, "createTime")), text(details, R.id.SocietyActivityDetailsActivity_CreateTime));
        assertEquals("协会癸", text(details, R.id.SocietyActivityDetailsActivity_Author));
        assertEquals(dateTime(Store.str(a, "beginTime")), text(details, R.id.SocietyActivityDetailsActivity_ActivityTime));
        assertEquals("会议室三", text(details, R.id.SocietyActivityDetailsActivity_ActivityAddress));
        assertEquals("20元/人", text(details, R.id.SocietyActivityDetailsActivity_PersonPaySituation));
        // The registration deadline row shows the activity's endTime.
        assertEquals(dateTime(Store.str(a, "endTime")), text(details, R.id.SocietyActivityDetailsActivity_RegistrationDeadline));
        assertEquals("30", text(details, R.id.SocietyActivityDetailsActivity_CurrentPersonCount));
        // activity-2 has 30 joined and 0 free places. The full-activity sign-up test depends on
        // this.
        assertEquals("0", text(details, R.id.SocietyActivityDetailsActivity_CanJoinPersonCount));
        assertEquals("活动第2场的安排与说明。", text(details, R.id.SocietyActivityDetailsActivity_Content));
        ImageView picture = details.findViewById(R.id.SocietyActivityDetailsActivity_ActivityImageView);
        // The picture arrives through Glide. waitUntil polls until the drawable is a
        // TransitionDrawable whose second layer is the loaded GlideDrawable.
        Backend.waitUntil(() -> picture.getDrawable() instanceof TransitionDrawable
                && ((TransitionDrawable) picture.getDrawable()).getDrawable(1) instanceof GlideDrawable);

        details.findViewById(R.id.SocietyActivityDetailsActivity_CollectImageView).performClick();
        Backend.idleNetwork();
        assertEquals("收藏成功", toast());
        JsonObject collect = Store.find(store().collects, "resourceId", "activity-2");
        assertEquals("CONFRATERNITY", Store.str(collect, "type"));

        // Opened again, the screen shows the server's collected state, and a tap uncollects.
        row(list, ACTIVITY_LIST, 1, R.id.NewsAdapter_RelativeLayout).performClick();
        // A new details screen must get the collected state from the server, because the first
        // screen's icon is not shared with it.
        Activity again = follow(list);
        assertEquals(R.mipmap.article_collect, icon(again, R.id.SocietyActivityDetailsActivity_CollectImageView));
        again.findViewById(R.id.SocietyActivityDetailsActivity_CollectImageView).performClick();
        Backend.idleNetwork();
        assertEquals("取消收藏成功", toast());
        assertEquals(R.mipmap.article_not_collect, icon(again, R.id.SocietyActivityDetailsActivity_CollectImageView));
        assertTrue(store().collects.isEmpty());
    }

    @Test
    public void eachBannerOpensItsOwnActivityAndAPositionPastThemNothing() {
        // Holding the store's monitor makes the server wait until both edits are in place, as the
        // sign-up test's comment on the same lock describes.
        synchronized (store()) {
            // After the swap, activity-5 is a banner and activity-1 is not, so banner page 1 must
            // open activity-5.
            Store.byId(store().articles, "activity-1").addProperty("banner", false);
            Store.byId(store().articles, "activity-5").addProperty("banner", true);
        }
        SocietyActivity list = (SocietyActivity) fromManager(R.id.SocietyManagerActivity_AssociationActivity);
        Banner banner = list.findViewById(R.id.AssociationActivity_Banner);
        ((ViewPager) banner.getChildAt(0)).setCurrentItem(1);
        banner.performClick();
        assertEquals("activity-5", shadowOf(list).getNextStartedActivity().getStringExtra("ArticleId"));

        // Position 2 is past the banner pages, and OnBannerClick must start nothing for it.
        list.OnBannerClick(2);
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void theShowcaseAndTheActivitiesMayBeScrolledWhileTheyRefresh() {
        // After a scroll during a pull-to-refresh, both lists hold 10 rows: the refresh replaces
        // the rows rather than appending to them.
        assertEquals(10, count(scrollWhileRefreshing(fromManager(R.id.SocietyManagerActivity_ElegantDemeanour), STYLE_LIST)));
        assertEquals(10, count(scrollWhileRefreshing(fromManager(R.id.SocietyManagerActivity_AssociationActivity), ACTIVITY_LIST)));
    }

    @Test
    public void aLoginBetweenTwoSignUpTapsIsSeen() {
        // Opened logged out, the first sign-up tap goes to login. After loginAs, the same screen
        // shows the confirm dialog.
        Activity details = openActivity(2);
        details.findViewById(R.id.SocietyActivityDetailsActivity_WantSignUp).performClick();
        started(details, LoginActivity.class);

        Backend.loginAs("13800000001");
        details.findViewById(R.id.SocietyActivityDetailsActivity_WantSignUp).performClick();
        assertEquals("申请加入后，相关的担当会联系你核实，请确认您是否要加入", dialogMessage());
    }

    @Test
    public void signingUpBeforeTheDetailsAnswerSendsNothingAndAfterwardsJoins() {
        Backend.loginAs("13800000001");
        // These are the extras the details screen reads: the article id and a relative page URL.
        Intent intent = new Intent().putExtra("ArticleId", "activity-3").putExtra("webUrl", "/page/activity-3.html");
        Activity details;
        // While the test holds the store, the screen's own details request gets no answer, so this
        // sign-up is made before the screen knows the activity.
        synchronized (store()) { // the server answers only once this is left
            details = Robolectric.buildActivity(SocietyActivityDetailsActivity.class, intent).setup().get();
            signUp(details);
        }
        Backend.idleNetwork();
        // No signup is stored, so a sign-up confirmed before the details arrive sends nothing.
        assertTrue(store().signups.isEmpty());

        // Once the details have loaded, the same steps succeed.
        signUp(details);
        Backend.idleNetwork();
        assertEquals("协会活动报名成功", toast());
    }

    /**
     * Taps sign-up, confirms the alert, then idles the main looper so work posted by the click
     * runs.
     */
    private static void signUp(Activity details) {
        details.findViewById(R.id.SocietyActivityDetailsActivity_WantSignUp).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anEmployeeSignsUpAndTheServerCountsThem() {
        Backend.loginAs("13800000001");
        Activity details = openActivity(2);
        details.findViewById(R.id.SocietyActivityDetailsActivity_WantSignUp).performClick();
        assertEquals("申请加入后，相关的担当会联系你核实，请确认您是否要加入", dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.idleNetwork();

        assertEquals("协会活动报名成功", toast());
        assertShown(false, details, R.id.SocietyActivityDetailsActivity_WantSignUp);
        assertShown(true, details, R.id.SocietyActivityDetailsActivity_AlreadRegistered);
        // activity-3 goes from 3 to 4 joined, with 26 places left, a total of 30. The screen
        // updates its counts without a reload.
        assertEquals("4", text(details, R.id.SocietyActivityDetailsActivity_CurrentPersonCount));
        assertEquals("26", text(details, R.id.SocietyActivityDetailsActivity_CanJoinPersonCount));
        assertEquals(4, Store.num(Store.byId(store().articles, "activity-3"), "currentuser"));
        assertEquals("u01", Store.str(Store.find(store().signups, "articleId", "activity-3"), "userId"));
    }

    @Test
    public void signUpNeedsAnEmpidAndAFreePlace() {
        // This account has no empid, so a dialog refuses the sign-up before any request.
        Backend.loginAs("13800000012");
        Activity details = openActivity(2);
        details.findViewById(R.id.SocietyActivityDetailsActivity_WantSignUp).performClick();
        assertEquals("只有员工才能参与", dialogMessage());

        Backend.loginAs("13800000001");
        // Row 1 is activity-2, which is full. The server refuses the sign-up, the button stays
        // shown, and the count stays 30.
        Activity full = openActivity(1);
        full.findViewById(R.id.SocietyActivityDetailsActivity_WantSignUp).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.idleNetwork();
        assertEquals("活动名额已满", toast());
        assertShown(true, full, R.id.SocietyActivityDetailsActivity_WantSignUp);
        assertEquals(30, Store.num(Store.byId(store().articles, "activity-2"), "currentuser"));
        assertTrue(store().signups.isEmpty());
    }

    /** 协会活动 → row i. */
    private static Activity openActivity(int i) {
        Activity list = fromManager(R.id.SocietyManagerActivity_AssociationActivity);
        row(list, ACTIVITY_LIST, i, R.id.NewsAdapter_RelativeLayout).performClick();
        return follow(list);
    }

    /**
     * Text of the most recent AlertDialog, shared by the other society tests.
     */
    static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }
}
