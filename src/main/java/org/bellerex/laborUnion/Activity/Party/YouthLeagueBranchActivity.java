/*
 * Shows one youth league activity application, passed in as the "TuanApply" extra, and lets the
 * reviewer approve or reject it with a written opinion. initData fills the read-only text views
 * from the application and reads the logged-in user's id and name from the cache. The pass and
 * fail buttons set state to 2 or 1 and call check, which posts the decision to tuan/updateState.
 * On a successful reply, the application object receives the opinion and auditor name and is
 * handed to a pass or fail result screen.
 */
package org.bellerex.laborUnion.Activity.Party;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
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
import org.bellerex.laborUnion.Web.Model.PersonalInformation;
import org.bellerex.laborUnion.Web.Model.TuanApply;
import org.bellerex.laborUnion.Web.Net.Net;
import org.bellerex.laborUnion.Web.WebClient;

/**
 * 类的描述：团支部 团活动申请审核 审核页面
 */
public class YouthLeagueBranchActivity extends BaseActivity {

    private ImageView backImage;
    private EditText adviceET;
    private TextView noPassTV;
    private TextView passTV;
    private TextView groupBranchTV;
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
    private TextView groupPersonNumTV;
    private TextView otherPersonNumTV;
    private TextView situationExplainTV;
    private TextView otherMattersTV;
    //标识审核状态
    private int state;
    /**
     * Read from the intent in initData; check later sets its opinion and auditor fields and
     * forwards it to the result screen.
     */
    private TuanApply tuanApply;
    /**
     * Stays empty until initData reads the application's id; check sends it as the "id" form
     * field.
     */
    private String tuanApplyId = "";
    private Gson gson;
    //当前登录人的userId
    private String userId = "";
    //当前登录人姓名
    private String personName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youth_league_branch);
        // initData writes into the detail text views, so it depends on initView having assigned
        // them before this point.
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        gson = new Gson();
        // If the extra is missing, tuanApply stays null, the detail views are left unfilled, and
        // tuanApplyId stays empty.
        tuanApply = (TuanApply) intent.getSerializableExtra("TuanApply");
        // Without cached personal information, userId and personName stay empty strings, and they
        // are sent and stored as empty strings.
        PersonalInformation personalInformation = CacheData.getPersonalInformation(MainApp.getContext());
        if (personalInformation != null) {
            userId = personalInformation.getUserId();
            personName = personalInformation.getRealName();
        }
        if (tuanApply != null) {
            tuanApplyId = tuanApply.getId();
            groupBranchTV.setText(tuanApply.getActTuanActDepartment());
            applyTimeTV.setText(tuanApply.getActApplyDate());
            orderNumberTV.setText(tuanApply.getId());
            activityNameTV.setText(tuanApply.getActName());
            startTimeTV.setText(tuanApply.getActStartDate());
            endTimeTV.setText(tuanApply.getActEndDate());
            activityAddressTV.setText(tuanApply.getActAddress());
            trafficMethodTV.setText(tuanApply.getActTraffic());
            activityAimTV.setText(tuanApply.getActGoal());
            activityHeadTV.setText(tuanApply.getActPrincipal());
            activityHeadPhoneTV.setText(tuanApply.getActPrincipalPhone());
            safeHeadTV.setText(tuanApply.getActSafetyPrincipal());
            safeHeadPhoneTV.setText(tuanApply.getActSafetyPrincipalPhone());
            budgetAmountTV.setText(tuanApply.getActBudgetMoney());
            // Concatenating each count with an empty string turns it into text before it is passed
            // to setText.
            joinPersonNumTV.setText(tuanApply.getActPeopleCount() + "");
            groupPersonNumTV.setText(tuanApply.getActTuanNumber() + "");
            otherPersonNumTV.setText(tuanApply.getActElseNumber() + "");
            situationExplainTV.setText(tuanApply.getActElseExplain());
            otherMattersTV.setText(tuanApply.getActMatter());
        }
    }

    @Override
    protected void initView() {
        backImage = findViewById(R.id.YouthLeagueBranchActivity_Back);
        adviceET = findViewById(R.id.YouthLeagueBranchActivity_AdviceEditText);
        noPassTV = findViewById(R.id.YouthLeagueBranchActivity_NotPass);
        passTV = findViewById(R.id.YouthLeagueBranchActivity_Pass);

        groupBranchTV = findViewById(R.id.GroupApplyCommon_GroupBranch);
        applyTimeTV = findViewById(R.id.GroupApplyCommon_ApplyTime);
        orderNumberTV = findViewById(R.id.GroupApplyCommon_OrderNumber);
        activityNameTV = findViewById(R.id.GroupApplyCommon_ActivityName);
        startTimeTV = findViewById(R.id.GroupApplyCommon_StartTime);
        endTimeTV = findViewById(R.id.GroupApplyCommon_EndTime);
        activityAddressTV = findViewById(R.id.GroupApplyCommon_ActivityAddress);
        trafficMethodTV = findViewById(R.id.GroupApplyCommon_TrafficMethod);
        activityAimTV = findViewById(R.id.GroupApplyCommon_ActivityAim);
        activityHeadTV = findViewById(R.id.GroupApplyCommon_ActivityHead);
        activityHeadPhoneTV = findViewById(R.id.GroupApplyCommon_ActivityHeadPhone);
        safeHeadTV = findViewById(R.id.GroupApplyCommon_SafeHead);
        safeHeadPhoneTV = findViewById(R.id.GroupApplyCommon_SafeHeadPhone);
        budgetAmountTV = findViewById(R.id.GroupApplyCommon_BudgetAmount);
        joinPersonNumTV = findViewById(R.id.GroupApplyCommon_JoinPersonTotal);
        groupPersonNumTV = findViewById(R.id.GroupApplyCommon_GroupPersonNumber);
        otherPersonNumTV = findViewById(R.id.GroupApplyCommon_OtherPersonNumber);
        situationExplainTV = findViewById(R.id.GroupApplyCommon_OtherPersonNumberSituationExplain);
        otherMattersTV = findViewById(R.id.GroupApplyCommon_OtherMatters);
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
            case R.id.YouthLeagueBranchActivity_Back:
                finish();
                break;
            case R.id.YouthLeagueBranchActivity_AdviceEditText:
                EditTextCursor.getEditTextCursor(adviceET);
                break;
            case R.id.YouthLeagueBranchActivity_NotPass:
                // 2 marks a rejection and 1 marks an approval; check sends the same value to the
                // server and uses it to pick the result screen.
                state = 2;
                check(state);
                break;
            case R.id.YouthLeagueBranchActivity_Pass:
                state = 1;
                check(state);
                break;
        }
    }

    private void check(int state) {
        // An empty opinion stops the submission with a toast before any request is made; text made
        // only of spaces still passes this check, because isEmpty tests only for null or zero
        // length.
        String opinion = adviceET.getText().toString();
        if (TextUtils.isEmpty(opinion)) {
            ToastUtils.show(this, "请未输入你的意见");
        } else {
            // The decision is sent as four form fields: state (1 or 2), the application id, the
            // opinion text and the reviewer's userId.
            RequestBody requestBody = new FormBody.Builder()
                    .add("state", "" + state)
                    .add("id", tuanApplyId)
                    .add("opinion", opinion)
                    .add("userId", userId)
                    .build();
            // An indeterminate dialog stays up until the handler receives a result message; both
            // message branches dismiss it.
            final ProgressDialog progressDialog = ProgressDialog.show(this, "请稍等...", "提交审核中...", true);
            // The Handler is created on the thread that runs check, so its callback and the view
            // changes inside it run on that thread. A what of 0 is parsed as a response body, and
            // a what of 1 is shown directly as text.
            WebClient.postAuthorization(Net.APP + "tuan/updateState", requestBody, new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    String message = (String) msg.obj;
                    Log.i("tester", message);
                    switch (msg.what) {
                        case 0:
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            // Parsing happens only when isJsonRight accepts the message; otherwise
                            // nothing more happens here beyond the dismissed dialog.
                            if (MatchTool.isJsonRight(YouthLeagueBranchActivity.this, message, true)) {
                                try {
                                    ApplyResponseModel applyResponseModel = gson.fromJson(message, ApplyResponseModel.class);
                                    String code = applyResponseModel.getCode();
                                    // Code "0" counts as success: the opinion and then the auditor
                                    // name are written into tuanApply before it is passed on, so
                                    // the next screen receives the submitted decision.
                                    if (code.equals("0")) {
                                        ToastUtils.show(YouthLeagueBranchActivity.this, "提交审核成功");
                                        tuanApply.setActTuanSecretaryOpinion(opinion);
                                        Intent intent = null;
                                        // state here is the method parameter; 1 opens
                                        // GroupCheckPassActivity and 2 opens
                                        // GroupCheckFailedActivity.
                                        if (state == 1) {
                                            //跳转到审核通过页面
                                            intent = new Intent(YouthLeagueBranchActivity.this, GroupCheckPassActivity.class);
                                        } else if (state == 2) {
                                            //跳转到审核未通过页面
                                            intent = new Intent(YouthLeagueBranchActivity.this, GroupCheckFailedActivity.class);
                                        }
                                        tuanApply.setActAuditMan(personName);
                                        intent.putExtra("TuanApply", tuanApply);
                                        // Marks the launching role as "YouthLeagueBranch" in the
                                        // extras for the result screen.
                                        intent.putExtra("Identity", "YouthLeagueBranch");
                                        startActivity(intent);
                                    } else if (code.equals("4001")) {
                                        ToastUtils.show(YouthLeagueBranchActivity.this, applyResponseModel.getMsg());
                                        startActivity(LoginActivity.class);
                                    } else {
                                        ToastUtils.show(YouthLeagueBranchActivity.this, applyResponseModel.getMsg());
                                    }
                                } catch (Exception e) {
                                    // Parse or field errors are only printed, so the screen stays
                                    // as it is with the dialog already dismissed.
                                    e.printStackTrace();
                                }
                            }
                            break;
                        case 1:
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            ToastUtils.show(YouthLeagueBranchActivity.this, message);
                            break;
                    }
                    // Returning false also lets the Handler's own handleMessage run, and that
                    // method does nothing for a plain Handler.
                    return false;
                }
            }));
        }

    }
}
