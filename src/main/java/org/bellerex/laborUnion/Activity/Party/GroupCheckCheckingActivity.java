/*
 * Shows a read-only detail page for one league activity application (a TuanApply) while the
 * secretary's review is still in progress. onCreate sets the layout and then calls initData, which
 * reads the TuanApply extra from the launching Intent and copies its fields into TextViews. Those
 * TextViews are bound by initView, so initView must have run before initData writes to them. The
 * back image is the only view given a listener, and its click finishes the page.
 */
package org.bellerex.laborUnion.Activity.Party;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.bellerex.laborUnion.Activity.BaseActivity.BaseActivity;
import org.bellerex.laborUnion.R;
import org.bellerex.laborUnion.Web.Model.TuanApply;

/**
 * @describe 书记(正在审核团委书记意见) 详情界面
 */

public class GroupCheckCheckingActivity extends BaseActivity {

    //当前页控件声明
    private ImageView backImage;

    private ImageView leagueSecretaryAdviceStateImage;
    /**
     * The approver and opinion views use this page's own GroupCheckCheckingActivity_ ids and are
     * filled from getActAuditMan and getActTuanSecretaryOpinion, unlike the shared
     * GroupApplyCommon_ fields below.
     */
    private TextView leagueSecretaryAdviceApproverTV;
    private TextView leagueSecretaryAdviceTV;
    /**
     * Basic-info fields are bound to GroupApplyCommon_ ids, the same ids the other application
     * detail pages look up, so this layout must contain each of them; a missing id leaves the
     * field null and the matching setText in initData throws NullPointerException.
     */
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

