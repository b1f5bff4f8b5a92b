/*
 * Logs the user in either with a phone number and SMS code or through QQ or WeChat authorisation
 * via ShareSDK, and both paths end in login, which posts a form to the account/login endpoint.
 * ShareSDK results arrive in onComplete, onError or onCancel, which store the login type and
 * avatar in fields and forward the platform to the field handler as message 1, 2 or 3. That
 * handler either builds the third-party form or shows a failure toast. On a server reply with code
 * "0" the old home page is finished, a new one is started, this screen closes and the token is
 * cached. The back key is swallowed, so the screen can only be left by logging in.
 */
package org.bellerex.laborUnion.Activity.Login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.Gson;

import java.util.HashMap;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.bellerex.laborUnion.Activity.HomePage.HomePageActivity;
import org.bellerex.laborUnion.Application.MainApp;
import org.bellerex.laborUnion.CommonBaseData.CacheData;
import org.bellerex.laborUnion.R;
import org.bellerex.laborUnion.Tools.ActivityContainer;
import org.bellerex.laborUnion.Tools.CountTimer;
import org.bellerex.laborUnion.Tools.EditTextCursor;
import org.bellerex.laborUnion.Tools.MatchTool;
import org.bellerex.laborUnion.Tools.ShortMessage;
import org.bellerex.laborUnion.Tools.ToastUtils;
import org.bellerex.laborUnion.Web.Model.Login;
import org.bellerex.laborUnion.Web.Model.LoginModel;
import org.bellerex.laborUnion.Web.Net.Net;
import org.bellerex.laborUnion.Web.WebClient;

