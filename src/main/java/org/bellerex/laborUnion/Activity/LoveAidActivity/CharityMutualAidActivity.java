/*
 * Shows the signed-in user's cached name and department, lets them type a contact way and a
 * request text, and posts all four as a form to the charity help endpoint. onCreate sets the
 * layout, then initData fills the two labels from cached personal information, so the label fields
 * must already be bound by initView. Taps go through widgetClick: back closes the screen, the two
 * edit fields place their cursor, and the confirm button runs charityMutualAid. The reply arrives
 * on a Handler whose message what is 0 for a reply body and 1 for a failure text, and a progress
 * dialog covers the wait.
 */
package org.bellerex.laborUnion.Activity.LoveAidActivity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.bellerex.laborUnion.Activity.BaseActivity.BaseActivity;
import org.bellerex.laborUnion.Activity.Login.LoginActivity;
import org.bellerex.laborUnion.Application.MainApp;
import org.bellerex.laborUnion.CommonBaseData.CacheData;
import org.bellerex.laborUnion.R;
import org.bellerex.laborUnion.Tools.EditTextCursor;
import org.bellerex.laborUnion.Tools.MatchTool;
import org.bellerex.laborUnion.Tools.ToastUtils;
import org.bellerex.laborUnion.View.MyButton;
import org.bellerex.laborUnion.Web.Model.ApplyResponseModel;
import org.bellerex.laborUnion.Web.Model.PersonalInformation;
import org.bellerex.laborUnion.Web.Net.Net;
import org.bellerex.laborUnion.Web.WebClient;

/**
 * 爱心互助
 */

public class CharityMutualAidActivity extends BaseActivity {
    private ImageView backImage;
    private TextView nameTV;
    private TextView departmentTeamTV;
    private EditText contactWayET;
    private EditText contentET;
    private MyButton sureBtn;

    /**
     * Created in initData and reused by the reply handler to parse the server response.
     */
    private Gson gson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charity_mutual_aid);

        initData();
    }

    /**
     * If no personal information is cached, both labels stay as the layout left them; if that text
     * is empty, charityMutualAid later refuses to send.
     */
    private void initData() {
        gson = new Gson();
        PersonalInformation personalInformation = CacheData.getPersonalInformation(MainApp.getContext());
        if (personalInformation != null){
            nameTV.setText(personalInformation.getRealName());
            departmentTeamTV.setText(personalInformation.getDeptname());
        }
    }

    @Override
    protected void initView() {
        backImage = findViewById(R.id.CharityMutualAidActivity_Back);
        nameTV = findViewById(R.id.CharityMutualAidActivity_Name);
        departmentTeamTV = findViewById(R.id.CharityMutualAidActivity_DepartmentTeam);
        contactWayET = findViewById(R.id.CharityMutualAidActivity_ContactWayEditText);
        contentET = findViewById(R.id.CharityMutualAidActivity_ContentEditText);
        sureBtn = findViewById(R.id.CharityMutualAidActivity_SureButton);
    }

    @Override
    protected void setOnClick() {
        backImage.setOnClickListener(this);
        // The edit fields are registered too, so a tap on them reaches widgetClick and
        // EditTextCursor.
        contactWayET.setOnClickListener(this);
        contentET.setOnClickListener(this);
        sureBtn.setOnClickListener(this);
    }

    @Override
    protected void widgetClick(View v) {
        switch (v.getId()){
            case R.id.CharityMutualAidActivity_Back:
                finish();
                break;
            case R.id.CharityMutualAidActivity_ContactWayEditText:
                EditTextCursor.getEditTextCursor(contactWayET);
                break;
            case R.id.CharityMutualAidActivity_ContentEditText:
                EditTextCursor.getEditTextCursor(contentET);
                break;
            case R.id.CharityMutualAidActivity_SureButton:
                charityMutualAid();
                break;
        }
    }

    /**
     * 申请助困
     */
    private void charityMutualAid() {
        // Name and department are read back from the labels, so the request carries exactly what
        // initData displayed.
        String name = nameTV.getText().toString();
        String department = departmentTeamTV.getText().toString();
        String contactWay = contactWayET.getText().toString();
        String content = contentET.getText().toString();

        // Checks run in order: profile first, then contact way, then content, and only the first
        // failing one is reported; for example, with both inputs empty the user sees only the
        // contact-way message.
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(department)){//首先保证获取到了个人信息
            if (TextUtils.isEmpty(contactWay)){
                ToastUtils.show(CharityMutualAidActivity.this, "联系方式未输入");
            }else if (TextUtils.isEmpty(content)){
                ToastUtils.show(CharityMutualAidActivity.this, "未输入互助内容");
            }else {
                // These keys are what the server reads: the contact way goes out under "mobile"
                // and the request text under "content".
                RequestBody requestBody = new FormBody
                        .Builder()
                        .add("name", name)
                        .add("content", content)
                        .add("department", department)
                        .add("mobile", contactWay)
                        .build();
                // An indeterminate dialog is shown before the request so it covers the whole wait;
                // both handler branches dismiss it before showing any message.
                final ProgressDialog progressDialog = ProgressDialog.show(CharityMutualAidActivity.this, "请稍等...", "申请援助中...", true);
                // The Handler is created here on the thread that handled the click, so
                // handleMessage runs on that thread and can touch the views and the dialog.
                WebClient.postAuthorization(Net.APP + "charity/help", requestBody, new Handler(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        String result = (String) msg.obj;
                        switch (msg.what){
                            case 0://获取数据成功
                                if (progressDialog != null && progressDialog.isShowing()){
                                    progressDialog.dismiss();
                                }
                                // Only a reply that isJsonRight accepts is parsed; otherwise the
                                // branch ends without any further message from this code.
                                if (MatchTool.isJsonRight(CharityMutualAidActivity.this, result, true)){
                                    try {
                                        ApplyResponseModel applyResponseModel = gson.fromJson(result, ApplyResponseModel.class);
                                        String code = applyResponseModel.getCode();
                                        // Code "0" means the application was accepted and the
                                        // screen closes; "4001" shows the server message and opens
                                        // login; any other code only shows the message and keeps
                                        // the form filled.
                                        if (code.equals("0")){
                                            ToastUtils.show(CharityMutualAidActivity.this, "申请援助成功");
                                            finish();
                                        }else if(code.equals("4001")){//未登录或者token过期
                                            ToastUtils.show(CharityMutualAidActivity.this, applyResponseModel.getMsg());
                                            startActivity(LoginActivity.class);
                                        }else {
                                            ToastUtils.show(CharityMutualAidActivity.this, applyResponseModel.getMsg());
                                        }
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                                break;
                            case 1://获取数据失败
                                if (progressDialog != null && progressDialog.isShowing()){
                                    progressDialog.dismiss();
                                }
                                ToastUtils.show(CharityMutualAidActivity.this, result);
                                break;
                        }
                        // Returning false also lets the Handler's own handleMessage run, which
                        // does nothing for a plain Handler.
                        return false;
                    }
                }));
            }
        }else {
            ToastUtils.show(CharityMutualAidActivity.this, "未获取到个人信息，请重试");
        }

    }
}
