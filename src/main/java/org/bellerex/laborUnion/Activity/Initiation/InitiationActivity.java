/*
 * Shows the membership information screen: four info rows and an apply button. Each info row reads
 * its entry config from ObjectModel. The row opens that entry's URL in CommonWebViewActivity only
 * when the config carries the id expected for that row, and otherwise opens ComingSoonActivity
 * with the entry's name as title. The apply button reads the cached PersonalInformation. It either
 * alerts the user or moves on to InitiationAgreeActivity, the first step of the application flow.
 */
package org.bellerex.laborUnion.Activity.Initiation;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.bellerex.laborUnion.Activity.BaseActivity.BaseActivity;
import org.bellerex.laborUnion.Activity.ComingSoonActivity.ComingSoonActivity;
import org.bellerex.laborUnion.Activity.CommonWebViewActivity;
import org.bellerex.laborUnion.CommonBaseData.CacheData;
import org.bellerex.laborUnion.CommonBaseData.ObjectModel;
import org.bellerex.laborUnion.R;
import org.bellerex.laborUnion.Tools.ToolUtils;
import org.bellerex.laborUnion.Web.Model.PersonalInformation;
import org.bellerex.laborUnion.Web.Model.SystemConfigure;

/**
 * 入会管理界面
 */
public class InitiationActivity extends BaseActivity {
    /**
     * View references bound by initView and given listeners in setOnClick; they are null until
     * initView has run.
     */
    private ImageView backImage;
    private LinearLayout labourUnionWhatLinear;
    private LinearLayout initiationBenefitLinear;
    private LinearLayout initiationConditionLinear;
    private LinearLayout initiationProcedureLinear;
    private Button applyBtn;
    private String empid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.initiation);
    }

    @Override
    protected void initView() {
        backImage = (ImageView) findViewById(R.id.Initiation_Back);
        labourUnionWhatLinear = (LinearLayout) findViewById(R.id.Initiation_LabourUnionWhatLinearLayout);
        initiationBenefitLinear = (LinearLayout) findViewById(R.id.Initation_InitiationBenefitLinearLayout);
        initiationConditionLinear = (LinearLayout) findViewById(R.id.Initation_InitiationConditionLinearLayout);
        initiationProcedureLinear = (LinearLayout) findViewById(R.id.Initation_InitiationProcedureLinearLayout);
        applyBtn = (Button) findViewById(R.id.Initiation_ApplyInitatioinButton);
    }

    @Override
    protected void setOnClick() {
        // Registers this activity as the click listener for each tappable view; widgetClick below
        // switches on the same view ids.
        backImage.setOnClickListener(this);
        labourUnionWhatLinear.setOnClickListener(this);
        initiationBenefitLinear.setOnClickListener(this);
        initiationConditionLinear.setOnClickListener(this);
        initiationProcedureLinear.setOnClickListener(this);
        applyBtn.setOnClickListener(this);
    }

    @Override
    protected void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.Initiation_Back:
                finish();
                break;
            case R.id.Initiation_LabourUnionWhatLinearLayout:
                // Entry config for this row; when ObjectModel returns null the tap does nothing at
                // all.
                SystemConfigure systemConfigure = ObjectModel.getInitiationWhatSC();
                if (systemConfigure != null) {
                    String id = systemConfigure.getId();
                    String name = systemConfigure.getName();
                    // Only this exact id shows the configured URL in the web view, titled with
                    // name; any other id falls through to the placeholder screen with the same
                    // title.
                    if (id.equals("RUHUI_gonghuishishenme")) {
                        ToolUtils.startActivityWebIntent(this, CommonWebViewActivity.class, name, systemConfigure.getUrl());
                    } else {
                        ToolUtils.startActivityIntent(this, ComingSoonActivity.class, name);
                    }
                }
                break;
            // Same pattern as the row above, with its own ObjectModel getter and its own expected
            // id.
            case R.id.Initation_InitiationBenefitLinearLayout:
                SystemConfigure initiationGoodsSC = ObjectModel.getInitiationGoodsSC();
                if (initiationGoodsSC != null) {
                    String id = initiationGoodsSC.getId();
                    String name = initiationGoodsSC.getName();
                    if (id.equals("RUHUI_ruhuiyoushenmehaochu")) {
                        ToolUtils.startActivityWebIntent(this, CommonWebViewActivity.class, name, initiationGoodsSC.getUrl());
                    } else {
                        ToolUtils.startActivityIntent(this, ComingSoonActivity.class, name);
                    }
                }
                break;
            // Same pattern again for the conditions row.
            case R.id.Initation_InitiationConditionLinearLayout:
                SystemConfigure initiationConditionSC = ObjectModel.getInitiationConditionSC();
                if (initiationConditionSC != null) {
                    String id = initiationConditionSC.getId();
                    String name = initiationConditionSC.getName();
                    if (id.equals("RUHUI_ruhuiyoushenmetiaojian")) {
                        ToolUtils.startActivityWebIntent(this, CommonWebViewActivity.class, name, initiationConditionSC.getUrl());
                    } else {
                        ToolUtils.startActivityIntent(this, ComingSoonActivity.class, name);
                    }
                }
                break;
            // Same pattern again for the procedure row.
            case R.id.Initation_InitiationProcedureLinearLayout:
                SystemConfigure initiationFlowSC = ObjectModel.getInitiationFlowSC();
                if (initiationFlowSC != null) {
                    String id = initiationFlowSC.getId();
                    String name = initiationFlowSC.getName();
                    if (id.equals("RUHUI_wangshangruhuiliucheng")) {
                        ToolUtils.startActivityWebIntent(this, CommonWebViewActivity.class, name, initiationFlowSC.getUrl());
                    } else {
                        ToolUtils.startActivityIntent(this, ComingSoonActivity.class, name);
                    }
                }
                break;
            case R.id.Initiation_ApplyInitatioinButton:
                // Cached profile of the logged-in user; if none is cached the button does nothing.
                PersonalInformation personalInformation = CacheData.getPersonalInformation(this);
                if (personalInformation != null) {
                    // Routing by account type: "MEMBER" gets an already-joined alert, "STAFF" may
                    // apply, and any other value gets an eligibility alert.
                    switch (CacheData.getPersonalInformation(this).getType()) {
                        case "MEMBER"://正式会员
                            showSimpleAlertDialog("温馨提示", "您已加入工会");
                            break;
                        case "STAFF"://员工,尚未入会
                            //判断申请状态
                            if (personalInformation.isInreview()) {
                                showSimpleAlertDialog("温馨提示", "您的资料正在审核中");
                            } else {
                                startActivity(InitiationAgreeActivity.class);
                            }
                            break;
                        default:
                            showSimpleAlertDialog("温馨提示", "请确认您是否符合入会条件");
                            break;
                    }
                }
                break;
            default:
                break;
        }
    }
}
