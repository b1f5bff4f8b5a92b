/*
 * Robolectric tests take a union member and an EAP officer through the 慈善互助 form, the EAP answer
 * list, asking and replying, and the appointment form. Each test then checks the toasts, which
 * screen opened and what reached store(). The helpers charity, consult and appointment each log in
 * by mobile before opening their screen, so every test starts from an account chosen by its
 * number. Both kinds of account use consult, and the tests check which activity it lands on.
 * Direct changes to store() are made while holding the store as a lock.
 */
package org.bellerex.laborUnion.aid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.TimePicker;

import com.google.gson.JsonObject;

import org.bellerex.laborUnion.Backend;
import org.bellerex.laborUnion.R;
import org.bellerex.laborUnion.Activity.LoveAidActivity.CharityMutualAidActivity;
import org.bellerex.laborUnion.Activity.LoveAidActivity.MakeAnAppointmentActivity;
import org.bellerex.laborUnion.Activity.LoveAidActivity.OnlineConsultationMainActivity;
import org.bellerex.laborUnion.Activity.LoveAidActivity.OnlineCounsultationManagerActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import unionserver.Store;

/** 慈善互助, EAP (the selected Q&A, asking, the EAP officer) and the EAP appointment. */
public class CharityEapTest extends AidTest {
    /**
     * The EAP lists reuse the legal aid row layout, so these legal aid ids also find the title and
     * answer in EAP rows.
     */
    private static final int ROW_TITLE = R.id.LegalAidActivityRecyclerViewItem_Title;
    private static final int ROW_ANSWER = R.id.LegalAidActivityRecyclerViewItem_Content;

    /**
     * The screen type is asserted right after the tap, so a test fails here rather than later if a
     * gate such as a membership alert or the login screen stopped the tap.
     */
    static Activity charity() {
        Backend.loginAs("13800000001");
        Activity a = tap(fromHome(LOVE_AID), R.id.LoveAidActivity_CharityMutualAid);
        assertTrue(a instanceof CharityMutualAidActivity);
        return a;
    }

    /** 员工帮扶 → EAP → 在线咨询 as the account with this mobile; eap is the EAP screen's list. */
    static Activity consult(String mobile) {
        // Row 0 of the EAP list is a header that holds the 在线咨询 entry. The screen that follow
        // returns depends on the account: the member form for 13800000001 and the officer screen
        // for 13800000009.
        Backend.loginAs(mobile);
        Activity eap = tap(fromHome(LOVE_AID), R.id.LoveAidActivity_EAP);
        click(row(eap, R.id.EapActivity_RecyclerView, 0).findViewById(R.id.EapActivity_OnlineConsultantRelativeLayout));
        return follow(eap);
    }

    static Activity appointment() {
        Backend.loginAs("13800000001");
        // The screen is built directly instead of being reached by taps. idleNetwork then lets its
        // loads finish, so the profile fields checked in the booking test are filled in.
        Activity a = Robolectric.buildActivity(MakeAnAppointmentActivity.class).setup().get();
        Backend.idleNetwork();
        return a;
    }

    @Test
    public void aMemberAppliesForCharityAid() {
        Activity a = charity();
        // Name and department come prefilled from the account 13800000001, whose stored userId is
        // u01.
        assertEquals("会员甲", text(a, R.id.CharityMutualAidActivity_Name));
        assertEquals("综合部", text(a, R.id.CharityMutualAidActivity_DepartmentTeam));
        type(a, R.id.CharityMutualAidActivity_ContactWayEditText, "13912345678");
        type(a, R.id.CharityMutualAidActivity_ContentEditText, "家人住院，申请互助");
        click(a.findViewById(R.id.CharityMutualAidActivity_SureButton));
        assertEquals("申请援助成功", toast());
        // A successful application closes the form itself.
        assertTrue(a.isFinishing());
        assertEquals(1, store().charityHelps.size());
        assertRow(store().charityHelps.get(0), "userId", "u01", "name", "会员甲", "department", "综合部",
                "mobile", "13912345678", "content", "家人住院，申请互助");
    }

    @Test
    public void charityWithoutAContactIsRefused() {
        // Only the content is typed, so the contact check must refuse before anything is sent; the
        // unchanged size of charityHelps confirms it.
        Activity a = charity();
        type(a, R.id.CharityMutualAidActivity_ContentEditText, "内容");
        click(a.findViewById(R.id.CharityMutualAidActivity_SureButton));
        assertEquals("联系方式未输入", toast());
        assertEquals(0, store().charityHelps.size());
    }

