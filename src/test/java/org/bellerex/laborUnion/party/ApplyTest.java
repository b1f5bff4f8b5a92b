/*
 * Fills in and submits the activity application form of PersonApplyActivity, opened through
 * Screens.open with DANG for party or TUAN for league. fill() types every text field and pick()
 * sets each date and time through the wheels of the picker dialog. After the submit click,
 * Backend.idleNetwork runs so that the server's answer has arrived before the assertions. A
 * success switches the screen to its application list and adds a row to the store; an empty branch
 * or a refusal from the server leaves the form tab checked and the store's count at 5.
 */
package org.bellerex.laborUnion.party;

import static org.bellerex.laborUnion.party.Screens.open;
import static org.bellerex.laborUnion.party.Screens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.RadioButton;

import com.google.gson.JsonObject;

import java.util.Calendar;

import org.bellerex.laborUnion.Backend;
import org.bellerex.laborUnion.R;
import org.bellerex.laborUnion.ScreenTest;
import org.bellerex.laborUnion.Activity.Party.PersonApplyActivity;
import org.bellerex.laborUnion.View.WheelView;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import unionserver.Store;

/** A party or league activity application, filled in and sent from PersonApplyActivity. */
public class ApplyTest extends ScreenTest {

    @Test
    public void aPartyMemberAppliesWithThePickersAndSeesItUnderReview() {
        Backend.loginAs("13800000002");
        PersonApplyActivity screen = open(PersonApplyActivity.class, "DANG");
        assertEquals("党活动申请", text(screen, R.id.PersonApplyActivity_Title));
        // The DANG and TUAN forms share the same views, and only the labels change with the kind.
        assertEquals("所属党支部", text(screen, R.id.MyApplyFragment_TuanBranchTitle));
        assertEquals("党员人数", text(screen, R.id.MyApplyFragment_PartyPersonNumberTitle));
        fill(screen, "第二党支部");

        // Start date: the year wheel one row on (next year); start time 09:30:00; end: today 17:00:00.
        Calendar now = Calendar.getInstance();
        // The year row is the wanted year minus 1900. For a current year Y the wheel turns to row
        // Y + 1 - 1900, and the field must then read Y + 1 with today's month and day.
        pick(screen, R.id.MyApplyFragment_StartDate, now.get(Calendar.YEAR) + 1 - 1900, -1, -1);
        // The time picker uses the same three wheel ids, here for hour 9, minute 30 and second 0,
        // which gives 09:30:00.
        pick(screen, R.id.MyApplyFragment_StartTime, 9, 30, 0);
        // Passing -1 for all three leaves every wheel where it stands, so the end date stays
        // today, as the stored end date below shows.
        pick(screen, R.id.MyApplyFragment_EndDate, -1, -1, -1);
        pick(screen, R.id.MyApplyFragment_EndTime, 17, 0, 0);
        // Calendar months start at zero, so 1 is added; neither month nor day is zero-padded in
        // the expected text.
        String day = (now.get(Calendar.MONTH) + 1) + "-" + now.get(Calendar.DAY_OF_MONTH);
        assertEquals((now.get(Calendar.YEAR) + 1) + "-" + day, text(screen, R.id.MyApplyFragment_StartDate));
        assertEquals("09:30:00", text(screen, R.id.MyApplyFragment_StartTime));

        screen.findViewById(R.id.MyApplyFragment_SubmitButton).performClick();
        Backend.idleNetwork();

        assertEquals("党活动申请成功", toast());
        // After a success the screen switches to its list tab, whose first row is the new 春游
        // application in the checking state.
        assertTrue(((RadioButton) screen.findViewById(R.id.PersonApplyActivity_ApplyListRadioButton)).isChecked());
        assertTrue(rows(screen.findViewById(R.id.ApplyListFragment_RecyclerView))
                .startsWith("春游:person_apply_checking "));
        JsonObject stored = Store.find(store().partyApplies, "actName", "春游");
        // The stored application has state 1, the starter's user id and the typed branch.
        assertEquals(1, Store.num(stored, "actState"));
        assertEquals("u02", Store.str(stored, "actStartUserId"));
        assertEquals("第二党支部", Store.str(stored, "actDangDepartment"));
        // The stored start and end values join date and time with two spaces.
        assertEquals((now.get(Calendar.YEAR) + 1) + "-" + day + "  09:30:00", Store.str(stored, "actStartDate"));
        assertEquals(now.get(Calendar.YEAR) + "-" + day + "  17:00:00", Store.str(stored, "actEndDate"));
        // 8 is the member count that fill() typed.
        assertEquals(8, Store.num(stored, "actDangNumber"));
        assertEquals("", Store.str(stored, "actAuditMan"));
    }

    @Test
    public void aLeagueBranchSecretaryAppliesAndSeesItUnderReview() {
        Backend.loginAs("13800000006");
        PersonApplyActivity screen = open(PersonApplyActivity.class, "TUAN");
        assertEquals("团活动申请", text(screen, R.id.PersonApplyActivity_Title));
        assertEquals("所属团支部", text(screen, R.id.MyApplyFragment_TuanBranchTitle));
        assertEquals("团员人数", text(screen, R.id.MyApplyFragment_PartyPersonNumberTitle));
        fill(screen, "第二团支部");
        // Every wheel is left as it stands, so the dates and times keep the picker's starting
        // values.
        for (int field : new int[]{R.id.MyApplyFragment_StartDate, R.id.MyApplyFragment_StartTime,
                R.id.MyApplyFragment_EndDate, R.id.MyApplyFragment_EndTime}) {
            pick(screen, field, -1, -1, -1);
        }
        screen.findViewById(R.id.MyApplyFragment_SubmitButton).performClick();
        Backend.idleNetwork();

        assertEquals("团活动申请成功", toast());
        assertTrue(rows(screen.findViewById(R.id.ApplyListFragment_RecyclerView))
                .startsWith("春游:person_apply_checking "));
        JsonObject stored = Store.find(store().tuanApplies, "actName", "春游");
        assertEquals(1, Store.num(stored, "actState"));
        // A league application also stores actTuanSecretary as 0 and keeps the branch under
        // actTuanActDepartment.
        assertEquals(0, Store.num(stored, "actTuanSecretary"));
        assertEquals("u06", Store.str(stored, "actStartUserId"));
        assertEquals("第二团支部", Store.str(stored, "actTuanActDepartment"));
        assertEquals(8, Store.num(stored, "actTuanNumber"));
    }

