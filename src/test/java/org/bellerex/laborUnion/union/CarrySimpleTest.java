/*
 * Tests of the study subsidy (提素) area, reached from the home page's CarrySimple tile. They cover
 * the employee application form, its refusals and amount rules, the login and employee-only gates,
 * and the innovation studio's banners and paged article list. The UnionScreens helpers tap,
 * follow, type, pickDate and dialogShowing drive the screens. Results are read from the Store's
 * tisuApplies and articles rows. choose drives the list dialogs that share the society branch
 * picker's layout ids.
 */
package org.bellerex.laborUnion.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.youth.banner.Banner;

import org.bellerex.laborUnion.Backend;
import org.bellerex.laborUnion.R;
import org.bellerex.laborUnion.Activity.CarrySimple.CarrySimpleActivity;
import org.bellerex.laborUnion.Activity.CarrySimple.CarrySimpleApplyActivity;
import org.bellerex.laborUnion.Activity.CarrySimple.InnovationStudioActivity;
import org.bellerex.laborUnion.Activity.HomePage.HomePageActivity;
import org.bellerex.laborUnion.Activity.Information.InformationDetailsActivity;
import org.bellerex.laborUnion.Activity.Login.LoginActivity;
import org.bellerex.laborUnion.Web.Net.Net;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import unionserver.Store;

public class CarrySimpleTest extends UnionScreens {

    /**
     * Opens the home page, taps the CarrySimple tile and returns the typed screen that starts.
     */
    static CarrySimpleActivity carrySimple() {
        HomePageActivity home = home();
        tap(home, R.id.HomePageFragment_CarrySimple);
        return follow(home, CarrySimpleActivity.class);
    }

    /**
     * Logs in as u01, an employee, first; otherwise the apply tile leads to login or the
     * employee-only dialog.
     */
    private static CarrySimpleApplyActivity applyForm() {
        Backend.loginAs("13800000001");
        CarrySimpleActivity carry = carrySimple();
        tap(carry, R.id.CarrySimple_WorkerCarrySimpleApplyRelativeLayout);
        return follow(carry, CarrySimpleApplyActivity.class);
    }

    /** Taps a row of the list dialog now showing, then its confirm button. */
    private static void choose(int row) {
        // Backend.advance(100) runs before the lookup because findViewHolderForAdapterPosition
        // returns null for a row that has not been laid out.
        Dialog d = ShadowDialog.getLatestDialog();
        Backend.advance(100);
        RecyclerView list = d.findViewById(R.id.AssociationApply_SelectBranch_RecyclerView);
        tap(list.findViewHolderForAdapterPosition(row).itemView
                .findViewById(R.id.AssociationApply_SelectBranchRecyclerViewItem_RelativeLayout));
        tap(d.findViewById(R.id.AssociationApply_SelectBranch_SureButton));
    }

