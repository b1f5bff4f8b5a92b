/*
 * Lets the user bind a phone number, a QQ account or a WeChat account, and shows already bound
 * ones as disabled buttons, using cached personal information. Phone binding opens
 * BindPhoneActivity for a result and sends the number and code it returns. QQ and WeChat first
 * authorize through ShareSDK, whose callbacks set the shared type and portrait fields and post a
 * message to handler, which builds the form from the platform's stored user data. Each path ends
 * in bindAccount, which posts to account/bind and, on code "0", disables the button and calls
 * getPersonalInformation on HomePageActivity's instance.
 */
package org.bellerex.laborUnion.Activity.My;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.Gson;

import java.util.HashMap;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.bellerex.laborUnion.Activity.BaseActivity.BaseActivity;
import org.bellerex.laborUnion.Activity.HomePage.HomePageActivity;
import org.bellerex.laborUnion.Activity.Login.LoginActivity;
import org.bellerex.laborUnion.Application.MainApp;
import org.bellerex.laborUnion.CommonBaseData.CacheData;
import org.bellerex.laborUnion.R;
import org.bellerex.laborUnion.Tools.MatchTool;
import org.bellerex.laborUnion.Tools.ToastUtils;
import org.bellerex.laborUnion.Web.Model.ApplyResponseModel;
import org.bellerex.laborUnion.Web.Model.PersonalInformation;
import org.bellerex.laborUnion.Web.Net.Net;
import org.bellerex.laborUnion.Web.WebClient;

public class BindAccountActivity extends BaseActivity implements PlatformActionListener {