public class LoginActivity extends Activity implements View.OnClickListener
        ,PlatformActionListener
{
    private EditText phoneET , codeET;
    private Button getCodeBtn , loginBtn;
    private TextView weChatTV , qqTV;
    /**
     * type and portrait are written in onComplete and read when the handler builds the third-party
     * form, so they must be set before message 1 is sent.
     */
    private String phone="" , code="" , type="" , portrait;
    private CountTimer countTimer;
    private ProgressDialog progressDialog;
    /**
     * Created during construction on the thread that builds the activity, so messages posted from
     * the ShareSDK callbacks are handled on that thread, where widgets and toasts may be used.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Platform platform = (Platform) msg.obj;
            switch (msg.what){
                case 1:
                    String name = platform.getDb().getUserName();
                    String account = platform.getDb().getUserId();
                    RequestBody requestBody = new FormBody.Builder()
                            .add("account" ,account)
                            .add("type" ,type)
                            .add("name" ,name)
                            .add("avatar" ,portrait)
                            .build();
                    login(requestBody);
                    break;

                case 2:
                    ToastUtils.show(LoginActivity.this, platform.getName() + "授权已失败，请重试");
                    break;

                case 3:
                    ToastUtils.show(LoginActivity.this, platform.getName() + "授权已取消");
                    break;
            }
            // Returning false only reports the message as unhandled by this callback; every case
            // has already done its work.
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        ActivityContainer.getInstance().addActivity(this);
        //去掉信息栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                ,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        ShortMessage.getSMSError(LoginActivity.this);
        initView();
        setOnClick();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityContainer.getInstance().removeActivity(this);
    }

    protected void initView()
    {
        phoneET = ( EditText ) findViewById( R.id.LoginActivity_PhoneEditText );
        codeET = ( EditText ) findViewById( R.id.LoginActivity_CodeEditText );
        getCodeBtn = ( Button ) findViewById( R.id.LoginActivity_GetCodeButton );
        loginBtn = ( Button ) findViewById( R.id.LoginActivity_LoginButton );
        weChatTV = (TextView) findViewById( R.id.LoginActivity_WeChat);
        qqTV = (TextView) findViewById( R.id.LoginActivity_QQ);
        // A 60 000 ms total with 1 000 ms steps, tied to the get-code button, and passed to
        // ShortMessage.sendSMS with each request.
        countTimer = new CountTimer(60*1000 , 1000 , getCodeBtn);
    }

    protected void setOnClick()
    {
        phoneET.setOnClickListener( this );
        codeET.setOnClickListener( this );
        getCodeBtn.setOnClickListener( this );
        loginBtn.setOnClickListener( this );
        weChatTV.setOnClickListener(this);
        qqTV.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch ( view.getId() ){
            case R.id.LoginActivity_PhoneEditText:
                EditTextCursor.getEditTextCursor( phoneET );
                break;

            case R.id.LoginActivity_CodeEditText:
                EditTextCursor.getEditTextCursor( codeET );
                break;

            case R.id.LoginActivity_GetCodeButton:
                phone = phoneET.getText().toString();
                if ( TextUtils.isEmpty( phone ) ) {
                    ToastUtils.show( this ,"手机号未输入" );
                    break;
                }
                if( ! MatchTool.isMobileNO( phone ) ){
                    ToastUtils.show( this ,"手机号格式不正确" );
                    break;
                }
                // The format check above runs on the raw text, while spaces are stripped only from
                // the number that is sent.
                ShortMessage.sendSMS( phone.replace(" " , "") , countTimer );
                break;

            case R.id.LoginActivity_LoginButton:
                phone = phoneET.getText().toString();
                code = codeET.getText().toString();
                if ( TextUtils.isEmpty( phone ) ){
                    ToastUtils.show( this ,"手机号未输入" );
                    break;
                }
                if( TextUtils.isEmpty( code ) ){
                    ToastUtils.show( this ,"验证码未输入" );
                    break;
                }
                if( ! MatchTool.isMobileNO( phone ) ){
                    ToastUtils.show( this ,"手机号格式不正确" );
                    break;
                }
                // The type is fixed to "MOBILE" here, whereas the third-party path sends "QQ" or
                // "WX" and adds name and avatar instead of a code.
                RequestBody formBody = new FormBody.Builder()
                        .add("account" ,phone)
                        .add("code", code)
                        .add("type" ,"MOBILE")
                        .build();
                login(formBody);
                break;

            case R.id.LoginActivity_WeChat:
                loginWeChat();
                break;

            case R.id.LoginActivity_QQ:
                loginByQQ();
                break;
        }
    }

    /** 微信登录验证 */
    public void loginWeChat() {
        Platform plat = ShareSDK.getPlatform(Wechat.NAME);
        authorize(plat);
    }

    /** QQ登录验证 */
    public void loginByQQ() {
        Platform plat = ShareSDK.getPlatform(QQ.NAME);
        authorize(plat);
    }

    private void authorize(Platform plat) {
        // A still-valid earlier authorisation is removed first so the platform asks the user again
        // instead of reusing the old account.
        if (plat.isAuthValid()) {
            plat.removeAccount(true);
        }
        plat.SSOSetting(false);
        plat.setPlatformActionListener(this);
        // Requests the authorised user's profile; the outcome comes back asynchronously through
        // onComplete, onError or onCancel on this activity.
        plat.showUser(null);
    }

    /**
     * 登录提交服务器
     */
    private void login(RequestBody formBody){
        final Gson gson = new Gson();
        //等待Dialog弹出
        if (!isFinishing())
        {
            progressDialog = ProgressDialog .show( LoginActivity.this ,"请稍等..." ,"登录中..." ,true );
        }
        WebClient.post(Net.APP + "account/login", formBody, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                String response = (String) msg.obj;
                // what 0 carries the server's response text, which is parsed after
                // MatchTool.isJsonRight accepts it; what 1 carries a text that is shown to the
                // user as it is.
                switch (msg.what) {
                    case 0:
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        if (MatchTool.isJsonRight(LoginActivity.this,response, true)){

                            try {
                                LoginModel model = gson.fromJson(response ,LoginModel.class);
                                ToastUtils.show(LoginActivity.this ,model.getMsg());
                                // Only the string "0" counts as success; for any other code the
                                // server message is still shown and the user stays on this screen.
                                if ( model.getCode().equals( "0" ) ){
                                    HomePageActivity.getInstance().finish();
                                    startActivity( new Intent( LoginActivity.this ,HomePageActivity.class ) );
                                    LoginActivity.this.finish();
                                    Login login = model.getData();
                                    CacheData.setLoginToken( MainApp.getContext() ,login.getToken() );
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 1:
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        ToastUtils.show(LoginActivity.this, response);
                        break;
                }
                return false;
            }
        }));
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // Matched on the platform's name string; for any other name type and portrait keep their
        // previous values, "" and null on the first login.
        if (platform.getName().equals("QQ")) {
            type = "QQ";
            portrait = platform.getDb().getUserIcon();
        }else if(platform.getName().equals("Wechat")){
            type = "WX";
            // For WeChat the avatar is taken from the returned "headimgurl" entry, for QQ from the
            // platform's stored user icon.
            portrait = (String) hashMap.get("headimgurl");
        }
        sendMessage(platform, 1);
    }
    @Override
    public void onError(Platform platform,int i,Throwable throwable) {
        sendMessage(platform, 2);
    }
    @Override
    public void onCancel(Platform platform,int i) {
        sendMessage(platform, 3);
    }
    /**
     * A pooled Message carries the platform as obj so the handler can read its name and stored
     * user data.
     */
    public void sendMessage(Platform platform, int what) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = platform;
        handler.sendMessage(msg);
    }

    public boolean onKeyDown( int keyCode, KeyEvent event ) {
        // Returning true consumes the back key, so pressing back never closes the login screen;
        // other keys go to the default handling.
        if( keyCode == event.KEYCODE_BACK)
        {
            return true;
        }
        return super.onKeyDown( keyCode, event );
    }
}
