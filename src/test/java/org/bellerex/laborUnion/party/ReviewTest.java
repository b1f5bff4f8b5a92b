/*
 * Robolectric tests of the review flow. A reviewer logs in by mobile number and opens
 * CheckListActivity with a type (list), taps a row and follows it to the screen it starts (tap),
 * and then types an opinion and taps pass or reject (decide). After each step the test checks the
 * screen that opens, the toast, and the application's JSON record in the backend store, read
 * through party or Store.byId. The tests cover the three party stages: passed in turn, rejected at
 * each stage, and the row each reviewer sees. They also cover the single league stage, an empty
 * opinion, and the server refusing a stale application or sign-in.
 */
package org.bellerex.laborUnion.party;

import static org.bellerex.laborUnion.party.Screens.icons;
import static org.bellerex.laborUnion.party.Screens.open;
import static org.bellerex.laborUnion.party.Screens.row;
import static org.bellerex.laborUnion.party.Screens.rows;
import static org.bellerex.laborUnion.party.Screens.stateIcon;
import static org.bellerex.laborUnion.party.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import com.google.gson.JsonObject;

import org.bellerex.laborUnion.Backend;
import org.bellerex.laborUnion.R;
import org.bellerex.laborUnion.ScreenTest;
import org.bellerex.laborUnion.Activity.Login.LoginActivity;
import org.bellerex.laborUnion.Activity.Party.CheckListActivity;
import org.bellerex.laborUnion.Activity.Party.GroupCheckFailedActivity;
import org.bellerex.laborUnion.Activity.Party.GroupCheckPassActivity;
import org.bellerex.laborUnion.Activity.Party.PartyBranchActivity;
import org.bellerex.laborUnion.Activity.Party.PartyBranchSecretaryActivity;
import org.bellerex.laborUnion.Activity.Party.PartyCheckFailActivity;
import org.bellerex.laborUnion.Activity.Party.PartyCheckPassActivity;
import org.bellerex.laborUnion.Activity.Party.PartyPlayActivity;
import org.bellerex.laborUnion.Activity.Party.PersonApplyActivity;
import org.bellerex.laborUnion.Activity.Party.YouthLeagueBranchActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import unionserver.Store;

/** The reviewer lists, the three party stages, the league review and back to the list. */
public class ReviewTest extends ScreenTest {
    /**
     * Reviewer logins. In these tests SECRETARY decides at the first party stage, TAKE at the
     * second and DIRECTOR at the third, while LEAGUE decides league applications alone.
     */
    static final String SECRETARY = "13800000003";
    static final String TAKE = "13800000004";
    static final String DIRECTOR = "13800000005";
    static final String LEAGUE = "13800000007";

    /** Logs the reviewer in and opens their list as the hidden 活动报销 entry would. */
    static CheckListActivity list(String mobile, String type) {
        // The login has to come first because the list screen requests its rows as it is set up.
        Backend.loginAs(mobile);
        return open(CheckListActivity.class, type);
    }

    static RecyclerView rowsOf(CheckListActivity list) {
        return list.findViewById(R.id.CheckListActivity_RecyclerView);
    }

    /** Taps the row named so in the reviewer's list and follows it to the screen it opens. */
    static <T extends Activity> T tap(CheckListActivity list, String name, Class<T> screen) {
        // row lays the list out before searching it, so rows exist even though the list was never
        // drawn.
        row(rowsOf(list), name).performClick();
        return follow(list, screen);
    }

    /** Types the opinion and taps pass or reject on a review screen. */
    static void decide(Activity review, int advice, int button, String opinion) {
        type(review, advice, opinion);
        review.findViewById(button).performClick();
        // Idling after the click lets the server answer arrive, so the toast and any started
        // screen can be checked right away.
        Backend.idleNetwork();
    }

    /**
     * Returns the store's record itself. Changing it in place, as the refusal test does, changes
     * what the server answers.
     */
    static JsonObject party(String id) {
        return Store.byId(store().partyApplies, id);
    }

