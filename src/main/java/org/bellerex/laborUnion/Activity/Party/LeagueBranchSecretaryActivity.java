/*
 * Lays out the league branch secretary's review page for an application: the shared
 * GroupApplyCommon_ basic-info and head-count fields plus this page's advice box and pass and
 * not-pass views. onCreate only sets the layout and nothing here reads the Intent, so every field
 * shows whatever text the layout gives it. initView binds the views and setOnClick registers the
 * activity as listener on four of them. The click handler acts only on the back image, which
 * finishes the page, and on the advice box, which it hands to EditTextCursor.
 */
package org.bellerex.laborUnion.Activity.Party;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.bellerex.laborUnion.Activity.BaseActivity.BaseActivity;
import org.bellerex.laborUnion.R;
import org.bellerex.laborUnion.Tools.EditTextCursor;

/**
 * 团支部书记查看申请表
 *
 * @describe 团支部（待审核） 详情界面
 */

public class LeagueBranchSecretaryActivity extends BaseActivity {

    //当前页控件声明
    private ImageView backImage;
    //团支部书记意见部分
    private ImageView leagueBranchSecretaryImage;
    /**
     * The advice TextView only displays text, while adviceET is the editable box; both use this
     * page's LeagueBranchSecretaryActivity_ ids.
     */
    private TextView leagueBranchSecretaryAdviceTV;
    private EditText adviceET;
    private TextView noPassTV;
    private TextView passTV;

    //活动基本信息
    private TextView groupBranchTV;
    /**
     * These use the GroupApplyCommon_ ids shared with the other detail pages, so
     * activity_league_branch_secretary must contain each one or the field stays null.
     */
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
    //参加人数
    private TextView joinPersonNumTV;
    /**
     * Head-count and remark fields, also on shared GroupApplyCommon_ ids.
     */
    private TextView groupPersonNumTV;
    private TextView otherPersonNumTV;
    private TextView situationExplainTV;
    private TextView otherMattersTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the layout is set; unlike the other detail pages there is no initData step, so
        // nothing is copied into the fields.
        setContentView(R.layout.activity_league_branch_secretary);
    }

    @Override
    protected void initView() {
        //返回
        backImage = (ImageView) findViewById(R.id.LeagueBranchSecretaryActivity_Back);
        leagueBranchSecretaryImage = (ImageView) findViewById(R.id.LeagueBranchSecretaryActivity_LeagueBranchSecretaryStateImageView);
        leagueBranchSecretaryAdviceTV = (TextView) findViewById(R.id.LeagueBranchSecretaryActivity_LeagueBranchSecretaryAdvice);
        // adviceET takes normal text input and is also given a click listener in setOnClick.
        adviceET = (EditText) findViewById(R.id.LeagueBranchSecretaryActivity_AdviceEditText);
        noPassTV = (TextView) findViewById(R.id.LeagueBranchSecretaryActivity_NotPass);
        passTV = (TextView) findViewById(R.id.LeagueBranchSecretaryActivity_Pass);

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
        backImage.setOnClickListener(this);
        // With a click listener set, a tap inside the edit box becomes a click event for the
        // activity as well as focusing the box.
        adviceET.setOnClickListener(this);
        // Both views are registered, but widgetClick has no case for their ids, so in this class
        // their clicks do nothing.
        noPassTV.setOnClickListener(this);
        passTV.setOnClickListener(this);
    }

    @Override
    protected void widgetClick(View v) {
        // Dispatches on the clicked view's id; ids without a case are ignored.
        switch (v.getId()) {
            case R.id.LeagueBranchSecretaryActivity_Back://返回
                this.finish();
                break;
            case R.id.LeagueBranchSecretaryActivity_AdviceEditText://点击时光标移到文字最后
                // Runs on every tap of the box, not just the first, so it repeats each time the
                // user taps back into the text.
                EditTextCursor.getEditTextCursor(adviceET);
                break;
        }
    }
}
