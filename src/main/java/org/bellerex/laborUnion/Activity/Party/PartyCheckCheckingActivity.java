/*
 * Shows a party activity application that is still under review, read-only. onCreate inflates the
 * layout, then initData reads the PartyApply passed as the "PartyApply" intent extra and copies
 * into the views its fields, the three reviewers' opinions, their names and one status icon per
 * review stage. initData writes into fields that initView assigns, so initView must already have
 * run or the first setText call throws a NullPointerException. The only listener registered is on
 * the back image, which closes the screen.
 */
package org.bellerex.laborUnion.Activity.Party;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.bellerex.laborUnion.Activity.BaseActivity.BaseActivity;
import org.bellerex.laborUnion.R;
import org.bellerex.laborUnion.Web.Model.PartyApply;

/**
 * 类描述：实际等待审核界面
 */

public class PartyCheckCheckingActivity extends BaseActivity {

    /**
     * The only view given a click listener; its id is the one case widgetClick handles.
     */
    private ImageView backImage; //返回按钮

    /*党支部书记部分*/
    private ImageView partyBranchSecretaryAdviceStateImage; //党支部书记状态
    private TextView partyBranchSecretaryAdviceApproverTV; //党支部书记审核人
    private TextView partyBranchSecretaryAdviceTV; //党支部书记意见

    /*党活动策划部分*/
    private ImageView partyPlayAdviceStateImage; //党工作策划状态
    private TextView partyPlayAdviceApproverTV; //党工作策划审核人
    private TextView partyPlayAdviceTV; //党工作策划意见

    /*党办主任部分*/
    private ImageView partyDirectorStateImage; //党办主任审核状态
    private TextView partyDirectorApproverTV; //党办主任审核人
    private TextView partyDirectorTV; //党办主任审核意见