    @Test
    public void eachReviewerListsTheApplicationsAtTheirStage() {
        // Only 党员活动1 (actState 1) is pending at the first stage. Every other row has passed or
        // ended it, so it shows the checked icon.
        CheckListActivity secretary = list(SECRETARY, "DANG");
        assertEquals("党员活动5:partycheck_checked 党员活动4:partycheck_checked 党员活动3:partycheck_checked"
                + " 党员活动2:partycheck_checked 党员活动1:partycheck_checking", rows(rowsOf(secretary)));
        // A row pending at this stage opens the review screen, and a row rejected here opens the
        // fail screen. A row passed here but still pending later opens the pass screen with the
        // later stage's section hidden.
        tap(secretary, "党员活动1", PartyBranchActivity.class);
        tap(secretary, "党员活动5", PartyCheckFailActivity.class);
        PartyCheckPassActivity passed = tap(secretary, "党员活动2", PartyCheckPassActivity.class);
        assertEquals(View.GONE,
                passed.findViewById(R.id.PartyCheckPassActivity_PartyPlayAdviceRelativeLayout).getVisibility());

        // The second stage lists only the applications that passed the first. 党员活动5 was rejected
        // there and 党员活动1 has not passed it yet, so 4, 3 and 2 remain, with 2 (actState 2)
        // pending.
        CheckListActivity take = list(TAKE, "DANG");
        assertEquals("党员活动4:partycheck_checked 党员活动3:partycheck_checked 党员活动2:partycheck_checking",
                rows(rowsOf(take)));
        tap(take, "党员活动2", PartyBranchSecretaryActivity.class);

        CheckListActivity director = list(DIRECTOR, "DANG");
        // The director sees only 4, already passed, and 3, pending at actState 3.
        assertEquals("党员活动4:partycheck_checked 党员活动3:partycheck_checking", rows(rowsOf(director)));
        tap(director, "党员活动3", PartyPlayActivity.class);
        tap(director, "党员活动4", PartyCheckPassActivity.class);

        // The league secretary sees all three league applications, and only 团员活动1 is pending.
        CheckListActivity league = list(LEAGUE, "TUAN");
        assertEquals("团员活动3:partycheck_checked 团员活动2:partycheck_checked 团员活动1:partycheck_checking",
                rows(rowsOf(league)));
        tap(league, "团员活动1", YouthLeagueBranchActivity.class);
        tap(league, "团员活动2", GroupCheckPassActivity.class);
        tap(league, "团员活动3", GroupCheckFailedActivity.class);
    }

