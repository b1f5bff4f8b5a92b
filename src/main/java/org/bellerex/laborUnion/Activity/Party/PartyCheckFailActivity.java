/*
 * Shows a rejected party activity application with the same read-only application fields as the
 * in-review screen, plus pass, fail and checking icons for the three review stages. initData reads
 * two extras, "PartyApply" and "PartyIdentity". The identity string decides which reviewer
 * sections stay visible and, kept in partyIdentity, how the back image and the hardware back key
 * leave the screen. A null identity is treated as an ordinary member and just closes the screen.
 * Any non-null identity opens CheckListActivity with type "DANG". initData relies on initView
 * having assigned every view field first.
 */
package org.bellerex.laborUnion.Activity.Party;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.bellerex.laborUnion.Activity.BaseActivity.BaseActivity;
import org.bellerex.laborUnion.R;
import org.bellerex.laborUnion.Web.Model.PartyApply;

/**
 * 类描述：党建审核不通过界面
 */

public class PartyCheckFailActivity extends BaseActivity {

    private ImageView backImage; //返回按钮

    /*党支部书记部分*/
    private ImageView partyBranchSecretaryAdviceStateImage; //党支部书记状态
    private TextView partyBranchSecretaryAdviceApproverTV; //党支部书记审核人
    private TextView partyBranchSecretaryAdviceTV; //党支部书记意见

    /*党活动策划部分*/
    private ImageView partyPlayAdviceStateImage; //党工作策划状态
   private TextView partyPlayAdviceApproverTV; //党工作策划审核人
    private TextView partyPlayAdviceTV; //党工作策划意见
    /**
     * Container for the planning reviewer's section. initData hides it when the identity is
     * "党支部书记".
     */
    private RelativeLayout partyPlayAdviceRL;

    /*党办主任部分*/
    private ImageView partyDirectorStateImage; //党办主任审核状态
    private TextView partyDirectorApproverTV; //党办主任审核人
    private TextView partyDirectorTV; //党办主任审核意见
    /**
     * Container for the director's section. initData hides it for both "党支部书记" and "党办担当".
     */
    private RelativeLayout partyDirectorRL;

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

    /**
     * Null when the intent has no "PartyIdentity" extra. It is set once in initData, and
     * widgetClick and onKeyDown both branch on it.
     */
    private String partyIdentity; //判断是从 领导审批列表过来的还是从 待审批进来的

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_party_check_fail);
        // Runs after setContentView and assumes initView has already assigned the fields it writes
        // to.
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        PartyApply partyApply = (PartyApply) intent.getSerializableExtra("PartyApply");
        // Read before the PartyApply null check, so the back handling still knows the caller's
        // identity even when no application was passed.
        partyIdentity = intent.getStringExtra("PartyIdentity");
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
            // Counts are joined to "" because TextView.setText(int) would look the number up as a
            // string resource id.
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
                // Same positional mapping as the in-review screen: secretary, then planner, then
                // director. "A,B,C" fills all three approver views. Any other count of four or
                // more fills none, and fewer names leave the later approvers at their layout text.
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
            //三级领导审批状态 == -1 表示不通过支部书记  == -2 表示不通过 党工作策划  ==0 表示不通过党办主任
            int actState = partyApply.getActState();
            // The rejecting stage shows fail, earlier stages show pass and later stages show
            // checking. For -2, the secretary shows pass, the planner shows fail and the director
            // shows checking. Any other state, including the in-review values 1 to 3, leaves the
            // layout's icons unchanged.
            if (actState == -1) {
                partyBranchSecretaryAdviceStateImage.setImageResource(R.mipmap.person_apply_fail);
                partyPlayAdviceStateImage.setImageResource(R.mipmap.person_apply_checking);
                partyDirectorStateImage.setImageResource(R.mipmap.person_apply_checking);
            } else if (actState == -2) {
                partyBranchSecretaryAdviceStateImage.setImageResource(R.mipmap.person_apply_pass);
                partyPlayAdviceStateImage.setImageResource(R.mipmap.person_apply_fail);
                partyDirectorStateImage.setImageResource(R.mipmap.person_apply_checking);
            } else if (actState == 0) {
                partyBranchSecretaryAdviceStateImage.setImageResource(R.mipmap.person_apply_pass);
                partyPlayAdviceStateImage.setImageResource(R.mipmap.person_apply_pass);
                partyDirectorStateImage.setImageResource(R.mipmap.person_apply_fail);
            }
            // 设置RelativeLayout的可见性
            if (partyIdentity != null) {
                if (partyIdentity.equals("党支部书记")) {
                    partyPlayAdviceRL.setVisibility(View.GONE);
                    partyDirectorRL.setVisibility(View.GONE);
                } else if (partyIdentity.equals("党办担当")) {
                    partyDirectorRL.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void initView() {
        backImage = findViewById(R.id.PartyCheckFailActivity_Back);
        partyBranchSecretaryAdviceStateImage = findViewById(R.id.PartyCheckFailActivity_PartyBranchSecretaryAdviceStateImageView);
        partyBranchSecretaryAdviceApproverTV = findViewById(R.id.PartyCheckFailActivity_PartyBranchSecretaryAdviceApprover);
        partyBranchSecretaryAdviceTV = findViewById(R.id.PartyCheckFailActivity_PartyBranchSecretaryAdvice);
        partyPlayAdviceStateImage = findViewById(R.id.PartyCheckFailActivity_PartyPlayAdviceStateImageView);
        partyPlayAdviceApproverTV = findViewById(R.id.PartyCheckFailActivity_PartyPlayAdviceApprover);
        partyPlayAdviceTV = findViewById(R.id.PartyCheckFailActivity_PartyPlayAdvice);
        partyDirectorStateImage = findViewById(R.id.PartyCheckFailActivity_PartyDirectorStateImageView);
        partyDirectorApproverTV = findViewById(R.id.PartyCheckFailActivity_PartyDirectorApprover);
        partyDirectorTV = findViewById(R.id.PartyCheckFailActivity_PartyDirector);
        // These two containers exist only on this screen. Their visibility is the only layout
        // change initData makes based on partyIdentity.
        partyPlayAdviceRL = findViewById(R.id.PartyCheckFailActivity_PartyPlayAdviceRelativeLayout);
        partyDirectorRL = findViewById(R.id.PartyCheckFailActivity_PartyDirectorRelativeLayout);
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
        backImage.setOnClickListener(this);
    }

    @Override
    protected void widgetClick(View v) {
        switch (v.getId()) {
            // The same null/non-null split as onKeyDown, so the back image and the back key behave
            // alike. A change to one branch needs the same change in the other.
            case R.id.PartyCheckFailActivity_Back:
                if(partyIdentity==null){ //普通党员
                    finish();
                }else { //领导
                    // Leaders are sent to CheckListActivity (type DANG) instead of just returning
                    // to the previous screen.
                    startActivity(new Intent(this, CheckListActivity.class).putExtra("type", "DANG"));
                }
                break;
            default:
                break;
        }
    }

    /**
     * 返回键：普通党员直接关闭界面，领导回到审核列表界面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back press, so the default handling, which would finish the
        // activity, does not run for either branch. Every other key goes to super unchanged.
        if (keyCode == KeyEvent.KEYCODE_BACK) { //监控/拦截/屏蔽返回键
            if(partyIdentity==null){ //普通党员
                finish();
            }else { //领导
                // The leader branch only launches the list screen. It does not call finish() on
                // this activity.
                startActivity(new Intent(this, CheckListActivity.class).putExtra("type", "DANG"));
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
