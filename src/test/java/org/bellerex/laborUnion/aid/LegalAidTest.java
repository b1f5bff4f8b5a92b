/*
 * Robolectric tests cover the gates in front of the 员工帮扶 tiles and the 法律援助 screens. These include
 * the paged, foldable list of selected answers, a member asking, the legal officer replying, and
 * the asker finding the reply through 我的消息. askScreen opens the same path for any account, and
 * each test checks whether the member screen or the officer screen came up. Several tests change
 * store() under its lock, before or between taps, to set up missing data, an already answered
 * question or an ended session.
 */
package org.bellerex.laborUnion.aid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import org.bellerex.laborUnion.Backend;
import org.bellerex.laborUnion.R;
import org.bellerex.laborUnion.Activity.Login.LoginActivity;
import org.bellerex.laborUnion.Activity.LoveAidActivity.CharityMutualAidActivity;
import org.bellerex.laborUnion.Activity.LoveAidActivity.LegalAdviceMainActivity;
import org.bellerex.laborUnion.Activity.LoveAidActivity.LegalAdviceManagerActivity;
import org.bellerex.laborUnion.Activity.LoveAidActivity.LegalAidActivity;
import org.bellerex.laborUnion.Activity.My.MyMessageActivity;
import org.junit.Test;
import org.robolectric.Robolectric;

import unionserver.Store;

/** 员工帮扶 gates and 法律援助: the selected Q&A, asking, and the legal officer's replies. */
public class LegalAidTest extends AidTest {
    private static final int ROW_TITLE = R.id.LegalAidActivityRecyclerViewItem_Title;
    private static final int ROW_ANSWER = R.id.LegalAidActivityRecyclerViewItem_Content;

    /** Opens 员工帮扶 → 法律援助 → 我要提问 as the account with this mobile. */
    static Activity askScreen(String mobile) {
        Backend.loginAs(mobile);
        Activity legalAid = tap(fromHome(LOVE_AID), R.id.LoveAidActivity_LegalAid);
        // Row 0 of the 法律援助 list is a header that holds the 我要提问 entry. For the officer account
        // 13800000008, the same tap opens the manager screen.
        View header = row(legalAid, R.id.LegalAidActivity_RecyclerView, 0);
        click(header.findViewById(R.id.LegalAidActivity_LegalAdviceRelativeLayout));
        return follow(legalAid);
    }

    @Test
    public void aNonMemberIsRefusedAllThreeHelpTiles() {
        // The app refuses 13800000011 as a non-member. alert closes each dialog and clears the
        // record of it, so each pass of the loop reads the alert raised by its own tap.
        Backend.loginAs("13800000011");
        Activity loveAid = fromHome(LOVE_AID);
        for (int tile : new int[]{R.id.LoveAidActivity_LegalAid, R.id.LoveAidActivity_CharityMutualAid,
                R.id.LoveAidActivity_EAP}) {
            click(loveAid.findViewById(tile));
            assertEquals("只有工会会员才能使用", alert());
            // getNextStartedActivity takes the start off Robolectric's queue, so null means this
            // tap opened no screen.
            assertNull(shadowOf(loveAid).getNextStartedActivity());
        }
    }

    @Test
    public void theSelectedLegalAnswersPageAndFold() {
        Backend.loginAs("13800000001");
        Activity a = tap(fromHome(LOVE_AID), R.id.LoveAidActivity_LegalAid);
        assertTrue(a instanceof LegalAidActivity);
        // One header row plus the first page of ten answers.
        assertEquals(1 + 10, count(a, R.id.LegalAidActivity_RecyclerView));
        View first = row(a, R.id.LegalAidActivity_RecyclerView, 1);
        assertEquals("法律问答第11题", text(first, ROW_TITLE));
        TextView answer = first.findViewById(ROW_ANSWER);
        assertEquals("法律问题11的解答。", answer.getText().toString());

        // Answers start folded to two lines; the extend button unfolds them and a second tap folds
        // them back.
        assertEquals(2, answer.getMaxLines());
        click(first.findViewById(R.id.LegalAidActivityRecyclerViewItem_ExtendImageButton));
        assertEquals(Integer.MAX_VALUE, answer.getMaxLines());
        click(first.findViewById(R.id.LegalAidActivityRecyclerViewItem_ExtendImageButton));
        assertEquals(2, answer.getMaxLines());

        RecyclerView list = a.findViewById(R.id.LegalAidActivity_RecyclerView);
        // The list is laid out only 600 high, unlike the 8000 that row uses, so it can actually
        // scroll. A scroll far past the end reaches the bottom and asks for the next page, which
        // idleNetwork then delivers.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 600);
        list.scrollBy(0, 100000);
        Backend.idleNetwork();
        // The second page brings one more answer, eleven in all. 第1题 comes last at position 11,
        // after 第11题 at position 1.
        assertEquals(1 + 11, count(a, R.id.LegalAidActivity_RecyclerView));
        assertEquals("法律问答第1题", text(row(list, 11), ROW_TITLE));
    }

