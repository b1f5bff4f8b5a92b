/*
 * Drives the join-the-union screens end to end against the in-process backend. Each test logs in
 * through Backend, walks from the home page by tapping, then checks both the screens and the
 * records the server stored. The taps come from UnionScreens, which idles the network after each
 * click, so the assertions that follow already see the server's answers. initiation is the shared
 * way in, reaching InitiationActivity from the home tile. ROWS and IDS are parallel arrays: the
 * row at index i must open the page configured under IDS[i].
 */
package org.bellerex.laborUnion.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Arrays;

import org.bellerex.laborUnion.Backend;
import org.bellerex.laborUnion.R;
import org.bellerex.laborUnion.Activity.CommonWebViewActivity;
import org.bellerex.laborUnion.Activity.ComingSoonActivity.ComingSoonActivity;
import org.bellerex.laborUnion.Activity.HomePage.HomePageActivity;
import org.bellerex.laborUnion.Activity.Initiation.InitiationActivity;
import org.bellerex.laborUnion.Activity.Initiation.InitiationAgreeActivity;
import org.bellerex.laborUnion.Activity.Initiation.InitiationInformationActivity;
import org.bellerex.laborUnion.Activity.Login.LoginActivity;
import org.bellerex.laborUnion.CommonBaseData.ObjectModel;
import org.bellerex.laborUnion.View.WheelView;
import org.bellerex.laborUnion.Web.Model.SystemConfigure;
import org.bellerex.laborUnion.Web.Net.Net;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import unionserver.Store;

public class JoinUnionTest extends UnionScreens {
    /**
     * Info rows in display order. Each index lines up with IDS, so reordering one array without
     * the other breaks theFourInfoRowsOpenTheirConfiguredPages.
     */
    private static final int[] ROWS = {R.id.Initiation_LabourUnionWhatLinearLayout,
            R.id.Initation_InitiationBenefitLinearLayout, R.id.Initation_InitiationConditionLinearLayout,
            R.id.Initation_InitiationProcedureLinearLayout};
    /**
     * Configuration ids looked up in the server's pages store with Store.byId, to get each row's
     * expected title and URL.
     */
    private static final String[] IDS = {"RUHUI_gonghuishishenme", "RUHUI_ruhuiyoushenmehaochu",
            "RUHUI_ruhuiyoushenmetiaojian", "RUHUI_wangshangruhuiliucheng"};

    /**
     * Logs in before building the home page, so the page is built for that account; the home tile
     * is then tapped and the started InitiationActivity is returned.
     */
    private static InitiationActivity initiation(String mobile) {
        Backend.loginAs(mobile);
        HomePageActivity home = home();
        tap(home, R.id.HomePageFragment_Initiation);
        return follow(home, InitiationActivity.class);
    }

    @Test
    public void theFourInfoRowsOpenTheirConfiguredPages() {
        InitiationActivity info = initiation("13800000001");
        // Taps all four rows on the same InitiationActivity. Each tap must start a
        // CommonWebViewActivity carrying the configured name as TitleName and the configured url
        // as URL.
        for (int i = 0; i < ROWS.length; i++) {
            tap(info, ROWS[i]);
            Intent page = started(info, CommonWebViewActivity.class);
            JsonObject config = Store.byId(store().pages, IDS[i]);
            assertEquals(Store.str(config, "name"), page.getStringExtra("TitleName"));
            assertEquals(Store.str(config, "url"), page.getStringExtra("URL"));
            // Only the first page is actually launched, to check that the extras reach the title
            // view and that the relative url is loaded under Net.COMMON_URL.
            if (i == 0) {
                CommonWebViewActivity web = Robolectric.buildActivity(CommonWebViewActivity.class, page).setup().get();
                assertEquals("工会是什么", text(web, R.id.CommonWebView_Title));
                assertEquals(Net.COMMON_URL + "/page/config/RUHUI_gonghuishishenme.html",
                        shadowOf((WebView) web.findViewById(R.id.CommonWebView_WebView)).getLastLoadedUrl());
            }
        }
    }

    @Test
    public void loggedOutAsksToLogInAndAnUnpublishedPageIsComingSoon() {
        // With no loginAs, the tile asks for a login instead of opening the info screen, and
        // confirming starts LoginActivity.
        HomePageActivity home = home();
        tap(home, R.id.HomePageFragment_Initiation);
        AlertDialog ask = (AlertDialog) dialogShowing("您确定登录账号吗？");
        tap(ask.getButton(DialogInterface.BUTTON_POSITIVE));
        started(home, LoginActivity.class);

        // A configuration id other than the plain key (the reviewed variant) opens the coming-soon screen.
        ObjectModel.getSystemConfigure(Arrays.asList(new Gson().fromJson(
                "{id:'RUHUI_gonghuishishenme_shenheguo',name:'工会是什么',url:'/page/config/x.html'}",
                SystemConfigure.class)));
        InitiationActivity info = initiation("13800000001");
        tap(info, ROWS[0]);
        // The coming-soon title still comes from the configured name.
        ComingSoonActivity soon = follow(info, ComingSoonActivity.class);
        assertEquals("工会是什么", text(soon, R.id.ComingSoon_Title));
    }

