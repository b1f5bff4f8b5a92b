/*
 * Tests of the 协会介绍 list and a society's details screen: the fields it shows, collecting and
 * uncollecting, joining, and the rule that only employees may join, all checked against the Store.
 * After each tap that sends a request, Backend.idleNetwork lets the answer arrive before
 * assertions. A join is checked in four places: the user row and society row in the Store, the
 * cached personal information, and a freshly opened details screen. Collected state is likewise
 * rechecked on a second screen opened from the same list.
 */
package org.bellerex.laborUnion.society;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.bellerex.laborUnion.Backend;
import org.bellerex.laborUnion.R;
import org.bellerex.laborUnion.Activity.Login.LoginActivity;
import org.bellerex.laborUnion.Activity.SocietyManagerActivity.SocietyIntroduceActivity;
import org.bellerex.laborUnion.Application.MainApp;
import org.bellerex.laborUnion.CommonBaseData.CacheData;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import unionserver.Store;

/** 协会介绍: the list, a society's details, collecting it and joining it. */
public class SocietyIntroduceTest extends SocietyTest {

    /**
     * View ids on the details screen that most tests read.
     */
    private static final int JOIN = R.id.SocietyIntroduceDetailsActivity_Join;
    private static final int JOINED = R.id.SocietyIntroduceDetailsActivity_AlreadyJoinedImageView;
    private static final int COLLECT = R.id.SocietyIntroduceDetailsActivity_CollectImageView;

    @Test
    public void aSocietyRowShowsItsDetailsAndIsCollectedAndUncollected() {
        Backend.loginAs("13800000001");
        Activity list = fromManager(R.id.SocietyManagerActivity_AssociationIntroduce);
        assertEquals(10, count(list, R.id.AssociationIntroduceActivity_RecyclerView));
        // Row 1 opens society so2.
        Activity details = openSociety(list, 1);

        JsonObject so2 = Store.byId(store().societies, "so2");
        assertEquals("羽毛球协会", text(details, R.id.SocietyIntroduceDetailsActivity_SocietyName));
        assertEquals("会长2", text(details, R.id.SocietyIntroduceDetailsActivity_Name));
        assertEquals(dateTime(Store.str(so2, "createTime")), text(details, R.id.SocietyIntroduceDetailsActivity_CreateTime));
        // so2 starts with 12 members. The join test expects 13 afterwards, and the refused-join
        // test expects 12 to remain.
        assertEquals("12", text(details, R.id.SocietyIntroduceDetailsActivity_MemberCount));
        assertEquals("羽毛球协会定期组织会员活动，欢迎职工加入。", text(details, R.id.SocietyIntroduceDetailsActivity_Content));
        assertShown(true, details, JOIN);

        details.findViewById(COLLECT).performClick();
        Backend.idleNetwork();
        assertEquals("收藏成功", toast());
        JsonObject collect = Store.find(store().collects, "resourceId", "so2");
        // A society collect is stored with type CONFRATERNITYBriefIntroduction, unlike the
        // CONFRATERNITY type that activity and showcase collects use.
        assertEquals("CONFRATERNITYBriefIntroduction", Store.str(collect, "type"));
        assertEquals("u01", Store.str(collect, "userId"));

        // The screen reopened from the same list must show the server's collected state, and its
        // tap then uncollects.
        Activity again = openSociety(list, 1);
        assertEquals(R.mipmap.article_collect, icon(again, COLLECT));
        again.findViewById(COLLECT).performClick();
        Backend.idleNetwork();
        assertEquals("取消收藏成功", toast());
        assertEquals(R.mipmap.article_not_collect, icon(again, COLLECT));
        assertTrue(store().collects.isEmpty());
    }

    @Test
    public void anEmployeeJoinsASocietyAndStaysJoined() {
        // This employee is not yet a member of so2, so the joined mark starts hidden.
        Backend.loginAs("13800000011");
        Activity list = fromManager(R.id.SocietyManagerActivity_AssociationIntroduce);
        Activity details = openSociety(list, 1);
        assertShown(false, details, JOINED);
        details.findViewById(JOIN).performClick();
        assertEquals("申请加入后，相关的担当会联系你核实，请确认您是否要加入", SocietyArticlesTest.dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.idleNetwork();

        assertShown(true, details, JOINED);
        assertShown(false, details, JOIN);
        JsonObject user = Store.find(store().users, "mobile", "13800000011");
        // The user's associationIds then equals "so2", and the society's count rises from 12 to
        // 13.
        assertEquals("so2", Store.str(user, "associationIds"));
        assertEquals(13, Store.num(Store.byId(store().societies, "so2"), "setPeopleNumber"));
        // The cached personal information also gets the society name, not just the Store.
        assertEquals("羽毛球协会",
                CacheData.getPersonalInformation(MainApp.getContext()).getAssociationNames());

        // A new screen reads membership from the server, so it shows joined and 13 members.
        Activity again = openSociety(list, 1);
        assertShown(true, again, JOINED);
        assertShown(false, again, JOIN);
        assertEquals("13", text(again, R.id.SocietyIntroduceDetailsActivity_MemberCount));
    }

    @Test
    public void onlyAnEmployeeMayJoin() {
        // This account is not an employee, and the join dialog says so.
        Backend.loginAs("13800000012");
        Activity details = openSociety(fromManager(R.id.SocietyManagerActivity_AssociationIntroduce), 1);
        details.findViewById(JOIN).performClick();
        assertEquals("只有员工才能加入", SocietyArticlesTest.dialogMessage());
        // Cancelling sends nothing: the join button stays shown and the count stays 12.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Backend.idleNetwork();
        assertShown(true, details, JOIN);
        assertEquals(12, Store.num(Store.byId(store().societies, "so2"), "setPeopleNumber"));
    }

    @Test
    public void theListMayBeScrolledWhileItRefreshesAndAnEmptyReloadLeavesNoRows() {
        // The list screen is built directly rather than through the manager tile.
        ActivityController<SocietyIntroduceActivity> screen = Robolectric.buildActivity(SocietyIntroduceActivity.class).setup();
        Backend.idleNetwork();
        RecyclerView list = scrollWhileRefreshing(screen.get(), R.id.AssociationIntroduceActivity_RecyclerView);
        assertEquals(10, count(list));

        synchronized (store()) {
            store().societies.clear();
        }
        // Cycling through pause, stop, restart, start and resume makes the screen load again. With
        // no societies in the store, the list must end with no rows rather than keep the old ten.
        screen.pause().stop().restart().start().resume();
        Backend.idleNetwork();
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void aLoginAfterOpeningASocietyIsSeenByJoin() {
        // Opened logged out, the first join tap starts login. After loginAs, the same screen shows
        // the confirm dialog, so login is read at tap time.
        Activity details = openSociety(fromManager(R.id.SocietyManagerActivity_AssociationIntroduce), 1);
        details.findViewById(JOIN).performClick();
        started(details, LoginActivity.class);

        Backend.loginAs("13800000011");
        details.findViewById(JOIN).performClick();
        assertEquals("申请加入后，相关的担当会联系你核实，请确认您是否要加入", SocietyArticlesTest.dialogMessage());
    }

    /**
     * Lays out the list, taps row i (0-based), and returns the details screen that opens.
     */
    private static Activity openSociety(Activity list, int i) {
        row(list, R.id.AssociationIntroduceActivity_RecyclerView, i,
                R.id.AssociationIntroduce_RecyclerViewItem_RelativeLayout).performClick();
        return follow(list);
    }
}