    private Button bindPhoneBtn,bindQQBtn,bindWeChatBtn;
    /**
     * type and portrait are written by onComplete just before it posts a completion message, and
     * read by handler when it builds the bind form, so they hold the values of the latest
     * completed authorization.
     */
    private String type,portrait;
    private PersonalInformation personalInformation;
    private ImageView backImage;// 返回
    /**
     * Set in onCreate to the newest instance and cleared when that instance is destroyed;
     * getInstance returns null before any has been created and after it is gone.
     */
    private static BindAccountActivity bindAccountActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bind_account);
        bindAccountActivity = this;
        initData();
    }

    public static BindAccountActivity getInstance(){
        return bindAccountActivity;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the reference only if it still points to this instance, so destroying an older
        // screen does not erase a newer one.
        if (bindAccountActivity == this) {
            bindAccountActivity = null;
        }
    }

    protected void initData() {
        personalInformation = CacheData.getPersonalInformation(MainApp.getContext());
        // With no cached information all three buttons stay enabled; otherwise each button whose
        // account field is non-empty is marked bound.
        if (personalInformation != null){
            String mobile = personalInformation.getMobile();
            String qqName = personalInformation.getQqName();
            String wxName = personalInformation.getWxName();
            if (!TextUtils.isEmpty(mobile)){
                setButtonPictureChanged(bindPhoneBtn);
            }
            if (!TextUtils.isEmpty(qqName)){
                setButtonPictureChanged(bindQQBtn);
            }
            if (!TextUtils.isEmpty(wxName)){
                setButtonPictureChanged(bindWeChatBtn);
            }
        }
    }

    /**
     * 按钮变化
     * @param button
     */
    private void setButtonPictureChanged(Button button) {
        // Disabling the button is what stops an already bound account from being bound again from
        // this screen.
        button.setEnabled(false);
        button.setBackgroundColor(getResources().getColor(R.color.white));
        button.setTextColor(getResources().getColor(R.color.textView_gray666666));
        button.setText("已绑定");
        Drawable drawable= getResources().getDrawable(R.mipmap.myfragment_bound);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set first to its
        // minimum size; otherwise the icon would have empty bounds.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        button.setCompoundDrawables(drawable,null,null,null);
    }

    @Override
    protected void initView() {
        backImage = (ImageView) findViewById(R.id.BindAccount_Back);
        bindPhoneBtn = (Button) findViewById(R.id.BindAccount_BindPhoneButton);
        bindQQBtn = (Button) findViewById(R.id.BindAccount_BindQQAccountButton);
        bindWeChatBtn = (Button) findViewById(R.id.BindAccount_BindWeChatButton);
    }

    @Override
    protected void setOnClick() {
        backImage.setOnClickListener(this);
        bindPhoneBtn.setOnClickListener(this);
        bindQQBtn.setOnClickListener(this);
        bindWeChatBtn.setOnClickListener(this);
    }

    @Override
    protected void widgetClick(View v) {
        switch (v.getId()){
            case R.id.BindAccount_Back:// 返回
                Intent backIntent = new Intent();
                // Result code 3 with an empty intent is handed back to whoever started this screen
                // before it closes.
                setResult(3,backIntent);
                finish();
                break;
            case R.id.BindAccount_BindPhoneButton:// 绑定手机
                Intent intent = new Intent(this, BindPhoneActivity.class);
                // Request code 1 is matched in onActivityResult together with result code 1, which
                // BindPhoneActivity sets only after it validates its inputs.
                startActivityForResult(intent,1);
                break;
            case R.id.BindAccount_BindQQAccountButton:// 绑定QQ
                loginByQQ();
                break;
            case R.id.BindAccount_BindWeChatButton:// 绑定微信
                loginWeChat();
                break;
        }
    }

    /**
     * 微信登录
     */
    public void loginWeChat(){
        Platform plat = ShareSDK.getPlatform(Wechat.NAME);
        authorize(plat);
    }

    /**
     * QQ登录
     */
    public void loginByQQ(){
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        authorize(qq);
    }

    private void authorize(Platform plat) {
        if(plat.isAuthValid()){
            plat.removeAccount(true);//获取授权信息之前，移除授权信息一下，就会重新授权了
        }
        // The listener is set before showUser so that the result of fetching the user reaches
        // onComplete, onError or onCancel in this activity.
        plat.SSOSetting(false);
        plat.setPlatformActionListener(this);
        plat.showUser(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Leaving BindPhoneActivity without pressing its bind button gives the default cancelled
        // result, so nothing is sent; the extras are read only when result code 1 arrives.
        if (requestCode == 1 && resultCode == 1){// 绑定手机回调
            String phone = data.getStringExtra("account");
            String code = data.getStringExtra("code");
            RequestBody formBody = new FormBody.Builder()
                    .add("account",phone)// 账号
                    .add("code",code)// 验证码
                    .add("type","MOBILE")// 绑定类型
                    .build();
            bindAccount(bindPhoneBtn,formBody);// 开始绑定手机
        }
    }

    /**
     * 绑定账号
     */
    public void bindAccount(final Button button, RequestBody requestBody) {
        final Gson gson = new Gson();
        // The dialog is indeterminate and not cancelable, so it stays up until one of the two
        // cases below dismisses it.
        final ProgressDialog progressDialog = ProgressDialog.show(this, "请稍等...", "绑定中...", true);
        WebClient.postAuthorization(Net.APP + "account/bind", requestBody,new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                String responseResult = (String) msg.obj;
                switch (msg.what){
                    case 0:// 成功
                        if (progressDialog != null && progressDialog.isShowing()){
                            progressDialog.dismiss();
                        }
                        if (MatchTool.isJsonRight(BindAccountActivity.this,responseResult,true)){
                            try {
                                ApplyResponseModel responseModel = gson.fromJson(responseResult, ApplyResponseModel.class);
                                ToastUtils.show(BindAccountActivity.this,responseModel.getMsg());
                                String code = responseModel.getCode();
                                // On code "0" the callback returns at once and skips the error
                                // handling. Code 4001 shows the message and opens the login
                                // screen; any other code only shows it.
                                if (code.equals("0")){// 调用接口成功
                                    setButtonPictureChanged(button);
                                    // Relies on HomePageActivity.getInstance() returning an
                                    // instance at this point.
                                    HomePageActivity.getInstance().getPersonalInformation();
                                    return false;
                                }
                                if (code.equals("4001")) {
                                    ToastUtils.show(BindAccountActivity.this, responseModel.getMsg());
                                    startActivity(LoginActivity.class);
                                } else {
                                    ToastUtils.show(BindAccountActivity.this, responseModel.getMsg());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 1:// 失败
                        if (progressDialog != null && progressDialog.isShowing()){
                            progressDialog.dismiss();
                        }
                        ToastUtils.show(BindAccountActivity.this,responseResult);
                        break;
                }
                return false;
            }
        }));
    }

    /**
     * onComplete
     */
    @Override
    public void onComplete(Platform plat, int i, HashMap<String, Object> stringObjectHashMap) {
        // The ShareSDK platform name decides the bind type. "QQ" gives QQ, with the avatar taken
        // from the platform's stored user icon. "Wechat" gives WX, with the avatar taken from the
        // headimgurl entry of the returned map.
        if(plat.getName().equals("QQ")){
            type = "QQ";// 绑定类型
            portrait = plat.getDb().getUserIcon();// 头像
        }else if(plat.getName().equals("Wechat")){
            type = "WX";// 绑定类型
            portrait = (String) stringObjectHashMap.get("headimgurl");// 头像
        }
        // The outcome is passed to handler as message 1, 2 or 3 rather than handled here, so the
        // bind request and toasts start on the thread handler was created on.
        sendMessage(plat,1);
    }

    /**
     * onError
     */
    @Override
    public void onError(Platform plat, int i, Throwable throwable) {
        sendMessage(plat,2);
    }

    /**
     * onCancel
     * @param plat
     * @param i
     */
    @Override
    public void onCancel(Platform plat, int i) {
        sendMessage(plat,3);
    }

    /**
     * Created with the activity and so tied to the thread that built it; msg.obj carries the
     * Platform passed to sendMessage.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Platform plat=(Platform) msg.obj;
            switch (msg.what) {
                case 1:
                    String name = plat.getName();//获取平台名称
                    String userName = plat.getDb().getUserName();//获取用户名字
                    String userId = plat.getDb().getUserId();//获取用户账号
                    RequestBody formBody = new FormBody.Builder()
                            .add("type",type)// 账号类型
                            .add("account",userId)// 账号
                            .add("name",userName)// 账号名称
                            .add("avatar",portrait)// 头像
                            .build();// 开始请求绑定账号接口
                    // Platform names other than QQ and Wechat build the form but send nothing.
                    if(name.equals("QQ")){
                        bindAccount(bindQQBtn,formBody);// 绑定QQ账号
                    }else if(name.equals("Wechat")){
                        bindAccount(bindWeChatBtn,formBody);// 绑定微信
                    }
                    break;
                case 2:// 错误
                    ToastUtils.show(BindAccountActivity.this,plat.getName()+"绑定已失败，请重试");
                    break;
                case 3:// 取消
                    ToastUtils.show(BindAccountActivity.this,plat.getName()+"绑定已取消");
                    break;
            }
            return false;
        }
    });

    /**
     * //1->complete 2->error 3->cancle
     * @param plat
     * @param action
     */
    public void sendMessage(Platform plat, int action) {
        // Message.obtain takes a message from the shared pool instead of allocating a new one.
        Message msg = Message.obtain();
        msg.what = action;
        msg.obj = plat;
        handler.sendMessage(msg);
    }
}
