/*
 * Collects and submits a membership application. The job-number field is prefilled from the cached
 * PersonalInformation, date fields are filled by a wheel picker, and the gender field is kept in
 * step with the radio group. On submit, sumbit checks the required fields in a fixed order. It
 * then posts the form to Net.APP + "account/union/apply" through WebClient.postAuthorization, and
 * a Handler callback handles the outcome by msg.what. On server code "0" the app goes to the home
 * page and marks the cached record as in review. On "4001" it shows the server message and sends
 * the user to login.
 */
package org.bellerex.laborUnion.Activity.Initiation;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.bellerex.laborUnion.Activity.BaseActivity.BaseActivity;
import org.bellerex.laborUnion.Activity.HomePage.HomePageActivity;
import org.bellerex.laborUnion.Activity.Login.LoginActivity;
import org.bellerex.laborUnion.Application.MainApp;
import org.bellerex.laborUnion.CommonBaseData.CacheData;
import org.bellerex.laborUnion.R;
import org.bellerex.laborUnion.Tools.EditTextCursor;
import org.bellerex.laborUnion.Tools.MatchTool;
import org.bellerex.laborUnion.Tools.ToastUtils;
import org.bellerex.laborUnion.View.WheelViewSelectTime;
import org.bellerex.laborUnion.Web.Model.ApplyResponseModel;
import org.bellerex.laborUnion.Web.Model.LabourUnion;
import org.bellerex.laborUnion.Web.Model.PersonalInformation;
import org.bellerex.laborUnion.Web.Net.Net;
import org.bellerex.laborUnion.Web.WebClient;

/**
 * 申请入会提交信息的界面
 */
