/*
 * Shows the read-only detail of a league activity application that the secretary rejected, filled
 * from the TuanApply carried by the launching Intent. onCreate sets the layout and calls initData,
 * which also stores the optional Identity extra in identity; initView must already have bound the
 * TextViews that initData writes into. identity decides how the page is left: the back image click
 * and the hardware back key both finish the page when it is null. Otherwise both open
 * CheckListActivity with type TUAN and leave this page in place.
 */
package org.bellerex.laborUnion.Activity.Party;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.bellerex.laborUnion.Activity.BaseActivity.BaseActivity;
import org.bellerex.laborUnion.R;
import org.bellerex.laborUnion.Web.Model.TuanApply;

/**
 * @describe 书记(未通过) 详情界面
 */
public class GroupCheckFailedActivity extends BaseActivity {
    //当前页控件声明
    private ImageView backImage;

    /**
     * The approver and opinion views use this page's GroupCheckFailedActivity_ ids, while the
     * fields below share GroupApplyCommon_ ids with the other detail pages.
     */
    private ImageView leagueSecretaryAdviceStateImage;
    private TextView leagueSecretaryAdviceApproverTV;
    private TextView leagueSecretaryAdviceTV;
    /**
     * Each GroupApplyCommon_ id must be present in activity_group_checkfailed; a missing one
     * leaves its field null and the matching setText in initData throws NullPointerException.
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
     * The three head counts are joined with an empty string in initData so setText gets text; a
     * bare int would be taken as a string resource id.
     */
    private TextView joinPersonNumTV;
    private TextView groupPersonNumTV;
    private TextView otherPersonNumTV;
    private TextView situationExplainTV;
    private TextView otherMattersTV;

    /**
     * 从不同地方跳转，返回也不一样……
     * 带有Identity时返回CheckListActivity，否则直接关闭当前页
     */
    private String identity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setting the layout first is required, since every findViewById searches the current
        // content view.
        setContentView(R.layout.activity_group_checkfailed);
        // initData dereferences the TextView fields, so they must be assigned by this point or the
        // first setText throws NullPointerException.
        initData();
    }

    /**
     * 为当前页控件初始化数据
     */
    private void initData() {
        Intent intent = getIntent();
        // Yields null when no TuanApply extra was sent; the cast throws ClassCastException if that
        // key holds another Serializable type.
        TuanApply tuanApply = (TuanApply) intent.getSerializableExtra("TuanApply");
        // getStringExtra gives null when no Identity extra was sent; only whether identity is null
        // is ever tested, its text is never read.
        identity = intent.getStringExtra("Identity");
        // With no application every field keeps its layout text, but identity is still set, so the
        // back handling works either way.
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
     * Binds each view once against activity_group_checkfailed; the three secretary views use ids
     * unique to this page.
     */
    @Override
    protected void initView() {
        //关闭当前页
        backImage = (ImageView) findViewById(R.id.GroupCheckFailedActivity_Back);
        /**
         * 书记审批意见
         */
        //审批状态图片
        leagueSecretaryAdviceStateImage = (ImageView) findViewById(R.id.GroupCheckFailedActivity_LeagueSecretaryAdviceStateImageView);
        //审批人
        leagueSecretaryAdviceApproverTV = (TextView) findViewById(R.id.GroupCheckFailedActivity_LeagueSecretaryAdviceApprover);
        //意见
        leagueSecretaryAdviceTV = (TextView) findViewById(R.id.GroupCheckFailedActivity_LeagueSecretaryAdvice);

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
        // The activity is the listener here, so its type is a View.OnClickListener through
        // BaseActivity.
        backImage.setOnClickListener(this);
    }

    @Override
    protected void widgetClick(View v) {
        // Dispatches on the clicked view's id; ids with no case are ignored.
        switch (v.getId()) {
            case R.id.GroupCheckFailedActivity_Back://返回
                // A null identity means the page was opened without an Identity extra, so closing
                // it returns to the caller underneath.
                if (identity == null) {
                    this.finish();
                } else {
                    // When an Identity was passed, back opens CheckListActivity with type TUAN,
                    // and finish is not called here.
                    startActivity(new Intent(this, CheckListActivity.class).putExtra("type", "TUAN"));
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Intercepts the hardware back key so it follows the same identity rule as the back image.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (identity == null) {
                this.finish();
            } else {
                // Only the type extra TUAN is passed on; the application shown here is not sent to
                // CheckListActivity.
                startActivity(new Intent(this, CheckListActivity.class).putExtra("type", "TUAN"));
            }
            // Returning true consumes the key, so the default back handling, which would finish
            // the page, does not also run; in the Identity case this page stays on the back stack
            // beneath CheckListActivity.
            return true;
        }
        // Any other key goes to the default handling unchanged.
        return super.onKeyDown(keyCode, event);
    }
}