    @Test
    public void anEmployeeAppliesForAStudySubsidy() {
        CarrySimpleApplyActivity form = applyForm();
        // The form fills name, job number and union from the logged-in user before any input.
        assertEquals("会员甲", text(form, R.id.CarrySimpleApply_Name));
        assertEquals("E1001", text(form, R.id.CarrySimpleApply_JobNumber));
        assertEquals("综合部", text(form, R.id.CarrySimpleApply_TradeUnion));
        // pickDate returns the chosen date's text, which is later compared with the stored
        // hiredate.
        String hired = pickDate(form, R.id.CarrySimpleApply_EnterCompanyTime);
        tap(form, R.id.CarrySimpleApply_ApplyType);
        // Type row 1 is 职业资格, and option row 3 under it is 技师.
        choose(1);
        assertEquals("职业资格", text(form, R.id.CarrySimpleApply_ApplyType));
        tap(form, R.id.CarrySimpleApply_SelectContent);
        choose(3);
        assertEquals("技师", text(form, R.id.CarrySimpleApply_SelectContent));
        type(form, R.id.CarrySimpleApply_LearningSpecialtyEditText, "电工");
        type(form, R.id.CarrySimpleApply_CertificationAuthorityEditText, "人社局");
        type(form, R.id.CarrySimpleApply_SelectEducationalSystemEditText, "一年");
        String begin = pickDate(form, R.id.CarrySimpleApply_learnStartTime);
        pickDate(form, R.id.CarrySimpleApply_learnEndTime);
        pickDate(form, R.id.CarrySimpleApply_CertificationTime);
        type(form, R.id.CarrySimpleApply_LearnMoneyEditText, "3000");
        // With no subsidy received, the amount to apply equals the cost, 3000.
        assertEquals("3000", text(form, R.id.CarrySimpleApply_NowApplyMoneyEditText));
        tap(form, R.id.CarrySimpleApply_YesRadioButton);
        type(form, R.id.CarrySimpleApply_ReceivedSubsidyEditText, "1000");
        // After Yes and 1000 received, the amount becomes 3000 - 1000 = 2000.
        assertEquals("2000", text(form, R.id.CarrySimpleApply_NowApplyMoneyEditText));
        tap(form, R.id.CarrySimpleApply_SubmitButton);

        AlertDialog done = (AlertDialog) dialogShowing("提素申请成功,请等待审核!");
        JsonObject row = store().tisuApplies.get(0);
        assertEquals("u01", Store.str(row, "userId"));
        assertEquals("技师", Store.str(row, "occupationalQualifications"));
        assertEquals(hired, Store.str(row, "hiredate"));
        // The training start is stored as the picked date with " 00:00" appended.
        assertEquals(begin + " 00:00", Store.str(row, "trainingBeginTime"));
        // The Yes choice is stored as the string "true". The key LearningCost keeps its capital L.
        assertEquals("true", Store.str(row, "received"));
        assertEquals("1000", Store.str(row, "receivedAmount"));
        assertEquals("2000", Store.str(row, "applyAmount"));
        assertEquals("3000", Store.str(row, "LearningCost"));
        // The success dialog's negative button closes the form.
        tap(done.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(form.isFinishing());
    }

    @Test
    public void aSubsidyApplicationWithoutTypeOrOptionIsRefused() {
        CarrySimpleApplyActivity form = applyForm();
        pickDate(form, R.id.CarrySimpleApply_EnterCompanyTime);
        tap(form, R.id.CarrySimpleApply_SubmitButton);
        // A submission with no fee type is refused by a toast alone.
        assertEquals("未选择申报费用类型", toast());

        tap(form, R.id.CarrySimpleApply_ApplyType);
        choose(0);
        tap(form, R.id.CarrySimpleApply_SelectContent);
        choose(1);
        // After the type changes, confirming the option list without tapping a row leaves the
        // option empty, so the option chosen under type 0 does not carry over.
        tap(form, R.id.CarrySimpleApply_ApplyType);
        choose(1);
        tap(form, R.id.CarrySimpleApply_SelectContent);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.AssociationApply_SelectBranch_SureButton));
        assertEquals("", text(form, R.id.CarrySimpleApply_SelectContent));
        tap(form, R.id.CarrySimpleApply_SubmitButton);
        assertEquals("未选择职业资格", toast());
        // Neither refusal stored an application.
        assertTrue(store().tisuApplies.isEmpty());
    }

    @Test
    public void theSubsidyIsForEmployeesAndTheAmountFollowsCostAndSubsidy() {
        // Logged out, the apply tile starts login; as 13800000012 it shows the employee-only
        // dialog instead.
        CarrySimpleActivity carry = carrySimple();
        tap(carry, R.id.CarrySimple_WorkerCarrySimpleApplyRelativeLayout);
        started(carry, LoginActivity.class);
        Backend.loginAs("13800000012");
        carry = carrySimple();
        tap(carry, R.id.CarrySimple_WorkerCarrySimpleApplyRelativeLayout);
        dialogShowing("只有员工才能使用");

        CarrySimpleApplyActivity form = applyForm();
        tap(form, R.id.CarrySimpleApply_YesRadioButton);
        type(form, R.id.CarrySimpleApply_LearnMoneyEditText, "500");
        type(form, R.id.CarrySimpleApply_ReceivedSubsidyEditText, "800");
        // A subsidy of 800 against a cost of 500 is refused by a toast.
        assertEquals("学习费用不小于补贴", toast());
        type(form, R.id.CarrySimpleApply_ReceivedSubsidyEditText, "200");
        // The amount is cost minus subsidy: 500 - 200 = 300.
        assertEquals("300", text(form, R.id.CarrySimpleApply_NowApplyMoneyEditText));
        type(form, R.id.CarrySimpleApply_LearnMoneyEditText, "900");
        // It is recomputed when the cost changes too: 900 - 200 = 700.
        assertEquals("700", text(form, R.id.CarrySimpleApply_NowApplyMoneyEditText));
        tap(form, R.id.CarrySimpleApply_NoRadioButton);
        // Choosing No clears the subsidy field, and the amount returns to the full cost, 900.
        assertEquals("", text(form, R.id.CarrySimpleApply_ReceivedSubsidyEditText));
        assertEquals("900", text(form, R.id.CarrySimpleApply_NowApplyMoneyEditText));
    }

    @Test
    public void loggingInFromTheApplyTileThenOpensTheForm() {
        CarrySimpleActivity carry = carrySimple();
        tap(carry, R.id.CarrySimple_WorkerCarrySimpleApplyRelativeLayout);
        started(carry, LoginActivity.class);
        Backend.loginAs("13800000001");
        // After loginAs, a tap on the same CarrySimple screen opens the form, so login is read at
        // tap time.
        tap(carry, R.id.CarrySimple_WorkerCarrySimpleApplyRelativeLayout);
        started(carry, CarrySimpleApplyActivity.class);
    }

    @Test
    public void theInnovationStudioShowsBannersAndPagesAndOpensArticles() {
        CarrySimpleActivity carry = carrySimple();
        tap(carry, R.id.CarrySimple_InnovationStudioRelativeLayout);
        InnovationStudioActivity studio = follow(carry, InnovationStudioActivity.class);
        Banner banner = studio.findViewById(R.id.InnovationStudioActivity_Banner);
        ViewPager pages = (ViewPager) banner.getChildAt(0);
        // The studio shows two banner pages; page 1 opens innovate-2, passed in the "id" extra.
        assertEquals(2, pages.getAdapter().getCount());
        pages.setCurrentItem(1);
        tap(banner);
        assertEquals("innovate-2", started(studio, InformationDetailsActivity.class).getStringExtra("id"));

        RecyclerView list = studio.findViewById(R.id.InnovationStudioActivity_RecyclerView);
        // The first page holds 10 articles. Scrolling past the end loads the second page, and the
        // list then holds 12.
        assertEquals(10, list.getAdapter().getItemCount());
        Backend.advance(100);
        list.scrollBy(0, 100000);
        Backend.idleNetwork();
        assertEquals(12, list.getAdapter().getItemCount());
        // Position 11 is the last row, innovate-12.
        list.scrollToPosition(11);
        Backend.advance(100);
        RecyclerView.ViewHolder last = list.findViewHolderForAdapterPosition(11);
        tap(last.itemView.findViewById(R.id.NewsAdapter_RelativeLayout));
        // The count is read after the tap but before the details screen is followed, so the
        // expected increase of one comes from opening that screen.
        long views = Store.num(Store.byId(store().articles, "innovate-12"), "viewCount");
        InformationDetailsActivity article = follow(studio, InformationDetailsActivity.class);
        // The article page loads from Net.COMMON_URL plus its /page/ path.
        assertEquals(Net.COMMON_URL + "/page/innovate-12.html", shadowOf(
                (WebView) article.findViewById(R.id.InformationDetails_WebView)).getLastLoadedUrl());
        assertEquals(views + 1, Store.num(Store.byId(store().articles, "innovate-12"), "viewCount"));

        // A pull-to-refresh with a scroll before the answer brings the list back to the first
        // page's 10 rows.
        scrollBeforeTheAnswer(list, () -> pull(list));
        assertEquals(10, list.getAdapter().getItemCount());
    }
}
