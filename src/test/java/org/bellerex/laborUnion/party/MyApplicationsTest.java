/*
 * Robolectric tests that log in as an applicant, open PersonApplyActivity with a "type" extra of
 * "DANG" or "TUAN", and switch to its list tab through myList. Each row's activity name and state
 * icon are read in display order. Tapping a row must start the result screen that matches its
 * state (checking, pass or fail), whose texts and icons are then checked. Back, whether from the
 * screen's own view or the hardware key, must finish that screen. ReviewTest reuses myList to read
 * an applicant's icon after a review.
 */
package org.bellerex.laborUnion.party;

import static org.bellerex.laborUnion.party.Screens.icons;
import static org.bellerex.laborUnion.party.Screens.open;
import static org.bellerex.laborUnion.party.Screens.row;
import static org.bellerex.laborUnion.party.Screens.rows;
import static org.bellerex.laborUnion.party.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;

import org.bellerex.laborUnion.Backend;
import org.bellerex.laborUnion.R;
import org.bellerex.laborUnion.ScreenTest;
import org.bellerex.laborUnion.Activity.Party.GroupCheckCheckingActivity;
import org.bellerex.laborUnion.Activity.Party.GroupCheckFailedActivity;
import org.bellerex.laborUnion.Activity.Party.GroupCheckPassActivity;
import org.bellerex.laborUnion.Activity.Party.PartyCheckCheckingActivity;
import org.bellerex.laborUnion.Activity.Party.PartyCheckFailActivity;
import org.bellerex.laborUnion.Activity.Party.PartyCheckPassActivity;
import org.bellerex.laborUnion.Activity.Party.PersonApplyActivity;
import org.junit.Test;

/** The applicant's own list (PersonApplyActivity's list tab) and the screens its rows open. */
public class MyApplicationsTest extends ScreenTest {

    /** Opens the list tab of the applicant's PersonApplyActivity. */
    static RecyclerView myList(PersonApplyActivity screen) {
        // Clicking the radio button shows the list tab; idling the backend afterwards lets the
        // request that tab sends be answered, so the RecyclerView returned already holds its rows.
        screen.findViewById(R.id.PersonApplyActivity_ApplyListRadioButton).performClick();
        Backend.idleNetwork();
        return screen.findViewById(R.id.ApplyListFragment_RecyclerView);
    }

    @Test
    public void partyApplicationsShowTheirStateAndOpenTheirScreen() {
        Backend.loginAs("13800000002");
        PersonApplyActivity screen = open(PersonApplyActivity.class, "DANG");
        RecyclerView list = myList(screen);
        // Rows run from the highest activity number down, and each shows its state as a mipmap.
        // Activity 5 is failed, 4 passed, and 3, 2 and 1 are still being checked.
        assertEquals("党员活动5:person_apply_fail 党员活动4:person_apply_pass 党员活动3:person_apply_checking"
                + " 党员活动2:person_apply_checking 党员活动1:person_apply_checking", rows(list));
        // The start time is shown with two spaces between the date and the clock time, exactly as
        // asserted.
        assertEquals("2025-2-13  09:00:00",
                text(row(list, "党员活动3"), R.id.ApplyListFragmentRecyclerView_StartTime));

        row(list, "党员活动3").performClick();
        // A checking row must start PartyCheckCheckingActivity. follow returns that screen so its
        // views can be read.
        PartyCheckCheckingActivity checking = follow(screen, PartyCheckCheckingActivity.class);
        assertEquals("dang-3", text(checking, R.id.PartyApplyCommon_OrderNumber));
        assertEquals("第一党支部", text(checking, R.id.PartyApplyCommon_PartyBranch));
        // texts puts a space before every value after the first, even an empty one. The director
        // approver is still empty, so five views give "书记丙 同意 担当丁 同意 " with a trailing space.
        assertEquals("书记丙 同意 担当丁 同意 ", texts(checking,
                R.id.PartyCheckCheckingActivity_PartyBranchSecretaryAdviceApprover,
                R.id.PartyCheckCheckingActivity_PartyBranchSecretaryAdvice,
                R.id.PartyCheckCheckingActivity_PartyPlayAdviceApprover,
                R.id.PartyCheckCheckingActivity_PartyPlayAdvice,
                R.id.PartyCheckCheckingActivity_PartyDirectorApprover));
        // Two stages show the pass icon and the director's stage, not yet decided, shows the
        // checking icon.
        assertEquals("person_apply_pass person_apply_pass person_apply_checking", icons(checking,
                R.id.PartyCheckCheckingActivity_PartyBranchSecretaryAdviceStateImageView,
                R.id.PartyCheckCheckingActivity_PartyPlayAdviceStateImageView,
                R.id.PartyCheckCheckingActivity_PartyDirectorStateImageView));

        row(list, "党员活动4").performClick();
        PartyCheckPassActivity passed = follow(screen, PartyCheckPassActivity.class);
        assertEquals("主任戊", text(passed, R.id.PartyCheckPassActivity_PartyDirectorApprover));
        assertEquals("同意", text(passed, R.id.PartyCheckPassActivity_PartyDirector));
        passed.findViewById(R.id.PartyCheckPassActivity_Back).performClick();
        // The screen's own back view finishes it.
        assertTrue(passed.isFinishing());

        row(list, "党员活动5").performClick();
        PartyCheckFailActivity failed = follow(screen, PartyCheckFailActivity.class);
        assertEquals("书记丙 预算不清", texts(failed, R.id.PartyCheckFailActivity_PartyBranchSecretaryAdviceApprover,
                R.id.PartyCheckFailActivity_PartyBranchSecretaryAdvice));
        assertEquals("person_apply_fail",
                icons(failed, R.id.PartyCheckFailActivity_PartyBranchSecretaryAdviceStateImageView));
        // A hardware back key, pressed down, finishes the fail screen as well.
        failed.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(failed.isFinishing());
    }

