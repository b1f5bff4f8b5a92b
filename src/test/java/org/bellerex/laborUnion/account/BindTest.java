/*
 * Drives the phone, QQ and WeChat binding screens against the server replacement. withoutPhone
 * logs in as a seeded account and blanks its mobile, both in the server's user record and in the
 * cached profile. bindPhone fills in the bind form, which finishes with result code 1 and an
 * answer intent. The tests pass that intent back to the starting screen with receiveResult, let
 * that screen's bind request reach the server, and then check the server record, the cached
 * profile and the buttons.
 */
package org.bellerex.laborUnion.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import com.google.gson.JsonObject;

import org.bellerex.laborUnion.Activity.HomePage.HomePageActivity;
import org.bellerex.laborUnion.Activity.My.BindAccountActivity;
import org.bellerex.laborUnion.Activity.My.BindPhoneActivity;
import org.bellerex.laborUnion.Activity.My.PersonalInformationActivity;
import org.bellerex.laborUnion.Backend;
import org.bellerex.laborUnion.CommonBaseData.CacheData;
import org.bellerex.laborUnion.R;
import org.bellerex.laborUnion.ScreenTest;
import org.bellerex.laborUnion.Web.Model.PersonalInformation;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import unionserver.Store;

public class BindTest extends ScreenTest {

    /** Logs in as this seeded account with its phone taken off, as a QQ/WeChat sign-up leaves it; returns the account. */
    private static JsonObject withoutPhone(String mobile) {
        // loginAs caches the token, profile and empid; the profile is blanked and cached again
        // below, so the app sees an account with no phone.
        PersonalInformation p = Backend.loginAs(mobile);
        // The store's record is changed in place, so later server answers also show the blank
        // mobile, and the tests can read the bound phone from this same object.
        JsonObject user = Store.find(store().users, "mobile", mobile);
        user.addProperty("mobile", "");
        p.setMobile("");
        CacheData.setPersonalInformation(RuntimeEnvironment.getApplication(), p);
        return user;
    }

    /** Types the phone and the code into the bind screen, as the user does, and returns its answer. */
    private static Intent bindPhone(Activity from, String phone) {
        BindPhoneActivity bind = follow(from, BindPhoneActivity.class);
        type(bind, R.id.BindPhone_PhoneEditText, phone);
        Button getCode = bind.findViewById(R.id.BindPhone_GetCodeButton);
        getCode.performClick();
        Backend.idleNetwork();
        // Asking for a code sends a request; once it is answered, the get-code button must be
        // disabled.
        assertFalse(getCode.isEnabled());
        // The server accepts this code; the last test shows that 000000 is refused.
        type(bind, R.id.BindPhone_CodeEditText, "123456");
        bind.findViewById(R.id.BindPhone_BindButton).performClick();
        // The form sends no bind request itself: it finishes at once with result code 1 and
        // returns the phone and code to the screen that opened it.
        assertTrue(bind.isFinishing());
        assertEquals(1, shadowOf(bind).getResultCode());
        return shadowOf(bind).getResultIntent();
    }

    private static BindAccountActivity bindAccount() {
        HomePageActivity home = MyTabTest.myTab(null);
        home.findViewById(R.id.MyFragment_BindAccountRelativeLayout).performClick();
        return follow(home, BindAccountActivity.class);
    }

    @Test
    public void aPhoneIsBoundFromPersonalInformation() {
        JsonObject user = withoutPhone("13800000001");
        PersonalInformationActivity info = ProfileTest.info(null);
        assertEquals("未绑定", text(info, R.id.PersonalInformation_phone));
        info.findViewById(R.id.PersonalInformation_phone).performClick();
        // peek leaves the intent queued, so the follow inside bindPhone can still check it and
        // open the form.
        Intent bindRequest = shadowOf(info).peekNextStartedActivity();
        Intent answer = bindPhone(info, "13900000001");

        // Matches the answer to the intent that started the form; the screen then sends the bind
        // request, which idleNetwork answers.
        shadowOf(info).receiveResult(bindRequest, 1, answer);
        Backend.idleNetwork();
        assertEquals("13900000001", Store.str(user, "mobile"));
        assertEquals("13900000001", text(info, R.id.PersonalInformation_phone));
        // Once the phone is bound, the phone row is no longer clickable.
        assertFalse(info.findViewById(R.id.PersonalInformation_phone).isClickable());
        // redrawn from the refreshed profile: a member of one association sees it
        assertEquals("摄影协会", text(info, R.id.PersonalInformation_EnterSociety));
    }