    @Test
    public void aPartyApplicationPassesTheThreeStagesInTurn() {
        // Walks dang-1 through all three stages, starting from actState 1.
        PartyBranchActivity first = tap(list(SECRETARY, "DANG"), "党员活动1", PartyBranchActivity.class);
        decide(first, R.id.PartyBranchActivity_AdviceEditText, R.id.PartyBranchActivity_Pass, "支部同意");
        assertEquals("提交审核成功", toast());
        PartyCheckPassActivity result = follow(first, PartyCheckPassActivity.class);
        assertEquals("书记丙 支部同意", texts(result, R.id.PartyCheckPassActivity_PartyBranchSecretaryAdviceApprover,
                R.id.PartyCheckPassActivity_PartyBranchSecretaryAdvice));
        assertEquals(View.GONE,
                result.findViewById(R.id.PartyCheckPassActivity_PartyDirectorRelativeLayout).getVisibility());
        // A first-stage pass moves actState from 1 to 2, stores the opinion and records the
        // approver as the auditor. The director's section stays hidden because that stage has not
        // been reached.
        assertEquals(2, Store.num(party("dang-1"), "actState"));
        assertEquals("支部同意", Store.str(party("dang-1"), "actDangBranchSecretaryOpinion"));
        assertEquals("书记丙", Store.str(party("dang-1"), "actAuditMan"));
        // Back from the result returns to the reviewer's list, where it is no longer pending.
        result.findViewById(R.id.PartyCheckPassActivity_Back).performClick();
        // Back from a result screen starts the reviewer's list again with the same type, and the
        // decided row now shows as checked.
        CheckListActivity back = follow(result, CheckListActivity.class);
        assertEquals("DANG", back.getIntent().getStringExtra("type"));
        assertEquals("partycheck_checked", stateIcon(row(rowsOf(back), "党员活动1")));

        // The second reviewer sees the first stage's approver and opinion above their own input.
        PartyBranchSecretaryActivity second = tap(list(TAKE, "DANG"), "党员活动1", PartyBranchSecretaryActivity.class);
        assertEquals("书记丙 支部同意", texts(second, R.id.PartyBranchSecretaryActivity_PartyBranchSecretaryApprover,
                R.id.PartyBranchSecretaryActivity_PartyBranchSecretaryAdvice));
        decide(second, R.id.PartyBranchSecretaryActivity_AdviceEditText, R.id.PartyBranchSecretaryActivity_Pass,
                "党办同意");
        follow(second, PartyCheckPassActivity.class);
        assertEquals(3, Store.num(party("dang-1"), "actState"));
        assertEquals("党办同意", Store.str(party("dang-1"), "actDangTakeOpinion"));

        PartyPlayActivity third = tap(list(DIRECTOR, "DANG"), "党员活动1", PartyPlayActivity.class);
        assertEquals("担当丁 党办同意", texts(third, R.id.PartyPlayActivity_PartyPlayAdviceApprover,
                R.id.PartyPlayActivity_PartyPlayAdvice));
        decide(third, R.id.PartyPlayActivity_AdviceEditText, R.id.PartyPlayActivity_Pass, "主任同意");
        result = follow(third, PartyCheckPassActivity.class);
        assertEquals("主任戊 主任同意", texts(result, R.id.PartyCheckPassActivity_PartyDirectorApprover,
                R.id.PartyCheckPassActivity_PartyDirector));
        assertEquals(4, Store.num(party("dang-1"), "actState"));
        assertEquals("主任同意", Store.str(party("dang-1"), "actDangDirectorOpinion"));
        // Each stage appends its approver to actAuditMan with a comma. After three passes dang-1
        // is at actState 4 and the field reads "书记丙,担当丁,主任戊".
        assertEquals("书记丙,担当丁,主任戊", Store.str(party("dang-1"), "actAuditMan"));
        result.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("DANG", follow(result, CheckListActivity.class).getIntent().getStringExtra("type"));

        // Seen from the applicant's own list, the fully passed application now shows the pass
        // icon.
        Backend.loginAs("13800000002");
        RecyclerView mine = MyApplicationsTest.myList(open(PersonApplyActivity.class, "DANG"));
        assertEquals("person_apply_pass", stateIcon(row(mine, "党员活动1")));
    }