    /**
     * The three head counts are joined with an empty string before setText so they arrive as text;
     * a bare int would pick the setText overload that treats the number as a string resource id
     * and fails to find it.
     */
    private TextView joinPersonNumTV;
    private TextView groupPersonNumTV;
    private TextView otherPersonNumTV;
    private TextView situationExplainTV;
    private TextView otherMattersTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById lookup, because lookups search only the
        // current content view.
        setContentView(R.layout.activity_group_check_checking);
        // initData writes straight into the TextView fields, so they must already be assigned
        // here; if any were still null the first setText on it would throw NullPointerException.
        initData();
    }

    /**
     * 为当前页控件初始化数据
     */
    private void initData() {
        // getSerializableExtra returns null when the Intent carries no TuanApply extra, and the
        // cast throws ClassCastException if that key holds some other Serializable type.
        TuanApply tuanApply = (TuanApply) getIntent().getSerializableExtra("TuanApply");
        // With no application the whole block is skipped and every field keeps whatever text the
        // layout gives it.
        if (tuanApply != null) {
            //当前所在团支部
            groupBranchTV.setText(tuanApply.getActTuanActDepartment());
            //申报时间
            applyTimeTV.setText(tuanApply.getActApplyDate());
            //申报单式编号
            orderNumberTV.setText(tuanApply.getId());
            //活动名称
            activityNameTV.setText(tuanApply.getActName());
            //开始时间
            startTimeTV.setText(tuanApply.getActStartDate());
            //结束时间
            endTimeTV.setText(tuanApply.getActEndDate());
            //活动地点
            activityAddressTV.setText(tuanApply.getActAddress());
            //交通方式、去返
            trafficMethodTV.setText(tuanApply.getActTraffic());
            //活动目的
            activityAimTV.setText(tuanApply.getActGoal());
            //活动负责人
            activityHeadTV.setText(tuanApply.getActPrincipal());
            //活动负责人联系方式
            activityHeadPhoneTV.setText(tuanApply.getActPrincipalPhone());
            //安全负责人
            safeHeadTV.setText(tuanApply.getActSafetyPrincipal());
            //安全负责人联系方式
            safeHeadPhoneTV.setText(tuanApply.getActSafetyPrincipalPhone());
            //预计花费总额
            budgetAmountTV.setText(tuanApply.getActBudgetMoney());

            //共计
            joinPersonNumTV.setText(tuanApply.getActPeopleCount() + "");
            //团级　团员人数
            groupPersonNumTV.setText(tuanApply.getActTuanNumber() + "");
            //其他人数
            otherPersonNumTV.setText(tuanApply.getActElseNumber() + "");
            //情况说明
            situationExplainTV.setText(tuanApply.getActElseExplain());
            //其他事项
            otherMattersTV.setText(tuanApply.getActMatter());


            //书记意见批准者
            leagueSecretaryAdviceApproverTV.setText(tuanApply.getActAuditMan());
            //书记意见
            leagueSecretaryAdviceTV.setText(tuanApply.getActTuanSecretaryOpinion());
        }

    }

    /**
     * Binds each field once; every id here must exist in activity_group_check_checking, otherwise
     * the lookup returns null and later use of that field throws.
     */
    @Override
    protected void initView() {
        //关闭当前页
        backImage = (ImageView) findViewById(R.id.GroupCheckCheckingActivity_Back);
        /**
         * 书记审批意见
         */
        //审批状态图片
        leagueSecretaryAdviceStateImage = (ImageView) findViewById(R.id.GroupCheckCheckingActivity_LeagueSecretaryAdviceStateImageView);
        //审批人
        leagueSecretaryAdviceApproverTV = (TextView) findViewById(R.id.GroupCheckCheckingActivity_LeagueSecretaryAdviceApprover);
        //意见
        leagueSecretaryAdviceTV = (TextView) findViewById(R.id.GroupCheckCheckingActivity_LeagueSecretaryAdvice);

        /**
         * 基本信息
         */
        //当前所在团支部
        groupBranchTV = (TextView) findViewById(R.id.GroupApplyCommon_GroupBranch);
        //申报时间
        applyTimeTV = (TextView) findViewById(R.id.GroupApplyCommon_ApplyTime);
        //申报单式编号
        orderNumberTV = (TextView) findViewById(R.id.GroupApplyCommon_OrderNumber);
        //活动名称
        activityNameTV = (TextView) findViewById(R.id.GroupApplyCommon_ActivityName);
        //开始时间
        startTimeTV = (TextView) findViewById(R.id.GroupApplyCommon_StartTime);
        //结束时间
        endTimeTV = (TextView) findViewById(R.id.GroupApplyCommon_EndTime);
        //活动地点
        activityAddressTV = (TextView) findViewById(R.id.GroupApplyCommon_ActivityAddress);
        //交通方式、去返
        trafficMethodTV = (TextView) findViewById(R.id.GroupApplyCommon_TrafficMethod);
        //活动目的
        activityAimTV = (TextView) findViewById(R.id.GroupApplyCommon_ActivityAim);
        //活动负责人
        activityHeadTV = (TextView) findViewById(R.id.GroupApplyCommon_ActivityHead);
        //活动负责人联系方式
        activityHeadPhoneTV = (TextView) findViewById(R.id.GroupApplyCommon_ActivityHeadPhone);
        //安全负责人
        safeHeadTV = (TextView) findViewById(R.id.GroupApplyCommon_SafeHead);
        //安全负责人联系方式
        safeHeadPhoneTV = (TextView) findViewById(R.id.GroupApplyCommon_SafeHeadPhone);
        //预计花费总额
        budgetAmountTV = (TextView) findViewById(R.id.GroupApplyCommon_BudgetAmount);


        /**
         * 参加各类人数
         */
        //共计
        joinPersonNumTV = (TextView) findViewById(R.id.GroupApplyCommon_JoinPersonTotal);
        //团级　团员人数
        groupPersonNumTV = (TextView) findViewById(R.id.GroupApplyCommon_GroupPersonNumber);
        //其他人数
        otherPersonNumTV = (TextView) findViewById(R.id.GroupApplyCommon_OtherPersonNumber);
        //情况说明
        situationExplainTV = (TextView) findViewById(R.id.GroupApplyCommon_OtherPersonNumberSituationExplain);
        //其他事项
        otherMattersTV = (TextView) findViewById(R.id.GroupApplyCommon_OtherMatters);
    }

    @Override
    protected void setOnClick() {
        // The activity itself is passed as the listener, which compiles only because its type is a
        // View.OnClickListener through BaseActivity.
        backImage.setOnClickListener(this);
    }

    @Override
    protected void widgetClick(View v) {
        // Dispatches on the clicked view's id; an id with no case does nothing.
        switch (v.getId()) {
            case R.id.GroupCheckCheckingActivity_Back://返回
                // finish closes only this page, returning to whatever activity lies beneath it in
                // the task.
                this.finish();
                break;
        }
    }
}
