/*
 * Shows one party activity application passed in as the PartyApply extra, and lets the current
 * user pass or reject it with a written opinion. initData fills the read-only fields, the two
 * earlier opinions and their approver names from that object, and takes the user id and real name
 * from cached personal information. A pass or reject tap sets state to 1 or 2 and calls check,
 * which posts the state, application id, opinion and user id to dang/updateState. On a code "0"
 * reply the local PartyApply is updated and handed on to PartyCheckPassActivity or
 * PartyCheckFailActivity.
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

public class PartyPlayActivity extends BaseActivity {
    private ImageView backImage;
    private ImageView partyBranchSecretaryAdviceStateImage;
    private TextView partyBranchSecretaryAdviceApproverTV;
    private TextView partyBranchSecretaryAdviceTV;
    private ImageView partyPlayAdviceStateImage;
    private TextView partyPlayAdviceApproverTV;
    private TextView partyPlayAdviceTV;
    private EditText adviceET;
    private TextView noPassTV;
    private TextView passTV;
    private TextView partyBranchTV;
    private TextView applyTimeTV;
    private TextView orderNumberTV;
    private TextView activityNameTV;
    private TextView startTimeTV;
    private TextView endTimeTV;
    private TextView activityAddressTV;
    private TextView trafficMethodTV;
    private TextView activityAimTV;
    private TextView activityHeadTV;
    private TextView activityHeadPhoneTV;
    private TextView safeHeadTV;
    private TextView safeHeadPhoneTV;
    private TextView budgetAmountTV;
    private TextView joinPersonNumTV;
    private TextView partyPersonNumTV;
    private TextView otherPersonNumTV;
    private TextView situationExplainTV;
    private TextView otherMattersTV;
    private Gson gson;
    /**
     * These stay empty until initData finds cached personal information or a PartyApply; check
     * sends them in the form as they stand.
     */
    private String userId = "", partyApplyId = "", personName = "";
    /**
     * Application received from the launching intent; check's success path changes it and forwards
     * it to the result screen.
     */
    private PartyApply partyApply;
    /**
     * Set by widgetClick just before check is called with the same value.
     */
    private int state;//审核状态 通过：1、未通过：2

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_party_play);
        // initData fills views, so it expects initView to have assigned them already.
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        gson = new Gson();
        partyApply = (PartyApply) intent.getSerializableExtra("PartyApply");
        // With no cached user, userId and personName stay empty; the empty id is sent to the
        // server and the empty name is appended to the approver list.
        PersonalInformation personalInformation = CacheData.getPersonalInformation(MainApp.getContext());
        if (personalInformation != null) {
            userId = personalInformation.getUserId();
            personName = personalInformation.getRealName();
        }
        // Without a PartyApply extra no field is filled and partyApplyId stays empty.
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
            // Concatenating with "" turns the count into text, so the CharSequence overload of
            // setText is used rather than the one that takes a resource id.
            joinPersonNumTV.setText("" + partyApply.getActPeopleCount());
            partyPersonNumTV.setText("" + partyApply.getActDangNumber());
            otherPersonNumTV.setText("" + partyApply.getActElseNumber());
            situationExplainTV.setText(partyApply.getActElseExplain());
            otherMattersTV.setText(partyApply.getActMatter());
            //意见
            partyBranchSecretaryAdviceTV.setText(partyApply.getActDangBranchSecretaryOpinion());//支部书记意见
            partyPlayAdviceTV.setText(partyApply.getActDangTakeOpinion());//党办主任意见
            String actAuditMan = partyApply.getActAuditMan();
            // actAuditMan holds approver names separated by commas: the first goes to the branch
            // secretary view, the second to the next reviewer's view. Example: "A,B" fills both
            // views with A and B; "A" or "A," fills only the first, since split drops trailing
            // empty strings; three or more names fill neither view.
            String[] actAuditManArray = actAuditMan.split(",");
            int length = actAuditManArray.length;
            if (length == 1) {
                partyBranchSecretaryAdviceApproverTV.setText(actAuditManArray[0]);
            } else if (length == 2) {
                partyBranchSecretaryAdviceApproverTV.setText(actAuditManArray[0]);
                partyPlayAdviceApproverTV.setText(actAuditManArray[1]);
            }
        }

    }

    @Override
    protected void initView() {
        backImage = (ImageView) findViewById(R.id.PartyPlayActivity_Back);
        partyBranchSecretaryAdviceStateImage = (ImageView) findViewById(R.id.PartyPlayActivity_PartyBranchSecretaryAdviceStateImageView);
        partyBranchSecretaryAdviceApproverTV = (TextView) findViewById(R.id.PartyPlayActivity_PartyBranchSecretaryAdviceApprover);
        partyBranchSecretaryAdviceTV = (TextView) findViewById(R.id.PartyPlayActivity_PartyBranchSecretaryAdvice);
        partyPlayAdviceStateImage = (ImageView) findViewById(R.id.PartyPlayActivity_PartyPlayAdviceStateImageView);
        partyPlayAdviceApproverTV = (TextView) findViewById(R.id.PartyPlayActivity_PartyPlayAdviceApprover);
        partyPlayAdviceTV = (TextView) findViewById(R.id.PartyPlayActivity_PartyPlayAdvice);
        adviceET = (EditText) findViewById(R.id.PartyPlayActivity_AdviceEditText);
        noPassTV = (TextView) findViewById(R.id.PartyPlayActivity_NotPass);
        passTV = (TextView) findViewById(R.id.PartyPlayActivity_Pass);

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
        // All four registered views share this activity as listener, and widgetClick switches on
        // their ids.
        backImage.setOnClickListener(this);
        adviceET.setOnClickListener(this);
        noPassTV.setOnClickListener(this);
        passTV.setOnClickListener(this);
    }

    @Override
    protected void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.PartyPlayActivity_Back:
                finish();
                break;
            case R.id.PartyPlayActivity_AdviceEditText:
                EditTextCursor.getEditTextCursor(adviceET);
                break;
            case R.id.PartyPlayActivity_NotPass://不通过
                // Reject and pass differ only in the state code sent; both go through check, which
                // also picks the result screen.
                state = 2;
                check(state);
                break;
            case R.id.PartyPlayActivity_Pass://通过
                state = 1;
                check(state);
                break;
        }
    }

    /**
     * Submits the decision. An empty opinion stops here with a toast and sends nothing. Otherwise
     * an indeterminate progress dialog is shown while the request runs, and it is dismissed for
     * both the success and the error message.
     */
    private void check(final int state) {
        // Final so the callback can copy the same text into the PartyApply after a successful
        // reply.
        final String opinion = adviceET.getText().toString();
        if (TextUtils.isEmpty(opinion)) {
            ToastUtils.show(PartyPlayActivity.this, "请未输入你的意见");
        } else {
            RequestBody requestBody = new FormBody.Builder()
                    .add("state", "" + state)
                    .add("id", partyApplyId)
                    .add("opinion", opinion)
                    .add("userId", userId)
                    .build();
            final ProgressDialog progressDialog = ProgressDialog.show(PartyPlayActivity.this, "请稍等...", "提交审核中...", true);
            WebClient.postAuthorization(Net.APP + "dang/updateState", requestBody, new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    String result = (String) msg.obj;
                    switch (msg.what) {
                        case 0:
                            // The dialog is dismissed before the body is checked, so it closes
                            // even when parsing fails or the reply carries an error code.
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            if (MatchTool.isJsonRight(PartyPlayActivity.this, result, true)) {
                                try {
                                    ApplyResponseModel applyResponseModel = gson.fromJson(result, ApplyResponseModel.class);
                                    String code = applyResponseModel.getCode();
                                    if (code.equals("0")) {
                                        ToastUtils.show(PartyPlayActivity.this, "提交审核成功");
                                        // The local copy is updated to match what was just
                                        // submitted, because the result screen receives this
                                        // object.
                                        partyApply.setActDangDirectorOpinion(opinion);
                                        Intent intent = null;
                                        if (state == 1) {//通过
                                            intent = new Intent(PartyPlayActivity.this, PartyCheckPassActivity.class);
                                        } else if (state == 2) {//不通过
                                            intent = new Intent(PartyPlayActivity.this, PartyCheckFailActivity.class);
                                            // A rejection also sets the local actState to 0; a
                                            // pass leaves actState as it was.
                                            partyApply.setActState(0);
                                        }
                                        String actAuditMan = partyApply.getActAuditMan();
                                        // The submitting user's name is appended as a new
                                        // comma-separated approver entry. For example, "A" becomes
                                        // "A,B" when personName is B, which is the format initData
                                        // splits.
                                        partyApply.setActAuditMan(actAuditMan + "," + personName);
                                        intent.putExtra("PartyApply", partyApply);
                                        // The result screen receives the updated application and a
                                        // fixed role label as the PartyIdentity extra.
                                        intent.putExtra("PartyIdentity", "党办主任");
                                        startActivity(intent);
                                    } else if (code.equals("4001")) {//没有权限
                                        ToastUtils.show(PartyPlayActivity.this, applyResponseModel.getMsg());
                                        startActivity(LoginActivity.class);
                                    } else {
                                        ToastUtils.show(PartyPlayActivity.this, applyResponseModel.getMsg());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        // what 1 carries plain text, shown as a toast after the dialog is closed.
                        case 1:
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            ToastUtils.show(PartyPlayActivity.this, result);
                            break;
                    }
                    return false;
                }
            }));
        }
    }

}
