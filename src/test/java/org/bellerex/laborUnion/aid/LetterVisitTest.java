/*
 * Robolectric tests for 来信来访, reached from a home page entry. They cover sending a letter on the
 * problem tab and the reply tab that lists the account's letters, answered or not. Letters are
 * stored in store().questions under kind LETTER. The tests change that store under its lock to
 * answer or remove letters between showings.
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

import org.bellerex.laborUnion.Backend;
import org.bellerex.laborUnion.R;
import org.bellerex.laborUnion.Activity.LetterVisit.LetterVisitActivity;
import org.bellerex.laborUnion.Activity.Login.LoginActivity;
import org.junit.Test;

/** 来信来访: sending a letter and the list of letters with their answers. */
public class LetterVisitTest extends AidTest {
    private static final int LIST = R.id.ReplyLetterFragment_RecyclerView;

    /**
     * letters does not log in, so each test that needs an account logs in first; lettersNeedALogin
     * relies on calling it while logged out.
     */
    static Activity letters() {
        Activity a = fromHome(R.id.HomePageFragment_LettersAndVisits);
        assertTrue(a instanceof LetterVisitActivity);
        return a;
    }

    @Test
    public void aLetterIsSentAndItsAnswerShowsOnceGiven() {
        Backend.loginAs("13800000001");
        Activity a = letters();
        type(a, R.id.ProblemReflectFragment_InputThemeEditText, "停车位");
        type(a, R.id.ProblemReflectFragment_InputContentEditText, "希望增加电动车车位");
        click(a.findViewById(R.id.ProblemReflectFragment_SendButton));
        assertEquals("发送成功", toast());
        RadioButton replies = a.findViewById(R.id.LetterVisit_ReplyLetterRadioButton);
        // After a successful send, the screen moves to the reply tab by itself.
        assertTrue(replies.isChecked());
        assertRow(newest("LETTER"), "userId", "u01", "title", "停车位", "content", "希望增加电动车车位", "answer", "");

        // Three rows: the new letter first, then the seeded 班车线路 still unanswered, then an
        // answered letter. Unanswered rows show their theme in the NotAnswer views and answered
        // ones in the Answer views.
        assertEquals(3, count(a, LIST));
        View mine = row(a, LIST, 0);
        assertEquals("停车位", text(mine, R.id.ReplyLetterNotAnswer_Theme));
        assertEquals("班车线路", text(row(a, LIST, 1), R.id.ReplyLetterNotAnswer_Theme));
        assertEquals("已转后勤部门，下月开放。", text(row(a, LIST, 2), R.id.ReplyLetterAnswer_Content));

        // The letter is answered in the store, then the tabs are switched away and back; the same
        // row now uses the answered views.
        synchronized (store()) {
            newest("LETTER").addProperty("answer", "下季度增加二十个。");
        }
        click(a.findViewById(R.id.LetterVisit_ProblemReflectRadioButton));
        click(replies);
        assertEquals(3, count(a, LIST));
        mine = row(a, LIST, 0);
        assertEquals("停车位", text(mine, R.id.ReplyLetterAnswer_Theme));
        assertEquals("下季度增加二十个。", text(mine, R.id.ReplyLetterAnswer_Content));
    }

    @Test
    public void lettersShownAgainOnceGoneShowNoRows() {
        Backend.loginAs("13800000001");
        Activity a = letters();
        RadioButton replies = a.findViewById(R.id.LetterVisit_ReplyLetterRadioButton);
        click(replies);
        RecyclerView list = a.findViewById(LIST);
        Backend.advance(100);
        // Two seeded letters show before the store is emptied.
        assertEquals(2, list.getChildCount());
        synchronized (store()) {
            store().questions.clear();
        }
        click(a.findViewById(R.id.LetterVisit_ProblemReflectRadioButton));
        click(replies);
        Backend.advance(100);
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void aLetterWithoutATopicIsRefused() {
        Backend.loginAs("13800000001");
        Activity a = letters();
        type(a, R.id.ProblemReflectFragment_InputContentEditText, "内容");
        click(a.findViewById(R.id.ProblemReflectFragment_SendButton));
        assertEquals("输入的主题不能为空", toast());
        // 班车线路 is still the newest letter, which shows the refused letter was not stored.
        assertEquals("班车线路", newest("LETTER").get("title").getAsString());
    }

    @Test
    public void lettersNeedALogin() {
        Activity a = letters();
        type(a, R.id.ProblemReflectFragment_InputThemeEditText, "主题");
        type(a, R.id.ProblemReflectFragment_InputContentEditText, "内容");
        click(a.findViewById(R.id.ProblemReflectFragment_SendButton));
        // While logged out, sending gives the expiry toast and opens the login screen, and the
        // seeded letters stay as they were.
        assertEquals("登录已失效，请重新登录", toast());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("班车线路", newest("LETTER").get("title").getAsString());

        // The reply tab also sends the user to the login screen and leaves the list empty; the
        // final null shows that tap started only one screen.
        click(a.findViewById(R.id.LetterVisit_ReplyLetterRadioButton));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, count(a, LIST));
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
