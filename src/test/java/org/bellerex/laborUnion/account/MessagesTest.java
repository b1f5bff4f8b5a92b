/*
 * Checks the My Messages list for members and officers: what each message says, where tapping it
 * leads, and what the store records when it is read or deleted. The messages helper logs in as a
 * seeded account and opens the list from the My tab. It keeps that home page in the home field so
 * a later step can hand it the list's result. Rows are read through MyTabTest.row, which lays the
 * list out first. open taps a row, waits for the network and returns the intent the tap started.
 */
package org.bellerex.laborUnion.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.bellerex.laborUnion.Activity.HomePage.HomePageActivity;
import org.bellerex.laborUnion.Activity.LoveAidActivity.LegalAdviceMainActivity;
import org.bellerex.laborUnion.Activity.LoveAidActivity.LegalAdviceManagerActivity;
import org.bellerex.laborUnion.Activity.LoveAidActivity.OnlineConsultationMainActivity;
import org.bellerex.laborUnion.Activity.LoveAidActivity.OnlineCounsultationManagerActivity;
import org.bellerex.laborUnion.Activity.My.MyMessageActivity;
import org.bellerex.laborUnion.Backend;
import org.bellerex.laborUnion.R;
import org.bellerex.laborUnion.ScreenTest;
import org.junit.Test;

import unionserver.Store;

public class MessagesTest extends ScreenTest {

    /**
     * The home page that the latest messages call opened; each call replaces it.
     */
    private HomePageActivity home;

    private MyMessageActivity messages(String mobile) {
        home = MyTabTest.myTab(mobile);
        home.findViewById(R.id.MyFragment_MyMessage).performClick();
        return follow(home, MyMessageActivity.class);
    }

    private static RecyclerView list(MyMessageActivity messages) {
        return messages.findViewById(R.id.MyMessageActivity_ReclcerView);
    }

    private static String content(View row) {
        return text(row, R.id.MyMessageActivity_MessageContent);
    }

    /** Taps row i and returns the screen it opened. */
    private static Intent open(MyMessageActivity messages, int i) {
        MyTabTest.row(list(messages), i).performClick();
        // Waits for the network because the read state the tests then check in the store is only
        // set once the server has answered.
        Backend.idleNetwork();
        return shadowOf(messages).getNextStartedActivity();
    }

    @Test
    public void aMemberReadsTheAnswerToTheirQuestionAndDeletesTheMessage() {
        MyMessageActivity messages = messages("13800000001");
        // The seeded member has exactly one message, an answered legal question.
        assertEquals(1, list(messages).getAdapter().getItemCount());
        View row = MyTabTest.row(list(messages), 0);
        assertEquals("您的法律咨询\"加班费怎么算\",已有回复", content(row));
        assertEquals("2025-01-11 10:00", ((TextView) row.findViewById(R.id.MyMessageActivity_MessageTime)).getText());

        Intent opened = open(messages, 0);
        assertEquals(LegalAdviceMainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("legal", opened.getStringExtra("legal"));
        // Opening the message marks it read for the member in the server's store.
        assertTrue(Store.bool(Store.byId(store().messages, "msg-legal-q1"), "read"));

        // Deleting asks the server, and the row must then be gone from both the list and the
        // store.
        MyTabTest.row(list(messages), 0).findViewById(R.id.MyMessageActivity_MessageDelete).performClick();
        Backend.idleNetwork();
        assertEquals("删除成功", toast());
        assertEquals(0, list(messages).getAdapter().getItemCount());
        assertNull(Store.byId(store().messages, "msg-legal-q1"));

        messages.findViewById(R.id.MyMessageActivity_Back).performClick();
        // Robolectric does not return results by itself. The list's result code and intent are
        // handed to home, with a new intent for the same screen matched to the one home started,
        // so home reloads and the icon loses its new-message form.
        shadowOf(home).receiveResult(new Intent(home, MyMessageActivity.class),
                shadowOf(messages).getResultCode(), shadowOf(messages).getResultIntent());
        Backend.idleNetwork();
        assertEquals(R.mipmap.myfragment_my_message, MyTabTest.messageIcon(home));
    }

    @Test
    public void officersSeeNewQuestionsAndEachMessageOpensTheScreenOfItsTypeAndTheReadersRole() {
        MyMessageActivity messages = messages("13800000008");
        assertEquals("在法律咨询中，有会员向您提问了一个问题\"年假天数\",请前往回复。", content(MyTabTest.row(list(messages), 0)));
        // Officers cannot delete, so the delete control is hidden on their rows.
        assertEquals(View.INVISIBLE, MyTabTest.row(list(messages), 0).findViewById(R.id.MyMessageActivity_MessageDelete).getVisibility());
        assertEquals(LegalAdviceManagerActivity.class.getName(), open(messages, 0).getComponent().getClassName());
        // An officer's read sets a separate flag, which keeps it apart from the member's own read
        // state.
        assertTrue(Store.bool(Store.byId(store().messages, "msg-legal-q2"), "adminIsRead"));

        messages = messages("13800000009");
        assertEquals("在EAP中，有会员向您提问了一个问题\"睡眠不好\",请前往回复。", content(MyTabTest.row(list(messages), 0)));
        assertEquals(OnlineCounsultationManagerActivity.class.getName(), open(messages, 0).getComponent().getClassName());

        // Marks the EAP question answered directly in the store, so the member who asked now sees
        // it as replied and opening it leads to the member's consultation screen.
        Store.byId(store().messages, "msg-eap-q1").addProperty("processed", true);
        messages = messages("13800000001");
        assertEquals("您的EAP咨询\"睡眠不好\",已有回复", content(MyTabTest.row(list(messages), 0)));
        Intent opened = open(messages, 0);
        assertEquals(OnlineConsultationMainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("eap", opened.getStringExtra("eap"));

        // An account with no messages gets a toast instead of a list.
        messages("13800000012");
        assertEquals("没有消息信息", toast());
    }
}
