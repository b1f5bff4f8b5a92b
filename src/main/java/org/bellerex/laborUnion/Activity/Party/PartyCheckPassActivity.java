/*
 * Shows a finished party activity application read-only. onCreate inflates the layout, then
 * initData fills the form and the approval sections from the PartyApply and PartyIdentity extras
 * of the launching Intent. initView binds every field to its view, and initData writes into those
 * fields, so the views must be bound before initData runs. The identity, kept in a field, decides
 * how many approval sections stay visible. It also decides where back goes, for the back image and
 * the hardware back key alike: with no identity the screen finishes, and with one the check list
 * of type DANG opens.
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
 * 党建-部分申请单审核完结
 * */
public class PartyCheckPassActivity extends BaseActivity {
    /**
     * Approver role of the viewer, taken from the intent extra. Null means no identity was passed,
     * which keeps all three approval sections and makes back simply finish.
     */
    private String partyIdentity;

    private ImageView backImage;
    private TextView partyBranchSecretaryAdviceApproverTV;
    private TextView partyBranchSecretaryAdviceTV;
    private ImageView partyBranchSecretaryAdviceStateImage;
    private TextView partyPlayAdviceApproverTV;
    private TextView partyPlayAdviceTV;
    private ImageView partyPlayAdviceStateImage;
    private TextView partyDirectorApproverTV;
    private TextView partyDirectorTV;
    private ImageView partyDirectorStateImage;

    /**
     * Containers of the second and third approval steps; initData hides them according to the
     * identity, so only the steps up to the viewer's role appear.
     */
    private RelativeLayout partyPlayAdviceRL;
    private RelativeLayout partyDirectorRL;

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
        // The layout is inflated before initData, which writes into its views.
        setContentView(R.layout.activity_party_check_pass);
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        // Without the PartyApply extra the whole block is skipped and every view keeps its layout
        // default, though the identity is still read for back navigation.
        PartyApply partyApply = (PartyApply) intent.getSerializableExtra("PartyApply");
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
            // Appending to "" turns the count into text. If the getter returns a number, passing
            // it straight to setText would pick the overload that takes a string resource id.
            joinPersonNumTV.setText(partyApply.getActPeopleCount()+"");
            partyPersonNumTV.setText(partyApply.getActDangNumber()+"");
            otherPersonNumTV.setText(partyApply.getActElseNumber()+"");
            situationExplainTV.setText(partyApply.getActElseExplain());
            otherMattersTV.setText(partyApply.getActMatter());

            partyBranchSecretaryAdviceTV.setText(partyApply.getActDangBranchSecretaryOpinion());
            partyPlayAdviceTV.setText(partyApply.getActDangTakeOpinion());
            partyDirectorTV.setText(partyApply.getActDangDirectorOpinion());

            // The audit man value is a comma separated list of approver names in step order:
            // secretary, then party office, then director. For example "A,B" splits into 2 parts,
            // so A goes to the secretary row and B to the party office row, while the director row
            // stays blank.
            String actAuditMan = partyApply.getActAuditMan();
            if (!TextUtils.isEmpty(actAuditMan)) {
                String[] actAuditManArray = actAuditMan.split(",");
                int length = actAuditManArray.length;
                // Only 1 to 3 names are handled; a list with more parts fills no approver row at
                // all. String.split drops trailing empty parts, so "A,B," counts as 2.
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

            // Each identity hides the steps after its own: the branch secretary sees only the
            // first step and the party office officer sees the first two. Any other non-null value
            // hides nothing.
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

    /**
     * Binds the approval views of this screen and the shared PartyApplyCommon form rows.
     */
    @Override
    protected void initView() {
        backImage = findViewById(R.id.PartyCheckPassActivity_Back);

        partyBranchSecretaryAdviceStateImage = findViewById(R.id.PartyCheckPassActivity_PartyBranchSecretaryAdviceStateImageView);
        partyBranchSecretaryAdviceApproverTV = findViewById(R.id.PartyCheckPassActivity_PartyBranchSecretaryAdviceApprover);
        partyBranchSecretaryAdviceTV = findViewById(R.id.PartyCheckPassActivity_PartyBranchSecretaryAdvice);

        partyPlayAdviceStateImage = findViewById(R.id.PartyCheckPassActivity_PartyPlayAdviceStateImageView);
        partyPlayAdviceApproverTV = findViewById(R.id.PartyCheckPassActivity_PartyPlayAdviceApprover);
        partyPlayAdviceTV = findViewById(R.id.PartyCheckPassActivity_PartyPlayAdvice);

        partyDirectorStateImage = findViewById(R.id.PartyCheckPassActivity_PartyDirectorStateImageView);
        partyDirectorApproverTV = findViewById(R.id.PartyCheckPassActivity_PartyDirectorApprover);
        partyDirectorTV = findViewById(R.id.PartyCheckPassActivity_PartyDirector);

        partyPlayAdviceRL = findViewById(R.id.PartyCheckPassActivity_PartyPlayAdviceRelativeLayout);
        partyDirectorRL = findViewById(R.id.PartyCheckPassActivity_PartyDirectorRelativeLayout);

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
        // Only the back image is clickable; all other views are display only.
        backImage.setOnClickListener(this);
    }

    @Override
    protected void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.PartyCheckPassActivity_Back:
                // With an identity the check list screen (type DANG) is opened instead of going
                // back, and this screen is not finished.
                if (partyIdentity == null) {
                    finish();
                } else {
                    startActivity(new Intent(this, CheckListActivity.class).putExtra("type", "DANG"));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Follows the same rule as the back image in widgetClick, so both back paths behave the
        // same. Keys other than back go to the superclass unchanged.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if (partyIdentity == null) {
                finish();
            } else {
                startActivity(new Intent(this, CheckListActivity.class).putExtra("type", "DANG"));
            }
            return true;//不执行父类点击事件
        }
        return super.onKeyDown(keyCode, event);
    }
}