    @Test
    public void aRejectAtEachStageEndsTheApplicationThere() {
        PartyBranchActivity first = tap(list(SECRETARY, "DANG"), "党员活动1", PartyBranchActivity.class);
        // A reject at the first stage sets actState to -1 and opens the fail screen with the fail
        // icon in the first stage's slot.
        decide(first, R.id.PartyBranchActivity_AdviceEditText, R.id.PartyBranchActivity_NotPass, "不符合");
        PartyCheckFailActivity result = follow(first, PartyCheckFailActivity.class);
        assertEquals("person_apply_fail",
                icons(result, R.id.PartyCheckFailActivity_PartyBranchSecretaryAdviceStateImageView));
        assertEquals(-1, Store.num(party("dang-1"), "actState"));
        result.findViewById(R.id.PartyCheckFailActivity_Back).performClick();
        assertEquals("DANG", follow(result, CheckListActivity.class).getIntent().getStringExtra("type"));

        PartyBranchSecretaryActivity second = tap(list(TAKE, "DANG"), "党员活动2", PartyBranchSecretaryActivity.class);
        decide(second, R.id.PartyBranchSecretaryActivity_AdviceEditText, R.id.PartyBranchSecretaryActivity_NotPass,
                "预算过高");
        result = follow(second, PartyCheckFailActivity.class);
        // A second-stage reject shows the first stage as passed and the second as failed. It sets
        // dang-2 to -2 and still adds the rejecting approver to actAuditMan.
        assertEquals("person_apply_pass person_apply_fail", icons(result,
                R.id.PartyCheckFailActivity_PartyBranchSecretaryAdviceStateImageView,
                R.id.PartyCheckFailActivity_PartyPlayAdviceStateImageView));
        assertEquals(-2, Store.num(party("dang-2"), "actState"));
        assertEquals("预算过高", Store.str(party("dang-2"), "actDangTakeOpinion"));
        assertEquals("书记丙,担当丁", Store.str(party("dang-2"), "actAuditMan"));

        PartyPlayActivity third = tap(list(DIRECTOR, "DANG"), "党员活动3", PartyPlayActivity.class);
        decide(third, R.id.PartyPlayActivity_AdviceEditText, R.id.PartyPlayActivity_NotPass, "时间冲突");
        result = follow(third, PartyCheckFailActivity.class);
        assertEquals("person_apply_fail", icons(result, R.id.PartyCheckFailActivity_PartyDirectorStateImageView));
        // A reject at the director's stage leaves actState at 0, and all three approvers are
        // listed as auditors.
        assertEquals(0, Store.num(party("dang-3"), "actState"));
        assertEquals("书记丙,担当丁,主任戊", Store.str(party("dang-3"), "actAuditMan"));
        result.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("DANG", follow(result, CheckListActivity.class).getIntent().getStringExtra("type"));
    }

    @Test
    public void theLeagueSecretaryPassesOrRejects() {
        CheckListActivity league = list(LEAGUE, "TUAN");
        YouthLeagueBranchActivity review = tap(league, "团员活动1", YouthLeagueBranchActivity.class);
        assertEquals("第一团支部", text(review, R.id.GroupApplyCommon_GroupBranch));
        decide(review, R.id.YouthLeagueBranchActivity_AdviceEditText, R.id.YouthLeagueBranchActivity_Pass,
                "同意举办");
        assertEquals("提交审核成功", toast());
        GroupCheckPassActivity passed = follow(review, GroupCheckPassActivity.class);
        assertEquals("团委书记庚 同意举办", texts(passed, R.id.GroupCheckPassActivity_LeagueSecretaryAdviceApprover,
                R.id.GroupCheckPassActivity_LeagueSecretaryAdvice));
        JsonObject tuan = Store.byId(store().tuanApplies, "tuan-1");
        // A league pass sets both actState and actTuanSecretary to 1 and stores the opinion
        // together with the league secretary as auditor.
        assertEquals("1 1 同意举办 团委书记庚", Store.num(tuan, "actState") + " "
                + Store.num(tuan, "actTuanSecretary") + " " + Store.str(tuan, "actTuanSecretaryOpinion") + " "
                + Store.str(tuan, "actAuditMan"));
        passed.findViewById(R.id.GroupCheckPassActivity_Back).performClick();
        CheckListActivity back = follow(passed, CheckListActivity.class);
        assertEquals("TUAN", back.getIntent().getStringExtra("type"));
        assertEquals("团员活动3:partycheck_checked 团员活动2:partycheck_checked 团员活动1:partycheck_checked",
                rows(rowsOf(back)));

        // A rejection, on an application the server holds as pending again.
        tuan.addProperty("actTuanSecretary", 0);
        tuan.addProperty("actAuditMan", "");
        // With actTuanSecretary back at 0, the list offers 团员活动1 for review again, while its
        // actState is still 1 from the pass.
        review = tap(list(LEAGUE, "TUAN"), "团员活动1", YouthLeagueBranchActivity.class);
        decide(review, R.id.YouthLeagueBranchActivity_AdviceEditText, R.id.YouthLeagueBranchActivity_NotPass,
                "人数不足");
        GroupCheckFailedActivity failed = follow(review, GroupCheckFailedActivity.class);
        assertEquals("人数不足", text(failed, R.id.GroupCheckFailedActivity_LeagueSecretaryAdvice));
        // A league reject sets actState to -1, like a first-stage party reject.
        assertEquals(-1, Store.num(tuan, "actState"));
        failed.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("TUAN", follow(failed, CheckListActivity.class).getIntent().getStringExtra("type"));
    }

