/*
 * Shows an application that has already passed one review and records a second opinion on it. The
 * application is read from the "PartyApply" extra and the reviewer from cached personal
 * information. initData fills the form, the previous reviewer's opinion, and that reviewer's name
 * when the auditor list holds exactly one name. Tapping pass or not pass sends state 1 or 2
 * through check to dang/updateState. On code "0", the new opinion goes into its own field, the
 * reviewer is appended to the comma-separated auditor list, a rejection sets state -2, and the
 * application moves on to the pass or fail screen.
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

public class PartyBranchSecretaryActivity extends BaseActivity {

    /**
     * Used only in the check callback to turn the reply into an ApplyResponseModel.
     */
    private Gson gson;
    /**
     * Carries the earlier opinion and auditor name. This screen adds its own opinion and name to
     * it before forwarding it.
     */
    private PartyApply partyApply;
    /**
     * Left as empty strings when no cached personal information is found. The auditor list then
     * gets an empty name appended after the comma.
     */
    private String userId = "";
    /**
     * Copied from the application's id. It stays empty if no PartyApply extra arrived.
     */
    private String partyApplyId = "";
    private String personName = "";

    /**
     * The approver and advice TextViews show the previous review, and adviceET collects this
     * reviewer's opinion.
     */
    private ImageView backImage, partyBranchSecretaryStateImage;
    private TextView partyBranchSecretaryAdviceApproverTV, partyBranchSecretaryAdviceTV;
    private TextView partyBranchTV, applyTimeTV, orderNumberTV, activityNameTV, startTimeTV, endTimeTV,
            activityAddressTV, trafficMethodTV, activityAimTV, activityHeadTV, activityHeadPhoneTV,
            safeHeadTV, safeHeadPhoneTV, budgetAmountTV, joinPersonNumTV, partyPersonNumTV, otherPersonNumTV,
            situationExplainTV, otherMattersTV;
    private EditText adviceET;
    private TextView noPassTV, passTV;
    /**
     * Holds 1 for pass or 2 for not pass from the most recent tap, passed into check as a final
     * parameter.
     */
    private int state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_party_branch_secretary);
        // The form TextViews used by initData must already have been assigned by initView before
        // this call.
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        gson = new Gson();
        partyApply = (PartyApply) intent.getSerializableExtra("PartyApply");
        PersonalInformation personalInformation = CacheData.getPersonalInformation(MainApp.getContext());
        if (personalInformation != null) {
            userId = personalInformation.getUserId();
            personName = personalInformation.getRealName();
        }
        // With no PartyApply extra, every field below stays as laid out and partyApplyId stays
        // empty.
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
            // Concatenating an empty string hands setText text rather than a bare int, which would
            // be read as a resource id.
            joinPersonNumTV.setText(partyApply.getActPeopleCount() + "");
            partyPersonNumTV.setText(partyApply.getActDangNumber() + "");
            otherPersonNumTV.setText(partyApply.getActElseNumber() + "");
            situationExplainTV.setText(partyApply.getActElseExplain());
            otherMattersTV.setText(partyApply.getActMatter());
            // Shows the opinion stored in actDangBranchSecretaryOpinion by the earlier review
            // step.
            partyBranchSecretaryAdviceTV.setText(partyApply.getActDangBranchSecretaryOpinion());
            // An auditor list of "X" splits into one element, which is shown as the approver.
            // "X,Y" splits into two, and the approver field is left untouched.
            String[] actAuditManArray = partyApply.getActAuditMan().split(",");
            if (actAuditManArray.length == 1) {
                partyBranchSecretaryAdviceApproverTV.setText(actAuditManArray[0]);
            }
        }
    }

    @Override
    protected void initView() {
        backImage = (ImageView) findViewById(R.id.PartyBranchSecretaryActivity_Back);
        partyBranchSecretaryStateImage = (ImageView) findViewById(R.id.PartyBranchSecretaryActivity_PartyBranchSecretaryStateImageView);
        partyBranchSecretaryAdviceApproverTV = (TextView) findViewById(R.id.PartyBranchSecretaryActivity_PartyBranchSecretaryApprover);
        partyBranchSecretaryAdviceTV = (TextView) findViewById(R.id.PartyBranchSecretaryActivity_PartyBranchSecretaryAdvice);
        adviceET = (EditText) findViewById(R.id.PartyBranchSecretaryActivity_AdviceEditText);
        noPassTV = (TextView) findViewById(R.id.PartyBranchSecretaryActivity_NotPass);
        passTV = (TextView) findViewById(R.id.PartyBranchSecretaryActivity_Pass);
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
            case R.id.PartyBranchSecretaryActivity_Back:
                finish();
                break;
            case R.id.PartyBranchSecretaryActivity_AdviceEditText:
                EditTextCursor.getEditTextCursor(adviceET);
                break;
            case R.id.PartyBranchSecretaryActivity_NotPass:
                state = 2;
                check(state);
                break;
            case R.id.PartyBranchSecretaryActivity_Pass:
                state = 1;
                check(state);
                break;
        }
    }

    /**
     * Sends nothing and only shows a toast when the opinion is empty. Otherwise it posts the form
     * and handles the reply on a Handler bound to the calling thread.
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
            // Cancelable indeterminate dialog. Both message branches dismiss it first, so it never
            // outlives the request.
            final ProgressDialog progressDialog = ProgressDialog.show(this, "请稍等...", "提交审核中...", true);
            WebClient.postAuthorization(Net.APP + "dang/updateState", requestBody, new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    String result = (String) msg.obj;
                    // what 0 delivers the response body. what 1 delivers a text that is shown as
                    // the toast unchanged.
                    switch (msg.what) {
                        case 0:
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            // The body is parsed only after isJsonRight accepts it.
                            if (MatchTool.isJsonRight(PartyBranchSecretaryActivity.this, result, true)) {
                                try {
                                    ApplyResponseModel applyResponseModel = gson.fromJson(result, ApplyResponseModel.class);
                                    String code = applyResponseModel.getCode();
                                    if (code.equals("0")) {
                                        ToastUtils.show(PartyBranchSecretaryActivity.this, "提交审核成功");
                                        // This opinion goes into a separate field from the earlier
                                        // one, so both remain on the forwarded application.
                                        partyApply.setActDangTakeOpinion(opinion);
                                        Intent intent = null;
                                        if (state == 1) {
                                            intent = new Intent(PartyBranchSecretaryActivity.this, PartyCheckPassActivity.class);
                                        } else if (state == 2) {
                                            intent = new Intent(PartyBranchSecretaryActivity.this, PartyCheckFailActivity.class);
                                            // -2 marks a rejection at this step, distinct from the
                                            // -1 written by the first review.
                                            partyApply.setActState(-2);
                                        }
                                        String actAuditMan = partyApply.getActAuditMan();
                                        // Appends this reviewer to the list, so "X" becomes "X,Y"
                                        // with Y being personName. Once two names are present,
                                        // initData no longer shows an approver.
                                        partyApply.setActAuditMan(actAuditMan + "," + personName);
                                        intent.putExtra("PartyApply", partyApply);
                                        // A fixed role label forwarded with the application to the
                                        // result screen.
                                        intent.putExtra("PartyIdentity", "党办担当");
                                        startActivity(intent);
                                    } else if (code.equals("4001")) {
                                        ToastUtils.show(PartyBranchSecretaryActivity.this, applyResponseModel.getMsg());
                                        startActivity(LoginActivity.class);
                                    } else {
                                        ToastUtils.show(PartyBranchSecretaryActivity.this, applyResponseModel.getMsg());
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
                            ToastUtils.show(PartyBranchSecretaryActivity.this, result);
                            break;
                    }
                    // False lets the Handler's own handleMessage run afterwards, which is empty by
                    // default.
                    return false;
                }
            }));
        }
    }
}