public class InitiationInformationActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    /**
     * View references bound in initView; requireSymbolET is read-only text and is filled from the
     * cached profile rather than typed.
     */
    private ImageView backImage;
    private EditText nameET;
    private TextView requireSymbolET;
    private RadioGroup radioGroup;
    private RadioButton maleRB;
    private TextView selectBirthTV;
    private EditText stationET;
    private EditText contactWayET;
    private TextView selectEnterTimeTV;
    private EditText selectBranchLaborUnionTV;
    private EditText qqET;
    private EditText emailET;
    private Button sumbitBtn;


    /**
     * Form value sent as "gender"; the default "MAN" matches maleRB being checked in initView, and
     * onCheckedChanged keeps it in step afterwards.
     */
    private String gender = "MAN";
    private String id = "";
    private ArrayList<LabourUnion> labourUnionList = new ArrayList<>();
    private ArrayList<String> labourUnionNameList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.initiation_information);
        // Lets the layout extend under a translucent navigation bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        // Requires initView to have bound requireSymbolET by this point; if no profile is cached
        // the field stays empty and sumbit will reject the form.
        PersonalInformation personalInformation = CacheData.getPersonalInformation(MainApp.getContext());
        if (personalInformation != null) {
            requireSymbolET.setText(personalInformation.getEmpid());
        }
    }

    @Override
    protected void initView() {
        backImage = (ImageView) findViewById(R.id.InitiationInformation_Back);
        nameET = (EditText) findViewById(R.id.InitiationInformation_NameEditText);
        requireSymbolET = (TextView) findViewById(R.id.InitiationInformation_RequireSymbolEditText);
        radioGroup = (RadioGroup) findViewById(R.id.InitiationInformation_SexRadioGroup);
        maleRB = (RadioButton) findViewById(R.id.InitiationInformation_MaleRadioButton);
        // Checked before setOnClick attaches the group listener, so no callback fires for this
        // first selection; the field default already holds "MAN".
        maleRB.setChecked(true);
        selectBirthTV = (TextView) findViewById(R.id.InitationInformation_SelectBirth);
        stationET = (EditText) findViewById(R.id.InitiationInformation_StationEditText);
        contactWayET = (EditText) findViewById(R.id.InitiationInformation_ContactWayEditText);
        selectEnterTimeTV = (TextView) findViewById(R.id.InitationInformation_SelectEnterCompanyTime);
        selectBranchLaborUnionTV = (EditText) findViewById(R.id.InitationInformation_SelectBranchLaborUnion);
        qqET = (EditText) findViewById(R.id.InitiationInformation_QQEditText);
        emailET = (EditText) findViewById(R.id.InitiationInformation_EmailEditText);
        sumbitBtn = (Button) findViewById(R.id.InitationInformation_SumbitButton);
    }

    @Override
    protected void setOnClick() {
        backImage.setOnClickListener(this);
        // Tapping a text field hands it to EditTextCursor; the date rows open a picker instead.
        nameET.setOnClickListener(this);
        radioGroup.setOnCheckedChangeListener(this);
        selectBirthTV.setOnClickListener(this);
        stationET.setOnClickListener(this);
        contactWayET.setOnClickListener(this);
        selectEnterTimeTV.setOnClickListener(this);
        selectBranchLaborUnionTV.setOnClickListener(this);
        qqET.setOnClickListener(this);
        emailET.setOnClickListener(this);
        sumbitBtn.setOnClickListener(this);
    }

    @Override
    protected void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.InitiationInformation_Back://返回
                finish();
                break;
            case R.id.InitiationInformation_NameEditText://姓名
                EditTextCursor.getEditTextCursor(nameET);
                break;
            case R.id.InitationInformation_SelectBirth://出生年月
                // The picker writes the chosen date into the TextView, and sumbit later reads that
                // text back unchanged as the birthday value.
                WheelViewSelectTime.selectDate(this, selectBirthTV, "出生年月");
                break;
            case R.id.InitiationInformation_StationEditText://岗位
                EditTextCursor.getEditTextCursor(stationET);
                break;
            case R.id.InitiationInformation_ContactWayEditText://联系方式
                EditTextCursor.getEditTextCursor(contactWayET);
                break;
            case R.id.InitationInformation_SelectEnterCompanyTime://入公司时间
                WheelViewSelectTime.selectDate(this, selectEnterTimeTV, "入公司时间");
                break;
            case R.id.InitationInformation_SelectBranchLaborUnion://所属分会
                EditTextCursor.getEditTextCursor(selectBranchLaborUnionTV);
                break;
            case R.id.InitiationInformation_QQEditText://QQ
                EditTextCursor.getEditTextCursor(qqET);
                break;
            case R.id.InitiationInformation_EmailEditText://邮箱
                EditTextCursor.getEditTextCursor(emailET);
                break;
            case R.id.InitationInformation_SumbitButton://提交数据
                sumbit();
                break;
            default:
                break;
        }

    }

    /**
     * Reads every field as a string, then tests the required ones in order; the first empty one
     * gets a toast and nothing is sent. For example, with a name filled and the job number empty,
     * only the job-number toast shows. QQ and email are not checked and may be sent as empty
     * strings.
     */
    private void sumbit() {
        String name = nameET.getText().toString();//姓名
        String jobNumber = requireSymbolET.getText().toString();//招聘号
        String birthday = selectBirthTV.getText().toString();//出生年月
        String station = stationET.getText().toString();//岗位
        String concactInfo = contactWayET.getText().toString();//联系方式
        String inductionTime = selectEnterTimeTV.getText().toString();//入公司时间
        String branchName = selectBranchLaborUnionTV.getText().toString();//所属分会
        String qq = qqET.getText().toString();//QQ
        String email = emailET.getText().toString();//邮箱
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show(this, "姓名未输入");
        } else if (TextUtils.isEmpty(jobNumber)) {
            ToastUtils.show(this, "招聘号未输入");
        } else if (TextUtils.isEmpty(gender)) {
            ToastUtils.show(this, "性别未选择");
        } else if (TextUtils.isEmpty(birthday)) {
            ToastUtils.show(this, "出生年月未选择");
        } else if (TextUtils.isEmpty(station)) {
            ToastUtils.show(this, "岗位未输入");
        } else if (TextUtils.isEmpty(concactInfo)) {
            ToastUtils.show(this, "联系方式未输入");
        } else if (TextUtils.isEmpty(inductionTime)) {
            ToastUtils.show(this, "入会时间未选择");
        } else if (TextUtils.isEmpty(branchName)) {
            ToastUtils.show(this, "所属分会未填写");
        } else {
            // Form keys are the parameter names the apply endpoint receives; each value is the raw
            // text from its field.
            RequestBody requestBody = new FormBody.Builder()
                    .add("realname", name)
                    .add("jobNo", jobNumber)
                    .add("gender", gender)
                    .add("birthday", birthday)
                    .add("station", station)
                    .add("contactInfo", concactInfo)
                    .add("inductionTime", inductionTime)
                    .add("unionName", branchName)
                    .add("QQ", qq)
                    .add("email", email)
                    .build();
            // Declared final so the anonymous callback below can use it.
            final Gson gson = new Gson();
            // The dialog is indeterminate and is dismissed in the success and failure branches of
            // the callback.
            final ProgressDialog progressDialog = ProgressDialog.show(this, "请稍等...", "提交信息中...", true);
            // The Handler is created during a click, so on the main thread's Looper, and the
            // callback therefore runs on the UI thread, where toasts and activity starts are
            // allowed.
            WebClient.postAuthorization(Net.APP + "account/union/apply", requestBody, new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // Payload from WebClient: the response body when what is 0, and a text that is
                    // shown as-is when what is 1.
                    String result = (String) msg.obj;
                    switch (msg.what) {
                        case 0://成功
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            // Only a body that passes MatchTool's check is parsed; otherwise
                            // nothing further happens here after the dialog is closed.
                            boolean jsonRight = MatchTool.isJsonRight(InitiationInformationActivity.this, result, true);
                            if (jsonRight) {
                                try {
                                    ApplyResponseModel applyResponseModel = gson.fromJson(result, ApplyResponseModel.class);
                                    String code = applyResponseModel.getCode();
                                    // Success: the cached record is marked in review so
                                    // InitiationActivity's STAFF branch shows the in-review alert.
                                    // The home page is then asked to reload the profile.
                                    if (code.equals("0")) {
                                        ToastUtils.show(InitiationInformationActivity.this, "提交入会申请成功");
                                        startActivity(new Intent(InitiationInformationActivity.this, HomePageActivity.class));
                                        if (CacheData.getPersonalInformation(InitiationInformationActivity.this) != null) {
                                            CacheData.getPersonalInformation(InitiationInformationActivity.this).setInreview(true);
                                        }
                                        HomePageActivity.getInstance().getPersonalInformation();
                                    } else if (code.equals("4001")) {
                                        ToastUtils.show(InitiationInformationActivity.this, applyResponseModel.getMsg());
                                        startActivity(LoginActivity.class);
                                    } else {
                                        ToastUtils.show(InitiationInformationActivity.this, applyResponseModel.getMsg());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                            break;
                        case 1://失败
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            ToastUtils.show(InitiationInformationActivity.this, result);
                            break;
                        default:
                            break;
                    }
                    // Returning false lets the Handler's own handleMessage run as well, which for
                    // a plain Handler does nothing.
                    return false;
                }
            }));
        }
    }


    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Maps the selected radio button to the value sent as "gender"; any other id leaves the
        // previous value in place.
        switch (checkedId) {
            case R.id.InitiationInformation_MaleRadioButton:
                gender = "MAN";
                break;
            case R.id.InitiationInformation_FemaleRadioButton:
                gender = "WOMAN";
                break;
            default:
                break;
        }
    }

}
