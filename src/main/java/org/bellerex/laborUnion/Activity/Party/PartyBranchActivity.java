/*
 * Shows a party activity application received through the Intent and lets the current user approve
 * or reject it with a written opinion. onCreate loads the layout and calls initData. initData
 * reads the PartyApply extra and the cached personal information, and fills the read-only form
 * fields. Tapping the pass or not-pass view sets state to 1 or 2 and calls check, which posts the
 * decision to dang/updateState. When the server returns code "0", the opinion and the auditor name
 * are written into the PartyApply, along with state -1 on rejection, and the application is
 * forwarded to the pass or fail screen.
 */
package org.bellerex.laborUnion.Activity.Party;

import android.app.ProgressDialog;
import android.content.Intent;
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
import org.bellerex.laborUnion.Web.Model.ApplyResponseModel;
import org.bellerex.laborUnion.Web.Model.PartyApply;
import org.bellerex.laborUnion.Web.Model.PersonalInformation;
import org.bellerex.laborUnion.Web.Net.Net;
import org.bellerex.laborUnion.Web.WebClient;

public class PartyBranchActivity extends BaseActivity {

    /**
     * Parses the server reply inside the check callback. It is created in initData, before any
     * click can reach check.
     */
    private Gson gson;
    /**
     * The application under review, read from the "PartyApply" extra. After a successful
     * submission it is modified and passed on to the result screen.
     */
    private PartyApply partyApply;
    /**
     * userId and personName stay empty strings when no cached personal information exists, so the
     * form then sends an empty userId.
     */
    private String userId = "";
    /**
     * Stays empty when the Intent carries no PartyApply, and that empty value is what gets posted
     * as the id field.
     */
    private String partyApplyId = "";
    private String personName = "";