    @Test
    public void theSelectedEapAnswersShowAndAMemberAsks() {
        Backend.loginAs("13800000001");
        Activity eap = tap(fromHome(LOVE_AID), R.id.LoveAidActivity_EAP);
        // The list holds one header row at position 0 plus a first page of ten selected answers,
        // so the first answer is at position 1 and is 第11题.
        assertEquals(1 + 10, count(eap, R.id.EapActivity_RecyclerView));
        View first = row(eap, R.id.EapActivity_RecyclerView, 1);
        assertEquals("心理问答第11题", text(first, ROW_TITLE));
        assertEquals("心理问题11的解答。", text(first, ROW_ANSWER));

        click(row(eap, R.id.EapActivity_RecyclerView, 0).findViewById(R.id.EapActivity_OnlineConsultantRelativeLayout));
        Activity ask = follow(eap);
        assertTrue(ask instanceof OnlineConsultationMainActivity);
        type(ask, R.id.OnlineConsultantFragment_ThemeEditText, "压力大");
        type(ask, R.id.OnlineConsultantFragment_InputContentEditText, "最近总是焦虑");
        // After a successful submit the screen moves to the 咨询回复 tab by itself. Its list has two
        // rows: the new question in row 0 and the one the account already had.
        click(ask.findViewById(R.id.OnlineConsultantFragment_SumbitButton));
        assertEquals("提交成功", toast());
        assertTrue(((RadioButton) ask.findViewById(R.id.OnlineConsultantMainActivity_AdvisoryReplyRadioButton)).isChecked());
        assertEquals(2, count(ask, R.id.OnlineAdvisoryReplyFragment_RecyclerView));
        View mine = row(ask, R.id.OnlineAdvisoryReplyFragment_RecyclerView, 0);
        assertEquals("压力大", text(mine, ROW_TITLE));
        // Unanswered rows have no answer view at all, so findViewById returns null rather than an
        // empty text.
        assertNull("shown as unanswered", mine.findViewById(ROW_ANSWER));
        // A new question is stored under kind EAP with an empty answer string.
        assertRow(newest("EAP"), "userId", "u01", "title", "压力大", "content", "最近总是焦虑", "answer", "");
    }

    /** 咨询回复 over two pages: the page that failed to load comes on the next try. */
    @Test
    public void aFailedPageOfMyQuestionsComesNextTime() {
        // Ten copies of eap-q1 under new ids give the account eleven questions: a full first page
        // of ten and one left for the second page. Counts of 10 and then 11 show the failed page
        // arrived once, neither skipped nor repeated.
        synchronized (store()) {
            for (int i = 1; i <= 10; i++) {
                JsonObject q = Store.byId(store().questions, "eap-q1").deepCopy();
                q.addProperty("id", "eap-more-" + i);
                store().questions.add(q);
            }
        }
        RecyclerView list = myQuestions(consult("13800000001"));
        assertEquals(10, list.getAdapter().getItemCount());
        loadMoreOffThenOnline(list);
        assertEquals(11, list.getAdapter().getItemCount());
    }

    /** 咨询回复 shown again once the questions are gone shows no rows. */
    @Test
    public void myQuestionsShownAgainOnceGoneShowNoRows() {
        Activity ask = consult("13800000001");
        RecyclerView list = myQuestions(ask);
        // The check reads attached row views rather than the adapter count, so any rows kept from
        // the first showing would still be counted.
        Backend.advance(100);
        assertEquals(1, list.getChildCount());
        synchronized (store()) {
            store().questions.clear();
        }
        // Moving to the 在线咨询 tab first makes the click inside myQuestions a real switch back, so
        // the reply tab is shown again against the emptied store.
        click(ask.findViewById(R.id.OnlineConsultantMainActivity_OnlineConsultationRadioButton));
        myQuestions(ask);
        Backend.advance(100);
        assertEquals(0, list.getChildCount());
    }

    /**
     * Selects the 咨询回复 tab and returns its list. The emptied-store test keeps using the list from
     * the first call, so it relies on the tab keeping the same RecyclerView between showings.
     */
    private static RecyclerView myQuestions(Activity ask) {
        click(ask.findViewById(R.id.OnlineConsultantMainActivity_AdvisoryReplyRadioButton));
        return ask.findViewById(R.id.OnlineAdvisoryReplyFragment_RecyclerView);
    }

