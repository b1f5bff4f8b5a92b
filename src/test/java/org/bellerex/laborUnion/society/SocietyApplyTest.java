/*
 * Robolectric tests of the form a society officer uses to found a society, from the 协会管理 tile
 * through to the Store's societyApplies list. Tests log in through Backend, open screens with the
 * SocietyTest helpers, and click views. Backend.idleNetwork then lets the server answer before
 * toasts, the activity's finishing state and stored rows are checked. The cases are a full
 * submission, an empty name refused on the device, a login taken between two taps on the tile, and
 * the gate that turns away users who are not officers.
 */
package org.bellerex.laborUnion.society;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;

import java.util.Calendar;

import org.bellerex.laborUnion.Backend;
import org.bellerex.laborUnion.R;
import org.bellerex.laborUnion.Activity.Login.LoginActivity;
import org.bellerex.laborUnion.Activity.SocietyManagerActivity.SocietyApplyActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import unionserver.Store;

/** 成立申请: the society officer's form to found a society. */
public class SocietyApplyTest extends SocietyTest {

    @Test
    public void theSocietyOfficerAppliesToFoundASociety() {
        // This account's submission is stored with userId "u10", as the final assertions check.
        Backend.loginAs("13800000010");
        Activity form = fromManager(R.id.SocietyManagerActivity_EstalishApplyFor);
        type(form, R.id.AssociationApply_AssociationNameEditText, "书法协会");
        type(form, R.id.AssociationApply_ActivityProjectEditText, "书法练习与展览");

        // Tapping the branch field opens a picker dialog whose list must hold one row per union in
        // the store.
        form.findViewById(R.id.AssociationApply_Branch).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView branches = picker.findViewById(R.id.AssociationApply_SelectBranch_RecyclerView);
        assertEquals(store().unions.size(), branches.getAdapter().getItemCount());
        // Rows follow store order: row i shows the name of union i.
        for (int i = 0; i < store().unions.size(); i++) {
            assertEquals(Store.str(store().unions.get(i), "name"),
                    text(row(branches, i, R.id.AssociationApply_SelectBranchRecyclerViewItem_Name)));
        }
        // Row 1 is the second union. A choice takes both the row tap and the sure button; only
        // then does the field read 第二分会.
        row(branches, 1, R.id.AssociationApply_SelectBranchRecyclerViewItem_RelativeLayout).performClick();
        picker.findViewById(R.id.AssociationApply_SelectBranch_SureButton).performClick();
        assertEquals("第二分会", text(form, R.id.AssociationApply_Branch));

        type(form, R.id.AssociationApply_ApplyPersonEditText, "协会癸");
        form.findViewById(R.id.AssociationApply_ApplyTime).performClick();
        // The wheel is confirmed without being turned, so the test expects the date it opens on,
        // today.
        ShadowDialog.getLatestDialog().findViewById(R.id.WheelView_SelectTime_SureTV).performClick();
        Calendar now = Calendar.getInstance();
        // The expected text has no zero padding and a 1-based month because Calendar.MONTH counts
        // from 0: the fifth of March gives year + "-3-5".
        String today = now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1) + "-" + now.get(Calendar.DAY_OF_MONTH);
        assertEquals(today, text(form, R.id.AssociationApply_ApplyTime));
        type(form, R.id.AssociationApply_MembershipCountEditText, "25");
        type(form, R.id.AssociationApply_PreparatorySituationEditText, "已有二十人报名");

        form.findViewById(R.id.AssociationApply_Submit).performClick();
        Backend.idleNetwork();
        assertEquals("协会申请成功", toast());
        assertTrue(form.isFinishing());
        // Index 0 holds because the store starts with no applications, so the one just sent is the
        // first.
        JsonObject apply = store().societyApplies.get(0);
        assertEquals("u10", Store.str(apply, "userId"));
        assertEquals("书法协会", Store.str(apply, "name"));
        assertEquals("书法练习与展览", Store.str(apply, "project"));
        assertEquals("第二分会", Store.str(apply, "branch"));
        assertEquals("协会癸", Store.str(apply, "proposer"));
        // The stored key is spelled "applayTime"; its value is the same unpadded date the form
        // showed.
        assertEquals(today, Store.str(apply, "applayTime"));
        // The member count is stored as the string "25", not a number.
        assertEquals("25", Store.str(apply, "predictMemberCount"));
        assertEquals("已有二十人报名", Store.str(apply, "preparations"));
    }

    @Test
    public void anEmptyNameIsRefusedBeforeSending() {
        Backend.loginAs("13800000010");
        Activity form = fromManager(R.id.SocietyManagerActivity_EstalishApplyFor);
        type(form, R.id.AssociationApply_ActivityProjectEditText, "书法练习与展览");
        // Only the project is filled, so the name check is what refuses the submission.
        form.findViewById(R.id.AssociationApply_Submit).performClick();
        Backend.idleNetwork();
        assertEquals("未输入协会名称", toast());
        // With no stored application, the refusal happened on the device before any request went
        // out.
        assertTrue(store().societyApplies.isEmpty());
    }

    @Test
    public void aLoginAfterOpeningTheMenuReachesTheForm() {
        // Logged out, the first tap on the tile starts LoginActivity. After loginAs, a tap on the
        // same manager screen, not a reopened one, starts the form, so the login state is read at
        // tap time.
        Activity manager = manager();
        manager.findViewById(R.id.SocietyManagerActivity_EstalishApplyFor).performClick();
        started(manager, LoginActivity.class);

        Backend.loginAs("13800000010");
        manager.findViewById(R.id.SocietyManagerActivity_EstalishApplyFor).performClick();
        started(manager, SocietyApplyActivity.class);
    }

    @Test
    public void onlyASocietyOfficerReachesTheForm() {
        Activity manager = manager();
        manager.findViewById(R.id.SocietyManagerActivity_EstalishApplyFor).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(manager).getNextStartedActivity().getComponent().getClassName());

        // This account is refused as a non-officer. The tap shows a dialog and starts no activity,
        // so getNextStartedActivity returns null.
        Backend.loginAs("13800000001");
        manager = manager();
        manager.findViewById(R.id.SocietyManagerActivity_EstalishApplyFor).performClick();
        assertEquals("只有协会担当才能使用", SocietyArticlesTest.dialogMessage());
        assertNull(shadowOf(manager).getNextStartedActivity());
    }
}