    @Test
    public void anEmployeeAsksAndSeesTheQuestionUnanswered() {
        Activity ask = askScreen("13800000001");
        assertTrue(ask instanceof LegalAdviceMainActivity);
        type(ask, R.id.OnlineConsultantFragment_ThemeEditText, "工伤认定");
        type(ask, R.id.OnlineConsultantFragment_InputContentEditText, "上班路上摔伤算不算");
        click(ask.findViewById(R.id.OnlineConsultantFragment_SumbitButton));

        assertEquals("提交成功", toast());
        // Submitting switches to the 咨询回复 tab. Its row 0 is the new question, with the question
        // text in a separate view.
        assertTrue(((RadioButton) ask.findViewById(R.id.LegalAdviceMainActivity_AdvisoryReplyRadioButton)).isChecked());
        View mine = row(ask, R.id.AdvisoryReplyFragment_RecyclerView, 0);
        assertEquals("工伤认定", text(mine, ROW_TITLE));
        assertEquals("上班路上摔伤算不算", text(mine, R.id.LegalAidActivityRecyclerViewItem_Question));
        assertNull("shown as unanswered", mine.findViewById(ROW_ANSWER));
        assertRow(newest("LEGAL"), "userId", "u01", "title", "工伤认定", "content", "上班路上摔伤算不算",
                "answer", "");
    }

