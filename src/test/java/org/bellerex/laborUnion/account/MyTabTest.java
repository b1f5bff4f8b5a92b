/*
 * Tests the My tab of the home page and the screens it opens: the header when logged out and for
 * three kinds of account, the message icon, the collections list, the manuals and cache cleaning.
 * The other account tests share myTab and row. myTab can log in first, then builds the home page
 * on the My tab and waits for its requests. row forces a RecyclerView layout so a row's view can
 * be read. Collections are created by posting straight to the backend with the cached token before
 * the screen opens, so the screen only has to show them.
 */
package org.bellerex.laborUnion.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.bumptech.glide.load.engine.cache.DiskCache;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.bellerex.laborUnion.Activity.ChapterManagementActivity.ChapterManagementDetailsActivity;
import org.bellerex.laborUnion.Activity.CommonWebViewActivity;
import org.bellerex.laborUnion.Activity.HomePage.HomePageActivity;
import org.bellerex.laborUnion.Activity.Information.InformationDetailsActivity;
import org.bellerex.laborUnion.Activity.Initiation.InitiationActivity;
import org.bellerex.laborUnion.Activity.Login.LoginActivity;
import org.bellerex.laborUnion.Activity.My.MyCollectActivity;
import org.bellerex.laborUnion.Activity.My.OperationBookActivity;
import org.bellerex.laborUnion.Activity.Party.PartyInformationDetailsActivity;
import org.bellerex.laborUnion.Activity.SocietyManagerActivity.SocietyActivityDetailsActivity;
import org.bellerex.laborUnion.Activity.SocietyManagerActivity.SocietyIntroduceDetailsActivity;
import org.bellerex.laborUnion.Activity.SocietyManagerActivity.SocietyStyleDetailsActivity;
import org.bellerex.laborUnion.Backend;
import org.bellerex.laborUnion.CommonBaseData.CacheData;
import org.bellerex.laborUnion.R;
import org.bellerex.laborUnion.ScreenTest;
import org.bellerex.laborUnion.Web.Net.Net;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class MyTabTest extends ScreenTest {

    /** The home page opened on the My tab, logged in as the seeded account with this mobile (null: logged out). */
    static HomePageActivity myTab(String mobile) {
        // Logging in comes before the activity is built, so the page is already logged in when it
        // is created.
        if (mobile != null) {
            Backend.loginAs(mobile);
        }
        // An Index extra of 1 selects the My tab; the logout path in ProfileTest starts the home
        // page with the same extra.
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class,
                new Intent().putExtra("Index", 1)).setup().get();
        // Waits for the page's requests so the header and icon show the account before the caller
        // reads them.
        Backend.idleNetwork();
        return home;
    }

    /** Row i of a list, laid out. */
    static View row(RecyclerView list, int i) {
        // A RecyclerView only binds rows once it is laid out, and findViewHolderForAdapterPosition
        // returns null for positions that are not bound; the 10000-pixel height leaves room for
        // every row these tests read.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 10000);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    @Test
    public void loggedOutTheMyTabOffersTheLogin() {
        HomePageActivity home = myTab(null);
        // Logged out, the login button shows and the member header is not in the layout at all.
        assertEquals(View.VISIBLE, home.findViewById(R.id.MyFragment_HeadView_NotLogin_LoginButton).getVisibility());
        assertNull(home.findViewById(R.id.MyFragment_HeadView_BranchMember_Name));

        home.findViewById(R.id.MyFragment_PersonalInformation).performClick();
        // Personal information first asks in a dialog, and confirming it leads to login.
        AlertDialog hint = (AlertDialog) ShadowDialog.getLatestDialog();
        hint.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // My collections has no dialog: it shows a toast and opens the login screen at once.
        home.findViewById(R.id.MyFragment_MyCollect).performClick();
        assertEquals("需要登录才能操作该功能", toast());
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theHeaderShowsEachAccountTypeItsIdentityAndTheMessageIcon() {
        HomePageActivity home = myTab("13800000001");
        assertEquals("会员甲", text(home, R.id.MyFragment_HeadView_BranchMember_Name));
        assertEquals("第一分会", text(home, R.id.MyFagment_HeadView_BranchMember_Branch));
        assertEquals("综合部  职员", text(home, R.id.MyFagment_HeadView_BranchMember_Identity));
        assertEquals(View.GONE, home.findViewById(R.id.MyFagment_HeadView_Visiter_EnterBranchButton).getVisibility());
        // This member has an unread message, so the icon is the new-message one.
        assertEquals(R.mipmap.myfragment_my_newmessage, messageIcon(home));
        ImageView portrait = home.findViewById(R.id.MyFragment_HeadView_BranchMember_HeadPortrait);
        // The portrait is loaded in the background, so the test waits until a drawable is set
        // rather than checking at once.
        Backend.waitUntil(() -> portrait.getDrawable() != null);

        // This account has no branch: the branch line is hidden, and the enter-branch button is
        // shown and opens the initiation screen.
        home = myTab("13800000011");
        assertEquals("员工子", text(home, R.id.MyFragment_HeadView_BranchMember_Name));
        assertEquals(View.GONE, home.findViewById(R.id.MyFagment_HeadView_BranchMember_Branch).getVisibility());
        assertEquals("实习生", text(home, R.id.MyFagment_HeadView_BranchMember_Identity));
        assertEquals(R.mipmap.myfragment_my_message, messageIcon(home));
        home.findViewById(R.id.MyFagment_HeadView_Visiter_EnterBranchButton).performClick();
        assertEquals(InitiationActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // The third account shows neither the branch line nor the enter-branch button.
        home = myTab("13800000012");
        assertEquals("访客丑", text(home, R.id.MyFragment_HeadView_BranchMember_Name));
        assertEquals("游客", text(home, R.id.MyFagment_HeadView_BranchMember_Identity));
        assertEquals(View.GONE, home.findViewById(R.id.MyFagment_HeadView_Visiter_EnterBranchButton).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.MyFagment_HeadView_BranchMember_Branch).getVisibility());
    }

    @Test
    public void myCollectionsOpenEachTypesOwnDetailsScreen() throws IOException {
        Backend.loginAs("13800000001");
        // One item of each collectable type, each posted with its id to that type's collect path;
        // style-1 and activity-1 share a path but open different screens.
        String[][] collected = {
                {"article/collect", "weixun-1"}, {"djt/collect", "djt-dang-weibobao-1"},
                {"branch/collect", "branch-1"}, {"confraternity/collect", "style-1"},
                {"confraternity/collect", "activity-1"}, {"confraternity/collectconfraternity", "so1"}};
        for (String[] c : collected) {
            post(c[0], c[1]);
        }
        // Keyed by row title, since only the first row's position is fixed. Each value holds the
        // details screen, the extra name that screen reads the id from, and the id.
        Map<String, String[]> expected = new HashMap<>();
        expected.put("微讯第1期", new String[]{InformationDetailsActivity.class.getName(), "id", "weixun-1"});
        expected.put("党建微播报第1期", new String[]{PartyInformationDetailsActivity.class.getName(), "id", "djt-dang-weibobao-1"});
        expected.put("分会动态第1篇", new String[]{ChapterManagementDetailsActivity.class.getName(), "id", "branch-1"});
        expected.put("协会风采第1篇", new String[]{SocietyStyleDetailsActivity.class.getName(), "id", "style-1"});
        expected.put("协会活动第1场", new String[]{SocietyActivityDetailsActivity.class.getName(), "ArticleId", "activity-1"});
        expected.put("摄影协会", new String[]{SocietyIntroduceDetailsActivity.class.getName(), "SocietyId", "so1"});

        // Passing null only skips logging in again; the account logged in above stays logged in.
        HomePageActivity home = myTab(null);
        home.findViewById(R.id.MyFragment_MyCollect).performClick();
        MyCollectActivity collect = follow(home, MyCollectActivity.class);
        RecyclerView list = collect.findViewById(R.id.MyCollect_RecyclerView);
        assertEquals(6, list.getAdapter().getItemCount());
        // The association, which was collected last, is the top row.
        assertEquals("摄影协会", text(row(list, 0), R.id.MyCollectAdapter_Title));
        for (int i = 0; i < 6; i++) {
            View row = row(list, i);
            String[] want = expected.get(text(row, R.id.MyCollectAdapter_Title));
            row.findViewById(R.id.MyCollectAdapter_RelativeLayout).performClick();
            Intent opened = shadowOf(collect).getNextStartedActivity();
            assertEquals(want[0], opened.getComponent().getClassName());
            assertEquals(want[2], opened.getStringExtra(want[1]));
            // Every details intent also carries a relative page URL.
            assertTrue(opened.getStringExtra("webUrl").startsWith("/page/"));
        }
    }

    @Test
    public void myCollectionsMayBeScrolledWhileTheyRefreshOrReloadOnReturn() throws IOException {
        Backend.loginAs("13800000001");
        for (int i = 1; i <= 8; i++) {
            post("article/collect", "weixun-" + i);
        }
        ActivityController<MyCollectActivity> screen = Robolectric.buildActivity(MyCollectActivity.class).setup();
        Backend.idleNetwork();
        RecyclerView list = screen.get().findViewById(R.id.MyCollect_RecyclerView);

        // Each reload runs inside scrollBeforeTheAnswer with this list: first a pull to refresh,
        // then the reload that a pause and resume trigger. Both times, all eight rows must be
        // present afterwards.
        scrollBeforeTheAnswer(list, () -> pull(list));
        assertEquals(8, list.getAdapter().getItemCount());
        scrollBeforeTheAnswer(list, () -> screen.pause().resume());
        assertEquals(8, list.getAdapter().getItemCount());
    }

    @Test
    public void theManualsOpenTheirPagesInTheWebView() {
        HomePageActivity home = myTab(null);
        home.findViewById(R.id.MyFragment_OperationBookRelativeLayout).performClick();
        OperationBookActivity manuals = follow(home, OperationBookActivity.class);
        RecyclerView list = manuals.findViewById(R.id.OperationBook_RecyclerView);
        // There are three manuals; the third opens the common web view with its title and a page
        // URL built on Net.COMMON_URL.
        assertEquals(3, list.getAdapter().getItemCount());
        View row = row(list, 2);
        assertEquals("活动报名", text(row, R.id.OperationBookRecyclerViewItem_HowTodo));
        row.findViewById(R.id.OperationBookRecyclerViewItem_LinearLayout).performClick();
        CommonWebViewActivity page = follow(manuals, CommonWebViewActivity.class);
        assertEquals("活动报名", text(page, R.id.CommonWebView_Title));
        WebView web = page.findViewById(R.id.CommonWebView_WebView);
        assertEquals(Net.COMMON_URL + "/page/manual-3.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void cleaningTheCacheEmptiesGlidesPictureCache() {
        HomePageActivity home = ScreenTest.home();
        // Waits until Glide has written pictures from the home page to its disk cache, so there is
        // something to clean.
        Backend.waitUntil(() -> !pictures().isEmpty());
        List<String> loaded = pictures();
        home.findViewById(R.id.HomePage_MyButton).performClick();
        Backend.idleNetwork();
        home.findViewById(R.id.MyFragment_CleanCacheRelativeLayout).performClick();
        assertEquals("清除缓存成功", toast());
        // Checked with disjoint rather than emptiness, because pictures may be fetched and cached
        // again after the clean; only the names cached before must all be gone.
        Backend.waitUntil(() -> Collections.disjoint(loaded, pictures()));
    }

    /** The pictures in Glide's disk cache (its entries end in .0; the journal is not one). */
    private static List<String> pictures() {
        // File.list returns null when the directory does not exist, as before Glide writes
        // anything, and that case becomes an empty list.
        String[] names = new File(RuntimeEnvironment.getApplication().getCacheDir(),
                DiskCache.Factory.DEFAULT_DISK_CACHE_DIR).list((dir, name) -> name.endsWith(".0"));
        return names == null ? Collections.emptyList() : Arrays.asList(names);
    }

    static int messageIcon(HomePageActivity home) {
        // Index 1 of getCompoundDrawables is the top drawable; the shadow records the resource it
        // was made from, so the icon is compared by resource id.
        Drawable top = ((TextView) home.findViewById(R.id.MyFragment_MyMessage)).getCompoundDrawables()[1];
        assertNotNull(top);
        return shadowOf(top).getCreatedFromResId();
    }

    /** A call the app makes elsewhere, as the logged-in account. */
    private static void post(String path, String id) throws IOException {
        // Built by hand with the cached token in the Authorization header and the id as a form
        // field, then run synchronously.
        Request request = new Request.Builder().url(Backend.SERVER.baseUrl() + "/app/" + path)
                .header("Authorization", CacheData.getLoginToken(RuntimeEnvironment.getApplication()))
                .post(new FormBody.Builder().add("id", id).build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // The body must contain "code":"0"; try-with-resources closes the response afterwards.
            assertTrue(response.body().string().contains("\"code\":\"0\""));
        }
    }
}