    /*党小组长部分*/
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_party_check_checking);
        // Must follow setContentView so the layout exists. It also depends on initView having
        // filled the view fields.
        initData();
    }

    /**
     * Writes no fallback text. If the extra is missing, every view keeps whatever text the layout
     * gives it.
     */
    private void initData() {
        Intent intent = getIntent();
        // getSerializableExtra returns null when the intent has no "PartyApply" extra, and the
        // check below skips all filling in that case.
        PartyApply partyApply = (PartyApply) intent.getSerializableExtra("PartyApply");
        if (partyApply != null) {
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
            // The numeric counts are joined to "" so setText receives a CharSequence.
            // TextView.setText(int) would treat the number as a string resource id instead.
            joinPersonNumTV.setText("" + partyApply.getActPeopleCount());
            partyPersonNumTV.setText("" + partyApply.getActDangNumber());
            otherPersonNumTV.setText("" + partyApply.getActElseNumber());
            situationExplainTV.setText(partyApply.getActElseExplain());
            otherMattersTV.setText(partyApply.getActMatter());
            partyBranchSecretaryAdviceTV.setText(partyApply.getActDangBranchSecretaryOpinion());
            partyPlayAdviceTV.setText(partyApply.getActDangTakeOpinion());
            partyDirectorTV.setText(partyApply.getActDangDirectorOpinion());
            //设置审核人的名字
            String actAuditMan = partyApply.getActAuditMan();
            if (!TextUtils.isEmpty(actAuditMan)) {
                // Names are positional. Index 0 is the branch secretary, 1 the planning reviewer
                // and 2 the director. For "A,B" the length is 2, so the secretary shows A, the
                // planner shows B and the director keeps its layout text. String.split drops
                // trailing empty strings, so "A,B," also gives 2. A list of four or more names
                // matches no branch and sets no name.
                String[] actAuditManArray = actAuditMan.split(",");
                int length = actAuditManArray.length;
                if (length == 1) {
                    partyBranchSecretaryAdviceApproverTV.setText(actAuditManArray[0]);
                } else if (length == 2) {
                    partyBranchSecretaryAdviceApproverTV.setText(actAuditManArray[0]);
                    partyPlayAdviceApproverTV.setText(actAuditManArray[1]);
                } else if (length == 3) {
                    partyBranchSecretaryAdviceApproverTV.setText(actAuditManArray[0]);
                    partyPlayAdviceApproverTV.setText(actAuditManArray[1]);
                    partyDirectorApproverTV.setText(actAuditManArray[2]);
                }
            }
            //三级领导审批状态 == 1 表示待党支部书记审核  == 2 表示待党工作策划审核  ==3 表示待党办主任审核
            int actState = partyApply.getActState();
            // The icons are cumulative. Stages before the waiting one show pass, and the waiting
            // stage and later ones show checking. For state 2, the secretary shows pass while the
            // planner and director show checking. Any value other than 1, 2 or 3 leaves all three
            // icons as the layout draws them.
            if (actState == 1) {
                partyBranchSecretaryAdviceStateImage.setImageResource(R.mipmap.person_apply_checking);
                partyPlayAdviceStateImage.setImageResource(R.mipmap.person_apply_checking);
                partyDirectorStateImage.setImageResource(R.mipmap.person_apply_checking);
            } else if (actState == 2) {
                partyBranchSecretaryAdviceStateImage.setImageResource(R.mipmap.person_apply_pass);
                partyPlayAdviceStateImage.setImageResource(R.mipmap.person_apply_checking);
                partyDirectorStateImage.setImageResource(R.mipmap.person_apply_checking);
            } else if (actState == 3) {
                partyBranchSecretaryAdviceStateImage.setImageResource(R.mipmap.person_apply_pass);
                partyPlayAdviceStateImage.setImageResource(R.mipmap.person_apply_pass);
                partyDirectorStateImage.setImageResource(R.mipmap.person_apply_checking);
            }
        }
    }

    @Override
    protected void initView() {
        backImage = findViewById(R.id.PartyCheckCheckingActivity_Back);
        partyBranchSecretaryAdviceStateImage = findViewById(R.id.PartyCheckCheckingActivity_PartyBranchSecretaryAdviceStateImageView);
        partyBranchSecretaryAdviceApproverTV = findViewById(R.id.PartyCheckCheckingActivity_PartyBranchSecretaryAdviceApprover);
        partyBranchSecretaryAdviceTV = findViewById(R.id.PartyCheckCheckingActivity_PartyBranchSecretaryAdvice);
        partyPlayAdviceStateImage = findViewById(R.id.PartyCheckCheckingActivity_PartyPlayAdviceStateImageView);
        partyPlayAdviceApproverTV = findViewById(R.id.PartyCheckCheckingActivity_PartyPlayAdviceApprover);
        partyPlayAdviceTV = findViewById(R.id.PartyCheckCheckingActivity_PartyPlayAdvice);
        partyDirectorStateImage = findViewById(R.id.PartyCheckCheckingActivity_PartyDirectorStateImageView);
        partyDirectorApproverTV = findViewById(R.id.PartyCheckCheckingActivity_PartyDirectorApprover);
        partyDirectorTV = findViewById(R.id.PartyCheckCheckingActivity_PartyDirector);
        // From here on the views use PartyApplyCommon_ ids rather than this screen's prefix.
        // PartyCheckFailActivity looks up the same ids for its application fields.
        partyBranchTV = findViewById(R.id.PartyApplyCommon_PartyBranch);
        applyTimeTV = findViewById(R.id.PartyApplyCommon_ApplyTime);
        orderNumberTV = findViewById(R.id.PartyApplyCommon_OrderNumber);
        activityNameTV = findViewById(R.id.PartyApplyCommon_ActivityName);
        startTimeTV = findViewById(R.id.PartyApplyCommon_StartTime);
        endTimeTV = findViewById(R.id.PartyApplyCommon_EndTime);
        activityAddressTV = findViewById(R.id.PartyApplyCommon_ActivityAddress);
        trafficMethodTV = findViewById(R.id.PartyApplyCommon_TrafficMethod);
        activityAimTV = findViewById(R.id.PartyApplyCommon_ActivityAim);
        activityHeadTV = findViewById(R.id.PartyApplyCommon_ActivityHead);
        activityHeadPhoneTV = findViewById(R.id.PartyApplyCommon_ActivityHeadPhone);
        safeHeadTV = findViewById(R.id.PartyApplyCommon_SafeHead);
        safeHeadPhoneTV = findViewById(R.id.PartyApplyCommon_SafeHeadPhone);
        budgetAmountTV = findViewById(R.id.PartyApplyCommon_BudgetAmount);
        joinPersonNumTV = findViewById(R.id.PartyApplyCommon_JoinPersonTotal);
        partyPersonNumTV = findViewById(R.id.PartyApplyCommon_PartyPersonNumber);
        otherPersonNumTV = findViewById(R.id.PartyApplyCommon_OtherPersonNumber);
        situationExplainTV = findViewById(R.id.PartyApplyCommon_OtherPersonNumberSituationExplain);
        otherMattersTV = findViewById(R.id.PartyApplyCommon_OtherMatters);
    }

    @Override
    protected void setOnClick() {
        // The activity itself is registered as the listener, and widgetClick below switches on the
        // clicked view's id.
        backImage.setOnClickListener(this);
    }

    @Override
    protected void widgetClick(View v) {
        // Only the back image's id has an action. finish() closes this screen and returns to
        // whatever started it.
        switch (v.getId()) {
            case R.id.PartyCheckCheckingActivity_Back:
                finish();
                break;
            default:
                break;
        }
    }
}