    @Test
    public void anEmptyOpinionIsToldOnEveryReviewScreenAndNothingIsSent() {
        // All four review screens are opened first, each after its own login, so the loop below
        // only clicks pass on them.
        Activity[] screens = {
                tap(list(SECRETARY, "DANG"), "党员活动1", PartyBranchActivity.class),
                tap(list(TAKE, "DANG"), "党员活动2", PartyBranchSecretaryActivity.class),
                tap(list(DIRECTOR, "DANG"), "党员活动3", PartyPlayActivity.class),
                tap(list(LEAGUE, "TUAN"), "团员活动1", YouthLeagueBranchActivity.class)};
        int[] passes = {R.id.PartyBranchActivity_Pass, R.id.PartyBranchSecretaryActivity_Pass,
                R.id.PartyPlayActivity_Pass, R.id.YouthLeagueBranchActivity_Pass};
        for (int i = 0; i < screens.length; i++) {
            // The shadow toasts are reset so that each check reads the toast raised by this
            // screen's click.
            ShadowToast.reset();
            screens[i].findViewById(passes[i]).performClick();
            Backend.idleNetwork();
            assertEquals("请未输入你的意见", toast());
            // With no opinion typed, no result screen is started.
            assertNull(shadowOf(screens[i]).getNextStartedActivity());
        }
        // The stored states are unchanged: dang-1, dang-2 and dang-3 are still 1, 2 and 3, and the
        // league stage is still undecided.
        assertEquals("1 2 3", Store.num(party("dang-1"), "actState") + " " + Store.num(party("dang-2"), "actState")
                + " " + Store.num(party("dang-3"), "actState"));
        assertEquals(0, Store.num(Store.byId(store().tuanApplies, "tuan-1"), "actTuanSecretary"));
    }

    @Test
    public void theServersRefusalsAreShownOnTheReviewScreen() {
        // Reviewed meanwhile by someone else: refused, and no result screen opens.
        PartyBranchActivity first = tap(list(SECRETARY, "DANG"), "党员活动1", PartyBranchActivity.class);
        // Ending the application in the store after the screen opened makes the server refuse the
        // pass. Its message is toasted and no screen opens.
        party("dang-1").addProperty("actState", -1);
        decide(first, R.id.PartyBranchActivity_AdviceEditText, R.id.PartyBranchActivity_Pass, "同意");
        assertEquals("该申请已审核结束", toast());
        assertNull(shadowOf(first).getNextStartedActivity());

        // A stale sign-in: the server's message, and the login screen.
        PartyPlayActivity third = tap(list(DIRECTOR, "DANG"), "党员活动3", PartyPlayActivity.class);
        // Dropping every token makes the sign-in stale. The server's message is toasted,
        // LoginActivity is started, and dang-3 keeps actState 3.
        store().tokens.clear();
        decide(third, R.id.PartyPlayActivity_AdviceEditText, R.id.PartyPlayActivity_Pass, "同意");
        assertEquals("登录已失效，请重新登录", toast());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(third).getNextStartedActivity().getComponent().getClassName());
        assertEquals(3, Store.num(party("dang-3"), "actState"));
    }
}