    /** 咨询回复 shown again once the questions are gone shows no rows. */
    @Test
    public void myQuestionsShownAgainOnceGoneShowNoRows() {
        Activity ask = askScreen("13800000001");
        click(ask.findViewById(R.id.LegalAdviceMainActivity_AdvisoryReplyRadioButton));
        RecyclerView list = ask.findViewById(R.id.AdvisoryReplyFragment_RecyclerView);
        Backend.advance(100);
        // Before the store is emptied, the account's reply tab shows two rows.
        assertEquals(2, list.getChildCount());
        synchronized (store()) {
            store().questions.clear();
        }
        // Going to the other tab and back makes the reply tab show again against the emptied
        // store.
        click(ask.findViewById(R.id.LegalAdviceMainActivity_LegalAdviceRadioButton));
        click(ask.findViewById(R.id.LegalAdviceMainActivity_AdvisoryReplyRadioButton));
        Backend.advance(100);
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void askingWithoutATopicIsRefused() {
        Activity ask = askScreen("13800000001");
        type(ask, R.id.OnlineConsultantFragment_InputContentEditText, "内容");
        click(ask.findViewById(R.id.OnlineConsultantFragment_SumbitButton));
        assertEquals("主题未输入", toast());
        // The newest legal question is still the seeded 年假天数, so the refused question never
        // reached the store.
        assertEquals("年假天数", Store.str(newest("LEGAL"), "title"));
    }

    @Test
    public void aMemberWithoutAnEmployeeIdMayNotAsk() {
        synchronized (store()) {
            // A blank empid keeps the union membership but fails the employee check made by the
            // 我要提问 entry.
            Store.find(store().users, "userId", "u01").addProperty("empid", "");
        }
        Backend.loginAs("13800000001");
        Activity legalAid = tap(fromHome(LOVE_AID), R.id.LoveAidActivity_LegalAid);
        View header = row(legalAid, R.id.LegalAidActivity_RecyclerView, 0);
        click(header.findViewById(R.id.LegalAidActivity_LegalAdviceRelativeLayout));
        assertEquals("只有员工才能使用", alert());
        assertNull(shadowOf(legalAid).getNextStartedActivity());
    }

    @Test
    public void theLegalOfficerRepliesAndTheAskerIsTold() {
        Activity manager = askScreen("13800000008");
        assertTrue(manager instanceof LegalAdviceManagerActivity);
        // Two rows: the pending 年假天数 question first and an answered one second.
        assertEquals(2, count(manager, R.id.LegalAdviceActivity_RecyclerView));
        View pending = row(manager, R.id.LegalAdviceActivity_RecyclerView, 0);
        assertEquals("年假天数", text(pending, ROW_TITLE));
        View answered = row(manager, R.id.LegalAdviceActivity_RecyclerView, 1);
        assertEquals("按规定的倍数计算。", text(answered, ROW_ANSWER));

        click(pending.findViewById(R.id.LegalAidActivityRecyclerViewItem_IWantReply));
        // 我要回复 only reveals the reply panel in the row; nothing is sent until the submit button is
        // tapped.
        assertEquals(View.VISIBLE,
                pending.findViewById(R.id.LegalAidActivityRecyclerViewItem_ReplyOrSubmitRelativeLayout).getVisibility());
        type(pending, R.id.LegalAidActivityRecyclerViewItem_InputContentEditText, "满一年有五天。");
        click(pending.findViewById(R.id.LegalAidActivityRecyclerViewItem_SubmitButton));
        assertEquals("回复成功", toast());
        assertEquals("满一年有五天。", text(row(manager, R.id.LegalAdviceActivity_RecyclerView, 0), ROW_ANSWER));
        assertRow(Store.byId(store().questions, "legal-q2"), "answer", "满一年有五天。", "managerName", "法务辛");

        // Logged back in as the asker, the test builds the message screen directly. Its first
        // message quotes the question's title, and tapping it opens the member's legal screen with
        // the reply already in the list.
        Backend.loginAs("13800000001");
        Activity messages = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
        Backend.idleNetwork();
        View message = row(messages, R.id.MyMessageActivity_ReclcerView, 0);
        assertEquals("您的法律咨询\"年假天数\",已有回复", text(message, R.id.MyMessageActivity_MessageContent));
        click(message);
        Activity replies = follow(messages);
        assertTrue(replies instanceof LegalAdviceMainActivity);
        assertEquals("满一年有五天。", text(row(replies, R.id.AdvisoryReplyFragment_RecyclerView, 0), ROW_ANSWER));
    }

    @Test
    public void theLegalOfficersListReloadsWhileScrolledAndPagesOnAfterTheSessionEnded() {
        // legal-q2, its ten copies and the one answered question make twelve in the officer's
        // list: ten on the first page and two on the second.
        askedTenTimesMore("legal-q2");
        Activity manager = askScreen("13800000008");
        RecyclerView list = manager.findViewById(R.id.LegalAdviceActivity_RecyclerView);
        // A pull started while the list is scrolled still ends with only the first page of ten.
        scrollBeforeTheAnswer(list, () -> pull(list));
        assertEquals(10, count(manager, R.id.LegalAdviceActivity_RecyclerView));

        // Clearing the tokens ends every session, so the next page request is refused with the
        // expiry toast.
        synchronized (store()) {
            store().tokens.clear();
        }
        list.scrollBy(0, 100000);
        Backend.idleNetwork();
        assertEquals("登录已失效，请重新登录", toast());
        Backend.loginAs("13800000008");
        // After logging in again the list is already at its end. It is scrolled up first so that
        // the next downward scroll moves and asks for the page again; twelve rows show the failed
        // page came on this try.
        list.scrollBy(0, -100000);
        list.scrollBy(0, 100000);
        Backend.idleNetwork();
        assertEquals(12, count(manager, R.id.LegalAdviceActivity_RecyclerView));
    }

    @Test
    public void anEmptyReplyIsRefused() {
        Activity manager = askScreen("13800000008");
        View pending = row(manager, R.id.LegalAdviceActivity_RecyclerView, 0);
        click(pending.findViewById(R.id.LegalAidActivityRecyclerViewItem_IWantReply));
        // Submit is tapped without typing anything: the reply is refused and the stored answer
        // stays an empty string.
        click(pending.findViewById(R.id.LegalAidActivityRecyclerViewItem_SubmitButton));
        assertEquals("未输入回复内容", toast());
        assertEquals("", Store.str(Store.byId(store().questions, "legal-q2"), "answer"));
    }

    @Test
    public void aQuestionAnsweredMeanwhileIsNotAnsweredAgain() {
        Activity manager = askScreen("13800000008");
        View pending = row(manager, R.id.LegalAdviceActivity_RecyclerView, 0);
        // The question is answered in the store after the officer's list has loaded, so the row
        // still shows it as pending when the reply is sent.
        synchronized (store()) {
            Store.byId(store().questions, "legal-q2").addProperty("answer", "已答复。");
        }
        click(pending.findViewById(R.id.LegalAidActivityRecyclerViewItem_IWantReply));
        type(pending, R.id.LegalAidActivityRecyclerViewItem_InputContentEditText, "第二个回复");
        click(pending.findViewById(R.id.LegalAidActivityRecyclerViewItem_SubmitButton));
        assertEquals("该咨询已回复", toast());
        // The refused reply leaves the row without an answer view and keeps the answer already
        // stored.
        assertNull(row(manager, R.id.LegalAdviceActivity_RecyclerView, 0).findViewById(ROW_ANSWER));
        assertEquals("已答复。", Store.str(Store.byId(store().questions, "legal-q2"), "answer"));
    }

    @Test
    public void withoutALoginCharityOpensTheLoginScreenAndAfterItTheForm() {
        Activity loveAid = fromHome(LOVE_AID);
        click(loveAid.findViewById(R.id.LoveAidActivity_CharityMutualAid));
        // Without a login, the tile opens the login screen. Each getNextStartedActivity call takes
        // one start, so the second check sees only the start made after logging in.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(loveAid).getNextStartedActivity().getComponent().getClassName());
        Backend.loginAs("13800000001");
        click(loveAid.findViewById(R.id.LoveAidActivity_CharityMutualAid));
        assertEquals(CharityMutualAidActivity.class.getName(),
                shadowOf(loveAid).getNextStartedActivity().getComponent().getClassName());
    }
}
