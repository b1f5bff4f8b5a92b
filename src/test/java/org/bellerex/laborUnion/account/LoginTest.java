/*
 * Drives the login screen against the local test backend and checks both what the screen shows and
 * what the server's store recorded. Each test starts from the My tab or a freshly built login
 * screen and clicks through it. It lets pending calls finish with Backend.idleNetwork, then reads
 * the toast, the cached login token and the store's user for that token. The tests cover the SMS
 * code path with its resend countdown, the form's input checks, a refused code, the QQ and WeChat
 * sign-ins, and a token the server no longer knows.
 */
package org.bellerex.laborUnion.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;

import com.google.gson.JsonObject;

import java.time.Duration;

import org.bellerex.laborUnion.Activity.HomePage.HomePageActivity;
import org.bellerex.laborUnion.Activity.Login.LoginActivity;
import org.bellerex.laborUnion.Backend;
import org.bellerex.laborUnion.CommonBaseData.CacheData;
import org.bellerex.laborUnion.R;
import org.bellerex.laborUnion.ScreenTest;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import unionserver.Store;

public class LoginTest extends ScreenTest {

    @Test
    public void aPhoneAndItsSmsCodeLogInAndTheMyTabShowsTheAccount() {
        HomePageActivity home = MyTabTest.myTab(null);
        home.findViewById(R.id.MyFragment_HeadView_NotLogin_LoginButton).performClick();
        LoginActivity login = follow(home, LoginActivity.class);

        type(login, R.id.LoginActivity_PhoneEditText, "13800000001");
        Button getCode = login.findViewById(R.id.LoginActivity_GetCodeButton);
        getCode.performClick();
        // Runs what the click posted to the main looper, so the countdown has started before the
        // button is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(getCode.isEnabled());
        assertEquals("60s", getCode.getText().toString());
        // The countdown starts at 60s, so advancing the looper clock by 61 seconds carries it past
        // zero; the button is enabled again and shows its first label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(getCode.isEnabled());
        assertEquals("获取验证码", getCode.getText().toString());

        type(login, R.id.LoginActivity_CodeEditText, "123456");
        login.findViewById(R.id.LoginActivity_LoginButton).performClick();
        // The login is a request to the backend; the toast and the cached token are only set once
        // its reply has been handled.
        Backend.idleNetwork();
        assertEquals("登录成功", toast());
        String token = CacheData.getLoginToken(RuntimeEnvironment.getApplication());
        // In the server's store, the cached token must map to the seeded user that this phone
        // belongs to.
        assertEquals("u01", Store.str(store().userOfToken(token), "userId"));
        assertTrue(home.isFinishing());
        assertTrue(login.isFinishing());

        // The login screen finished the old home page and started a new one, so the My tab is
        // checked on that new instance.
        HomePageActivity newHome = follow(login, HomePageActivity.class);
        Backend.idleNetwork();
        newHome.findViewById(R.id.HomePage_MyButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("会员甲", text(newHome, R.id.MyFragment_HeadView_BranchMember_Name));
    }

    @Test
    public void theLoginFormNamesTheMistakeAndAWrongCodeGetsTheServersRefusal() {
        MyTabTest.myTab(null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.LoginActivity_GetCodeButton).performClick();
        // The code button checks the phone field first: an empty field gives one toast and a
        // seven-digit number gives another.
        assertEquals("手机号未输入", toast());
        type(login, R.id.LoginActivity_PhoneEditText, "1380000");
        login.findViewById(R.id.LoginActivity_GetCodeButton).performClick();
        assertEquals("手机号格式不正确", toast());
        type(login, R.id.LoginActivity_PhoneEditText, "13800000001");
        login.findViewById(R.id.LoginActivity_LoginButton).performClick();
        // With a valid phone but no code, login is refused at once; the toast appears without
        // idling the network.
        assertEquals("验证码未输入", toast());

        type(login, R.id.LoginActivity_CodeEditText, "654321");
        login.findViewById(R.id.LoginActivity_LoginButton).performClick();
        Backend.idleNetwork();
        assertEquals("验证码错误", toast());
        // A refused code leaves no token cached and keeps the login screen open.
        assertEquals("", CacheData.getLoginToken(RuntimeEnvironment.getApplication()));
        assertFalse(login.isFinishing());
    }

    @Test
    public void qqAndWeChatSignInPostThePlatformAccountAndLogIn() {
        MyTabTest.myTab(null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Each platform button logs in with a fixed local platform account, and the store's user
        // for the new token carries that platform's id and name or avatar.
        login.findViewById(R.id.LoginActivity_QQ).performClick();
        Backend.idleNetwork();
        JsonObject qq = store().userOfToken(CacheData.getLoginToken(RuntimeEnvironment.getApplication()));
        assertEquals("qq-local-1", Store.str(qq, "qqId"));
        assertEquals("QQ本地用户", Store.str(qq, "qqName"));
        assertTrue(login.isFinishing());

        // A fresh login screen is built because the first one has finished.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.LoginActivity_WeChat).performClick();
        Backend.idleNetwork();
        JsonObject wx = store().userOfToken(CacheData.getLoginToken(RuntimeEnvironment.getApplication()));
        assertEquals("wechat-local-1", Store.str(wx, "wxId"));
        assertEquals("/avatar/wechat-local-1.png", Store.str(wx, "avatar"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void aTokenTheServerNoLongerKnowsSendsTheUserToTheLoginScreen() {
        Backend.loginAs("13800000001");
        // Every token the server knows is dropped, so the one cached by loginAs is now unknown;
        // the clear holds the store's monitor so it does not interleave with other code that locks
        // the store.
        synchronized (store()) {
            store().tokens.clear();
        }
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        Backend.idleNetwork();
        // Building the home page sends a request with the stale token, and the reply makes the app
        // show a toast and start the login screen.
        assertEquals("登录已失效，请重新登录", toast());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