    @Test
    public void anEmptyBranchIsToldAndNothingIsSent() {
        Backend.loginAs("13800000002");
        PersonApplyActivity screen = open(PersonApplyActivity.class, "DANG");
        fill(screen, "");
        screen.findViewById(R.id.MyApplyFragment_SubmitButton).performClick();
        Backend.idleNetwork();

        // The app stops the submit: the toast names the missing field, the party store keeps its 5
        // applications and the form tab stays checked.
        assertEquals("未输入所属党支部", toast());
        assertEquals(5, store().partyApplies.size());
        assertTrue(((RadioButton) screen.findViewById(R.id.PersonApplyActivity_MyApplyRadioButton)).isChecked());
    }

    @Test
    public void theServersRefusalIsShownAndTheFormStays() {
        // Without the 党支部成员 role the server refuses.
        Backend.loginAs("13800000001");
        PersonApplyActivity screen = open(PersonApplyActivity.class, "DANG");
        fill(screen, "第二党支部");
        for (int field : new int[]{R.id.MyApplyFragment_StartDate, R.id.MyApplyFragment_StartTime,
                R.id.MyApplyFragment_EndDate, R.id.MyApplyFragment_EndTime}) {
            pick(screen, field, -1, -1, -1);
        }
        screen.findViewById(R.id.MyApplyFragment_SubmitButton).performClick();
        Backend.idleNetwork();
        // The server's refusal text is shown as the toast, and, as with the empty branch, nothing
        // is stored and the form stays.
        assertEquals("只有党支部成员才能申请", toast());
        assertEquals(5, store().partyApplies.size());
        assertTrue(((RadioButton) screen.findViewById(R.id.PersonApplyActivity_MyApplyRadioButton)).isChecked());
    }

    /** Types every text field of the form; the counts are 10 in all, 8 members and 2 others. */
    static void fill(PersonApplyActivity screen, String branch) {
        // The branch is the only field the caller chooses, and anEmptyBranchIsToldAndNothingIsSent
        // passes an empty one.
        type(screen, R.id.MyApplyFragment_TuanBranchTitleEditText, branch);
        type(screen, R.id.MyApplyFragment_ActivityNameEditText, "春游");
        type(screen, R.id.MyApplyFragment_ActivityAddressEditText, "植物园");
        type(screen, R.id.MyApplyFragment_TrafficMethodEditText, "大巴");
        type(screen, R.id.MyApplyFragment_ActivityAimEditText, "交流");
        type(screen, R.id.MyApplyFragment_ActivityHeadEditText, "张三");
        type(screen, R.id.MyApplyFragment_ActivityHeadPhoneEditText, "13900000000");
        type(screen, R.id.MyApplyFragment_SafeHeadEditText, "李四");
        type(screen, R.id.MyApplyFragment_SafeHeadPhoneEditText, "13900000001");
        type(screen, R.id.MyApplyFragment_BudgetAmountEditText, "300");
        type(screen, R.id.MyApplyFragment_JoinPersonTotalEditText, "10");
        type(screen, R.id.MyApplyFragment_PartyPersonNumberEditText, "8");
        type(screen, R.id.MyApplyFragment_OtherPersonNumberEditText, "2");
        type(screen, R.id.MyApplyFragment_SituationEditText, "家属");
        type(screen, R.id.MyApplyFragment_OtherMattersEditText, "无");
    }

    /** Taps a date or time field, turns the picker's three wheels to these rows (-1 leaves one), confirms. */
    static void pick(PersonApplyActivity screen, int field, int... rows) {
        screen.findViewById(field).performClick();
        Backend.idleNetwork();
        // Clicking the field opens the picker, and getLatestDialog returns that dialog.
        Dialog picker = ShadowDialog.getLatestDialog();
        int[] wheels = {R.id.WheelView_SelectTime_SelectYear, R.id.WheelView_SelectTime_SelectMonth,
                R.id.WheelView_SelectTime_SelectDay};
        for (int i = 0; i < 3; i++) {
            if (rows[i] >= 0) {
                WheelView wheel = picker.findViewById(wheels[i]);
                // One row's height is taken from the first item of the wheel's inner container, so
                // scrolling to rows[i] * height puts row rows[i] at the top offset.
                int height = ((android.view.ViewGroup) wheel.getChildAt(0)).getChildAt(0).getHeight();
                wheel.scrollTo(0, rows[i] * height);
                long t = SystemClock.uptimeMillis();
                // After the scroll a single ACTION_UP is sent so that the wheel handles the end of
                // a touch at its new offset, and 100 ms pass before the next wheel.
                wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
                Backend.advance(100);
            }
        }
        // Confirming closes the picker with the chosen rows; wheels given -1 keep their starting
        // rows.
        picker.findViewById(R.id.WheelView_SelectTime_SureTV).performClick();
        Backend.idleNetwork();
    }
}