    @Test
    public void staffAppliesToJoinAndIsThenInReview() {
        // This account may apply, so the button leads to the agreement screen rather than to one
        // of the refusal dialogs in onlyStaffNotYetInReviewMayApply.
        InitiationActivity info = initiation("13800000011");
        tap(info, R.id.Initiation_ApplyInitatioinButton);
        InitiationAgreeActivity agree = follow(info, InitiationAgreeActivity.class);
        // The apply button follows the checkbox: checked enables it and unchecked disables it. The
        // third tap leaves it checked, so the apply goes through.
        tap(agree, R.id.InitiationAgree_CheckBox);
        assertTrue(agree.findViewById(R.id.InitiationAgree_ApplyInitatioinButton).isEnabled());
        tap(agree, R.id.InitiationAgree_CheckBox);
        assertFalse(agree.findViewById(R.id.InitiationAgree_ApplyInitatioinButton).isEnabled());
        tap(agree, R.id.InitiationAgree_CheckBox);
        tap(agree, R.id.InitiationAgree_ApplyInitatioinButton);

        InitiationInformationActivity form = follow(agree, InitiationInformationActivity.class);
        // The job number is filled in from the logged-in account before anything is typed, and it
        // is the value that reaches the stored jobNo.
        assertEquals("E2001", text(form, R.id.InitiationInformation_RequireSymbolEditText));
        type(form, R.id.InitiationInformation_NameEditText, "员工子");
        tap(form, R.id.InitiationInformation_FemaleRadioButton);
        // The birth year wheel turned to 1990 (year rows start at 1900).
        tap(form, R.id.InitationInformation_SelectBirth);
        Dialog wheel = ShadowDialog.getLatestDialog();
        WheelView years = wheel.findViewById(R.id.WheelView_SelectTime_SelectYear);
        // Scrolls by 90 row heights, taking the row height from the first item of the wheel's
        // inner layout: 1900 + 90 rows gives 1990.
        years.scrollTo(0, 90 * ((ViewGroup) years.getChildAt(0)).getChildAt(0).getMeasuredHeight());
        // Releasing the touch is what makes the wheel settle on a row. Advancing the clock 200 ms
        // lets what it scheduled run before the confirm tap reads the value.
        years.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        Backend.advance(200);
        tap(wheel.findViewById(R.id.WheelView_SelectTime_SureTV));
        // Only the year is asserted. Month and day are whatever the wheel showed, and this same
        // string must reach the stored birthday.
        String birthday = text(form, R.id.InitationInformation_SelectBirth);
        assertTrue(birthday, birthday.startsWith("1990-"));
        type(form, R.id.InitiationInformation_StationEditText, "装配工");
        type(form, R.id.InitiationInformation_ContactWayEditText, "13800000011");
        // pickDate confirms the date as shown and returns the field's text, which is checked later
        // against inductionTime.
        String entered = pickDate(form, R.id.InitationInformation_SelectEnterCompanyTime);
        type(form, R.id.InitationInformation_SelectBranchLaborUnion, "第二分会");
        tap(form, R.id.InitationInformation_SumbitButton);

        assertEquals("提交入会申请成功", toast());
        JsonObject apply = store().unionApplies.get(0);
        assertEquals("员工子", Store.str(apply, "realname"));
        assertEquals("E2001", Store.str(apply, "jobNo"));
        // The female radio button is stored as WOMAN.
        assertEquals("WOMAN", Store.str(apply, "gender"));
        assertEquals(birthday, Store.str(apply, "birthday"));
        assertEquals(entered, Store.str(apply, "inductionTime"));
        assertEquals("第二分会", Store.str(apply, "unionName"));
        // Submitting also flags the applicant's user record as in review.
        assertTrue(Store.bool(Store.find(store().users, "userId", "u11"), "inreview"));

        HomePageActivity home = follow(form, HomePageActivity.class);
        tap(home, R.id.HomePage_MyButton);
        // The My tab reflects the review state: the branch button shows the in-review text and can
        // no longer be clicked.
        assertEquals("审核中", text(home, R.id.MyFagment_HeadView_Visiter_EnterBranchButton));
        assertFalse(home.findViewById(R.id.MyFagment_HeadView_Visiter_EnterBranchButton).isClickable());
        // Goes back to the earlier InitiationActivity. A second apply shows the in-review dialog,
        // and no second application is stored.
        tap(info, R.id.Initiation_ApplyInitatioinButton);
        dialogShowing("您的资料正在审核中");
        assertEquals(1, store().unionApplies.size());
    }

    @Test
    public void anEmptyNameIsRefused() {
        Backend.loginAs("13800000011");
        // Builds the form directly, skipping the agreement steps. With only the station filled,
        // submit is refused with a toast and nothing is stored.
        InitiationInformationActivity form = Robolectric.buildActivity(InitiationInformationActivity.class).setup().get();
        type(form, R.id.InitiationInformation_StationEditText, "装配工");
        tap(form, R.id.InitationInformation_SumbitButton);
        assertEquals("姓名未输入", toast());
        assertTrue(store().unionApplies.isEmpty());
    }

    @Test
    public void onlyStaffNotYetInReviewMayApply() {
        // An account already in the union is refused with a dialog.
        tap(initiation("13800000001"), R.id.Initiation_ApplyInitatioinButton);
        dialogShowing("您已加入工会");
        // A visitor account gets the conditions dialog, and no screen is started.
        InitiationActivity visitor = initiation("13800000012");
        tap(visitor, R.id.Initiation_ApplyInitatioinButton);
        dialogShowing("请确认您是否符合入会条件");
        assertNull(shadowOf(visitor).getNextStartedActivity());
    }
}
