/*
 * Collects a phone number and an SMS verification code and returns them to the caller, without
 * contacting the bind service itself. Get code validates the number and calls ShortMessage.sendSMS
 * with spaces removed, passing the CountTimer tied to the get-code button. Bind validates both
 * fields and finishes with result code 1 and the extras account and code, which
 * BindAccountActivity reads in onActivityResult.
 */
package org.bellerex.laborUnion.Activity.My;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import org.bellerex.laborUnion.Activity.BaseActivity.BaseActivity;
import org.bellerex.laborUnion.R;
import org.bellerex.laborUnion.Tools.CountTimer;
import org.bellerex.laborUnion.Tools.EditTextCursor;
import org.bellerex.laborUnion.Tools.MatchTool;
import org.bellerex.laborUnion.Tools.ShortMessage;
import org.bellerex.laborUnion.Tools.ToastUtils;

public class BindPhoneActivity extends BaseActivity {

    private EditText inputPhoneET, inputCodeET;
    private Button getCodeBtn,bindBtn;
    private CountTimer countTimer;
    private ImageView backImage;// 返回
    /**
     * Kept as fields but re-read from the inputs on every click, so a value from an earlier click
     * is never used.
     */
    private String phone,code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bind_phone);
    }

    @Override
    protected void initView() {
        backImage = (ImageView) findViewById(R.id.BindPhone_Back);
        inputPhoneET = (EditText) findViewById(R.id.BindPhone_PhoneEditText);
        inputCodeET = (EditText) findViewById(R.id.BindPhone_CodeEditText);
        getCodeBtn = (Button) findViewById(R.id.BindPhone_GetCodeButton);
        bindBtn = (Button) findViewById(R.id.BindPhone_BindButton);
        ShortMessage.getSMSError(this);
        // 获取验证码按钮的60秒倒计时
        countTimer = new CountTimer(60000L, 1000L, getCodeBtn);
    }

    @Override
    protected void setOnClick() {
        backImage.setOnClickListener(this);
        inputPhoneET.setOnClickListener(this);
        inputCodeET.setOnClickListener(this);
        getCodeBtn.setOnClickListener(this);
        bindBtn.setOnClickListener(this);
    }

    @Override
    protected void widgetClick(View v) {
        switch (v.getId()){
            case R.id.BindPhone_Back://返回
                finish();
                break;
            case R.id.BindPhone_PhoneEditText:// 手机号
                EditTextCursor.getEditTextCursor(inputPhoneET);
                break;
            case R.id.BindPhone_CodeEditText:// 验证码
                EditTextCursor.getEditTextCursor(inputCodeET);
                break;
            case R.id.BindPhone_GetCodeButton:// 获取验证码
                phone = inputPhoneET.getText().toString();
                // Phone checks run in this order: empty first, then MatchTool.isMobileNO. Either
                // failure shows a toast and returns before any SMS is sent.
                if (TextUtils.isEmpty(phone)){
                    ToastUtils.show(BindPhoneActivity.this,"手机号未输入");
                    return;
                }
                if (!MatchTool.isMobileNO(phone)){
                    ToastUtils.show(BindPhoneActivity.this,"手机号格式不正确");
                    return;
                }
                // Spaces are removed only for sendSMS; the bind path below returns the number
                // exactly as typed.
                ShortMessage.sendSMS(phone.replace(" ", ""),countTimer);// 发送验证码
                break;
            case R.id.BindPhone_BindButton:// 绑定
                phone = inputPhoneET.getText().toString();
                code = inputCodeET.getText().toString();
                // An empty phone is reported before an empty code, and the number format is
                // checked last, so only the first problem found is shown.
                if (TextUtils.isEmpty(phone)){
                    ToastUtils.show(BindPhoneActivity.this,"手机号未输入");
                    return;
                }
                if (TextUtils.isEmpty(code)){
                    ToastUtils.show(BindPhoneActivity.this,"验证码未输入");
                    return;
                }
                if (!MatchTool.isMobileNO(phone)){
                    ToastUtils.show(BindPhoneActivity.this,"手机号格式不正确");
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("account",phone);// 账号
                intent.putExtra("code",code);// 验证码
                // Result code 1 is what BindAccountActivity matches before reading the extras;
                // this screen itself never checks the code with the server.
                setResult(1,intent);
                finish();
                break;
        }
    }
}