    private ImageView backImage;
    private TextView partyBranchTV, applyTimeTV, orderNumberTV, activityNameTV, startTimeTV, endTimeTV,
            activityAddressTV, trafficMethodTV, activityAimTV, activityHeadTV, activityHeadPhoneTV,
            safeHeadTV, safeHeadPhoneTV, budgetAmountTV, joinPersonNumTV, partyPersonNumTV, otherPersonNumTV,
            situationExplainTV, otherMattersTV;
    private EditText adviceET;
    private TextView noPassTV, passTV;
    /**
     * The last decision tapped, 1 for pass and 2 for not pass. check receives it as a final
     * parameter, so each callback keeps the value from its own tap.
     */
    private int state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_party_branch);
        // initData writes into the TextViews that initView looks up, so those fields must already
        // be assigned when it runs.
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        gson = new Gson();
        // getSerializableExtra returns null when the extra is absent, which leaves every form
        // field unfilled.
        partyApply = (PartyApply) intent.getSerializableExtra("PartyApply");
        PersonalInformation personalInformation = CacheData.getPersonalInformation(MainApp.getContext());
        if (personalInformation != null) {
            userId = personalInformation.getUserId();
            personName = personalInformation.getRealName();
        }
        if (partyApply != null) {
            partyApplyId = partyApply.getId();
            partyBranchTV.setText(partyApply.getActDangDepartment());
            applyTimeTV.setText(partyApply.getActApplyDate());
            orderNumberTV.setText(partyApply.getId());
            activityNameTV.setText(partyApply.getActName());
            startTimeTV.setText(partyApply.getActStartDate());
            endTimeTV.setText(partyApply.getActEndDate());
            activityAddressTV.setText(partyApply.getActAddress());
            trafficMethodTV.setText(partyApply.getActTraffic());
            activityAimTV.setText(partyApply.getActGoal());
            activityHeadTV.setText(partyApply.getActPrincipal());
            activityHeadPhoneTV.setText(partyApply.getActPrincipalPhone());
            safeHeadTV.setText(partyApply.getActSafetyPrincipal());
            safeHeadPhoneTV.setText(partyApply.getActSafetyPrincipalPhone());
            budgetAmountTV.setText(partyApply.getActBudgetMoney());
            // The empty-string concatenation makes setText receive text. A bare int would be taken
            // as a string resource id.
            joinPersonNumTV.setText(partyApply.getActPeopleCount() + "");
            partyPersonNumTV.setText(partyApply.getActDangNumber() + "");
            otherPersonNumTV.setText(partyApply.getActElseNumber() + "");
            situationExplainTV.setText(partyApply.getActElseExplain());
            otherMattersTV.setText(partyApply.getActMatter());
        }
    }

    @Override
    protected void initView() {
        backImage = (ImageView) findViewById(R.id.PartyBranchActivity_Back);
        adviceET = (EditText) findViewById(R.id.PartyBranchActivity_AdviceEditText);
        noPassTV = (TextView) findViewById(R.id.PartyBranchActivity_NotPass);
        passTV = (TextView) findViewById(R.id.PartyBranchActivity_Pass);
        // 申请表
        partyBranchTV = (TextView) findViewById(R.id.PartyApplyCommon_PartyBranch);
        applyTimeTV = (TextView) findViewById(R.id.PartyApplyCommon_ApplyTime);
        orderNumberTV = (TextView) findViewById(R.id.PartyApplyCommon_OrderNumber);
        activityNameTV = (TextView) findViewById(R.id.PartyApplyCommon_ActivityName);
        startTimeTV = (TextView) findViewById(R.id.PartyApplyCommon_StartTime);
        endTimeTV = (TextView) findViewById(R.id.PartyApplyCommon_EndTime);
        activityAddressTV = (TextView) findViewById(R.id.PartyApplyCommon_ActivityAddress);
        trafficMethodTV = (TextView) findViewById(R.id.PartyApplyCommon_TrafficMethod);
        activityAimTV = (TextView) findViewById(R.id.PartyApplyCommon_ActivityAim);
        activityHeadTV = (TextView) findViewById(R.id.PartyApplyCommon_ActivityHead);
        activityHeadPhoneTV = (TextView) findViewById(R.id.PartyApplyCommon_ActivityHeadPhone);
        safeHeadTV = (TextView) findViewById(R.id.PartyApplyCommon_SafeHead);
        safeHeadPhoneTV = (TextView) findViewById(R.id.PartyApplyCommon_SafeHeadPhone);
        budgetAmountTV = (TextView) findViewById(R.id.PartyApplyCommon_BudgetAmount);
        joinPersonNumTV = (TextView) findViewById(R.id.PartyApplyCommon_JoinPersonTotal);
        partyPersonNumTV = (TextView) findViewById(R.id.PartyApplyCommon_PartyPersonNumber);
        otherPersonNumTV = (TextView) findViewById(R.id.PartyApplyCommon_OtherPersonNumber);
        situationExplainTV = (TextView) findViewById(R.id.PartyApplyCommon_OtherPersonNumberSituationExplain);
        otherMattersTV = (TextView) findViewById(R.id.PartyApplyCommon_OtherMatters);
    }

    @Override
    protected void setOnClick() {
        backImage.setOnClickListener(this);
        adviceET.setOnClickListener(this);
        noPassTV.setOnClickListener(this);
        passTV.setOnClickListener(this);
    }

    @Override
    protected void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.PartyBranchActivity_Back:
                finish();
                break;
            case R.id.PartyBranchActivity_AdviceEditText:
                EditTextCursor.getEditTextCursor(adviceET);
                break;
            case R.id.PartyBranchActivity_NotPass:
                // 2 is posted as the form's state field and maps to PartyCheckFailActivity on
                // success.
                state = 2;
                check(state);
                break;
            case R.id.PartyBranchActivity_Pass:
                // 1 is posted as the form's state field and maps to PartyCheckPassActivity on
                // success.
                state = 1;
                check(state);
                break;
        }
    }

    /**
     * An empty opinion only shows a toast, and nothing is sent. Otherwise the decision is posted,
     * and the reply is handled on a Handler bound to this thread.
     */
    private void check(final int state) {
        final String opinion = adviceET.getText().toString();
        if (TextUtils.isEmpty(opinion)) {
            ToastUtils.show(this, "请未输入你的意见");
        } else {
            // 表单提交
            RequestBody requestBody = new FormBody.Builder()
                    .add("state", "" + state)
                    .add("id", partyApplyId)
                    .add("opinion", opinion)
                    .add("userId", userId)
                    .build();
            // An indeterminate, cancelable dialog. Each message branch dismisses it before
            // handling the result, so it closes whether the request succeeds or fails.
            final ProgressDialog progressDialog = ProgressDialog.show(this, "请稍等...", "提交审核中...", true);
            // Handler(Callback) binds to the calling thread's Looper, here the UI thread, so the
            // callback may show toasts and start activities.
            WebClient.postAuthorization(Net.APP + "dang/updateState", requestBody, new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    String result = (String) msg.obj;
                    // what 0 carries the response body to be parsed. what 1 carries text that is
                    // shown directly as a toast.
                    switch (msg.what) {
                        case 0:
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            // Parsing happens only when isJsonRight accepts the body. Otherwise
                            // the dialog is already gone and nothing else happens here.
                            if (MatchTool.isJsonRight(PartyBranchActivity.this, result, true)) {
                                try {
                                    ApplyResponseModel applyResponseModel = gson.fromJson(result, ApplyResponseModel.class);
                                    String code = applyResponseModel.getCode();
                                    if (code.equals("0")) {
                                        ToastUtils.show(PartyBranchActivity.this, "提交审核成功");
                                        // The opinion goes into the field that
                                        // PartyBranchSecretaryActivity later displays as the
                                        // earlier reviewer's opinion.
                                        partyApply.setActDangBranchSecretaryOpinion(opinion);
                                        Intent intent = null;
                                        if (state == 1) {
                                            intent = new Intent(PartyBranchActivity.this, PartyCheckPassActivity.class);
                                        } else if (state == 2) {
                                            intent = new Intent(PartyBranchActivity.this, PartyCheckFailActivity.class);
                                            // -1 marks a rejection at this step. The secretary
                                            // screen writes -2 for its own rejection.
                                            partyApply.setActState(-1);
                                        }
                                        // The auditor list restarts here with a single name.
                                        // PartyBranchSecretaryActivity shows an approver only
                                        // while the list holds exactly one entry, and appends its
                                        // own reviewer after a comma.
                                        partyApply.setActAuditMan(personName);
                                        intent.putExtra("PartyApply", partyApply);
                                        // A fixed role label sent to the result screen alongside
                                        // the application.
                                        intent.putExtra("PartyIdentity", "党支部书记");
                                        startActivity(intent);
                                    } else if (code.equals("4001")) {
                                        ToastUtils.show(PartyBranchActivity.this, applyResponseModel.getMsg());
                                        startActivity(LoginActivity.class);
                                    } else {
                                        ToastUtils.show(PartyBranchActivity.this, applyResponseModel.getMsg());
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
                            ToastUtils.show(PartyBranchActivity.this, result);
                            break;
                    }
                    // Returning false lets the Handler also run its own handleMessage, which does
                    // nothing by default.
                    return false;
                }
            }));
        }
    }
}