    @Test
    public void theListShownAgainOnceTheApplicationsAreGoneShowsNone() {
        Backend.loginAs("13800000006");
        PersonApplyActivity screen = open(PersonApplyActivity.class, "TUAN");
        RecyclerView list = myList(screen);
        // The backend is advanced before counting the children, and the three league rows are
        // expected to be present.
        Backend.advance(100);
        assertEquals(3, list.getChildCount());
        // The league applications are emptied while the store's monitor is held.
        synchronized (store()) {
            store().tuanApplies.clear();
        }
        // Switching to the other tab and back to the list tab sends the list request again. The
        // later count reads the RecyclerView fetched first, so the same view has to show the new,
        // empty answer.
        screen.findViewById(R.id.PersonApplyActivity_MyApplyRadioButton).performClick();
        myList(screen);
        Backend.advance(100);
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void leagueApplicationsShowTheirStateAndOpenTheirScreen() {
        Backend.loginAs("13800000006");
        PersonApplyActivity screen = open(PersonApplyActivity.class, "TUAN");
        RecyclerView list = myList(screen);
        // The league list follows the same order: 3 failed, 2 passed, 1 checking.
        assertEquals("团员活动3:person_apply_fail 团员活动2:person_apply_pass 团员活动1:person_apply_checking",
                rows(list));

        row(list, "团员活动3").performClick();
        GroupCheckFailedActivity failed = follow(screen, GroupCheckFailedActivity.class);
        assertEquals("团委书记庚 人数过多", texts(failed, R.id.GroupCheckFailedActivity_LeagueSecretaryAdviceApprover,
                R.id.GroupCheckFailedActivity_LeagueSecretaryAdvice));
        assertEquals("第一团支部", text(failed, R.id.GroupApplyCommon_GroupBranch));

        row(list, "团员活动2").performClick();
        GroupCheckPassActivity passed = follow(screen, GroupCheckPassActivity.class);
        assertEquals("同意", text(passed, R.id.GroupCheckPassActivity_LeagueSecretaryAdvice));
        passed.findViewById(R.id.GroupCheckPassActivity_Back).performClick();
        assertTrue(passed.isFinishing());

        row(list, "团员活动1").performClick();
        GroupCheckCheckingActivity checking = follow(screen, GroupCheckCheckingActivity.class);
        // The order number shown is the application's id in the store.
        assertEquals("tuan-1", text(checking, R.id.GroupApplyCommon_OrderNumber));
    }
}