    @Test
    public void theBindPhoneFormAsksForTheMissingCode() {
        withoutPhone("13800000012");
        BindAccountActivity accounts = bindAccount();
        accounts.findViewById(R.id.BindAccount_BindPhoneButton).performClick();
        BindPhoneActivity bind = follow(accounts, BindPhoneActivity.class);
        type(bind, R.id.BindPhone_PhoneEditText, "13900000012");
        bind.findViewById(R.id.BindPhone_BindButton).performClick();
        // With no code typed, the form shows a toast and stays open.
        assertEquals("验证码未输入", toast());
        assertFalse(bind.isFinishing());
    }

    @Test
    public void aPhoneIsBoundFromBindAccount() {
        JsonObject user = withoutPhone("13800000012");
        BindAccountActivity accounts = bindAccount();
        Button phoneButton = accounts.findViewById(R.id.BindAccount_BindPhoneButton);
        assertTrue(phoneButton.isEnabled());
        phoneButton.performClick();
        Intent bindRequest = shadowOf(accounts).peekNextStartedActivity();
        shadowOf(accounts).receiveResult(bindRequest, 1, bindPhone(accounts, "13900000012"));
        Backend.idleNetwork();
        assertEquals("绑定成功", toast());
        assertEquals("13900000012", Store.str(user, "mobile"));
        assertEquals("已绑定", phoneButton.getText().toString());
        assertFalse(phoneButton.isEnabled());
        // The cached profile gets the new phone as well as the server record.
        assertEquals("13900000012", CacheData.getPersonalInformation(RuntimeEnvironment.getApplication()).getMobile());
    }

    @Test
    public void qqAndWeChatAreBoundThroughTheSignInService() {
        Backend.loginAs("13800000012");
        BindAccountActivity accounts = bindAccount();
        Button qq = accounts.findViewById(R.id.BindAccount_BindQQAccountButton);
        Button weChat = accounts.findViewById(R.id.BindAccount_BindWeChatButton);
        qq.performClick();
        // Each click's requests are answered before the next click, so the QQ and WeChat binds do
        // not overlap.
        Backend.idleNetwork();
        weChat.performClick();
        Backend.idleNetwork();
        // The record is looked up by userId u12, the account behind the mobile logged in above.
        JsonObject user = Store.find(store().users, "userId", "u12");
        assertEquals("qq-local-1", Store.str(user, "qqId"));
        assertEquals("QQ本地用户", Store.str(user, "qqName"));
        assertEquals("wechat-local-1", Store.str(user, "wxId"));
        assertEquals("微信本地用户", Store.str(user, "wxName"));
        assertEquals("已绑定", qq.getText().toString());
        assertEquals("已绑定", weChat.getText().toString());
        assertFalse(qq.isEnabled() || weChat.isEnabled());
    }

    @Test
    public void boundAccountsAreMarkedAndTheServerRefusesAWrongCode() {
        Backend.loginAs("13800000001");
        BindAccountActivity accounts = bindAccount();
        // This account starts with all three bindings in place, so every bind button is disabled.
        for (int id : new int[]{R.id.BindAccount_BindPhoneButton, R.id.BindAccount_BindQQAccountButton, R.id.BindAccount_BindWeChatButton}) {
            assertFalse(accounts.findViewById(id).isEnabled());
        }

        // A second login within the same test; bindAccount builds a new screen that reads the
        // newly cached profile.
        JsonObject user = withoutPhone("13800000012");
        accounts = bindAccount();
        Button phoneButton = accounts.findViewById(R.id.BindAccount_BindPhoneButton);
        phoneButton.performClick();
        // Takes the started form off the queue without building it; its answer is made by hand
        // below with a code the server refuses.
        Intent bindRequest = shadowOf(accounts).getNextStartedActivity();
        shadowOf(accounts).receiveResult(bindRequest, 1, new Intent().putExtra("account", "13900000012").putExtra("code", "000000"));
        Backend.idleNetwork();
        assertEquals("验证码错误", toast());
        // After the refusal, the server record keeps its blank mobile and the button stays enabled
        // for another try.
        assertEquals("", Store.str(user, "mobile"));
        assertTrue(phoneButton.isEnabled());
    }
}