    @Test
    public void theEapOfficerListsAndReplies() {
        // This is the same path a member takes, but the officer account lands on the manager
        // screen, which lists one question still waiting for a reply.
        Activity manager = consult("13800000009");
        assertTrue(manager instanceof OnlineCounsultationManagerActivity);
        assertEquals(1, count(manager, R.id.OnlineCounsultationManagerActivity_RecyclerView));
        View pending = row(manager, R.id.OnlineCounsultationManagerActivity_RecyclerView, 0);
        assertEquals("睡眠不好", text(pending, ROW_TITLE));
        // Tapping 我要回复 opens the reply input inside the row; the text is typed into that row and
        // sent with the row's own submit button.
        click(pending.findViewById(R.id.LegalAidActivityRecyclerViewItem_IWantReply));
        type(pending, R.id.LegalAidActivityRecyclerViewItem_InputContentEditText, "睡前少看手机。");
        click(pending.findViewById(R.id.LegalAidActivityRecyclerViewItem_SubmitButton));
        assertEquals("回复成功", toast());
        assertEquals("睡前少看手机。", text(row(manager, R.id.OnlineCounsultationManagerActivity_RecyclerView, 0), ROW_ANSWER));
        // The reply is saved on the question along with the officer's name, and the notice message
        // tied to that question is marked processed.
        assertRow(Store.byId(store().questions, "eap-q1"), "answer", "睡前少看手机。", "managerName", "辅导壬");
        assertTrue(Store.bool(Store.byId(store().messages, "msg-eap-q1"), "processed"));
    }

    @Test
    public void theEapOfficersListReloadsWhileScrolled() {
        // Eleven pending questions make the officer's list longer than one page of ten.
        askedTenTimesMore("eap-q1");
        Activity manager = consult("13800000009");
        RecyclerView list = manager.findViewById(R.id.OnlineCounsultationManagerActivity_RecyclerView);
        // The list is scrolled while a pull-to-refresh is still waiting for its answer. Ending
        // with 10 rows shows the reload replaced the list with the first page instead of adding to
        // it.
        scrollBeforeTheAnswer(list, () -> pull(list));
        assertEquals(10, count(manager, R.id.OnlineCounsultationManagerActivity_RecyclerView));
    }

    @Test
    public void aMemberBooksAnEapAppointment() {
        Activity a = appointment();
        assertEquals("会员甲", text(a, R.id.MakeAnAppointmentActivity_Name));
        assertEquals("综合部", text(a, R.id.MakeAnAppointmentActivity_DepartmentTeam));
        assertEquals("职员", text(a, R.id.MakeAnAppointmentActivity_Duty));
        assertEquals("13800000001", text(a, R.id.MakeAnAppointmentActivity_ContactWay));

        // Months in updateDate count from 0, so (2030, 4, 6) is May 6 and shows as 2030-5-6. The
        // minute is padded to two digits, but the month and day are not.
        click(a.findViewById(R.id.MakeAnAppointmentActivity_OrderTime));
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) picker.findViewById(R.id.InterviewTime_DatePicker)).updateDate(2030, 4, 6);
        TimePicker time = picker.findViewById(R.id.InterviewTime_TimePicker);
        time.setHour(14);
        time.setMinute(5);
        click(picker.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("2030-5-6 14:05", text(a, R.id.MakeAnAppointmentActivity_OrderTime));

        click(a.findViewById(R.id.MakeAnAppointmentActivity_OrderTeacher));
        Dialog teachers = ShadowDialog.getLatestDialog();
        // The teacher dialog reuses the branch picker layout. Picking a row and confirming with
        // its sure button copies that teacher's name into the form.
        RecyclerView list = teachers.findViewById(R.id.AssociationApply_SelectBranch_RecyclerView);
        assertEquals(3, list.getAdapter().getItemCount());
        View second = row(list, 1);
        assertEquals("心理老师乙", text(second, R.id.AssociationApply_SelectBranchRecyclerViewItem_Name));
        click(second.findViewById(R.id.AssociationApply_SelectBranchRecyclerViewItem_RelativeLayout));
        click(teachers.findViewById(R.id.AssociationApply_SelectBranch_SureButton));
        assertEquals("心理老师乙", text(a, R.id.MakeAnAppointmentActivity_OrderTeacher));

        type(a, R.id.MakeAnAppointmentActivity_ContentEditText, "想聊聊工作压力");
        click(a.findViewById(R.id.MakeAnAppointmentActivity_Submit));
        assertEquals("预约成功", toast());
        // A success toast and then an alert both appear; alert closes the dialog before the
        // finishing check.
        assertEquals("预约成功，相关老师会尽快确认您的预约信息。", alert());
        assertTrue(a.isFinishing());
        assertEquals(1, store().eapSubscribes.size());
        assertRow(store().eapSubscribes.get(0), "userId", "u01", "name", "会员甲", "department", "综合部",
                "duty", "职员", "mobile", "13800000001", "teacher", "心理老师乙",
                "subscribeTime", "2030-5-6 14:05", "content", "想聊聊工作压力");
    }

    @Test
    public void anAppointmentWithoutATimeIsRefused() {
        // With content typed but no time chosen, the form refuses and no appointment reaches the
        // store.
        Activity a = appointment();
        type(a, R.id.MakeAnAppointmentActivity_ContentEditText, "内容");
        click(a.findViewById(R.id.MakeAnAppointmentActivity_Submit));
        assertEquals("未选择预约时间", toast());
        assertEquals(0, store().eapSubscribes.size());
    }
}
