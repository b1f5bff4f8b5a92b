/*
 * Menu screen of entries. The back image closes it, the worker house and innovation studio entries
 * open their activities directly, and the union class entry is routed by the SystemConfigure held
 * in ObjectModel. The apply entry is gated by cached login state from CacheData. A missing token
 * sends the user to LoginActivity, a token without an employee id gets a notice dialog, and only
 * both together open CarrySimpleApplyActivity.
 */
package org.bellerex.laborUnion.Activity.CarrySimple;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.bellerex.laborUnion.Activity.BaseActivity.BaseActivity;
import org.bellerex.laborUnion.Activity.ComingSoonActivity.ComingSoonActivity;
import org.bellerex.laborUnion.Activity.CommonWebViewActivity;
import org.bellerex.laborUnion.Activity.Login.LoginActivity;
import org.bellerex.laborUnion.Application.MainApp;
import org.bellerex.laborUnion.CommonBaseData.CacheData;
import org.bellerex.laborUnion.CommonBaseData.ObjectModel;
import org.bellerex.laborUnion.R;
import org.bellerex.laborUnion.Tools.ToolUtils;
import org.bellerex.laborUnion.Web.Model.SystemConfigure;

/**
 * 掌上工会
 */

public class CarrySimpleActivity extends BaseActivity {

    private ImageView backImage;
    private RelativeLayout workerHouseRL;
    private RelativeLayout labourUnionClassRL;
    private RelativeLayout innovationStudioRL;
    private RelativeLayout workerCarrySimpleApplyRL;

    /**
     * Both start empty, are filled in initData and read again on each tap on the apply entry, so
     * a login made from this screen counts at once.
     */
    private String loginToken = "";
    private String empid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.carry_simple);
        initData();
    }

    /**
     * Fills the cached values when the screen is created. widgetClick reads them again before
     * using them, so these first values are replaced on each apply tap.
     */
    private void initData() {
        loginToken = CacheData.getLoginToken(MainApp.getContext());
        empid = CacheData.getEmpid(MainApp.getContext());
    }

    @Override
    protected void initView() {
        backImage = (ImageView) findViewById(R.id.CarrySimple_Back);
        workerHouseRL = (RelativeLayout) findViewById(R.id.CarrySimple_WorkerHouseRelativeLayout);
        labourUnionClassRL = (RelativeLayout) findViewById(R.id.CarrySimple_LabourUnionClassRelativeLayout);
        innovationStudioRL = (RelativeLayout) findViewById(R.id.CarrySimple_InnovationStudioRelativeLayout);
        workerCarrySimpleApplyRL = (RelativeLayout) findViewById(R.id.CarrySimple_WorkerCarrySimpleApplyRelativeLayout);
    }

    /**
     * The back image and every entry share this activity as their listener, and BaseActivity
     * passes each click on to widgetClick.
     */
    @Override
    protected void setOnClick() {
        this.backImage.setOnClickListener(this);
        this.workerHouseRL.setOnClickListener(this);
        this.labourUnionClassRL.setOnClickListener(this);
        this.innovationStudioRL.setOnClickListener(this);
        this.workerCarrySimpleApplyRL.setOnClickListener(this);
    }

    @Override
    protected void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.CarrySimple_Back:
                finish();
                break;
            case R.id.CarrySimple_WorkerHouseRelativeLayout:
                // The worker house and innovation studio entries open without any login check,
                // unlike the apply entry.
                startActivity(WorkerHouseActivity.class);
                break;
            case R.id.CarrySimple_LabourUnionClassRelativeLayout:
                // When ObjectModel has no worker class configuration, the tap does nothing.
                SystemConfigure workerClassSC = ObjectModel.getWorkerClass();
                if (workerClassSC != null) {
                    String id = workerClassSC.getId();
                    String name = workerClassSC.getName();
                    // Only the id TISU_gonghuiketang opens CommonWebViewActivity with the
                    // configured name and url. Any other id shows ComingSoonActivity under that
                    // name.
                    if (id.equals("TISU_gonghuiketang")) {
                        ToolUtils.startActivityWebIntent(this, CommonWebViewActivity.class, name, workerClassSC.getUrl());
                    } else {
                        ToolUtils.startActivityIntent(this, ComingSoonActivity.class, name);
                    }
                }
                break;
            case R.id.CarrySimple_InnovationStudioRelativeLayout:
                startActivity(InnovationStudioActivity.class);
                break;
            case R.id.CarrySimple_WorkerCarrySimpleApplyRelativeLayout:
                loginToken = CacheData.getLoginToken(MainApp.getContext());
                empid = CacheData.getEmpid(MainApp.getContext());
                // TextUtils.isEmpty treats null and empty alike, so a token that was never cached
                // also leads to LoginActivity.
                if (TextUtils.isEmpty(loginToken)) {
                    startActivity(LoginActivity.class);
                } else {
                    // A logged-in account without an employee id may not apply. It gets a
                    // dismiss-only notice dialog, like the one showSimpleAlertDialog builds,
                    // instead of the apply screen.
                    if (!TextUtils.isEmpty(empid)) {
                        startActivity(CarrySimpleApplyActivity.class);
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                                .setTitle("温馨提示")
                                .setMessage("只有员工才能使用")
                                .setNegativeButton("确认", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        builder.show();
                    }
                }
                break;
        }
    }
}
